package com.pelnofen.logomakerapp.model

import com.google.gson.annotations.SerializedName

import androidx.annotation.Keep

import java.util.ArrayList

/**
 * The poster list answer: the categories, each with its posters.
 */
@Keep
data class PosterWithList(
    @field:SerializedName("data")
    val data: ArrayList<PosterDataList>
)
