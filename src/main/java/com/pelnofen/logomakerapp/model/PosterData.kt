/*
 * Carries a poster category's id, thumbnail image and name, all as strings mapped from JSON.
 */
package com.pelnofen.logomakerapp.model

import com.google.gson.annotations.SerializedName

import androidx.annotation.Keep

@Keep
data class PosterData(
    @SerializedName("cat_id")
    var cat_id: String,
    @SerializedName("thumb_img")
    var thumb_img: String,
    @SerializedName("cat_name")
    var cat_name: String
)
