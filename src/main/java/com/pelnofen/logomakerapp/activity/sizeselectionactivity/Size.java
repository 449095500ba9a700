/*
 * Holds one canvas aspect ratio as integer width and height parts, plus the drawable resource id
 * of its icon; every field is final.
 */
package com.pelnofen.logomakerapp.activity.sizeselectionactivity;

/**
 * A canvas ratio width:height and its icon.
 */
public final class Size {
    private final int iconDrawable;
    private final int width;
    private final int heigh;

    public Size(int iconDrawable, int width, int heigh) {
        this.iconDrawable = iconDrawable;
        this.width = width;
        this.heigh = heigh;
    }

    public int getIconDrawable() {
        return iconDrawable;
    }

    public int getWidth() {
        return width;
    }

    public int getHeigh() {
        return heigh;
    }
}
