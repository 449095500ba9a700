package utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import androidx.appcompat.widget.Toolbar;

import com.google.gson.Gson;
import com.pelnofen.logomakerapp.R;

import remote.AdConfig;

/**
 * App-wide helpers for the screens: network state, the ad settings, toolbar style, drawable to
 * bitmap.
 */
public final class ActivityUtils {
    /** The folder, under AppStorage.getFolderPath, that bundled backgrounds are cached in. */
    public static final String STORAGE_DIR = "LogoMaker";

    /** The editor's background overlays, drawables os1..os6 (EditingActivity looks them up by name). */
    public static final int[] overlays = {R.drawable.os1, R.drawable.os2, R.drawable.os3, R.drawable.os4,
            R.drawable.os5, R.drawable.os6};

    /** The remote ad settings; null until a config is fetched, and then no ad is loaded or shown. */
    public static AdConfig adConfig;

    /** The landscape editor's ad settings (model.Advertise); null = no interstitial is loaded. */
    public static com.pelnofen.logomakerapp.model.Advertise advertise;

    private ActivityUtils() {
    }

    public static boolean isNetworkConnected(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /** Draws the drawable over a width x height ARGB bitmap. */
    public static Bitmap drawableToBitmap(Drawable drawable, int width, int height) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        drawable.setBounds(0, 0, width, height);
        drawable.draw(new Canvas(bitmap));
        return bitmap;
    }

    /** White title and Up arrow on the toolbar the activity has set as its action bar. */
    public static void styleToolbar(Toolbar toolbar, Activity activity) {
        toolbar.setTitleTextColor(Color.WHITE);
        Drawable navigationIcon = toolbar.getNavigationIcon();
        if (navigationIcon != null) {
            navigationIcon.mutate().setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_IN);
        }
    }

    /** Ads need a remote config and a network (the editor's interstitial). */
    public static boolean canShowAds(Context context) {
        return adConfig != null && isNetworkConnected(context);
    }

    public static String getInterstitialAdUnitId() {
        return adConfig == null ? "" : adConfig.getInterstitialId();
    }

    /**
     * A copy of a sticker's record, for the editors' undo snapshots: StickerView rewrites a record
     * on every move of its sticker, and a sticker rebuilt from a snapshot must not change it.
     */
    @SuppressWarnings("unchecked")
    public static <T> T copyOf(T record) {
        Gson gson = new Gson();
        return (T) gson.fromJson(gson.toJson(record), record.getClass());
    }

    /** Writes the bitmap as a PNG into FileStorage.getDir (saved designs, picked and masked images); its path, or null if it failed. */
    public static String saveBitmapToFile(Context context, Bitmap bitmap) {
        java.io.File file = new java.io.File(FileStorage.getDir(context), "logo_" + System.currentTimeMillis() + ".png");
        try (java.io.FileOutputStream out = new java.io.FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            return file.getAbsolutePath();
        } catch (java.io.IOException e) {
            return null;
        }
    }

    // The editor's panel animations.
    public static Animation loadExpandAnimation(Context context) {
        return AnimationUtils.loadAnimation(context, android.R.anim.fade_in);
    }

    public static Animation loadCollapseAnimation(Context context) {
        return AnimationUtils.loadAnimation(context, android.R.anim.fade_in);
    }

    public static Animation loadFadeInAnimation(Context context) {
        return AnimationUtils.loadAnimation(context, android.R.anim.fade_in);
    }

    public static Animation loadFadeOutAnimation(Context context) {
        return AnimationUtils.loadAnimation(context, android.R.anim.fade_out);
    }
}
