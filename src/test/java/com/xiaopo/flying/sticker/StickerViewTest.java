/*
 * Robolectric tests that drive a 200 by 200 StickerView with touch gestures and check selection,
 * dragging, locking, ordering by index, text sticker sizing and saved bitmaps. setUp builds a
 * fresh, laid-out view for each test and installs a listener that appends one word per callback to
 * calls. Each test can then assert both the view's state and the exact order of listener events.
 * The touch helper and the square factory are shared by all the tests. The tests that measure text
 * or read pixels switch Robolectric to native graphics.
 */
package com.xiaopo.flying.sticker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PointF;
import android.graphics.drawable.ColorDrawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class StickerViewTest {
    private Activity activity;
    private StickerView view;
    /**
     * Callback names in the order they fired. JUnit creates a new test instance per test method,
     * so each test starts with an empty list.
     */
    private final List<String> calls = new ArrayList<>();

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        view = new StickerView(activity);
        // Measuring and laying out at exactly 200 by 200 gives the view a real size. The taps in
        // the tests, such as the corner tap at (190, 10), are placed within that area.
        view.measure(View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 200, 200);
        view.setOnStickerOperationListener(new StickerView.OnStickerOperationListener() {
            public void onStickerDeleted(Sticker s) { calls.add("deleted"); }
            public void onStickerAdded(Sticker s) { calls.add("added"); }
            public void onStickerDragFinished(Sticker s) { calls.add("dragged"); }
            public void onStickerClicked(Sticker s) { calls.add("clicked"); }
            public void onStickerZoomFinished(Sticker s) { calls.add("zoomed"); }
            public void onStickerTouchedDown(Sticker s) { calls.add("down"); }
            public void onStickerTouchedOutside() { calls.add("outside"); }
            public void onStickerReplaced(Sticker s) { calls.add("replaced"); }
            public void onStickerDoubleTapped(Sticker s) { calls.add("double"); }
            public void onStickerFlipped(Sticker s) { calls.add("flipped"); }
        });
    }

    /**
     * Sends DOWN, an optional MOVE, then UP, all sharing one down time, so the view receives them
     * as a single gesture. The MOVE and UP follow at 10 and 20 ms.
     */
    private void touch(float x0, float y0, float x1, float y1) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x0, y0, 0));
        // When start and end coincide, no MOVE is sent and the gesture is a plain tap.
        if (x1 != x0 || y1 != y0) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, x1, y1, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, x1, y1, 0));
    }

    /**
     * A 40 by 40 blue square. The rendering test looks for this blue in the saved bitmap.
     */
    private DrawableSticker square() {
        return new DrawableSticker(new ColorDrawable(Color.BLUE), 40, 40);
    }

    @Test
    public void stickersAreAddedTappedMovedAndRemoved() {
        DrawableSticker a = square();
        DrawableSticker b = square();
        // Sticker a covers 10 to 50 on both axes and b covers 120 to 160. The later taps at (30,
        // 30) and (140, 140) aim inside these squares.
        view.addSticker(a, 3, 200, 200, 10, 10, 1f, 0f, false);
        view.addSticker(b, 4, 200, 200, 120, 120, 1f, 0f, false);
        assertEquals(2, view.getStickers().size());
        // Adding stickers alone leaves none selected.
        assertNull(view.getCurrentSticker());

        touch(140, 140, 140, 140);
        assertSame(b, view.getCurrentSticker());
        touch(30, 30, 30, 30);
        assertSame(a, view.getCurrentSticker());

        // Dragging from (30, 30) to (90, 60) moves a by (60, 30). Its centre goes from (30, 30) to
        // (90, 60), while the element info's x and y go from (10, 10) to (70, 40), so those track
        // the top-left corner.
        touch(30, 30, 90, 60);
        PointF c = a.getMappedCenterPoint();
        assertEquals(90f, c.x, 0.01f);
        assertEquals(60f, c.y, 0.01f);
        assertEquals(70f, a.getElementInfo().getX(), 0.01f);
        assertEquals(40f, a.getElementInfo().getY(), 0.01f);

        // The point (190, 10) lies in neither square, so the tap reports outside and clears the
        // selection.
        touch(190, 10, 190, 10);
        assertNull(view.getCurrentSticker());

        assertTrue(view.remove(a));
        assertEquals(1, view.getStickers().size());
        assertSame(b, view.getStickers().get(0));
        // Each tap on a sticker reports down then clicked, while the drag reports down then
        // dragged with no click. The outside tap and the removal add one event each.
        assertEquals(List.of("added", "added", "down", "clicked", "down", "clicked", "down", "dragged",
                "outside", "deleted"), calls);
    }

    @Test
    public void secondTapOnTheSameStickerIsADoubleTap() {
        view.addSticker(square(), 0, 200, 200, 0, 0, 1f, 0f, true);
        touch(100, 100, 100, 100);
        touch(100, 100, 100, 100);
        // Two separate tap gestures on the same point must produce a double-tap callback. Only its
        // presence is checked, not the other events.
        assertTrue(calls.contains("double"));
    }

    @Test
    public void lockStopsTouchChanges() {
        DrawableSticker a = square();
        view.addSticker(a, 0, 200, 200, 10, 10, 1f, 0f, false);
        view.setLocked(true);
        // While the view is locked, a drag across a's square neither selects nor moves it. Its
        // centre stays at x 30, and only the add event is recorded.
        touch(30, 30, 150, 150);
        assertNull(view.getCurrentSticker());
        assertEquals(30f, a.getMappedCenterPoint().x, 0.01f);
        assertEquals(List.of("added"), calls);
    }

    @Test
    public void undoRebuildRestoresOrderByIndex() {
        DrawableSticker a = square();
        DrawableSticker b = square();
        // Stickers are added out of order, index 5 before index 1. updateStickers must put index 1
        // first.
        view.add(b, 5);
        view.add(a, 1);
        view.updateStickers();
        assertSame(a, view.getStickers().get(0));
        // With only two stickers in the list, removeByIndex(5) can only succeed by matching the
        // sticker's index, not a list position.
        assertTrue(view.removeByIndex(5));
        assertEquals(List.of(a), view.getStickers());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void textStickerSizeFollowsItsTextAndSize() {
        TextSticker t = new TextSticker(activity);
        t.setTextSize(40f);
        t.setText("Hi");
        // After this first refresh, setText alone must update the size, since the widths and
        // height below are read without another refresh.
        int shortWidth = t.refresh().getWidth();
        t.setText("Hi there, poster");
        int longWidth = t.getWidth();
        int smallHeight = t.getHeight();
        // Doubling the size from 40 to 80 must make the same text both wider and taller.
        t.setTextSize(80f);
        assertTrue(longWidth > shortWidth);
        assertTrue(t.getWidth() > longWidth);
        assertTrue(t.getHeight() > smallHeight);
        t.setText("Hi there,\nposter");
        // The bound uses integer division, so a one-line height of 47 gives a bound of 70. A
        // two-line text at size 80 must exceed it.
        assertTrue(t.getHeight() > smallHeight * 3 / 2);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void renderedBackgroundIsClippedToItsShapeAndLeftOutAtZeroOpacity() {
        view.setBackgroundStyle(BackgroundStyle.COLOR);
        view.setBgColor(Color.RED);
        view.setBgShape(BackgroundShape.CIRCLE);
        // A red circle background at full opacity: the centre (100, 100) is pure red. The corner
        // point (3, 3) lies outside the circle inscribed in 200 by 200, so it stays fully
        // transparent.
        Bitmap withBg = view.saveTransparent(255);
        assertEquals(Color.RED, withBg.getPixel(100, 100));
        assertEquals(0, Color.alpha(withBg.getPixel(3, 3)));

        view.addSticker(square(), 0, 200, 200, 0, 0, 1f, 0f, false);
        // An opacity of 0 leaves the background out, so the centre is transparent. Point (20, 20),
        // inside the square placed at (0, 0), shows the sticker's blue.
        Bitmap without = view.saveTransparent(0);
        assertEquals(0, Color.alpha(without.getPixel(100, 100)));
        assertEquals(Color.BLUE, without.getPixel(20, 20));
    }
}
