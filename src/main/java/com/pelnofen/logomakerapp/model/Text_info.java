/*
 * Mutable model of one text element's layout and styling, kept entirely as 25 String fields that
 * Gson maps from JSON keys and that Android can pass through a Parcel. Gson matches fields by key,
 * so their declaration order does not matter for JSON. The Parcel path, however, depends on three
 * lists staying aligned: the constructor's parameters, the writes in writeToParcel and the reads
 * in createFromParcel. Getters and setters give plain access to each field with no parsing or
 * checking, so callers convert numeric, colour and flag values from text themselves.
 */
package com.pelnofen.logomakerapp.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Keep;

@Keep
public final class Text_info implements Parcelable {
   public static final Creator<Text_info> CREATOR = new Creator<Text_info>() {
      // Reads the values in the order writeToParcel writes them.
      @Override
      public Text_info createFromParcel(Parcel in) {
         // Each readString is consumed in sequence and passed by position, so the first read
         // becomes txt_height and the 25th becomes txt_shadow_progress. The number and order of
         // reads must match the 25 constructor parameters, or values shift into the wrong fields.
         return new Text_info(in.readString(), in.readString(), in.readString(), in.readString(), in.readString(), in.readString(), in.readString(), in.readString(), in.readString(), in.readString(), in.readString(), in.readString(), in.readString(), in.readString(), in.readString(), in.readString(), in.readString(), in.readString(), in.readString(), in.readString(), in.readString(), in.readString(), in.readString(), in.readString(), in.readString());
      }

      @Override
      public Text_info[] newArray(int size) {
         return new Text_info[size];
      }
   };
   @Expose
   @SerializedName("alignment")
   private String alignment;
   @Expose
   @SerializedName("bold")
   private String bold;
   @Expose
   @SerializedName("font_family")
   private String font_family;
   @Expose
   @SerializedName("fontstyle")
   private String fontstyle;
   @Expose
   @SerializedName("italic")
   private String italic;
   @Expose
   @SerializedName("letter_spacing")
   private String letter_spacing;
   @Expose
   @SerializedName("lockUnlock")
   private String lockUnlock;
   @Expose
   @SerializedName("opacity")
   private String opacity;
   @Expose
   @SerializedName("shadow_color")
   private String shadow_color;
   @Expose
   @SerializedName("shadow_progress")
   private String shadow_progress;
   /**
    * The key strick is what the JSON carries. The annotation string, not the field name, decides
    * matching, so renaming the field is harmless, but editing this string stops existing data from
    * loading into it.
    */
   @Expose
   @SerializedName("strick")
   private String strick;
   @Expose
   @SerializedName("text")
   private String text;
   @Expose
   @SerializedName("text_id")
   private String text_id;
   @Expose
   @SerializedName("text_size")
   private String text_size;
   @Expose
   @SerializedName("txt_bg_imag")
   private String txt_bg_imag;
   @Expose
   @SerializedName("txt_color")
   private String txt_color;
   @Expose
   @SerializedName("txt_height")
   private String txt_height;
   @Expose
   @SerializedName("txt_order")
   private String txt_order;
   @Expose
   @SerializedName("txt_rotation")
   private String txt_rotation;
   @Expose
   @SerializedName("txt_shadow_progress")
   private String txt_shadow_progress;
   @Expose
   @SerializedName("txt_width")
   private String txt_width;
   /**
    * Coordinates, size, rotation and order are all held as text. Gson accepts a JSON number for a
    * String field, storing for example 120.5 as the text "120.5", so a malformed value surfaces
    * only when a caller parses it.
    */
   @Expose
   @SerializedName("txt_x_pos")
   private String txt_x_pos;
   @Expose
   @SerializedName("txt_y_pos")
   private String txt_y_pos;
   @Expose
   @SerializedName("underline")
   private String underline;
   @Expose
   @SerializedName("vertical_spacing")
   private String vertical_spacing;

   /**
    * Parameters follow the sequence the Parcel uses, not the alphabetical field order. Because
    * every parameter is a String, swapping two arguments, say txt_x_pos and txt_y_pos, still
    * compiles and simply stores each coordinate in the other's field.
    */
   public Text_info(String txt_height, String txt_width, String text, String txt_x_pos, String font_family, String txt_y_pos, String txt_order, String text_id, String txt_rotation, String txt_color, String text_size, String txt_bg_imag, String alignment, String fontstyle, String bold, String italic, String strick, String underline, String lockUnlock, String opacity, String shadow_progress, String shadow_color, String letter_spacing, String vertical_spacing, String txt_shadow_progress) {
      this.txt_height = txt_height;
      this.txt_width = txt_width;
      this.text = text;
      this.txt_x_pos = txt_x_pos;
      this.font_family = font_family;
      this.txt_y_pos = txt_y_pos;
      this.txt_order = txt_order;
      this.text_id = text_id;
      this.txt_rotation = txt_rotation;
      this.txt_color = txt_color;
      this.text_size = text_size;
      this.txt_bg_imag = txt_bg_imag;
      this.alignment = alignment;
      this.fontstyle = fontstyle;
      this.bold = bold;
      this.italic = italic;
      this.strick = strick;
      this.underline = underline;
      this.lockUnlock = lockUnlock;
      this.opacity = opacity;
      this.shadow_progress = shadow_progress;
      this.shadow_color = shadow_color;
      this.letter_spacing = letter_spacing;
      this.vertical_spacing = vertical_spacing;
      this.txt_shadow_progress = txt_shadow_progress;
   }

