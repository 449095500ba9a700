/*
 * Shows poster categories in a vertical list that fills in delayed batches. Once the view exists,
 * a network check either shows the no-internet panel or starts a view model fetch observed as
 * LiveData. A successful result is sorted and turned into one SnapPoster row per category in
 * items. Those rows are copied into the adapter ten at a time, each batch after a 3-second delay,
 * and an endless-scroll listener asks for the next batch. The fields items, displayedCount,
 * currentPage, totalPages, loading and allLoaded are shared between that listener and the delayed
 * batch task. A poster tap asks for media permissions and then opens the download screen, and a
 * category tap pushes a TemplateCategoryFragment.
 */
package poster.category;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.karumi.dexter.Dexter;
import com.karumi.dexter.MultiplePermissionsReport;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.multi.MultiplePermissionsListener;
import com.pelnofen.logomakerapp.LogoApplication;
import com.pelnofen.logomakerapp.R;
import com.pelnofen.logomakerapp.activity.homeactivity.DownloadActivity;
import com.pelnofen.logomakerapp.activity.sizeselectionactivity.SizeSelectionActivity;
import com.pelnofen.logomakerapp.model.PosterThumbFull;
import com.pelnofen.logomakerapp.model.PosterWithList;
import com.pelnofen.logomakerapp.model.SnapPoster;

import app.binding.ActivityPosterCatBinding;

import utils.ActivityUtils;
import utils.AppStorage;
import utils.ViewUtils;

import viewmodel.PosterViewModel;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.LazyThreadSafetyMode;

import listener.EndlessScrollListener;

import poster.PosterAdapter;

/**
 * Responsibilities:
 * - Load posters (paginated)
 * - Display categories
 * - Handle user interactions
 * - Manage permissions and download navigation
 */
public final class PosterCategoryFragment extends Fragment {

    public static final Factory companion = new Factory();

    /**
     * Number of rows copied into the adapter per batch; also the divisor for totalPages.
     */
    private static final int BATCH_SIZE = 10;
    /**
     * Each batch, including the first, is appended this many milliseconds after it is scheduled.
     */
    private static final int BATCH_DELAY_MS = 3000;

    // === Dependencies ===
    private ActivityPosterCatBinding binding;
    /**
     * Built on the first getValue call by ViewModelInitializer, with FragmentOwnerProvider making
     * this fragment the store owner; NONE skips locking, so that first access must stay on one
     * thread.
     */
    private final Lazy viewModel = LazyKt.lazy(
            LazyThreadSafetyMode.NONE,
            new ViewModelInitializer(
                    this,
                    null,
                    new FragmentOwnerProvider(this),
                    null,
                    null
            )
    );

    // === Data ===
    private PosterWithList posterData;
    /**
     * Holds every row built from the fetched data; the adapter gets its own list, which batches
     * fill from this one.
     */
    private ArrayList<Object> items = new ArrayList<>();
    /**
     * Passed into every SnapPoster; no code in this class assigns it another value.
     */
    private String categoryId = "0";

    // === UI State ===
    private PosterAdapter adapter;
    private LinearLayoutManager layoutManager;
    private int currentPage = 1;
    /**
     * Only a starting value; scheduleBatchLoad recalculates it from items.size() before any batch
     * runs.
     */
    private int totalPages = 10;
    /**
     * Set by the scroll listener when it asks for a page and cleared at the end of
     * appendNextBatch, so no second request starts while one batch is pending.
     */
    private boolean loading = false;
    private boolean allLoaded = false;
    /**
     * Index in items of the next row to copy, which is also the number of rows already handed to
     * the adapter.
     */
    private int displayedCount = 0;

    // === Services ===
    private AppStorage preferences;

    // ========================= Lifecycle =========================

    @Override
    public View onCreateView(
            LayoutInflater inflater,
            ViewGroup container,
            Bundle savedInstanceState
    ) {
        // attachToParent is false because the fragment manager adds the returned root to the
        // container itself.
        binding = ActivityPosterCatBinding.inflate(getLayoutInflater(), container, false);
        return binding.getRoot();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        initializeServices();
        setupUI();
    }


