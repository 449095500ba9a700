package com.pelnofen.logomakerapp.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

import unnamed.dp5;
import unnamed.fp5;

public class Advertise {



    @dp5
    @fp5("admob_banner")
    public String admobBanner;
    @dp5
    @fp5("admob_intertial")
    public String admobIntertial;
    @dp5
    @fp5("admob_native")
    public String admobNative;
    @dp5
    @fp5("admob_reward")
    public String admobReward;
    @dp5
    @fp5("facebook_banner")
    public String facebookBanner;
    @dp5
    @fp5("facebook_intertial")
    public String facebookIntertial;
    @dp5
    @fp5("facebook_native")
    public String facebookNative;
    @dp5
    @fp5("facebook_small")
    public String facebookSmall;
    /**
     * flag is the only int here. The similar switches isShutDown, isAppUpdate and notifyUpdate are
     * Strings, so callers must compare them as text.
     */
    @dp5
    @fp5("flag")
    public int flag;
    @dp5
    @fp5("isShutDown")
    public String isShutDown;
    @dp5
    @fp5("isAppUpdate")
    public String isAppUpdate;
    @dp5
    @fp5("newAppLink")
    public String newAppLink;
    @dp5
    @fp5("notifyUpdate")
    public String notifyUpdate;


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
     * Static nested class, so it keeps no reference to an Advertise instance and can be built on
     * its own.
     */
    public static class Thumbnail implements Parcelable {

        @fp5("category_list")
        public ArrayList<CategoryList> categoryList;
        @fp5("category_name")
        public String categoryName;
        @fp5("category_id")
        public String categoryId;

        /**
         * Must read in exactly the order writeToParcel writes: category list, then name, then id.
         * Any change to one side must be matched on the other.
         */
        public Thumbnail(Parcel in) {
            // A list written as null comes back as null, not as an empty list.
            categoryList = in.createTypedArrayList(CategoryList.CREATOR);
            categoryName = in.readString();
            categoryId = in.readString();
        }

        /**
         * Parcel uses this to rebuild instances and arrays on the receiving side. Android's
         * Parcelable contract needs it public, static and named CREATOR.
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
            parcel.writeTypedList(categoryList);
            parcel.writeString(categoryName);
            parcel.writeString(categoryId);
        }
    }

    /**
     * Unlike the other nested classes, this one is not Parcelable. It can only be passed by
     * reference, not through a Parcel.
     */
    public static class Sticker {

        @fp5("thumbnail_stiker")
        public ArrayList<ThumbnailSticker> thumbnailBg;
        @fp5("error")
        public String error;
        @fp5("message")
        public String message;

        public ArrayList<ThumbnailSticker> getThumbnailBg() {
            return thumbnailBg;
        }

        public void setThumbnailBg(ArrayList<ThumbnailSticker> thumbnailBg) {
            this.thumbnailBg = thumbnailBg;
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
            return
                    "UndoBackground{" +
                            "thumbnail_bg = '" + thumbnailBg + '\'' +
                            ",error = '" + error + '\'' +
                            ",message = '" + message + '\'' +
                            "}";
        }
    }


    /**
     * Same layout as Thumbnail, but its list holds StickerCategoryList, which it parcels through
     * that class's CREATOR.
     */
    public static class ThumbnailSticker implements Parcelable {

        @fp5("category_list")
        public ArrayList<StickerCategoryList> categoryList;
        @fp5("category_name")
        public String categoryName;
        @fp5("category_id")
        public String categoryId;

        /**
         * Reads list, name, then id. This must stay in step with writeToParcel below.
         */
        public ThumbnailSticker(Parcel in) {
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
            parcel.writeTypedList(categoryList);
            parcel.writeString(categoryName);
            parcel.writeString(categoryId);
        }
    }
}
