/*
 * Keeps a width and height as floats and joins them with a colon, so an int pair such as 16, 9
 * prints as 16.0:9.0.
 */
package com.xiaopo.flying.sticker.widget;

/** A poster's width:height ratio, in the form ConstraintSet.setDimensionRatio takes. */
public class PosterRatio {
    private final float width;
    private final float height;

    public PosterRatio(float width, float height) {
        this.width = width;
        this.height = height;
    }

    public PosterRatio(int width, int height) {
        this((float) width, (float) height);
    }

    public String toRatioString() {
        return width + ":" + height;
    }
}
