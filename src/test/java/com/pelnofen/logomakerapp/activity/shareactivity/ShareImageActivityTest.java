/*
 * Checks the share screen. It is launched with an image URI and a "way" extra, which becomes the
 * screen title. Its share button must start a chooser wrapping an ACTION_SEND of type image/png. A
 * file URI must reach the chooser as a content URI under the app's provider authority, while a
 * content URI passes through unchanged. The Up item must close the screen.
 */
package com.pelnofen.logomakerapp.activity.shareactivity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;

import com.pelnofen.logomakerapp.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class ShareImageActivityTest {
    private static ShareImageActivity start(Uri uri) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShareImageActivity.class)
                .setData(uri).putExtra("way", "Poster");
        return Robolectric.buildActivity(ShareImageActivity.class, intent).setup().get();
    }

    /**
     * Clicks share, takes the activity the screen started, asserts it is a chooser and returns the
     * send intent wrapped inside it.
     */
    private static Intent shared(ShareImageActivity activity) {
        activity.findViewById(R.id.btn_share).performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    }

    @Test
    public void sharesASavedFileThroughTheFileProvider() throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "Photo_1.png");
        // Three known bytes let the test prove, by reading them back through the content resolver,
        // that the content URI maps to this same file.
        Files.write(file.toPath(), new byte[]{1, 2, 3});
        ShareImageActivity activity = start(Uri.fromFile(file));
        assertEquals("Poster", activity.getTitle().toString());

        Intent send = shared(activity);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/png", send.getType());
        Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", uri.getScheme());
        assertEquals("com.pelnofen.logomakerapp.provider", uri.getAuthority());
        // Opening the stream through the activity's resolver goes through the provider, so this
        // fails if the authority or path mapping does not reach the cache file.
        try (InputStream in = activity.getContentResolver().openInputStream(uri)) {
            assertArrayEquals(new byte[]{1, 2, 3}, in.readAllBytes());
        }
    }

    @Test
    public void sharesAGalleryContentUriAsItIs() {
        // A gallery-style content URI; the sent stream must be equal to it.
        Uri uri = Uri.parse("content://media/external/images/media/7");
        assertEquals(uri, shared(start(uri)).getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void upReturns() {
        ShareImageActivity activity = start(Uri.parse("content://media/external/images/media/7"));
        // android.R.id.home is the Up button in the action bar.
        shadowOf(activity).clickMenuItem(android.R.id.home);
        assertTrue(activity.isFinishing());
    }
}
