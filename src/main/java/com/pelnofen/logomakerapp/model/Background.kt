/*
 * Gson-mapped response holding a source string, a Thumbnail list under thumbnail_bg, and error and
 * message text.
 */
package com.pelnofen.logomakerapp.model

import com.google.gson.annotations.SerializedName

import androidx.annotation.Keep

import java.util.ArrayList

@Keep
data class Background(
    var source: String,
    @SerializedName("thumbnail_bg")
    var thumbnailBg: ArrayList<Thumbnail>,

    @SerializedName("error")
    var error: String,
    @SerializedName("message")
    var message: String
) {
    /**
     * Returns Any's class-name-and-hash form instead of the field listing a data class would
     * generate.
     */
    override fun toString(): String {
        return super.toString()
    }
}
