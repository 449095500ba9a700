/*
 * Lets the user pick a canvas background from a plain color, a gradient, a gallery image, a camera
 * photo or a paged list of remote background categories, and then hands that choice on. Remote
 * data arrives through the BackgroundViewModel observer, which fills items with one Snap row per
 * category; scheduleBatchLoad and loadBatch then feed the ThumbnailAdapter five rows per page as
 * the endless scroll listener asks. Gallery, camera, gradient and stored images each open an
 * ImageFragment on the back stack. finishSelection stores the chosen URI or hex color and ratio,
 * may show an interstitial first, and proceedToEditing either returns the choice to the caller
 * when isActivityResult is set or starts EditingActivity. Permission prompts go through Dexter,
 * and the camera's photoUri is kept across recreation in the saved state.
 */
package com.pelnofen.logomakerapp.activity.backgroundactivity;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.SystemClock;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.FileProvider;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModel;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.MultiplePermissionsReport;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.DexterError;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.multi.MultiplePermissionsListener;
import com.pelnofen.logomakerapp.LogoApplication;
import com.pelnofen.logomakerapp.R;
import com.pelnofen.logomakerapp.activity.BaseActivity;
import com.pelnofen.logomakerapp.activity.editingactivity.EditingActivity;
import com.pelnofen.logomakerapp.model.Background;
import com.pelnofen.logomakerapp.model.CategoryList;
import com.pelnofen.logomakerapp.model.Snap;
import com.pelnofen.logomakerapp.model.Thumbnail;

import app.binding.ActivityBgImageBinding;

import display.ScreenUtils;

import fragment.CategoryFragment;
import fragment.ImageFragment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Objects;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.LazyThreadSafetyMode;
import kotlin.collections.CollectionsKt;
import kotlin.text.StringsKt;

import listener.GradientListener;

import listener.EndlessScrollListener;

import remote.AdConfig;
import app.model.Resource;

import ui.GradientFragment;
import ui.StorageCallback;
import ui.ThumbnailAdapter;

import utils.ActivityUtils;
import utils.AppStorage;
import utils.LoadingDialog;
import status.Status;
import utils.ViewUtils;

import viewmodel.BackgroundViewModel;

import yuku.ambilwarna.AmbilWarnaDialog;

public final class BGImageActivity extends BaseActivity implements View.OnClickListener, GradientListener, StorageCallback, ImageFragment.Host {

    /**
     * Empty holder with a private constructor; its one instance is the static companion field.
     */
    public static final class Companion {
        private Companion() {
        }
    }

    /**
     * How many entries of items have already gone to the adapter; loadBatch reads from this index
     * and advances it, so it acts as the paging cursor.
     */
    private int displayedCount;
    private float screenWidth, screenHeight;
    /**
     * Loaded interstitial waiting to be shown, or null; it is cleared by AdCallback after use and
     * by a failed load, and onResume checks it before loading another.
     */
    private InterstitialAd interstitialAd;
    /**
     * Absolute path of the last file made by createImageFile.
     */
    private String currentPhotoPath;
    /**
     * True when the isActivityResult extra was set; proceedToEditing then returns the choice to
     * the caller instead of opening the editor.
     */
    private boolean isActivityResult;
    /**
     * URI of the chosen image, set by finishSelection; null means a plain color was chosen and
     * hexColor carries it.
     */
    private Uri imageUri;
    /**
     * Ratio passed to finishSelection, used to pick the editor's saveSize; it is separate from
     * ratioText, the canvas ratio read from the launching intent.
     */
    private String ratio;
    private ArrayList<Thumbnail> thumbnails = new ArrayList<>();
    /**
     * Flat list of Snap rows built from thumbnails, one per category; only the part before
     * displayedCount has reached the adapter.
     */
    private ArrayList<Object> items = new ArrayList<>();
    /**
     * FileProvider URI given to the camera as its output target; onActivityResult opens the
     * captured image from this field rather than from the result intent.
     */
    private Uri photoUri;
    public static final Companion companion = new Companion();
    private LoadingDialog dialogHelper = new LoadingDialog();
    /**
     * Canvas ratio as w:h. It starts at 2:3, but onCreate overwrites it with the isRatio extra
     * whenever extras exist, which can leave it null; createGradientBitmap then falls back to 1:1.
     */
    private String ratioText = "2:3";
    private ActivityBgImageBinding binding;
    /**
     * Starting color shown by the color picker.
     */
    private final int defaultColor = Color.parseColor("#4149b6");
    /**
     * Hex of a picked color, empty when none was picked; proceedToEditing accepts a non-empty
     * value as a choice when there is no image URI.
     */
    private String hexColor = "";
    /**
     * Current page, starting at 1; loadMoreItems raises it before each further batch.
     */
    private int page = 1;
    /**
     * Number of five-row pages. scheduleBatchLoad recomputes it from items.size(), and loadBatch
     * stops adding the footer once page reaches it.
     */
    private int maxPage = 5;
    private ThumbnailAdapter adapter;
    /**
     * Flags the scroll listener reads: reachedEnd stops further paging, and isLoading blocks
     * another request until loadBatch has finished.
     */
    private boolean reachedEnd;
    private boolean isLoading;
    private AppStorage imageHelper;
    private FragmentManager fragmentManager;
    private LinearLayoutManager layoutManager;
    /**
     * The first batch waits 200 ms; loadMoreItems clears this flag, so later pages wait 2000 ms.
     */
    private boolean useShortDelay = true;

