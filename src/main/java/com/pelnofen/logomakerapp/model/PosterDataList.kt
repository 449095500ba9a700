/*
 * Describes one poster category that Gson fills from JSON, with its id, thumbnail, name and
 * PosterThumbFull posters.
 */
package com.pelnofen.logomakerapp.model

import com.google.gson.annotations.SerializedName

import androidx.annotation.Keep

import java.util.ArrayList

/**
 * Sorting parses cat_id with toInt, so any non-integer id throws NumberFormatException.
 */
@Keep
data class PosterDataList(
    @field:SerializedName("cat_id")
    var cat_id: String,
    @field:SerializedName("thumb_img")
    var thumb_img: String,
    @field:SerializedName("cat_name")
    var cat_name: String,
    @field:SerializedName("poster_list")
    var poster_list: ArrayList<PosterThumbFull>
) : Comparable<PosterDataList> {
    /** Categories sort by their numeric id. */
    override fun compareTo(other: PosterDataList): Int = cat_id.toInt().compareTo(other.cat_id.toInt())
}
