/*
 * Top-level holder of the MainBG categories read from the thumbnail_bg array.
 */
package com.pelnofen.logomakerapp.model

import com.google.gson.annotations.SerializedName

import androidx.annotation.Keep

import java.util.ArrayList

@Keep
data class PosterBG(
    @SerializedName("thumbnail_bg")
    var thumbnail_bg: ArrayList<MainBG>
)
