package com.xiaopo.flying.sticker;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

/**
 * A sticker on a StickerView: a size, a matrix that places it on the view, and its draw.
 */
public abstract class Sticker {
    private final Matrix matrix = new Matrix();
    private int index;
    private int layerIndex;
    private int opacity = 255;
    private boolean flipped;
    private boolean visible = true;
    private boolean locked;

    public abstract void draw(Canvas canvas);

    public abstract int getWidth();

    public abstract int getHeight();

    public abstract void setAlpha(int alpha);

    public abstract int getAlpha();

    public Drawable getDrawable() {
        return null;
    }

    public Matrix getMatrix() {
        return matrix;
    }

    public void setMatrix(Matrix m) {
        matrix.set(m);
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public int getLayerIndex() {
        return layerIndex;
    }

    public void setLayerIndex(int layerIndex) {
        this.layerIndex = layerIndex;
    }

    public int getOpacity() {
        return opacity;
    }

    public void setOpacity(int opacity) {
        this.opacity = opacity;
        setAlpha(opacity);
    }

    public boolean isFlipped() {
        return flipped;
    }

    public void setFlipped(boolean flipped) {
        this.flipped = flipped;
    }

    public boolean getVisible() {
        return visible;
    }

    /** A locked sticker can be selected but not moved, scaled or rotated by touch. */
    public boolean isLocked() {
        return locked;
    }

    public void setLocked(boolean locked) {
        this.locked = locked;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    /** Draws the sticker through its matrix (and its flip) onto the view's canvas. */
    public void drawOn(Canvas canvas) {
        if (!visible) return;
        canvas.save();
        canvas.concat(matrix);
        if (flipped) {
            canvas.scale(-1f, 1f, getWidth() / 2f, getHeight() / 2f);
        }
        draw(canvas);
        canvas.restore();
    }

    private float matrixValue(int i) {
        float[] v = new float[9];
        matrix.getValues(v);
        return v[i];
    }

    /** Rotation in degrees, -180..180. */
    public float getCurrentAngle() {
        return (float) Math.toDegrees(Math.atan2(matrixValue(Matrix.MSKEW_Y), matrixValue(Matrix.MSCALE_X)));
    }

    public float getCurrentScale() {
        float sx = matrixValue(Matrix.MSCALE_X);
        float ky = matrixValue(Matrix.MSKEW_Y);
        return (float) Math.sqrt(sx * sx + ky * ky);
    }

    /** The sticker's four corners mapped onto the view: x0,y0 (top-left) … x3,y3 (bottom-left). */
    public float[] getMappedCorners() {
        float[] pts = {0, 0, getWidth(), 0, getWidth(), getHeight(), 0, getHeight()};
        matrix.mapPoints(pts);
        return pts;
    }

    public PointF getMappedCenterPoint() {
        float[] pt = {getWidth() / 2f, getHeight() / 2f};
        matrix.mapPoints(pt);
        return new PointF(pt[0], pt[1]);
    }

    public RectF getMappedBound() {
        RectF r = new RectF(0, 0, getWidth(), getHeight());
        matrix.mapRect(r);
        return r;
    }

    /** Whether the view point (x, y) falls on the sticker, rotation included. */
    public boolean contains(float x, float y) {
        Matrix inverse = new Matrix();
        if (!matrix.invert(inverse)) return false;
        float[] pt = {x, y};
        inverse.mapPoints(pt);
        return pt[0] >= 0 && pt[1] >= 0 && pt[0] <= getWidth() && pt[1] <= getHeight();
    }
}
