/*
 * Groups PosterThumbFull posters with text, gravity, an integer cat_id and ratio.
 */
package com.pelnofen.logomakerapp.model

import androidx.annotation.Keep

import java.util.ArrayList

@Keep
data class SnapPoster(
    val gravity: Int,
    val text: String,
    val posterThumbFulls: ArrayList<PosterThumbFull>,
    var cat_id: Int,
    var ratio: String
)
