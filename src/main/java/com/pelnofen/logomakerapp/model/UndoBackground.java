/*
 * Mutable pair of background colour and background image strings, mapped by Gson from the
 * background_color and background_image keys.
 */
package com.pelnofen.logomakerapp.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import androidx.annotation.Keep;

import java.io.Serializable;

/**
 * Uses Java Serializable rather than Parcelable, so there is no hand-written field order to keep
 * in step. Default serialization captures both fields by name.
 */
@Keep
public final class UndoBackground implements Serializable {
   @Expose
   @SerializedName("background_color")
   private String background_color;
   @Expose
   @SerializedName("background_image")
   private String background_image;

   public UndoBackground(String background_color, String background_image) {
      this.background_color = background_color;
      this.background_image = background_image;
   }

   public final String getBackground_color() {
      return this.background_color;
   }

   public final String getBackground_image() {
      return this.background_image;
   }

   /**
    * Setters replace a value in place without checks, and a null is stored as given.
    */
   public final void setBackground_color(String background_color) {
      this.background_color = background_color;
   }

   public final void setBackground_image(String background_image) {
      this.background_image = background_image;
   }
}
