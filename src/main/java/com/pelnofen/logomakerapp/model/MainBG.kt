/*
 * Groups one category's numeric id and name with its BackgroundImage list, mapped from the
 * category_id, category_name and category_list fields.
 */
package com.pelnofen.logomakerapp.model

import com.google.gson.annotations.SerializedName

import androidx.annotation.Keep

import java.util.ArrayList

@Keep
data class MainBG(
    @SerializedName("category_id")
    var category_id: Int,
    @SerializedName("category_name")
    var category_name: String,
    @SerializedName("category_list")
    var category_list: ArrayList<BackgroundImage>
)
