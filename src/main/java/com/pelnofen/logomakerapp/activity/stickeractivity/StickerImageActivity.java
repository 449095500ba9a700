/*
 * Lets the user choose a sticker and returns it to the calling activity as a result. On creation
 * it observes the view model's first page of sticker thumbnails. It shows them in a list five at a
 * time, adding a progress row and a delayed batch each time the scroll listener asks for more. A
 * tapped sticker is downloaded with Glide, saved to a file and returned. A gallery pick or camera
 * photo is first shown in an ImageFragment, whose confirmation returns its path. Camera and
 * gallery access go through Dexter permission checks, with a dialog leading to app settings on a
 * permanent denial.
 */
package com.pelnofen.logomakerapp.activity.stickeractivity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.FileProvider;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.LiveData;
import androidx.recyclerview.widget.LinearLayoutManager;

import app.binding.ActivityBgImageBinding;
import app.model.Resource;

import callback.ClickCallback;

import category.CategoryFragment;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.MultiplePermissionsReport;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.multi.MultiplePermissionsListener;
import com.pelnofen.logomakerapp.LogoApplication;
import com.pelnofen.logomakerapp.R;
import com.pelnofen.logomakerapp.activity.BaseActivity;
import com.pelnofen.logomakerapp.model.Sticker;
import com.pelnofen.logomakerapp.model.StickerCategoryList;
import com.pelnofen.logomakerapp.model.ThumbnailSticker;

import display.ScreenUtils;

import fragment.ImageFragment;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.LazyThreadSafetyMode;
import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.DefaultConstructorMarker;

import listener.EndlessScrollListener;

import sticker.adapter.StickerAdapter;

import utils.ActivityUtils;
import utils.AppStorage;
import utils.LoadingDialog;
import utils.ViewUtils;

import viewmodel.StickerViewModel;

import yuku.ambilwarna.AmbilWarnaDialog;

