/*
 * Runs a landscape poster editor whose StickerView holds text and image stickers over a background
 * bitmap or colour, with an optional overlay effect. handleIntentExtras starts from template
 * extras (non-zero cat_id), a new user frame or a saved database design. Each path loads the
 * background first, and LoadDesignTask then rebuilds stickers from TextInfo and ElementInfo
 * records sorted by order id. Tool fragments report edits through the listener callbacks, which
 * change the current sticker, and SaveUndoTask records StickerData snapshots after sticker
 * operations. Saving writes a PNG to shared storage and stores a thumbnail and records through
 * DatabaseHandler. It then shows a loaded interstitial or the share screen.
 */
package com.pelnofen.logomakerapp.activity.editingactivity;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.provider.Settings;
import android.text.Layout;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.CacheFlag;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.google.android.material.button.MaterialButton;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.MultiplePermissionsReport;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.multi.MultiplePermissionsListener;
import com.pelnofen.logomakerapp.R;
import com.pelnofen.logomakerapp.activity.BaseActivity;
import com.pelnofen.logomakerapp.activity.backgroundactivity.BGImageActivity;
import com.pelnofen.logomakerapp.activity.shareactivity.ShareImageActivity;
import com.pelnofen.logomakerapp.activity.stickeractivity.StickerImageActivity;
import com.pelnofen.logomakerapp.model.Advertise;
import app.model.PosterCo;
import com.pelnofen.logomakerapp.model.StickerData;
import com.pelnofen.logomakerapp.model.Sticker_info;
import com.pelnofen.logomakerapp.model.Text_info;
import com.pelnofen.logomakerapp.model.UndoBackground;
import com.pelnofen.logomakerapp.view.BottomToolViewLandscap;
import com.pelnofen.logomakerapp.view.FitEditText;
import com.xiaopo.flying.sticker.StickerView;
import com.xiaopo.flying.sticker.widget.CanvasView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import app.ads.AdsState;
import fragment.tools.AlignmentFragment;
import utils.AppStorage;
import utils.ActivityUtils;
import fragment.tools.ArtToolFragment;
import fragment.tools.BackgroundColorFragment;
import fragment.tools.BaseToolFragment;
import fragment.tools.ColorListFragment;
import database.DatabaseHandler;
import listeners.EffectListener;
import overlay.OverlayFragment;
import utils.BitmapUtils;
import fragment.tools.FontListFragment;
import database.Layer;
import utils.ImageUtils;
import overlay.LayerListFragment;
import listeners.OnStickerChangeListener;
import listeners.OnTextChangeListener;
import listeners.OnToolSelectedListener;
import fragment.tools.OpacityFragment;
import fragment.tools.RotationFragment;
import fragment.tools.ShadowFragment;
import fragment.tools.SpacingFragment;
import utils.FileStorage;
import fragment.tools.TextStyleFragment;
import fragment.tools.TextToolFragment;
import app.attrs.ToolType;
import com.bumptech.glide.request.target.Target;
import com.xiaopo.flying.sticker.widget.PosterRatio;
import com.xiaopo.flying.sticker.BackgroundShape;
import com.bumptech.glide.request.transition.Transition;
import com.xiaopo.flying.sticker.BackgroundStyle;
import com.bumptech.glide.request.Request;
import com.xiaopo.flying.sticker.DrawableSticker;
import com.bumptech.glide.Glide;
import com.xiaopo.flying.sticker.ElementInfo;
import com.bumptech.glide.request.RequestOptions;
import androidx.core.content.FileProvider;
import com.google.android.gms.ads.AdListener;
import com.xiaopo.flying.sticker.Sticker;
import com.google.android.gms.ads.AdRequest;
import com.xiaopo.flying.sticker.TextInfo;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.target.SizeReadyCallback;
import androidx.fragment.app.FragmentTransaction;
import com.xiaopo.flying.sticker.TextSticker;
import android.graphics.PointF;

/**
 * Implements the tool-fragment listeners so that each fragment edit lands on the sticker returned
 * by stickerView.getCurrentSticker(). The View.OnClickListener part handles the toolbar icons and
 * taps on the poster.
 */
