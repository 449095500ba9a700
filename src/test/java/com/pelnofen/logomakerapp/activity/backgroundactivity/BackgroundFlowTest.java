/*
 * Drives the ratio picker and BGImageActivity through their screens and checks what each choice
 * hands on. When the activity is built with isActivityResult true, a confirmed pick comes back as
 * RESULT_OK with a data URI or a hex; when false, it starts EditingActivity with ratio, saveSize
 * and hex. Each test builds the screen from an intent, then waits on the main looper and on real
 * time for backend and image loads before reading the preview bitmap or the started intent. The
 * last tests call the screen's sizing, paging and caching steps directly to pin their numbers.
 */
package com.pelnofen.logomakerapp.activity.backgroundactivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.karumi.dexter.DexterActivity;
import com.pelnofen.logomakerapp.R;
import com.pelnofen.logomakerapp.activity.editingactivity.EditingActivity;
import com.pelnofen.logomakerapp.activity.homeactivity.HomeActivity;
import com.pelnofen.logomakerapp.activity.sizeselectionactivity.SizeSelectionActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Map;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import backend.BackendStub;
import fragment.CategoryFragment;
import fragment.ImageFragment;
import ui.GradientFragment;

/** Size selection and the background picker, as Robolectric starts them, with the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BackgroundFlowTest {
    /**
     * The media and camera permissions, granted before the gallery, camera and bundled-image picks
     * and denied all together in the settings test.
     */
    private static final String[] PERMISSIONS = {Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.CAMERA};

    /**
     * Runs once for the class, so BackendStub is started before any activity is built and asks it
     * for categories.
     */
    @BeforeClass
    public static void startBackend() {
        BackendStub.start();
    }

    @Before
    public void forgetFileProviderRoots() throws Exception {
        // FileProvider caches its roots statically; each test has new app folders.
        Field cache = FileProvider.class.getDeclaredField("sCache");
        // get(null) reads the field as a static one; setAccessible opens it to reflection first.
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
    }

    /**
     * Builds, starts and shows the picker for a ratio and a result mode and returns the instance.
     */
    private static BGImageActivity start(String ratio, boolean result) {
        return controller(ratio, result).get();
    }

    /**
     * isRatio carries the ratio and isActivityResult the mode: true sends a confirmed pick back
     * through setResult, false starts EditingActivity, as the tests below check.
     */
    private static ActivityController<BGImageActivity> controller(String ratio, boolean result) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BGImageActivity.class)
                .putExtra("isRatio", ratio).putExtra("isActivityResult", result);
        // setup() runs the screen through resume and visible() attaches its window, so the lists
        // lay out children the tests can click.
        return Robolectric.buildActivity(BGImageActivity.class, intent).setup().visible();
    }

    /**
     * Polls between idle steps and asserts at the end, so a condition never met fails the test at
     * this call rather than later on a null view or an empty list.
     */
    private static void await(BooleanSupplier condition) throws InterruptedException {
        // The backend and Glide answer on their own threads: up to 30 s of real time.
        for (int i = 0; i < 300 && !condition.getAsBoolean(); i++) {
            // Advancing the main looper's clock runs posted work and delayed callbacks due in the
            // next 100 ms; the sleep gives background threads real time to post their answers.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(100);
        }
        assertTrue(condition.getAsBoolean());
    }

    /**
     * The fragment now in the given container, or null when none is attached there.
     */
    private static Fragment in(BGImageActivity activity, int container) {
        return activity.getSupportFragmentManager().findFragmentById(container);
    }

    /**
     * Waits for an adapter with items and at least one laid-out child, so getChildAt(0) has a row
     * to return.
     */
    private static RecyclerView rows(BGImageActivity activity) throws InterruptedException {
        RecyclerView list = activity.findViewById(R.id.overlay_artwork);
        await(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0 && list.getChildCount() > 0);
        return list;
    }

    /**
     * Writes a solid-colour PNG of the given size into the cache folder and returns its file: URI,
     * the form a gallery pick is handed back in below.
     */
    private static Uri png(String name, int width, int height, int color) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return Uri.fromFile(file);
    }

    private static Bitmap preview(BGImageActivity activity) throws InterruptedException {
        // The preview is an ImageFragment in R.id.container; the cast below expects its ImageView
        // to hold a BitmapDrawable.
        await(() -> in(activity, R.id.container) instanceof ImageFragment && activity.findViewById(R.id.imagePreview) != null);
        return ((BitmapDrawable) ((ImageView) activity.findViewById(R.id.imagePreview)).getDrawable()).getBitmap();
    }

    /**
     * Presses the preview's confirm button, runs the posted work and returns the next activity the
     * screen started, or null when none was started.
     */
    private static Intent confirm(BGImageActivity activity) {
        activity.findViewById(R.id.imageConfirm).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(activity).getNextStartedActivity();
    }

    /**
     * The home screen's select button must start SizeSelectionActivity.
     */
    @Test
    public void homePageButtonOpensSizeSelection() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().visible().get();
        // Lets the work posted during start-up run before the click.
        shadowOf(Looper.getMainLooper()).idle();
        home.findViewById(R.id.selectButton).performClick();
        assertEquals(SizeSelectionActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void chosenRatioIsHighlightedAndOpensBackgroundWithIsRatio() {
        SizeSelectionActivity sizes = Robolectric.buildActivity(SizeSelectionActivity.class).setup().visible().get();
        RecyclerView list = sizes.findViewById(R.id.sizeList);
        // Position 1 is chosen, then position 7: only the last stays white and the first turns
        // back to the unselected grey, so one ratio is selected at a time.
        list.getChildAt(1).findViewById(R.id.parentContsraint).performClick();
        list.getChildAt(7).findViewById(R.id.parentContsraint).performClick();
        int grey = sizes.getColor(R.color.unselected);
        assertEquals(new PorterDuffColorFilter(grey, PorterDuff.Mode.SRC_IN), ((ImageView) list.getChildAt(1).findViewById(R.id.ivItem)).getColorFilter());
        assertEquals(new PorterDuffColorFilter(Color.WHITE, PorterDuff.Mode.SRC_IN), ((ImageView) list.getChildAt(7).findViewById(R.id.ivItem)).getColorFilter());
        // Next hands the chosen ratio on; position 7 is 16:9, which arrives in isRatio.
        sizes.findViewById(R.id.sizeNext).performClick();
        Intent next = shadowOf(sizes).getNextStartedActivity();
        assertEquals(BGImageActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("16:9", next.getStringExtra("isRatio"));
    }

    @Test
    public void categoriesComeFiveRowsABatchThenTheRestOnScroll() throws Exception {
        BGImageActivity activity = start("1:1", false);
        RecyclerView list = rows(activity);
        // Six items come first, and item 5 has view type 0; scrolling to it must load one more,
        // with view type 1 at position 6.
        assertEquals(6, list.getAdapter().getItemCount());
        // The loading view is hidden once the first batch is shown.
        assertEquals(View.GONE, activity.findViewById(R.id.loading_view).getVisibility());
        assertEquals(0, list.getAdapter().getItemViewType(5));
        list.scrollToPosition(5);
        await(() -> list.getAdapter().getItemCount() == 7);
        assertEquals(1, list.getAdapter().getItemViewType(6));
    }

    /**
     * A row's title opens a CategoryFragment in frameContainerBackground whose grid holds at least
     * as many images as that row shows.
     */
    @Test
    public void rowTitleOpensTheWholeCategory() throws Exception {
        BGImageActivity activity = start("1:1", false);
        rows(activity).getChildAt(0).findViewById(R.id.snapTextView).performClick();
        await(() -> in(activity, R.id.frameContainerBackground) instanceof CategoryFragment);
        RecyclerView grid = activity.findViewById(R.id.bgCategoryList);
        RecyclerView row = rows(activity).getChildAt(0).findViewById(R.id.recyclerView);
        assertTrue(grid.getAdapter().getItemCount() >= row.getAdapter().getItemCount());
    }

    /**
     * In result mode a tapped thumbnail is fetched, previewed cropped to the ratio and handed back
     * as a file.
     */
    @Test
    public void thumbnailIsFetchedCroppedAndReturned() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PERMISSIONS);
        BGImageActivity activity = start("1:1", true);
        RecyclerView row = rows(activity).getChildAt(0).findViewById(R.id.recyclerView);
        // A row's own images load after the row itself, so the test waits for its first child
        // before clicking it.
        await(() -> row.getChildCount() > 0);
        row.getChildAt(0).performClick();
        Bitmap shown = preview(activity);
        // A 1:1 ratio gives a square preview.
        assertEquals(shown.getWidth(), shown.getHeight());
        confirm(activity);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        // The result's data must point at a file with content.
        assertTrue(new File(shadowOf(activity).getResultIntent().getData().getPath()).length() > 0);
    }

    /**
     * Pressing OK in the colour dialog without moving the picker must return #4149B6 as hex and no
     * data URI.
     */
    @Test
    public void solidColourReturnsItsHex() {
        BGImageActivity activity = start("1:1", true);
        activity.findViewById(R.id.btnColorPicker).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals("#4149B6", shadowOf(activity).getResultIntent().getStringExtra("hex"));
        assertNull(shadowOf(activity).getResultIntent().getData());
    }

    @Test
    public void gradientIsDrawnAtTheRatioAndPreviewed() throws Exception {
        BGImageActivity activity = start("2:3", true);
        activity.findViewById(R.id.btnColorGradient).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The gradient button opens the gradient editor in container1, over the picker.
        assertTrue(in(activity, R.id.container1) instanceof GradientFragment);
        activity.findViewById(R.id.gradientDone).performClick();
        Bitmap shown = preview(activity);
        // Done removes the editor and shows the drawn gradient in the preview.
        assertNull(in(activity, R.id.container1));
        // 2:3 at a 1080 height gives 1080 × 2 / 3 = 720 pixels of width.
        assertEquals(720, shown.getWidth());
        assertEquals(1080, shown.getHeight());
        // The top pixel is bluer and the bottom one redder, so the default gradient runs from blue
        // at the top to red at the bottom.
        assertTrue(Color.blue(shown.getPixel(360, 0)) > Color.red(shown.getPixel(360, 0)));
        assertTrue(Color.red(shown.getPixel(360, 1079)) > Color.blue(shown.getPixel(360, 1079)));
    }

    @Test
    public void galleryImageOpensTheEditorWithTheChoice() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PERMISSIONS);
        BGImageActivity activity = start("2:3", false);
        activity.findViewById(R.id.btnColorPicker).performClick(); // a colour first, then back from the editor
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // In editor mode the colour already started EditingActivity with the hex; reading it here
        // also takes it off the queue, so the next read is the gallery intent.
        assertEquals("#4149B6", shadowOf(activity).getNextStartedActivity().getStringExtra("hex"));
        activity.findViewById(R.id.btnGalleryPicker).performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        // The gallery button starts a chooser that wraps a GET_CONTENT intent.
        assertEquals("android.intent.action.GET_CONTENT", ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());
        // Feeds the chooser's answer back as if a 300×100 red image had been picked.
        shadowOf(activity).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(png("wide.png", 300, 100, Color.RED)));
        Bitmap shown = preview(activity);
        // The wide image keeps its 100 px height and is cut to 100 × 2 / 3 = 66.6, stored as 66
        // px, for 2:3.
        assertEquals(66, shown.getWidth());
        assertEquals(100, shown.getHeight());
        Intent editor = confirm(activity);
        assertEquals(EditingActivity.class.getName(), editor.getComponent().getClassName());
        assertEquals("2:3", editor.getStringExtra("ratio"));
        // saveSize keeps a 1920 height for 2:3: 1920 × 2 / 3 = 1280.
        assertEquals("1280:1920", editor.getStringExtra("saveSize"));
        assertTrue(editor.getBooleanExtra("loadUserFrame", false));
        assertTrue(editor.getStringExtra("profile").startsWith("file:"));
        // The colour chosen earlier is cleared once an image is picked, so only the image reaches
        // the editor.
        assertEquals("", editor.getStringExtra("hex")); // the image picked last, not the old colour
    }

    @Test
    public void cameraPhotoIsPreviewedAndReturned() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PERMISSIONS);
        // Registers an activity for IMAGE_CAPTURE, so the capture intent resolves in the shadow
        // package manager.
        ResolveInfo camera = new ResolveInfo();
        camera.activityInfo = new ActivityInfo();
        camera.activityInfo.packageName = "camera";
        camera.activityInfo.name = "Camera";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(new Intent("android.media.action.IMAGE_CAPTURE"), camera);
        ActivityController<BGImageActivity> controller = controller("1:1", true);
        controller.get().findViewById(R.id.btnTakePicture).performClick();
        Intent capture = shadowOf(controller.get()).getNextStartedActivity();
        BGImageActivity activity = controller.recreate().get(); // the system may make the screen anew while the camera is open
        // The capture output is a content URI from the app's FileProvider, whose authority is the
        // package name plus .provider.
        Uri output = capture.getParcelableExtra("output");
        assertEquals(activity.getPackageName() + ".provider", output.getAuthority());
        // The photo goes into the first file in the Pictures folder; the recreated screen must
        // still find it, since the camera's answer carries no data.
        File[] photos = activity.getExternalFilesDir("Pictures").listFiles();
        // A 40×60 photo cropped to 1:1 leaves a 40 px square, which the preview height confirms.
        Bitmap photo = Bitmap.createBitmap(40, 60, Bitmap.Config.ARGB_8888);
        try (FileOutputStream out = new FileOutputStream(photos[0])) {
            photo.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // The camera answers with a null intent, so the picture can only come from the output
        // file.
        shadowOf(activity).receiveResult(capture, Activity.RESULT_OK, null);
        assertEquals(40, preview(activity).getHeight());
        confirm(activity);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertNotNull(shadowOf(activity).getResultIntent().getData());
    }

    /**
     * With the result flag off, a confirmed colour goes straight to the editor with hex, ratio and
     * saveSize.
     */
    @Test
    public void standaloneColourOpensTheEditorWithTheHex() {
        BGImageActivity activity = start("4:5", false);
        activity.findViewById(R.id.btnColorPicker).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent editor = shadowOf(activity).getNextStartedActivity();
        assertEquals("#4149B6", editor.getStringExtra("hex"));
        assertEquals("4:5", editor.getStringExtra("ratio"));
        // 4:5 at a 1920 height gives 1920 × 4 / 5 = 1536.
        assertEquals("1536:1920", editor.getStringExtra("saveSize"));
    }

    @Test
    public void permanentDenialOffersTheAppSettings() {
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(PERMISSIONS);
        BGImageActivity activity = start("1:1", true);
        activity.findViewById(R.id.btnGalleryPicker).performClick();
        // Dexter asks for permissions through its own activity; building it from the started
        // intent lets the test answer the request.
        DexterActivity dexter = Robolectric.buildActivity(DexterActivity.class, shadowOf(activity).getNextStartedActivity()).setup().get();
        String[] asked = shadowOf(dexter).getLastRequestedPermission().requestedPermissions;
        int[] denied = new int[asked.length];
        java.util.Arrays.fill(denied, PackageManager.PERMISSION_DENIED);
        // Every asked permission is answered as denied, which leads the picker to the dialog that
        // offers the app settings.
        dexter.onRequestPermissionsResult(shadowOf(dexter).getLastRequestedPermission().requestCode, asked, denied);
        shadowOf(Looper.getMainLooper()).idle();
        // Drops the Dexter intent and any other queued ones, so the next started activity read is
        // the one the dialog starts.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        ((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent settings = shadowOf(activity).getNextStartedActivity();
        assertEquals("android.settings.APPLICATION_DETAILS_SETTINGS", settings.getAction());
        // The settings intent's data is package:<app package>, whose scheme-specific part is the
        // package name.
        assertEquals(activity.getPackageName(), settings.getData().getSchemeSpecificPart());
    }

    // The rules the jobs rest on.

    @Test
    public void pagesAreTheItemCountOverFiveRoundedUp() throws Exception {
        // The method is reached by reflection; the values are item counts over five: 5 → 1.0 → 1,
        // 7 → 1.4 → 2, 10 → 2.0 → 2, 12 → 2.4 → 3, so exact quotients stay and any fraction rounds
        // up.
        Method ceil = BGImageActivity.class.getDeclaredMethod("ceilWithTolerance", double.class);
        ceil.setAccessible(true);
        BGImageActivity activity = start("1:1", false);
        assertEquals(1, ceil.invoke(activity, 5 / 5d));
        assertEquals(2, ceil.invoke(activity, 7 / 5d));
        assertEquals(2, ceil.invoke(activity, 10 / 5d));
        assertEquals(3, ceil.invoke(activity, 12 / 5d));
    }

    @Test
    public void radialGradientIsCentredOnTheCroppedCanvas() throws Exception {
        BGImageActivity activity = start("16:9", true);
        // Draws a RADIAL gradient from red to blue for 16:9; the result is saved as test_image.jpg
        // in the files folder.
        activity.onGradientChosen("", "", "", GradientDrawable.Orientation.TOP_BOTTOM, new int[]{Color.RED, Color.BLUE}, "RADIAL", 50, "");
        Bitmap saved = BitmapFactory.decodeFile(new File(activity.getFilesDir(), "test_image.jpg").getPath());
        assertEquals(1080, saved.getWidth());
        // 16:9 on a 1080 width: 1080 × 9 / 16 = 607.5, stored as 607 rows.
        assertEquals(607, saved.getHeight());
        // The centre pixel (540, 303) keeps the first colour and the corner (0, 0) the last, so
        // the radial gradient is centred on the cropped image, not on the full square.
        assertTrue(Color.red(saved.getPixel(540, 303)) > 200);
        assertTrue(Color.blue(saved.getPixel(0, 0)) > 200);
        Bitmap square = Bitmap.createBitmap(1080, 1080, Bitmap.Config.ARGB_8888);
        // A 1080 square cut to 2:3 keeps its height and gets 1080 × 2 / 3 = 720 of width.
        assertEquals(720, activity.cropBitmapToRatio(square, 2, 3).getWidth());
        // A bitmap already at the asked ratio comes back as the same object.
        assertEquals(square, activity.cropBitmapToRatio(square, 1, 1));
    }

    @Test
    public void bundledImageIsCachedAndItsPreviewGoesOnTheBackStack() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PERMISSIONS);
        BGImageActivity activity = start("1:1", true);
        // Arguments 2 and 3 land as the cached file LogoMaker/bg3/2 under the files folder, and
        // the image is previewed.
        activity.onRequestStorage(2, 3, "null", "");
        preview(activity);
        assertTrue(new File(activity.getFilesDir(), "LogoMaker/bg3/2").length() > 0);
        // Back pops the preview off the back stack, empties the container and leaves the picker
        // open.
        activity.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(in(activity, R.id.container));
        assertFalse(activity.isFinishing());
    }

    @Test
    public void anAdThatFailsToShowStillDeliversTheChoice() {
        BGImageActivity activity = start("1:1", true);
        // An ad that fails to show, even with a null error, must still finish the screen with
        // RESULT_OK.
        new AdCallback(activity).onAdFailedToShowFullScreenContent(null);
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
    }
}
