/*
 * Holds one poster template: its ids, the thumbnail, background and aspect ratio strings, and
 * lists of sticker and text entries. Gson maps JSON keys to the fields through the annotations,
 * and Android passes the object between components as a Parcelable. writeToParcel and
 * PosterCoCreator.createFromParcel must handle the fields in the same order: two ints, three
 * strings, a count followed by each sticker, then a count followed by each text. The constructor
 * and setBackImage refuse null strings and lists, and equals, hashCode and toString cover all
 * seven fields.
 */
package app.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.pelnofen.logomakerapp.model.Sticker_info;
import com.pelnofen.logomakerapp.model.Text_info;

import java.util.ArrayList;

import kotlin.jvm.internal.Intrinsics;

public final class PosterCo implements Parcelable {

    @SerializedName("post_id")
    @Expose
    private int postId;
    @SerializedName("cat_id")
    @Expose
    private int catId;
    @SerializedName("post_thumb")
    @Expose
    private String postThumb;
    @SerializedName("back_image")
    @Expose
    private String backImage;
    @SerializedName("ratio")
    @Expose
    private String ratio;
    @SerializedName("sticker_info")
    @Expose
    private ArrayList<Sticker_info> stickerInfo;
    @SerializedName("text_info")
    @Expose
    private ArrayList<Text_info> textInfo;


    /**
     * Each non-int argument is checked with Intrinsics.checkNotNullParameter, which throws when it
     * is null; the lists are stored as given, not copied.
     */
    public PosterCo(int post_id, int cat_id, String post_thumb, String back_image, String ratio, ArrayList<Sticker_info> sticker_info, ArrayList<Text_info> text_info) {
        Intrinsics.checkNotNullParameter(post_thumb, "post_thumb");
        Intrinsics.checkNotNullParameter(back_image, "back_image");
        Intrinsics.checkNotNullParameter(ratio, "ratio");
        Intrinsics.checkNotNullParameter(sticker_info, "sticker_info");
        Intrinsics.checkNotNullParameter(text_info, "text_info");
        this.postId = post_id;
        this.catId = cat_id;
        this.postThumb = post_thumb;
        this.backImage = back_image;
        this.ratio = ratio;
        this.stickerInfo = sticker_info;
        this.textInfo = text_info;
    }


    public final String getBackImage() {
        return backImage;
    }

    public final int getPostId() {
        return postId;
    }

    public final String getRatio() {
        return ratio;
    }

    /**
     * Returns the stored list itself, so edits made through it change this poster, its equality
     * and its hash.
     */
    public final ArrayList<Sticker_info> getStickerInfo() {
        return stickerInfo;
    }

    @Override
    public int describeContents() {
        // Zero means the parcel holds no file descriptors.
        return 0;
    }

    public final ArrayList<Text_info> getTextInfo() {
        return textInfo;
    }

    @Override
    public boolean equals(Object other) {
        // Fields are compared in declaration order and the first mismatch returns false;
        // Intrinsics.areEqual treats two nulls as equal and otherwise calls equals.
        if (this == other) {
            return true;
        } else if (!(other instanceof PosterCo)) {
            return false;
        } else {
            PosterCo poster = (PosterCo) other;
            if (this.postId != poster.postId) {
                return false;
            } else if (this.catId != poster.catId) {
                return false;
            } else if (!Intrinsics.areEqual(this.postThumb, poster.postThumb)) {
                return false;
            } else if (!Intrinsics.areEqual(this.backImage, poster.backImage)) {
                return false;
            } else if (!Intrinsics.areEqual(this.ratio, poster.ratio)) {
                return false;
            } else if (!Intrinsics.areEqual(this.stickerInfo, poster.stickerInfo)) {
                return false;
            } else {
                return Intrinsics.areEqual(this.textInfo, poster.textInfo);
            }
        }
    }

    public final void setBackImage(String back_image) {
        Intrinsics.checkNotNullParameter(back_image, "<set-?>");
        this.backImage = back_image;
    }

    @Override
    public int hashCode() {
        // Folds the fields with the multiplier 31 in the same order as equals, so equal posters
        // hash alike; for postId 1 and catId 2 the running value is 1*31+2 = 33, then 33*31 = 1023
        // before postThumb's hash is added.
        return ((((((((this.postId * 31 + this.catId) * 31 + this.postThumb.hashCode()) * 31 + this.backImage.hashCode()) * 31 + this.ratio.hashCode()) * 31) + this.stickerInfo.hashCode()) * 31) + this.textInfo.hashCode());
    }

    @Override
    public String toString() {
        return "PosterCo(post_id=" + this.postId + ", cat_id=" + this.catId + ", post_thumb=" + this.postThumb + ", back_image=" + this.backImage + ", ratio=" + this.ratio + ", sticker_info=" + this.stickerInfo + ", text_info=" + this.textInfo + ")";
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        Intrinsics.checkNotNullParameter(out, "out");
        out.writeInt(this.postId);
        out.writeInt(this.catId);
        out.writeString(this.postThumb);
        out.writeString(this.backImage);
        out.writeString(this.ratio);
        ArrayList<Sticker_info> stickers = this.stickerInfo;
        // The count is written ahead of the elements so the reader knows how many to read; each
        // element writes itself, so Sticker_info and Text_info own their own layout.
        out.writeInt(stickers.size());

        for (Sticker_info sticker : stickers) {
            sticker.writeToParcel(out, flags);
        }

        ArrayList<Text_info> texts = this.textInfo;
        out.writeInt(texts.size());

        for (Text_info text : texts) {
            text.writeToParcel(out, flags);
        }

    }

    public static final class PosterCoCreator implements Creator<PosterCo> {
        @Override
        public final PosterCo createFromParcel(Parcel parcel) {
            Intrinsics.checkNotNullParameter(parcel, "parcel");
            // Reads must mirror writeToParcel exactly, or each value lands in the wrong field; if
            // a string comes back null, the constructor's check throws.
            int postId = parcel.readInt();
            int catId = parcel.readInt();
            String postThumb = parcel.readString();
            String backImage = parcel.readString();
            String ratio = parcel.readString();
            int stickerCount = parcel.readInt();
            // The count sizes the list up front, and the loop stops when index equals the count,
            // so a count of 0 gives an empty list.
            ArrayList stickers = new ArrayList(stickerCount);

            for (int index = 0; index != stickerCount; ++index) {
                stickers.add(Sticker_info.CREATOR.createFromParcel(parcel));
            }

            int textCount = parcel.readInt();
            ArrayList texts = new ArrayList(textCount);

            for (int index = 0; index != textCount; ++index) {
                texts.add(Text_info.CREATOR.createFromParcel(parcel));
            }

            return new PosterCo(postId, catId, postThumb, backImage, ratio, stickers, texts);
        }

        @Override
        public final PosterCo[] newArray(int size) {
            // The array starts filled with nulls for the platform to populate.
            return new PosterCo[size];
        }
    }

    /**
     * Android finds this field by the name CREATOR when it rebuilds a PosterCo from a parcel.
     */
    public static final Parcelable.Creator<PosterCo> CREATOR = new PosterCoCreator();
}
