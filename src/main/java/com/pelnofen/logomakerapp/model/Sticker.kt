package com.pelnofen.logomakerapp.model

import com.google.gson.annotations.SerializedName

import androidx.annotation.Keep

import java.util.ArrayList

/**
 * Each key string must match the JSON exactly; thumbnailSticker reads from a differently named key.
 */
@Keep
data class Sticker(
    @field:SerializedName("thumbnail_stiker")
    val thumbnailSticker: ArrayList<ThumbnailSticker>,
    @field:SerializedName("error")
    private val error: String,
    @field:SerializedName("message")
    private val message: String
)
