/*
 * Gson fills a font entry's strings into private fields, with @field placing each name annotation
 * on the backing field.
 */
package com.pelnofen.logomakerapp.model

import com.google.gson.annotations.SerializedName

import androidx.annotation.Keep

@Keep
data class DataItem(

    @field:SerializedName("files")
    private val files: String,

    @field:SerializedName("id")
    private val id: String,

    @field:SerializedName("font_name")
    private val fontName: String
)
