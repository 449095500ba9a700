/*
 * Immutable holder for three strings that Gson fills from the JSON keys stiker_image, stiker_thumb
 * and id, and that Android can pass between components as a Parcelable. The parcel form stores
 * bgThumb, id and bgImage in that order, which is also the constructor's argument order, so
 * createFromParcel can pass its reads straight into the constructor.
 */
package com.pelnofen.logomakerapp.model;

import com.google.gson.annotations.SerializedName;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Keep;

@Keep
public final class StickerCategoryList implements Parcelable {
   public static final Creator<StickerCategoryList> CREATOR = new Creator<StickerCategoryList>() {
      // Reads the values in the order writeToParcel writes them.
      @Override
      public StickerCategoryList createFromParcel(Parcel in) {
         return new StickerCategoryList(in.readString(), in.readString(), in.readString());
      }

      @Override
      public StickerCategoryList[] newArray(int size) {
         return new StickerCategoryList[size];
      }
   };
   @SerializedName("stiker_image")
   private final String bgImage;
   @SerializedName("stiker_thumb")
   private final String bgThumb;
   @SerializedName("id")
   private final String id;

   /**
    * Argument order must match the write order in writeToParcel. All three are String, so a swap
    * still compiles and silently exchanges the values.
    */
   public StickerCategoryList(String bgThumb, String id, String bgImage) {
      this.bgThumb = bgThumb;
      this.id = id;
      this.bgImage = bgImage;
   }

   public final String getBgImage() {
      return this.bgImage;
   }

   public final String getBgThumb() {
      return this.bgThumb;
   }

   public final String getId() {
      return this.id;
   }

   @Override
   public int describeContents() {
      return 0;
   }

   @Override
   public void writeToParcel(Parcel out, int flags) {
      out.writeString(this.bgThumb);
      out.writeString(this.id);
      out.writeString(this.bgImage);
   }
}
