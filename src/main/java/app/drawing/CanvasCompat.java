/*
 * Holds a callback interface for drawing onto a Canvas and a helper that saves an alpha layer with
 * the saveLayerAlpha overload suited to the running API level.
 */
package app.drawing;

import android.graphics.Canvas;
import android.os.Build;

public class CanvasCompat {
    public interface CanvasDrawable {
        void draw(Canvas canvas);
    }


    public static int saveLayerAlphaCompat(Canvas canvas, float l, float t, float r, float b, int alpha) {

        // The test is strictly greater than, so API 21 itself still takes the overload with
        // explicit flags.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) {
            return canvas.saveLayerAlpha(l, t, r, b, alpha);
        } else return canvas.saveLayerAlpha(l, t, r, b, alpha, Canvas.ALL_SAVE_FLAG); // older platforms take explicit save flags

    }

}
