/*
 * Maps a poster thumbnail JSON record through Gson, holding all five fields, post_id included, as
 * private strings with no public getters.
 */
package com.pelnofen.logomakerapp.model

import com.google.gson.annotations.SerializedName

import androidx.annotation.Keep

@Keep
data class PosterThumbList(
    @field:SerializedName("cat_id")
    private val cat_id: String,
    @field:SerializedName("ratio")
    private val ratio: String,
    @field:SerializedName("back_image")
    private val back_image: String,
    @field:SerializedName("post_id")
    private val post_id: String,
    @field:SerializedName("post_thumb")
    private val post_thumb: String
)
