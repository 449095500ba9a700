/*
 * Holds one sticker category: its name, its id and a list of StickerCategoryList entries. Gson
 * fills them from the category_list, category_name and category_id keys, or the three-argument
 * constructor does. The class crosses component boundaries as a Parcelable: writeToParcel writes
 * the list, then the name, then the id, and CREATOR rebuilds the object through the Parcel
 * constructor, which reads the same sequence.
 */
package com.pelnofen.logomakerapp.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * Same layout as Thumbnail, but its list holds StickerCategoryList, which it parcels through
 * that class's CREATOR.
 */
public class ThumbnailSticker implements Parcelable {

    @SerializedName("category_list")
    public ArrayList<StickerCategoryList> categoryList;
    @SerializedName("category_name")
    public String categoryName;
    @SerializedName("category_id")
    public String categoryId;

    public ThumbnailSticker(ArrayList<StickerCategoryList> categoryList, String categoryName, String categoryId) {
        this.categoryList = categoryList;
        this.categoryName = categoryName;
        this.categoryId = categoryId;
    }

    /**
     * Reads list, name, then id. This must stay in step with writeToParcel below.
     */
    public ThumbnailSticker(Parcel in) {
        // A list written as null reads back as null rather than empty; each element is rebuilt
        // through StickerCategoryList.CREATOR.
        categoryList = in.createTypedArrayList(StickerCategoryList.CREATOR);
        categoryName = in.readString();
        categoryId = in.readString();
    }

    public static final Creator<ThumbnailSticker> CREATOR = new Creator<ThumbnailSticker>() {
        @Override
        public ThumbnailSticker createFromParcel(Parcel in) {
            return new ThumbnailSticker(in);
        }

        @Override
        public ThumbnailSticker[] newArray(int size) {
            return new ThumbnailSticker[size];
        }
    };

    public String getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(String categoryId) {
        this.categoryId = categoryId;
    }

    public ArrayList<StickerCategoryList> getCategoryList() {
        return categoryList;
    }

    public void setCategoryList(ArrayList<StickerCategoryList> categoryList) {
        this.categoryList = categoryList;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    @Override
    public String toString() {
        // The text starts with "Thumbnail{" and prints the list through each element's own
        // toString.
        return
                "Thumbnail{" +
                        "category_list = '" + categoryList + '\'' +
                        ",category_name = '" + categoryName + '\'' +
                        ",category_id = '" + categoryId + '\'' +
                        "}";
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // Writes a null marker for a null list, otherwise the size followed by each element's own
        // writeToParcel.
        parcel.writeTypedList(categoryList);
        parcel.writeString(categoryName);
        parcel.writeString(categoryId);
    }
}
