/*
 * Maps a category entry of thumbnail, id and image strings from JSON and flattens the three
 * strings into a Parcel.
 */
package com.pelnofen.logomakerapp.model

import com.google.gson.annotations.SerializedName

import android.os.Parcel
import android.os.Parcelable

import androidx.annotation.Keep

@Keep
data class CategoryList(
    @SerializedName("bg_thumb")
    var bgThumb: String,
    @SerializedName("id")
    var id: String,

    @SerializedName("bg_image")
    var bgImage: String
) : Parcelable {

    /**
     * Order is bgThumb, id, bgImage; createFromParcel reads by position, so both sides must stay
     * in step.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(bgThumb)
        parcel.writeString(id)
        parcel.writeString(bgImage)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<CategoryList> {
        override fun createFromParcel(parcel: Parcel): CategoryList {
            // Non-null assertions make a null string slot throw NullPointerException.
            return CategoryList(
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!
            )
        }

        override fun newArray(size: Int): Array<CategoryList?> {
            return arrayOfNulls(size)
        }
    }
}
