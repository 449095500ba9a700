package com.pelnofen.logomakerapp;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.pelnofen.logomakerapp.activity.homeactivity.HomeActivity;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start (README): opens the launcher activity under Robolectric and writes target/home.png.
 * Not a test; surefire runs it only when named with -Dtest=Launch.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launch {
    @Test
    public void start() throws Exception {
        backend.BackendStub.start();
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().visible().get();
        View root = home.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/home.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
