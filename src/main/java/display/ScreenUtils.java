/*
 * Reads the activity's display metrics and returns the pixel width and height as a Rect anchored
 * at 0,0; the class cannot be instantiated.
 */
package display;

import android.app.Activity;
import android.graphics.Rect;
import android.util.DisplayMetrics;

/**
 * The screen's size in pixels.
 */
public final class ScreenUtils {
    private ScreenUtils() {
    }

    public static Rect getScreenSize(Activity activity) {
        DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
        return new Rect(0, 0, metrics.widthPixels, metrics.heightPixels);
    }
}
