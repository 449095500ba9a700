package utils;

import android.view.View;

import androidx.appcompat.app.ActionBar;

/**
 * Small view helpers the screens share.
 */
public final class ViewUtils {
    private ViewUtils() {
    }

    public static void setToolbarTitle(ActionBar actionBar, String title) {
        actionBar.setTitle(title);
    }

    /** Hides the banner-ad container: this build shows no banner ads. */
    public static void hide(View view) {
        view.setVisibility(View.GONE);
    }
}
