/*
 * Carries one poster's id, thumbnail and ratio, filled by Gson from JSON and sent between Android
 * components as a Parcelable built by CREATOR.
 */
package com.pelnofen.logomakerapp.model

import com.google.gson.annotations.SerializedName

import android.os.Parcel
import android.os.Parcelable

import androidx.annotation.Keep

@Keep
data class PosterThumbFull(
    @field:SerializedName("post_id")
    var post_id: Int = 0,
    @field:SerializedName("post_thumb")
    var post_thumb: String,
    @field:SerializedName("ratio")
    var ratio: String
) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // Writes id, thumbnail, then ratio; createFromParcel must read them back in this same
        // order.
        parcel.writeInt(post_id)
        parcel.writeString(post_thumb)
        parcel.writeString(ratio)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<PosterThumbFull> {
        override fun createFromParcel(parcel: Parcel): PosterThumbFull {
            // Reads fields by position; each !! throws NullPointerException if a string read back
            // is null.
            return PosterThumbFull(
                parcel.readInt(),
                parcel.readString()!!,
                parcel.readString()!!
            )
        }

        override fun newArray(size: Int): Array<PosterThumbFull?> {
            return arrayOfNulls(size)
        }
    }
}
