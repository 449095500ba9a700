/*
 * Mounts each landscape tool fragment in a Host activity whose listener methods append the
 * method's subject and argument to calls. The tests then operate the panel's controls and compare
 * calls with the expected sequence. show attaches the fragment and lays the window out at 1280 by
 * 720 so that lists and colour strips have children. click idles the main looper after each press,
 * so posted work runs before the next control is used. A final test drives BottomToolViewLandscap
 * directly, with Host as its listener.
 */
package fragment.tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.graphics.Typeface;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.pelnofen.logomakerapp.R;
import com.pelnofen.logomakerapp.view.BottomToolViewLandscap;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import app.attrs.ToolType;

/** The landscape editor's tool panels and tool bar tell their host the method named for each control. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LandscapeToolsTest {
    private Host host;

    @Before
    public void setUp() {
        host = Robolectric.buildActivity(Host.class).setup().get();
    }

    @Test
    public void textToolControlsCallTheirListenerMethods() {
        show(TextToolFragment.newInstance(2));
        // The font list is the first child of tool_frame, and its first item is tapped. The
        // expected record names Poppins-Regular.ttf.
        View font = ((RecyclerView) ((ViewGroup) host.findViewById(R.id.tool_frame)).getChildAt(0)).getChildAt(0);
        font.performClick();
        click(R.id.btn_edit);
        click(R.id.btn_copy);
        View left = host.findViewById(R.id.btn_left);
        // A DOWN and UP on btn_left with no time between them is a short press. It yields
        // onTextAction(7) followed by onNudgeFinished.
        left.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, 1, 1, 0));
        left.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 1, 1, 0));
        click(R.id.tab_align);
        click(R.id.btn_align_center);
        click(R.id.tab_style);
        // Bold then italic give style 1 then style 3. Italic is therefore combined with the bold
        // already set rather than replacing it.
        click(R.id.chk_bold);
        click(R.id.chk_italic);
        click(R.id.tab_shadow);
        click(R.id.chk_shadow);
        seek(R.id.seek_shadow_radius, 5);
        click(R.id.tab_spacing);
        seek(R.id.seek_letter_spacing, 50);
        seek(R.id.seek_line_spacing, 10);
        click(R.id.tab_background);
        // btn_no_background sends 0. Swatch 2 in this tab then sends -65536, which is opaque red
        // as a signed int, through both background methods.
        click(R.id.btn_no_background);
        swatch(2);
        click(R.id.tab_color);
        // In the colour tab, swatch 1 sends -16777216, which is opaque black as a signed int.
        swatch(1);
        click(R.id.tab_opacity);
        seek(R.id.seek_opacity, 100);
        click(R.id.tab_rotation);
        // The rotation arrives as the float 90.0, while opacity arrives as an int.
        seek(R.id.seek_rotation, 90);
        assertEquals(List.of("font Poppins-Regular.ttf", "text 1", "text 2", "text 7", "nudged", "align 2", "style 1",
                "style 3", "shadow 1", "radius 5", "letter 50.0", "line 10.0", "background 0", "background -65536",
                "backgroundColor -65536", "textColor -16777216", "opacity 100", "rotation 90.0"), host.calls);
    }

    @Test
    public void artToolControlsCallTheirListenerMethods() {
        ArtToolFragment art = ArtToolFragment.newInstance(1);
        // isReady is false before the fragment is shown and true once it has been attached and
        // laid out.
        assertFalse(art.isReady());
        show(art);
        assertTrue(art.isReady());
        // The art panel hides btn_edit. Its copy button still reports onTextAction(2), and swatch
        // 0 sends -1, which is opaque white.
        assertEquals(View.GONE, host.findViewById(R.id.btn_edit).getVisibility());
        swatch(0);
        click(R.id.btn_replace);
        click(R.id.chk_lock);
        click(R.id.btn_copy);
        assertEquals(List.of("stickerColor -1", "image", "lock true", "text 2"), host.calls);
    }

    @Test
    public void toolBarTellsTheToolTappedOnce() {
        BottomToolViewLandscap bar = new BottomToolViewLandscap(host, null);
        bar.setDesignToolViewListener(host);
        assertEquals("Art", bar.artView.getTitleItem());
        // Art is tapped twice but reported once, so a tap on the tool that is already current is
        // not reported again. The last tool tapped, save, becomes current.
        bar.artView.performClick();
        bar.artView.performClick();
        bar.textView.performClick();
        bar.backgroundView.performClick();
        bar.effectView.performClick();
        bar.saveView.performClick();
        assertEquals(ToolType.SAVE, bar.getCurrentTool());
        assertEquals(List.of("sticker", "addText", "background", "effect", "save"), host.calls);
    }

    private void show(Fragment fragment) {
        // commitNow followed by idling creates the fragment's views and runs their posted work.
        // The explicit measure and layout then give lists and strips their children at landscape
        // size.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        shadowOf(Looper.getMainLooper()).idle();
        View root = host.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1280, 720);
    }

    private void click(int id) {
        host.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Setting progress from code must still reach the panel's listeners, since the expected calls
     * include these seek values.
     */
    private void seek(int id, int progress) {
        ((SeekBar) host.findViewById(id)).setProgress(progress);
    }

    private void swatch(int index) {
        // The strip's first child is a row of swatches, and index picks a swatch within that row.
        ViewGroup row = (ViewGroup) ((ViewGroup) host.findViewById(R.id.color_strip)).getChildAt(0);
        row.getChildAt(index).performClick();
    }

    /**
     * Implements every listener the panels and tool bar use. Each method records its subject and
     * argument in calls, in the order the calls arrive.
     */
    public static class Host extends FragmentActivity implements TextToolFragment.Listener, ArtToolFragment.Listener,
            FontListFragment.Listener, ColorListFragment.Listener, AlignmentFragment.Listener, SpacingFragment.Listener,
            TextStyleFragment.Listener, ShadowFragment.Listener, BackgroundColorFragment.Listener,
            OpacityFragment.Listener, RotationFragment.Listener, BottomToolViewLandscap.DesignToolViewListener {
        final List<String> calls = new ArrayList<>();

        public void onTextAction(int code) { calls.add("text " + code); }
        public void onNudgeFinished() { calls.add("nudged"); }
        public void onImageClicked() { calls.add("image"); }
        public void onLockChanged(boolean isLocked) { calls.add("lock " + isLocked); }
        public void onFontChanged(String fontName, Typeface typeface) { calls.add("font " + fontName); }
        public void onTextColorChanged(int color) { calls.add("textColor " + color); }
        public void onStickerColorChanged(int color) { calls.add("stickerColor " + color); }
        public void onAlignmentChanged(int alignment) { calls.add("align " + alignment); }
        public void onLetterSpacingChanged(float spacing) { calls.add("letter " + spacing); }
        public void onLineSpacingChanged(float spacing) { calls.add("line " + spacing); }
        public void onTextStyleChanged(int style) { calls.add("style " + style); }
        public void onTextShadowChanged(int isShadowEnabled) { calls.add("shadow " + isShadowEnabled); }
        public void onShadowRadiusChanged(int radius) { calls.add("radius " + radius); }
        public void onTextBackgroundChanged(int color) { calls.add("background " + color); }
        public void onTextBackgroundColorChanged(int color) { calls.add("backgroundColor " + color); }
        public void onOpacityChanged(int opacity) { calls.add("opacity " + opacity); }
        public void onRotationChanged(float degrees) { calls.add("rotation " + degrees); }
        public void onAngleChanged(int angle) { calls.add("angle " + angle); }
        public void onStickerClicked() { calls.add("sticker"); }
        public void onSaveClicked() { calls.add("save"); }
        public void onBackgroundClicked() { calls.add("background"); }
        public void onAddTextClicked() { calls.add("addText"); }
        public void onEffectClicked() { calls.add("effect"); }
    }
}
