/*
 * Wraps the single string read from the JSON key field.
 */
package com.pelnofen.logomakerapp.model

import com.google.gson.annotations.SerializedName

import androidx.annotation.Keep

@Keep
data class Key(
    @SerializedName("key")
    var key: String
)
