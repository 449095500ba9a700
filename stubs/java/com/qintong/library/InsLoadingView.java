/* Stand-in for InsLoadingView (com.qintong.library), which no registry here serves: a plain spinner. */
package com.qintong.library;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/**
 * Stand-in for the InsLoadingView library (com.qintong.library), which no registry here serves:
 * a plain indeterminate spinner in its place. The app only shows and hides it.
 */
public class InsLoadingView extends ProgressBar {
    public InsLoadingView(Context context) {
        super(context);
    }

    public InsLoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
