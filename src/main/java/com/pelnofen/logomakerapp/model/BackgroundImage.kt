/*
 * Holds one background image's id, category name, thumbnail URL and full image URL, filled by Gson
 * from JSON and passed between Android components as a Parcelable.
 */
package com.pelnofen.logomakerapp.model

import com.google.gson.annotations.SerializedName

import android.os.Parcel
import android.os.Parcelable

import androidx.annotation.Keep

@Keep
data class BackgroundImage(
    @SerializedName("id")
    var id: Int = 0,
    @SerializedName("category_name")
    var category_name: String,
    @SerializedName("thumb_url")
    var thumb_url: String,

    @SerializedName("image_url")
    var image_url: String
) : Parcelable {

    /**
     * Writes an int, then three strings; createFromParcel reads them back by position in this same
     * order, so changing either side alone shifts every field.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(id)
        parcel.writeString(category_name)
        parcel.writeString(thumb_url)
        parcel.writeString(image_url)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<BackgroundImage> {
        override fun createFromParcel(parcel: Parcel): BackgroundImage {
            // Each readString result is asserted non-null, so a string slot written as null throws
            // here.
            return BackgroundImage(
                parcel.readInt(),
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!
            )
        }

        override fun newArray(size: Int): Array<BackgroundImage?> {
            return arrayOfNulls(size)
        }
    }
}
