/*
 * Groups CategoryList background images with a text string and gravity value.
 */
package com.pelnofen.logomakerapp.model

import androidx.annotation.Keep

import java.util.ArrayList

@Keep
data class Snap(
    val gravity: Int,
    var text: String,
    val backgroundImages: ArrayList<CategoryList>
)