    private void initializeServices() {
        preferences = new AppStorage(getContext());

        if (ActivityUtils.isNetworkConnected(getActivity())) {
            // Written only when the device is online; offline, the stored value is left unchanged.
            preferences.putBoolean("isAdsDisabled", false);
        }
    }

    private void setupUI() {
        ViewUtils.hide(binding.frameLayout);

        // Setup retry button
        setupRetryButton();

        // Setup RecyclerView
        layoutManager = new LinearLayoutManager(getContext());
        binding.recycler.setLayoutManager(layoutManager);
        binding.recycler.setHasFixedSize(true);

        // Check network and load
        if (ActivityUtils.isNetworkConnected(getActivity())) {
            binding.noInternetConnected.getRoot().setVisibility(View.GONE);
            // Fetching starts only when a connection is found; otherwise the retry button on the
            // no-internet panel must start it.
            loadPosters();
        } else {
            binding.noInternetConnected.getRoot().setVisibility(View.VISIBLE);
        }
    }

    private void setupRetryButton() {
        // While still offline the tap does nothing; once online it hides the panel and starts the
        // same fetch as setupUI.
        binding.noInternetConnected.btnReconnect.setOnClickListener(v -> {
            if (ActivityUtils.isNetworkConnected(getActivity())) {
                binding.noInternetConnected.getRoot().setVisibility(View.GONE);
                loadPosters();
            }
        });
    }

    // ========================= Data Loading =========================

    /**
     * Load posters from ViewModel
     */
    private void loadPosters() {
        // The observer is tied to the view lifecycle, so it is removed when the view is destroyed.
        // Each SUCCESS with non-null data replaces posterData and rebuilds the list, and ERROR
        // shows the no-data panel. Any other status falls through the switch with no action.
        getViewModel()
                .fetchPosters(
                        String.valueOf(LogoApplication.Companion.getInstance().getSsh()),
                        1,
                        0,
                        "0"
                )
                .observe(getViewLifecycleOwner(), resource -> {
                    if (resource == null) return;

                    switch (resource.getStatus()) {
                        case SUCCESS:
                            PosterWithList data = resource.getData();
                            if (data != null) {
                                posterData = data;
                                onDataLoaded();
                            }
                            break;

                        case ERROR:
                            handleLoadError();
                            break;
                    }
                });
    }

    private PosterViewModel getViewModel() {
        // The first call here creates or fetches the view model through the Lazy initializer.
        return (PosterViewModel) viewModel.getValue();
    }

    /**
     * Handle successful data load
     */
    private void onDataLoaded() {
        buildItems();
    }

    /**
     * Handle data load error
     */
    private void handleLoadError() {
        // The panel's offline button goes to SizeSelectionActivity instead of retrying the fetch.
        binding.noData.getRoot().setVisibility(View.VISIBLE);

        binding.noData.btnOffline.setOnClickListener(v -> {
            // Navigate to size selection
            Intent intent = new Intent(getActivity(), SizeSelectionActivity.class);
            startActivity(intent);
        });
    }

    /**
     * Build item list from categories
     */
    private void buildItems() {
        if (posterData == null) return;

        // Sorts the list returned by getData in place, in the order its elements' compareTo
        // defines.
        Collections.sort(posterData.getData());

        if (items == null) return;

        // A view made again (the fragment kept) builds the list anew, not after the old items.
        items.clear();
        // Each category becomes one row. Integer.parseInt throws NumberFormatException for a
        // category id that is not numeric, which stops the whole build.
        for (int i = 0; i < posterData.getData().size(); i++) {
            items.add(new SnapPoster(
                    1,
                    posterData.getData().get(i).getCat_name(),
                    posterData.getData().get(i).getPoster_list(),
                    Integer.parseInt(posterData.getData().get(i).getCat_id()),
                    categoryId
            ));
        }

        setupRecycler();
    }

    // ========================= RecyclerView Setup =========================

