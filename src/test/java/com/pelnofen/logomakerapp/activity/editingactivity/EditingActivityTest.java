package com.pelnofen.logomakerapp.activity.editingactivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;

import com.pelnofen.logomakerapp.R;
import com.xiaopo.flying.sticker.StickerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EditingActivityTest {
    private EditingActivity activity;
    private StickerView canvas;

    private void start(Intent intent) {
        intent.setClass(RuntimeEnvironment.getApplication(), EditingActivity.class);
        activity = Robolectric.buildActivity(EditingActivity.class, intent).setup().get();
        canvas = activity.findViewById(R.id.mainRel);
        idle();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            idle();
            Thread.sleep(20);
        }
        assertTrue(condition.getAsBoolean());
    }

    private static Intent userFrame(String hex, String profile) {
        return new Intent().putExtra("loadUserFrame", true).putExtra("ratio", "1:1")
                .putExtra("saveSize", "200:200").putExtra("profile", profile).putExtra("hex", hex);
    }

    @Test
    public void e2_opensOnAPickedColour() throws Exception {
        start(userFrame("#ff0000", ""));
        waitFor(() -> canvas.getWidth() > 0);
        Bitmap shot = canvas.createBitmap();
        assertEquals(Color.RED, shot.getPixel(shot.getWidth() / 2, shot.getHeight() / 2));
    }
}
