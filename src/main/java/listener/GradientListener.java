package listener;

import android.graphics.drawable.GradientDrawable;

/**
 * Receives the gradient chosen in GradientFragment.
 */
public interface GradientListener {
    /**
     * firstColor and secondColor are "#RRGGBB", orientationName is orientation.name(); gradientType is
     * "LINEAR" or "RADIAL"; radiusPercent is the radial radius in percent of the shorter side.
     */
    void onGradientChosen(String firstColor, String secondColor, String orientationName, GradientDrawable.Orientation orientation, int[] colors, String gradientType, int radiusPercent, String ratio);
}
