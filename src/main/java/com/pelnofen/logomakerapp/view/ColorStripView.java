/*
 * Builds one square swatch view per colour in a horizontal row inside the scroll view. Tapping a
 * swatch reports its colour to the single listener, if one is set.
 */
package com.pelnofen.logomakerapp.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

/**
 * A horizontal strip of colour swatches; tapping one reports its colour.
 */
public class ColorStripView extends HorizontalScrollView {
    /**
     * The scroll view's only direct child, since a HorizontalScrollView holds just one.
     */
    private final LinearLayout row;
    private OnColorChangedListener listener;

    public ColorStripView(Context context, AttributeSet attrs) {
        super(context, attrs);
        row = new LinearLayout(context);
        addView(row);
    }

    public void setColors(int[] colors) {
        // Clearing first lets a later call replace the palette instead of appending to it.
        row.removeAllViews();
        // 36dp converted to pixels; at density 2.0 a swatch is 72px with 12px margins on each
        // side.
        int size = (int) (36 * getResources().getDisplayMetrics().density);
        for (int color : colors) {
            View swatch = new View(getContext());
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, size);
            params.setMargins(size / 6, size / 6, size / 6, size / 6);
            swatch.setBackgroundColor(color);
            // Each lambda captures its own loop colour.
            swatch.setOnClickListener(v -> {
                if (listener != null) {
                    listener.onColorChanged(color);
                }
            });
            row.addView(swatch, params);
        }
    }

    public void setOnColorChangedListener(OnColorChangedListener listener) {
        this.listener = listener;
    }

    public interface OnColorChangedListener {
        void onColorChanged(int color);
    }
}
