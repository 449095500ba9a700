/*
 * Drives the landscape editing activity under Robolectric, in an 800 by 480 dp landscape
 * configuration with native graphics. Each test starts the activity with intent extras for a
 * template, a blank frame or a saved design, acts on its views and canvas, and checks stickers,
 * sampled pixels, stack sizes, database rows and started intents. The helpers write solid-colour
 * PNG files, step the main looper with settle so loaded content can arrive, and build clicks,
 * taps, drags and two-finger pinches on the editor's static StickerView. Every test must call a
 * start helper before canvas(), because canvas() reads that static field rather than the activity
 * instance. Database tests write through the DatabaseHandler singleton and then reopen what they
 * wrote.
 */
package com.pelnofen.logomakerapp.activity.editingactivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PointF;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.SeekBar;
import androidx.recyclerview.widget.RecyclerView;

import com.pelnofen.logomakerapp.R;
import com.pelnofen.logomakerapp.activity.backgroundactivity.BGImageActivity;
import com.pelnofen.logomakerapp.activity.shareactivity.ShareImageActivity;
import com.pelnofen.logomakerapp.model.Sticker_info;
import com.pelnofen.logomakerapp.model.Text_info;
import com.xiaopo.flying.sticker.DrawableSticker;
import com.xiaopo.flying.sticker.TextInfo;
import com.xiaopo.flying.sticker.Sticker;
import com.xiaopo.flying.sticker.StickerView;
import com.xiaopo.flying.sticker.TextSticker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;

import app.model.PosterCo;
import database.DatabaseHandler;
import database.Layer;

