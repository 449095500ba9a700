/*
 * Exercises the editor under Robolectric with native graphics. Each test builds EditingActivity
 * from an intent (a template, a saved design by position, or a picked colour or image) and drives
 * it with clicks, raw touch events and seek bar changes. Other screens are not run: their intents
 * are read from the start queue and answered with receiveResult. Undo and redo rebuild the canvas
 * items, so tests wait for new item objects at an index before reading them. Results are read from
 * the rendered canvas pixels, the database rows, the shared PNG and the started intents.
 */
package com.pelnofen.logomakerapp.activity.editingactivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.PointF;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.SeekBar;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdError;
import com.karumi.dexter.DexterActivity;
import com.pelnofen.logomakerapp.R;
import com.pelnofen.logomakerapp.activity.backgroundactivity.BGImageActivity;
import com.pelnofen.logomakerapp.activity.shareactivity.ShareImageActivity;
import com.pelnofen.logomakerapp.activity.stickeractivity.StickerImageActivity;
import com.pelnofen.logomakerapp.model.Sticker_info;
import com.pelnofen.logomakerapp.model.Text_info;
import com.pelnofen.logomakerapp.view.BottomToolView;
import com.xiaopo.flying.sticker.BackgroundShape;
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
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.function.BooleanSupplier;

import app.attrs.ToolType;
import app.model.PosterCo;
import database.DatabaseHandler;
import database.Layer;
import utils.FileStorage;