public class EditingLandscapActivity extends BaseActivity implements View.OnClickListener
        , OnTextChangeListener, CanvasView.SnapPosterListener, BottomToolViewLandscap.DesignToolViewListener, OnStickerChangeListener,
        ArtToolFragment.Listener, FontListFragment.Listener, ColorListFragment.Listener,
        EffectListener, TextToolFragment.Listener, ShadowFragment.Listener, AlignmentFragment.Listener,
        SpacingFragment.Listener, OpacityFragment.Listener, TextStyleFragment.Listener,
        BackgroundColorFragment.Listener, OnToolSelectedListener,
        RotationFragment.Listener {

    /**
     * Static. onCreate sets it to the newest instance, and saveFinalImage passes it to
     * ActivityUtils.saveBitmapToFile when writing the thumbnail.
     */
    public static EditingLandscapActivity instance;
    /**
     * releaseBitmaps recycles it and sets it to null when the activity is destroyed.
     */
    public static Bitmap savedBitmap;
    /**
     * Static. toScaledPixels reads scaledDensity through it, so onCreate must set it before any
     * text sticker is rebuilt.
     */
    public static Activity currentActivity;
    /**
     * Set by the Glide background callbacks and by showCreatedBackground, then rescaled to
     * canvasWidth by canvasHeight in applyBackground or LoadDesignTask. Because it is static,
     * releaseBitmaps recycles it for every other holder too.
     */
    public static Bitmap backgroundBitmap;
    /**
     * Handed to DelayedLoadTask by showCreatedBackground.
     */
    public static Bitmap thumbnailBitmap;
    /**
     * Static, like stickerView below. onCreate points both at the newest activity's views.
     */
    public static FrameLayout layerListView;
    public static StickerView stickerView;
    /**
     * Static, so ids keep rising across snapshots and across activities in the same process. Each
     * snapshot entry takes incrementAndGet(), which keeps later entries above earlier ones when
     * they are sorted.
     */
    public static final AtomicInteger stickerIdCounter = new AtomicInteger(0);
    public InterstitialAd facebookInterstitial;
    /**
     * Written by the save thread in saveFinalImage and read by the progress dialog's dismiss
     * listener on the UI thread.
     */
    public boolean saveSuccess;
    public ProgressDialog progressDialog;
    /**
     * Content URI made by launchCameraIntent. The camera writes the photo there, and request 9062
     * passes it on to the mask screen.
     */
    public Uri cameraUri;
    /**
     * Screen size in pixels, from onCreate. The thumbnail is a third of it, and restoreTextSticker
     * divides canvasWidth by screenWidth to get its scale.
     */
    public float screenHeight;
    public float screenWidth;
    /**
     * Id of the design being edited. When catId is 0, LoadDesignTask reads its text and sticker
     * rows by this id.
     */
    public int postId;
    /**
     * Maps an order id to a TextInfo or an ElementInfo. LoadDesignTask builds it in the background
     * and reads it in its onPostExecute. Texts go in first, so an element with the same order id
     * replaces that text.
     */
    public HashMap<Integer, Object> stickerMap;
    /**
     * 0 means a saved or new design. A non-zero value marks a template from the intent and
     * switches LoadDesignTask, LoadTemplateTask and the undo restores to their template branches.
     */
    public int catId;
    /**
     * Passed as the first constructor argument of each record that LoadDesignTask builds.
     * addImageSticker declares a local of the same name, so it does not change this field.
     */
    public int stickerCounter;
    public Handler delayHandler;
    public LayerListFragment layerFragment;
    public Toolbar toolbar;
    public ImageView gridButton;
    public ImageView layersButton;
    public ImageView lockButton;
    public ImageView undoButton;
    public ImageView redoButton;
    public ImageView changeViewButton;
    public FrameLayout toolsFrame;
    public BottomToolViewLandscap bottomToolView;
    public CanvasView posterView;
    public ConstraintLayout rootLayout;
    /**
     * Capture taken by onSaveClicked just before saveFinalImage. The save thread reads it to build
     * the output image.
     */
    public Bitmap canvasBitmap;
    /**
     * Set by saveBitmapToStorage to the saved image's URI and sent as the share screen's data.
     */
    public Uri shareUri;
    /**
     * inScaled is false, so a decode with these options keeps the file's pixel size instead of
     * scaling it for screen density.
     */
    public BitmapFactory.Options decodeOptions;
    /**
     * Source for loadBackgroundFromUrl. It is also saved into the frame record and read back as
     * frame.font. The background picker sets it to "Temp_Path".
     */
    public String profile;
    /**
     * Text of the form "width:height", for example "16:9". waitForLayoutThenSetRatio parses it as
     * floats and showCreatedBackground as integers, so the latter needs whole numbers.
     */
    public String ratio;
    public TextToolFragment textToolFragment;
    public ArtToolFragment artToolFragment;
    public OverlayFragment effectToolFragment;
    public float displayDensity;
    public AppStorage prefs;
    /**
     * Optional output size in pixels, as "width:height". When it is empty, saveFinalImage keeps
     * the capture's own size.
     */
    public String saveSize;
    public Animation slideAnimation;
    public String loadMode;
    public com.google.android.gms.ads.InterstitialAd admobInterstitial;
    public String templateName = "";
    /**
     * LoadDesignTask dismisses progressDialog only when this is true and stickerMap holds exactly
     * expectedItemCount entries. With the default count of 0, an empty design meets it.
     */
    public boolean showProgress = true;
    public int expectedItemCount = 0;
    /**
     * Template records from the intent. LoadDesignTask parses their string fields into TextInfo
     * and ElementInfo.
     */
    public ArrayList<Text_info> textInfos = new ArrayList<>();
    public ArrayList<Sticker_info> stickerInfos = new ArrayList<>();
    /**
     * File path of the image background. It is saved as the frame's logo_id and recorded in each
     * undo snapshot.
     */
    public String backgroundImage = "";
    /**
     * "MY_TEMP" makes handleIntentExtras read the user templates into frameList.
     */
    public String tempType = "";
    /**
     * Drawable resource name of the overlay effect; empty means none. It is saved as bg_drawable
     * and resolved with getIdentifier on load.
     */
    public String effectName = "";
    /**
     * Colour of a solid background, as text for Color.parseColor. A non-empty value selects a
     * colour background and skips the bitmap steps in LoadDesignTask and saveFinalImage.
     */
    public String backgroundHex = "";
    /**
     * The top of undoStack is the current state, so undo needs at least two entries. redoStack
     * holds the entries undone since the last new snapshot.
     */
    public ArrayList<StickerData> undoStack = new ArrayList<>();
    public ArrayList<StickerData> redoStack = new ArrayList<>();
    /** Set while undo, redo or a design load re-adds stickers, which records no snapshot. */
    public boolean restoring = false;
    /**
     * Both stay 0 until LoadDesignTask or LoadUserFrameTask copies the sticker view's size. Until
     * then the percent helpers return 0, and applyBackground cannot scale to a size of 0.
     */
    public int canvasWidth = 0;
    public int canvasHeight = 0;
    /**
     * Saved frames. LoadTemplateTask reads the entry at the intent's position.
     */
    public List<Layer> frameList = new ArrayList<>();
    /**
     * Saved as the frame's rotate text and parsed back by LoadTemplateTask.
     */
    public int saveQuality = 90;
    public String effectResName = "";
    /**
     * Alpha from 0 to 255, used for the overlay effect and for a colour background's opacity.
     */
    public int effectAlpha = 255;
    /**
     * Last sticker the user clicked. Tool fragments and the mask result use it, and resetEditor
     * leaves it as it is.
     */
    public Sticker selectedSticker = null;

    /**
     * Exceptions from the recursive delete are swallowed, so a cleanup failure does not reach
     * releaseBitmaps.
     */
    public static void clearCacheDir(Context context) {
        try {
            deleteRecursive(context.getCacheDir());
        } catch (Exception e) {
        }
    }

    /**
     * Deletes children depth first and stops at the first child that fails, returning false and
     * leaving the rest. A directory is removed only after all its children. A null or missing path
     * returns false, so a cache that is already gone also reports false.
     */
    public static boolean deleteRecursive(File fileOrDirectory) {
        if (fileOrDirectory != null && fileOrDirectory.isDirectory()) {
            for (String child : fileOrDirectory.list()) {
                if (!deleteRecursive(new File(fileOrDirectory, child)))
                    return false;
            }
            return fileOrDirectory.delete();
        } else if (fileOrDirectory != null && fileOrDirectory.isFile()) {
            return fileOrDirectory.delete();
        }
        return false;
    }

    /**
     * Returns the first line of greatest length, because only a strictly longer line replaces it:
     * ["ab","cd","e"] gives "ab". An empty array, or lines that are all empty, give null.
     */
    public static String longestLine(String[] lines) {
        String current = null;
        int max = 0;
        for (String line : lines) {
            if (line.length() > max) {
                max = line.length();
                current = line;
            }
        }
        return current;
    }

    /**
     * Views are looked up and stickerView is taken from posterView before handleIntentExtras runs,
     * because the load paths attach listeners to stickerView and post to rootLayout.
     * initLayerFragment and onEffectClicked come last, so the effect tool starts shown.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_poster_landscap_design);

        toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle("");

        toolsFrame = findViewById(R.id.frame_tools);
        bottomToolView = findViewById(R.id.designToolView);
        posterView = findViewById(R.id.posterView);
        rootLayout = findViewById(R.id.rootView);
        layerListView = findViewById(R.id.layerListView);
        prefs = new AppStorage(this);
        // Ads load only with a network connection and a fetched advertise config. Flag 1 picks the
        // AdMob interstitial and any other flag the Facebook one, so at most one of the two is
        // loaded here.
        if (ActivityUtils.isNetworkConnected(this)) {
            Advertise advertise = ActivityUtils.advertise;
            if (advertise != null) {
                if (advertise.getFlag() == 1) {
                    loadAdmobInterstitial();
                } else {
                    loadFacebookInterstitial();
                }
            }
        }
        currentActivity = this;
        instance = this;
        decodeOptions = new BitmapFactory.Options();
        decodeOptions.inScaled = false;
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setTitle(R.string.taxt_edit);
        ActivityUtils.styleToolbar(toolbar, this);

        // The density feeds every addSticker call. The pixel size is used for thumbnails and for
        // text scale.
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        displayDensity = displayMetrics.density;
        slideAnimation = ActivityUtils.loadExpandAnimation(this);
        screenWidth = displayMetrics.widthPixels;
        screenHeight = displayMetrics.heightPixels;

        // Reused by LoadDesignTask and LoadUserFrameTask unless a load path first replaces it with
        // a new dialog.
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(getResources().getString(R.string.plzwait));
        progressDialog.setCancelable(false);
        posterView.setOnClickListener(this);
        posterView.setOnSnapPosterListener(this);
        // The three tool fragments are created once here and swapped into frame_tools by
        // showToolFragment. The effect tool starts with the current effectAlpha.
        effectToolFragment = OverlayFragment.newInstance(effectAlpha);
        textToolFragment = TextToolFragment.newInstance(2);
        artToolFragment = ArtToolFragment.newInstance(1);

        layersButton = findViewById(R.id.img_layers);
        gridButton = findViewById(R.id.img_grid);
        changeViewButton = findViewById(R.id.img_change_view);
        lockButton = findViewById(R.id.img_lock);
        undoButton = findViewById(R.id.img_action_undo);
        redoButton = findViewById(R.id.img_action_redo);
        layersButton.setOnClickListener(this);
        gridButton.setOnClickListener(this);
        lockButton.setOnClickListener(this);
        undoButton.setOnClickListener(this);
        redoButton.setOnClickListener(this);

        stickerView = posterView.getStickerView();
        bottomToolView.setDesignToolViewListener(this);
        stickerView.setLocked(false);
        stickerView.setConstrained(true);
        stickerView.setDispatchToChild(true);
        // Most of these callbacks record an undo snapshot. A double tap opens the text dialog, a tap
        // outside resets the editor and hides the layer list, a click records the selection and
        // opens the matching tool, and a touch down does nothing.
        stickerView.setOnStickerOperationListener(new StickerView.OnStickerOperationListener() {
            @Override
            public void onStickerFlipped(Sticker sticker) {
                new SaveUndoTask().execute(sticker);
            }

            @Override
            public void onStickerAdded(Sticker sticker) {
                // A rebuild re-adds stickers one at a time. A snapshot for each would also empty
                // redoStack in saveUndoState, so redo would be lost during an undo.
                if (!restoring) {
                    new SaveUndoTask().execute(sticker);
                }
            }

            @Override
            public void onStickerDragFinished(Sticker sticker) {
                new SaveUndoTask().execute(sticker);
            }

            @Override
            public void onStickerDoubleTapped(Sticker sticker) {
                editSelectedText();
            }

            @Override
            public void onStickerZoomFinished(Sticker sticker) {
                new SaveUndoTask().execute(sticker);
            }

            @Override
            public void onStickerDeleted(Sticker sticker) {
                if (bottomToolView.getCurrentTool() != ToolType.NONE) {
                    resetEditor();
                }
                new SaveUndoTask().execute(sticker);
            }

            @Override
            public void onStickerTouchedOutside() {
                if (bottomToolView.getCurrentTool() != ToolType.NONE) {
                    resetEditor();
                }
                resetEditor();
                hideLayerListView();
                stickerView.invalidate();
            }

            @Override
            public void onStickerReplaced(Sticker sticker) {
                new SaveUndoTask().execute(sticker);
            }

            @Override
            public void onStickerClicked(Sticker sticker) {
                selectedSticker = sticker;
                // selectedSticker must be set first, because showToolFragment hands it to the
                // chosen fragment.
                selectToolForSticker(sticker);
                hideLayerListView();
            }

            @Override
            public void onStickerTouchedDown(Sticker sticker) {
            }
        });
        // Queues the load for one of three sources. The layer list and the effect tool are set up
        // after the load has been queued.
        handleIntentExtras();
        initLayerFragment();
        onEffectClicked();
    }

    public final void handleIntentExtras() {
        catId = getIntent().getIntExtra("cat_id", 0);
        // A template. The dialog shown here stays up until LoadDesignTask dismisses it.
        if (catId != 0) {
            progressDialog = new ProgressDialog(this);
            progressDialog.setMessage(getResources().getString(R.string.plzwait));
            progressDialog.setCancelable(false);
            progressDialog.show();
            ArrayList<PosterCo> frameList = getIntent().getParcelableArrayListExtra("template");
            textInfos = getIntent().getParcelableArrayListExtra("text");
            stickerInfos = getIntent().getParcelableArrayListExtra("sticker");
            profile = getIntent().getStringExtra("profile");

            // The first template entry supplies the design id, background path and ratio, so the
            // list must not be empty.
            PosterCo posterCo = frameList.get(0);
            postId = posterCo.getPostId();
            backgroundImage = posterCo.getBackImage();
            ratio = posterCo.getRatio();
            loadMode = "created";
            // Background chain: loadBackgroundFromPath, then applyBackground,
            // showCreatedBackground and DelayedLoadTask, and finally LoadDesignTask, which
            // restores the template stickers.
            waitForLayoutThenSetRatio("created");
            loadBackgroundFromPath(ratio, "created");

        } else if (getIntent().getBooleanExtra("loadUserFrame", false)) {
            // A new user frame. The ratio, optional output size, background source and colour come
            // from the extras.
            Bundle bundle = getIntent().getExtras();
            this.ratio = bundle.getString("ratio");
            if (bundle.containsKey("saveSize")) {
                this.saveSize = bundle.getString("saveSize");
            }
            this.profile = bundle.getString("profile");
            this.backgroundHex = bundle.getString("hex");
            waitForLayoutThenSetRatio(this.loadMode);
            // Posting defers the task until the root view's message queue runs it, after this
            // onCreate returns.
            this.rootLayout.post(() -> (new LoadUserFrameTask()).execute(new String[]{"1"}));
        } else {
                // A saved design. Temp_Type must be present, and only "MY_TEMP" fills frameList.
                // LoadTemplateTask then needs an entry at the given position.
                this.tempType = this.getIntent().getExtras().getString("Temp_Type");
                DatabaseHandler db = DatabaseHandler.getInstance(this.getApplicationContext());
                if (this.tempType.equals("MY_TEMP")) {
                    this.frameList = db.getTemplateListDes("USER");
                }

                db.close();
                int finalPosition = this.getIntent().getIntExtra("position", 0);
                this.rootLayout.post(() -> {
                    new LoadTemplateTask().execute(new String[]{"" + finalPosition});
                });
        }
    }

    /**
     * Registers a one-shot layout listener. ratio is read when the layout happens, not when this
     * method is called. The listener removes itself, so later layouts do not reset the ratio.
     */
    public final void waitForLayoutThenSetRatio(String mode) {
        stickerView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // For example, "4:3" becomes PosterRatio(4.0, 3.0). A ratio without a colon throws
                // here.
                String[] ratioDivide = ratio.split(":");
                PosterRatio currentRatio = new PosterRatio(Float.parseFloat(ratioDivide[0]), Float.parseFloat(ratioDivide[1]));
                posterView.setPosterRatio(currentRatio);
                posterView.invalidate();
                stickerView.invalidate();
                // Older platforms only have the removeGlobalOnLayoutListener name.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                    stickerView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                } else {
                    stickerView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }
            }
        });
    }

    /**
     * A TextSticker opens the text tool and a DrawableSticker opens the art tool; null or any other type leaves the
     * tools unchanged.
     */
    public final void selectToolForSticker(Sticker sticker) {
        // The frame is made visible without the slide animation that the other tool openers use.
        if (sticker instanceof TextSticker && sticker != null) {
            showToolFragment(textToolFragment);
            if (toolsFrame.getVisibility() != View.VISIBLE) {
                toolsFrame.setVisibility(View.VISIBLE);
            }

            bottomToolView.setCurrentTool(ToolType.TEXT);
        } else if (sticker instanceof DrawableSticker && sticker != null) {
            showToolFragment(artToolFragment);
            if (toolsFrame.getVisibility() != View.VISIBLE) {
                toolsFrame.setVisibility(View.VISIBLE);
            }

            bottomToolView.setCurrentTool(ToolType.ART);
        }
    }

    public final void showToolFragment(BaseToolFragment fragment) {
        // A fragment that is not ready yet is not given the sticker here.
        if (fragment.isReady()) {
            fragment.setSticker(selectedSticker);
        }

        // replace() swaps out whatever tool is in frame_tools. A commit that throws, for example
        // after the state has been saved, is printed and the old tool stays.
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.frame_tools, fragment);
        transaction.show(fragment);

        try {
            transaction.commit();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // commit() only schedules the transaction, so this lookup can still return the fragment
        // that was in the frame before.
        Fragment fragment1 = getSupportFragmentManager().findFragmentById(R.id.frame_tools);
        if (fragment1 instanceof TextToolFragment) {
            ((TextToolFragment) fragment1).updateSticker(selectedSticker);
        }

    }

    public final void initLayerFragment() {
        layerFragment = new LayerListFragment();
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // Tagged "fragment" in layerListView. The layer button calls refreshLayers on it.
        transaction.replace(R.id.layerListView, layerFragment, "fragment");
        transaction.commit();
    }

    /**
     * Only a current TextSticker opens the dialog. A sticker whose text is empty passes "", and
     * the dialog then adds a new sticker instead of editing this one.
     */
    public final void editSelectedText() {
        if (stickerView.getCurrentSticker() instanceof TextSticker) {
            TextSticker sticker = (TextSticker) stickerView.getCurrentSticker();
            if (sticker != null) {
                String text = sticker.getText();
                showAddTextDialog(text);
            }

        }
    }

    public final void hideLayerListView() {
        if (layerListView.getVisibility() == View.VISIBLE) {
            // Hides the list after a 250 ms delay. Nothing is scheduled when the list is already
            // hidden.
            new Handler().postDelayed(() -> {
                layerListView.setVisibility(View.GONE);
            }, 250);
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.img_action_redo) {
            redo();
        } else if (id == R.id.img_action_undo) {
            undo();
        } else if (id == R.id.img_grid) {
            // The icon shows the state after the toggle, so the grid-on icon appears when the grid
            // is turned on.
            if (stickerView.getIsGridSHow()) {
                stickerView.setShowGrid(false);
                gridButton.setImageResource(R.drawable.ic_baseline_grid_off_24);
            } else {
                stickerView.setShowGrid(true);
                gridButton.setImageResource(R.drawable.ic_baseline_grid_on_24);
            }
        } else if (id == R.id.img_layers) {
            // Opening refreshes the list first so it matches the current stickers. Closing hides
            // it after 200 ms.
            if (layerListView.getVisibility() == View.GONE) {
                layerFragment.refreshLayers();
                layerListView.setVisibility(View.VISIBLE);
            } else {
                layerListView.setVisibility(View.VISIBLE);
                new Handler().postDelayed(() -> {
                    layerListView.setVisibility(View.GONE);
                }, 200);
            }
        } else if (id == R.id.img_lock) {
            // Locks the whole view, unlike onLockChanged, which locks only the current sticker.
            if (stickerView.isLocked()) {
                stickerView.setLocked(false);
                lockButton.setImageResource(R.drawable.ic_baseline_lock_open_24);
            } else {
                stickerView.setLocked(true);
                lockButton.setImageResource(R.drawable.ic_baseline_lock_24);
            }
        } else if (id == R.id.posterView) {
            hideLayerListView();
            resetEditor();
            // resetEditor selects the effect tool, so NONE is set after it.
            bottomToolView.setCurrentTool(ToolType.NONE);
        }
    }

    @Override
    public void onDestroy() {
        // Bitmaps are released before super.onDestroy().
        releaseBitmaps();
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Both icons request the same three permissions. The gallery leads to request 9072 and the
     * camera to 9062, and onActivityResult handles each.
     */
    public final void showImagePickerDialog() {
        final Dialog dialog = new Dialog(this, R.style.ThemeWithCorners);
        dialog.setCancelable(true);
        dialog.setContentView(R.layout.image_pic_dialog);

        final TextView cancel = dialog.findViewById(R.id.txtTitle);

        final TextView permission_des = dialog.findViewById(R.id.permission_des);

        ImageView galleryPick = dialog.findViewById(R.id.iv_gallery);
        ImageView cameraPick = dialog.findViewById(R.id.iv_camera);

        permission_des.setTypeface(getBodyTypeface());
        cancel.setTypeface(getTitleTypeface());

        galleryPick.setOnClickListener(view -> {
            requestGalleryPermissions();
            dialog.dismiss();
        });
        cameraPick.setOnClickListener(view -> {
            requestCameraPermissions();
            dialog.dismiss();
        });

        dialog.show();

    }

    public final void showPermissionDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Need Permissions");

        String msg = "This app needs permission to use this feature. You can grant them in app settings.";
        builder.setMessage(msg);

        // Cancels the dialog before opening the app's settings screen.
        builder.setPositiveButton("GOTO SETTINGS", (dialog, which) -> {

            dialog.cancel();

            openAppSettings();

        });

        builder.setNegativeButton("Cancel", (dialog, which) -> dialog.cancel());

        builder.show();

    }

    // Returns the longest line of a multi-line text, or the text itself
    public String longestLineOf(String paragraph) {
        // For example, "Hi \n  there" splits into "Hi" and "there".
        String sep = "\\s*\\r?\\n\\s*"; // allow space characters around line break(s)
        String[] lines = paragraph.split(sep);

        // A single line, including text without line breaks, is returned unchanged.
        if (lines.length > 1) {
            return longestLine(lines);
        }
        return paragraph;
    }

    /**
     * Returns the text size in scaled pixels that makes the longest line of string fill width. For
     * example, width 400, with the line measuring 200 px at a paint size of 20 px and
     * scaledDensity 2, gives 400 / 200 × 20 / 2 = 20. Alignment codes 1 to 3 set the paint's
     * alignment; other codes leave it as it is. A line that measures 0, such as empty text, gives
     * an infinite or NaN size.
     */
    public float measureTextScale(TextPaint textPaint, float width, String string, TextInfo infoVo) {
        textPaint.setTypeface(loadTypeface(infoVo.getFONT_NAME()));
        if (infoVo.getAlignment() == 2) {
            textPaint.setTextAlign(Paint.Align.CENTER);
        } else if (infoVo.getAlignment() == 1) {
            textPaint.setTextAlign(Paint.Align.LEFT);
        } else if (infoVo.getAlignment() == 3) {
            textPaint.setTextAlign(Paint.Align.RIGHT);
        }
        return (width / textPaint.measureText(longestLineOf(string))) * textPaint.getTextSize() / getResources().getDisplayMetrics().scaledDensity;
    }

    @Override
    public void onTextColorChanged(int color) {
        try {
            if (stickerView.getCurrentSticker() instanceof TextSticker) {
                TextSticker sticker = (TextSticker) stickerView.getCurrentSticker();
                if (sticker != null) {
                    // The value goes into the shape element first, and its colour is then pushed into the sticker
                    // so both hold the same value.
                    sticker.getTextInfo().setTextColor(color);
                    sticker.setTextColor(sticker.getTextInfo().getTextColor());
                    stickerView.replace(sticker);
                    stickerView.invalidate();
                }
            }
        } catch (ClassCastException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onToolClosed() {
    }

    @Override
    public void onSnapPoster() {
    }

    /**
     * Expects the current sticker to be a DrawableSticker or null. -1 equals Color.WHITE, which
     * clears the tint; other colours tint with SRC_IN. mutate() keeps the filter off other
     * drawables that share the same state.
     */
    @Override
    public void onStickerColorChanged(int color) {
        DrawableSticker sticker = (DrawableSticker) stickerView.getCurrentSticker();
        if (sticker != null) {
            sticker.setColor(color);
            if (color == -1) {
                sticker.getDrawable().mutate().clearColorFilter();
            } else {
                sticker.getDrawable().mutate().setColorFilter(color, PorterDuff.Mode.SRC_IN);
            }
            stickerView.invalidate();
        }
    }

    @Override
    public void onAlignmentChanged(int alignment) {
        applyTextAlignment(alignment);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The software layer is set again on every resume.
        stickerView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
    }

    @Override
    public void onSaveClicked() {
        // The reset happens first, and the capture is taken from createBitmap() 500 ms later and then saved.
        if (bottomToolView.getCurrentTool() != ToolType.NONE) {
            resetEditor();
        }
        delayHandler = new Handler();
        delayHandler.postDelayed(() -> {
            canvasBitmap = stickerView.createBitmap();
            saveFinalImage(true);
        }, 500);

    }

    @Override
    public void onLetterSpacingChanged(float spacing) {
        if (stickerView.getCurrentSticker() instanceof TextSticker) {
            TextSticker sticker = (TextSticker) stickerView.getCurrentSticker();
            if (sticker != null) {
                // setTextInfo first copies the current shape element into the sticker. The new value
                // then goes into both before refresh() and replace() run.
                sticker.setTextInfo(((TextSticker) stickerView.getCurrentSticker()).getTextInfo());
                sticker.getTextInfo().setLetterSpacing(spacing);
                sticker.setLetterSpacing(spacing);
                sticker.refresh();
                stickerView.replace(sticker);
                stickerView.invalidate();
            }
        }
    }

    @Override
    public void onLockChanged(boolean isLocked) {
        // Locks only the current sticker.
        stickerView.setCurrentStickerLocked(isLocked);
        stickerView.invalidate();
    }

    @Override
    public void onLineSpacingChanged(float spacing) {
        if (stickerView.getCurrentSticker() instanceof TextSticker) {
            TextSticker sticker = (TextSticker) stickerView.getCurrentSticker();
            if (sticker != null) {
                // Mirrors onLetterSpacingChanged, with line spacing in place of letter spacing.
                sticker.setTextInfo(((TextSticker) stickerView.getCurrentSticker()).getTextInfo());
                sticker.getTextInfo().setLineSpacing(spacing);
                sticker.setLineSpacing(spacing);
                sticker.refresh();
                stickerView.replace(sticker);
                stickerView.invalidate();
            }
        }
    }

    @Override
    public void onTextStyleChanged(int style) {
        if (stickerView.getCurrentSticker() instanceof TextSticker) {
            TextSticker sticker = (TextSticker) stickerView.getCurrentSticker();
            if (sticker != null) {
                // Style codes pack two flags: bold is the low bit and italic the high bit. So 3 sets
                // both, 2 sets only italic, 1 sets only bold and 0 sets neither.
                // buildStickerDataWithAlpha writes the same pairs, and the restore methods rebuild the code from getBold() and getItalic()
                // in the same way.
                if (style == 3) {
                    sticker.getTextInfo().setBold(1);
                    sticker.getTextInfo().setItalic(1);
                } else if (style == 2) {
                    sticker.getTextInfo().setBold(0);
                    sticker.getTextInfo().setItalic(1);
                } else if (style == 1) {
                    sticker.getTextInfo().setBold(1);
                    sticker.getTextInfo().setItalic(0);
                } else {
                    sticker.getTextInfo().setBold(0);
                    sticker.getTextInfo().setItalic(0);
                }


                // No replace() runs here, unlike in the spacing and font callbacks.
                sticker.setTypefaceStyle(style);
                stickerView.invalidate();
            }
        }
    }

    @Override
    public void onFontChanged(String fontName, Typeface typeface) {
        if (stickerView.getCurrentSticker() instanceof TextSticker) {
            TextSticker sticker = (TextSticker) stickerView.getCurrentSticker();
            if (sticker != null) {
                sticker.getTextInfo().setFONT_NAME(fontName);
                sticker.setTypeface(typeface);
                sticker.refresh();
                stickerView.replace(sticker);
                stickerView.invalidate();
                // Reapplies the stored alignment after the typeface changes, which runs refresh
                // and replace a second time.
                applyTextAlignment(sticker.getTextInfo().getAlignment());
            }
        }
    }

    public final void redo() {
        // Worked example: with undoStack [A, B, C], an undo leaves [A, B] and redoStack [C]. This
        // redo then rebuilds C and moves it back, giving [A, B, C] and an empty redoStack.
        if (redoStack != null && redoStack.size() > 0) {
            StickerData snapshot = redoStack.get(redoStack.size() - 1);
            List myData = snapshot.getChangeJsonData();
            restoring = true;
            stickerView.clearStickers();
            HashMap<Integer, Object> map = new HashMap<>();
            // Entries are keyed by order id, so when two entries share an id only the later one is
            // kept.
            for (int i = 0; i < myData.size(); i++) {
                if (myData.get(i) instanceof TextInfo) {
                    TextInfo object = (TextInfo) myData.get(i);
                    map.put(object.getOrder(), ActivityUtils.copyOf(object));
                } else {
                    ElementInfo object = (ElementInfo) myData.get(i);
                    map.put(object.getOrder(), ActivityUtils.copyOf(object));
                }
            }

            // Sorting the ids in ascending order re-adds the stickers bottom to top, the order in
            // which saveUndoState numbered them.
            List<Integer> keys = new ArrayList<Integer>(map.keySet());
            Collections.sort(keys);

            for (int i = 0; i < keys.size(); i++) {
                Object data = map.get(keys.get(i));
                if (data instanceof ElementInfo) {
                    // With a category id the bitmap is rebuilt from getPath() alone. Otherwise a
                    // non-empty getPath() is tried first.
                    if (catId != 0) {
                        restoreStickerFromPath((ElementInfo) data);
                    } else {
                        restoreStickerWithFallback((ElementInfo) data);
                    }

                } else {
                    restoreTextStickerSimple((TextInfo) data);
                }
            }
            // Cleared only after every sticker has been added, so none of the adds records a
            // snapshot.
            restoring = false;
            undoStack.add(redoStack.get(redoStack.size() - 1));
            redoStack.remove(redoStack.get(redoStack.size() - 1));
        }

        updateUndoRedoButtonsState();
    }

    public final void undo() {
        // The top entry is the shown state, so the entry below it is rebuilt. With a single entry
        // there is nothing to undo.
        if (undoStack != null && undoStack.size() > 1) {
            StickerData snapshot = undoStack.get(undoStack.size() - 2);
            List myData = snapshot.getChangeJsonData();
            restoring = true;
            stickerView.clearStickers();

            HashMap<Integer, Object> map = new HashMap<>();
            for (int i = 0; i < myData.size(); i++) {
                if (myData.get(i) instanceof TextInfo) {
                    TextInfo object = (TextInfo) myData.get(i);
                    map.put(object.getOrder(), ActivityUtils.copyOf(object));
                } else {
                    ElementInfo object = (ElementInfo) myData.get(i);
                    map.put(object.getOrder(), ActivityUtils.copyOf(object));
                }
            }

            List<Integer> keys = new ArrayList<Integer>(map.keySet());
            Collections.sort(keys);

            for (int i = 0; i < keys.size(); i++) {
                Object data = map.get(keys.get(i));
                if (data instanceof ElementInfo) {
                    if (catId != 0) {
                        restoreStickerFromPath((ElementInfo) data);
                    } else {
                        restoreStickerWithFallback((ElementInfo) data);
                    }
                } else {
                    restoreTextStickerSimple((TextInfo) data);
                }
            }
            restoring = false;
            // The current top moves to redoStack, which leaves the rebuilt entry on top.
            redoStack.add(undoStack.get(undoStack.size() - 1));
            undoStack.remove(undoStack.get(undoStack.size() - 1));
        }

        updateUndoRedoButtonsState();
    }

    public int widthPercentInt(float dpRef, float widthPercent) {
        // Takes the percent of canvasWidth after subtracting dpRef and truncates it: canvas 1000,
        // widthPercent 40 and dpRef 0 give 400.
        float widthPx = canvasWidth * (widthPercent - dpRef) / 100f;
        return ((int) widthPx);
    }

    /**
     * Same calculation without truncation: canvas 1000 and 12.5 give 125.0.
     */
    public float widthPercentFloat(float widthPercent) {
        return canvasWidth * widthPercent / 100f;
    }

    public float heightPercentFloat(float heightPercent) {
        return canvasHeight * heightPercent / 100f;
    }

    public int heightPercentInt(float dpRef, float heightPercent) {
        // Height counterpart of widthPercentInt: canvas 600 and 25 percent give 150.
        float heightPx = canvasHeight * (heightPercent - dpRef) / 100f;
        return (int) heightPx;
    }

    // Height in pixels plus half of it
    public int heightPercentRounded(float dpRef, float heightPercent) {
        // Example: canvas 500 and 20 percent give 100, then 100 + 50 = 150.
        float heightPx = canvasHeight * (heightPercent - dpRef) / 100f;
        return ((int) ((int) heightPx + (heightPx / 2f)));
    }

    public final float toScaledPixels(float pixels) {
        // Converts pixels to scaled pixels: 60 at scaledDensity 3 gives 20.
        float scaledDensity = currentActivity.getResources().getDisplayMetrics().scaledDensity;
        return pixels / scaledDensity;
    }

    public final void updateUndoRedoButtonsState() {
        // Undo stays disabled until a second snapshot exists. A null stack falls into the enabled
        // branch.
        if (undoStack != null && undoStack.size() <= 1) {
            undoButton.setClickable(false);
            undoButton.setImageResource(R.drawable.ic_baseline_undo_24);
        } else {
            undoButton.setClickable(true);
            undoButton.setImageResource(R.drawable.ic_baseline_undo_visible_24);
        }

        // Redo is enabled whenever redoStack has an entry.
        if (redoStack != null && redoStack.size() <= 0) {
            redoButton.setClickable(false);
            redoButton.setImageResource(R.drawable.ic_baseline_redo_24);
        } else {
            redoButton.setClickable(true);
            redoButton.setImageResource(R.drawable.ic_baseline_redo_visible_24);
        }
    }

    @Override
    public void onOverlayChanged(String effect) {
        effectResName = effect;
        effectName = effect;
        // The name is looked up as a drawable resource of this package. effectName is the value
        // that saves and loads read back.
        setBackgroundEffect(getResources().getIdentifier(effectResName, "drawable", getPackageName()));
    }

    @Override
    public void onProgressChanged(int alpha) {
        effectAlpha = alpha;
        // The alpha is stored unconditionally, but it reaches the view only while an effect is on.
        // setBackgroundEffect applies the stored value later.
        if (stickerView.getEffect()) {
            stickerView.setBackgroudEffectAlpha(effectAlpha);
            stickerView.invalidate();
        }
    }

    @Override
    public void onShadowRadiusChanged(int radius) {
        if (stickerView.getCurrentSticker() instanceof TextSticker) {
            TextSticker sticker = (TextSticker) stickerView.getCurrentSticker();
            if (sticker != null) {
                sticker.setShadowRadius(radius);
                // The radius shows only while the shadow is on.
                sticker.setShadowColor(sticker.getTextInfo().getShadow() == 0 ? Color.TRANSPARENT : Color.BLACK);
                sticker.refresh();
                stickerView.replace(sticker);
                stickerView.invalidate();
            }
        }
    }

    @Override
    public void onTextShadowChanged(int isShadowEnabled) {
        if (stickerView.getCurrentSticker() instanceof TextSticker) {
            TextSticker sticker = (TextSticker) stickerView.getCurrentSticker();
            if (sticker != null) {
                if (isShadowEnabled == 0) {
                    sticker.getTextInfo().setShadow(0);
                    sticker.setShadowColor(Color.TRANSPARENT);
                } else {
                    sticker.getTextInfo().setShadow(1);
                    sticker.setShadowColor(Color.BLACK);
                }
                // Drawn at once: at least 1 px until the slider sets a radius.
                sticker.setShadow(sticker.getTextInfo().getShadow());
                stickerView.invalidate();
            }
        }
    }

    @Override
    public void onAngleChanged(int angle) {
    }

    @Override
    public void onTextBackgroundChanged(int backgroundColor) {
        if (stickerView.getCurrentSticker() instanceof TextSticker) {
            TextSticker sticker = (TextSticker) stickerView.getCurrentSticker();
            if (sticker != null) {
                if (backgroundColor == 0) {
                    sticker.getTextInfo().setHighlightColor(0);
                } else {
                    sticker.getTextInfo().setHighlightColor(backgroundColor);
                }
                sticker.setHighlightColor(backgroundColor);
                stickerView.invalidate();
            }
        }
    }

    @Override
    public void onBgShapeChanged(BackgroundShape shape) {
    }

    @Override
    public void onEffectDone() {
    }

    @Override
    public void onBgOpacityChanged(int opacity) {
    }

    @Override
    public void onRotationChanged(float degrees) {
        // Turns the current sticker through the view. onAngleChanged does nothing.
        stickerView.rotateCurrentSticker(degrees);
        stickerView.invalidate();
    }

    @Override
    public void onTextBackgroundColorChanged(int backgroundColor) {
        if (stickerView.getCurrentSticker() instanceof TextSticker) {
            TextSticker sticker = (TextSticker) stickerView.getCurrentSticker();
            if (sticker != null) {
                // The colour goes through the shape element before reaching the sticker, as in
                // onTextColorChanged.
                sticker.getTextInfo().setHighlightColor(backgroundColor);
                sticker.setHighlightColor(sticker.getTextInfo().getHighlightColor());
                stickerView.replace(sticker);
                stickerView.invalidate();
            }
        }
    }

    @Override
    public void onNudgeFinished() {
    }

    /**
     * Codes: 1 edits, 2 duplicates, and 7 to 10 move by the vectors (-1, 0), (1, 0), (0, 1) and
     * (0, -1); any other code does nothing. onNudgeFinished does nothing.
     */
    @Override
    public void onTextAction(int code) {
        switch (code) {
            case 1:
                editSelectedText();
                break;
            case 2:
                // The duplicate gets a new id above the last sticker's index. It is added through
                // addSticker, which records an undo snapshot.
                duplicateSticker(stickerView.getCurrentSticker());
                break;
            case 7:
                stickerView.moveCurrentSticker(-1.0f, 0.0f);
                stickerView.invalidate();
                break;
            case 8:
                stickerView.moveCurrentSticker(1.0f, 0.0f);
                stickerView.invalidate();
                break;
            case 9:
                stickerView.moveCurrentSticker(0.0f, 1.0f);
                stickerView.invalidate();
                break;
            case 10:
                stickerView.moveCurrentSticker(0.0f, -1.0f);
                stickerView.invalidate();
                break;
        }
    }

    @Override
    public void onStickerClicked() {
        // Request 9092. The picked sticker path arrives in onActivityResult.
        Intent intent = new Intent(this, StickerImageActivity.class);
        startActivityForResult(intent, 9092);
        bottomToolView.setCurrentTool(ToolType.NONE);
    }

    @Override
    public void onImageClicked() {
        showImagePickerDialog();
    }

    @Override
    public void onAddTextClicked() {
        showAddTextDialog("");
    }

    public final void loadFacebookInterstitial() {

        // The ad id comes from the advertise config. The share screen opens when the ad is
        // dismissed. Load errors are ignored, so showInterstitialThenShare falls back to opening
        // the share screen directly.
        InterstitialAd ad = new InterstitialAd(this, ActivityUtils.advertise.getFacebookIntertial());
        facebookInterstitial = ad;
        InterstitialAdListener listener = new InterstitialAdListener() {
            @Override
            public void onInterstitialDisplayed(Ad ad) {

            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
                openShareActivity();
            }

            @Override
            public void onError(Ad ad, AdError adError) {
            }

            @Override
            public void onAdLoaded(Ad ad) {
            }

            @Override
            public void onAdClicked(Ad ad) {
            }

            @Override
            public void onLoggingImpression(Ad ad) {
            }
        };
        InterstitialAd.InterstitialLoadAdConfig loadAdConfig = ad.buildLoadAdConfig()
                .withBid("1")
                .withAdListener(listener)
                .withCacheFlags(CacheFlag.ALL)
                .build();
        ad.loadAd(loadAdConfig);
        facebookInterstitial.loadAd();
    }

    /**
     * The onAdClosed() callback opens the share screen, as the dismiss of the other interstitial does.
     */
    public final void loadAdmobInterstitial() {
        admobInterstitial = new com.google.android.gms.ads.InterstitialAd(this);
        admobInterstitial.setAdUnitId(ActivityUtils.advertise.getAdmobIntertial());

        admobInterstitial.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                super.onAdClosed();
                openShareActivity();
            }
        });
        AdRequest adRequest = new AdRequest.Builder().build();
        admobInterstitial.loadAd(adRequest);
    }

    public final void showInterstitialThenShare() {
        // AdMob is checked first, so when both are loaded the Facebook ad is not shown. With
        // neither ready, the share screen opens at once.
        if (admobInterstitial != null && admobInterstitial.isLoaded()) {
            admobInterstitial.show();
        } else if (facebookInterstitial != null && facebookInterstitial.isAdLoaded()) {
            facebookInterstitial.show();
        } else {
            openShareActivity();
        }
    }

    public final void openShareActivity() {
        // Opens the share screen with the URI from the last saveBitmapToStorage call.
        Intent intent = new Intent(this, ShareImageActivity.class);
        intent.setData(shareUri);
        intent.putExtra("way", "Poster");
        startActivity(intent);
    }

    /**
     * Nothing happens when no file exists at backgroundImage, so neither applyBackground nor the
     * design load starts. ratio is passed through to applyBackground.
     */
    public final void loadBackgroundFromPath(final String ratio, final String loadMode) {
        // skipMemoryCache(true) keeps the decoded bitmap out of Glide's memory cache. The ready
        // callback runs on the main thread and sets backgroundBitmap before applyBackground uses
        // it.
        if (new File(backgroundImage).exists()) {
            Glide.with(getApplicationContext()).asBitmap()
                    .apply(new RequestOptions().skipMemoryCache(true)).load(backgroundImage).into(new SimpleTarget<Bitmap>() {

                @Override
                public void onResourceReady(Bitmap bitmapOriginal, Transition<? super Bitmap> transition) {
                    backgroundBitmap = bitmapOriginal;
                    applyBackground(ratio, bitmapOriginal, loadMode);
                }

            });
        }

    }

    /**
     * Loads from profile; ratio is passed through. Only the ready callback onResourceReady() acts, so a failed load leaves
     * both the background and the load chain untouched. A NullPointerException thrown while
     * building the request is printed and ignored.
     */
    public final void loadBackgroundFromUrl(String ratio, String loadMode) {
        try {
            // A full Target implementation is used here instead of SimpleTarget. getSize asks for
            // the original size, so the bitmap is not downsampled before applyBackground scales
            // it.
            Glide.with(getApplicationContext()).asBitmap().apply(new RequestOptions().skipMemoryCache(true))
                    .load(profile).into(new Target<Bitmap>() {
                @Override
                public void removeCallback(SizeReadyCallback sizeReadyCallback) {
                }

                @Override
                public void setRequest(Request request) {
                }

                @Override
                public void onResourceReady(Bitmap bitmap, Transition<? super Bitmap> transition) {
                    backgroundBitmap = bitmap;
                    applyBackground(ratio, bitmap, loadMode);
                }

                @Override
                public void onLoadFailed(Drawable errorDrawable) {
                }

                @Override
                public void onLoadStarted(Drawable placeholder) {
                }

                @Override
                public Request getRequest() {
                    return null;
                }

                @Override
                public void onLoadCleared(Drawable placeholder) {
                }

                @Override
                public void getSize(SizeReadyCallback cb) {
                    cb.onSizeReady(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL);
                }

                @Override
                public void onDestroy() {
                }

                @Override
                public void onStart() {
                }

                @Override
                public void onStop() {
                }

            });
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }


    @Override
    public void onBackgroundClicked() {
        // Request 9082, with the ratio passed on as isRatio. The picked image or colour comes back
        // in onActivityResult.
        Intent intent = new Intent(this, BGImageActivity.class);
        intent.putExtra("isRatio", ratio);
        intent.putExtra("isActivityResult", true);
        startActivityForResult(intent, 9082);
        bottomToolView.setCurrentTool(ToolType.BACKGROUND);
    }

    @Override
    public void onEffectClicked() {

        showToolFragment(effectToolFragment);

        // The slide animation plays only when the frame was hidden.
        if (toolsFrame.getVisibility() != View.VISIBLE) {
            toolsFrame.startAnimation(slideAnimation);
            toolsFrame.setVisibility(View.VISIBLE);
        }

        bottomToolView.setCurrentTool(ToolType.EFFECT);
    }

    @Override
    public void onOpacityChanged(int opacity) {
        Sticker sticker = stickerView.getCurrentSticker();

        // Text and image stickers each have their own opacity setter. Any other sticker, or no
        // sticker, returns without calling replace().
        if (sticker instanceof TextSticker) {
            ((TextSticker) sticker).setOpacity(opacity);
        } else if (sticker instanceof DrawableSticker) {
            ((DrawableSticker) sticker).setOpacity(opacity);
        } else {
            return;
        }

        stickerView.replace(sticker);
        stickerView.invalidate();
    }

    @Override
    public void clearEffect() {
        // Clearing the name as well means a later save stores no effect.
        effectResName = "";
        effectName = "";
        stickerView.setEffect(false);
        stickerView.invalidate();

    }

    public final void showCreatedBackground(Bitmap bitmap, String loadMode) {
        backgroundBitmap = bitmap;
        // The ratio is applied 2 s later, and for "created" DelayedLoadTask then starts the
        // sticker load. applyBackground calls this method only with "created". Integer.parseInt
        // needs whole-number ratio parts here.
        new Handler().postDelayed(() -> {
            String[] ratioDivide = ratio.split(":");
            PosterRatio currentRatio = new PosterRatio(Integer.parseInt(ratioDivide[0]), Integer.parseInt(ratioDivide[1]));
            posterView.setPosterRatio(currentRatio);
            posterView.invalidate();
            if (loadMode.equals("created")) {
                new DelayedLoadTask(this, thumbnailBitmap).execute(new String[]{""});
            }
        }, 2000);
        stickerView.invalidate();
    }

    /**
     * Captures the whole sticker view as one undo entry. Each entry gets fresh ids from
     * stickerIdCounter in getStickers() order, so sorting those ids later re-adds the stickers in
     * the same stacking order. It is called from SaveUndoTask.onPreExecute, so it runs on the UI
     * thread, which also changes the stickers and the stacks.
     */
    public final void saveUndoState() {
        StickerData mUndoStickerData = new StickerData<>();

        // Only the background image path is stored. Undo and redo here read getChangeJsonData
        // alone.
        UndoBackground background = new UndoBackground("", "");
        background.setBackground_image(backgroundImage);
        background.setBackground_color("");
        mUndoStickerData.setBackground(background);
        List<Sticker> stickers = stickerView.getStickers();
        ArrayList<Object> stickerData = new ArrayList<>();
        // Text becomes TextInfo and every other sticker becomes ElementInfo through the snapshot
        // form, so image paths are kept rather than rewritten.
        for (int i = 0; i < stickers.size(); i++) {
            if (stickers.get(i) instanceof TextSticker) {
                TextInfo data = (TextInfo) buildStickerDataWithAlpha(stickers.get(i), true);
                data.setOrder(stickerIdCounter.incrementAndGet());
                stickerData.add(data);
            } else {
                ElementInfo data = (ElementInfo) buildStickerDataWithAlpha(stickers.get(i), true);
                data.setOrder(stickerIdCounter.incrementAndGet());
                stickerData.add(data);
            }
        }
        mUndoStickerData.setChangeJsonData(stickerData);
        undoStack.add(mUndoStickerData);
        // Any new snapshot drops the redo history, so redo works only straight after undo.
        redoStack.clear();
    }

    public void resetEditor() {
        // Clears the selection and the bottom bar, then shows the effect tool. Callers that want
        // no tool set NONE afterwards.
        stickerView.unselect();
        bottomToolView.clearSelection();
        onEditorReset();
        showToolFragment(effectToolFragment);
        bottomToolView.setCurrentTool(ToolType.EFFECT);
    }

    /**
     * Empty here. resetEditor calls it between clearing the selection and showing the effect tool.
     */
    public void onEditorReset() {
    }

    /**
     * Codes: 1 normal, 2 centre, 3 opposite. Any other code keeps the alignment but still runs
     * refresh() and replace().
     */
    public void applyTextAlignment(int alignment) {
        if (stickerView.getCurrentSticker() instanceof TextSticker) {
            TextSticker sticker = (TextSticker) stickerView.getCurrentSticker();
            if (alignment == 2) {
                sticker.getTextInfo().setAlignment(2);
                sticker.setTextAlign(Layout.Alignment.ALIGN_CENTER);
            } else if (alignment == 1) {
                sticker.getTextInfo().setAlignment(1);
                sticker.setTextAlign(Layout.Alignment.ALIGN_NORMAL);
            } else if (alignment == 3) {
                sticker.getTextInfo().setAlignment(3);
                sticker.setTextAlign(Layout.Alignment.ALIGN_OPPOSITE);
            }

            sticker.refresh();
            stickerView.replace(sticker);
            stickerView.invalidate();
        }
    }

    /**
     * Empty text adds a new sticker; non-empty text edits the current sticker, which must then be
     * a TextSticker. Blank input leaves an edited sticker unchanged, while a new sticker takes the input
     * as typed. The dialog cannot be cancelled by back or outside taps.
     */
    public void showAddTextDialog(String text) {
        final Dialog dialog = new Dialog(this, R.style.ThemeWithCorners);
        dialog.setContentView(R.layout.add_text_popup);
        dialog.setCancelable(false);
        final TextView txtTitle = dialog.findViewById(R.id.txtTitle);
        final FitEditText editText = dialog.findViewById(R.id.auto_fit_edit_text);
        final MaterialButton btnCancel = dialog.findViewById(R.id.btnCancelDialog);
        final MaterialButton btnAddText = dialog.findViewById(R.id.btnAddTextSDialog);

        editText.setText(text);
        txtTitle.setTypeface(getTitleTypeface());
        editText.setTypeface(getBodyTypeface());
        btnCancel.setTypeface(getBodyTypeface());
        btnAddText.setTypeface(getBodyTypeface());

        btnCancel.setOnClickListener(view -> {
            // Cancel resets the editor unless the text tool is active, then clears the tool.
            if (bottomToolView.getCurrentTool() != ToolType.TEXT) {
                resetEditor();
            }
            bottomToolView.setCurrentTool(ToolType.NONE);
            dialog.dismiss();
        });

        btnAddText.setOnClickListener(view -> {
            if (!text.equals("")) {
                if (editText.getText().toString().trim().length() > 0) {
                    // Assumes the current sticker is a TextSticker. Its text is replaced in place,
                    // keeping its position and style.
                    TextSticker stickerText = (TextSticker) stickerView.getCurrentSticker();
                    stickerText.setText(editText.getText().toString());
                    stickerText.refresh();
                    stickerView.replace(stickerText);
                    stickerView.invalidate();
                }
            } else if (stickerView.getStickers() != null && stickerView.getStickers().size() > 0) {
                // The new id is one above the top sticker's index.
                Sticker lastSticker = stickerView.getStickers().get(stickerView.getStickers().size() - 1);

                //Taking text default data
                TextInfo textConfig = new TextInfo();
                // Defaults: black text, size 40, the default font file from assets, centred, scale
                // 1, full opacity, no rotation, letter spacing 0 and line spacing 1.
                textConfig.setText(editText.getText().toString());
                textConfig.setTextColor(Color.BLACK);
                // A new id is the last sticker's index plus 1; on an empty view the else branch
                // uses 0.
                textConfig.setOrder(lastSticker.getIndex() + 1);
                textConfig.setTextSize(40);
                textConfig.setFONT_NAME("Poppins-Regular.ttf");
                textConfig.setAlignment(2);
                textConfig.setScale(1.0f);
                textConfig.setOpacity(255);
                textConfig.setRotation(0);
                textConfig.setLetterSpacing(0.0f);
                textConfig.setLineSpacing(1.0f);

                TextSticker textExist = new TextSticker(getApplicationContext());
                textExist.setText(textConfig.getText());
                textExist.setTypeface(loadTypeface(textConfig.getFONT_NAME()));
                textExist.setTextColor(textConfig.getTextColor());
                textExist.setTextSize(textConfig.getTextSize());
                textExist.setMaxTextSize(textConfig.getTextSize());
                textExist.setLetterSpacing(textConfig.getLetterSpacing());
                textExist.setSpacing(textConfig.getLineSpacing());
                textExist.setScale(textConfig.getScale());
                // text layer allignment
                if (textConfig.getAlignment() == 2) {
                    textExist.setTextAlign(Layout.Alignment.ALIGN_CENTER);
                } else if (textConfig.getAlignment() == 1) {
                    textExist.setTextAlign(Layout.Alignment.ALIGN_NORMAL);
                } else if (textConfig.getAlignment() == 3) {
                    textExist.setTextAlign(Layout.Alignment.ALIGN_OPPOSITE);
                }
                textExist.refresh();
                // setTextInfo runs after refresh(), so the sticker keeps this config as its shape
                // element.
                textExist.setTextInfo(textConfig);
                // addSticker fires onStickerAdded, which records an undo snapshot.
                stickerView.addSticker(textExist);
            } else {
                //Taking text default data
                TextInfo textConfig = new TextInfo();
                // Same defaults as the branch above. The first sticker on an empty view gets id 0.
                textConfig.setText(editText.getText().toString());
                textConfig.setTextColor(Color.BLACK);
                textConfig.setOrder(0);
                textConfig.setTextSize(40);
                textConfig.setFONT_NAME("Poppins-Regular.ttf");
                textConfig.setAlignment(2);
                textConfig.setScale(1.0f);
                textConfig.setOpacity(255);
                textConfig.setRotation(0);
                textConfig.setLetterSpacing(0.0f);
                textConfig.setLineSpacing(1.0f);

                TextSticker textExist = new TextSticker(getApplicationContext());
                textExist.setText(textConfig.getText());
                textExist.setIndex(0);
                textExist.setTypeface(loadTypeface(textConfig.getFONT_NAME()));
                textExist.setLetterSpacing(textConfig.getLetterSpacing());
                textExist.setSpacing(textConfig.getLineSpacing());
                textExist.setTextColor(textConfig.getTextColor());
                textExist.setTextSize(textConfig.getTextSize());
                textExist.setMaxTextSize(textConfig.getTextSize());
                textExist.setScale(textConfig.getScale());
                // text layer allignment
                if (textConfig.getAlignment() == 2) {
                    textExist.setTextAlign(Layout.Alignment.ALIGN_CENTER);
                } else if (textConfig.getAlignment() == 1) {
                    textExist.setTextAlign(Layout.Alignment.ALIGN_NORMAL);
                } else if (textConfig.getAlignment() == 3) {
                    textExist.setTextAlign(Layout.Alignment.ALIGN_OPPOSITE);
                }
                textExist.refresh();
                textExist.setTextInfo(textConfig);
                stickerView.addSticker(textExist);
            }

            // The text tool opens after either branch, but the bottom bar is set to NONE.
            showToolFragment(textToolFragment);
            if (toolsFrame.getVisibility() != View.VISIBLE) {
                toolsFrame.startAnimation(slideAnimation);
                toolsFrame.setVisibility(View.VISIBLE);
            }

            bottomToolView.setCurrentTool(ToolType.NONE);
            dialog.dismiss();
        });


        dialog.show();
    }

    public Typeface loadTypeface(String text) {
        Typeface myTypeface = null;
        // Fonts are read from the assets "font/" folder. A missing file is logged and null is
        // returned.
        try {
            myTypeface = Typeface.createFromAsset(getAssets(), "font/" + text);
        } catch (Exception e) {
            Log.e("EditingActivity", "setTextFont: ");
        }
        return myTypeface;
    }

    // For Local File Save
    public final void saveFinalImage(boolean saveInDb) {
        // Flow: a worker thread builds and writes the image, waits 2 s and dismisses this dialog.
        // The dismiss listener then runs on the UI thread and either records the design or shows
        // an error.
        ProgressDialog loading = new ProgressDialog(this);
        loading.setMessage(getResources().getString(R.string.plzwait));
        loading.setCancelable(false);
        loading.show();
        new Thread(() -> {
            try {
                // The name uses the current time in milliseconds. saveInDb only chooses the
                // extension; saveBitmapToStorage writes PNG data either way.
                String currentTimSec = "Photo_" + System.currentTimeMillis();
                String fileName = saveInDb ? currentTimSec + ".png" : currentTimSec + ".jpg";
                Bitmap image;
                // Without saveSize, the capture is drawn over white, so transparent areas become
                // white. With "1920:1080", it is scaled to exactly 1920 by 1080 with no white
                // fill.
                if(TextUtils.isEmpty(saveSize)) {
                    image = Bitmap.createBitmap(canvasBitmap.getWidth(), canvasBitmap.getHeight(), canvasBitmap.getConfig());
                    Canvas canvas = new Canvas(image);
                    canvas.drawColor(Color.WHITE);
                    canvas.drawBitmap(canvasBitmap, 0, 0, null);
                } else {
                    String[] arr = saveSize.split(":");
                    int width = Integer.parseInt(arr[0]);
                    int height = Integer.parseInt(arr[1]);
                    image = Bitmap.createScaledBitmap(canvasBitmap, width, height, false);
                }
                try {
                    saveSuccess = saveBitmapToStorage(image, fileName);
                } catch (IOException e2) {
                    saveSuccess = false;
                    e2.printStackTrace();
                }

                // The listener below is attached after start(), and the 2 s sleep lets that happen
                // before dismiss() fires it.
                Thread.sleep(2000);
                loading.dismiss();
                // Toasts need the UI thread, so the message goes through runOnUiThread.
                if (!saveSuccess) runOnUiThread(() -> Toast.makeText(getApplicationContext(), getResources().getString(R.string.create_dir_err), Toast.LENGTH_LONG).show());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }).start();
        loading.setOnDismissListener(dialogInterface -> {
            if (saveSuccess) {
                // The thumbnail comes from posterView's drawing cache, a separate capture from
                // canvasBitmap.
                posterView.setDrawingCacheEnabled(true);
                Bitmap bitmap = Bitmap.createBitmap(posterView.getDrawingCache());
                posterView.setDrawingCacheEnabled(false);
                DatabaseHandler db = null;
                try {
                    // A colour background has no bitmap; its design keeps the colour alone.
                    if (backgroundHex.equals("")) {
                        if (ratio.equals("")) {
                            backgroundImage = ActivityUtils.saveBitmapToFile(this, backgroundBitmap);
                        }
                        backgroundImage = ActivityUtils.saveBitmapToFile(this, backgroundBitmap);
                    }


                    // A third of the screen size: 2400 by 1080 gives 800 by 360.
                    Bitmap thumbnail = BitmapUtils.resize(bitmap, ((int) screenWidth) / 3, ((int) screenHeight) / 3);
                    String thumbnailPath = ActivityUtils.saveBitmapToFile(instance, thumbnail);
                    if (thumbnailPath != null) {
                        // LoadTemplateTask reads these fields back: category_name as ratio, font
                        // as profile, rotate as saveQuality, logo_id as the background path,
                        // svg_color as the colour, and bg_drawable with bg_drawable_opacity as the
                        // effect.
                        Layer frame = new Layer();
                        frame.image_path = thumbnailPath;
                        frame.preview_image_name = templateName;
                        frame.layer_name = templateName;
                        frame.category_name = ratio;
                        frame.font = profile;
                        frame.rotate = String.valueOf(saveQuality);
                        frame.layer_type = "USER";
                        frame.logo_id = backgroundImage;
                        frame.layer_name = "";
                        frame.svg_color = backgroundHex;
                        frame.bg_drawable = effectName;
                        frame.bg_drawable_opacity = effectAlpha;
                        frame.template_color = 0;
                        db = DatabaseHandler.getInstance(getApplicationContext());
                        // The new row id links the sticker and text rows written next to this
                        // frame.
                        long rid = db.insertLayer(frame);
                        saveStickersToDb(rid, db);
                    }
                } catch (Exception e) {
                    Log.i("testing", "Exception " + e.getMessage());
                    e.printStackTrace();
                } catch (Throwable e) {
                    // other errors are ignored, the database is still closed
                } finally {
                    // The database is closed whether the insert succeeds or throws.
                    if (db != null) {
                        db.close();
                    }
                }
                resetEditor();
                bottomToolView.setCurrentTool(ToolType.NONE);
                // The share screen is reached either directly or when the interstitial closes.
                showInterstitialThenShare();
            } else {
                // A failed write shows this message after the toast from the worker thread.
                androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(this, R.style.AppTheme);
                builder.setMessage(getString(R.string.memoryerror));
                builder.setPositiveButton(getString(R.string.ok), null);
                builder.create().show();
            }
        });

    }

    /**
     * Writes the bitmap as PNG and sets shareUri. It returns compress()'s result for the copy that
     * shareUri points to.
     */
    public final boolean saveBitmapToStorage(Bitmap bitmap, String fileName) throws IOException {
        OutputStream fos = null;
        boolean saveSuccess;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            // On Android 10 and later, one copy goes to the app's FileStorage directory first. A
            // MediaStore image row under a DCIM subfolder then receives a second copy.
            File myCreateFile = new File(FileStorage.getDir(this), fileName);
            fos = new FileOutputStream(myCreateFile);
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
            fos.flush();
            fos.close();

            ContentResolver resolver = getContentResolver();
            ContentValues contentValues = new ContentValues();
            contentValues.put(MediaStore.MediaColumns.DISPLAY_NAME, fileName);
            contentValues.put(MediaStore.MediaColumns.MIME_TYPE, "image/png");
            contentValues.put(MediaStore.MediaColumns.RELATIVE_PATH, "DCIM/BusinessVcard");
            // The row is created before writing, and openOutputStream then fills it.
            Uri imageUri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues);

            fos = resolver.openOutputStream(imageUri);
            saveSuccess = bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
            fos.flush();
            fos.close();
            shareUri = imageUri;
        } else {
            // Before Android 10, the file goes straight into a public DCIM subfolder. mkdir
            // creates only that last level.
            String imagesDir = Environment.getExternalStoragePublicDirectory(
                    Environment.DIRECTORY_DCIM).toString() + File.separator + "BusinessVcard";

            File file = new File(imagesDir);
            if (!file.exists()) {
                file.mkdir();
            }
            File image = new File(imagesDir, fileName);
            fos = new FileOutputStream(image);
            saveSuccess = bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
            fos.flush();
            fos.close();
            // A file URI here, unlike the content URI used on newer versions.
            shareUri = Uri.fromFile(image);
            // The scanner call and the broadcast both ask the media store to index the new file.
            // The broadcast uses a FileProvider URI under the package name plus ".provider".
            MediaScannerConnection.scanFile(this, new String[]{image.getAbsolutePath()},
                    null, (s, uri) -> {
                    });
            sendBroadcast(new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE",
                    FileProvider.getUriForFile(this, getApplicationContext().getPackageName() + ".provider", image)));
        }
        return saveSuccess;
    }

    /**
     * Each sticker's list position i is saved as its id, so a reload sorts back into the current
     * stacking order. Non-TextSticker stickers go through buildStickerData, which writes a new raw PNG for
     * every DrawableSticker on every save.
     */
    public final void saveStickersToDb(long rid, DatabaseHandler db) {
        List<Sticker> stickerViewList = posterView.getStickerView().getStickers();
        for (int i = 0; i < stickerViewList.size(); i++) {
            if (stickerViewList.get(i) instanceof TextSticker) {//For Text only
                TextInfo textInfo = (TextInfo) buildStickerDataWithAlpha(stickerViewList.get(i), true);
                // The frame's row id, cast to int, links each record to its frame.
                textInfo.setTimestamp((int) rid);
                textInfo.setOrder(i);
                textInfo.setType("TEXT");
                db.addText(textInfo);
            } else { //For Sticker Bitmap
                // Image stickers use buildStickerData, which copies the bitmap to a new raw file.
                // Text uses the snapshot form.
                ElementInfo st = (ElementInfo) buildStickerData(stickerViewList.get(i));
                st.setTimestamp((int) rid);
                st.setType("STICKER");
                st.setOrder(i);
                db.addSticker(st);
            }
        }
    }

    public final String saveRawBitmap(Bitmap bm) {
        String path = "";
        try {
            File myDir = FileStorage.getDir(this);
            // The name holds the current time in milliseconds, so repeated saves make new files.
            // An existing file with that name is deleted first.
            File fileRaw = new File(myDir, "raw1-" + System.currentTimeMillis() + ".png");
            // The path is taken before writing, so a failed write still returns it. The empty
            // default comes back only when FileStorage.getDir throws.
            path = fileRaw.getAbsolutePath();
            if (fileRaw.exists()) {
                fileRaw.delete();
            }

            FileOutputStream out = new FileOutputStream(fileRaw);
            bm.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return path;
    }

    /**
     * The sticker's top-left before its rotation (its centre less half its scaled size), the
     * position addSticker takes back for a sticker rebuilt at that size.
     */
    public static float[] stickerPosition(Sticker sticker) {
        PointF center = sticker.getMappedCenterPoint();
        float scale = sticker.getCurrentScale();
        // Example: centre (300, 200), size 100 by 50 and scale 2 give (300 - 100, 200 - 50) =
        // (200, 150).
        return new float[]{center.x - sticker.getWidth() * scale / 2f, center.y - sticker.getHeight() * scale / 2f};
    }

    /**
     * For a DrawableSticker, getDrawable() must be a BitmapDrawable. Its bitmap is written to a new raw file, and that
     * file's path is stored with setPath().
     */
    public final Object buildStickerData(Sticker sticker) {
        // Builds the database form of a sticker. Text records hold position, unscaled size, scale,
        // style and spacing. Image records hold position, scaled size, tint and the path of a
        // newly written bitmap.
        if (sticker instanceof TextSticker) {
            TextInfo layer = new TextInfo();
            layer.setX(stickerPosition(sticker)[0]);
            layer.setY(stickerPosition(sticker)[1]);
            // Text keeps its unscaled size and stores the scale separately. Images below store the
            // scaled size and no scale.
            layer.setWidth(sticker.getWidth());
            layer.setHeight(sticker.getHeight());
            layer.setText(((TextSticker) sticker).getText());
            layer.setTextColor(((TextSticker) sticker).getTextInfo().getTextColor());
            layer.setOrder(((TextSticker) sticker).getTextInfo().getOrder());
            layer.setTextSize(((TextSticker) sticker).getTextInfo().getTextSize());
            layer.setFONT_NAME(((TextSticker) sticker).getTextInfo().getFONT_NAME());
            layer.setAlignment(((TextSticker) sticker).getTextInfo().getAlignment());
            layer.setScale(sticker.getCurrentScale());
            layer.setLock(sticker.isLocked() ? 1 : 0);
            layer.setOpacity(((TextSticker) sticker).getOpacity());
            layer.setRotation(sticker.getCurrentAngle());
            layer.setLetterSpacing(((TextSticker) sticker).getLetterSpacing());
            layer.setLineSpacing(((TextSticker) sticker).getLineSpacing());
            return layer;
        }
        ElementInfo layer = new ElementInfo();
        layer.setX(stickerPosition(sticker)[0]);
        layer.setY(stickerPosition(sticker)[1]);
        // Non-text stickers must be DrawableStickers here. The order id comes from the element
        // record, unlike the snapshot form, which uses getIndex().
        layer.setOrder(((DrawableSticker) sticker).getElementInfo().getOrder());
        // Example: 200 by 100 at scale 1.5 stores 300 by 150, truncated to int.
        layer.setWidth((int) (sticker.getWidth() * sticker.getCurrentScale()));
        layer.setHeight((int) (sticker.getHeight() * sticker.getCurrentScale()));
        layer.setLock(sticker.isLocked() ? 1 : 0);
        layer.setAlpha(sticker.getOpacity());
        if (sticker instanceof DrawableSticker) {
            layer.setColor(((DrawableSticker) sticker).getColor());
            String basePath = saveRawBitmap(((BitmapDrawable) sticker.getDrawable()).getBitmap());
            layer.setPath(basePath);
        }
        layer.setRotation(sticker.getCurrentAngle());
        return layer;
    }

    /**
     * This is the snapshot form used by undo, duplicate and text saving. A DrawableSticker keeps its record's
     * path. The font style is copied only for values 0
     * to 3.
     */
    public final Object buildStickerDataWithAlpha(Sticker sticker, boolean loadAlphaValue) {
        if (sticker instanceof TextSticker) {
            TextInfo layer = new TextInfo();
            layer.setX(stickerPosition(sticker)[0]);
            layer.setY(stickerPosition(sticker)[1]);
            layer.setWidth(sticker.getWidth());
            layer.setHeight(sticker.getHeight());
            if (sticker instanceof TextSticker) {

                if (((TextSticker) sticker).getTypefaceStyle() == 3) {
                    layer.setBold(1);
                    layer.setItalic(1);
                } else if (((TextSticker) sticker).getTypefaceStyle() == 2) {
                    layer.setBold(0);
                    layer.setItalic(1);
                } else if (((TextSticker) sticker).getTypefaceStyle() == 1) {
                    layer.setBold(1);
                    layer.setItalic(0);
                } else {
                    layer.setBold(0);
                    layer.setItalic(0);
                }

                if (((TextSticker) sticker).getTextInfo().getFontStyle() == 0) {
                    layer.setFontStyle(0);
                } else if (((TextSticker) sticker).getTextInfo().getFontStyle() == 1) {
                    layer.setFontStyle(1);
                } else if (((TextSticker) sticker).getTextInfo().getFontStyle() == 2) {
                    layer.setFontStyle(2);
                } else if (((TextSticker) sticker).getTextInfo().getFontStyle() == 3) {
                    layer.setFontStyle(3);
                }

                layer.setText(((TextSticker) sticker).getText());
                layer.setTextColor(((TextSticker) sticker).getTextInfo().getTextColor());
                // Any non-zero shadow value is stored as 1.
                layer.setShadow(((TextSticker) sticker).getTextInfo().getShadow() != 0 ? 1 : 0);
                layer.setHighlightColor(((TextSticker) sticker).getTextInfo().getHighlightColor());
                layer.setLetterSpacing(((TextSticker) sticker).getLetterSpacing());
                layer.setLineSpacing(((TextSticker) sticker).getLineSpacing());
            }
            layer.setShadowColor(((TextSticker) sticker).getTextInfo().getShadowColor());
            layer.setShadowRadius(((TextSticker) sticker).getShadowRadius());
            // Underline and strikethrough are always saved as off.
            layer.setUnderline(0);
            layer.setStrikethrough(0);
            layer.setLock(sticker.isLocked() ? 1 : 0);
            // The order id is the sticker's current index, not its record's order.
            layer.setOrder(sticker.getIndex());
            // The size comes from the sticker itself. restoreTextStickerSimple multiplies it by
            // the stored scale and divides by scaledDensity.
            layer.setTextSize(((TextSticker) sticker).getTextSize());
            layer.setFONT_NAME(((TextSticker) sticker).getTextInfo().getFONT_NAME());
            layer.setAlignment(((TextSticker) sticker).getTextInfo().getAlignment());
            layer.setScale(sticker.getCurrentScale());
            layer.setOpacity(sticker instanceof TextSticker ? ((TextSticker) sticker).getOpacity() : 100);
            layer.setRotation(sticker.getCurrentAngle());
            return layer;
        } else {
            ElementInfo layer = new ElementInfo();
            layer.setX(stickerPosition(sticker)[0]);
            layer.setY(stickerPosition(sticker)[1]);
            layer.setOrder(sticker.getIndex());
            layer.setLock(sticker.isLocked() ? 1 : 0);

            // The element type and the record's path are kept, so no new file is written, unlike
            // in buildStickerData.
            layer.setType(((DrawableSticker) sticker).getElementInfo().getType());
            layer.setAlpha(sticker.getOpacity());

            // The stored size includes the scale, as in buildStickerData.
            layer.setWidth((int) (sticker.getWidth() * sticker.getCurrentScale()));
            layer.setHeight((int) (sticker.getHeight() * sticker.getCurrentScale()));
            if (sticker instanceof DrawableSticker) {
                layer.setColor(((DrawableSticker) sticker).getColor());
                if (!((DrawableSticker) sticker).getElementInfo().getPath().equals("")) {

                    layer.setPath(((DrawableSticker) sticker).getElementInfo().getPath());
                } else {
                    layer.setPath(((DrawableSticker) sticker).getElementInfo().getPath());
                }


            }
            layer.setRotation(sticker.getCurrentAngle());
            return layer;
        }
    }

    /**
     * Used for template designs, where catId is not 0. Width, height and position are percentages
     * of the canvas and are turned into pixels first; for example, getWidth() 40 on a 1000-pixel canvas
     * gives a 400-pixel width. The size comes from measureTextScale, so the longest line fills
     * that width.
     */
    public void restoreTextSticker(TextInfo text) {
        TextSticker textExist = new TextSticker(this);
        textExist.setText(text.getText());
        textExist.setLetterSpacing(text.getLetterSpacing());
        textExist.setLineSpacing(text.getLineSpacing());
        textExist.setTextColor(text.getTextColor());
        // The height comes from heightPercentRounded, so it is 1.5 times its percent of the
        // canvas.
        int textWidth = widthPercentInt(0, text.getWidth());
        int textHeight = heightPercentRounded(0, text.getHeight());

        TextPaint textPaint = new TextPaint();

        // measureTextScale fits the longest line to textWidth.
        float scale = measureTextScale(textPaint, textWidth, text.getText(), text);
        textExist.setTextSize(scale);
        if (text.getAlignment() == 2) {
            textExist.setTextAlign(Layout.Alignment.ALIGN_CENTER);
        } else if (text.getAlignment() == 1) {
            textExist.setTextAlign(Layout.Alignment.ALIGN_NORMAL);
        } else if (text.getAlignment() == 3) {
            textExist.setTextAlign(Layout.Alignment.ALIGN_OPPOSITE);
        }


        if (text.getShadow() == 0) {
            textExist.setShadowColor(Color.TRANSPARENT);
        } else {
            textExist.setShadowColor(Color.BLACK);
        }

        // Rebuilds the style code from the two saved flags, with getBold() as the low bit and getItalic()
        // as the high bit. For example, bold 1 and italic 0 gives 1, and both set gives 3.
        int style;
        if (text.getBold() == 1 && text.getItalic() == 1) {
            style = 3;
        } else if (text.getItalic() == 1) {
            style = 2;
        } else if (text.getBold() == 1) {
            style = 1;
        } else {
            style = 0;
        }
        textExist.setTypeface(loadTypeface(text.getFONT_NAME()));
        textExist.setTypefaceStyle(style);
        textExist.setIndex(text.getOrder());
        // Reduces to canvasWidth / screenWidth: a 900 px canvas on an 1800 px screen gives 0.5.
        textExist.setScale(1.0f - ((1.0f - (canvasWidth / screenWidth))));

        textExist.setTextInfo(text);

        textExist.setHighlightColor(text.getHighlightColor());
        textExist.setOpacity(text.getOpacity());
        textExist.setShadowRadius(text.getShadowRadius());
        // Sets the box to the percent-derived size before applySize and refresh.
        textExist.setSize(textWidth, textHeight);
        textExist.applySize();

        textExist.refresh();
        // setTextInfo runs again after refresh().
        textExist.setTextInfo(text);

        // Lock values 0 and 2 both give unlocked; any other value locks.
        if (text.getLock() == 2) {
            textExist.setLocked(false);
        } else {
            textExist.setLocked(text.getLock() != 0);
        }

        // Position percentages are turned into pixels: 10 percent of a 1000 px canvas is 100.
        float textX = widthPercentFloat(text.getX());
        float textY = heightPercentFloat(text.getY());


        stickerView.addSticker(textExist, text.getOrder(), posterView.getStickerView().getWidth(), posterView.getStickerView().getHeight(), textX, textY, displayDensity, text.getRotation(), false);
        stickerView.unselect();
    }

    /**
     * Template path: size and position are percentages of the canvas and are converted with the
     * percent helpers before addSticker(). The bitmap is read from getPath(). A tint of -1 clears the colour
     * filter; any other value tints with SRC_IN.
     */
    public void restoreStickerCentered(ElementInfo sticker) {
        Bitmap bmp = BitmapFactory.decodeFile(sticker.getPath(), new BitmapFactory.Options());
        BitmapDrawable drawable = new BitmapDrawable(getResources(), bmp);
        // Width comes from widthPercentInt and height from heightPercentInt, so images do not get
        // the 1.5 factor that text heights get.
        int stW = widthPercentInt(0, sticker.getWidth());
        int stH = heightPercentInt(0, sticker.getHeight());
        DrawableSticker stickerExist = new DrawableSticker(drawable, stW, stH);
        stickerExist.setIndex(sticker.getOrder());
        stickerExist.setElementInfo(sticker);

        // Here lock values 0 and 2 both give unlocked; any other value locks.
        stickerExist.setLocked(sticker.getLock() == 2 || sticker.getLock() == 0 ? false : true);

        if (sticker.getColor() == -1) {
            stickerExist.getDrawable().mutate().clearColorFilter();
        } else {
            stickerExist.getDrawable().mutate().setColorFilter(sticker.getColor(), PorterDuff.Mode.SRC_IN);
        }
        float stickerX = widthPercentFloat(sticker.getX());
        float stickerY = heightPercentFloat(sticker.getY());
        // No opacity is set here, unlike in the other bitmap restores.
        stickerView.addSticker(stickerExist, sticker.getOrder(), posterView.getStickerView().getWidth(), posterView.getStickerView().getHeight(), stickerX, stickerY, displayDensity, sticker.getRotation(), false);
        stickerView.unselect();

    }

    /**
     * Used for the catId 0 design load. Size and position are used as stored pixels, and the
     * bitmap is read from getPath(). Unlike the undo and redo restores, removeByIndex() is not called first.
     */
    public void restoreBitmapSticker(ElementInfo sticker) {
        Bitmap bmp = BitmapFactory.decodeFile(sticker.getPath(), new BitmapFactory.Options());
        BitmapDrawable drawable = new BitmapDrawable(getResources(), bmp);
        // The stored width and height are used as the drawn size, with no scale applied.
        DrawableSticker stickerExist = new DrawableSticker(drawable, (int) sticker.getWidth(), (int) sticker.getHeight());
        stickerExist.setElementInfo(sticker);
        stickerExist.setOpacity(sticker.getAlpha());

        // Only lock 0 gives unlocked here, so 2 locks, unlike restoreStickerCentered and
        // restoreStickerFromPath.
        stickerExist.setLocked(sticker.getLock() == 0 ? false : true);

        if (sticker.getColor() == -1) {
            stickerExist.getDrawable().mutate().clearColorFilter();
        } else {
            stickerExist.getDrawable().mutate().setColorFilter(sticker.getColor(), PorterDuff.Mode.SRC_IN);
        }
        stickerView.addSticker(stickerExist, sticker.getOrder(), posterView.getStickerView().getWidth(), posterView.getStickerView().getHeight(), sticker.getX(), sticker.getY(), displayDensity, sticker.getRotation(), false);
        stickerView.unselect();

    }

    /**
     * Used by undo, redo and the catId 0 design load. Positions getX() and getY() go to addSticker() exactly as
     * stored, unlike restoreTextSticker, which treats them as percentages of the canvas. removeByIndex() is
     * called with the entry's id before the new sticker is built. Size example: text size 40 times scale
     * 1.5 is 60 px, which becomes 20 at scaledDensity 3.
     */
    public void restoreTextStickerSimple(TextInfo text) {
        // Removes any sticker holding this id, so the rebuild does not add a second copy.
        stickerView.removeByIndex(text.getOrder());

        TextSticker textExist = new TextSticker(this);
        textExist.setText(text.getText());
        textExist.setLetterSpacing(text.getLetterSpacing());
        textExist.setLineSpacing(text.getLineSpacing());
        textExist.setTextColor(text.getTextColor());
        float textSize = text.getTextSize() * text.getScale();
        float textSizeChange = toScaledPixels(textSize);

        textExist.setMaxTextSize(textSizeChange);
        textExist.setTextSize(textSizeChange);
        if (text.getAlignment() == 2) {
            textExist.setTextAlign(Layout.Alignment.ALIGN_CENTER);
        } else if (text.getAlignment() == 1) {
            textExist.setTextAlign(Layout.Alignment.ALIGN_NORMAL);
        } else if (text.getAlignment() == 3) {
            textExist.setTextAlign(Layout.Alignment.ALIGN_OPPOSITE);
        }


        if (text.getShadow() == 0) {
            textExist.setShadowColor(Color.TRANSPARENT);
        } else {
            textExist.setShadowColor(Color.BLACK);
        }

        int style;
        if (text.getBold() == 1 && text.getItalic() == 1) {
            style = 3;
        } else if (text.getItalic() == 1) {
            style = 2;
        } else if (text.getBold() == 1) {
            style = 1;
        } else {
            style = 0;
        }

        Log.e("textStyle", "==" + style);

        textExist.setTypeface(loadTypeface(text.getFONT_NAME()));
        textExist.setTypefaceStyle(style);
        textExist.setIndex(text.getOrder());
        textExist.setTextInfo(text);

        textExist.setHighlightColor(text.getHighlightColor());
        textExist.setOpacity(text.getOpacity());
        textExist.setShadowRadius(text.getShadowRadius());
        // refresh runs before the lock is set and before addSticker.
        textExist.refresh();
        if (text.getLock() == 2) {
            textExist.setLocked(false);
        } else {
            textExist.setLocked(text.getLock() != 0);
        }
        stickerView.addSticker(textExist, text.getOrder(), posterView.getStickerView().getWidth(), posterView.getStickerView().getHeight(), text.getX(), text.getY(), displayDensity, text.getRotation(), false);
        stickerView.unselect();
    }

    /**
     * Undo and redo restore when catId is not 0. The bitmap always comes from getPath(), and lock
     * values 0 and 2 leave it unlocked.
     */
    public void restoreStickerFromPath(ElementInfo sticker) {
        stickerView.removeByIndex(sticker.getOrder());
        String filePath = sticker.getPath();
        int stW = (int) sticker.getWidth();
        int stH = (int) sticker.getHeight();
        // BitmapFactory.decodeFile returns null for a missing or unreadable file, and the drawable
        // is then built around null.
        Bitmap bmp = BitmapFactory.decodeFile(filePath, new BitmapFactory.Options());
        BitmapDrawable drawable = new BitmapDrawable(getResources(), bmp);
        DrawableSticker stickerExist = new DrawableSticker(drawable, stW, stH);
        stickerExist.setElementInfo(sticker);
        // Opacity is restored from the stored alpha.
        stickerExist.setOpacity(sticker.getAlpha());

        stickerExist.setLocked(sticker.getLock() == 2 || sticker.getLock() == 0 ? false : true);

        if (sticker.getColor() == -1) {
            stickerExist.getDrawable().mutate().clearColorFilter();
        } else {
            stickerExist.getDrawable().mutate().setColorFilter(sticker.getColor(), PorterDuff.Mode.SRC_IN);
        }
        stickerView.addSticker(stickerExist, sticker.getOrder(), posterView.getStickerView().getWidth(), posterView.getStickerView().getHeight(), sticker.getX(), sticker.getY(), displayDensity, sticker.getRotation(), false);
        stickerView.unselect();
    }

    /**
     * Undo and redo restore when catId is 0. A non-empty getPath() is used; only lock 0 leaves
     * it unlocked.
     */
    public void restoreStickerWithFallback(ElementInfo sticker) {
        stickerView.removeByIndex(sticker.getOrder());
        String filePath = !sticker.getPath().equals("") ? sticker.getPath() : sticker.getPath();
        int stW = (int) sticker.getWidth();
        int stH = (int) sticker.getHeight();
        Bitmap bmp = BitmapFactory.decodeFile(filePath, new BitmapFactory.Options());

        BitmapDrawable drawable = new BitmapDrawable(getResources(), bmp);
        DrawableSticker stickerExist = new DrawableSticker(drawable, stW, stH);
        stickerExist.setElementInfo(sticker);
        stickerExist.setOpacity(sticker.getAlpha());

        // Here lock 2 locks the sticker, as in restoreBitmapSticker.
        stickerExist.setLocked(sticker.getLock() == 0 ? false : true);

        if (sticker.getColor() == -1) {
            stickerExist.getDrawable().mutate().clearColorFilter();
        } else {
            stickerExist.getDrawable().mutate().setColorFilter(sticker.getColor(), PorterDuff.Mode.SRC_IN);
        }
        stickerView.addSticker(stickerExist, sticker.getOrder(), posterView.getStickerView().getWidth(), posterView.getStickerView().getHeight(), sticker.getX(), sticker.getY(), displayDensity, sticker.getRotation(), false);
        stickerView.unselect();
        // Unlike restoreStickerFromPath, this also redraws the view.
        stickerView.invalidate();
    }

    @Override
    public void onBackPressed() {

        // Popping a fragment back stack entry takes priority over closing the layer list or
        // leaving.
        if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
            getSupportFragmentManager().popBackStack();
        } else if (layerListView.getVisibility() == View.VISIBLE) {
            // An open layer list is hidden 200 ms later instead of leaving the screen.
            layerListView.setVisibility(View.VISIBLE);
            new Handler().postDelayed(() -> {
                layerListView.setVisibility(View.GONE);
            }, 200);
        } else {
            confirmExit();
        }
    }

    /**
     * Leaving needs confirmation. Yes finishes the activity.
     */
    public final void confirmExit() {
        final Dialog dialog = new Dialog(this, R.style.ThemeWithCorners);
        dialog.setCancelable(true);
        dialog.setContentView(R.layout.leave_popup);
        final TextView txterror = dialog.findViewById(R.id.txt_free);
        final Button dialog_buttonExit = dialog.findViewById(R.id.btn_yes);
        final Button dialog_buttonCancel = dialog.findViewById(R.id.btn_no);
        final RelativeLayout rvlay = dialog.findViewById(R.id.rv_lay);
        final TextView tvl = dialog.findViewById(R.id.tv_loading);
        tvl.setTypeface(getTitleTypeface());
        // When AdsState reports that ads are not disabled, the isAdsDisabled preference is written
        // as false.
        if (!AdsState.isAdsDisabled()) {
            prefs.putBoolean("isAdsDisabled", false);
        }
        // The loading row of the layout is hidden.
        rvlay.setVisibility(View.GONE);
        final TextView txt = dialog.findViewById(R.id.txterorr);
        txt.setTypeface(getTitleTypeface());
        txterror.setTypeface(getTitleTypeface());
        dialog_buttonExit.setTypeface(getTitleTypeface());
        dialog_buttonCancel.setTypeface(getTitleTypeface());

        dialog_buttonExit.setOnClickListener(view -> {
            finish();
            dialog.dismiss();

        });

        dialog_buttonCancel.setOnClickListener(view -> dialog.dismiss());

        dialog.show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A finishing activity ignores every result and skips the super call as well.
        if (isFinishing()) {
            return;
        }
        // Request codes: 9072 gallery, 9062 camera, 9093 mask result, 9092 sticker picker, 9082
        // background picker. Request 101 from app settings has no branch.
        if (resultCode == RESULT_OK && requestCode == 9072) {//Select photo from gallery
            try {
                // A null data intent throws here, and the block below catches it.
                Uri uri = data.getData();
                // Only a DrawableSticker selection opens the mask screen, and its size is taken from
                // getWidth() and getHeight().
                if (selectedSticker != null && uri != null && selectedSticker instanceof DrawableSticker) {

                    // The mask screen gets the picked image, the sticker's current path and its
                    // unscaled width and height, and answers as request 9093.
                    Intent intent = new Intent(EditingLandscapActivity.this, MaskImageAc.class);
                    intent.setData(uri);
                    intent.putExtra("str_image", ((DrawableSticker) selectedSticker).getElementInfo().getPath());
                    intent.putExtra("width", ((DrawableSticker) selectedSticker).getWidth());
                    intent.putExtra("height", ((DrawableSticker) selectedSticker).getHeight());
                    startActivityForResult(intent, 9093);
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (resultCode == RESULT_OK && requestCode == 9062) {//Open camera for Photo
            try {
                // The camera result carries no URI; the photo is at cameraUri, set by
                // launchCameraIntent.
                if (selectedSticker != null && cameraUri != null) {
                    if (selectedSticker instanceof DrawableSticker) {

                        Intent intent = new Intent(EditingLandscapActivity.this, MaskImageAc.class);
                        intent.setData(cameraUri);
                        intent.putExtra("str_image", ((DrawableSticker) selectedSticker).getElementInfo().getPath());
                        intent.putExtra("width", ((DrawableSticker) selectedSticker).getWidth());
                        intent.putExtra("height", ((DrawableSticker) selectedSticker).getHeight());
                        startActivityForResult(intent, 9093);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (requestCode == 9093) { //After mask result coming
            if (resultCode == RESULT_OK) {
                // The result must carry "str". An empty value leaves the sticker unchanged.
                String fileName = data.getStringExtra("str");
                if (!fileName.equals("")) {
                    // selectedSticker must still be a DrawableSticker. Its path is updated before
                    // replaceSelectedBitmap reads it.
                    if (selectedSticker != null) {
                        ((DrawableSticker) selectedSticker).getElementInfo().setPath(fileName);
                        replaceSelectedBitmap("", ((DrawableSticker) selectedSticker).getElementInfo(), null);
                    }
                }

                if (bottomToolView.getCurrentTool() != ToolType.NONE) {
                    resetEditor();
                }
                // Returns before super.onActivityResult.
                return;
            }
        } else if (requestCode == 9092) { //Selected from default Sticker
            if (resultCode == RESULT_OK) {
                String path = data.getStringExtra("sticker");
                if (!path.equals("")) {
                    // The picked path becomes a new image sticker on top of the stack.
                    addImageSticker("", path, null);

                    bottomToolView.setCurrentTool(ToolType.NONE);
                }
                // Returns early, like the mask branch. A cancelled picker resets the editor
                // instead.
                return;
            } else {
                if (bottomToolView.getCurrentTool() != ToolType.NONE) {
                    resetEditor();
                }
            }
        } else if (requestCode == 9082) {
            if (resultCode == RESULT_OK) {
                bottomToolView.setCurrentTool(ToolType.NONE);
                Uri imageUri = data.getData();
                if (imageUri != null) {
                    // An image background replaces any colour. "Temp_Path" and "nonCreated" make
                    // applyBackground scale the image at once instead of starting the design load.
                    profile = "Temp_Path";
                    backgroundHex = "";
                    Glide.with(getApplicationContext()).asBitmap()
                            .apply(new RequestOptions().skipMemoryCache(true)).load(imageUri).into(new SimpleTarget<Bitmap>() {

                        @Override
                        public void onResourceReady(Bitmap bitmapOriginal, Transition<? super Bitmap> transition) {
                            backgroundBitmap = bitmapOriginal;
                            applyBackground(ratio, bitmapOriginal, "nonCreated");

                        }

                    });

                } else {
                    //Handle hex color
                    backgroundHex = data.getStringExtra("hex");
                    // Without an image, the "hex" extra is used. An empty value leaves the
                    // background as it was, and a malformed value makes parseColor throw.
                    if (!backgroundHex.equals("")) {
                        stickerView.setBackgroundStyle(BackgroundStyle.COLOR);
                        stickerView.setBgColor(Color.parseColor(backgroundHex));
                        stickerView.setBgOpacity(effectAlpha);
                    }

                }
            }
            // Runs after both outcomes of the background picker, including a cancel.
            if (bottomToolView.getCurrentTool() != ToolType.NONE) {
                resetEditor();
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    public final void applyBackground(String ratio, Bitmap bmp, String loadMode) {

        // "created" means a design load follows: showCreatedBackground waits and then starts it.
        // Any other mode scales the bitmap to the canvas now, so canvasWidth and canvasHeight must
        // already be set.
        if (loadMode.equals("created")) {
            showCreatedBackground(bmp, loadMode);
        } else {
            backgroundBitmap = Bitmap.createScaledBitmap(bmp, canvasWidth, canvasHeight, true);
            stickerView.setBg(backgroundBitmap);

            stickerView.setBackgroundStyle(BackgroundStyle.BACKGROUND);
            stickerView.setBgOpacity(255);
            stickerView.invalidate();
        }
    }

    public final void setBackgroundEffect(int effectResource) {

        try {
            // The first attempt decodes the overlay at full size.
            stickerView.setEffect(true);
            stickerView.setBackgroundEffect(BitmapFactory.decodeResource(getResources(), effectResource));
            stickerView.setBackgroudEffectAlpha(effectAlpha);
            stickerView.invalidate();
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
            // After an out-of-memory error, the bounds are read without pixels and the overlay is
            // decoded again with an inSampleSize from ImageUtils.
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeResource(this.getResources(), effectResource, options);
            BitmapFactory.Options shrunkOptions = new BitmapFactory.Options();
            // The target is the poster's smaller side: 1200 by 675 gives 675.
            shrunkOptions.inSampleSize = ImageUtils.calculateInSampleSize(options.outWidth, options.outHeight, this.posterView.getWidth() < this.posterView.getHeight() ? this.posterView.getWidth() : this.posterView.getHeight());
            options.inJustDecodeBounds = false;
            this.stickerView.setEffect(true);
            this.stickerView.setBackgroundEffect(BitmapFactory.decodeResource(this.getResources(), effectResource, shrunkOptions));
            this.stickerView.setBackgroudEffectAlpha(this.effectAlpha);
            this.stickerView.invalidate();
        }
    }

    /**
     * The new bitmap is read from sticker.getPath() and replaces the drawable of selectedSticker.
     */
    public final void replaceSelectedBitmap(String path, ElementInfo sticker, Bitmap bm) {
        BitmapFactory.Options mOptions = new BitmapFactory.Options();
        Bitmap bmp = BitmapFactory.decodeFile(sticker.getPath(), mOptions);
        BitmapDrawable drawable = new BitmapDrawable(getResources(), bmp);
        ((DrawableSticker) selectedSticker).setDrawable(drawable);
        stickerView.replace(selectedSticker);

        // Opens the art tool but sets the bottom bar to NONE.
        showToolFragment(artToolFragment);
        if (toolsFrame.getVisibility() != View.VISIBLE) {
            toolsFrame.startAnimation(slideAnimation);
            toolsFrame.setVisibility(View.VISIBLE);
        }

        bottomToolView.setCurrentTool(ToolType.NONE);


    }

    //Camera Use
    public final void launchCameraIntent() {

        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // Does nothing when no camera app can handle the intent.
        if (intent.resolveActivity(getPackageManager()) != null) {
            // Create the File where the photo should go
            File photoFile = null;
            try {
                photoFile = createImageFile();
            } catch (IOException ex) {
                // Error occurred while creating the File
                return;
            }
            // Continue only if the File was successfully created
            if (photoFile != null) {
                // The FileProvider URI is kept in cameraUri because the camera result does not
                // return it.
                cameraUri = FileProvider.getUriForFile(this, getApplicationContext().getPackageName() + ".provider", photoFile);
                intent.putExtra(MediaStore.EXTRA_OUTPUT, cameraUri);
                startActivityForResult(intent, 9062);
            }
        }

    }

    public final File createImageFile() throws IOException {
        // Create an image file name
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        String imageFileName = "JPEG_" + timeStamp + "_";
        // Kept in app-specific Pictures storage. If getExternalFilesDir returns null,
        // createTempFile falls back to the default temporary directory.
        File storageDir = getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        // createTempFile appends a unique part after the timestamp prefix, so two calls in the
        // same second still give different files.
        File image = File.createTempFile(
                imageFileName,  /* prefix */
                ".jpg",         /* suffix */
                storageDir      /* directory */
        );

        return image;
    }

    public final void requestGalleryPermissions() {

        // All three permissions, camera included, must be granted before the chooser opens.
        Dexter.withActivity(this)
                .withPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.CAMERA)
                .withListener(new MultiplePermissionsListener() {

                    @Override
                    public void onPermissionsChecked(MultiplePermissionsReport report) {
                        if (report.areAllPermissionsGranted()) {
                            Intent intent = new Intent();
                            intent.setType("image/*");
                            intent.setAction(Intent.ACTION_GET_CONTENT);
                            startActivityForResult(Intent.createChooser(intent, getString(R.string.select_picture)), 9072);

                        }
                        // A permanent denial shows the settings dialog. This check runs even when
                        // some permissions were just granted.
                        if (report.isAnyPermissionPermanentlyDenied()) {
                            showPermissionDialog();
                        }
                    }

                    @Override
                    public void onPermissionRationaleShouldBeShown(List<PermissionRequest> list, PermissionToken token) {
                        // The request continues without showing a rationale first.
                        token.continuePermissionRequest();
                    }
                }).
                withErrorListener(error -> Toast.makeText(getApplicationContext(), "Error occurred! ", Toast.LENGTH_SHORT).show())
                .onSameThread()
                .check();


    }

    public final void requestCameraPermissions() {
       Dexter.withActivity(this)
                .withPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.CAMERA)
                .withListener(new MultiplePermissionsListener() {

                    @Override
                    public void onPermissionsChecked(MultiplePermissionsReport report) {
                        // Same permission set as the gallery. The camera is launched only when all
                        // of them are granted.
                        if (report.areAllPermissionsGranted()) {
                            launchCameraIntent();
                        }
                        if (report.isAnyPermissionPermanentlyDenied()) {
                            showPermissionDialog();
                        }
                    }

                    @Override
                    public void onPermissionRationaleShouldBeShown(List<PermissionRequest> list, PermissionToken token) {
                        token.continuePermissionRequest();
                    }
                }).
                withErrorListener(error -> Toast.makeText(getApplicationContext(), "Error occurred! ", Toast.LENGTH_SHORT).show())
                .onSameThread()
                .check();


    }

    /**
     * Opening Settings of app
     */
    public final void openAppSettings() {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        Uri uri = Uri.fromParts("package", getPackageName(), null);
        intent.setData(uri);
        // Request 101 has no branch in onActivityResult.
        startActivityForResult(intent, 101);
    }

    /**
     * The copy gets the last sticker's index plus 1 as its id and is placed 10 units lower than the
     * original. A null sticker does nothing.
     */
    public final void duplicateSticker(Sticker currentSticker) {


        if (currentSticker == null) {
            return;
        }
        // The record is built from stickerView.getCurrentSticker(). The parameter only decides the
        // null check and the branch.
        if (currentSticker instanceof TextSticker) {
            TextInfo text = (TextInfo) buildStickerDataWithAlpha(stickerView.getCurrentSticker(), true);
            // If the top sticker has index 4, the copy gets 5, so sorted restores put it on top.
            text.setOrder(stickerView.getStickers().get(stickerView.getStickers().size() - 1).getIndex() + 1);
            text.setX(text.getX());
            // The 10 is added in the record's stored units.
            text.setY(text.getY() + 10);
            TextSticker textSticker = new TextSticker(this);
            textSticker.setText(text.getText());
            textSticker.setLetterSpacing(text.getLetterSpacing());
            textSticker.setLineSpacing(text.getLineSpacing());
            textSticker.setTextColor(text.getTextColor());
            // Stored size times scale, then converted to scaled pixels: 40 × 1.5 = 60, which is 20
            // at scaledDensity 3.
            float textSize = text.getTextSize() * text.getScale();
            float textSizeChange = toScaledPixels(textSize);
            textSticker.setMaxTextSize(textSizeChange);
            textSticker.setTextSize(textSizeChange);

            if (text.getAlignment() == 2) {
                textSticker.setTextAlign(Layout.Alignment.ALIGN_CENTER);
            } else if (text.getAlignment() == 1) {
                textSticker.setTextAlign(Layout.Alignment.ALIGN_NORMAL);
            } else if (text.getAlignment() == 3) {
                textSticker.setTextAlign(Layout.Alignment.ALIGN_OPPOSITE);
            }


            if (text.getShadow() == 0) {
                textSticker.setShadowColor(Color.TRANSPARENT);
            } else {
                textSticker.setShadowColor(Color.BLACK);
            }

            int style;
            if (text.getBold() == 1 && text.getItalic() == 1) {
                style = 3;
            } else if (text.getItalic() == 1) {
                style = 2;
            } else if (text.getBold() == 1) {
                style = 1;
            } else {
                style = 0;
            }
            textSticker.setTypeface(loadTypeface(text.getFONT_NAME()));
            textSticker.setTypefaceStyle(style);
            textSticker.setIndex(text.getOrder());

            textSticker.setTextInfo(text);

            textSticker.setHighlightColor(text.getHighlightColor());
            textSticker.setOpacity(text.getOpacity());
            textSticker.setShadowRadius(text.getShadowRadius());

            textSticker.refresh();

            if (text.getLock() == 2) {
                textSticker.setLocked(false);
            } else {
                textSticker.setLocked(text.getLock() != 0);
            }

            // addSticker fires onStickerAdded, so the duplicate records an undo snapshot.
            stickerView.addSticker(textSticker, text.getOrder(), posterView.getStickerView().getWidth(), posterView.getStickerView().getHeight(), text.getX(), text.getY(), displayDensity, text.getRotation(), false);

        } else {

            ElementInfo sticker = (ElementInfo) buildStickerDataWithAlpha(stickerView.getCurrentSticker(), true);
            // Same id rule as the text branch.
            sticker.setOrder(stickerView.getStickers().get(stickerView.getStickers().size() - 1).getIndex() + 1);
            sticker.setX(sticker.getX());
            sticker.setY(sticker.getY() + 10);
            String filePath = !sticker.getPath().equals("") ? sticker.getPath() : sticker.getPath();
            int stW = (int) sticker.getWidth();
            int stH = (int) sticker.getHeight();
            Bitmap bmp = BitmapFactory.decodeFile(filePath, new BitmapFactory.Options());
            BitmapDrawable drawable = new BitmapDrawable(getResources(), bmp);
            DrawableSticker stickerExist = new DrawableSticker(drawable, stW, stH);

            stickerExist.setElementInfo(sticker);
            stickerExist.setOpacity(sticker.getAlpha());
            // Only lock 0 unlocks, as in restoreStickerWithFallback.
            stickerExist.setLocked(sticker.getLock() == 0 ? false : true);
            if (sticker.getColor() == -1) {
                stickerExist.getDrawable().mutate().clearColorFilter();
            } else {
                stickerExist.getDrawable().mutate().setColorFilter(sticker.getColor(), PorterDuff.Mode.SRC_IN);
            }
            stickerView.addSticker(stickerExist, sticker.getOrder(), posterView.getStickerView().getWidth(), posterView.getStickerView().getHeight(), sticker.getX(), sticker.getY(), displayDensity, sticker.getRotation(), false);


        }

        stickerView.invalidate();


    }

    /**
     * The id is the last sticker's index plus 1, or 0 on an empty view. setColor(-1) matches the -1 value
     * that the restore methods treat as no tint.
     */
    public final void addImageSticker(String filepath, String path, Bitmap bm) {

        // The record becomes the sticker's element info. The default size comes from the
        // DrawableSticker constructor that takes no width and height.
        ElementInfo sticker = new ElementInfo();
        sticker.setPath(path);
        sticker.setColor(-1);
        int stickerCounter = 0;
        if (stickerView.getStickers().size() > 0) {
            stickerCounter = stickerView.getStickers().get(stickerView.getStickers().size() - 1).getIndex() + 1;
        }
        sticker.setOrder(stickerCounter);
        Bitmap bmp = BitmapFactory.decodeFile(path, new BitmapFactory.Options());
        BitmapDrawable drawable = new BitmapDrawable(getResources(), bmp);
        DrawableSticker stickerExist = new DrawableSticker(drawable);

        stickerExist.setIndex(stickerCounter);
        stickerExist.setIndex(stickerCounter);
        stickerExist.setElementInfo(sticker);

        // Uses add() rather than addSticker(). The restore methods use addSticker with full
        // placement.
        stickerView.add(stickerExist, stickerCounter);

        showToolFragment(artToolFragment);
        if (toolsFrame.getVisibility() != View.VISIBLE) {
            toolsFrame.startAnimation(slideAnimation);
            toolsFrame.setVisibility(View.VISIBLE);
        }

        // The art tool is opened, but the bottom bar shows NONE.
        bottomToolView.setCurrentTool(ToolType.NONE);


    }

    /**
     * The recycled bitmaps are static, so every other holder loses them too. clearDiskCache() runs
     * on a new thread and clearMemory() on the calling thread. The cache directory is then cleared and
     * garbage collection is requested.
     */
    public void releaseBitmaps() {
        if (canvasBitmap != null) {
            canvasBitmap.recycle();
            canvasBitmap = null;
        }
        if (backgroundBitmap != null) {
            backgroundBitmap.recycle();
            backgroundBitmap = null;
        }
        if (savedBitmap != null) {
            savedBitmap.recycle();
            savedBitmap = null;
        }
        try {
            new Thread(() -> {
                try {
                    // Glide's disk cache must be cleared off the main thread, hence the new
                    // thread. clearMemory below must run on the main thread.
                    Glide.get(this).clearDiskCache();
                    Thread.sleep(100);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }).start();

            Glide.get(this).clearMemory();

        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Runs whether or not the Glide calls threw.
        clearCacheDir(this);
        //GC
        Runtime.getRuntime().runFinalization();
        // Finalisation and gc are only requests to the runtime.
        System.runFinalization();
        Runtime.getRuntime().gc();
        System.gc();

    }

    /**
     * Loads a design's records in the background. Then, on the UI thread, it sets the canvas size,
     * background and effect, restores the stickers in order-id order, and records the base undo
     * snapshot a second later. The fields it reads are set on the UI thread before execute.
     */
    public class LoadDesignTask extends AsyncTask<String, String, Boolean> {

        @Override
        public void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        public Boolean doInBackground(String... strArr) {
            DatabaseHandler db = DatabaseHandler.getInstance(getApplicationContext());
            ArrayList<TextInfo> textInfo = new ArrayList<>();
            ArrayList<ElementInfo> sticker = new ArrayList<>();
            // With catId 0, the records come from the database by postId. Otherwise the template
            // strings from the intent are parsed.
            if (catId == 0) {
                db.getComponentInfoLists(postId, "SHAPE");
                textInfo = db.getTextInfoLists(postId);
                sticker = db.getComponentInfoLists(postId, "STICKER");
            } else {

                //Setting sticker
                for (int i = 0; i < stickerInfos.size(); i++) {
                    // Every numeric field must parse. An empty St_hue gives white (no tint);
                    // otherwise it is parsed as the hex colour.
                    ElementInfo st = new ElementInfo(stickerCounter, Float.valueOf(stickerInfos.get(i).getSt_x_pos()), Float.valueOf(stickerInfos.get(i).getSt_y_pos()), Float.valueOf(stickerInfos.get(i).getSt_width()).intValue(), Float.valueOf(stickerInfos.get(i).getSt_height()).intValue(), 0f, 0f, "", "STICKER", Integer.parseInt(stickerInfos.get(i).getSt_order()), 0, 255, stickerInfos.get(i).getSt_hue().equals("") ? Color.WHITE : Color.parseColor("#" + stickerInfos.get(i).getSt_hue()), 0, Integer.parseInt(stickerInfos.get(i).getLockUnlock()), 0, stickerInfos.get(i).getSt_image(), "colored", 1, 0, "", "", "", null, null, 0);
                    sticker.add(st);
                }

                //Setting text
                for (int i = 0; i < textInfos.size(); i++) {
                    // Numeric fields without a default must parse. An empty size gives 0, an empty
                    // shadow colour gives black, empty shadow progress gives 0, empty vertical
                    // spacing gives 1 and empty letter spacing gives 0. The text colour is stored
                    // without "#".
                    TextInfo text = new TextInfo(stickerCounter, Integer.parseInt(textInfos.get(i).getTxt_order()), textInfos.get(i).getText(), (textInfos.get(i).getText_size().equals("") ? 0f : Float.parseFloat(textInfos.get(i).getText_size())), Integer.parseInt(textInfos.get(i).getFontstyle()), Integer.parseInt(textInfos.get(i).getBold()), Integer.parseInt(textInfos.get(i).getItalic()), Integer.parseInt(textInfos.get(i).getStrick()), Integer.parseInt(textInfos.get(i).getUnderline()), Integer.parseInt(textInfos.get(i).getLockUnlock()), Integer.parseInt(textInfos.get(i).getOpacity()), Float.valueOf(textInfos.get(i).getTxt_x_pos()), Float.valueOf(textInfos.get(i).getTxt_y_pos()), Float.valueOf(textInfos.get(i).getTxt_width()), Float.valueOf(textInfos.get(i).getTxt_height()), Float.parseFloat(textInfos.get(i).getTxt_rotation()), textInfos.get(i).getFont_family(), Color.parseColor("#" + textInfos.get(i).getTxt_color()), Color.parseColor(textInfos.get(i).getShadow_color().equals("") ? "#000000" : "#" + textInfos.get(i).getShadow_color()), (textInfos.get(i).getShadow_progress().equals("") ? 0 : Integer.parseInt(textInfos.get(i).getShadow_progress())), (textInfos.get(i).getVertical_spacing().equals("") ? 1f : Float.parseFloat(textInfos.get(i).getVertical_spacing())), (textInfos.get(i).getLetter_spacing().equals("") ? 0.0f : Float.parseFloat(textInfos.get(i).getLetter_spacing())), Integer.parseInt(textInfos.get(i).getAlignment()));
                    textInfo.add(text);
                }
            }
            // The handle is closed before the map is built.
            db.close();
            // Rebuilt on each run, so records from an earlier load do not remain.
            stickerMap = new HashMap<>();
            for (TextInfo text : textInfo) {
                stickerMap.put(text.getOrder(), text);
            }
            for (ElementInfo st : sticker) {
                stickerMap.put(st.getOrder(), st);
            }

            return true;
        }

        @Override
        public void onPostExecute(Boolean bool) {
            super.onPostExecute(bool);
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }

            // The canvas size is taken once from the laid-out view, and later loads keep it.
            if (canvasWidth == 0) {
                canvasWidth = posterView.getStickerView().getWidth();
                canvasHeight = posterView.getStickerView().getHeight();
            }

            //Creating scaled bitmap of opened width and height (a colour background has no bitmap)
            if (backgroundHex.equals("")) {
                // backgroundBitmap must already hold the loaded image, which the Glide callback
                // sets before the chain reaches this point.
                backgroundBitmap = Bitmap.createScaledBitmap(backgroundBitmap, canvasWidth, canvasHeight, true);

                stickerView.invalidate();
                stickerView.setBackgroundStyle(BackgroundStyle.BACKGROUND);
                stickerView.setBg(backgroundBitmap);
                stickerView.setBgOpacity(255);
            }
            stickerView.invalidate();

            // The effect uses the saved alpha.
            if (!effectName.equals("")) {

                setBackgroundEffect(getResources().getIdentifier(effectName, "drawable", getPackageName()));
                stickerView.setBackgroudEffectAlpha(effectAlpha);
                stickerView.invalidate();
            }


            // Keeps onStickerAdded from recording a snapshot for each restored sticker.
            restoring = true;
            List<Integer> keys = new ArrayList<Integer>(stickerMap.keySet());
            Collections.sort(keys);
            int i = 0;
            int keySize = keys.size();
            if (catId == 0) {
                for (i = 0; i < keySize; i++) {
                    Object data = stickerMap.get(keys.get(i));
                    if (data instanceof ElementInfo) {
                        ElementInfo stickerData = (ElementInfo) data;
                        // Elements with an empty path are skipped.
                        if (!stickerData.getPath().equals("")
                        ) {
                            restoreBitmapSticker(stickerData);
                        }
                    } else {
                        restoreTextStickerSimple((TextInfo) data);
                    }
                }
                // A 700 ms shake, repeated once, plays after the stickers are placed.
                YoYo.with(Techniques.Shake).duration(700).repeat(1).playOn(stickerView);
                if(stickerMap.size()==expectedItemCount && showProgress){
                    progressDialog.dismiss();
                }
            } else {
                // Templates use the percent-based restores.
                for (i = 0; i < keySize; i++) {
                    Object data = stickerMap.get(keys.get(i));

                    if (data instanceof ElementInfo) {

                        ElementInfo stickerData = (ElementInfo) data;
                        if (!stickerData.getPath().equals("")) {
                            restoreStickerCentered(stickerData);
                        }

                    } else {
                        restoreTextSticker((TextInfo) data);
                    }
                }
                YoYo.with(Techniques.Shake).duration(700).repeat(1).playOn(stickerView);
                if(stickerMap.size()==expectedItemCount && showProgress){
                    progressDialog.dismiss();
                }
            }
            restoring = false;
            delayHandler = new Handler();
            // This first snapshot becomes the bottom of undoStack, and undo needs one more entry
            // on top of it.
            delayHandler.postDelayed(() -> new SaveUndoTask().execute(), 1000);
        }
    }

    /**
     * The snapshot is taken in onPreExecute on the thread that calls execute, which is the UI
     * thread for every caller here. The background step does nothing, and onPostExecute refreshes
     * the undo and redo buttons.
     */
    public class SaveUndoTask extends AsyncTask<Sticker, String, Boolean> {

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            saveUndoState();
        }

        @Override
        public Boolean doInBackground(Sticker... arr) {

            return true;
        }

        @Override
        public void onPostExecute(Boolean bool) {
            super.onPostExecute(bool);
            updateUndoRedoButtonsState();
        }

    }

    /**
     * Runs an empty background step; its onPostExecute then starts LoadDesignTask for postId on
     * the UI thread.
     */
    public class DelayedLoadTask extends AsyncTask<String, Void, String> {

        public Activity mContext;

        public DelayedLoadTask(EditingLandscapActivity activity, Bitmap bitmap) {
            this.mContext = activity;
        }

        @Override
        public void onPreExecute() {
        }

        @Override
        public String doInBackground(String... strArr) {
            return "yes";
        }

        @Override
        public void onPostExecute(String bool) {

            new LoadDesignTask().execute(postId + "");

        }

    }

    /**
     * Reads the saved frame at the given position into the editor's fields, then starts the
     * background load that leads to LoadDesignTask.
     */
    public class LoadTemplateTask extends AsyncTask<String, String, Boolean> {
        public int finalPosition = 0;

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(EditingLandscapActivity.this);
            progressDialog.setMessage(getResources().getString(R.string.plzwait));
            progressDialog.setCancelable(false);
            progressDialog.show();
        }

        @Override
        public Boolean doInBackground(String... strArr) {
            // The position string is used only when catId is 0; templates take entry 0.
            if (catId == 0) {
                finalPosition = Integer.parseInt(strArr[0]);
            } else {
                finalPosition = 0;
            }
            Layer frame = frameList.get(finalPosition);
            postId = frame.id;
            templateName = frame.preview_image_name;
            backgroundImage = frame.logo_id;
            ratio = frame.category_name;
            profile = frame.font;
            backgroundHex = frame.svg_color;
            effectName = frame.bg_drawable;
            // rotate must hold an integer, which saveFinalImage writes.
            saveQuality = Integer.parseInt(frame.rotate);
            effectAlpha = frame.bg_drawable_opacity;
            return true;
        }

        @Override
        public void onPostExecute(Boolean bool) {
            super.onPostExecute(bool);
            // A colour background needs no bitmap, so the design load starts once the ratio is
            // laid out.
            if (!backgroundHex.equals("")) {//For Solid Color Background
                stickerView.setBackgroundStyle(BackgroundStyle.COLOR);
                stickerView.setBgColor(Color.parseColor(backgroundHex));
                stickerView.setBgOpacity(effectAlpha);
                if (!effectName.equals("")) {
                    setBackgroundEffect(getResources().getIdentifier(effectName, "drawable", getPackageName()));
                    stickerView.setBackgroudEffectAlpha(effectAlpha);
                    stickerView.invalidate();
                }
                waitForLayoutThenSetRatio("created");
                // The design's stickers load once the ratio is laid out, as after an image background.
                rootLayout.post(() -> new LoadDesignTask().execute(postId + ""));
            } else if (frameList.get(finalPosition).layer_type.equals("USER")) {//For User Frame
                // An image-backed user frame loads from profile for templates and from the stored
                // path otherwise. Both use "created", so the design load follows.
                if (catId != 0) {
                    loadBackgroundFromUrl(ratio, "created");
                } else {
                    loadBackgroundFromPath(ratio, "created");
                }
            }
        }

    }

    /**
     * Opens a new, empty frame: it applies the ratio, sets the canvas size and background, and
     * records the first undo snapshot.
     */
    public class LoadUserFrameTask extends AsyncTask<String, String, Boolean> {

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(EditingLandscapActivity.this);
            progressDialog.setMessage(getResources().getString(R.string.plzwait));
            progressDialog.setCancelable(false);
            progressDialog.show();
        }

        @Override
        public Boolean doInBackground(String... strArr) {

            // The layout listener must be registered on the UI thread, so the call is posted
            // there.
            runOnUiThread(() -> waitForLayoutThenSetRatio("nonCreated"));
            return true;
        }

        @Override
        public void onPostExecute(Boolean bool) {
            super.onPostExecute(bool);
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }

            // Set before loadBackgroundFromUrl, because "nonCreated" scales the bitmap to these
            // sizes as soon as it arrives.
            if (canvasWidth == 0) {
                canvasWidth = posterView.getStickerView().getWidth();
                canvasHeight = posterView.getStickerView().getHeight();
            }

            if (!backgroundHex.equals("")) {//For Solid Color Background
                stickerView.setBackgroundStyle(BackgroundStyle.COLOR);
                stickerView.setBgColor(Color.parseColor(backgroundHex));
                stickerView.setBgOpacity(effectAlpha);
                if (!effectName.equals("")) {
                    setBackgroundEffect(getResources().getIdentifier(effectName, "drawable", getPackageName()));
                    stickerView.setBackgroudEffectAlpha(effectAlpha);
                    stickerView.invalidate();
                }
                stickerView.invalidate();
            } else {
                loadBackgroundFromUrl(ratio, "nonCreated");
            }

            // The empty view's snapshot is the base entry that undo needs.
            new SaveUndoTask().execute();
        }

    }

}
