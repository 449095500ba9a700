package com.pelnofen.logomakerapp.model;

import java.util.ArrayList;

/**
 * Holds a gravity value, a text label and a list of StickerCategoryList items; the constructor
 * keeps the caller's list itself rather than a copy, and only the text has a setter.
 */
public class SnapSticker {

    public String mText;
    public int mGravity;
    public ArrayList<StickerCategoryList> backgroundImages;

    public SnapSticker(int gravity, String text, ArrayList<StickerCategoryList> backgroundImages) {
        mGravity = gravity;
        mText = text;
        this.backgroundImages = backgroundImages;
    }

    public int getGravity() {
        return mGravity;
    }

    public String getText() {
        return mText;
    }

    public ArrayList<StickerCategoryList> getBackgroundImages() {
        return backgroundImages;
    }

    public void setText(String text) {
        mText = text;
    }
}
