/*
 * Holds advertising unit identifiers and app-status values that Gson maps from JSON, plus a nested
 * Sticker response type. Each outer field pairs @Expose with @SerializedName, so the JSON key, not
 * the Java name, decides which field gets filled. The getters and setters only read and write the
 * public fields, which callers can also reach directly. The nested Sticker wraps a list of
 * ThumbnailSticker items together with error and message strings.
 */
package com.pelnofen.logomakerapp.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Advertise {



    /**
     * The key strings must match the incoming JSON exactly, including spellings such as
     * admob_intertial; renaming a key breaks the mapping, while renaming the Java field does not.
     */
    @Expose
    @SerializedName("admob_banner")
    public String admobBanner;
    @Expose
    @SerializedName("admob_intertial")
    public String admobIntertial;
    @Expose
    @SerializedName("admob_native")
    public String admobNative;
    @Expose
    @SerializedName("admob_reward")
    public String admobReward;
    @Expose
    @SerializedName("facebook_banner")
    public String facebookBanner;
    @Expose
    @SerializedName("facebook_intertial")
    public String facebookIntertial;
    @Expose
    @SerializedName("facebook_native")
    public String facebookNative;
    @Expose
    @SerializedName("facebook_small")
    public String facebookSmall;
    /**
     * The only numeric field; if the key is absent it keeps the int default of 0.
     */
    @Expose
    @SerializedName("flag")
    public int flag;
    /**
     * Status values such as this one and isAppUpdate are kept as strings, so callers compare text
     * rather than booleans; an absent key leaves them null.
     */
    @Expose
    @SerializedName("isShutDown")
    public String isShutDown;
    @Expose
    @SerializedName("isAppUpdate")
    public String isAppUpdate;
    @Expose
    @SerializedName("newAppLink")
    public String newAppLink;
    @Expose
    @SerializedName("notifyUpdate")
    public String notifyUpdate;


    /**
     * A getter returns null for any key the JSON left out, since no String field has a default
     * value.
     */
    public String getAdmobBanner() {
        return admobBanner;
    }

    public void setAdmobBanner(String admobBanner) {
        this.admobBanner = admobBanner;
    }

    public String getAdmobIntertial() {
        return admobIntertial;
    }

    public void setAdmobIntertial(String admobIntertial) {
        this.admobIntertial = admobIntertial;
    }

    public String getAdmobNative() {
        return admobNative;
    }

    public void setAdmobNative(String admobNative) {
        this.admobNative = admobNative;
    }

    public String getAdmobReward() {
        return admobReward;
    }

    public void setAdmobReward(String admobReward) {
        this.admobReward = admobReward;
    }

    public String getFacebookBanner() {
        return facebookBanner;
    }

    public void setFacebookBanner(String facebookBanner) {
        this.facebookBanner = facebookBanner;
    }

    public String getFacebookIntertial() {
        return facebookIntertial;
    }

    public void setFacebookIntertial(String facebookIntertial) {
        this.facebookIntertial = facebookIntertial;
    }

    public String getFacebookNative() {
        return facebookNative;
    }

    public void setFacebookNative(String facebookNative) {
        this.facebookNative = facebookNative;
    }

    public String getFacebookSmall() {
        return facebookSmall;
    }

    public void setFacebookSmall(String facebookSmall) {
        this.facebookSmall = facebookSmall;
    }

    public int getFlag() {
        return flag;
    }

    public void setFlag(int flag) {
        this.flag = flag;
    }

    public String getNewAppLink() {
        return newAppLink;
    }

    public void setNewAppLink(String newAppLink) {
        this.newAppLink = newAppLink;
    }

    public String getNotifyUpdate() {
        return notifyUpdate;
    }

    public void setNotifyUpdate(String notifyUpdate) {
        this.notifyUpdate = notifyUpdate;
    }

    public String getIsAppUpdate() {
        return isAppUpdate;
    }

    public void setIsAppUpdate(String isAppUpdate) {
        this.isAppUpdate = isAppUpdate;
    }

    public String getIsShutDown() {
        return isShutDown;
    }

    public void setIsShutDown(String isShutDown) {
        this.isShutDown = isShutDown;
    }




    /**
     * Unlike Thumbnail and ThumbnailSticker, this one is not Parcelable. It can only be passed by
     * reference, not through a Parcel.
     */
    public static class Sticker {

        @SerializedName("thumbnail_stiker")
        public ArrayList<ThumbnailSticker> thumbnailSticker;
        @SerializedName("error")
        public String error;
        @SerializedName("message")
        public String message;

        /**
         * Returns the list itself, so changes made by the caller alter this object's contents; it
         * is null if the JSON lacked the key.
         */
        public ArrayList<ThumbnailSticker> getThumbnailSticker() {
            return thumbnailSticker;
        }

        public void setThumbnailSticker(ArrayList<ThumbnailSticker> thumbnailSticker) {
            this.thumbnailSticker = thumbnailSticker;
        }

        public String getError() {
            return error;
        }

        public void setError(String error) {
            this.error = error;
        }

        public String getMessage() {
            return message;
        }

        public void setMessage(String message) {
            this.message = message;
        }

        @Override
        public String toString() {
            // Labels the list with its JSON key name and relies on ArrayList.toString, which
            // prints each ThumbnailSticker through its own toString.
            return
                    "Sticker{" +
                            "thumbnail_stiker = '" + thumbnailSticker + '\'' +
                            ",error = '" + error + '\'' +
                            ",message = '" + message + '\'' +
                            "}";
        }
    }


}
