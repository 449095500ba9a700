package com.pelnofen.logomakerapp.activity.stickeractivity;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Sets the span count from the space available divided by columnWidth, so the number of columns
 * follows the RecyclerView's current size.
 */
public class GridAutofitLayoutManager extends GridLayoutManager {
    public int columnWidth;
    public boolean columnWidthChanged;
    public int lastWidth;
    public int lastHeight;

    protected GridAutofitLayoutManager() {
        super(null, 1);
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        int width = getWidth();
        int height = getHeight();
        // Recompute the span count only when the column width changed or the size differs from the last layout
        if (!(columnWidth <= 0 || width <= 0 || height <= 0 || !(columnWidthChanged || lastWidth != width || lastHeight != height))) {
            int totalSpace;
            // In the vertical orientation columns run across the width; otherwise the height is
            // divided.
            if (getOrientation() == RecyclerView.VERTICAL) {
                totalSpace = (width - getPaddingRight()) - getPaddingLeft();
            } else {
                totalSpace = (height - getPaddingTop()) - getPaddingBottom();
            }
            // For example, 1080 px of space and columnWidth 300 gives 3 spans. A space narrower
            // than one column still gives 1, never 0.
            setSpanCount(Math.max(1, totalSpace / columnWidth));
            columnWidthChanged = false;
        }
        // Stored on every pass, including skipped ones, so the next layout is compared with this
        // one.
        lastWidth = width;
        lastHeight = height;
        super.onLayoutChildren(recycler, state);
    }
}
