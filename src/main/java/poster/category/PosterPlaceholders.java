package poster.category;

import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;

/**
 * Placeholder shown while a poster thumbnail loads: a soft colour that changes from one position to the next.
 */
public final class PosterPlaceholders {
    private static final int[] COLORS = {0xFFE3E7EE, 0xFFEDE3EE, 0xFFE3EEE6, 0xFFEEEAE3};

    private PosterPlaceholders() {
    }

    public static Drawable forPosition(int position) {
        return new ColorDrawable(COLORS[position % COLORS.length]);
    }
}
