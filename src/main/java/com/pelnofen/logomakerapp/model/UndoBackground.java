package com.pelnofen.logomakerapp.model;

import a5.a_2;
import a5.c_2;

import androidx.annotation.Keep;

import java.io.Serializable;

/**
 * Serializable without an explicit serialVersionUID, so the JVM derives one from the class
 * structure; adding or changing members makes earlier serialized instances unreadable.
 */
@Keep
public final class UndoBackground implements Serializable {
   @a_2
   @c_2("background_color")
   private String background_color;
   @a_2
   @c_2("background_image")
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

   public final void setBackground_color(String background_color) {
      this.background_color = background_color;
   }

   public final void setBackground_image(String background_image) {
      this.background_image = background_image;
   }
}
