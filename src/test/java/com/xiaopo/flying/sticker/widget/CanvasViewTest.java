/*
 * Checks that a CanvasView built with no attribute set holds a StickerView and defaults to a 4:7
 * poster ratio. It also checks that setting a new ratio and then invalidating notifies the
 * snap-poster listener exactly once.
 */
package com.xiaopo.flying.sticker.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CanvasViewTest {
    @Test
    public void withoutARatioAttributeThePosterTakesFourBySeven() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        CanvasView canvas = new CanvasView(activity, null);
        assertNotNull(canvas.getStickerView());
        assertEquals("4.0:7.0", canvas.getPosterRatio().toRatioString());

        // A one-element array lets the lambda count calls, because the locals it captures must be
        // effectively final.
        int[] snaps = {0};
        canvas.setOnSnapPosterListener(() -> snaps[0]++);
        canvas.setPosterRatio(new PosterRatio(1, 1)).invalidate();
        assertEquals(1, snaps[0]);
    }
}