/** The editor's jobs, each through the activity as Robolectric starts it, then its rules. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EditingActivityTest {
    /**
     * The screen under test; start replaces it, so one test may open the editor twice.
     */
    private EditingActivity activity;
    /**
     * The mainRel StickerView of the current screen, looked up again at each start.
     */
    private StickerView canvas;

    // ---- helpers ----
    private void start(Intent intent) throws Exception {
        // setClass keeps the caller's extras and points the intent at the editor.
        intent.setClass(RuntimeEnvironment.getApplication(), EditingActivity.class);
        activity = Robolectric.buildActivity(EditingActivity.class, intent).setup().get();
        canvas = activity.findViewById(R.id.mainRel);
        // Waits for the first layout, since taps, bounds and pixel reads need a measured canvas.
        waitFor(() -> canvas.getWidth() > 0);
    }

    private static void idle() {
        // Runs main-looper work due within the next 20 ms of its clock.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
    }

    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // At most 250 rounds of 20 ms looper time and 10 ms sleep, then an assert, so a condition
        // never met fails here.
        for (int i = 0; i < 250 && !condition.getAsBoolean(); i++) {
            idle();
            Thread.sleep(10);
        }
        assertTrue(condition.getAsBoolean());
    }

    private static Intent userFrame() {
        // A 1:1 design saved at 200×200 on a red colour with no image; tests change single extras
        // on it with putExtra.
        return new Intent().putExtra("loadUserFrame", true).putExtra("ratio", "1:1")
                .putExtra("saveSize", "200:200").putExtra("profile", "").putExtra("hex", "#ff0000");
    }

    private static File png(File dir, String name, int color) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        File file = new File(dir, name);
        // Creates the folders for nested names such as upload/template/bg_1.png.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    private static File cacheDir() {
        return RuntimeEnvironment.getApplication().getCacheDir();
    }

    private <T extends View> T view(int id) {
        return activity.findViewById(id);
    }

    private void click(int id) {
        view(id).performClick();
        idle();
    }

    private void press(int id) {
        View v = view(id);
        long t = SystemClock.uptimeMillis();
        // A touch down then up 10 ms apart at (1, 1) inside the view, rather than performClick, so
        // the view's touch handling runs.
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_UP, 1, 1, 0));
        idle();
    }

    private void tap(float x, float y) {
        // A drag of zero length: down, a move on the spot, then up.
        drag(x, y, 0, 0);
    }

    private void drag(float x, float y, float dx, float dy) {
        long t = SystemClock.uptimeMillis();
        // Down, move and up go to the canvas itself in canvas coordinates, 5 ms apart.
        canvas.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        canvas.dispatchTouchEvent(MotionEvent.obtain(t, t + 5, MotionEvent.ACTION_MOVE, x + dx, y + dy, 0));
        canvas.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_UP, x + dx, y + dy, 0));
        idle();
    }

    private void tap(Sticker sticker) {
        // The mapped centre follows the item's current move, zoom and rotation, so the tap lands
        // on it wherever it now is.
        PointF c = sticker.getMappedCenterPoint();
        tap(c.x, c.y);
    }

    // What the canvas shows at the sticker's centre.
    private int pixelAt(Sticker sticker) {
        PointF c = sticker.getMappedCenterPoint();
        // createBitmap renders the whole canvas, so the pixel includes the background, any tint
        // and anything drawn over the item.
        return canvas.createBitmap().getPixel((int) c.x, (int) c.y);
    }

    private static Rect bounds(Sticker sticker) {
        Rect r = new Rect();
        // Rounds the mapped float bounds to whole pixels, so states can be compared with Rect
        // equality.
        sticker.getMappedBound().round(r);
        return r;
    }

    // Presses undo or redo and, once the canvas is rebuilt, gives the place and size of its item at index.
    private Rect boundsAfter(int button, int index) throws Exception {
        // Keeps the current object, so the wait can tell when the rebuilt canvas has put a
        // different one at the index.
        Sticker shown = canvas.getStickers().get(index);
        click(button);
        // The size check comes first, so get(index) is never called past the end of a shorter
        // list.
        waitFor(() -> canvas.getStickers().size() > index && canvas.getStickers().get(index) != shown);
        return bounds(canvas.getStickers().get(index));
    }

    /**
     * The swatches are the children of the strip's first child; in these tests swatch 14 gives
     * Color.GREEN.
     */
    private void pickColour(int stripId, int index) {
        ((ViewGroup) ((ViewGroup) view(stripId)).getChildAt(0)).getChildAt(index).performClick();
        idle();
    }

    // The overlay or shape list of the tool panel, by its id.
    private RecyclerView overlays() {
        // Looked up inside frame_toolss, so the list of whichever panel is open there is found;
        // null when that panel has none.
        return view(R.id.frame_toolss).findViewById(R.id.overlay_recylr);
    }

    private TextSticker addText(String text) {
        // itemText opens the text dialog; the new text becomes the last item on the canvas.
        click(R.id.itemText);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.auto_fit_edit_text)).setText(text);
        dialog.findViewById(R.id.btnAddTextSDialog).performClick();
        idle();
        return (TextSticker) canvas.getStickers().get(canvas.getStickers().size() - 1);
    }

    private DrawableSticker addSticker(int color) throws Exception {
        // itemArt starts StickerImageActivity; the test answers in its place with a 40×40 PNG path
        // in the sticker extra.
        click(R.id.itemArt);
        Intent picker = shadowOf(activity).getNextStartedActivity();
        assertEquals(StickerImageActivity.class.getName(), picker.getComponent().getClassName());
        // The colour is in the file name, so each colour gets its own file.
        String path = png(cacheDir(), "sticker" + color + ".png", color).getPath();
        shadowOf(activity).receiveResult(picker, Activity.RESULT_OK, new Intent().putExtra("sticker", path));
        idle();
        return (DrawableSticker) canvas.getStickers().get(canvas.getStickers().size() - 1);
    }

    private BottomToolView tools() {
        return view(R.id.designToolView);
    }

    private void save(int optionId, BooleanSupplier done) throws Exception {
        // itemSave opens the save dialog; optionId picks a size option first and 0 keeps the
        // dialog's default.
        click(R.id.itemSave);
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (optionId != 0) dialog.findViewById(optionId).performClick();
        dialog.findViewById(R.id.btn_submit).performClick();
        // The caller passes what marks the save as done: a started screen or a toast.
        waitFor(done);
    }

    private boolean started() {
        // peek leaves the intent in the queue, so a later getNextStartedActivity still reads it.
        return shadowOf(activity).peekNextStartedActivity() != null;
    }

    // ---- jobs ----
    @Test
    public void opensADownloadedTemplateWithItsBackgroundTextAndImage() throws Exception {
        // The template's background sits at upload/template/bg_1.png under FileStorage's folder;
        // its blue shows at (2, 2) below.
        File dir = FileStorage.getStorageDir(RuntimeEnvironment.getApplication());
        png(dir, "upload/template/bg_1.png", Color.BLUE);
        png(dir, "star.png", Color.GREEN);
        ArrayList<Text_info> texts = new ArrayList<>();
        // The first value, 10, puts the text's left edge at a tenth of the canvas width and ff0000
        // makes it red, as the checks below show.
        texts.add(new Text_info("10", "50", "Hello", "10", "Poppins-Regular.ttf", "20", "1", "1", "0",
                "ff0000", "40", "", "2", "0", "1", "0", "0", "0", "0", "255", "0", "", "0", "1", "0"));
        ArrayList<Sticker_info> stickers = new ArrayList<>();
        // The sticker's 50 and 50 put its top-left corner at half the canvas width and half its
        // height.
        stickers.add(new Sticker_info("upload/sticker/star.png", "50", "50", "20", "20", "0", "0", "", "", "", "0"));
        ArrayList<PosterCo> template = new ArrayList<>();
        template.add(new PosterCo(7, 3, "", "upload/template/bg_1.png", "1:1", stickers, texts));
        start(new Intent().putExtra("cat_id", 3).putParcelableArrayListExtra("template", template)
                .putParcelableArrayListExtra("text", texts).putParcelableArrayListExtra("sticker", stickers)
                .putExtra("profile", "").putExtra("saveSize", "200:200"));

        // Two items load: the image first, then the text on top.
        waitFor(() -> canvas.getStickers().size() == 2);
        DrawableSticker image = (DrawableSticker) canvas.getStickers().get(0);
        TextSticker text = (TextSticker) canvas.getStickers().get(1);
        assertEquals("Hello", text.getText());
        assertEquals(Color.RED, text.getTextColor());
        assertEquals(1, text.getTextInfo().getBold());
        // Template positions are percentages of the canvas, checked to within a pixel.
        assertEquals(canvas.getWidth() * 0.5f, image.getMappedBound().left, 1f);
        assertEquals(canvas.getHeight() * 0.5f, image.getMappedBound().top, 1f);
        assertEquals(canvas.getWidth() * 0.1f, text.getMappedBound().left, 1f);
        Bitmap shot = canvas.createBitmap();
        assertEquals(Color.BLUE, shot.getPixel(2, 2));
    }

    @Test
    public void opensOnAPickedColourOrImage() throws Exception {
        // A hex with no profile fills the canvas with red.
        start(userFrame());
        Bitmap shot = canvas.createBitmap();
        assertEquals(Color.RED, shot.getPixel(shot.getWidth() / 2, shot.getHeight() / 2));

        String photo = png(cacheDir(), "photo.png", Color.BLUE).getPath();
        // An empty hex with a profile path shows the photo instead of a colour.
        start(userFrame().putExtra("hex", "").putExtra("profile", photo));
        // The canvas is resized for the photo, so the screenshot waits until the new width is laid
        // out.
        waitFor(() -> canvas.getLayoutParams().width > 0 && canvas.getWidth() == canvas.getLayoutParams().width);
        shot = canvas.createBitmap();
        assertEquals(Color.BLUE, shot.getPixel(shot.getWidth() / 2, shot.getHeight() / 2));
    }

    @Test
    public void savedDesignIsStoredAndReopens() throws Exception {
        start(userFrame());
        TextSticker text = addText("Saved");
        // Nudges the text down, so its saved Y differs from where it was added.
        press(R.id.btn_down);
        float top = text.getMappedBound().top;
        tap(addSticker(Color.WHITE));
        // Tints the tapped white image green with swatch 14.
        pickColour(R.id.stickerColorPicker, 14);
        // Uses the default save option; a started screen marks the save as done.
        save(0, this::started);

        // One USER row keeps the background hex, and its first text record keeps the text and its
        // nudged top to within half a pixel.
        ArrayList<Layer> rows = DatabaseHandler.getInstance(activity).getTemplateListDes("USER");
        assertEquals(1, rows.size());
        assertEquals("#ff0000", rows.get(0).svg_color);
        TextInfo record = DatabaseHandler.getInstance(activity).getTextInfoLists(rows.get(0).id).get(0);
        assertEquals("Saved", record.getText());
        assertEquals(top, record.getY(), 0.5f);

        // Position 0 reopens the saved design.
        start(new Intent().putExtra("position", 0));
        waitFor(() -> canvas.getStickers().size() == 2);
        assertEquals("Saved", ((TextSticker) canvas.getStickers().get(0)).getText());
        Bitmap shot = canvas.createBitmap();
        // Red comes back at the bottom-left corner and green at the image's centre, so the tint is
        // stored with the design.
        assertEquals(Color.RED, shot.getPixel(1, shot.getHeight() - 2));
        assertEquals(Color.GREEN, pixelAt(canvas.getStickers().get(1)));
    }

    @Test
    public void addsATextAndEditsTheSelectedOne() throws Exception {
        start(userFrame());
        TextSticker text = addText("First");
        assertEquals("First", text.getText());
        // Adding a text selects it and switches the tools to TEXT.
        assertEquals(ToolType.TEXT, tools().getCurrentTool());

        click(R.id.btn_edit);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // btn_edit opens the dialog filled with the selected text.
        assertEquals("First", ((EditText) dialog.findViewById(R.id.auto_fit_edit_text)).getText().toString());
        ((EditText) dialog.findViewById(R.id.auto_fit_edit_text)).setText("Second");
        dialog.findViewById(R.id.btnAddTextSDialog).performClick();
        assertEquals("Second", text.getText());
        // The edit changes the item in place; the canvas still holds one item.
        assertEquals(1, canvas.getStickers().size());

        // A blank edit keeps the old text.
        click(R.id.btn_edit);
        dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.auto_fit_edit_text)).setText(" ");
        dialog.findViewById(R.id.btnAddTextSDialog).performClick();
        assertEquals("Second", text.getText());
    }

    @Test
    public void stylesTheSelectedText() throws Exception {
        start(userFrame());
        TextSticker text = addText("Style");
        click(R.id.btnBoldFont);
        click(R.id.btnItalicFont);
        click(R.id.btnUnderlineFont);
        click(R.id.btnStrickFont);
        click(R.id.img_right_alignment);
        // Each style button sets its flag to 1; right alignment is stored as 3.
        assertEquals(1, text.getTextInfo().getBold());
        assertEquals(1, text.getTextInfo().getItalic());
        assertEquals(1, text.getTextInfo().getUnderline());
        assertEquals(1, text.getTextInfo().getStrikethrough());
        assertEquals(3, text.getTextInfo().getAlignment());

        click(R.id.lay_fonts_control);
        RecyclerView fonts = view(R.id.rvFont);
        waitFor(() -> fonts.getChildCount() > 0);
        int width = text.getWidth();
        // Font row 1 is DejaVuSerif.ttf; the width check shows the text was measured again in the
        // new font.
        fonts.getChildAt(1).performClick();
        assertEquals("DejaVuSerif.ttf", text.getTextInfo().getFONT_NAME());
        assertTrue(text.getWidth() != width); // drawn in the other font

        pickColour(R.id.textColorPicker, 14);
        // Swatch 14 of the text strip colours the text green.
        assertEquals(Color.GREEN, text.getTextColor());
        pickColour(R.id.shadowColorPicker, 0);
        ((SeekBar) view(R.id.shadowSeekbar)).setProgress(7);
        // The shadow radius follows the seek bar's progress one to one: 7 gives 7.
        assertEquals(7f, text.getShadowRadius(), 0f);
        press(R.id.btn_right_shadow);
        press(R.id.btn_down_shadow);
        // Each shadow arrow press moves the shadow 1 px on its axis.
        assertEquals(1f, text.getShadowDx(), 0f);
        assertEquals(1f, text.getShadowDy(), 0f);
        // Red canvas, green text: only the white shadow brings blue into the picture.
        Bitmap shot = canvas.createBitmap();
        // Counts the screenshot's pixels that have more than 60 of blue.
        int[] px = new int[shot.getWidth() * shot.getHeight()];
        shot.getPixels(px, 0, shot.getWidth(), 0, 0, shot.getWidth(), shot.getHeight());
        assertTrue(Arrays.stream(px).filter(p -> Color.blue(p) > 60).count() > 500);
        ((SeekBar) view(R.id.seekLetterSpacing)).setProgress(5);
        ((SeekBar) view(R.id.linespacingSeekbar)).setProgress(3);
        // Letter spacing 5 and line spacing 3 follow their progress values unchanged.
        assertEquals(5f, text.getLetterSpacing(), 0f);
        assertEquals(3f, text.getTextInfo().getLineSpacing(), 0f);
        SeekBar curve = view(R.id.curveSeekBar);
        curve.setProgress(450);
        // setProgress reports fromUser as false, so the listener is also called by hand with true;
        // progress 450 must give a curve of 90.
        shadowOf(curve).getOnSeekBarChangeListener().onProgressChanged(curve, 450, true);
        assertEquals(90f, text.getCurve(), 0f);
    }

    @Test
    public void addsAStickerTintsItAndRemovesTheTint() throws Exception {
        start(userFrame());
        DrawableSticker sticker = addSticker(Color.WHITE);
        assertEquals(1, canvas.getStickers().size());
        tap(sticker);
        pickColour(R.id.stickerColorPicker, 14);
        // Swatch 14 sets the image's colour to green and the canvas draws it green.
        assertEquals(Color.GREEN, sticker.getColor());
        assertEquals(Color.GREEN, pixelAt(sticker));
        // The tint stays through the undo and redo of a later nudge.
        tap(sticker);
        press(R.id.btn_right_sticker);
        tap(sticker);
        // Undo then redo rebuild the items; the tint must be drawn on each rebuilt image.
        boundsAfter(R.id.img_action_undo, 0);
        assertEquals(Color.GREEN, pixelAt(canvas.getStickers().get(0)));
        boundsAfter(R.id.img_action_redo, 0);
        // Redo left a new object at index 0, so the test reads it again from the canvas.
        sticker = (DrawableSticker) canvas.getStickers().get(0);
        assertEquals(Color.GREEN, pixelAt(sticker));
        tap(sticker);
        click(R.id.img_remove_color);
        // Removing the colour sets it to 0, drops the filter and shows the image's own white.
        assertEquals(0, sticker.getColor());
        assertNull(sticker.getDrawable().getColorFilter());
        assertEquals(Color.WHITE, pixelAt(sticker));
    }

    @Test
    public void opacityRotationZoomAndNudgeOfTheSelectedItem() throws Exception {
        start(userFrame());
        DrawableSticker sticker = addSticker(Color.WHITE);
        tap(sticker);
        ((SeekBar) view(R.id.shadowStickerOpacitySeekbar)).setProgress(100);
        // Opacity follows the seek bar's progress one to one.
        assertEquals(100, sticker.getOpacity());
        ((SeekBar) view(R.id.rotationStickerSeekbar)).setProgress(45);
        // The angle follows the rotation seek bar too, within half a degree.
        assertEquals(45f, sticker.getCurrentAngle(), 0.5f);
        // The left arrow, "Anticlockwise", turns the image back a degree; the right arrow turns it on.
        assertEquals("Anticlockwise", view(R.id.btn_rotation_sticker_right).getContentDescription());
        click(R.id.btn_rotation_sticker_right);
        assertEquals(44f, sticker.getCurrentAngle(), 0.5f);
        assertEquals("Clockwise", view(R.id.btn_rotation_sticker_left).getContentDescription());
        click(R.id.btn_rotation_sticker_left);
        click(R.id.btn_rotation_sticker_left);
        // The right arrow gave 45 − 1 = 44 and two left presses 44 + 2 = 46.
        assertEquals(46f, sticker.getCurrentAngle(), 0.5f);
        float scale = sticker.getCurrentScale();
        click(R.id.btn_plus_sticker);
        // One plus press scales the image by 1.1.
        assertEquals(scale * 1.1f, sticker.getCurrentScale(), 0.01f);
        PointF before = sticker.getMappedCenterPoint();
        press(R.id.btn_right_sticker);
        // One press of the right arrow moves the image's centre 2 px.
        assertEquals(before.x + 2f, sticker.getMappedCenterPoint().x, 0.01f);

        TextSticker text = addText("Move");
        before = text.getMappedCenterPoint();
        press(R.id.btn_down);
        // The text's down arrow moves it 2 px as well.
        assertEquals(before.y + 2f, text.getMappedCenterPoint().y, 0.01f);
        click(R.id.btn_rotation_clock);
        // btn_rotation_clock turns the new text 1 degree from 0.
        assertEquals(1f, text.getCurrentAngle(), 0.5f);
    }

    @Test
    public void backgroundAgainOverlayAndShape() throws Exception {
        start(userFrame());
        click(R.id.itemBackground);
        Intent picker = shadowOf(activity).getNextStartedActivity();
        assertEquals(BGImageActivity.class.getName(), picker.getComponent().getClassName());
        // The background picker opens with the design's ratio.
        assertEquals("1:1", picker.getStringExtra("isRatio"));
        // The picker's answer is fed back as a green hex, which fills the canvas.
        shadowOf(activity).receiveResult(picker, Activity.RESULT_OK, new Intent().putExtra("hex", "#00ff00"));
        idle();
        Bitmap shot = canvas.createBitmap();
        assertEquals(Color.GREEN, shot.getPixel(shot.getWidth() / 2, shot.getHeight() / 2));

        click(R.id.itemEffect);
        assertEquals(View.VISIBLE, view(R.id.frame_toolss).getVisibility());
        waitFor(() -> overlays() != null && overlays().getChildCount() > 0);
        overlays().getChildAt(0).performClick();
        // Overlay 0 switches the canvas effect on.
        assertTrue(canvas.getEffect());
        ((SeekBar) view(R.id.frame_toolss).findViewById(R.id.effect_seekbar_opacity)).setProgress(60);
        click(R.id.img_cancel);
        // Cancel turns the effect off again.
        assertFalse(canvas.getEffect());
        click(R.id.itemBackground);
        // After the effect panel closes, itemBackground still sends the 1:1 ratio.
        assertEquals("1:1", shadowOf(activity).getNextStartedActivity().getStringExtra("isRatio"));

        click(R.id.itemShape);
        // Waits for ShapeFragment in frame_toolss before reading its list.
        waitFor(() -> activity.getSupportFragmentManager().findFragmentById(R.id.frame_toolss)
                instanceof overlay.ShapeFragment);
        RecyclerView shapes = overlays();
        waitFor(() -> shapes.getChildCount() > 2);
        // Shape row 2 sets the background shape to CIRCLE.
        shapes.getChildAt(2).performClick();
        assertEquals(BackgroundShape.CIRCLE, canvas.getBgShape());
        ((SeekBar) view(R.id.frame_toolss).findViewById(R.id.effect_seekbar_opacity)).setProgress(90);
        // The shape panel's seek bar sets the background shape's opacity one to one.
        assertEquals(90, canvas.getBgOpacity());
    }

    @Test
    public void selectionSwitchesTheTextAndStickerBars() throws Exception {
        start(userFrame());
        TextSticker text = addText("A wide line of text");
        DrawableSticker sticker = addSticker(Color.WHITE);
        tap(sticker);
        // Tapping the image selects it: ART tools and the sticker bar, with the text bar hidden.
        assertEquals(ToolType.ART, tools().getCurrentTool());
        assertEquals(View.VISIBLE, view(R.id.hsvSticker).getVisibility());
        assertEquals(View.GONE, view(R.id.hsvText).getVisibility());
        // A point 3 px inside the text's left edge, on its centre line, selects the text.
        tap(text.getMappedBound().left + 3, text.getMappedCenterPoint().y);
        assertEquals(ToolType.TEXT, tools().getCurrentTool());
        assertEquals(View.VISIBLE, view(R.id.hsvText).getVisibility());

        // From an open Effect or Shape panel, a tap on an item closes it and shows the item's tools.
        int width = canvas.getWidth();
        // With the effect panel open, a tap on the image must still bring up its tools.
        click(R.id.itemEffect);
        tap(sticker);
        assertEquals(ToolType.ART, tools().getCurrentTool());
        assertEquals(View.VISIBLE, view(R.id.hsvSticker).getVisibility());
        assertEquals(View.VISIBLE, view(R.id.frameTools).getVisibility());
        click(R.id.itemShape);
        tap(text.getMappedBound().left + 3, text.getMappedCenterPoint().y);
        assertEquals(ToolType.TEXT, tools().getCurrentTool());
        assertEquals(View.VISIBLE, view(R.id.frameTools).getVisibility());
        // The shape panel is hidden again after the text is selected.
        assertEquals(View.GONE, view(R.id.frame_toolss).getVisibility());
        waitFor(() -> !canvas.getRootView().isLayoutRequested());
        // Closing the panels must leave the canvas at the width it had before they opened.
        assertEquals(width, canvas.getWidth());

        // A tap near the bottom-left corner hits no item and clears the selection.
        tap(2, canvas.getHeight() - 2);
        assertNull(canvas.getCurrentSticker());
        assertEquals(ToolType.NONE, tools().getCurrentTool());
        assertEquals(View.INVISIBLE, view(R.id.frameTools).getVisibility());
    }

    @Test
    public void undoAndRedo() throws Exception {
        start(userFrame());
        tap(addText("A"));
        tap(addSticker(Color.WHITE));
        assertEquals(2, canvas.getStickers().size());

        click(R.id.img_action_undo);
        // The first undo removes the image added last.
        waitFor(() -> canvas.getStickers().size() == 1);
        assertEquals("A", ((TextSticker) canvas.getStickers().get(0)).getText());
        click(R.id.img_action_redo);
        waitFor(() -> canvas.getStickers().size() == 2);
        // Redo brings the image back as the second item.
        assertTrue(canvas.getStickers().get(1) instanceof DrawableSticker);

        // A zoom and a nudge, then a drag: undo brings back the place and size before each, redo those after.
        tap(canvas.getStickers().get(1));
        // Three states are kept: before the zoom, after the zoom and nudge, and after the drag.
        Rect before = bounds(canvas.getStickers().get(1));
        click(R.id.btn_plus_sticker);
        press(R.id.btn_right_sticker);
        Rect zoomed = bounds(canvas.getStickers().get(1));
        PointF c = canvas.getStickers().get(1).getMappedCenterPoint();
        drag(c.x, c.y, 30, 20);
        Rect dragged = bounds(canvas.getStickers().get(1));
        // Undo walks back dragged → zoomed → before and redo climbs before → zoomed → dragged; the
        // zoom and the nudge come back together as one step.
        assertEquals(zoomed, boundsAfter(R.id.img_action_undo, 1));
        assertEquals(before, boundsAfter(R.id.img_action_undo, 1));
        assertEquals(zoomed, boundsAfter(R.id.img_action_redo, 1));
        assertEquals(dragged, boundsAfter(R.id.img_action_redo, 1));
        // A drag after the redo leaves the redone step as it was.
        c = canvas.getStickers().get(1).getMappedCenterPoint();
        drag(c.x, c.y, 30, 20);
        assertEquals(dragged, boundsAfter(R.id.img_action_undo, 1));
        assertEquals(dragged, boundsAfter(R.id.img_action_undo, 1));
        // A text's zoom too.
        tap(canvas.getStickers().get(0));
        Rect text = bounds(canvas.getStickers().get(0));
        click(R.id.lay_zoom_control);
        // lay_zoom_control opens the text zoom controls and btn_plus_zoom enlarges the text.
        click(R.id.btn_plus_zoom);
        tap(canvas.getStickers().get(0));
        Rect textZoomed = bounds(canvas.getStickers().get(0));
        assertEquals(text, boundsAfter(R.id.img_action_undo, 0));
        assertEquals(textZoomed, boundsAfter(R.id.img_action_redo, 0));
        // The text's shadow and the image's opacity come back with their items.
        tap(canvas.getStickers().get(0));
        ((SeekBar) view(R.id.shadowSeekbar)).setProgress(7);
        press(R.id.btn_right_shadow);
        tap(canvas.getStickers().get(1));
        ((SeekBar) view(R.id.shadowStickerOpacitySeekbar)).setProgress(100);
        tap(canvas.getStickers().get(1));
        // An undo then a redo rebuild both items from their stored state.
        boundsAfter(R.id.img_action_undo, 1);
        boundsAfter(R.id.img_action_redo, 1);
        TextSticker shadowed = (TextSticker) canvas.getStickers().get(0);
        assertEquals(7f, shadowed.getShadowRadius(), 0f);
        assertEquals(1f, shadowed.getShadowDx(), 0f);
        // The rebuilt text keeps its radius 7 and 1 px shadow shift, and the rebuilt image its
        // opacity of 100.
        assertEquals(100, canvas.getStickers().get(1).getOpacity());
    }

    @Test
    public void lockGridAndLayersPanel() throws Exception {
        start(userFrame());
        addText("Layer");
        click(R.id.img_lock);
        // img_lock toggles the canvas lock on each press.
        assertTrue(canvas.isLocked());
        click(R.id.img_lock);
        assertFalse(canvas.isLocked());
        boolean grid = canvas.getIsGridSHow();
        click(R.id.img_grid);
        // img_grid flips the grid from whatever it was.
        assertEquals(!grid, canvas.getIsGridSHow());

        click(R.id.img_layers);
        assertEquals(View.VISIBLE, view(R.id.layerListView).getVisibility());
        ViewGroup panel = view(R.id.layerListView);
        waitFor(() -> panel.getChildCount() > 0);
        // The panel lists one row for the single text on the canvas.
        assertEquals(1, ((ViewGroup) ((ViewGroup) panel.getChildAt(0)).getChildAt(0)).getChildCount());
    }

    @Test
    public void replacesTheSelectedImageWithAMaskedPhoto() throws Exception {
        start(userFrame());
        // With the media, camera and storage permissions granted, the gallery button starts the
        // chooser directly.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                "android.permission.READ_MEDIA_IMAGES", "android.permission.CAMERA",
                "android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE");
        DrawableSticker sticker = addSticker(Color.WHITE);
        tap(sticker);
        click(R.id.txt_replace);
        ShadowDialog.getLatestDialog().findViewById(R.id.iv_gallery).performClick();
        idle();
        Intent gallery = shadowOf(activity).getNextStartedActivity();
        // iv_gallery in the replace dialog starts a chooser.
        assertEquals(Intent.ACTION_CHOOSER, gallery.getAction());
        Uri photo = Uri.fromFile(png(cacheDir(), "gallery.png", Color.BLUE));
        shadowOf(activity).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(photo));
        Intent mask = shadowOf(activity).getNextStartedActivity();
        // The picked photo goes to MaskImageAc as its data.
        assertEquals(MaskImageAc.class.getName(), mask.getComponent().getClassName());
        assertEquals(photo, mask.getData());
        String masked = png(cacheDir(), "masked.png", Color.YELLOW).getPath();
        // The mask screen answers with the masked image's path in str.
        shadowOf(activity).receiveResult(mask, Activity.RESULT_OK, new Intent().putExtra("str", masked));
        idle();

        assertEquals(1, canvas.getStickers().size());
        DrawableSticker replaced = (DrawableSticker) canvas.getStickers().get(0);
        // Replacing puts a new image object in the old one's place, with the masked path; the item
        // count stays 1.
        assertNotSame(sticker, replaced);
        assertEquals(masked, replaced.getElementInfo().getPath());
    }

    @Test
    public void savesAPngAndSharesIt() throws Exception {
        // 624:624 sets the size of the HD PNG.
        start(userFrame().putExtra("saveSize", "624:624"));
        DrawableSticker sticker = addSticker(Color.BLUE);
        int width = canvas.getWidth();
        int height = canvas.getHeight();
        Rect place = bounds(sticker);
        // A save the storage refuses closes the "Saving..." dialog, says so and shares nothing.
        shadowOf(activity.getContentResolver()).registerOutputStream( // the first image inserted
                Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "1"), new OutputStream() {
                    @Override
                    public void write(int b) throws IOException {
                        throw new IOException("No space left on device");
                    }
                });
        // The failed save is done once the create_dir_err toast shows.
        save(R.id.txt_hd, () -> activity.getString(R.string.create_dir_err).equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(started());

        // This save must complete and start the share screen.
        save(R.id.txt_hd, this::started);
        Intent share = shadowOf(activity).getNextStartedActivity();
        assertEquals(ShareImageActivity.class.getName(), share.getComponent().getClassName());
        assertEquals("Poster", share.getStringExtra("way"));
        // An interstitial that fails to show still goes on to the share screen.
        new EditingActivityAdCallback(activity).onAdFailedToShowFullScreenContent(new AdError(0, "no fill"));
        assertEquals(ShareImageActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        // The HD PNG is the design on screen scaled to saveSize; then the canvas is back as it was.
        Bitmap png;
        // The share intent's data is the URI of the saved PNG.
        try (InputStream in = activity.getContentResolver().openInputStream(share.getData())) {
            png = BitmapFactory.decodeStream(in);
        }
        assertEquals(624, png.getWidth());
        assertEquals(624, png.getHeight());
        // k maps canvas pixels to PNG pixels: a 312-px canvas gives k = 2, so a point at x = 52
        // reads PNG column 104.
        float k = 624f / width;
        // Points 2 px inside the image's corners are blue, and 2 px past its bottom-right corner
        // is the red background.
        assertEquals(Color.BLUE, png.getPixel((int) ((place.left + 2) * k), (int) ((place.top + 2) * k)));
        assertEquals(Color.BLUE, png.getPixel((int) ((place.right - 2) * k), (int) ((place.bottom - 2) * k)));
        assertEquals(Color.RED, png.getPixel((int) ((place.right + 2) * k), (int) ((place.bottom + 2) * k)));
        assertEquals(Color.RED, png.getPixel(623, 623));
        // After the save the canvas must return to its width and height and the image to its
        // place.
        waitFor(() -> canvas.getWidth() == width && canvas.getHeight() == height);
        assertEquals(place, bounds(sticker));
    }

    @Test
    public void backAsksToLeave() throws Exception {
        start(userFrame());
        activity.onBackPressed();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // No closes the dialog and keeps the editor open; yes then finishes it.
        dialog.findViewById(R.id.btn_no).performClick();
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_yes).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void permanentDenialOpensTheAppSettings() throws Exception {
        start(userFrame());
        tap(addSticker(Color.WHITE));
        click(R.id.txt_replace);
        // iv_camera, with no permissions granted, starts Dexter's request screen.
        ShadowDialog.getLatestDialog().findViewById(R.id.iv_camera).performClick();
        idle();
        Intent request = shadowOf(activity).getNextStartedActivity();
        DexterActivity dexter = Robolectric.buildActivity(DexterActivity.class, request).setup().get();
        idle();
        String[] asked = shadowOf(dexter).getLastRequestedPermission().requestedPermissions;
        int[] denied = new int[asked.length];
        // -1 is PackageManager.PERMISSION_DENIED for every asked permission.
        java.util.Arrays.fill(denied, -1);
        dexter.onRequestPermissionsResult(shadowOf(dexter).getLastRequestedPermission().requestCode, asked, denied);
        idle();
        AlertDialog settings = (AlertDialog) ShadowDialog.getLatestDialog();
        // The settings dialog's positive button opens this app's details page.
        settings.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        Intent open = shadowOf(activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, open.getAction());
        assertEquals("package:" + activity.getPackageName(), open.getData().toString());
    }

    // ---- rules ----
    @Test
    public void undoNeedsTwoSnapshotsAndANewSnapshotKeepsRedoOrder() throws Exception {
        start(userFrame());
        tap(addText("One"));
        // With a single snapshot, undo changes nothing and the text stays.
        click(R.id.img_action_undo);
        assertEquals(1, canvas.getStickers().size());
        tap(addText("Two"));
        tap(addText("Three"));
        // Three texts: two undos go 3 → 2 → 1 and two redos 1 → 2 → 3, in the same order.
        click(R.id.img_action_undo);
        waitFor(() -> canvas.getStickers().size() == 2);
        click(R.id.img_action_undo);
        waitFor(() -> canvas.getStickers().size() == 1);
        click(R.id.img_action_redo);
        waitFor(() -> canvas.getStickers().size() == 2);
        click(R.id.img_action_redo);
        waitFor(() -> canvas.getStickers().size() == 3);
    }
}