    /**
     * BackgroundViewModel is resolved through Koin on the first getValue. NONE mode does no
     * locking, so the lazy must only be read from one thread, here the main thread.
     */
    private final Lazy<ViewModel> viewModel = LazyKt.lazy(LazyThreadSafetyMode.NONE, new ViewModelInitializer(this, null, null, null));

    private static final void cancelDialog(DialogInterface dialog, int which) {
        dialog.cancel();
    }

    /**
     * Positive-button handler of the permission dialog: closes the dialog, then opens this app's
     * settings page.
     */
    private static final void openSettingsOnClick(BGImageActivity activity, DialogInterface dialog, int which) {
        dialog.cancel();
        activity.openAppSettings();
    }

    /**
     * Public entry point so PermissionListener, which is outside this class, can show the private
     * permission dialog.
     */
    public static void showPermissionDenied(BGImageActivity activity) {
        activity.showPermissionDeniedDialog();
    }

    // Moves up to five more items into the list for the current page.
    private static final void loadBatch(BGImageActivity activity, ArrayList<Object> newItems) {
        // The loop stops early when items runs out, so the last batch can hold fewer than five
        // rows, or none.
        int i = 0;
        while (i < 5) {
            if (activity.displayedCount >= activity.items.size()) {
                break;
            }
            newItems.add(activity.items.get(activity.displayedCount));
            activity.displayedCount++;
            i++;
        }
        // Pages after the first remove the footer that the previous batch added, so footers don't
        // pile up.
        if (activity.page != 1) {
            activity.adapter.removeLoadingFooter();
        }
        activity.adapter.appendItems(newItems);
        // Hides the initial loading indicator once the first batch is shown.
        activity.binding.loadingView.setVisibility(View.GONE);
        // Example with 12 items, so maxPage is 3: page 1 moves indices 0-4 and adds a footer, page
        // 2 moves 5-9 and adds another, and page 3 moves 10-11 and sets reachedEnd.
        if (activity.page < activity.maxPage) {
            activity.adapter.addLoadingFooter();
        } else {
            activity.reachedEnd = true;
        }
        // Cleared last, after the adapter update, so the scroll listener can only ask for the next
        // page once this batch is shown.
        activity.isLoading = false;
    }

    /**
     * Rounds up unless the fractional part is 0.1 or less: 4.6 gives 5, 4.0 gives 4 and 4.05 gives
     * 4. Item counts divided by 5 leave fractions in steps of 0.2, so here it acts as a ceiling.
     */
    private final int ceilWithTolerance(double value) {
        double fraction = value - Math.floor(value);
        int whole = (int) value;
        return Math.abs(fraction) > 0.1d ? whole + 1 : whole;
    }

