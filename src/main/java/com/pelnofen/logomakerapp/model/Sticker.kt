package com.pelnofen.logomakerapp.model

import json.JsonKey

import androidx.annotation.Keep

import java.util.ArrayList

/**
 * Each key string must match the JSON exactly; thumbnailBg reads from a differently named key.
 */
@Keep
data class Sticker(
    @field:JsonKey("thumbnail_stiker")
    val thumbnailBg: ArrayList<ThumbnailSticker>,
    @field:JsonKey("error")
    private val error: String,
    @field:JsonKey("message")
    private val message: String
)
