/*
 * Hosts a StickerView inside a constraint layout and keeps it at a width-to-height ratio. The
 * ratio is parsed from the dimensionRatio attribute and defaults to 4:7. Each invalidate,
 * including those caused by size changes, re-applies the ratio through updatePoster and then
 * notifies the SnapPosterListener. After the first layout, a one-shot global layout listener
 * paints a checkerboard behind the poster area and records its size in posterWidth and
 * posterHeight. setPosterRatio only stores a ratio, which takes effect at the next invalidate.
 */
package com.xiaopo.flying.sticker.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;

import com.pelnofen.logomakerapp.R;

import com.xiaopo.flying.sticker.StickerView;

public class CanvasView extends ConstraintLayout {
    public CanvasView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.initView(context, attrs);
    }

    public BitmapDrawable backgroundDrawable;
    public int posterWidth;
    public LinearLayout transparentLayout;
    public Bitmap posterBitmap;
    public SnapPosterListener listener;
    public ConstraintSet posterConstraints;
    public ConstraintLayout posterRoot;
    public int posterHeight;
    public StickerView stickerView;
    public PosterRatio posterRatio;

    // Draws a light checkerboard used as the transparency background
    public static Bitmap createGridBitmap(int width, int height, int squareSizePx) {
        // A zero dimension falls back to 256 pixels, so a bitmap can still be made before layout.
        // Each loop step covers a 2x2 block: with squareSizePx 10 it draws (0,0)-(10,10) and
        // (10,10)-(20,20) in the darker grey and leaves the other two cells light.
        int w = width == 0 ? 256 : width;
        int h = height == 0 ? 256 : height;
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Paint squarePaint = new Paint(Paint.DITHER_FLAG);
        canvas.drawColor(Color.argb(255, 248, 248, 248));
        squarePaint.setColor(Color.argb(255, 216, 216, 216));
        for (int i = 0; i < bitmap.getWidth(); i += squareSizePx * 2)
            for (int j = 0; j < bitmap.getHeight(); j += squareSizePx * 2) {
                canvas.drawRect(i, j, i + squareSizePx, j + squareSizePx, squarePaint);
                canvas.drawRect((i + squareSizePx), j + squareSizePx, i + squareSizePx * 2, j + squareSizePx * 2, squarePaint);
            }
        return bitmap;
    }

    @Override
    public void invalidate() {
        super.invalidate();
        // Every invalidate also runs updatePoster. Calls made while posterRatio is still null,
        // including any from the superclass constructor, do nothing there.
        this.updatePoster();
    }

    @Override
    public void onSizeChanged(int width, int height, int oldWidth, int oldHeight) {
        super.onSizeChanged(width, height, oldWidth, oldHeight);
        this.invalidate();
    }

    public final void initView(Context context, AttributeSet attrs) {
        View view = ViewGroup.inflate(context, R.layout.layout_poster_view, this);
        this.stickerView = view.findViewById(R.id.stickerView);
        this.posterRoot = view.findViewById(R.id.rootView);
        this.transparentLayout = view.findViewById(R.id.layout_transparent);
        this.posterConstraints = new ConstraintSet();
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.CanvasView, 0, 0);
        if (typedArray != null) {
            String ratioStr = typedArray.getString(R.styleable.CanvasView_dimensionRatio);
            if (ratioStr != null && !ratioStr.isEmpty()) {
                // A value such as "16:9" becomes PosterRatio(16, 9). Text without a colon throws
                // at parts[1], and a non-numeric part throws from Integer.valueOf.
                String[] parts = ratioStr.split(":");
                this.posterRatio = new PosterRatio(Integer.valueOf(parts[0]), Integer.valueOf(parts[1]));
            } else {
                String[] parts = "4:7".split(":");
                this.posterRatio = new PosterRatio(Integer.valueOf(parts[0]), Integer.valueOf(parts[1]));
            }
            // Applies the parsed ratio to stickerView at once, before the layout listener below is
            // attached.
            this.invalidate();
            typedArray.recycle();
        }
        this.transparentLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Runs after the first layout, so transparentLayout has a real size for the
                // checkerboard. The listener then removes itself, so later size changes keep the
                // first bitmap and the first recorded size.
                applyBackground();
                posterWidth = transparentLayout.getWidth();
                posterHeight = transparentLayout.getHeight();
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                    transparentLayout.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                } else {
                    transparentLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }
            }
        });
    }

    public final void applyBackground() {
        // The background is built only once; a non-null drawable is left as it is.
        if (backgroundDrawable == null) {
            if (posterBitmap != null) {
                posterBitmap.recycle();
            }
            int dpBackgroundCellSize = 10;
            // 10 dp converted to pixels: at density 3.0 each square is 30 px.
            float pixelBackgroundCellSize = dpBackgroundCellSize * getResources().getDisplayMetrics().density;
            posterBitmap = createGridBitmap(this.transparentLayout.getWidth(), this.transparentLayout.getHeight(),
                    (int) pixelBackgroundCellSize);
            backgroundDrawable = new BitmapDrawable(getResources(), posterBitmap);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                transparentLayout.setBackground(backgroundDrawable);
            } else {
                transparentLayout.setBackgroundDrawable(backgroundDrawable);
            }
        }
    }

    public final void updatePoster() {
        if (this.posterRatio != null) {
            final String ratioStr = this.posterRatio.toRatioString();
            // Cloning the current constraints first keeps the layout's other constraints, so only
            // the ratio changes.
            this.posterConstraints.clone(this.posterRoot);
            this.posterConstraints.setDimensionRatio(R.id.stickerView, ratioStr);
            this.posterConstraints.applyTo(this.posterRoot);
            // Once a ratio is set, every invalidate reaches this call; the constructor's own
            // invalidate runs before any listener can be set.
            if (listener != null) {
                listener.onSnapPoster();
            }
        }
    }

    public PosterRatio getPosterRatio() {
        return this.posterRatio;
    }

    public void setOnSnapPosterListener(SnapPosterListener listener) {
        this.listener = listener;
    }

    public StickerView getStickerView() {
        return this.stickerView;
    }

    public LinearLayout getLinearLayout() {
        return this.transparentLayout;
    }

    /**
     * Stores the ratio without invalidating, and returns this so calls can be chained.
     */
    public CanvasView setPosterRatio(PosterRatio ratio) {
        this.posterRatio = ratio;
        return this;
    }

    public interface SnapPosterListener {
        void onSnapPoster();
    }
}