    /**
     * Setup RecyclerView with adapter and pagination
     */
    private void setupRecycler() {
        if (items == null) return;

        FragmentActivity activity = requireActivity();
        // The adapter starts empty, and items are copied into it in batches, from the first page.
        ArrayList<Object> pagedItems = new ArrayList<>();
        // Resetting these means a rebuilt list starts again at items index 0 and page 1.
        displayedCount = 0;
        currentPage = 1;
        allLoaded = false;

        // Create adapter
        adapter = new PosterAdapter(activity, pagedItems);
        binding.recycler.setAdapter(adapter);

        // Setup pagination
        scheduleBatchLoad();
        // The first batch is scheduled just before this listener is added. After that,
        // loadMoreItems marks a request, moves to the next page and schedules another batch, while
        // isLastPage and isLoading read flags that appendNextBatch updates.
        binding.recycler.addOnScrollListener(new EndlessScrollListener(layoutManager) {
            @Override
            protected void loadMoreItems() {
                loading = true;
                currentPage++;
                scheduleBatchLoad();
            }

            @Override
            public boolean isLastPage() {
                return allLoaded;
            }

            @Override
            public boolean isLoading() {
                return loading;
            }
        });

        // Setup poster click listener
        adapter.setListener(new OnPosterActionListener() {
            @Override
            public void onPosterClick(int postId, int catId, String thumb) {
                onPosterClicked(postId, catId, thumb);
            }

            @Override
            public void onCategoryClick(ArrayList<PosterThumbFull> posterThumbFulls, int catId, String cateName, String ratio) {
                openTemplateCategory(posterThumbFulls, catId, cateName, ratio);
            }
        });
    }

    /**
     * Schedule batch loading with delay
     */
    private void scheduleBatchLoad() {
        // A new list is made for each batch and is filled only when the delayed task runs.
        ArrayList<Object> tempList = new ArrayList<>();
        double pages = items.size();
        // Pages are items divided by ten and rounded up: 23 items give 2.3, so 3 pages, and 20
        // items give exactly 2.
        totalPages = ceilPageCount(pages / BATCH_SIZE);

        // Posting to the main looper runs the append on the UI thread, whatever thread scheduled
        // it.
        new Handler(Looper.getMainLooper()).postDelayed(
                () -> appendNextBatch(tempList),
                BATCH_DELAY_MS
        );
    }

    /**
     * Append batch of items to RecyclerView
     */
    private void appendNextBatch(ArrayList<Object> tempList) {
        // Add items from current position to end or batch size
        for (int i = 0; i < BATCH_SIZE; i++) {
            // Copies up to ten rows from displayedCount onward and stops early at the end of
            // items. With 23 items, the third batch copies only indices 20 to 22.
            if (displayedCount < items.size()) {
                tempList.add(items.get(displayedCount));
                displayedCount++;
            } else {
                break;
            }
        }

        // Remove loading indicator if not first page
        if (currentPage != 1) {
            // From page 2 onward, the previous batch left a loading row at the end; it is removed
            // before the new rows go in.
            adapter.removeLoadingItem();
        }

        // Add new items to adapter
        adapter.addItems(tempList);

        // Hide loading view
        binding.loadingView.setVisibility(View.GONE);

        // Show loading indicator or mark as complete
        if (currentPage < totalPages) {
            // For 23 items over 3 pages: pages 1 and 2 each end with a loading row, and page 3
            // adds 3 rows and sets allLoaded. With zero items totalPages is 0, so the first batch
            // sets allLoaded at once.
            adapter.addLoadingItem();
        } else {
            allLoaded = true;
        }

        loading = false;
    }

    // ========================= User Actions =========================

    /**
     * Handle poster click - check permissions and navigate
     */
    void onPosterClicked(int postId, int catId, String thumbUrl) {
        checkPermissionsAndOpenDownload(postId, catId, thumbUrl);
    }