    /**
     * Runs on the worker thread started by cleanupMemory, because Glide's disk-cache clear must
     * not run on the main thread; an interrupted sleep is only logged.
     */
    private static final void clearGlideMemory(final BGImageActivity activity) {
        try {
            Glide.get(activity).clearDiskCache();
            Thread.sleep(100L);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    /**
     * Loads an interstitial only when the device is online, an ad config exists,
     * getResumeAdEnabled isn't 1, getLoadAdEnabled is 1, no ad is held yet, and at least
     * getMinClickDelayTime ms have passed since the app-wide last click time. It reads that time
     * but does not update it.
     */
    private final void maybeLoadInterstitial() {
        boolean isNetworkConnected = ActivityUtils.isNetworkConnected(this);
        if (isNetworkConnected) {
            AdConfig adConfig = ActivityUtils.adConfig;
            if (adConfig != null && adConfig.getResumeAdEnabled() != 1 && ActivityUtils.adConfig.getLoadAdEnabled() == 1 && this.interstitialAd == null) {
                long uptimeMillis = SystemClock.uptimeMillis();
                LogoApplication.AppCompanion appCompanion = LogoApplication.Companion;
                if (uptimeMillis - appCompanion.getInstance().getLastClickTime() >= appCompanion.getInstance().getMinClickDelayTime()) {
                    this.loadInterstitialAd();
                }
            }
        }
    }

    /**
     * The load is asynchronous. The ad arrives later in onAdLoaded, where it is stored and given
     * an AdCallback so that dismissal or a failure to show resumes navigation; a failed load logs
     * the message and leaves the field null.
     */
    private final void loadInterstitialAd() {
        AdRequest adRequest = new AdRequest.Builder().build();
        InterstitialAd.load(this, ActivityUtils.adConfig.getInterstitialId(), adRequest, new InterstitialAdLoadCallback() {
            @Override
            public void onAdLoaded(InterstitialAd interstitialAd) {
                setInterstitialAd(interstitialAd);
                interstitialAd.setFullScreenContentCallback(new AdCallback(BGImageActivity.this));
            }

            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                String message = loadAdError.getMessage();
                Log.i("BackgrounImageActivity", message);
                setInterstitialAd(null);
            }
        });
    }

    /**
     * Opens this app's details page in system settings, where permissions that were denied can be
     * granted.
     */
    private final void openAppSettings() {
        Intent intent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS");
        intent.setData(Uri.fromParts("package", getPackageName(), null));
        startActivityForResult(intent, 101);
    }

    /**
     * Asks for storage permission (the legacy pair up to API level 32, READ_MEDIA_IMAGES from 33
     * on) plus camera permission. It then opens a chooser for any image type, whose result returns
     * to onActivityResult under request code 9072.
     */
    private final void requestGalleryPermission() {
        final ArrayList<String> permissionList = Build.VERSION.SDK_INT <= 32 ? CollectionsKt.arrayListOf("android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.CAMERA") : CollectionsKt.arrayListOf("android.permission.READ_MEDIA_IMAGES", "android.permission.CAMERA");
        // onSameThread makes Dexter call the listener back on the thread that called check, here
        // the UI thread, so the chooser can be started directly from the callback.
        Dexter.withContext(this).withPermissions(permissionList).withListener(new MultiplePermissionsListener() {
            @Override
            public void onPermissionRationaleShouldBeShown(List<PermissionRequest> permissions, PermissionToken token) {
                // Goes straight on to the system prompt without showing any rationale first.
                token.continuePermissionRequest();
            }

            @Override
            public void onPermissionsChecked(MultiplePermissionsReport report) {
                // If a permission is denied but not permanently, neither branch runs and nothing
                // is shown; a permanent denial leads to the settings dialog.
                if (report.areAllPermissionsGranted()) {
                    Intent intent = new Intent();

                    intent.setType("image/*");
                    intent.setAction("android.intent.action.GET_CONTENT");
                    BGImageActivity.this.startActivityForResult(Intent.createChooser(intent, BGImageActivity.this.getString(R.string.select_picture)), 9072);
                }
                if (report.isAnyPermissionPermanentlyDenied()) {
                    showPermissionDeniedDialog();
                }
            }
        }).withErrorListener(error -> showGalleryPermissionError(this, error)).onSameThread().check();
    }

    private static final void showGalleryPermissionError(BGImageActivity activity, DexterError dexterError) {
        Toast.makeText(activity.getApplicationContext(), "Error occurred! ", Toast.LENGTH_SHORT).show();
    }

    /**
     * Asks for the same permissions as the gallery request; only a full grant starts the camera
     * through dispatchCameraIntent.
     */
    private final void requestCameraPermission() {
        final ArrayList<String> permissionList = Build.VERSION.SDK_INT <= 32 ? CollectionsKt.arrayListOf("android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.CAMERA") : CollectionsKt.arrayListOf("android.permission.READ_MEDIA_IMAGES", "android.permission.CAMERA");
        Dexter.withContext(this).withPermissions(permissionList).withListener(new MultiplePermissionsListener() {
            @Override
            public void onPermissionRationaleShouldBeShown(List<PermissionRequest> permissions, PermissionToken token) {
                token.continuePermissionRequest();
            }

            @Override
            public void onPermissionsChecked(MultiplePermissionsReport report) {
                if (report.areAllPermissionsGranted()) {
                    dispatchCameraIntent();
                }
                if (report.isAnyPermissionPermanentlyDenied()) {
                    showPermissionDeniedDialog();
                }
            }
        }).withErrorListener(error -> showCameraPermissionError(this, error)).onSameThread().check();
    }

    private static final void showCameraPermissionError(BGImageActivity activity, DexterError dexterError) {
        Toast.makeText(activity.getApplicationContext(), "Error occurred! ", Toast.LENGTH_SHORT).show();
    }

    /**
     * Storage-only permission check for an item chosen from a list. The listener receives
     * folderIndex as its layer index and itemIndex as its file index, and it decides what to open.
     */
    private final void requestStoragePermission(final int itemIndex, final int folderIndex, final String localFile, final String path) {
        final ArrayList<String> permissionList = Build.VERSION.SDK_INT <= 32 ? CollectionsKt.arrayListOf("android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE") : CollectionsKt.arrayListOf("android.permission.READ_MEDIA_IMAGES");
        Dexter.withContext(this).withPermissions(permissionList).withListener(new PermissionListener(localFile, this, folderIndex, itemIndex)).withErrorListener(error -> showStoragePermissionError(this, error)).onSameThread().check();
    }

    private static final void showStoragePermissionError(BGImageActivity activity, DexterError dexterError) {
        Toast.makeText(activity.getApplicationContext(), "Error occurred! ", Toast.LENGTH_SHORT).show();
    }

    /**
     * Builds a two-color gradient sized to ratioText, using only colors[0] and colors[1]. For a
     * radial gradient, a blank 1080x1080 bitmap is cropped only to learn the target size. For 2:3
     * that gives 720x1080, so radiusPercent 50 gives a radius of 720*50/100 = 360 before drawing
     * at 720x1080.
     */
    private final Bitmap createGradientBitmap(GradientDrawable.Orientation orientation, int[] colors, String gradientType, int radiusPercent) {
        int min;
        // A null or empty ratio falls back to 1:1; ratio parts that aren't integers make parseInt
        // throw.
        if (this.ratioText == null || this.ratioText.length() == 0) {
            this.ratioText = "1:1";
        }
        // colors must hold at least two entries or the indexing throws; any further entries are
        // ignored.
        GradientDrawable gradientDrawable = new GradientDrawable(orientation, new int[]{colors[0], colors[1]});

        // mutate gives this drawable its own state, so the type and radius set below don't leak
        // into other drawables that share its constant state.
        gradientDrawable.mutate();
        if ("LINEAR".equals(gradientType)) {
            // Renders a 1080x1080 square and then center-crops it to the ratio.
            gradientDrawable.setGradientType(GradientDrawable.LINEAR_GRADIENT);
            Bitmap drawableToBitmap = ActivityUtils.drawableToBitmap(gradientDrawable, 1080, 1080);
            String[] ratioParts = StringsKt.split(this.ratioText, new String[]{":"}, false, 0).toArray(new String[0]);
            return cropBitmapToRatio(drawableToBitmap, Integer.parseInt(ratioParts[0]), Integer.parseInt(ratioParts[1]));
        }
        Bitmap createBitmap = Bitmap.createBitmap(1080, 1080, Bitmap.Config.ARGB_8888);
        String[] ratioParts = StringsKt.split(this.ratioText, new String[]{":"}, false, 0).toArray(new String[0]);
        Bitmap croppedBitmap = cropBitmapToRatio(createBitmap, Integer.parseInt(ratioParts[0]), Integer.parseInt(ratioParts[1]));

        // Any type other than LINEAR, including null, is drawn as radial.
        gradientDrawable.setGradientType(GradientDrawable.RADIAL_GRADIENT);
        if (croppedBitmap.getWidth() > croppedBitmap.getHeight()) {
            min = croppedBitmap.getHeight();
        } else {
            min = croppedBitmap.getWidth();
        }
        // Integer math: the radius is a percentage of the shorter side, truncated.
        gradientDrawable.setGradientRadius((min * radiusPercent) / 100);
        return ActivityUtils.drawableToBitmap(gradientDrawable, croppedBitmap.getWidth(), croppedBitmap.getHeight());
    }

    /**
     * Casts the lazily created view model; ViewModelInitializer resolves BackgroundViewModel, so
     * the cast matches.
     */
    private final BackgroundViewModel getViewModel() {
        return (BackgroundViewModel) this.viewModel.getValue();
    }

    private final void observeBackgrounds() {
        // Observes page 1 of the backgrounds for the app's getSsh value. The observer is bound to
        // this activity as lifecycle owner, so updates stop once the activity is destroyed.
        getViewModel().getBackgrounds(String.valueOf(LogoApplication.Companion.getInstance().getSsh()), 1).observe(this, new BackgroundHandler(this));
    }

    /**
     * Turns each thumbnail category into a Snap row appended to items, then attaches an empty
     * adapter and schedules the first five-row batch. Rows reach the adapter only through
     * loadBatch, one page at a time, as scrolling asks for them.
     */
    private final void setupAdapter() {
        if (thumbnails != null) {
            int size = thumbnails.size();
            for (int i = 0; i < size; i++) {
                items.add(new Snap(1, thumbnails.get(i).getCategoryName(), thumbnails.get(i).getCategoryList()));
            }
            if (items != null) {
                adapter = new ThumbnailAdapter(this, new ArrayList<>(), 1);
                binding.overlayArtworkList.setAdapter(adapter);
                scheduleBatchLoad();
                // requireNonNull throws if onCreate has not set layoutManager yet. The listener's
                // isLastPage and isLoading queries are answered from reachedEnd and isLoading.
                EndlessScrollListener endlessScrollListener = new EndlessScrollListener(Objects.requireNonNull(layoutManager)) {

                    @Override
                    public boolean isLastPage() {
                        return BGImageActivity.this.reachedEnd;
                    }

                    @Override
                    public boolean isLoading() {
                        return BGImageActivity.this.isLoading;
                    }

                    @Override
                    protected void loadMoreItems() {
                        BGImageActivity activity = BGImageActivity.this;
                        // Marks loading before the page is advanced, so repeated scroll events
                        // don't schedule another batch; from now on the longer 2000 ms delay
                        // applies.
                        activity.isLoading = true;
                        activity.useShortDelay = false;
                        activity.page = activity.page + 1;
                        activity.scheduleBatchLoad();
                    }
                };
                binding.overlayArtworkList.addOnScrollListener(endlessScrollListener);
            }
        }
    }

    /**
     * Recomputes maxPage from the current item count, then posts loadBatch on the main looper
     * after 200 or 2000 ms. For example, 12 items give 12/5 = 2.4, rounded up to 3 pages. The new
     * list is filled and appended only when the posted task runs.
     */
    private final void scheduleBatchLoad() {
        final ArrayList<Object> newItems = new ArrayList<>();
        double size = items.size();
        double batchSize = 5;
        this.maxPage = ceilWithTolerance(size / batchSize);
        new Handler(getMainLooper()).postDelayed(() -> loadBatch(this, newItems), this.useShortDelay ? 200L : 2000L);
    }

    /**
     * Shown when any permission is permanently denied, since the system won't prompt for it again.
     * GOTO SETTINGS cancels the dialog and opens the app settings; Cancel only closes it.
     */
    private final void showPermissionDeniedDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Need Permissions");
        builder.setMessage("This app needs permission to use this feature. You can grant them in app settings.");
        builder.setPositiveButton("GOTO SETTINGS", (dialog, which) -> openSettingsOnClick(this, dialog, which));
        builder.setNegativeButton("Cancel", (dialog, which) -> cancelDialog(dialog, which));
        builder.show();
    }

