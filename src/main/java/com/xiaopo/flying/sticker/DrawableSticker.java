/*
 * Wraps a Drawable as a Sticker with a fixed width and height, taken from the drawable's intrinsic
 * size unless given. It draws the drawable at the canvas origin with the sticker's own alpha. It
 * also holds a colour and an ElementInfo record, neither of which draw uses.
 */
package com.xiaopo.flying.sticker;

import android.graphics.Canvas;
import android.graphics.drawable.Drawable;

/** An image sticker: a drawable drawn at its own size, or at the size it was given. */
public class DrawableSticker extends Sticker {
    private Drawable drawable;
    private final int width;
    private final int height;
    private int alpha = 255;
    private int color;
    /**
     * Starts as an empty record, so getElementInfo returns null only if setElementInfo was given
     * null.
     */
    private ElementInfo elementInfo = new ElementInfo();

    public DrawableSticker(Drawable drawable) {
        // Size is fixed here; a drawable passed to setDrawable later is still drawn at this size.
        this(drawable, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
    }

    public DrawableSticker(Drawable drawable, int width, int height) {
        this.drawable = drawable;
        this.width = width;
        this.height = height;
    }

    @Override
    public void draw(Canvas canvas) {
        // Set on every draw, so a drawable swapped in with setDrawable still takes this sticker's
        // size and alpha.
        drawable.setBounds(0, 0, width, height);
        drawable.setAlpha(alpha);
        drawable.draw(canvas);
    }

    @Override
    public int getWidth() {
        return width;
    }

    @Override
    public int getHeight() {
        return height;
    }

    @Override
    public void setAlpha(int alpha) {
        this.alpha = alpha;
    }

    @Override
    public int getAlpha() {
        return alpha;
    }

    @Override
    public Drawable getDrawable() {
        return drawable;
    }

    public void setDrawable(Drawable drawable) {
        this.drawable = drawable;
    }

    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public ElementInfo getElementInfo() {
        return elementInfo;
    }

    public void setElementInfo(ElementInfo elementInfo) {
        this.elementInfo = elementInfo;
    }
}
