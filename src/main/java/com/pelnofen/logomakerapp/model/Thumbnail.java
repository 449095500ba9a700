/*
 * Holds one background category that Gson fills from the backend keys category_list, category_name
 * and category_id, and carries it between screens as a Parcelable. The parcel constructor reads
 * the fields in the order writeToParcel writes them: the CategoryList list, then the name, then
 * the id.
 */
package com.pelnofen.logomakerapp.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * One background category as the backend lists it (key thumbnail_bg of Background).
 */
public class Thumbnail implements Parcelable {

    @SerializedName("category_list")
    public ArrayList<CategoryList> categoryList;
    @SerializedName("category_name")
    public String categoryName;
    @SerializedName("category_id")
    public String categoryId;

    /**
     * Reads in the same order writeToParcel writes, so a field added or moved in one must be
     * matched in the other, or the later fields come back shifted.
     */
    public Thumbnail(Parcel in) {
        categoryList = in.createTypedArrayList(CategoryList.CREATOR);
        categoryName = in.readString();
        categoryId = in.readString();
    }

    /**
     * Android uses this to rebuild Thumbnail objects from a parcel, for example when a Bundle
     * holding them is read back.
     */
    public static final Creator<Thumbnail> CREATOR = new Creator<Thumbnail>() {
        @Override
        public Thumbnail createFromParcel(Parcel in) {
            return new Thumbnail(in);
        }

        @Override
        public Thumbnail[] newArray(int size) {
            return new Thumbnail[size];
        }
    };

    public String getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(String categoryId) {
        this.categoryId = categoryId;
    }

    public ArrayList<CategoryList> getCategoryList() {
        return categoryList;
    }

    public void setCategoryList(ArrayList<CategoryList> categoryList) {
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
        // A null list is written as a marker, so createTypedArrayList gives null back rather than
        // an empty list.
        parcel.writeTypedList(categoryList);
        parcel.writeString(categoryName);
        parcel.writeString(categoryId);
    }
}
