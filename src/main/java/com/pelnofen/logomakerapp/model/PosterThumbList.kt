package com.pelnofen.logomakerapp.model

import json.JsonKey

import androidx.annotation.Keep

/**
 * post_id is a String here, while PosterThumbFull holds it as an Int.
 */
@Keep
data class PosterThumbList(
    @field:JsonKey("cat_id")
    private val cat_id: String,
    @field:JsonKey("ratio")
    private val ratio: String,
    @field:JsonKey("back_image")
    private val back_image: String,
    @field:JsonKey("post_id")
    private val post_id: String,
    @field:JsonKey("post_thumb")
    private val post_thumb: String
)