/** The landscape editor's jobs, from the activity as it is started with its extras. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w800dp-h480dp-land")
public class LandscapeEditorTest {
    /**
     * Replaced on every start call, so a test that starts twice, as the save test does, acts on
     * the second instance.
     */
    private EditingLandscapActivity activity;

    /**
     * Writes a 40 by 40 bitmap filled with one colour to the app's files directory as a PNG at
     * quality 100 and returns the path. Reusing a name overwrites the earlier file. For example,
     * png("st.png", Color.RED) gives a file in which every pixel decodes as red.
     */
    private static String png(String name, int color) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file.getPath();
    }

    /** Runs the main looper (500 ms steps) while the editor's background work finishes. */
    private static void settle(int steps) {
        // Each step advances the main looper's clock by 500 ms and runs the tasks that fall due.
        // It then sleeps 40 ms of real time so work on other threads can post back before the next
        // step. settle(12) therefore covers 6 s of looper time but only about half a second of
        // wall time.
        for (int i = 0; i < steps; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            try {
                Thread.sleep(40);
            } catch (InterruptedException e) {
                // Turning the interrupt into an AssertionError ends the test at once instead of
                // carrying on with the looper only partly settled.
                throw new AssertionError(e);
            }
        }
    }

    private void start(Intent intent) {
        // setClass keeps the caller's extras and only points the intent at the landscape editor.
        intent.setClass(RuntimeEnvironment.getApplication(), EditingLandscapActivity.class);
        // setup() runs create, start, postCreate, resume and visible, so the views exist before
        // the twelve settle steps let loaded content reach the canvas.
        activity = Robolectric.buildActivity(EditingLandscapActivity.class, intent).setup().get();
        settle(12);
    }

    /** A blank frame with a colour background. */
    private void startBlank() {
        // An empty profile with a hex colour gives the colour-only frame. The save test later
        // finds this "#00FF00" stored as svg_color, and it reads back as Color.GREEN.
        start(new Intent().putExtra("loadUserFrame", true).putExtra("ratio", "16:9")
                .putExtra("profile", "").putExtra("hex", "#00FF00"));
    }

    /**
     * Reads the editor's static field, so it reflects whichever activity was started last and is
     * only meaningful after start.
     */
    private static StickerView canvas() {
        return EditingLandscapActivity.stickerView;
    }

    /**
     * Renders the whole canvas to a new bitmap and samples pixel (2, 2), near the top-left corner.
     * The tests compare this value with the background colour they chose.
     */
    private static int centrePixel() {
        Bitmap shot = canvas().createBitmap();
        return shot.getPixel(2, 2);
    }

    /**
     * The two settle steps after the click give dialogs, panels and posted work time to appear
     * before the test reads them.
     */
    private void click(int id) {
        activity.findViewById(id).performClick();
        settle(2);
    }

    /**
     * Opens the text dialog from the text item, types into its field and confirms. The test that
     * follows expects the new text to be the canvas's current sticker.
     */
    private void addText(String text) {
        click(R.id.itemText);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.auto_fit_edit_text)).setText(text);
        dialog.findViewById(R.id.btnAddTextSDialog).performClick();
        settle(4);
    }

    /**
     * Sends a down and an up at the sticker's mapped centre, 10 ms apart and with no move between
     * them, so the position is unchanged. The lock test uses it to select the art again after a
     * drag that must not move it.
     */
    private static void tap(Sticker sticker) {
        float x = sticker.getMappedCenterPoint().x;
        float y = sticker.getMappedCenterPoint().y;
        long t = SystemClock.uptimeMillis();
        canvas().dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        canvas().dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_UP, x, y, 0));
        settle(2);
    }

    /**
     * Down at the centre, one move dx pixels to the right, then up at the moved point. The undo
     * test expects the centre to shift by exactly dx, for example 60 px, within 1 px.
     */
    private static void drag(Sticker sticker, float dx) {
        float x = sticker.getMappedCenterPoint().x;
        float y = sticker.getMappedCenterPoint().y;
        long t = SystemClock.uptimeMillis();
        canvas().dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        canvas().dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, x + dx, y, 0));
        canvas().dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, x + dx, y, 0));
        settle(2);
    }

    /** Two fingers on the sticker's centre, from 2 * from px apart to 2 * to px apart. */
    private static void pinch(Sticker sticker, float from, float to) {
        // The first finger goes down alone at c.x - from, and the second joins at c.x + from. Both
        // then move out to plus or minus to and lift in reverse order. The ratio to/from is the
        // expected scale: pinch(art, 10, 15) spreads 20 px to 30 px, and the test expects the
        // width times 1.5.
        PointF c = sticker.getMappedCenterPoint();
        long t = SystemClock.uptimeMillis();
        // Pointer index 1 shifted into the action's index bits, so POINTER_DOWN and POINTER_UP
        // refer to the second finger, not the first.
        int second = 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT;
        canvas().dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, c.x - from, c.y, 0));
        canvas().dispatchTouchEvent(fingers(t, MotionEvent.ACTION_POINTER_DOWN | second, c, from));
        canvas().dispatchTouchEvent(fingers(t, MotionEvent.ACTION_MOVE, c, to));
        canvas().dispatchTouchEvent(fingers(t, MotionEvent.ACTION_POINTER_UP | second, c, to));
        canvas().dispatchTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_UP, c.x - to, c.y, 0));
        settle(2);
    }

    /**
     * Builds a two-pointer event timed 10 ms after t, with the pointers d pixels left and right of
     * c on the same row. The trailing arguments are no meta or button state, precision 1 on both
     * axes, device 0, no edge flags, source 0 and flags 0.
     */
    private static MotionEvent fingers(long t, int action, PointF c, float d) {
        MotionEvent.PointerProperties[] ids = {new MotionEvent.PointerProperties(), new MotionEvent.PointerProperties()};
        // The first pointer keeps the default id 0. Only the second is set, so the two pointers
        // have distinct ids.
        ids[1].id = 1;
        MotionEvent.PointerCoords[] at = {new MotionEvent.PointerCoords(), new MotionEvent.PointerCoords()};
        at[0].x = c.x - d;
        at[1].x = c.x + d;
        at[0].y = at[1].y = c.y;
        return MotionEvent.obtain(t, t + 10, action, 2, ids, at, 0, 0, 1, 1, 0, 0, 0, 0);
    }

    /**
     * Width of the sticker's bound after its matrix is applied, so it grows with a pinch. The
     * tests compare it with a 1 px tolerance.
     */
    private static float widthOf(Sticker sticker) {
        return sticker.getMappedBound().width();
    }

    /** The canvas's text sticker showing this text. */
    private static TextSticker text(String text) {
        // Linear search by exact text. With duplicates the first match in canvas order wins, and
        // an absent text throws. A bare text("One") call therefore serves as a presence check.
        for (Sticker sticker : canvas().getStickers()) {
            if (sticker instanceof TextSticker && ((TextSticker) sticker).getText().equals(text)) {
                return (TextSticker) sticker;
            }
        }
        throw new AssertionError("no text " + text);
    }

    /**
     * String fields in the constructor's order, where only the text varies. The template test
     * expects this record back as a TextSticker showing that text.
     */
    private static Text_info textInfo(String text) {
        return new Text_info("20", "40", text, "10", "Poppins-Regular.ttf", "10", "1", "1", "0", "FFFFFF", "40", "",
                "2", "0", "1", "0", "0", "0", "0", "255", "", "", "", "", "");
    }

    /** The opened template: a blue background, the text "Sale" and a red sticker. */
    private void startTemplate() throws Exception {
        // The sticker record points at a red PNG. The template test expects it on the canvas as a
        // DrawableSticker placed after the text.
        ArrayList<Sticker_info> stickers = new ArrayList<>(Collections.singletonList(new Sticker_info(
                png("st.png", Color.RED), "50", "50", "20", "20", "0", "2", "", "", "", "0")));
        ArrayList<Text_info> texts = new ArrayList<>(Collections.singletonList(textInfo("Sale")));
        // The first number, 7, is what the template test reads back as the activity's postId. The
        // background is a blue PNG and the ratio is 16:9.
        ArrayList<PosterCo> template = new ArrayList<>(Collections.singletonList(
                new PosterCo(7, 3, "", png("bg.png", Color.BLUE), "16:9", stickers, texts)));
        // The same text and sticker lists go inside the template and also as separate extras.
        start(new Intent().putExtra("cat_id", 3).putParcelableArrayListExtra("template", template)
                .putParcelableArrayListExtra("text", texts).putParcelableArrayListExtra("sticker", stickers)
                .putExtra("profile", ""));
        // Ten more steps on top of start's twelve give the template's image files more time to
        // load.
        settle(10);
    }

    @Test
    public void opensATemplateWithItsBackgroundTextAndSticker() throws Exception {
        startTemplate();

        // Canvas order puts the text first and the image second. The sampled pixel shows the blue
        // background file.
        assertEquals(2, canvas().getStickers().size());
        assertEquals("Sale", ((TextSticker) canvas().getStickers().get(0)).getText());
        assertTrue(canvas().getStickers().get(1) instanceof DrawableSticker);
        assertEquals(Color.BLUE, centrePixel());
        assertEquals(7, activity.postId);
    }

    @Test
    public void opensABlankFrameOnTheImageGivenAsProfile() throws Exception {
        // A non-empty profile path with an empty hex puts the yellow image behind an empty canvas.
        // The saveSize extra is kept unchanged.
        start(new Intent().putExtra("loadUserFrame", true).putExtra("ratio", "16:9").putExtra("saveSize", "320:180")
                .putExtra("profile", png("profile.png", Color.YELLOW)).putExtra("hex", ""));

        assertEquals(Color.YELLOW, centrePixel());
        assertTrue(canvas().getStickers().isEmpty());
        // The undo stack already holds one entry for the freshly opened frame.
        assertEquals(1, activity.undoStack.size());
        assertEquals("320:180", activity.saveSize);
    }

    @Test
    public void reopensASavedColourDesignWithItsStickers() throws Exception {
        // Seeds a USER layer with a blue svg colour and no background drawable. It then adds one
        // text whose timestamp is the layer's new id, which links the text to that layer.
        DatabaseHandler db = DatabaseHandler.getInstance(RuntimeEnvironment.getApplication());
        Layer layer = new Layer();
        layer.layer_type = "USER";
        layer.category_name = "16:9";
        layer.rotate = "90";
        layer.svg_color = "#0000FF";
        layer.bg_drawable = "";
        layer.logo_id = "";
        layer.bg_drawable_opacity = 255;
        int id = (int) db.insertLayer(layer);
        TextInfo saved = new TextInfo();
        saved.setText("Saved");
        saved.setFONT_NAME("Poppins-Regular.ttf");
        saved.setTimestamp(id);
        db.addText(saved);

        // MY_TEMP with position 0 opens the saved design. By the asserts, the text and colour are
        // loaded and the progress dialog is no longer showing.
        start(new Intent().putExtra("Temp_Type", "MY_TEMP").putExtra("position", 0));

        assertEquals(1, canvas().getStickers().size());
        assertEquals("Saved", ((TextSticker) canvas().getStickers().get(0)).getText());
        assertEquals(Color.BLUE, centrePixel());
        assertFalse(activity.progressDialog.isShowing());

        // An image picked as its background then fills the canvas.
        click(R.id.itemBackground);
        // Answers the background picker's request with a file Uri. The picked yellow image then
        // replaces the saved blue colour at the sampled pixel.
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(new File(png("picked.png", Color.YELLOW)))));
        settle(4);
        assertEquals(Color.YELLOW, centrePixel());
    }

    @Test
    public void addsATextAndEditsTheSelectedOne() {
        startBlank();
        addText("Hello");
        assertEquals("Hello", ((TextSticker) canvas().getCurrentSticker()).getText());

        // The edit dialog opens filled with the current sticker's text.
        click(R.id.btn_edit);
        Dialog dialog = ShadowDialog.getLatestDialog();
        EditText field = dialog.findViewById(R.id.auto_fit_edit_text);
        assertEquals("Hello", field.getText().toString());
        field.setText("Bye");
        // Confirming changes that same sticker's text rather than adding one, as the count of 1
        // shows.
        dialog.findViewById(R.id.btnAddTextSDialog).performClick();

        assertEquals(1, canvas().getStickers().size());
        assertEquals("Bye", ((TextSticker) canvas().getStickers().get(0)).getText());
    }

    @Test
    public void stylesTheTextThroughTheToolPanels() {
        startBlank();
        addText("Style");
        TextSticker text = (TextSticker) canvas().getCurrentSticker();
        click(R.id.tab_font);
        // Width taken before the font change, so the comparison below shows the text was measured
        // again.
        int width = text.getWidth();
        ((ViewGroup) ((ViewGroup) activity.findViewById(R.id.tool_frame)).getChildAt(0)).getChildAt(1).performClick();
        assertEquals("DejaVuSerif.ttf", text.getTextInfo().getFONT_NAME());
        assertTrue(text.getWidth() != width); // drawn in the other font

        click(R.id.tab_style);
        click(R.id.chk_bold);
        // Bold shows up both as typeface style 1 on the sticker and as 1 in its stored text info.
        assertEquals(1, text.getTypefaceStyle());
        assertEquals(1, text.getTextInfo().getBold());

        click(R.id.tab_color);
        ((ViewGroup) ((ViewGroup) activity.findViewById(R.id.color_strip)).getChildAt(0)).getChildAt(2).performClick();
        assertEquals(Color.RED, text.getTextColor());
        click(R.id.tab_background);
        ((ViewGroup) ((ViewGroup) activity.findViewById(R.id.color_strip)).getChildAt(0)).getChildAt(3).performClick();
        assertEquals(Color.RED, text.getTextInfo().getTextColor()); // a background colour leaves the text's own
        assertTrue(text.getTextInfo().getHighlightColor() != 0);

        click(R.id.tab_shadow);
        // Reference render with no shadow, which later renders are compared with using sameAs.
        Bitmap plain = canvas().createBitmap();
        SeekBar radius = activity.findViewById(R.id.seek_shadow_radius);
        radius.setProgress(6); // the switch is off: no shadow
        assertTrue(plain.sameAs(canvas().createBitmap()));
        // The radius goes back to 0 before the switch is turned on, so the shadow that appears
        // comes from the switch alone.
        radius.setProgress(0);
        click(R.id.chk_shadow); // on: a shadow at once
        assertFalse(plain.sameAs(canvas().createBitmap()));
        // With the switch on, a bar value of 6 is stored as shadow flag 1 and radius 6f exactly.
        // Switching off again restores the plain render.
        radius.setProgress(6);
        assertEquals(1, text.getTextInfo().getShadow());
        assertEquals(6f, text.getShadowRadius(), 0f);
        click(R.id.chk_shadow);
        assertTrue(plain.sameAs(canvas().createBitmap()));

        click(R.id.tab_spacing);
        ((SeekBar) activity.findViewById(R.id.seek_letter_spacing)).setProgress(50);
        // Width after the spacing bar is set to 50. Setting 50f directly must give the same width,
        // so the bar's 50 maps to a letter spacing of 50f.
        width = text.getWidth();
        text.setLetterSpacing(50f); // what the portrait editor's letter spacing bar sets at 50
        text.refresh();
        assertEquals(text.getWidth(), width);

        click(R.id.tab_align);
        click(R.id.btn_align_left);
        // Left alignment is stored as the value 1.
        assertEquals(1, text.getTextInfo().getAlignment());
    }

    @Test
    @Config(qualifiers = "+xhdpi")
    public void addsAnImageStickerTintsMovesLocksMasksCopiesAndTurnsIt() throws Exception {
        startBlank();
        // The art picker's result carries a file path in the "sticker" extra, and the new
        // DrawableSticker becomes current.
        click(R.id.itemArt);
        Intent picker = shadowOf(activity).getNextStartedActivity();
        shadowOf(activity).receiveResult(picker, Activity.RESULT_OK,
                new Intent().putExtra("sticker", png("art.png", Color.BLACK)));
        settle(2);
        DrawableSticker art = (DrawableSticker) canvas().getCurrentSticker();

        ((ViewGroup) ((ViewGroup) activity.findViewById(R.id.color_strip)).getChildAt(0)).getChildAt(2).performClick();
        assertEquals(Color.RED, art.getColor());
        float x = art.getMappedCenterPoint().x;
        // The right arrow is driven by a raw down and up 50 ms apart. One such press moves the art
        // 1 px to the right.
        MotionEvent down = MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0);
        activity.findViewById(R.id.btn_right).dispatchTouchEvent(down);
        activity.findViewById(R.id.btn_right).dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, 0, 0, 0));
        assertEquals(x + 1, art.getMappedCenterPoint().x, 0.01f);
        // Once locked, a 60 px drag leaves the centre at x + 1.
        click(R.id.chk_lock);
        assertTrue(art.isLocked());
        drag(art, 60);
        assertEquals(x + 1, art.getMappedCenterPoint().x, 0.01f);
        tap(art);
        // After the tap selects the art again, replace shows a dialog.
        click(R.id.btn_replace);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // The request codes are passed in directly. A photo Uri result leads to the mask activity
        // being started, and the mask result's "str" path becomes the art's drawable, read as cyan
        // at pixel (1, 1).
        activity.onActivityResult(9072, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://photo/1")));
        Intent mask = shadowOf(activity).getNextStartedActivity();
        assertEquals(MaskImageAc.class.getName(), mask.getComponent().getClassName());
        activity.onActivityResult(9093, Activity.RESULT_OK, new Intent().putExtra("str", png("masked.png", Color.CYAN)));
        assertEquals(Color.CYAN, ((BitmapDrawable) art.getDrawable()).getBitmap().getPixel(1, 1));
        click(R.id.tab_rotation);
        ((SeekBar) activity.findViewById(R.id.seek_rotation)).setProgress(90);
        assertEquals(90f, art.getCurrentAngle(), 0.5f);
        click(R.id.tab_opacity);
        ((SeekBar) activity.findViewById(R.id.seek_opacity)).setProgress(90);
        assertEquals(90, art.getOpacity());
        // Unlocked again before the pinch, since the locked drag above shows that a locked sticker
        // does not follow touch.
        click(R.id.chk_lock);
        float size = widthOf(art);
        pinch(art, 10, 15);
        assertEquals(1.5f * size, widthOf(art), 1f);
        // Centre recorded after the pinch so the undo check can show that the art kept its pinched
        // place.
        float centre = art.getMappedCenterPoint().x;

        click(R.id.btn_copy); // at density 2 the copy has the art's size and opacity
        assertEquals(2, canvas().getStickers().size());
        assertEquals(1.5f * size, widthOf(canvas().getStickers().get(1)), 1f);
        assertEquals(90, canvas().getStickers().get(1).getOpacity());
        click(R.id.img_action_undo); // takes the copy away; the art comes back as it was
        assertEquals(1, canvas().getStickers().size());
        assertEquals(1.5f * size, widthOf(canvas().getStickers().get(0)), 1f);
        assertEquals(centre, canvas().getStickers().get(0).getMappedCenterPoint().x, 1f);
        assertEquals(90, canvas().getStickers().get(0).getOpacity());
    }

    @Test
    public void setsTheBackgroundColourAndTheEffect() {
        startBlank();
        // The background item starts BGImageActivity with the ratio passed as isRatio. A hex
        // result turns the sampled pixel red.
        click(R.id.itemBackground);
        Intent picker = shadowOf(activity).getNextStartedActivity();
        assertEquals(BGImageActivity.class.getName(), picker.getComponent().getClassName());
        assertEquals("16:9", picker.getStringExtra("isRatio"));
        shadowOf(activity).receiveResult(picker, Activity.RESULT_OK, new Intent().putExtra("hex", "#FF0000"));
        settle(2);
        assertEquals(Color.RED, centrePixel());

        click(R.id.itemEffect);
        ((RecyclerView) activity.findViewById(R.id.overlay_recylr)).getChildAt(0).performClick(); // the first overlay
        settle(2);
        // The first overlay turns the canvas effect on and records its name. The opacity bar's 80
        // goes into effectAlpha unchanged, and cancel turns the effect off.
        assertTrue(canvas().getEffect());
        assertEquals("os1", activity.effectName);
        ((SeekBar) activity.findViewById(R.id.effect_seekbar_opacity)).setProgress(80);
        assertEquals(80, activity.effectAlpha);
        click(R.id.img_cancel);
        assertFalse(canvas().getEffect());
    }

    @Test
    public void undoesRedoesAndTogglesGridLockAndLayers() throws Exception {
        // The template opens with two stickers, the text and the image. The counts of 4, 3 and 2
        // below are those two plus the texts still added.
        startTemplate();
        View undo = activity.findViewById(R.id.img_action_undo);
        View redo = activity.findViewById(R.id.img_action_redo);
        assertFalse(undo.isClickable()); // nothing to undo in a template just opened
        addText("One");
        addText("Two");
        float x = text("Two").getMappedCenterPoint().x;
        drag(text("Two"), 60);
        assertEquals(x + 60, text("Two").getMappedCenterPoint().x, 1f);

        // One undo reverts only the drag and keeps both added texts. Redo reapplies the drag,
        // after which redo is no longer clickable.
        click(R.id.img_action_undo);
        assertEquals(4, canvas().getStickers().size());
        assertEquals(x, text("Two").getMappedCenterPoint().x, 1f);
        click(R.id.img_action_redo);
        assertEquals(x + 60, text("Two").getMappedCenterPoint().x, 1f);
        assertFalse(redo.isClickable());
        click(R.id.img_action_undo);
        drag(text("Two"), 30); // a move after an undo leaves the undone state as it was
        // Undoing the 30 px drag lands back at x, and the earlier 60 px state is no longer reached
        // by redo.
        click(R.id.img_action_undo);
        assertEquals(x, text("Two").getMappedCenterPoint().x, 1f);
        click(R.id.img_action_redo);
        // Redo to x + 30, undo back to x, then one more undo removes "Two", leaving the template
        // pair plus "One".
        click(R.id.img_action_undo);
        click(R.id.img_action_undo);
        assertEquals(3, canvas().getStickers().size());
        addText("Three"); // a new change: nothing left to redo
        assertFalse(redo.isClickable());
        // Redo with nothing to redo leaves the count at 4.
        click(R.id.img_action_redo);
        assertEquals(4, canvas().getStickers().size());
        click(R.id.img_action_undo);
        assertEquals(3, canvas().getStickers().size());
        // Throws if the undo removed "One" instead of "Three".
        text("One");
        click(R.id.img_action_undo);
        assertEquals(2, canvas().getStickers().size());
        // Undo stops being clickable at the state the template opened with.
        assertFalse(undo.isClickable());

        // Grid, canvas lock and layer list are each switched on by one click from their initial
        // state.
        click(R.id.img_grid);
        assertTrue(canvas().getIsGridSHow());
        click(R.id.img_lock);
        assertTrue(canvas().isLocked());
        click(R.id.img_layers);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.layerListView).getVisibility());
    }

    @Test
    public void savesTheDesignThenOpensTheShareScreen() {
        EditingLandscapActivity.backgroundBitmap = null; // a colour design has no background bitmap
        startBlank();
        addText("Keep");

        // Saving can take many looper steps, so the loop settles one step at a time until the
        // share intent appears, for at most 100 steps.
        click(R.id.itemSave);
        Intent share = null;
        for (int i = 0; i < 100 && share == null; i++) {
            settle(1);
            share = shadowOf(activity).getNextStartedActivity();
        }

        assertEquals(ShareImageActivity.class.getName(), share.getComponent().getClassName());
        assertEquals("Poster", share.getStringExtra("way"));
        // The saved USER layer keeps the frame's hex as svg_color, and its text is found by the
        // layer's id.
        DatabaseHandler db = DatabaseHandler.getInstance(RuntimeEnvironment.getApplication());
        Layer saved = db.getTemplateListDes("USER").get(0);
        assertEquals("#00FF00", saved.svg_color);
        assertEquals("Keep", db.getTextInfoLists(saved.id).get(0).getText());

        // A fresh activity on the same database shows the stored colour and the single saved text.
        start(new Intent().putExtra("Temp_Type", "MY_TEMP").putExtra("position", 0)); // reopened
        assertEquals(Color.GREEN, centrePixel());
        assertEquals(1, canvas().getStickers().size());
        text("Keep");
    }

    @Test
    public void opensSettingsAfterAPermanentDenialAndLeavesOnYes() {
        startBlank();
        // The positive button opens the app's details settings page, with a package: Uri for this
        // app's own package.
        activity.showPermissionDialog();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        settle(1);
        Intent settings = shadowOf(activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals("package:" + activity.getPackageName(), settings.getData().toString());

        // Back brings up a leave dialog, and its yes button finishes the activity.
        activity.onBackPressed();
        Dialog leave = ShadowDialog.getLatestDialog();
        leave.findViewById(R.id.btn_yes).performClick();
        assertTrue(activity.isFinishing());
    }
}