public final class StickerImageActivity extends BaseActivity implements View.OnClickListener, ImageFragment.Host,
        ClickCallback<ArrayList<StickerCategoryList>, Integer, String, Activity, String> {
    public static final Companion companion = new Companion(null);

    private ActivityBgImageBinding binding;
    private Uri photoUri;
    private FragmentManager fragmentManager;
    private float screenWidth;
    private float screenHeight;
    private StickerAdapter stickerAdapter;
    private ArrayList<Object> items = new ArrayList<>();
    private LinearLayoutManager layoutManager;
    private boolean isLoading;
    private boolean hasReachedEnd;
    /**
     * Index in thumbnails of the next sticker to show; it only grows, so each thumbnail is added
     * to the adapter once.
     */
    private int loadedCount;
    /**
     * Starting colour of the colour picker dialog.
     */
    private final int defaultColor = Color.parseColor("#4149b6");
    private AppStorage appStorage;
    /**
     * Page being loaded, starting at 1; the first batch skips removing a progress row because none
     * has been added yet.
     */
    private int currentPage = 1;
    /**
     * Overwritten by scheduleBatch from the thumbnail count before the first batch runs.
     */
    private int totalPages = 5;
    /**
     * Makes the first batch appear after 200 ms; the scroll listener clears it, so later batches
     * wait 2000 ms.
     */
    private boolean useShortDelay = true;
    private ArrayList<ThumbnailSticker> thumbnails = new ArrayList<>();
    private LoadingDialog loadingDialog = new LoadingDialog();
    /**
     * Built by ViewModelLazyInitializer on first read; LazyThreadSafetyMode.NONE does no locking,
     * so the first read must happen on one thread, here the main thread during onCreate.
     */
    private final Lazy viewModel = LazyKt.lazy(LazyThreadSafetyMode.NONE, new ViewModelLazyInitializer(this, null, null, null));
    /**
     * Absolute path of the last camera temp file, set by createImageFile.
     */
    private String imagePath;

    // Appends up to five more thumbnails to the list and updates the paging state
    private static final void loadNextBatch(StickerImageActivity activity, ArrayList<ThumbnailSticker> items) {
        // Takes at most five thumbnails starting at loadedCount; with 12 thumbnails the batches
        // hold 5, 5 and 2.
        for (int i = 0; i < 5; i++) {
            if (activity.loadedCount < activity.thumbnails.size()) {
                items.add(activity.thumbnails.get(activity.loadedCount));
                activity.loadedCount++;
            }
        }
        // Every batch after the first removes the progress row that the previous batch appended.
        if (activity.currentPage != 1) {
            activity.stickerAdapter.removeProgress();
        }
        activity.stickerAdapter.addStickers(items);
        activity.binding.loadingView.setVisibility(View.GONE);
        // Example with 12 thumbnails: totalPages is 3, so pages 1 and 2 end with a progress row
        // and page 3 sets hasReachedEnd instead. With no thumbnails totalPages is 0, and the first
        // batch already marks the end.
        if (activity.currentPage < activity.totalPages) {
            activity.stickerAdapter.addProgress();
        } else {
            activity.hasReachedEnd = true;
        }
        // Cleared last, so the scroll listener can ask for the next page only after this batch is
        // in the adapter.
        activity.isLoading = false;
    }

    /**
     * The chosen colour goes to ColorPickerListener, which does nothing with it; supportsAlpha
     * decides whether the dialog offers an alpha slider.
     */
    private final void openColorPicker(boolean supportsAlpha) {
        new AmbilWarnaDialog(this, this.defaultColor, supportsAlpha, new ColorPickerListener()).show();
    }

    /**
     * Creates a uniquely named empty .jpg, prefixed with the current timestamp, in the app's
     * external Pictures directory for the camera app to write into.
     */
    private final File createImageFile() throws IOException {
        File imageFile = File.createTempFile(
                "JPEG_" + new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date()) + "_",
                ".jpg",
                getExternalFilesDir(Environment.DIRECTORY_PICTURES));
        this.imagePath = imageFile.getAbsolutePath();
        return imageFile;
    }

    private final void openCamera() {
        File imageFile;
        // The camera starts only if some app handles IMAGE_CAPTURE; the photo is written to a file
        // this activity created instead of coming back in the result intent.
        Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
        if (intent.resolveActivity(getPackageManager()) != null) {
            try {
                imageFile = createImageFile();
            } catch (IOException e) {
                // If the file can't be created the camera is not opened and the user sees no
                // message.
                return;
            }
            if (imageFile != null) {
                // The file is shared through a FileProvider whose authority is the package name
                // plus ".provider", which has to match the provider the app declares.
                this.photoUri = FileProvider.getUriForFile(this, getApplicationContext().getPackageName() + ".provider", imageFile);
                // "output" is the extra the capture intent reads as its target Uri; photoUri is
                // kept so onActivityResult can find the photo.
                intent.putExtra("output", this.photoUri);
                // 9062 is matched in onActivityResult as the camera request.
                startActivityForResult(intent, 9062);
            }
        }
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Restores the camera target saved in onSaveInstanceState for the case where the activity
        // was recreated while the camera app was in front.
        if (bundle != null) {
            this.photoUri = bundle.getParcelable("photoUri");
        }
        this.binding = ActivityBgImageBinding.inflate(getLayoutInflater());
        setContentView(this.binding.getRoot());
        this.fragmentManager = getSupportFragmentManager();
        this.layoutManager = new LinearLayoutManager(this);
        this.binding.overlayArtworkList.setLayoutManager(this.layoutManager);
        this.binding.overlayArtworkList.setHasFixedSize(true);
        this.appStorage = new AppStorage(this);
        this.screenWidth = ScreenUtils.getScreenSize(this).width();
        this.screenHeight = ScreenUtils.getScreenSize(this).height();
        setupViews();
        observeSticker();
    }


    private final void setupViews() {
        // Only the gradient panel is hidden: the colour panel rvColor holds btnColorPicker, which
        // this screen shows.
        this.binding.rvColorGradient.setVisibility(View.GONE);
        ViewUtils.hide(this.binding.contentLayout);
        setupToolbar();
        this.binding.btnColorPicker.setVisibility(View.VISIBLE);
        this.binding.btnColorPicker.setOnClickListener(this);
        this.binding.btnGalleryPicker.setOnClickListener(this);
        this.binding.btnTakePicture.setOnClickListener(this);
    }

    @Override
    protected void onDestroy() {
        // Glide caches are released before the activity is torn down.
        releaseMemory();
        super.onDestroy();
    }

    private final void releaseMemory() {
        try {
            // The disk cache has to be cleared off the main thread
            Thread clearThread = new Thread(() -> {
                try {
                    Glide.get(this).clearDiskCache();
                    Thread.sleep(100);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            });
            clearThread.start();

            // clearMemory runs here on the main thread, which Glide requires for its memory cache.
            Glide.get(this).clearMemory();
        } catch (OutOfMemoryError | Exception e) {
            e.printStackTrace();
        }

        // Finalization and collection are only requested; the runtime decides when and whether
        // they run.
        System.runFinalization();
        Runtime.getRuntime().gc();
        System.gc();

    }

    /**
     * Recomputes totalPages from the thumbnail count each time, then posts loadNextBatch to the
     * main looper with a fresh list, so batches never share a list.
     */
    private final Unit scheduleBatch() {
        ArrayList<ThumbnailSticker> newItems = new ArrayList<>();
        // Example: 23 thumbnails give 4.6, so 5 pages; 20 give 4.0, so 4 pages.
        this.totalPages = ceilPages(this.thumbnails.size() / 5.0);
        // During the 200 ms or 2000 ms delay, isLoading stays true, so no second batch is queued.
        new Handler(getMainLooper()).postDelayed(() -> {
            loadNextBatch(this, newItems);
        }, useShortDelay ? 200L : 2000L);
        return Unit.INSTANCE;
    }

    private final StickerViewModel getStickerViewModel() {
        return (StickerViewModel) this.viewModel.getValue();
    }

    private final void observeSticker() {
        // Asks for page 1 of the stickers, keyed by the application's getSsh value as a string.
        LiveData<Resource<Sticker>> stickerData = getStickerViewModel().getStickers(String.valueOf(LogoApplication.Companion.getInstance().getSsh()), 1);
        Function1<Resource<Sticker>, Unit> onStickerLoaded = resource -> {
            if (resource != null) {
                // Only SUCCESS with data fills the list; other statuses and a null resource are
                // ignored, so the loading view stays visible.
                switch (resource.getStatus()) {
                    case SUCCESS: {
                        Sticker sticker = resource.getData();
                        if (sticker != null) {
                            // Thumbnails must be set before setupRecyclerView, because its first
                            // batch reads them for the page count.
                            setThumbnails(sticker.getThumbnailSticker());
                            setupRecyclerView();
                        }
                        break;
                    }
                    default:
                        break;
                }
            }
            return Unit.INSTANCE;
        };
        // Observed with the activity as lifecycle owner, so updates stop when it is destroyed.
        stickerData.observe(this, new LiveDataObserver(onStickerLoaded));
    }

    private final void setupToolbar() {
        setSupportActionBar(this.binding.toolbar);
        ActionBar actionBar = getSupportActionBar();
        ViewUtils.setToolbarTitle(actionBar, "Sticker");
        // The Up arrow is handled by onSupportNavigateUp.
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setDisplayShowHomeEnabled(true);
        ActivityUtils.styleToolbar(this.binding.toolbar, this);
    }

    private final void openAppSettings() {
        // Opens this app's system details page, where the user can grant the denied permissions.
        Intent intent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS");
        intent.setData(Uri.fromParts("package", getPackageName(), null));
        startActivityForResult(intent, 101);
    }

    private final void requestGalleryPermission() {
        List<String> permissions;
        // API 32 and below use the legacy storage permissions, and from API 33 reading images
        // needs READ_MEDIA_IMAGES; camera is requested in both cases.
        if (Build.VERSION.SDK_INT <= 32) {
            permissions = CollectionsKt.arrayListOf("android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.CAMERA");
        } else {
            permissions = CollectionsKt.arrayListOf("android.permission.READ_MEDIA_IMAGES", "android.permission.CAMERA");
        }
        // Dexter asks for all permissions at once; onSameThread delivers the callbacks on the
        // calling main thread, so the listener can start activities directly.
        Dexter.withContext(this).withPermissions(permissions).withListener(new MultiplePermissionsListener() {
            @Override
            public void onPermissionRationaleShouldBeShown(List<PermissionRequest> permissions, PermissionToken token) {
                // Continues without showing a rationale, so the system prompt appears again.
                token.continuePermissionRequest();
            }

            @Override
            public void onPermissionsChecked(MultiplePermissionsReport report) {
                // The picker opens only when every permission, camera included, is granted; its
                // result comes back as request 9072.
                if (report.areAllPermissionsGranted()) {
                    Intent intent = new Intent();
                    intent.setType("image/*");
                    intent.setAction("android.intent.action.GET_CONTENT");
                    StickerImageActivity.this.startActivityForResult(Intent.createChooser(intent, StickerImageActivity.this.getString(R.string.select_picture)), 9072);
                }
                // Both checks run, so a partial grant with a permanent denial only shows the
                // settings dialog.
                if (report.isAnyPermissionPermanentlyDenied()) {
                    StickerImageActivity.this.showPermissionDialog();
                }
            }
        }).withErrorListener(e -> {
            // Errors from Dexter itself only show a toast.
            Toast.makeText(StickerImageActivity.this.getApplicationContext(), "Error occurred! ", Toast.LENGTH_SHORT).show();
        }).onSameThread().check();
    }

    private final void requestCameraPermission() {
        List<String> permissions;
        if (Build.VERSION.SDK_INT <= 32) {
            permissions = CollectionsKt.arrayListOf("android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.CAMERA");
        } else {
            permissions = CollectionsKt.arrayListOf("android.permission.READ_MEDIA_IMAGES", "android.permission.CAMERA");
        }
        // Same permission sets as the gallery request; a full grant opens the camera instead of
        // the picker.
        Dexter.withContext(this).withPermissions(permissions).withListener(new MultiplePermissionsListener() {
            @Override
            public void onPermissionRationaleShouldBeShown(List<PermissionRequest> permissions, PermissionToken token) {
                token.continuePermissionRequest();
            }

            @Override
            public void onPermissionsChecked(MultiplePermissionsReport report) {
                if (report.areAllPermissionsGranted()) {
                    StickerImageActivity.this.openCamera();
                }
                if (report.isAnyPermissionPermanentlyDenied()) {
                    StickerImageActivity.this.showPermissionDialog();
                }
            }
        }).withErrorListener(e -> {
            Toast.makeText(StickerImageActivity.this.getApplicationContext(), "Error occurred! ", Toast.LENGTH_SHORT).show();
        }).onSameThread().check();
    }

    private final void setupRecyclerView() {
        this.stickerAdapter = new StickerAdapter(this, 1);
        // Taps on stickers come back to onItemClick.
        this.stickerAdapter.setClickListener(this);
        this.binding.overlayArtworkList.setHasFixedSize(true);
        this.binding.overlayArtworkList.setAdapter(this.stickerAdapter);
        // Loads the first page before the scroll listener is attached.
        scheduleBatch();
        this.binding.overlayArtworkList.addOnScrollListener(new EndlessScrollListener(this.layoutManager) {
            @Override
            public boolean isLastPage() {
                return StickerImageActivity.this.hasReachedEnd;
            }

            @Override
            public boolean isLoading() {
                return StickerImageActivity.this.isLoading;
            }

            @Override
            protected void loadMoreItems() {
                // Set first, so isLoading blocks further requests until loadNextBatch clears it.
                StickerImageActivity.this.isLoading = true;
                StickerImageActivity.this.useShortDelay = false;
                // The page advances before scheduling, so loadNextBatch removes the previous
                // progress row and checks the new page against totalPages.
                StickerImageActivity.this.currentPage = StickerImageActivity.this.currentPage + 1;
                StickerImageActivity.this.scheduleBatch();
            }
        });
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Goes through onBackPressed so an open fragment is popped instead of leaving the screen.
        onBackPressed();
        return super.onSupportNavigateUp();
    }

    public final void selectSticker(String path, String color) {
        // An empty path comes from a failed save in fetchSticker, and nothing is returned.
        if (!path.equals("")) {
            returnSticker(path, color);
        }
    }

    // A sticker tapped in a row or in the category grid
    @Override
    public void onItemClick(ArrayList<StickerCategoryList> list, Integer position, String url, Activity context, String color) {
        // The list and position are not used; only the URL and colour are passed on.
        fetchSticker(url, color);
    }

    // The editors decode the sticker from a file, so the image is fetched to filesDir first.
    private void fetchSticker(String url, String color) {
        // The dialog stays up until one of the Glide callbacks dismisses it.
        this.loadingDialog.show(this, "Please Wait...");
        Glide.with(this).asBitmap().load(url).listener(new RequestListener<Bitmap>() {
            @Override
            public boolean onResourceReady(Bitmap bitmap, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {
                // saveBitmapToFile can return null; that becomes an empty path, which
                // selectSticker ignores.
                String path = ActivityUtils.saveBitmapToFile(StickerImageActivity.this, bitmap);
                // Dismissing the dialog and finishing are posted to the main thread from the
                // callback.
                runOnUiThread(() -> {
                    dismissLoading();
                    selectSticker(path != null ? path : "", color);
                });
                // Returning false lets Glide also deliver the result to the target returned by
                // submit.
                return false;
            }

            @Override
            public boolean onLoadFailed(GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource) {
                runOnUiThread(() -> {
                    dismissLoading();
                    // After a failure the screen stays open for another choice.
                    Toast.makeText(StickerImageActivity.this, "Sticker not loaded", Toast.LENGTH_SHORT).show();
                });
                return false;
            }
        }).submit();
    }

    private void dismissLoading() {
        // Checked because the dialog may never have been created or may already be closed.
        if (this.loadingDialog.getDialog() != null && this.loadingDialog.getDialog().isShowing()) {
            this.loadingDialog.getDialog().dismiss();
        }
    }

    // The confirmed photo of the image preview, already a local file
    @Override
    public void finishSelection(Uri uri, String ratio) {
        // The ratio is ignored, and photos carry an empty colour.
        selectSticker(uri.getPath(), "");
    }

    // photoUri outlives a recreation while the camera app is open, as its result is read from it.
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable("photoUri", this.photoUri);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // The gallery branch reads the Uri from the result intent, and exceptions are printed and
        // dropped.
        if (resultCode == RESULT_OK && requestCode == 9072) {
            try {
                Uri data = intent.getData();
                if (data != null) {
                    FragmentTransaction transaction = this.fragmentManager.beginTransaction();
                    transaction.addToBackStack(ImageFragment.class.getName());
                    // The picked image opens in ImageFragment on the back stack, so back returns
                    // to the list; its confirmation arrives in finishSelection.
                    transaction.add(R.id.container, ImageFragment.Companion.newInstance(data, true, null));
                    transaction.commit();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (resultCode == RESULT_OK && requestCode == 9062) {
            try {
                // The camera wrote the photo to photoUri instead of the result intent, so the
                // saved Uri is used; it is null if no camera request set it.
                Uri uri = this.photoUri;
                if (uri != null) {
                    FragmentTransaction transaction = this.fragmentManager.beginTransaction();
                    transaction.addToBackStack(ImageFragment.class.getName());
                    transaction.add(R.id.container, ImageFragment.Companion.newInstance(uri, true, null));
                    transaction.commit();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Pops one fragment, such as the image preview or a category, before the activity itself
        // is left.
        if (this.fragmentManager.getBackStackEntryCount() > 0) {
            this.fragmentManager.popBackStack();
            return;
        }
        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btnColorPicker) {
            // false opens the picker without an alpha slider.
            openColorPicker(false);
        } else if (id == R.id.btnGalleryPicker) {
            requestGalleryPermission();
        } else if (id == R.id.btnTakePicture) {
            requestCameraPermission();
        }
    }

    // Rounds up only when the fractional part exceeds 0.1
    public final int ceilPages(double value) {
        // Example: 12 thumbnails give 2.4, fraction 0.4, so 3 pages; 10 give 2.0, fraction 0, so
        // 2. A count divided by 5 only leaves fractions of 0.2 to 0.8, so any remainder adds a
        // page.
        double fraction = Math.abs(value - Math.floor(value));
        int pages = (int) value;
        return fraction > 0.1 ? pages + 1 : pages;
    }

    public final void openCategoryFragment(ArrayList<StickerCategoryList> category_list, String type, String categoryName) {
        FragmentManager manager = getSupportFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        // CategoryFragment is added to frameContainerBackground on the back stack, so back removes
        // it.
        transaction.add(R.id.frameContainerBackground, CategoryFragment.Companion.newInstance(category_list, type, categoryName));
        transaction.addToBackStack(null);
        try {
            // commitAllowingStateLoss lets the commit go through even after state has been saved,
            // though the transaction is then not restored with that state.
            transaction.commitAllowingStateLoss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void setThumbnails(ArrayList<ThumbnailSticker> thumbnails) {
        // Stores the list by reference; batches read from it through loadedCount.
        this.thumbnails = thumbnails;
    }

    public final void showPermissionDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Need Permissions");
        builder.setMessage("This app needs permission to use this feature. You can grant them in app settings.");
        // Closes the dialog before leaving for the settings page.
        builder.setPositiveButton("GOTO SETTINGS", (dialog, which) -> {
            dialog.cancel();
            openAppSettings();
        });
        builder.setNegativeButton("Cancel", (dialog, which) -> dialog.cancel());
        builder.show();
    }

    public final void returnSticker(String uri, String color) {
        // Keeps a second selection from setting a result on an activity that is already closing.
        if (isFinishing()) {
            return;
        }
        Intent intent = new Intent();
        // The caller reads the path under "sticker" and the colour under "color"; an empty path
        // leaves the screen open.
        if (uri.length() > 0 && uri.length() > 0) {
            intent.putExtra("sticker", uri);
            intent.putExtra("color", color);
            setResult(RESULT_OK, intent);
            finish();
        }
    }

    public static final class Companion {
        private Companion() {
        }

        public /* synthetic */ Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }
    }
}
