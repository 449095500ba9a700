/*
 * Carries the eleven string attributes of one sticker layer, filled by Gson from the keys in the
 * SerializedName annotations or by the constructor. It moves between components as a Parcelable.
 * writeToParcel writes the fields in constructor parameter order, and CREATOR reads them back by
 * passing eleven readString calls to that constructor, so both sides must keep the same sequence.
 * Only getters are exposed, so no field changes after construction.
 */
package com.pelnofen.logomakerapp.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Keep;

/**
 * One sticker layer of a poster template (PosterCo's sticker_info), the sibling of Text_info.
 * Every attribute is a string, as in the template JSON; st_image is the path the editor resolves
 * in its sticker folder.
 */
@Keep
public final class Sticker_info implements Parcelable {
   /**
    * Java evaluates arguments left to right, so the first readString fills st_image and the last
    * fills lockUnlock.
    */
   public static final Creator<Sticker_info> CREATOR = new Creator<Sticker_info>() {
      @Override
      public Sticker_info createFromParcel(Parcel in) {
         return new Sticker_info(in.readString(), in.readString(), in.readString(), in.readString(), in.readString(), in.readString(), in.readString(), in.readString(), in.readString(), in.readString(), in.readString());
      }

      @Override
      public Sticker_info[] newArray(int size) {
         // Only allocates the array; its slots start as null.
         return new Sticker_info[size];
      }
   };
   /**
    * Expose matters only to a Gson built with excludeFieldsWithoutExposeAnnotation; every field
    * here carries it, so none is skipped either way.
    */
   @Expose
   @SerializedName("st_image")
   private String st_image;
   @Expose
   @SerializedName("st_x_pos")
   private String st_x_pos;
   @Expose
   @SerializedName("st_y_pos")
   private String st_y_pos;
   @Expose
   @SerializedName("st_width")
   private String st_width;
   @Expose
   @SerializedName("st_height")
   private String st_height;
   @Expose
   @SerializedName("st_rotation")
   private String st_rotation;
   @Expose
   @SerializedName("st_order")
   private String st_order;
   @Expose
   @SerializedName("st_color")
   private String st_color;
   @Expose
   @SerializedName("st_hue")
   private String st_hue;
   @Expose
   @SerializedName("st_field2")
   private String st_field2;
   @Expose
   @SerializedName("lockUnlock")
   private String lockUnlock;

   /**
    * Parameter order is the parcel order.
    */
   public Sticker_info(String st_image, String st_x_pos, String st_y_pos, String st_width, String st_height, String st_rotation, String st_order, String st_color, String st_hue, String st_field2, String lockUnlock) {
      this.st_image = st_image;
      this.st_x_pos = st_x_pos;
      this.st_y_pos = st_y_pos;
      this.st_width = st_width;
      this.st_height = st_height;
      this.st_rotation = st_rotation;
      this.st_order = st_order;
      this.st_color = st_color;
      this.st_hue = st_hue;
      this.st_field2 = st_field2;
      this.lockUnlock = lockUnlock;
   }

   public final String getSt_image() {
      return this.st_image;
   }

   public final String getSt_x_pos() {
      return this.st_x_pos;
   }

   public final String getSt_y_pos() {
      return this.st_y_pos;
   }

   public final String getSt_width() {
      return this.st_width;
   }

   public final String getSt_height() {
      return this.st_height;
   }

   public final String getSt_rotation() {
      return this.st_rotation;
   }

   public final String getSt_order() {
      return this.st_order;
   }

   public final String getSt_color() {
      return this.st_color;
   }

   public final String getSt_hue() {
      return this.st_hue;
   }

   public final String getSt_field2() {
      return this.st_field2;
   }

   public final String getLockUnlock() {
      return this.lockUnlock;
   }

   @Override
   public int describeContents() {
      // No file descriptors are written, so no contents flag is reported.
      return 0;
   }

   @Override
   public void writeToParcel(Parcel out, int flags) {
      // Must follow the constructor's parameter order, which CREATOR relies on; writeString
      // accepts null, and it reads back as null.
      out.writeString(this.st_image);
      out.writeString(this.st_x_pos);
      out.writeString(this.st_y_pos);
      out.writeString(this.st_width);
      out.writeString(this.st_height);
      out.writeString(this.st_rotation);
      out.writeString(this.st_order);
      out.writeString(this.st_color);
      out.writeString(this.st_hue);
      out.writeString(this.st_field2);
      out.writeString(this.lockUnlock);
   }
}
