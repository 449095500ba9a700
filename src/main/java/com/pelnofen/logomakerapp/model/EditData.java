/*
 * Bundles editing state as a Parcelable so it can pass between Android components: a background
 * string, a category id, a position, a flag, a template string, a list of PosterCo and two lists
 * of StickerData. writeToParcel and the Parcel constructor must handle the fields in the same
 * order and with the same types, or every later field reads shifted data. CREATOR is the entry
 * Android uses to rebuild instances.
 */
package com.pelnofen.logomakerapp.model;

import android.os.Parcel;
import android.os.Parcelable;

import app.model.PosterCo;

import java.util.ArrayList;

public class EditData implements Parcelable{

    public static final Creator<EditData>CREATOR=new Creator<EditData>(){
        public EditData createFromParcel(Parcel parcel){
            return new EditData(parcel);
        }

        public EditData[] newArray(int size){
            return new EditData[size];
        }
    };

    public String background;

    public int cat_id;

    public boolean loadUserFrame;

    public int position;

    public String my_temp;

    /**
     * Starts empty so a newly built instance has no null lists, but the Parcel constructor
     * replaces all three lists with whatever was written, which is null if a null list was
     * written.
     */
    public ArrayList<PosterCo> data=new ArrayList();

    public ArrayList<StickerData>stickerData=new ArrayList();

    public ArrayList<StickerData>redostickerData=new ArrayList();
    /**
     * Returns 0 because no field holds a file descriptor.
     */
    public int describeContents(){
        return 0;
    }

    public EditData() {
    }

    public EditData(Parcel parcel) {
        background = parcel.readString();
        cat_id = parcel.readInt();
        // The boolean travels as one byte: any nonzero value reads as true, matching the 1 or 0
        // that writeToParcel writes.
        loadUserFrame = parcel.readByte() != 0;
        position = parcel.readInt();
        my_temp = parcel.readString();
        // Each list needs its element type's CREATOR; StickerData entries come back holding only
        // what StickerData.writeToParcel wrote for them.
        data = parcel.createTypedArrayList(PosterCo.CREATOR);
        stickerData = parcel.createTypedArrayList(StickerData.CREATOR);
        redostickerData = parcel.createTypedArrayList(StickerData.CREATOR);
    }

    public String toString(){
        return"EditData{background='" + this.background + '\'' + ", cat_id=" + this.cat_id + ", loadUserFrame=" + this.loadUserFrame + ", position=" + this.position + ", my_temp='" + this.my_temp + '\'' + ", data=" + this.data + ", stickerData=" + this.stickerData + ", redostickerData=" + this.redostickerData + '}';
    }

    public void writeToParcel(Parcel parcel, int flags)
    {
        parcel.writeString(background);
        parcel.writeInt(cat_id);
        parcel.writeByte((byte) (loadUserFrame ? 1 : 0));
        parcel.writeInt(position);
        parcel.writeString(my_temp);
        // writeTypedList flattens each element through that element's own writeToParcel, so what
        // survives the trip depends on PosterCo and StickerData.
        parcel.writeTypedList(data);
        parcel.writeTypedList(stickerData);
        parcel.writeTypedList(redostickerData);
    }

    public String getBackground() {
        return background;
    }

    public void setBackground(String background) {
        this.background = background;
    }

    public int getCat_id() {
        return cat_id;
    }

    public void setCat_id(int cat_id) {
        this.cat_id = cat_id;
    }

    public boolean isLoadUserFrame() {
        return loadUserFrame;
    }

    public void setLoadUserFrame(boolean loadUserFrame) {
        this.loadUserFrame = loadUserFrame;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public String getMy_temp() {
        return my_temp;
    }

    public void setMy_temp(String my_temp) {
        this.my_temp = my_temp;
    }

    public ArrayList<PosterCo> getData() {
        return data;
    }

    public void setData(ArrayList<PosterCo> data) {
        this.data = data;
    }

    public ArrayList<StickerData> getStickerData() {
        return stickerData;
    }

    public void setStickerData(ArrayList<StickerData> stickerData) {
        this.stickerData = stickerData;
    }

    public ArrayList<StickerData> getRedostickerData() {
        return redostickerData;
    }

    public void setRedostickerData(ArrayList<StickerData> redostickerData) {
        this.redostickerData = redostickerData;
    }
}
