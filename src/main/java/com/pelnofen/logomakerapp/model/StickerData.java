/*
 * Generic container for an UndoBackground and a list of T, declared both Serializable and
 * Parcelable so it can travel either way; CREATOR builds instances through the Parcel constructor.
 */
package com.pelnofen.logomakerapp.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.ArrayList;

public class StickerData<T> implements Serializable, Parcelable{

    /**
     * Reads nothing from the parcel, in step with writeToParcel, which writes nothing.
     */
    public StickerData(Parcel parcel){
    }

    public static final Creator<StickerData>CREATOR=new Creator<StickerData>(){
        public StickerData createFromParcel(Parcel parcelIn){
            return new StickerData(parcelIn);
        }

        public StickerData[] newArray(int size){
            return new StickerData[size];
        }
    };

    /**
     * For Java serialization to succeed, this object and every element of changeJsonData must
     * themselves be serializable when they are non-null.
     */
    public UndoBackground background;

    public ArrayList<T>changeJsonData;

    public UndoBackground getBackground()
    {
        return background;
    }

    public void setBackground(UndoBackground background)
    {
        this.background = background;
    }

    public ArrayList<T> getChangeJsonData()
    {
        return changeJsonData;
    }

    public void setChangeJsonData(ArrayList<T> changeJsonData)
    {
        this.changeJsonData = changeJsonData;
    }

    public StickerData(){}

    public int describeContents(){
        return 0;
    }

    public void writeToParcel(Parcel parcel,int flags){}
}