    /**
     * Open template category fragment
     */
    public void openTemplateCategory(ArrayList<PosterThumbFull> posters, int catId, String cateName, String ratio) {
        // The parent's fragment manager is used, so the new fragment lands in
        // R.id.frameContainerPoster in the parent's view hierarchy.
        FragmentManager fragmentManager = getParentFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();

        // A fragment already under this tag is removed in the same transaction, so only one stays
        // added. If a fragment of another type holds the tag, this cast throws ClassCastException.
        TemplateCategoryFragment existingFragment = (TemplateCategoryFragment) fragmentManager
                .findFragmentByTag("template_category_from");

        if (existingFragment != null) {
            transaction.remove(existingFragment);
        }

        TemplateCategoryFragment newFragment = TemplateCategoryFragment.Companion.newInstance(
                posters, catId, cateName, ratio
        );

        transaction.add(
                R.id.frameContainerPoster,
                newFragment,
                "template_category_from"
        );
        // With this entry, Back reverses both the add and the remove.
        transaction.addToBackStack("template_category_from");

        try {
            // commit throws IllegalStateException once the host's state is saved; the exception is
            // printed here and the transaction is lost.
            transaction.commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // ========================= Permissions =========================

    /**
     * Check permissions and navigate to download
     */
    private void checkPermissionsAndOpenDownload(int postId, int catId, String thumbUrl) {
        // API 32 (S_V2) and below ask for read and write external storage; newer versions ask for
        // READ_MEDIA_IMAGES.
        List<String> permissions = (Build.VERSION.SDK_INT <= Build.VERSION_CODES.S_V2)
                ? Arrays.asList(
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE
        )
                : Arrays.asList(Manifest.permission.READ_MEDIA_IMAGES);

        // onSameThread makes Dexter call the listener on the thread that called check().
        Dexter.withContext(getActivity())
                .withPermissions(permissions)
                .withListener(new MultiplePermissionsListener() {
                    @Override
                    public void onPermissionRationaleShouldBeShown(List<PermissionRequest> list, PermissionToken permissionToken) {
                        // No rationale is shown; the system request simply goes ahead.
                        permissionToken.continuePermissionRequest();
                    }

                    @Override
                    public void onPermissionsChecked(MultiplePermissionsReport multiplePermissionsReport) {
                        // Only when every permission is granted does the download screen open,
                        // with the category, post and thumbnail passed as extras and a slide-up
                        // animation.
                        if (multiplePermissionsReport.areAllPermissionsGranted()) {
                            Intent intent = new Intent(getActivity(), DownloadActivity.class);
                            intent.putExtra("cat_id", catId);
                            intent.putExtra("post_id", postId);
                            intent.putExtra("thumbUrl", thumbUrl);
                            startActivity(intent);

                            getActivity().overridePendingTransition(
                                    R.anim.slide_in_up,
                                    R.anim.slide_out_up
                            );
                        }

                        // This check is separate from the grant check, so the settings dialog
                        // appears whenever any permission is permanently denied.
                        if (multiplePermissionsReport.isAnyPermissionPermanentlyDenied()) {
                            showPermissionDialog();
                        }
                    }
                })
                .withErrorListener(dexterError -> {
                    Toast.makeText(getActivity(), "Error occurred! ", Toast.LENGTH_SHORT).show();
                })
                .onSameThread()
                .check();
    }

    private void showPermissionDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        builder.setTitle("Need Permissions");
        builder.setMessage("This app needs permission to use this feature. You can grant them in app settings.");

        builder.setPositiveButton("GOTO SETTINGS", (dialog, which) -> {
            // The dialog is closed before settings opens.
            dialog.cancel();
            openAppSettings();
        });

        builder.setNegativeButton("Cancel", (dialog, which) -> dialog.cancel());

        builder.show();
    }

    private void openAppSettings() {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        // A package URI opens the system details page for this app.
        Uri uri = Uri.fromParts("package", requireActivity().getPackageName(), null);
        intent.setData(uri);
        startActivityForResult(intent, 101);
    }

    // ========================= Utilities =========================

    /**
     * Round up to a whole page count when there is a fractional part
     */
    public int ceilPageCount(double pages) {
        // Examples: 2.3 gives 3, 2.0 gives 2 and 4.1 gives 5. Zero items give zero pages, so the
        // first batch marks everything as loaded.
        double diff = Math.abs(pages - Math.floor(pages));
        // The cast drops the fraction, so adding one rounds any positive remainder up.
        return (diff > 0) ? (int) pages + 1 : (int) pages;
    }

    // ========================= Setters =========================

    /**
     * Set poster data directly
     */
    public void setPosterData(PosterWithList posterData) {
        // Only the reference is stored. buildItems runs only after a successful fetch, and that
        // fetch replaces this value first.
        this.posterData = posterData;
    }

    // ========================= Factory =========================

    public static final class Factory {
        /**
         * The private constructor means companion is the only instance.
         */
        private Factory() {}

        public PosterCategoryFragment create() {
            return new PosterCategoryFragment();
        }
    }
}