    /**
     * Height that a full-width crop needs for the ratio, ratioHeight*width/ratioWidth: for 2:3 on
     * a 1080 square that is 3*1080/2 = 1620.
     */
    private static float computeTargetHeight(int ratioWidth, int ratioHeight, float width, float height) {
        return ratioHeight * width / ratioWidth;
    }

    /**
     * Width that a full-height crop needs, ratioWidth*height/ratioHeight: for 2:3 on a 1080 square
     * that is 2*1080/3 = 720.
     */
    private static float computeTargetWidth(int ratioWidth, int ratioHeight, float width, float height) {
        return ratioWidth * height / ratioHeight;
    }

    /**
     * Opens the AmbilWarna picker at defaultColor and passes supportsAlpha through; its one caller
     * passes false. Cancel does nothing, so hexColor keeps its earlier value.
     */
    private final void showColorPicker(boolean supportsAlpha) {
        AmbilWarnaDialog colorDialog = new AmbilWarnaDialog(this, this.defaultColor, supportsAlpha, new AmbilWarnaDialog.OnAmbilWarnaListener() {

            @Override
            public void onOk(AmbilWarnaDialog dialog, int color) {
                // Masking with 16777215 keeps the low 24 bits and drops alpha, so %06X gives six
                // hex digits; an opaque pure red, for example, becomes #FF0000.
                hexColor = String.format("#%06X", color & 16777215);
                // With no URI, result mode returns only the hex; outside it, the editor opens with
                // the hex on the canvas ratio.
                finishSelection(null, ratioText);
            }

            @Override
            public void onCancel(AmbilWarnaDialog dialog) {
            }
        });
        colorDialog.show();
    }

