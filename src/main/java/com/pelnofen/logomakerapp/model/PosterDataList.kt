package com.pelnofen.logomakerapp.model

import json.JsonKey

import androidx.annotation.Keep

import java.util.ArrayList

@Keep
data class PosterDataList(
    @field:JsonKey("cat_id")
    var cat_id: String,
    @field:JsonKey("thumb_img")
    var thumb_img: String,
    @field:JsonKey("cat_name")
    var cat_name: String,
    @field:JsonKey("poster_list")
    var poster_list: ArrayList<PosterThumbFull>
)
