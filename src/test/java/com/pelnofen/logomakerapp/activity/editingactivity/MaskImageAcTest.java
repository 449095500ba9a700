/*
 * Checks the masking screen end to end: a photo URI, a mask file path and a 40 by 40 target size
 * go in through the launch intent, and a click on its button must finish with a result path to a
 * PNG. In that PNG, pixels under opaque mask areas take the photo and pixels under transparent
 * areas stay transparent. A second case checks that a photo that cannot be read closes the screen
 * with a canceled result. Helpers write small bitmaps to the cache directory as PNG files so the
 * screen reads real files.
 */
package com.pelnofen.logomakerapp.activity.editingactivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;

import com.pelnofen.logomakerapp.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MaskImageAcTest {
    /**
     * Writes the bitmap as a PNG, which keeps the alpha channel the mask depends on, and returns
     * the file. A name reused in a later test overwrites the earlier file.
     */
    private static File png(String name, Bitmap bitmap) throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    private static MaskImageAc start(Uri photo, File mask) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MaskImageAc.class)
                .setData(photo).putExtra("str_image", mask.getPath())
                .putExtra("width", 40).putExtra("height", 40);
        // setup() drives the activity through create, start and resume, so any loading done at
        // startup has already run when this returns.
        return Robolectric.buildActivity(MaskImageAc.class, intent).setup().get();
    }

    @Test
    public void writesThePhotoInsideTheMaskAndTransparencyOutside() throws Exception {
        // Photo: blue top half, red bottom half. Mask: opaque left half, transparent right half.
        Bitmap photo = Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.RED);
        // The 200 blue pixels with stride 20 cover columns 0 to 19 of rows 0 to 9, the top half,
        // over the red fill.
        photo.setPixels(blue(200), 0, 20, 0, 0, 20, 10);
        Bitmap mask = Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888);
        // The 400 pixels fill the whole 20 by 20 mask.
        mask.setPixels(blackLeftHalf(), 0, 20, 0, 0, 20, 20);
        MaskImageAc activity = start(Uri.fromFile(png("photo.png", photo)), png("mask.png", mask));

        activity.findViewById(R.id.btn).performClick();

        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        // The result extra "str" holds the file path of the written image.
        Bitmap out = BitmapFactory.decodeFile(
                shadowOf(activity).getResultIntent().getStringExtra("str"));
        assertEquals(40, out.getWidth());
        assertEquals(40, out.getHeight());
        // The 20 by 20 inputs are scaled to 40 by 40, so the photo's border moves from row 10 to
        // row 20 and the mask's from column 10 to column 20. Points at 8 and 32 sit well inside
        // each quadrant: (8,8) is blue top-left and (8,32) is red bottom-left.
        assertEquals(Color.BLUE, out.getPixel(8, 8));
        assertEquals(Color.RED, out.getPixel(8, 32));
        // Both right-hand points fall where the mask is transparent, so only alpha is checked.
        assertEquals(0, Color.alpha(out.getPixel(32, 8)));
        assertEquals(0, Color.alpha(out.getPixel(32, 32)));
    }

    @Test
    public void anUnreadablePhotoClosesTheScreenWithoutAResult() throws Exception {
        File mask = png("mask.png", Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888));
        // The photo path does not exist, so the activity is already finishing after setup, with no
        // click needed.
        MaskImageAc activity = start(Uri.fromFile(new File("/nonexistent/photo.png")), mask);
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
    }

    private static int[] blue(int n) {
        int[] pixels = new int[n];
        java.util.Arrays.fill(pixels, Color.BLUE);
        return pixels;
    }

    private static int[] blackLeftHalf() {
        int[] pixels = new int[400];
        for (int i = 0; i < 400; i++) {
            // i % 20 is the column, so columns 0 to 9 are opaque black and columns 10 to 19 are
            // transparent.
            pixels[i] = i % 20 < 10 ? Color.BLACK : Color.TRANSPARENT;
        }
        return pixels;
    }
}