   /**
    * Getters return the stored string unchanged, including null when the JSON lacked that key or
    * the constructor was given null. No defaults are applied.
    */
   public final String getAlignment() {
      return this.alignment;
   }

   public final String getBold() {
      return this.bold;
   }

   public final String getFont_family() {
      return this.font_family;
   }

   public final String getFontstyle() {
      return this.fontstyle;
   }

   public final String getItalic() {
      return this.italic;
   }

   public final String getLetter_spacing() {
      return this.letter_spacing;
   }

   public final String getLockUnlock() {
      return this.lockUnlock;
   }

   public final String getOpacity() {
      return this.opacity;
   }

   public final String getShadow_color() {
      return this.shadow_color;
   }

   public final String getShadow_progress() {
      return this.shadow_progress;
   }

   public final String getStrick() {
      return this.strick;
   }

   public final String getText() {
      return this.text;
   }

   public final String getText_id() {
      return this.text_id;
   }

   public final String getText_size() {
      return this.text_size;
   }

   public final String getTxt_bg_imag() {
      return this.txt_bg_imag;
   }

   public final String getTxt_color() {
      return this.txt_color;
   }

   public final String getTxt_height() {
      return this.txt_height;
   }

   public final String getTxt_order() {
      return this.txt_order;
   }

   public final String getTxt_rotation() {
      return this.txt_rotation;
   }

   public final String getTxt_shadow_progress() {
      return this.txt_shadow_progress;
   }

   public final String getTxt_width() {
      return this.txt_width;
   }

   public final String getTxt_x_pos() {
      return this.txt_x_pos;
   }

   public final String getTxt_y_pos() {
      return this.txt_y_pos;
   }

   public final String getUnderline() {
      return this.underline;
   }

   public final String getVertical_spacing() {
      return this.vertical_spacing;
   }

   /**
    * Setters overwrite one field in place with no validation. Every holder of this instance sees
    * the change, but a copy already written to a Parcel keeps the old values.
    */
   public final void setAlignment(String alignment) {
      this.alignment = alignment;
   }

   public final void setBold(String bold) {
      this.bold = bold;
   }

   public final void setFont_family(String font_family) {
      this.font_family = font_family;
   }

   public final void setFontstyle(String fontstyle) {
      this.fontstyle = fontstyle;
   }

   public final void setItalic(String italic) {
      this.italic = italic;
   }

   public final void setLetter_spacing(String letter_spacing) {
      this.letter_spacing = letter_spacing;
   }

   public final void setLockUnlock(String lockUnlock) {
      this.lockUnlock = lockUnlock;
   }

   public final void setOpacity(String opacity) {
      this.opacity = opacity;
   }

   public final void setShadow_color(String shadow_color) {
      this.shadow_color = shadow_color;
   }

   public final void setShadow_progress(String shadow_progress) {
      this.shadow_progress = shadow_progress;
   }

   public final void setStrick(String strick) {
      this.strick = strick;
   }

   public final void setText(String text) {
      this.text = text;
   }

   public final void setText_id(String text_id) {
      this.text_id = text_id;
   }

   public final void setText_size(String text_size) {
      this.text_size = text_size;
   }

   public final void setTxt_bg_imag(String txt_bg_imag) {
      this.txt_bg_imag = txt_bg_imag;
   }

   public final void setTxt_color(String txt_color) {
      this.txt_color = txt_color;
   }

   public final void setTxt_height(String txt_height) {
      this.txt_height = txt_height;
   }

   public final void setTxt_order(String txt_order) {
      this.txt_order = txt_order;
   }

   public final void setTxt_rotation(String txt_rotation) {
      this.txt_rotation = txt_rotation;
   }

   public final void setTxt_shadow_progress(String txt_shadow_progress) {
      this.txt_shadow_progress = txt_shadow_progress;
   }

   public final void setTxt_width(String txt_width) {
      this.txt_width = txt_width;
   }

   public final void setTxt_x_pos(String txt_x_pos) {
      this.txt_x_pos = txt_x_pos;
   }

   public final void setTxt_y_pos(String txt_y_pos) {
      this.txt_y_pos = txt_y_pos;
   }

   public final void setUnderline(String underline) {
      this.underline = underline;
   }

   public final void setVertical_spacing(String vertical_spacing) {
      this.vertical_spacing = vertical_spacing;
   }

   @Override
   public int describeContents() {
      // Zero signals that the parcel holds no file descriptors, which matches the content here,
      // since only strings are written.
      return 0;
   }

   @Override
   public void writeToParcel(Parcel out, int flags) {
      out.writeString(this.txt_height);
      out.writeString(this.txt_width);
      out.writeString(this.text);
      out.writeString(this.txt_x_pos);
      out.writeString(this.font_family);
      out.writeString(this.txt_y_pos);
      out.writeString(this.txt_order);
      out.writeString(this.text_id);
      out.writeString(this.txt_rotation);
      out.writeString(this.txt_color);
      out.writeString(this.text_size);
      out.writeString(this.txt_bg_imag);
      out.writeString(this.alignment);
      out.writeString(this.fontstyle);
      out.writeString(this.bold);
      out.writeString(this.italic);
      out.writeString(this.strick);
      out.writeString(this.underline);
      out.writeString(this.lockUnlock);
      out.writeString(this.opacity);
      out.writeString(this.shadow_progress);
      out.writeString(this.shadow_color);
      out.writeString(this.letter_spacing);
      out.writeString(this.vertical_spacing);
      // This last write pairs with the 25th readString. A new field appended after it must also be
      // appended as the last constructor parameter and read last.
      out.writeString(this.txt_shadow_progress);
   }
}
