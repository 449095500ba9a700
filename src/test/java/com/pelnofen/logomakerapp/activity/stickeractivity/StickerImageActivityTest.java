/*
 * Checks the sticker picker against BackendStub, which is started once for the class while each
 * test builds a fresh activity. Category rows and their stickers load asynchronously, so waitFor
 * repeatedly advances the main looper and sleeps until a condition holds or 30 seconds pass. Each
 * flow must end in a result or a visible change: a tapped sticker returns a local file path and a
 * colour, a row title opens a full category grid, and a gallery or camera photo is previewed in an
 * image fragment and returned as a new file once confirmed. Other cases cover the colour dialog,
 * permission denial leading to the app settings, and Up and Back popping the category view before
 * closing the screen.
 */
package com.pelnofen.logomakerapp.activity.stickeractivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.karumi.dexter.DexterActivity;
import com.pelnofen.logomakerapp.R;
import com.pelnofen.logomakerapp.model.StickerCategoryList;
import com.pelnofen.logomakerapp.model.ThumbnailSticker;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.function.BooleanSupplier;

import backend.BackendStub;
import category.CategoryFragment;
import fragment.ImageFragment;
import sticker.adapter.StickerAdapter;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** The sticker picker, against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StickerImageActivityTest {
    /**
     * Tests grant or deny these two permissions together.
     */
    private static final String[] PERMISSIONS = {"android.permission.READ_MEDIA_IMAGES", "android.permission.CAMERA"};
    /**
     * Kept so the camera test can recreate the activity through the same controller.
     */
    private ActivityController<StickerImageActivity> controller;
    private StickerImageActivity activity;
    private RecyclerView list;

    @BeforeClass
    public static void backend() {
        BackendStub.start();
    }

    @Before
    public void open() {
        // Builds a new activity per test, so no screen state carries over between tests.
        controller = Robolectric.buildActivity(StickerImageActivity.class).setup();
        activity = controller.get();
        list = activity.findViewById(R.id.overlay_artwork);
    }

    private void waitFor(BooleanSupplier done) throws InterruptedException {
        // The 30 second wall-clock deadline bounds the loop; the assertion after it fails the test
        // if the condition never held.
        long end = System.currentTimeMillis() + 30000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            // Runs main-thread work queued within the next 100 ms of looper time, such as adapter
            // updates. The short real sleep then gives background threads time to deliver results.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
        assertTrue(done.getAsBoolean());
    }

    private View row(int position) throws InterruptedException {
        // Waits until the adapter holds more than position items; for position 3, at least four.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > position);
        // Scrolling makes the RecyclerView bind a holder for the position, since off-screen
        // positions have none.
        list.scrollToPosition(position);
        waitFor(() -> list.findViewHolderForAdapterPosition(position) != null);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private RecyclerView stickersOf(View row) throws InterruptedException {
        // Each category row holds its own nested RecyclerView of stickers, which fills after the
        // row itself appears.
        RecyclerView stickers = row.findViewById(R.id.recyclerView);
        waitFor(() -> stickers.getChildCount() > 0);
        return stickers;
    }

    private File png(File dir, int color) throws Exception {
        // The file is named by the colour's int value, so each colour gets its own file. The 40
        // pixel width is what confirmPreviewAndCheck checks later.
        File file = new File(dir, "photo_" + color + ".png");
        Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    // The confirmed preview ends the screen with the photo, as a new local file, as the sticker.
    private void confirmPreviewAndCheck(File photo) throws InterruptedException {
        // The preview is an ImageFragment placed in R.id.container; its confirm button is clicked
        // only once it is there.
        waitFor(() -> activity.getSupportFragmentManager().findFragmentById(R.id.container) instanceof ImageFragment);
        activity.findViewById(R.id.imageConfirm).performClick();
        waitFor(activity::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        String path = shadowOf(activity).getResultIntent().getStringExtra("sticker");
        // A result path differing from the picked file shows the screen wrote its own copy, and a
        // decoded width of 40 shows that copy holds the picked image.
        assertFalse(path.equals(photo.getPath()));
        assertEquals(40, BitmapFactory.decodeFile(path).getWidth());
    }

    @Test
    public void categoriesComeFiveABatchThenTheRest() throws Exception {
        // After the first load the adapter holds exactly six items, and the one at index 5 has
        // view type 0.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 6);
        assertEquals(0, list.getAdapter().getItemViewType(5));
        assertEquals("SHAPES", ((android.widget.TextView) row(0).findViewById(R.id.snapTextView)).getText().toString());
        assertEquals(2, stickersOf(row(0)).getAdapter().getItemCount());
        // Scrolling to index 5 must add one more item, and the new item at index 6 has view type
        // 2.
        list.scrollToPosition(5);
        waitFor(() -> list.getAdapter().getItemCount() == 7 && list.getAdapter().getItemViewType(6) == 2);
    }

    @Test
    public void aRowShowsAtMostFiveStickers() throws Exception {
        ArrayList<StickerCategoryList> seven = new ArrayList<>();
        for (int i = 0; i < 7; i++) {
            // Seven sticker entries in one category, two more than a row is expected to show.
            seven.add(new StickerCategoryList(null, "" + i, null));
        }
        ArrayList<ThumbnailSticker> rows = new ArrayList<>();
        rows.add(new ThumbnailSticker(seven, "Many", "9"));
        // Waits for the first load to finish, so the adapter swap below comes after it.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 6);
        // Replaces the list's adapter with one fed only the seven-sticker row. The row's nested
        // list must then report 5 items.
        StickerAdapter adapter = new StickerAdapter(activity, 1);
        list.setAdapter(adapter);
        adapter.addStickers(rows);
        assertEquals(5, stickersOf(row(0)).getAdapter().getItemCount());
    }

    @Test
    public void rowTitleOpensTheWholeCategory() throws Exception {
        // Row 3's title opens a CategoryFragment in R.id.frameContainerBackground. The title shown
        // there, "FRAMES " with a trailing space, is compared exactly.
        row(3).findViewById(R.id.snapTextView).performClick();
        waitFor(() -> activity.getSupportFragmentManager().findFragmentById(R.id.frameContainerBackground) instanceof CategoryFragment);
        assertEquals("FRAMES ", ((android.widget.TextView) activity.findViewById(R.id.categoryTitle)).getText().toString());
        RecyclerView grid = activity.findViewById(R.id.categoryRecycler);
        assertEquals(2, grid.getAdapter().getItemCount());
    }

    @Test
    public void tappingAStickerReturnsItAsALocalFile() throws Exception {
        // Taps the second sticker in row 3. The result carries colour "white" and a decodable
        // image saved under the app's files directory.
        stickersOf(row(3)).getChildAt(1).performClick();
        waitFor(activity::isFinishing);
        Intent result = shadowOf(activity).getResultIntent();
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals("white", result.getStringExtra("color"));
        assertTrue(result.getStringExtra("sticker").startsWith(activity.getFilesDir().getPath()));
        assertNotNull(BitmapFactory.decodeFile(result.getStringExtra("sticker")));
    }

    @Test
    public void aStickerInTheCategoryGridIsReturnedToo() throws Exception {
        // Row 0's grid holds two stickers. Tapping the first one returns colour "colored".
        row(0).findViewById(R.id.snapTextView).performClick();
        waitFor(() -> activity.findViewById(R.id.categoryRecycler) != null
                && ((RecyclerView) activity.findViewById(R.id.categoryRecycler)).getChildCount() == 2);
        ((RecyclerView) activity.findViewById(R.id.categoryRecycler)).getChildAt(0).performClick();
        waitFor(activity::isFinishing);
        assertEquals("colored", shadowOf(activity).getResultIntent().getStringExtra("color"));
        assertNotNull(BitmapFactory.decodeFile(shadowOf(activity).getResultIntent().getStringExtra("sticker")));
    }

    @Test
    public void galleryPhotoIsPreviewedAndReturned() throws Exception {
        // With both permissions already granted, the permission check passes without showing a
        // permission screen, so the click goes straight to the picker.
        shadowOf(activity.getApplication()).grantPermissions(PERMISSIONS);
        File photo = png(activity.getCacheDir(), Color.RED);
        activity.findViewById(R.id.btnGalleryPicker).performClick();
        // Lets the permission callback run on the main looper so the chooser gets started.
        shadowOf(Looper.getMainLooper()).idle();
        Intent chooser = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // Feeds the file URI back as the gallery's result, which the screen must then show as a
        // preview.
        shadowOf(activity).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        confirmPreviewAndCheck(photo);
    }

    @Test
    public void cameraPhotoIsPreviewedAndReturned() throws Exception {
        shadowOf(activity.getApplication()).grantPermissions(PERMISSIONS);
        ResolveInfo camera = new ResolveInfo();
        camera.activityInfo = new ActivityInfo();
        camera.activityInfo.packageName = "camera.app";
        camera.activityInfo.name = "Camera";
        // Registers an app for ACTION_IMAGE_CAPTURE so the capture intent resolves.
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), camera);
        activity.findViewById(R.id.btnTakePicture).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent capture = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        // Before starting the camera, the screen created exactly one file in its external Pictures
        // directory as the capture target.
        File[] shots = activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES).listFiles();
        assertEquals(1, shots.length);
        File photo = png(shots[0].getParentFile(), Color.BLUE);
        // A blue PNG is written beside that target and renamed onto it, so the target then holds a
        // real image.
        assertTrue(photo.renameTo(shots[0]));
        activity = controller.recreate().get(); // the system may make the screen anew while the camera is open
        // The result carries no data, so the preview can only work if the recreated screen still
        // finds the capture file created before recreation.
        shadowOf(activity).receiveResult(capture, Activity.RESULT_OK, null);
        confirmPreviewAndCheck(shots[0]);
    }

    @Test
    public void colourButtonOpensTheColourDialogAndChangesNothing() throws Exception {
        activity.findViewById(R.id.btnColorPicker).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        ((android.app.AlertDialog) dialog).getButton(Dialog.BUTTON_POSITIVE).performClick();
        assertFalse(activity.isFinishing());
    }

    @Test
    public void permanentDenialOffersTheAppSettings() throws Exception {
        // No permissions are granted, so the click starts the permission library's own activity
        // instead of a picker.
        activity.findViewById(R.id.btnGalleryPicker).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent dexterIntent = shadowOf(activity).getNextStartedActivity();
        // That activity is built from the started intent, and its pending request code is needed
        // to answer the request.
        DexterActivity dexter = Robolectric.buildActivity(DexterActivity.class, dexterIntent).setup().get();
        int requestCode = shadowOf(dexter).getLastRequestedPermission().requestCode;
        // Denying both permissions is treated as permanent here, which makes the screen show a
        // dialog offering the settings.
        dexter.onRequestPermissionsResult(requestCode, PERMISSIONS,
                new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(Dialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent settings = shadowOf(activity).getNextStartedActivity();
        // Skips any other started activities until the app details settings intent appears.
        while (!"android.settings.APPLICATION_DETAILS_SETTINGS".equals(settings.getAction())) {
            settings = shadowOf(activity).getNextStartedActivity();
        }
        // The settings page is opened for this app's own package.
        assertEquals("package:com.pelnofen.logomakerapp", settings.getData().toString());
    }

    @Test
    public void upAndBackCloseTheCategoryFirst() throws Exception {
        row(0).findViewById(R.id.snapTextView).performClick();
        waitFor(() -> activity.getSupportFragmentManager().findFragmentById(R.id.frameContainerBackground) != null);
        // With a category open, Up removes the category fragment and must not finish the screen.
        activity.onSupportNavigateUp();
        waitFor(() -> activity.getSupportFragmentManager().findFragmentById(R.id.frameContainerBackground) == null);
        assertFalse(activity.isFinishing());
        // With no category left open, Back finishes the screen.
        activity.getOnBackPressedDispatcher().onBackPressed();
        assertTrue(activity.isFinishing());
    }
}