    /**
     * index must lie within thumbnails, which is empty until the backgrounds load; otherwise get
     * throws.
     */
    public final void showCategoryForIndex(int index, String name) {
        ArrayList<Thumbnail> list = this.thumbnails;
        if (list != null) {
            showCategoryFragment(list.get(index).getCategoryList());
        }
    }

    /**
     * Installs the binding's toolbar as the action bar, then titles and styles it and enables the
     * up arrow, which onSupportNavigateUp sends to onBackPressed.
     */
    private final void setupToolbar() {
        setSupportActionBar(binding.toolbar);

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            ViewUtils.setToolbarTitle(actionBar, "Background");
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowHomeEnabled(true);
            ActivityUtils.styleToolbar(binding.toolbar, this);
        }
    }

    /**
     * Creates a uniquely named JPEG_<timestamp>_….jpg file in the app's external pictures folder
     * and records its absolute path for later use.
     */
    private final File createImageFile() throws IOException {
        File createTempFile = File.createTempFile("JPEG_" + new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date()) + "_", ".jpg", getExternalFilesDir(Environment.DIRECTORY_PICTURES));
        this.currentPhotoPath = createTempFile.getAbsolutePath();
        return createTempFile;
    }

    /**
     * The capture starts only if some app can handle IMAGE_CAPTURE. The FileProvider authority,
     * the package name plus .provider, must match the provider declared for this app, or
     * getUriForFile throws. The camera writes into the URI passed as output, and onActivityResult
     * reads it back through photoUri under request code 9062.
     */
    private final void dispatchCameraIntent() {
        Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
        if (intent.resolveActivity(getPackageManager()) != null) {
            File imageFile;
            try {
                imageFile = createImageFile();
                if (imageFile == null) {
                    return;
                }
            } catch (IOException e) {
                // Without a target file there is nothing to capture into.
                return;
            }
            Uri uri = FileProvider.getUriForFile(this, getApplicationContext().getPackageName() + ".provider", imageFile);
            this.photoUri = uri;
            intent.putExtra("output", uri);
            startActivityForResult(intent, 9062);
        }
    }

    /**
     * The content layout starts hidden, the color-picker button is made visible, and all four
     * buttons share onClick.
     */
    private final void setupViews() {
        ViewUtils.hide(binding.contentLayout);
        setupToolbar();
        binding.btnColorPicker.setVisibility(View.VISIBLE);
        binding.btnColorPicker.setOnClickListener(this);
        binding.btnColorGradient.setOnClickListener(this);
        binding.btnGalleryPicker.setOnClickListener(this);
        binding.btnTakePicture.setOnClickListener(this);
    }

    /**
     * Clears Glide's disk cache on a new thread, since Glide forbids that on the main thread, and
     * clears its memory cache here on the main thread, where that must run; errors are only
     * logged. The finalization and gc calls are requests that the runtime may ignore.
     */
    private final void cleanupMemory() {
        try {
            new Thread(() -> clearGlideMemory(this)).start();
            Glide.get(this).clearMemory();
        } catch (OutOfMemoryError | Exception e) {
            e.printStackTrace();
        }
        System.runFinalization();
        Runtime.getRuntime().gc();
        System.gc();
    }

    /**
     * Goes on to proceedToEditing at once unless the config allows interstitials, the app-wide
     * click delay has passed and an ad is loaded. In that case it records the click time, shows
     * the ad and returns early; AdCallback then calls proceedToEditing when the ad closes or fails
     * to show. A second tap within the delay skips the ad.
     */
    private final void showInterstitialThenNext() {
        AdConfig adConfig = ActivityUtils.adConfig;
        if (adConfig != null && adConfig.getInterstitialDisabled() != 1) {
            long uptimeMillis = SystemClock.uptimeMillis();
            LogoApplication.AppCompanion appCompanion = LogoApplication.Companion;
            if (uptimeMillis - appCompanion.getInstance().getLastClickTime() >= appCompanion.getInstance().getMinClickDelayTime()) {
                appCompanion.getInstance().setLastClickTime(uptimeMillis);
                InterstitialAd ad = this.interstitialAd;
                if (ad != null) {
                    ad.show(this);
                    return;
                }
            }
        }
        proceedToEditing();
    }

    /**
     * Package-private so that AdCallback can resume here after an ad.
     */
    final void proceedToEditing() {
        String str = "";
        // In result mode, the caller gets the URI as data, or only the hex when there is no URI.
        if (isActivityResult) {
            Intent intent = new Intent();
            Uri uri = this.imageUri;
            if (uri != null) {
                intent.setData(uri);
            } else {
                str = hexColor;
            }
            // In this branch the hex extra is always added, and it is empty when a URI is set.
            intent.putExtra("hex", str);
            setResult(RESULT_OK, intent);
            finish();
            return;
        }
        // Outside result mode, a URI or a non-empty hex is needed; otherwise only a toast appears
        // and the activity stays open.
        if (this.imageUri != null || hexColor.length() > 0) {
            String selectedRatio = this.ratio;
            if (selectedRatio != null) {
                // Maps the selected ratio to an output size for saveSize, e.g. 3:4 gives
                // 1440:1920; an unlisted or null ratio leaves it empty.
                switch (selectedRatio) {
                    case "1:1":
                        str = "1920:1920";
                        break;
                    case "2:3":
                        str = "1280:1920";
                        break;
                    case "3:2":
                        str = "1920:1280";
                        break;
                    case "3:4":
                        str = "1440:1920";
                        break;
                    case "4:3":
                        str = "1920:1440";
                        break;
                    case "4:5":
                        str = "1536:1920";
                        break;
                    case "5:4":
                        str = "1920:1536";
                        break;
                    case "16:9":
                        str = "1280:720";
                        break;
                    default:
                        break;
                }
            }
            Intent editIntent = new Intent(this, EditingActivity.class);
            editIntent.putExtra("ratio", this.ratio);
            editIntent.putExtra("loadUserFrame", true);
            editIntent.putExtra("saveSize", str);
            // profile carries String.valueOf(imageUri), which is the text "null" for a color
            // choice. hex is filled only in that case and is empty when an image was chosen. This
            // activity stays open underneath the editor.
            editIntent.putExtra("profile", String.valueOf(this.imageUri));
            editIntent.putExtra("hex", this.imageUri != null ? "" : this.hexColor);
            startActivity(editIntent);
            return;
        }
        Toast.makeText(this, "Image Not Retrived", Toast.LENGTH_SHORT).show();
    }

    /**
     * The up arrow behaves like back, so it first pops any open fragment.
     */
    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return super.onSupportNavigateUp();
    }

    /**
     * Exposes the AppStorage built in onCreate, which PermissionListener uses for folder paths.
     */
    public final AppStorage getImageHelper() {
        return this.imageHelper;
    }

    /**
     * Loads the image at path through Glide behind a wait dialog that can't be cancelled. It
     * re-encodes the image as PNG into localFileName.png in internal files, overwriting any
     * earlier copy, and opens an ImageFragment on that file. Each failure path, whether the load,
     * the file write or the fragment commit, dismisses the dialog and opens nothing.
     */
    public final void loadImageFromPath(String path) {
        final File filesDir = getFilesDir();
        this.dialogHelper.show(this, "Please Wait...");
        Dialog dialog = this.dialogHelper.getDialog();
        if (dialog != null) {
            dialog.setCancelable(false);
        }
        Glide.with(this).asBitmap().load(path).listener(new RequestListener<Bitmap>() {
            @Override
            public boolean onResourceReady(Bitmap bitmap, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {
                Dialog dialog;
                try {
                    Dialog loadingDialog = BGImageActivity.this.getDialogHelper().getDialog();
                    if (loadingDialog != null && loadingDialog.isShowing()) {
                        loadingDialog.dismiss();
                    }
                    File file = new File(filesDir, "localFileName.png");
                    FileOutputStream fileOutputStream = new FileOutputStream(file);
                    if (bitmap != null) {
                        bitmap.compress(Bitmap.CompressFormat.PNG, 100, fileOutputStream);
                    }
                    fileOutputStream.flush();
                    fileOutputStream.close();
                    try {
                        Uri fromFile = Uri.fromFile(file);
                        FragmentTransaction transaction = BGImageActivity.this.getContainerManager().beginTransaction();
                        transaction.addToBackStack(ImageFragment.class.getName());
                        transaction.add(R.id.container, ImageFragment.Companion.newInstance(fromFile, BGImageActivity.this.isActivityResultMode(), BGImageActivity.this.getRatio()));
                        transaction.commit();
                        // Returning false lets Glide go on to deliver the resource to its target
                        // as usual.
                        return false;
                    } catch (NullPointerException e) {
                        Dialog errorDialog = BGImageActivity.this.getDialogHelper().getDialog();
                        if (errorDialog != null && errorDialog.isShowing()) {
                            errorDialog.dismiss();
                        }
                        e.printStackTrace();
                        return false;
                    }
                } catch (FileNotFoundException e) {
                    dialog = BGImageActivity.this.getDialogHelper().getDialog();
                    if (dialog != null && dialog.isShowing()) {
                        dialog.dismiss();
                    }
                    e.printStackTrace();
                    return false;
                } catch (IOException e) {
                    dialog = BGImageActivity.this.getDialogHelper().getDialog();
                    if (dialog != null && dialog.isShowing()) {
                        dialog.dismiss();
                    }
                    e.printStackTrace();
                    return false;
                }
            }

            @Override
            public boolean onLoadFailed(GlideException exception, Object model, Target<Bitmap> target, boolean isFirstResource) {
                Dialog dialog = BGImageActivity.this.getDialogHelper().getDialog();
                if (dialog == null || !dialog.isShowing()) {
                    return false;
                }
                dialog.dismiss();
                return false;
            }
        }).submit();
    }

    /**
     * As the GradientListener callback, it first pops the gradient fragment through onBackPressed.
     * It then renders the gradient for ratioText, saves it as test_image.jpg in internal files and
     * opens it in an ImageFragment through a FileProvider URI. An IOException while saving is only
     * logged, and nothing opens.
     */
    @Override
    public void onGradientChosen(String firstColor, String secondColor, String orientationName, GradientDrawable.Orientation orientation, int[] colors, String gradientType, int radiusPercent, String ratio) {
        onBackPressed();
        try {
            File savedFile = saveBitmapToFile(createGradientBitmap(orientation, colors, gradientType, radiusPercent));
            Uri uri = FileProvider.getUriForFile(this, getPackageName() + ".provider", savedFile);
            FragmentTransaction transaction = this.fragmentManager.beginTransaction();
            transaction.addToBackStack(ImageFragment.class.getName());
            transaction.add(R.id.container, ImageFragment.Companion.newInstance(uri, this.isActivityResult, this.ratioText));
            transaction.commit();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Set from the load callback, and cleared to null by AdCallback and by failed loads.
     */
    public final void setInterstitialAd(InterstitialAd ad) {
        this.interstitialAd = ad;
    }

    /**
     * Encodes the bitmap as JPEG at quality 100 in memory, then writes the bytes to test_image.jpg
     * in internal files; each call overwrites the previous gradient.
     */
    private final File saveBitmapToFile(Bitmap bitmap) throws IOException {
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, byteArrayOutputStream);
        File file = new File(getFilesDir(), "test_image.jpg");
        file.createNewFile();
        if (!file.exists()) {
            file.mkdir();
        }
        FileOutputStream fileOutputStream = new FileOutputStream(file);
        fileOutputStream.write(byteArrayOutputStream.toByteArray());
        fileOutputStream.close();
        return file;
    }

    /**
     * Keeps at most one category fragment: any fragment tagged back_category_frgm is removed in
     * the same transaction that adds the new one. The new fragment goes on the back stack, so back
     * closes it. commitAllowingStateLoss avoids the exception after state is saved, at the cost of
     * losing the change if the activity is later restored.
     */
    private final void showCategoryFragment(ArrayList<CategoryList> categoryList) {
        FragmentManager manager = getSupportFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        CategoryFragment categoryFragment = (CategoryFragment) manager.findFragmentByTag("back_category_frgm");
        if (categoryFragment != null) {
            transaction.remove(categoryFragment);
        }
        transaction.add(R.id.frameContainerBackground, CategoryFragment.Companion.newInstance(categoryList), "back_category_frgm");
        transaction.addToBackStack("back_category_frgm");
        try {
            transaction.commitAllowingStateLoss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * StorageCallback entry point that forwards to the storage permission request.
     */
    @Override
    public void onRequestStorage(int itemIndex, int folderIndex, String localFile, String path) {
        requestStoragePermission(itemIndex, folderIndex, localFile, path);
    }

    // photoUri outlives a recreation while the camera app is open, as its result is read from it.
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable("photoUri", this.photoUri);
    }

    /**
     * Acts only on successful results. Request code 9072, from the gallery chooser, opens the
     * returned data URI; 9062, from the camera, opens photoUri, because the capture was written
     * there. Either one opens an ImageFragment on the back stack. Any failure, such as a null
     * result intent, is only logged, and other codes such as 101 from settings are ignored.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        if (resultCode == RESULT_OK && requestCode == 9072) {
            try {
                Uri data = intent.getData();
                if (data != null) {
                    FragmentTransaction transaction = this.fragmentManager.beginTransaction();
                    transaction.addToBackStack(ImageFragment.class.getName());
                    transaction.add(R.id.container, ImageFragment.Companion.newInstance(data, this.isActivityResult, this.ratioText));
                    transaction.commit();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (resultCode == RESULT_OK && requestCode == 9062) {
            try {
                Uri uri = this.photoUri;
                if (uri != null) {
                    FragmentTransaction transaction = this.fragmentManager.beginTransaction();
                    transaction.addToBackStack(ImageFragment.class.getName());
                    transaction.add(R.id.container, ImageFragment.Companion.newInstance(uri, this.isActivityResult, this.ratioText));
                    transaction.commit();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Hand-off point for a choice. It is ignored once the activity is finishing; otherwise it
     * stores uri and ratio, where a null uri means hexColor holds the choice, and goes on through
     * the optional interstitial.
     */
    public final void finishSelection(Uri uri, String ratio) {
        if (!isFinishing()) {
            this.imageUri = uri;
            this.ratio = ratio;
            showInterstitialThenNext();
        }
    }

    /**
     * Center-crops to ratioWidth:ratioHeight, keeping the full length of the side that already
     * fits. For 2:3 on 1080x1080, targetWidth 720 is narrower, so a 720x1080 strip starting at
     * x=180 is taken. For 16:9, targetHeight 607.5 is shorter, so a 1080x607 band starting at
     * y=236 is taken. A bitmap that already has the ratio, such as a square for 1:1, is returned
     * as it is.
     */
    public static Bitmap cropBitmapToRatio(Bitmap bitmap, int ratioWidth, int ratioHeight) {
        float width = bitmap.getWidth();
        float height = bitmap.getHeight();
        float targetHeight = computeTargetHeight(ratioWidth, ratioHeight, width, height);
        float targetWidth = computeTargetWidth(ratioWidth, ratioHeight, width, height);
        Bitmap croppedBitmap;
        // Each negated test holds only when the target is strictly smaller than the side. Both
        // can't hold at once, so at most one crop is made.
        if (!(targetWidth > width || targetWidth >= width)) {
            croppedBitmap = Bitmap.createBitmap(bitmap, (int) ((width - targetWidth) / 2.0f), 0, (int) targetWidth, (int) height);
        } else {
            croppedBitmap = null;
        }
        if (!(targetHeight > height || targetHeight >= height)) {
            croppedBitmap = Bitmap.createBitmap(bitmap, 0, (int) ((height - targetHeight) / 2.0f), (int) width, (int) targetHeight);
        }
        if (targetWidth != width || targetHeight != height) {
            bitmap = Objects.requireNonNull(croppedBitmap);
        }
        return bitmap;
    }

    /**
     * Restores photoUri first, so a camera result that arrives after recreation still finds its
     * file. The isRatio and isActivityResult extras are read only when extras exist, and a missing
     * isRatio then sets ratioText to null. fragmentManager and layoutManager are set before
     * observeBackgrounds, whose data leads to setupAdapter.
     */
    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        if (bundle != null) {
            this.photoUri = bundle.getParcelable("photoUri");
        }
        this.binding = ActivityBgImageBinding.inflate(getLayoutInflater());
        setContentView(this.binding.getRoot());
        if (getIntent().getExtras() != null) {
            this.ratioText = getIntent().getStringExtra("isRatio");
            this.isActivityResult = getIntent().getBooleanExtra("isActivityResult", false);
        }
        this.fragmentManager = getSupportFragmentManager();
        this.layoutManager = new LinearLayoutManager(this);
        binding.overlayArtworkList.setLayoutManager(this.layoutManager);
        binding.overlayArtworkList.setHasFixedSize(true);
        this.imageHelper = new AppStorage(this);
        this.screenWidth = ScreenUtils.getScreenSize(this).width();
        this.screenHeight = ScreenUtils.getScreenSize(this).height();
        setupViews();
        observeBackgrounds();
    }

    /**
     * Pops one fragment (gradient, image or category) per press and leaves the activity only when
     * the back stack is empty; onGradientChosen relies on this to close the gradient fragment.
     */
    @Override
    public void onBackPressed() {
        if (this.fragmentManager.getBackStackEntryCount() > 0) {
            this.fragmentManager.popBackStack();
            return;
        }
        super.onBackPressed();
    }

    /**
     * The gradient button opens a GradientFragment in container1 on the back stack, seeded with
     * LINEAR, no colors or orientation, radius 0 and the canvas ratio. The other buttons open the
     * color picker, or go to the gallery or camera through their permission requests.
     */
    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.btnColorGradient) {
            GradientFragment gradientFragment = new GradientFragment();
            Bundle bundle = new Bundle();
            bundle.putString("typeGradient", "LINEAR");
            bundle.putIntArray("colorArr", null);
            bundle.putSerializable("orintation", null);
            bundle.putInt("prog_radious", 0);
            bundle.putString("ratio", this.ratioText);
            gradientFragment.setArguments(bundle);
            FragmentTransaction transaction = this.fragmentManager.beginTransaction();
            transaction.addToBackStack(GradientFragment.class.getName());
            transaction.add(R.id.container1, gradientFragment);
            transaction.commit();
        } else if (id == R.id.btnColorPicker) {
            showColorPicker(false);
        } else if (id == R.id.btnGalleryPicker) {
            requestGalleryPermission();
        } else if (id == R.id.btnTakePicture) {
            requestCameraPermission();
        }
    }

    /**
     * Clears the Glide caches before the activity is torn down.
     */
    @Override
    protected void onDestroy() {
        cleanupMemory();
        super.onDestroy();
    }

    /**
     * Each time the activity resumes, it tries to preload an interstitial unless one is already
     * waiting.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (this.interstitialAd == null) {
            maybeLoadInterstitial();
        }
    }

    /**
     * These accessors serve the Glide listener in loadImageFromPath and PermissionListener, which
     * build ImageFragment from the current state.
     */
    public final FragmentManager getContainerManager() {
        return this.fragmentManager;
    }

    public final LoadingDialog getDialogHelper() {
        return this.dialogHelper;
    }

    /**
     * Returns the canvas ratioText, not the ratio that finishSelection stores.
     */
    public final String getRatio() {
        return this.ratioText;
    }

    public final boolean isActivityResultMode() {
        return this.isActivityResult;
    }

    /**
     * Acts only on a SUCCESS resource with data, storing the thumbnail categories and building the
     * paged list. Other statuses and null data change nothing and leave the loading view as it is.
     */
    private final class BackgroundHandler implements Observer<Resource<Background>> {
        final BGImageActivity activity;

        BackgroundHandler(BGImageActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onChanged(Resource<Background> resource) {
            if (resource != null) {
                Status status = resource.getStatus();
                switch (status) {
                    case SUCCESS: {
                        Background background = resource.getData();
                        if (background != null) {
                            this.activity.thumbnails = background.getThumbnailBg();
                            this.activity.setupAdapter();
                        }
                        break;
                    }
                    default:
                        break;
                }
            }
        }
    }
}
