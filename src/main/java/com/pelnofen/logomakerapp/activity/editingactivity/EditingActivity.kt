/*
 * Runs the poster editor: a StickerView canvas (binding.mainRel) is sized from a ratio, gets its
 * background once the first layout gives it a size, and is then filled with text and drawable
 * stickers from a template, a saved user design or the pickers. The background comes from an image
 * file, a hex colour or a database layer row. Tool panels, seekbars and colour pickers edit
 * whichever sticker is selected, and the StickerView listener pushes TemplateInfoUR snapshots that
 * undo and redo move between two lists before rebuilding the stickers. Saving captures the canvas,
 * optionally scaled to saveSize, and writes a PNG to the gallery. It then stores the design and
 * each sticker through DatabaseHandler, and either shows a loaded interstitial or opens the share
 * screen. The companion object holds static bridges into private state plus the shared layerPanel
 * and mainRel view references.
 */
package com.pelnofen.logomakerapp.activity.editingactivity

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.app.Dialog
import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.BlendMode
import android.graphics.BlendModeColorFilter
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.Typeface
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.media.MediaScannerConnection
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import android.provider.MediaStore
import android.provider.Settings
import android.text.Layout
import android.text.TextPaint
import android.util.Log
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.view.animation.AccelerateInterpolator
import android.view.animation.Animation
import android.view.animation.DecelerateInterpolator
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.SeekBar
import android.widget.TextView
import android.widget.Toast
import androidx.activity.result.ActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AlertDialog
import androidx.constraintlayout.widget.ConstraintSet
import androidx.core.content.ContextCompat
import androidx.core.content.FileProvider
import androidx.core.view.ViewCompat
import androidx.core.view.doOnLayout
import androidx.core.view.doOnNextLayout
import androidx.core.view.doOnPreDraw
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.daimajia.androidanimations.library.Techniques
import com.daimajia.androidanimations.library.YoYo
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback
import com.karumi.dexter.Dexter
import com.karumi.dexter.MultiplePermissionsReport
import com.karumi.dexter.PermissionToken
import com.karumi.dexter.listener.PermissionRequest
import com.karumi.dexter.listener.multi.MultiplePermissionsListener
import com.pelnofen.logomakerapp.LogoApplication
import com.pelnofen.logomakerapp.R
import com.pelnofen.logomakerapp.activity.BaseActivity
import com.pelnofen.logomakerapp.activity.backgroundactivity.BGImageActivity
import com.pelnofen.logomakerapp.activity.shareactivity.ShareImageActivity
import com.pelnofen.logomakerapp.activity.stickeractivity.StickerImageActivity
import com.pelnofen.logomakerapp.model.Sticker_info
import com.pelnofen.logomakerapp.model.TemplateInfoUR
import com.pelnofen.logomakerapp.model.Text_info
import com.pelnofen.logomakerapp.view.BottomToolView
import com.pelnofen.logomakerapp.view.FitEditText
import com.xiaopo.flying.sticker.BackgroundShape
import com.xiaopo.flying.sticker.BackgroundStyle
import com.xiaopo.flying.sticker.DrawableSticker
import com.xiaopo.flying.sticker.TextInfo
import com.xiaopo.flying.sticker.Sticker
import com.xiaopo.flying.sticker.StickerView
import com.xiaopo.flying.sticker.ElementInfo
import com.xiaopo.flying.sticker.TextSticker
import adapter.FontListAdapter
import app.ads.AdsState
import app.attrs.ToolType
import app.binding.ActivityPosterDesignBinding
import app.model.PosterCo
import app.model.SerializableHolder
import base.BaseEffectFragment
import database.DatabaseHandler
import database.Layer
import helpers.executeAsyncTask
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import listener.FontSelectListener
import listeners.EffectListener
import overlay.LayerListFragment
import overlay.OverlayFragment
import overlay.ShapeFragment
import touch.RepeatTouchListener
import utils.ActivityUtils
import utils.BitmapUtils
import utils.FileStorage
import utils.ImageUtils
import utils.AppStorage
import utils.LoadingDialog
import yuku.ambilwarna.AmbilWarnaDialog
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.OutputStream
import java.text.SimpleDateFormat
import java.util.Date
import java.util.concurrent.atomic.AtomicInteger

/**
 * Poster editor screen. Stickers live on binding.mainRel; undoSnapshots and redoSnapshots drive
 * the undo and redo buttons.
 */
@Suppress("DEPRECATION", "DEPRECATED_IDENTITY_EQUALS")
class EditingActivity : BaseActivity(), View.OnClickListener, EffectListener, BottomToolView.ToolSelectListener {

    /**
     * Created in setupEditingListeners over the fonts_array resource; syncControlsWithSticker and
     * applyFont move its highlighted entry to the selected text sticker's font.
     */
    private var fontAdapter: FontListAdapter? = null
    private var postBitmap: Bitmap? = null
    /**
     * Content URI handed to the camera app by dispatchTakePictureIntent; the 9062 branch of
     * onActivityResult reads the photo from here, because that result carries no data of its own.
     */
    private var cameraImageUri: Uri? = null
    /**
     * Built in onCreate with inScaled false, so a decode that uses it keeps the pixel size of the
     * source instead of scaling for screen density.
     */
    private var decodeOptions: BitmapFactory.Options? = null
    private var overlayFragment: OverlayFragment? = null
    /**
     * Filled by addLayerListFragment during onCreate; the img_layers tap calls refreshLayers on it
     * with !!, so it must be set before that button can be used.
     */
    internal var layerListFragment: LayerListFragment? = null
    /**
     * Only when true does onStickerAdded push an undo snapshot; while false, additions are
     * recorded by the next touch, drag or zoom snapshot instead.
     */
    private var exitPending = false
    /**
     * Export size from the "saveSize" extra in "width:height" pixel form; saveImage resizes the
     * canvas to it only for an HD save, and a null or empty value keeps the screen size.
     */
    private var saveSize: String? = null
    private var drawablePath: String? = null
    /**
     * Gallery URI of the last saved PNG, set by saveBitmap and passed on by shareImage; before the
     * first save it is null.
     */
    private var imageUri: Uri? = null

    /**
     * View binding inflated in onCreate; every method that touches views goes through it, so none
     * of them may run before onCreate has assigned it.
     */
    internal lateinit var binding: ActivityPosterDesignBinding

    /**
     * Fade animations loaded in onCreate and played whenever frameTools, imageView or frameToolss
     * are shown or hidden.
     */
    private var hideAnimation: Animation? = null
    private var showAnimation: Animation? = null
    private var ratioWidth = 0f
    /**
     * Played on the shadow colour row and the shadow offset row when onClick switches between
     * those two views.
     */
    private var shadowExpandAnimation: Animation? = null
    private var ratioHeight = 0f
    private var shadowCollapseAnimation: Animation? = null
    /**
     * Taken from the "pos_id" extra; positionId exposes it to other classes.
     */
    private var currentIndex = 0
    /**
     * OverlayFragment created in onCreate with the current effect alpha; showEffectTool puts it
     * into frame_toolss.
     */
    private var overlayPanel: OverlayFragment? = null
    /**
     * Increases by one on each saveUndoSnapshot call and is written as TEMPLATE_ID and templateId
     * into that snapshot, so ids keep rising for the life of the screen.
     */
    private var snapshotId: Int = 0
    /**
     * Canvas width in pixels, read once after the first layout; backgrounds are resized to
     * bitmapWidth by bitmapHeight and saveLogo scales its capture to it. Until that layout both
     * stay 0.
     */
    private var bitmapWidth = 0f
    private var zoomLevel = 0
    private var bitmapHeight = 0f
    /**
     * Counts stickers added by loadTemplateStickers; it is never reset there, so a second load
     * continues from the first total.
     */
    internal var stickerCount = 0
    /**
     * Value of the "cat_id" extra. Nonzero selects the template path (stickers built from the
     * PosterCo extras); zero selects the user or new-design path backed by the database.
     */
    private var catId = 0
    private var itemList: ArrayList<PosterCo>? = null
    /**
     * First PosterCo of the "template" extra; loadTemplateStickers reads its stickerInfo and
     * textInfo lists when catId is nonzero.
     */
    private var selectedItem: PosterCo? = null
    private var startConstraints: ConstraintSet? = null
    private var endConstraints: ConstraintSet? = null
    private var isDialogShowing = false
    /**
     * Interstitial kept after a successful load; showAdOrProceed shows it, and its full-screen
     * callback sets this back to null before sharing.
     */
    internal var interstitialAd: InterstitialAd? = null
    private var overlayPurchased = false
    private var currentItem: SerializableHolder<Any>? = null
    private var frameName = ""
    private var drawablePath2 = ""

    /**
     * Per-text template data. In template mode onCreate replaces it with selectedItem's textInfo,
     * so loadTemplateStickers can index it in step with the same template's text list.
     */
    private var textInfoList: ArrayList<Text_info>? = arrayListOf()
    private var stickerInfoList: ArrayList<Sticker_info>? = arrayListOf()

    /**
     * Undo stack of canvas states: the last entry matches the canvas, so undo applies the entry
     * below it. A new snapshot is appended by saveUndoSnapshot.
     */
    private var undoSnapshots = ArrayList<TemplateInfoUR>()
    /**
     * Redo stack: undo pushes the state it leaves onto this list and redo moves its last entry
     * back to undoSnapshots.
     */
    private var redoSnapshots = ArrayList<TemplateInfoUR>()

    /**
     * Sticker records that loadStickers rebuilds; applyUndoSnapshot replaces both this list and
     * textElementList before each rebuild.
     */
    private var elementInfoList = ArrayList<ElementInfo>()
    private var textElementList = ArrayList<TextInfo>()

    /**
     * Name of the background effect drawable; it is written into snapshots as TEMP_PATH and into
     * the saved layer as bg_drawable, and clearEffect empties it.
     */
    private var drawableName = ""
    private var templateName = ""
    /**
     * Background hex colour such as "#ff0000". A non-empty value makes applyBackground draw a
     * colour instead of loading an image, and Color.parseColor throws if it is not a valid colour
     * string.
     */
    private var bgColor = ""

    private var historyItems = ArrayList<SerializableHolder<Any>>()
    private var pendingItems = ArrayList<SerializableHolder<Any>>()

    /**
     * Index, as text, into the user template list that setupUserTemplate reads; onCreate fills it
     * from the "position" extra in the non-template path.
     */
    private var positionText = "0"

    /**
     * Starting colours for the AmbilWarna pickers; syncControlsWithSticker loads the selected
     * sticker's values into them and each picker's OK stores the chosen colour back.
     */
    private var textColor = Color.BLUE
    private var textShadowColor = Color.BLACK
    private var stickerColor = Color.BLACK

    /**
     * Loading dialog shown by onCreate in template mode and by saveImage; loadTemplateStickers,
     * saveImageAsync and saveLogo's error path dismiss it.
     */
    private val dialogHelper = LoadingDialog()

    /**
     * Twenty-nine #rrggbb strings that setupEditingListeners turns into ints with Color.parseColor
     * for the three inline colour pickers; every entry must parse or setup throws.
     */
    private var colorPalette = arrayOf(
                "#ffffff", "#cccccc", "#999999", "#666666", "#333333", "#000000",
                "#ffee90", "#ffd700", "#daa520", "#b8860b",
                "#ccff66", "#adff2f", "#00fa9a", "#00ff7f", "#00ff00", "#32cd32", "#3cb371",
                "#99cccc", "#66cccc", "#339999", "#669999", "#006666", "#336666",
                "#ffcccc", "#ff9999", "#ff6666", "#ff3333", "#ff0033", "#cc0033"
            )

    /**
     * Gate flags for the seekbar listeners. syncControlsWithSticker clears a flag before writing a
     * sticker's value into its bar, so the bar's listener does not apply that value back to the
     * sticker; the listener then sets the flag true again.
     */
    private var stickerRotationBarActive = true
    /**
     * Picks the branch in addTextSticker: true sizes text from textSize times scale, false fits
     * the text to its stored width with measureFontSize.
     */
    private var isCurved = false
    /**
     * Path of the background image file. onCreate builds it from the template's backImage;
     * saveLogo replaces it with the raw PNG it writes, and loadBackgroundImage loads from it only
     * if the file exists.
     */
    private var backgroundFilePath: String = ""
    /**
     * Stored as SEEK_VALUE in snapshots and as rotate in saved layers; setupUserTemplate reads it
     * back with toInt.
     */
    private var angle = 90
    /**
     * Aspect ratio string such as "1:1", handed to ConstraintSet.setDimensionRatio for mainRels
     * and stored as category_name of a saved layer.
     */
    private var ratio: String = ""
    /**
     * Absolute path of the last camera temp file from createImageFile; saveUndoSnapshot also
     * records it as OVERLAY_NAME.
     */
    private var currentPath: String = ""
    /**
     * Recorded as OVERLAY_OPACITY in snapshots; onImagePickResult also uses it as the background
     * opacity when a colour background is picked.
     */
    private var alpha = 255
    /**
     * Background effect alpha, 127 by default; OverlayFragment starts from it and
     * onProgressChanged updates it.
     */
    private var backgroundEffectAlpha = 127
    /**
     * Background opacity, 0 to 255; saveImage passes it to saveTransparent when the background is
     * kept, and ShapeFragment starts from it.
     */
    internal var bgOpacity = 255
    private var shadowRadiusBarActive = true
    private var textRotationBarActive = true
    /**
     * Last progress of the text and sticker zoom bars. The next tick compares against it to pick
     * zoom in or out, so it must be updated after every applyZoom.
     */
    private var textZoomProgress: Float = 0.0f
    private var stickerZoomProgress: Float = 0.0f

    /**
     * Name of a BackgroundShape constant. setBackgroundBitmap and applyBackground rebuild the enum
     * with valueOf, which throws for any other text.
     */
    private var bgShapeName: String = "SQUARE"

    private var isOutSideClick = false
    private var mainrelH: Float = 0f
    private var mainrelW: Float = 0f
    /**
     * Font name most recently passed through loadTypeface.
     */
    private var lastFontName: String = ""
    private var fontFile: String = ""
    /**
     * Layer or template id whose stickers loadCurrentTemplateStickers loads; set from the saved
     * layer in setupUserTemplate or from the PosterCo postId in onCreate.
     */
    private var templateId: Int = 0
    /**
     * In template mode the "profile" extra; for user designs it is stored as the layer's font
     * column and read back from it, and onImagePickResult sets it to "Temp_Path" after a gallery
     * pick.
     */
    private var backgroundPath = ""
    /**
     * Effect drawable resource name. loadTemplateStickers resolves it with getIdentifier and
     * applies it before adding stickers; an empty value means no effect.
     */
    private var effectDrawableName: String = ""
    private var backgroundFontTemplateJsonString = ""

    private var imageFilePath = ""
    private var isEdited = false
    private var previousIndex = 0
    private var selectedIndex = 0
    private var pendingIndex = 0
    private var previewName = ""
    private var elementList: ArrayList<ElementInfo> = ArrayList()
    private var primaryHolders: ArrayList<SerializableHolder<Any>> = ArrayList()
    private var secondaryHolders: ArrayList<SerializableHolder<Any>> = ArrayList()
    private var selectedColor = Color.BLUE
    private var overlayName = ""
    private var ignoreOpacityProgress = true
    private var layerName = ""
    /**
     * User layers from the database, filled by setupUserTemplate and read back through
     * getUserTemplates.
     */
    private var savedItems: ArrayList<Layer> = ArrayList()

    private var currentText: String = ""
    private var constraintSet: ConstraintSet? = null
    /**
     * Current background bitmap; saveLogo writes it out as a raw PNG and releaseMemory recycles
     * it.
     */
    private var backgroundBitmap: Bitmap? = null
    /**
     * ShapeFragment created in onCreate with the current bgOpacity; onShapeToolSelected shows it
     * in frame_toolss.
     */
    private var shapePanel: ShapeFragment? = null
    private var textBuffer: String = ""
    private var holders = ArrayList<SerializableHolder<Any>>()
    private var imageName = ""
    private var textOpacityBarActive = true
    private var stickerOpacityBarActive = true
    private var selectedFontName = ""
    private var ratioName = ""
    /**
     * AppStorage created in onCreate; onBackPressed writes the ads flag through it with !!.
     */
    private var fontManager: AppStorage? = null
    /**
     * Mirrors the grid toggle state that onClick sets on mainRel.
     */
    private var isGridShown = false
    private var width = 0
    private var height = 0
    private var constraintWidget: ConstraintSet? = null
    private var bitmap: Bitmap? = null
    private var sourceUri: Uri? = null
    private var constraintsOn: ConstraintSet? = null
    private var lastStickerFileName: String = ""
    /**
     * True while a database template load is in progress; loadTemplateStickers clears it when its
     * stickers are placed.
     */
    private var isTemplateLoading = false
    /**
     * Set true once loadTemplateStickers has placed its stickers.
     */
    private var stickersLoaded = false

    /**
     * Opens the app's system settings page from showPermissionDialog; its result is ignored.
     */
    private val settingsLauncher = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) { result ->
    }

    /**
     * Launches BGImageActivity; the result goes to onImagePickResult, which sets either a picked
     * image or a hex colour as the background.
     */
    private var pickImageLauncher = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) { source ->
        onImagePickResult(this, source)
    }

    /**
     * Launches StickerImageActivity; onStickerResult adds the returned file path as a sticker.
     */
    private var stickerPickerLauncher = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) { source ->
        onStickerResult(this, source)
    }

    // Shifts an angle given in the 0..720 range back by a full turn.
    private fun wrapAngle(degrees: Float): Float {
        // Both branches reduce to degrees minus 360: the curve bar at 400 gives 40, at 300 gives
        // -60, and exactly 360 falls through to 0.
        if (degrees > 360f) {
            return 360f - (720f - degrees)
        }
        return if (degrees < 360f) 0f - (360f - degrees) else 0f
    }

    /**
     * Sizes the canvas to the bitmap, then installs the bitmap as background with the stored
     * opacity and shape. When refreshBlur is "created", the template's stickers are loaded
     * afterwards.
     */
    private fun setBackgroundBitmap(background: Bitmap, refreshBlur: String?) {
        // The new width and height only take effect at the next layout pass, which requestLayout
        // below asks for.
        binding.mainRel.layoutParams.width = background.width
        binding.mainRel.layoutParams.height = background.height
        binding.mainRel.postInvalidate()
        binding.mainRel.requestLayout()

        backgroundBitmap = background
        binding.mainRel.setBackgroundStyle(BackgroundStyle.BACKGROUND)

        binding.mainRel.setBg(backgroundBitmap)
        binding.mainRel.setBgOpacity(bgOpacity)
        // BackgroundShape.valueOf throws IllegalArgumentException if bgShapeName is not one of the
        // enum's names.
        binding.mainRel.setBgShape(BackgroundShape.valueOf(bgShapeName))
        // Only the "created" path loads stickers, so a background change reached through
        // "nonCreated" keeps the stickers already on the canvas.
        if (refreshBlur == "created") {
            val blurImage = binding.backgroundBlur
            loadCurrentTemplateStickers(this, blurImage)
        }
    }

    /**
     * Writes the bitmap to the gallery off the main thread, then either finishes the save flow
     * (store design, close dialog, reset tools, ad or share) or closes the dialog and shows an
     * error.
     */
    internal fun saveImageAsync(bitmap: Bitmap) {
        lifecycleScope.executeAsyncTask({}, {
            // The name is "Photo_" plus the millisecond clock, so two saves in different
            // milliseconds never share a name.
            val fileName = "Photo_" + System.currentTimeMillis()
            val pngName = "$fileName.png"
            // A storage or permission error counts as a failed save.
            val saved = try { saveBitmap(bitmap, pngName) } catch (e: Exception) { false }
            // The result is returned only after a fixed one-second pause, so the loading dialog
            // stays up at least that long after the write.
            Thread.sleep(1000L)
            saved
        }) { success ->
            if (success) {
                // Only a successful save stores the design and resets the tool.
                saveLogo()
                // saveLogo can already have dismissed this dialog on its error path, hence the
                // isShowing check.
                val dialog = dialogHelper.dialog
                if (dialog != null && dialog.isShowing) {
                    dialog.dismiss()
                }
                clearSelection()
                binding.designToolView.setCurrentTool(ToolType.NONE)
                // Goes to the interstitial when one is loaded and the click delay has passed;
                // otherwise straight to the share screen.
                showAdOrProceed()
            } else {
                // A failed save also closes the dialog, and says so.
                dialogHelper.dialog?.dismiss()
                Toast.makeText(this, R.string.create_dir_err, Toast.LENGTH_LONG).show()
            }
        }
    }

    /**
     * Writes the bitmap as PNG under FileStorage.getDir and returns the absolute path. The path is
     * set before writing, so it is returned even if compress fails; it stays empty only if
     * building the file path throws.
     */
    private fun saveRawBitmap(bitmap: Bitmap): String {
        var path = ""
        try {
            val outputDir = FileStorage.getDir(this)
            // Names follow raw1-<millis>.png, so each call normally creates a new file.
            val outputFile = File(outputDir, "raw" + "1" + "-" + System.currentTimeMillis() + ".png")
            path = outputFile.absolutePath

            if (outputFile.exists()) {
                outputFile.delete()
            }

            val out = FileOutputStream(outputFile)
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out)
            out.close()
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return path
    }

    /**
     * Returns the longest line of multi-line text, with whitespace around each line break dropped.
     * Example: "Hi\n  Hello" splits into "Hi" and "Hello" and returns "Hello". A single line is
     * returned unchanged.
     */
    private fun longestLine(text: String): String {
        val lines = text.split("\\s*\\r?\\n\\s*".toRegex())
        // longestString returns null when every line is empty, and the whole text is then used
        // instead.
        return if (lines.size > 1) longestString(lines) ?: text else text
    }

    private fun saveUndoSnapshot() {
        try {
            // Each snapshot takes a fresh id, even if building it fails below. If stickers is
            // null, the exception is caught and nothing is added to undoSnapshots.
            snapshotId++
            val item = TemplateInfoUR()
            // The background, ratio and overlay settings are recorded too, but applyUndoSnapshot
            // reads back only the two sticker lists.
            item.THUMB_URI = ""
            item.TEMPLATE_ID = snapshotId
            item.FRAME_NAME = frameName
            item.RATIO = ratio
            item.PROFILE_TYPE = backgroundFilePath
            item.SEEK_VALUE = angle.toString()
            item.TYPE = "USER"
            item.TEMP_PATH = drawableName
            item.TEMPCOLOR = bgColor
            item.OVERLAY_NAME = currentPath
            item.OVERLAY_OPACITY = alpha
            // Each snapshot gets its own lists.
            val textInfos = ArrayList<TextInfo>()
            val elementInfos = ArrayList<ElementInfo>()

            // The index in the stickers list becomes the order, so rebuilding the snapshot in
            // ascending order restores the same draw order.
            binding.mainRel.stickers!!.forEachIndexed { index, sticker ->
                if (sticker is TextSticker) {
                    val textInfo = ActivityUtils.copyOf(sticker.textInfo)
                    textInfo.templateId = snapshotId
                    textInfo.order = index
                    textInfo.setType("TEXT")
                    placeRecord(sticker, textInfo)
                    textInfos.add(textInfo)
                } else if (sticker is DrawableSticker) {
                    val elementInfo = ActivityUtils.copyOf(sticker.elementInfo)
                    elementInfo.templateId = snapshotId
                    elementInfo.setType("STICKER")
                    elementInfo.order = index
                    placeRecord(sticker, elementInfo)
                    elementInfos.add(elementInfo)
                }
            }

            item.textInfoArrayList = textInfos
            item.elementInfoArrayList = elementInfos

            // Appending here leaves redoSnapshots untouched.
            undoSnapshots.add(item)
            updateUndoRedoIcons()
        } catch (e: Exception) {
            e.printStackTrace()
        } catch (e: Throwable) {
        }
    }

    // A record keeps its sticker's place, size and angle, so a snapshot or a saved design puts it back there.
    private fun placeRecord(sticker: Sticker, record: TextInfo) {
        val center = sticker.mappedCenterPoint
        // Example: a 200 by 100 sticker at scale 1.5 centred on (400, 300) is stored as 300 by 150
        // with top-left (250, 225).
        record.width = sticker.width * sticker.currentScale
        record.height = sticker.height * sticker.currentScale
        record.x = center.x - record.width / 2f
        record.y = center.y - record.height / 2f
        record.rotation = sticker.currentAngle
    }

    /**
     * Same computation as the TextInfo overload, for ElementInfo records.
     */
    private fun placeRecord(sticker: Sticker, record: ElementInfo) {
        val center = sticker.mappedCenterPoint
        record.width = sticker.width * sticker.currentScale
        record.height = sticker.height * sticker.currentScale
        record.x = center.x - record.width / 2f
        record.y = center.y - record.height / 2f
        record.rotation = sticker.currentAngle
    }

    /**
     * Rebuilds a drawable sticker from a stored record: decodes the image, applies its size, flip,
     * tint and alpha, then places it at the stored x, y and rotation with scale 1 and order as
     * layer slot.
     */
    private fun addElementSticker(elementInfo: ElementInfo) {
        // decodeFile returns null for a missing or unreadable file, and the BitmapDrawable is then
        // built around null.
        val elementBitmap = BitmapFactory.decodeFile(elementInfo.path, BitmapFactory.Options())
        val drawable = BitmapDrawable(resources, elementBitmap)
        val stickerNew = DrawableSticker(drawable, elementInfo.width.toInt(), elementInfo.height.toInt())
        stickerNew.index = elementInfo.order.toInt()
        stickerNew.elementInfo = elementInfo
        // A flip value of 0 or 2 means not flipped; any other value flips the sticker.
        stickerNew.isFlipped =
            elementInfo.flip != 2 && elementInfo.flip != 0

        //asset color map
        if (elementInfo.color == 0) {
            // mutate gives this drawable its own state, so the tint or its removal does not spread
            // to other drawables loaded from the same image.
            stickerNew.drawable.mutate().clearColorFilter()
        } else {
            // BlendModeColorFilter exists only from API 29 (Q); older devices use the PorterDuff
            // form of the same SRC_IN tint.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                stickerNew.drawable.mutate()
                    .setColorFilter(BlendModeColorFilter(elementInfo.color, BlendMode.SRC_IN))
            } else {
                stickerNew.drawable.mutate()
                    .setColorFilter(elementInfo.color, PorterDuff.Mode.SRC_IN)
            }
        }

        //update opacity
        stickerNew.setAlpha(elementInfo.alpha)
        stickerNew.setOpacity(elementInfo.alpha)

        //add sticker
        binding.mainRel.addSticker(
            stickerNew,
            elementInfo.order.toInt(),
            binding.mainRel.width.toFloat(),
            binding.mainRel.height.toFloat(),
            elementInfo.x,
            elementInfo.y,
            1f,
            elementInfo.rotation,
            false
        )

        // Redraws the canvas with the new sticker, then clears selection so a template load does
        // not leave the last added sticker selected.
        binding.mainRel.invalidate()
        binding.mainRel.unselect()
    }

    /**
     * Converts a percentage of the canvas width to pixels: with a 1080 px wide canvas, 25 gives
     * 270. Before the first layout the width is 0, so every value gives 0.
     */
    private fun percentOfWidth(percentage: Float): Float {
        return (binding.mainRel.width * percentage / 100)
    }

    /**
     * Captures the canvas as a bitmap and hands it to saveImageAsync. With hd and a saveSize set,
     * the canvas is first resized and the capture waits for the new layout. withBackground picks
     * the background opacity used in the capture.
     */
    private fun saveImage(hd: Boolean, withBackground: Boolean) {
        dialogHelper.show(this, "Saving...")

        // resize the canvas to the "width:height" size when one is set
        if (hd && !saveSize.isNullOrEmpty()) {
            // saveSize must be "width:height" in whole pixels, such as "1080:1080". A value
            // with no ':' or a non-numeric side throws here.
            val sizes = saveSize!!.split(":").toTypedArray()
            val w = sizes[0].toInt()
            val h = sizes[1].toInt()

            // size canvas; its items are scaled with it for the capture, then all is set back
            val lp = binding.mainRel.layoutParams as FrameLayout.LayoutParams
            val screenWidth = lp.width
            val screenHeight = lp.height
            // Scale factors from screen to export size: a 540 px wide canvas exported at 1080
            // gives sx = 2.
            val sx = w.toFloat() / binding.mainRel.width
            val sy = h.toFloat() / binding.mainRel.height
            lp.width = w
            lp.height = h
            binding.mainRel.layoutParams = lp
            binding.mainRel.invalidate()

            // Asks for another layout at the moment of drawing, so the new layout parameters are
            // applied before doOnLayout's capture.
            binding.mainRel.doOnPreDraw {
                binding.mainRel.requestLayout()
            }

            // save once the canvas is laid out at its new size
            binding.mainRel.doOnLayout {
                // Each sticker matrix is stretched by the same factors as the canvas, so stickers
                // keep their relative place and size in the larger capture. Example: with sx = 2 a
                // sticker at x = 100 is drawn at x = 200.
                binding.mainRel.stickers.forEach { it.matrix.postScale(sx, sy) }
                // Without the background the capture uses background opacity 0; with it, the user's opacity.
                // The next line reapplies bgOpacity to the visible canvas after the capture.
                val bmp: Bitmap = binding.mainRel.saveTransparent(if (withBackground) bgOpacity else 0)
                binding.mainRel.setBgOpacity(bgOpacity)
                // The inverse scale puts each matrix back where it was, before the original layout
                // size is restored.
                binding.mainRel.stickers.forEach { it.matrix.postScale(1 / sx, 1 / sy) }
                // Restoring the old layout parameters shrinks the canvas back to its on-screen
                // size after the capture.
                lp.width = screenWidth
                lp.height = screenHeight
                binding.mainRel.layoutParams = lp
                if (bmp != null) {
                    saveImageAsync(bmp)
                } else {
                    binding.mainRel.doOnNextLayout {
                        val retryBitmap = binding.mainRel.saveTransparent(if (withBackground) bgOpacity else 0)
                        binding.mainRel.setBgOpacity(bgOpacity)
                        saveImageAsync(retryBitmap)
                    }
                }
            }
            return
        }

        // otherwise save now, async
        val bitmapNew = binding.mainRel.saveTransparent(if (withBackground) bgOpacity else 0)
        binding.mainRel.setBgOpacity(bgOpacity)
        saveImageAsync(bitmapNew)
    }

    /**
     * Converts a percentage of the canvas height to pixels, for example 10 on a 1920 px canvas
     * gives 192.
     */
    private fun percentOfHeight(percentage: Float): Float {
        return binding.mainRel.height * percentage / 100
    }

    private fun updateUndoRedoIcons() {
        // The last entry in undoSnapshots is the state on screen, so undo needs at least one
        // earlier entry. With one entry, undo stays disabled.
        if (undoSnapshots.size > 1) { // Ensure there is more than one item to undo to
            binding.imgActionUndo.isClickable = true
            binding.imgActionUndo.setImageResource(R.drawable.ic_baseline_undo_visible_24)
        } else {
            binding.imgActionUndo.isClickable = false
            binding.imgActionUndo.setImageResource(R.drawable.ic_baseline_undo_24)
        }

        // Any entry in redoSnapshots is a redo target, so a single entry is enough to enable
        // redo.
        if (redoSnapshots.size > 0) {
            binding.imgActionRedo.isClickable = true
            binding.imgActionRedo.setImageResource(R.drawable.ic_baseline_redo_visible_24)
        } else {
            binding.imgActionRedo.isClickable = false
            binding.imgActionRedo.setImageResource(R.drawable.ic_baseline_redo_24)
        }
    }

    /**
     * Adds a sticker for an image file on top of all existing stickers and switches the bottom bar
     * to the ART tool.
     */
    private fun addStickerFromFile(name: String, imagePath: String?, bitmap: Bitmap?) {
        // Create ElementInfo from the file path
        val elementInfo = ElementInfo().apply {
            path = imagePath
            textColor = Color.WHITE
            // The order is one more than the index of the last sticker in the list, so the new
            // sticker lands above it; an empty canvas starts at 0.
            order = if (binding.mainRel.stickers.size > 0) {
                binding.mainRel.stickers[binding.mainRel.stickers.size - 1].index + 1
            } else {
                0
            }
        }

        // Decode the file path to a Bitmap
        val decodedBitmap = BitmapFactory.decodeFile(imagePath, BitmapFactory.Options())

        // Convert Bitmap to Drawable
        val drawable = BitmapDrawable(resources, decodedBitmap)

        // Create a new DrawableSticker with the Drawable
        val sticker = DrawableSticker(drawable)
        sticker.index = elementInfo.order
        sticker.layerIndex = elementInfo.order
        sticker.elementInfo = elementInfo

        // Add the sticker to the main view or target location
        binding.mainRel.add(sticker, sticker.index)

        // Show tools if not already visible
        if (binding.frameTools.visibility != View.VISIBLE) {
            binding.frameTools.startAnimation(showAnimation)
            binding.imageView.startAnimation(showAnimation)

            binding.frameTools.visibility = View.VISIBLE
            binding.imageView.visibility = View.VISIBLE

        }
        // With ART set before any selection arrives, updateToolbarForSticker returns early and
        // does not play the tool animations a second time.
        binding.designToolView.setCurrentTool(ToolType.ART)
    }

    /**
     * Writes one database row per sticker, linked to the layer id, in the current list order. It
     * updates the live TextInfo or ElementInfo of each sticker in place before writing it.
     */
    private fun collectStickerData(layerId: Long, db: DatabaseHandler) {
        // The !! throws if stickers is null; saveLogo's catch then only dismisses the dialog.
        binding.mainRel.stickers!!.forEachIndexed { index, sticker ->
            when (sticker) {
                is TextSticker -> {
                    val textInfo = sticker.textInfo
                    // toInt keeps only the low 32 bits of the Long layer id. Values beyond Int
                    // range come out changed.
                    textInfo.timestamp = layerId.toInt()
                    textInfo.order = index.toInt()
                    textInfo.type = "TEXT"
                    placeRecord(sticker, textInfo)
                    db.addText(textInfo)
                }

                is DrawableSticker -> {
                    val elementInfo = sticker.elementInfo
                    elementInfo.timestamp = layerId.toInt()
                    elementInfo.type = "STICKER"
                    // order is the list index at save time, so rows read back in order restore the
                    // same stacking.
                    elementInfo.order = index
                    placeRecord(sticker, elementInfo)
                    db.addSticker(elementInfo)
                }
            }
        }
    }

    /**
     * Builds a drawable sticker from a record the same way addElementSticker does, but does not
     * set its index or add it to the canvas; the caller places it.
     */
    internal fun createStickerFromInfo(elementInfo: ElementInfo): DrawableSticker {
        val imagePath = elementInfo.path

        // Load the image from the file path
        val bitmap = BitmapFactory.decodeFile(imagePath, BitmapFactory.Options())

        // Convert bitmap to Drawable
        val drawable = BitmapDrawable(resources, bitmap)

        // Create the sticker with the drawable
        val currentSticker = DrawableSticker(drawable, elementInfo.width.toInt(), elementInfo.height.toInt())

        // Apply flip if needed
        currentSticker.isFlipped = !(elementInfo.flip == 2 || elementInfo.flip == 0)

        // Apply color filter
        if (elementInfo.color == 0) {
            currentSticker.drawable.mutate().clearColorFilter()
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                currentSticker.drawable.mutate().colorFilter =
                    BlendModeColorFilter(elementInfo.color, BlendMode.SRC_IN)
            } else {
                currentSticker.drawable.mutate().setColorFilter(elementInfo.color, PorterDuff.Mode.SRC_IN)
            }
        }

        // Apply alpha and opacity
        currentSticker.alpha = elementInfo.alpha
        currentSticker.setOpacity(elementInfo.alpha)

        // Set the data
        currentSticker.elementInfo = elementInfo

        return currentSticker
    }

    /**
     * Slides the layer list off to the left over 250 ms and hides it once the slide ends.
     */
    private fun hideLayerPanel() {
        // Does nothing unless the panel is visible. layerPanel must already be assigned, or the !!
        // throws.
        if( layerPanel!!.visibility == View.VISIBLE) {
            // Moving left by the view's right edge puts the whole panel just off-screen, whatever
            // its width.
            layerPanel!!.animate().translationX((-layerPanel!!.right).toFloat()).setDuration(250L).setInterpolator(
                AccelerateInterpolator()).start()
            Handler(Looper.getMainLooper()).postDelayed({
                hidePanelView()
            }, 250L)
        }
    }


    private fun hidePanelView() {
        layerPanel!!.visibility = View.GONE
    }




    /**
     * Opens the add-text popup prefilled with text; Cancel and Add are the only ways out, because
     * the dialog is not cancelable.
     */
    private fun showTextDialog(text: String) {
        val textDialog = Dialog(this, R.style.ThemeWithCorners)
        textDialog.setContentView(R.layout.add_text_popup)
        textDialog.setCancelable(false)

        val txtTitle = textDialog.findViewById<TextView>(R.id.txtTitle)!!
        val textInput =
            textDialog.findViewById<View>(R.id.auto_fit_edit_text) as FitEditText
        val btnCancelDialog = textDialog.findViewById<Button>(R.id.btnCancelDialog)!!
        val btnAddTextSDialog = textDialog.findViewById<Button>(R.id.btnAddTextSDialog)!!

        textInput.setText(text)
        // Setting up custom fonts
        txtTitle.typeface = getTitleTypeface()
        textInput.typeface = getBodyTypeface()
        btnCancelDialog.typeface = getBodyTypeface()
        btnAddTextSDialog.typeface = getBodyTypeface()
        btnCancelDialog.setOnClickListener { onCancelTextDialog(textDialog, it) }
        // Add builds a new text sticker from the typed text in onAddTextConfirmed.
        btnAddTextSDialog.setOnClickListener {
            onAddTextConfirmed(this, textInput, textDialog, it)
        }
        textDialog.show()
    }

    /**
     * Same popup as showTextDialog, prefilled with the sticker's current text. Done routes to
     * onTextDialogDone with that sticker, and Cancel only closes the dialog.
     */
    private fun showEditTextDialog(textSticker: TextSticker) {
        val textDialog = Dialog(this, R.style.ThemeWithCorners)
        textDialog.setContentView(R.layout.add_text_popup)
        textDialog.setCancelable(false)

        val txtTitle = textDialog.findViewById<TextView>(R.id.txtTitle)!!
        val textInput =
            textDialog.findViewById<View>(R.id.auto_fit_edit_text) as FitEditText
        val btnCancelDialog = textDialog.findViewById<Button>(R.id.btnCancelDialog)!!
        val btnAddTextSDialog = textDialog.findViewById<Button>(R.id.btnAddTextSDialog)!!

        textInput.setText(textSticker.text)

        // Setting up custom fonts
        txtTitle.typeface = getTitleTypeface()
        textInput.typeface = getBodyTypeface()
        btnCancelDialog.typeface = getBodyTypeface()
        btnAddTextSDialog.typeface = getBodyTypeface()
        // Cancel button click listener
        btnCancelDialog.setOnClickListener { onDismissToolClick(textDialog, it) }

        btnAddTextSDialog.setOnClickListener {
            onTextDialogDone(textSticker, textInput, textDialog)
        }


        textDialog.show()
    }

    /**
     * Closes the add-text popup; the selection and tool panels are cleared unless the TEXT tool is
     * active.
     */
    private fun onCancelTextDialog(textDialog: Dialog, view: View) {
        val currentTool = binding.designToolView.getCurrentTool()
        if (currentTool != ToolType.TEXT) {
            clearSelection()
        }
        textDialog.dismiss()
    }

    /**
     * Adds a new text sticker from the popup with fixed defaults: black text and shadow, size 80,
     * Poppins-Regular.ttf, centred, full opacity. It then shows the text tool rows and sets the
     * TEXT tool.
     */
    private fun onAddTextConfirmed(activity: EditingActivity, textInput: FitEditText, textDialog: Dialog, view: View) {
        if (activity.binding.mainRel.stickers != null && activity.binding.mainRel.stickers.size > 0) {
            val endSticker = activity.binding.mainRel.stickers[activity.binding.mainRel.stickers.size - 1]

            // new text add by endSticker index
            val textInfo = TextInfo()
            textInfo.text = textInput.getText().toString()
            textInfo.textColor = Color.BLACK
            textInfo.shadowColor = Color.BLACK
            // On a non-empty canvas the new text goes one order above the last sticker in the
            // list; the else branch starts at order 0.
            textInfo.order = endSticker.index + 1
            textInfo.textSize = 80f
            textInfo.setFONT_NAME("Poppins-Regular.ttf")
            textInfo.alignment = 2
            textInfo.spacing = 1.0f
            textInfo.opacity = 255
            textInfo.rotation = 0f
            textInfo.x = 0f
            textInfo.y = 1f

            val sticker = TextSticker(activity.applicationContext)
            sticker.shadow = textInfo.shadow
            val fontName = textInfo.getFONT_NAME()
            val typeface = activity.loadTypeface(fontName)
            sticker.setTypeface(typeface)
            sticker.letterSpacing = textInfo.letterSpacing
            sticker.textColor = textInfo.textColor
            sticker.defaultTextColor = textInfo.textColor
            sticker.shadowColor = textInfo.shadowColor
            sticker.shadowRadius = textInfo.shadowRadius
            sticker.lineSpacing = textInfo.lineSpacing
            // Alignment codes: 1 is left (ALIGN_NORMAL), 2 centre, 3 right (ALIGN_OPPOSITE); other
            // values leave the sticker's default.
            when (textInfo.alignment) {
                2 -> sticker.setTextAlign(Layout.Alignment.ALIGN_CENTER)
                1 -> sticker.setTextAlign(Layout.Alignment.ALIGN_NORMAL)
                3 -> sticker.setTextAlign(Layout.Alignment.ALIGN_OPPOSITE)
            }
            sticker.applyShape(textInfo)
            sticker.refresh()
            sticker.refresh()

            // Add the sticker to the main layout
            activity.binding.mainRel.addSticker(sticker)
        }else {
            val textInfo = TextInfo()
            textInfo.text = textInput.getText().toString()
            textInfo.textColor = Color.BLACK
            textInfo.shadowColor = Color.BLACK
            textInfo.order = 0
            textInfo.textSize = 80f
            textInfo.setFONT_NAME("Poppins-Regular.ttf")
            textInfo.alignment = 2
            textInfo.spacing = 1.0f
            textInfo.opacity = 255
            textInfo.rotation = 0f
            textInfo.x = 0f
            textInfo.y = 1f

            val sticker = TextSticker(activity.applicationContext)
            sticker.shadow = textInfo.shadow
            sticker.index = 0
            val fontName = textInfo.getFONT_NAME()
            val typeface = activity.loadTypeface(fontName)
            sticker.setTypeface(typeface)
            sticker.shadowColor = textInfo.shadowColor
            sticker.shadowRadius = textInfo.shadowRadius
            sticker.letterSpacing = textInfo.letterSpacing
            sticker.textColor = textInfo.textColor
            sticker.defaultTextColor = textInfo.textColor
            // This branch fixes line spacing at 1.0 instead of copying it from textInfo.
            sticker.lineSpacing = 1.0f
            when (textInfo.alignment) {
                2 -> sticker.setTextAlign(Layout.Alignment.ALIGN_CENTER)
                1 -> sticker.setTextAlign(Layout.Alignment.ALIGN_NORMAL)
                3 -> sticker.setTextAlign(Layout.Alignment.ALIGN_OPPOSITE)
            }
            sticker.applyShape(textInfo)
            sticker.refresh()
            sticker.refresh()

            // Add the sticker to the main layout
            activity.binding.mainRel.addSticker(sticker)

        }

        // Switches the bottom rows from sticker tools to text tools when the text row is hidden.
        if (activity.binding.hsvText.visibility == View.GONE) {
            activity.binding.hsvText.visibility = View.VISIBLE
            activity.binding.lvTextEditing.visibility = View.VISIBLE
            activity.binding.hsvSticker.visibility = View.GONE
            activity.binding.lvStickerEditing.visibility = View.GONE
        }

        // Ensure frameTools is visible with animation
        if (activity.binding.frameTools.visibility != View.VISIBLE) {
            activity.binding.frameTools.startAnimation(activity.showAnimation)
            activity.binding.frameTools.visibility = View.VISIBLE
        }

        // Set the current tool to TEXT
        activity.binding.designToolView.setCurrentTool(ToolType.TEXT)
        textDialog.dismiss()
    }

    // Handle Cancel button click
    private fun onDismissToolClick(textDialog: Dialog, it: View) {
        textDialog.dismiss() // Simply dismiss the dialog on cancel
    }

    /**
     * Puts the typed text on an existing sticker; refresh re-measures it before the canvas is
     * redrawn.
     */
    private fun applyTextSticker(
        textSticker: TextSticker,
        textInput: FitEditText,
        textDialog: Dialog,
        view: View
    ) {
        textSticker.text = textInput.getText().toString()
        textSticker.refresh()
        binding.mainRel.invalidate()
        textDialog.dismiss()
    }

    /**
     * Opens ShareImageActivity with the last saved image URI and way = "Poster"; if nothing was
     * saved yet, the data is null.
     */
    private fun shareImage() {
        val intent = Intent(this, ShareImageActivity::class.java)
        intent.data = imageUri
        intent.putExtra("way", "Poster")
        startActivity(intent)
    }

    // Option toggles: tvTabName is styled as the JPG tab, tvName as the PDF tab
    private fun selectOriginal(isHd: Ref.BooleanRef, tvTabName: TextView, tvName: TextView) {
        // false keeps the canvas at its screen size when saving, because saveImage resizes only
        // when hd is true.
        isHd.element = false
        tvTabName.setTextColor(ContextCompat.getColor(this, R.color.white))
        tvName.setTextColor(ContextCompat.getColor(this, R.color.black))
        tvName.background = ContextCompat.getDrawable(this, R.drawable.app_pdf)
        tvTabName.background = ContextCompat.getDrawable(this, R.drawable.app_jpg)
    }

    private fun selectBackground(isBackground: Ref.BooleanRef, tvTabName: TextView, tvName: TextView) {
        // Uses the same styling as selectOriginal, but sets the flag to true. Here the left tab means
        // "with background".
        isBackground.element = true
        tvTabName.setTextColor(ContextCompat.getColor(this, R.color.white))
        tvName.setTextColor(ContextCompat.getColor(this, R.color.black))
        tvName.background = ContextCompat.getDrawable(this, R.drawable.app_pdf)
        tvTabName.background = ContextCompat.getDrawable(this, R.drawable.app_jpg)
    }

    /**
     * HD makes saveImage resize the canvas to saveSize before capturing.
     */
    private fun selectHd(isHd: Ref.BooleanRef, tvTabName: TextView, tvName: TextView) {
        // The opposite of selectOriginal. isHd becomes true, and the PDF-styled tvName is shown as
        // selected.
        isHd.element = true
        tvTabName.setTextColor(ContextCompat.getColor(this, R.color.black))
        tvName.setTextColor(ContextCompat.getColor(this, R.color.white))
        tvTabName.background = ContextCompat.getDrawable(this, R.drawable.app_jpg_unselect)
        tvName.background = ContextCompat.getDrawable(this, R.drawable.app_pdf_select)
    }

    /**
     * Without background, saveImage captures with background opacity 0.
     */
    private fun selectNoBackground(isBackground: Ref.BooleanRef, tvTabName: TextView, tvName: TextView) {
        isBackground.element = false
        tvTabName.setTextColor(ContextCompat.getColor(this, R.color.black))
        tvName.setTextColor(ContextCompat.getColor(this, R.color.white))
        tvTabName.background = ContextCompat.getDrawable(this, R.drawable.app_jpg_unselect)
        tvName.background = ContextCompat.getDrawable(this, R.drawable.app_pdf_select)
    }

    /** Click handler of the save options dialog. */
    private fun onSaveOptionConfirmed(dialog: AlertDialog, isHd: Boolean, isBackground: Boolean) {
        dialog.dismiss()
        saveImage(isHd, isBackground)
    }


    /** Dismisses the text dialog; the tools are reset unless the text tool is active. */
    private fun onTextDialogDismiss(dialog: Dialog) {
        if (binding.designToolView.currentTool != ToolType.TEXT) {
            clearSelection()
        }
        dialog.dismiss()
    }


    /**
     * Saves the captured Bitmap into gallery.
     * Works for all API levels and returns true on success.
     */
    @Throws(IOException::class)
    private fun saveBitmap(bitmap: Bitmap, fileName: String): Boolean {
        val fos: OutputStream?
        var success = false
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            val resolver = contentResolver
            val contentValues = ContentValues().apply {
                put(MediaStore.MediaColumns.DISPLAY_NAME, fileName)
                put(MediaStore.MediaColumns.MIME_TYPE, "image/png")
                put(MediaStore.MediaColumns.RELATIVE_PATH, "DCIM/LogoMakerApp")
            }
            // insert or openOutputStream can return null, and the !! on fos then throws;
            // saveImageAsync counts that as a failed save.
            val imageUri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues)
            fos = imageUri?.let { resolver.openOutputStream(it) }
            success = bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos!!)
            // This URI is what shareImage later hands to the share screen.
            this.imageUri = imageUri
        } else {
            // Legacy storage for devices below Android 10 (API 29)
            val imagesDir = Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_DCIM
            ).toString() + File.separator + "LogoMakerApp"
            val dir = File(imagesDir)
            // mkdir creates only the last folder level; DCIM itself must already exist.
            if (!dir.exists()) dir.mkdir()
            val file = File(imagesDir, fileName)
            fos = FileOutputStream(file)
            success = bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos)
            imageUri = Uri.fromFile(file)

            // Add the image to the system gallery
            MediaScannerConnection.scanFile(
                this,
                arrayOf(file.absolutePath),
                null,
                null
            )
        }

        // The stream is flushed and closed only after compress has finished writing the PNG.
        fos?.apply {
            flush()
            close()
        }
        return success
    }


    /** Applies the text typed in the text dialog: edits the current text sticker or adds a new one. */
    private fun onTextDialogDone(textSticker: TextSticker, fitEditText: FitEditText, dialog: Dialog) {
        if (textSticker.getText() != "") {
            // Blank or whitespace-only input leaves the text unchanged, but the dialog still
            // closes below.
            if (fitEditText.text.toString().trim { it <= ' ' }.isNotEmpty()) {
                textSticker.setText(fitEditText.text.toString())
                textSticker.refresh()
                binding.mainRel.postInvalidate()
            }
        } else if (binding.mainRel.stickers != null && binding.mainRel.stickers.size > 0) {
            val stickers = binding.mainRel.stickers
            val lastSticker = stickers[binding.mainRel.stickers.size - 1]
            // New text goes on top of the last sticker
            val element = TextInfo()
            element.setText(fitEditText.text.toString())
            element.setTextColor(Color.BLACK)
            // One above the last sticker in the list, so the new text draws on top.
            element.setOrder(lastSticker.index + 1)
            element.setTextSize(80f)
            element.setFONT_NAME("Poppins-Regular.ttf")
            element.setAlignment(2)
            element.setScale(1f)
            element.setOpacity(255)
            element.setLetterSpacing(0f)
            element.setCurveValue(0f)
            element.setLineSpacing(1f)
            val newSticker = TextSticker(applicationContext)
            newSticker.setText(element.getText())
            newSticker.setTypeface(loadTypeface(element.getFONT_NAME()))
            newSticker.setTextColor(element.getTextColor())
            newSticker.setTextSize(element.getTextSize())
            // The maximum is set to the same 80 as the starting size.
            newSticker.setMaxTextSize(element.getTextSize())
            newSticker.setOpacity(element.getOpacity())
            newSticker.setLineSpacing(element.getLineSpacing())
            newSticker.setScale(element.getScale())
            when (element.getAlignment()) {
                2 -> newSticker.setTextAlign(Layout.Alignment.ALIGN_CENTER)
                1 -> newSticker.setTextAlign(Layout.Alignment.ALIGN_NORMAL)
                3 -> newSticker.setTextAlign(Layout.Alignment.ALIGN_OPPOSITE)
            }
            newSticker.refresh()
            // The TextInfo is attached after refresh, so the sticker's drawn state comes from the
            // setters above and the record only rides along for saving.
            newSticker.setTextInfo(element)
            binding.mainRel.addSticker(newSticker)
        } else {
            val element = TextInfo()
            element.setText(fitEditText.text.toString())
            element.setTextColor(Color.BLACK)
            element.setOrder(0)
            element.setTextSize(80f)
            element.setFONT_NAME("Poppins-Regular.ttf")
            element.setAlignment(2)
            element.setScale(1f)
            element.setOpacity(255)
            element.setLetterSpacing(0f)
            element.setCurveValue(0f)
            element.setLineSpacing(1f)
            val newSticker = TextSticker(applicationContext)
            newSticker.setText(element.getText())
            newSticker.index = 0
            newSticker.setTypeface(loadTypeface(element.getFONT_NAME()))
            newSticker.setOpacity(element.getOpacity())
            newSticker.setLineSpacing(element.getLineSpacing())
            newSticker.setTextColor(element.getTextColor())
            newSticker.setTextSize(element.getTextSize())
            newSticker.setMaxTextSize(element.getTextSize())
            newSticker.setScale(1f)
            when (element.getAlignment()) {
                2 -> newSticker.setTextAlign(Layout.Alignment.ALIGN_CENTER)
                1 -> newSticker.setTextAlign(Layout.Alignment.ALIGN_NORMAL)
                3 -> newSticker.setTextAlign(Layout.Alignment.ALIGN_OPPOSITE)
            }
            newSticker.refresh()
            newSticker.setTextInfo(element)
            binding.mainRel.addSticker(newSticker)
        }

        if (binding.hsvText.visibility == View.GONE) {
            binding.hsvText.visibility = View.VISIBLE
            binding.lvTextEditing.visibility = View.VISIBLE
            binding.hsvSticker.visibility = View.GONE
            binding.lvStickerEditing.visibility = View.GONE
        }
        if (binding.frameTools.visibility != View.VISIBLE) {
            binding.frameTools.startAnimation(showAnimation)
            binding.frameTools.visibility = View.VISIBLE
        }
        binding.designToolView.currentTool = ToolType.TEXT
        dialog.dismiss()
    }

    /**
     * Stores the current design: captures the canvas, saves the background as a raw PNG, scales
     * the capture to bitmapWidth by bitmapHeight as a preview file, inserts a Layer row and writes
     * every sticker under that layer's id.
     */
    private fun saveLogo() {
        val capturedBitmap = captureView(binding.mainRel)
        // With no background bitmap, toString on the null result stores the four-letter text
        // "null" as the path.
        backgroundFilePath =
            backgroundBitmap?.let { saveRawBitmap(it) }.toString()
        var db: DatabaseHandler? = null
        try {
            // The !! throws if scaleBitmap returns null; the catch below then only closes the
            // loading dialog.
            val scaledBitmap: Bitmap =
                BitmapUtils.scaleBitmap(
                    capturedBitmap, bitmapWidth.toInt(), bitmapHeight.toInt()
                )!!
            val imagePath = ActivityUtils.saveBitmapToFile(this, scaledBitmap)
            // A null or empty preview path skips the database writes, so nothing is stored for
            // this save.
            if (imagePath != null && imagePath.isNotEmpty()) {
                val layer = Layer().apply {
                    image_path = imagePath
                    preview_image_name = layerName
                    layer_name = layerName
                    category_name = ratio
                    // These columns are read back by setupUserTemplate: font into backgroundPath,
                    // category_name into ratio, logo_id into backgroundFilePath, rotate into
                    // angle, and the rest under matching names.
                    font = backgroundPath
                    rotate = angle.toString()
                    layer_type = "USER"
                    logo_id = backgroundFilePath
                    layer_name = ""
                    svg_color = bgColor
                    bg_drawable = drawableName
                    bg_drawable_opacity = backgroundEffectAlpha
                    template_color = 0
                    bg_opacity = bgOpacity
                    // The shape name comes from the canvas itself, so it matches what is drawn
                    // even if bgShapeName changed elsewhere.
                    shape_name = binding.mainRel.bgShape.name
                }



                db = DatabaseHandler.getInstance(applicationContext)
                val layerId = db.insertLayer(layer)
                // Sticker rows need the layer id from insertLayer, so they can only be written
                // after the layer row.
                collectStickerData(layerId, db)

            }

            db?.close()
        } catch (e: Exception) {
            val loaderPopup: Dialog? = dialogHelper.getDialog()
            if (loaderPopup != null && loaderPopup.isShowing) {
                loaderPopup.dismiss()
            }
        }
    }


    /**
     * Rebuilds a text sticker from a stored record and places it at the stored x, y and rotation
     * with scale 1. The size comes from textSize times scale when isCurved is true; otherwise
     * measureFontSize fits the text to the stored width.
     */
    private fun addTextSticker(element: TextInfo) {
        if (isCurved) {
            val textSticker = TextSticker(this)
            textSticker.setTextInfo(element)
            textSticker.setText(element.getText())
            textSticker.setOpacity(element.getOpacity())
            textSticker.setLineSpacing(element.getLineSpacing())
            textSticker.setLineSpacing(element.getLineSpacing(), 1f)
            textSticker.setTextColor(element.getTextColor())
            // Text size multiplied by the element's scale
            val fontSize = pxToSp(element.getTextSize() * element.getScale())
            textSticker.setMaxTextSize(fontSize)
            textSticker.setTextSize(fontSize)
            textSticker.setTypeface(loadTypeface(element.getFONT_NAME()))

            when (element.getAlignment()) {
                1 -> textSticker.setTextAlign(Layout.Alignment.ALIGN_NORMAL)
                2 -> textSticker.setTextAlign(Layout.Alignment.ALIGN_CENTER)
                3 -> textSticker.setTextAlign(Layout.Alignment.ALIGN_OPPOSITE)
            }
            // Both index and layerIndex take the stored order, which addSticker also receives as
            // its slot.
            textSticker.layerIndex = element.getOrder()
            textSticker.index = element.getOrder()
            textSticker.setScale(element.getScale())
            textSticker.setUnderline(element.getUnderline() != 0)
            textSticker.setHighlightColor(element.getHighlightColor())
            textSticker.setStrikethrough(element.getStrikethrough() != 0)
            // Style codes: 3 for bold and italic, 2 for italic only, 1 for bold only, 0 for plain.
            textSticker.setTypefaceStyle(
                when {
                    element.getBold() == 1 && element.getItalic() == 1 -> 3
                    element.getItalic() == 1 -> 2
                    element.getBold() == 1 -> 1
                    else -> 0
                }
            )
            textSticker.setStrokeWidth(element.getStrokeWidth())
            textSticker.setShadowColor(element.getShadowColor())
            textSticker.setShadowRadius(element.getShadowRadius())
            textSticker.setShadowOffset(element.getShadowDx(), element.getShadowDy())
            textSticker.setHighlightColor(element.getHighlightColor())
            // Mode values 0 and 2 turn modeEnabled off; any other value turns it on.
            textSticker.modeEnabled = !(element.getMode() == 2 || element.getMode() == 0)
            textSticker.refresh()

            var y = element.getY()
            var x = element.getX()
            var order: Int = element.getOrder()
            var screenWidth = binding.mainRel.width.toFloat()
            var screenHeight = binding.mainRel.height.toFloat()
            // The flag is passed to addSticker as its center argument; false keeps the template's
            // x and y.
            var center: Boolean = false
            var scale: Float = 1f
            var rotation: Float = element.getRotation()
            binding.mainRel.addSticker(
                textSticker,
                order,
                screenWidth,
                screenHeight,
                x,
                y,
                scale,
                rotation,
                center
            )

            // The curve is applied only after addSticker has placed the sticker.
            textSticker.setCurve(element.getCurveValue().toFloat())
            binding.mainRel.invalidate()
        } else {
            val textSticker = TextSticker(this)
            textSticker.setTextInfo(element)
            textSticker.layerIndex = element.getOrder()
            textSticker.index = element.getOrder()
            textSticker.setScale(1f)
            textSticker.setText(element.getText())
            textSticker.setOpacity(element.getOpacity())
            textSticker.setLineSpacing(element.getLineSpacing(), 1f)
            textSticker.setTextColor(element.getTextColor())
            val typeface = loadTypeface(element.getFONT_NAME())
            // The size is chosen so the longest line fills element.getWidth() in the element's own
            // font, not taken from the stored textSize.
            val fontSize = measureFontSize(
                TextPaint(), element.getWidth(), element.getText(), element
            )
            textSticker.setTextSize(fontSize)
            textSticker.setTypeface(typeface)

            when (element.getAlignment()) {
                1 -> textSticker.setTextAlign(Layout.Alignment.ALIGN_NORMAL)
                2 -> textSticker.setTextAlign(Layout.Alignment.ALIGN_CENTER)
                3 -> textSticker.setTextAlign(Layout.Alignment.ALIGN_OPPOSITE)
            }

            textSticker.setUnderline(element.getUnderline() != 0)
            textSticker.setHighlightColor(element.getHighlightColor())
            textSticker.setStrikethrough(element.getStrikethrough() != 0)
            textSticker.setTypefaceStyle(
                when {
                    element.getBold() == 1 && element.getItalic() == 1 -> 3
                    element.getItalic() == 1 -> 2
                    element.getBold() == 1 -> 1
                    else -> 0
                }
            )
            textSticker.setStrokeWidth(element.getStrokeWidth())
            textSticker.setShadowColor(element.getShadowColor())
            textSticker.setShadowRadius(element.getShadowRadius())
            textSticker.setScale(1f)
            textSticker.modeEnabled = !(element.getMode() == 2 || element.getMode() == 0)
            // The stored width and height are applied as the sticker's box after the text setters,
            // and applySize takes them into use before refresh.
            textSticker.setSize(element.getWidth().toInt(), element.getHeight().toInt())
            textSticker.applySize()
            textSticker.refresh()

            var y = element.getY()
            var x = element.getX()
            var order: Int = element.getOrder()
            var screenWidth = binding.mainRel.width.toFloat()
            var screenHeight = binding.mainRel.height.toFloat()
            var center: Boolean = false
            var scale: Float = 1f
            var rotation: Float = element.getRotation()
            binding.mainRel.addSticker(
                textSticker,
                order,
                screenWidth,
                screenHeight,
                x,
                y,
                scale,
                rotation,
                center
            )


            binding.mainRel.invalidate()
        }
        binding.mainRel.unselect()
    }


    /**
     * Starts an interstitial load only when ads may show, the remote config allows loading and
     * interstitials, no ad is held, and the app-wide click delay has passed since the last click
     * time.
     */
    private fun maybeShowInterstitial() {
        if (!ActivityUtils.canShowAds(this)) return
        val adData = ActivityUtils.adConfig
        if (adData == null || adData.getInterstitialDisabled() == 1) {
            return
        }
        if (adData.getLoadAdEnabled() != 1) {
            return
        }
        if (interstitialAd != null) {
            // Ad already loaded
            return
        }
        // Skip if called again within the minimum click delay
        val currentTime = SystemClock.uptimeMillis()
        // This only reads lastClickTime; showAdOrProceed is the one that updates it.
        if (currentTime - LogoApplication.getInstance().lastClickTime < LogoApplication.getInstance().minClickDelayTime) {
            return
        }

        loadInterstitialAd()
    }

    // Recolours the editing toolbar icons and labels and shows only the option panel
    // of the selected tool; any id not matched below selects the shadow tool.
    private fun updateToolColors(selectedId: Int) {

        val white = ContextCompat.getColor(this, R.color.white)
        val accent = ContextCompat.getColor(this, R.color.colorAccent)

        // Resets one tool to white and hides its panel; the fourth argument is rvFont for every
        // call, so the font list is hidden each time.
        fun setTool(img: ImageView, text: TextView, layout: View?, tool: View) {
            img.setColorFilter(white)
            text.setTextColor(white)
            layout?.visibility = View.GONE
            tool.visibility = View.GONE
        }

        setTool(binding.imgTextControl, binding.txtTextControls, binding.editConstraintLayout, binding.rvFont)
        setTool(binding.imgColorControl, binding.txtColorsControl, binding.colorConstraintLayout, binding.rvFont)
        setTool(binding.imgFontTypeface, binding.txtFontsControl, binding.rvFont, binding.rvFont)
        setTool(binding.imgFontAlign, binding.txtFontsAlignment, binding.alignmentConstraintLayout, binding.rvFont)
        setTool(binding.imgFontSpacing, binding.txtFontsSpacing, binding.letterSpacingConstraintLayout, binding.rvFont)
        setTool(binding.imgFontOpacity, binding.txtFontsOpacity,binding. opacityConstraintLayout, binding.rvFont)
        setTool(binding.imgShadowControl, binding.txtShadowControl, binding.shadowRadiusConstraintLayout, binding.rvFont)
        setTool(binding.imgSize, binding.txtZoomControl, binding.zoomConstraintLayout, binding.rvFont)
        setTool(binding.imgRotationControl, binding.txtFontsRotation, binding.rotationConstraintLayout, binding.rvFont)
        setTool(binding.imgFontCurveControl, binding.txtFontscurveControl, binding.curveConstraintLayout, binding.rvFont)

        // Only the matched tool is coloured with the accent and shown; lay_shadow_control falls
        // into the else branch.
        when (selectedId) {

            R.id.lay_controls_control -> {
                binding.txtTextControls.setTextColor(accent)
                binding.imgTextControl.setColorFilter(accent)
                binding.editConstraintLayout.visibility = View.VISIBLE
            }

            R.id.lay_colors_control -> {
                binding.txtColorsControl.setTextColor(accent)
                binding.imgColorControl.setColorFilter(accent)
                binding.colorConstraintLayout.visibility = View.VISIBLE
            }

            R.id.lay_fonts_control -> {
                binding.txtFontsControl.setTextColor(accent)
                binding.imgFontTypeface.setColorFilter(accent)
                binding.rvFont.visibility = View.VISIBLE
            }

            R.id.lay_fonts_alginment -> {
                binding.txtFontsAlignment.setTextColor(accent)
                binding.imgFontAlign.setColorFilter(accent)
                binding.alignmentConstraintLayout.visibility = View.VISIBLE
            }

            R.id.lay_fonts_Spacing -> {
                binding.txtFontsSpacing.setTextColor(accent)
                binding.imgFontSpacing.setColorFilter(accent)
                binding.letterSpacingConstraintLayout.visibility = View.VISIBLE
            }

            R.id.lay_fonts_opacity -> {
                binding.txtFontsOpacity.setTextColor(accent)
                binding.imgFontOpacity.setColorFilter(accent)
               binding. opacityConstraintLayout.visibility = View.VISIBLE
            }

            R.id.lay_zoom_control -> {
                binding.txtZoomControl.setTextColor(accent)
                binding.imgSize.setColorFilter(accent)
                binding.zoomConstraintLayout.visibility = View.VISIBLE
            }

            R.id.lay_rotation -> {
                binding.txtFontsRotation.setTextColor(accent)
                binding.imgRotationControl.setColorFilter(accent)
                binding.rotationConstraintLayout.visibility = View.VISIBLE
            }

            R.id.lay_fonts_curve_control -> {
                binding.txtFontscurveControl.setTextColor(accent)
                binding.imgFontCurveControl.setColorFilter(accent)
                binding.curveConstraintLayout.visibility = View.VISIBLE
            }

            else -> {
                binding.txtShadowControl.setTextColor(accent)
                binding.imgShadowControl.setColorFilter(accent)
                binding.shadowRadiusConstraintLayout.visibility = View.VISIBLE
            }
        }
    }

    // Builds a text sticker from the stored text element data.
    internal fun buildTextLayer(el: TextInfo): TextSticker {

        val layer = TextSticker(this)

        // ---------------------------------------------------------
        // 1) Basic text properties
        // ---------------------------------------------------------
        layer.setText(el.text)
        layer.setTextColor(el.textColor)
        layer.setLetterSpacing(el.letterSpacing)

        // ---------------------------------------------------------
        // 2) Size & scale
        // ---------------------------------------------------------
        val finalTextSizePx = pxToSp(el.textSize * el.scale)
        layer.setTextSize(finalTextSizePx)
        layer.setMaxTextSize(finalTextSizePx)

        // ---------------------------------------------------------
        // 3) Alignment mapping (1,2,3)
        // ---------------------------------------------------------
        when (el.alignment) {
            1 -> layer.setTextAlign(Layout.Alignment.ALIGN_NORMAL)   // left
            2 -> layer.setTextAlign(Layout.Alignment.ALIGN_CENTER)  // center
            3 -> layer.setTextAlign(Layout.Alignment.ALIGN_OPPOSITE) // right
        }

        // ---------------------------------------------------------
        // 4) Underline
        // ---------------------------------------------------------
        if (el.underline == 0) layer.setUnderline(false)
            else layer.setUnderline(true)

        // ---------------------------------------------------------
        // 5) FontStyle mapping (ALL 4 cases)
        // ---------------------------------------------------------
        val styleValue = when {
            el.bold == 1 && el.italic == 1 -> 3
            el.italic == 1                 -> 2
            el.bold == 1                   -> 1
            else                           -> 0
        }
        // The typeface is set before the style code, so the style applies to the loaded font.
        val font = loadTypeface(el.getFONT_NAME())
        layer.setTypeface(font)
        layer.setTypefaceStyle(styleValue)

        // ---------------------------------------------------------
        // 6) Shadow properties
        // ---------------------------------------------------------
        layer.setShadowColor(el.shadowColor)
        layer.setShadowRadius(el.shadowRadius)
        // applyShape receives the whole record and is called after the shadow setters.
        layer.applyShape(el)
        // ---------------------------------------------------------
        // Curve / Strike / Spacing
        // ---------------------------------------------------------

        layer.setStrikethrough(el.strikethrough != 0)
        layer.setSpacing(el.spacing)
        val curveValue = el.curveValue
        layer.setCurve(curveValue.toFloat())
        val typeface = loadTypeface(el.getFONT_NAME())
        layer.setTypeface(typeface)
        layer.setShadowOffset(el.shadowDx, el.shadowDy)
        // Stroke width and outline colour come from the record; refresh then lays the text out
        // again with every setting applied.
        layer.setOutline(el.strokeWidth, el.outlineColor)
        layer.refresh()

        // ---------------------------------------------------------
        // Visibility (0 and 2 = hidden)
        // ---------------------------------------------------------
        if (el.visibility == 2) layer.visible = false
        else layer.visible = el.visibility != 0
        return layer
    }


    /**
     * Requests an interstitial with the configured unit id and stores it when loaded; from then on
     * a dismissal or a failed show leads to runShareImage.
     */
    private fun loadInterstitialAd() {
        val adRequest: AdRequest = AdRequest.Builder().build()
        InterstitialAd.load(
            this,
            ActivityUtils.getInterstitialAdUnitId(),
            adRequest,
            object : InterstitialAdLoadCallback() {
                override fun onAdLoaded(interstitialAd: InterstitialAd) {
                    this@EditingActivity.interstitialAd = interstitialAd
                    // Attached at load time, so any later show of this ad ends by sharing the
                    // saved image.
                    interstitialAd.setFullScreenContentCallback(object : FullScreenContentCallback() {
                        override fun onAdClicked() {

                        }

                        // Dismissal and a failed show both clear the stored ad and go on to share,
                        // whether or not the ad appeared.
                        override fun onAdDismissedFullScreenContent() {
                            this@EditingActivity.interstitialAd = null
                            runShareImage(this@EditingActivity)
                        }

                        override fun onAdFailedToShowFullScreenContent(adError: AdError) {
                            this@EditingActivity.interstitialAd = null
                            runShareImage(this@EditingActivity)
                        }

                        override fun onAdImpression() {

                        }

                        override fun onAdShowedFullScreenContent() {

                        }
                    })
                }

                // On a failed load the field is cleared, so onResume starts another load attempt
                // later.
                override fun onAdFailedToLoad(loadAdError: LoadAdError) {
                    Log.i("CreatePosterActivityNew", loadAdError.message)
                    interstitialAd = null
                }
            })
    }

    /**
     * Highlights one sticker control and shows its panel. Opacity returns early so its panel stays
     * visible; the other matched ids reach the final line that hides the opacity panel; an
     * unmatched id returns with every icon reset to white and no panel changed.
     */
    private fun highlightControl(id: Int) {
        val white = ContextCompat.getColor(this, R.color.white)
        val accent = ContextCompat.getColor(this, R.color.colorAccent)
        val inactive = white
        // reset icons
        binding.imgMasking.setColorFilter(inactive)
        binding.imgEdit.setColorFilter(inactive)
        binding.imgColor.setColorFilter(inactive)
        binding.imgZoom.setColorFilter(inactive)
        binding.imgRotate.setColorFilter(inactive)
        binding.imgOpacity.setColorFilter(inactive)
        // reset text
        binding.txtMasking.setTextColor(white)
        binding.txtEdit.setTextColor(white)
        binding.txtColor.setTextColor(white)
        binding.txtZoom.setTextColor(white)
        binding.txtRotate.setTextColor(white)
        binding.txtOpacity.setTextColor(white)

        // ---- highlight selected control and show its panel ----
        when (id) {

            R.id.lay_control_color -> {
                binding.txtColor.setTextColor(accent)
                binding.imgColor.setColorFilter(accent)

                binding.panelMasking.visibility = View.GONE
                binding.panelEdit.visibility = View.GONE
                binding.panelColor.visibility = View.VISIBLE
                binding.panelZoom.visibility = View.GONE
                binding.panelRotate.setVisibility(View.GONE)

            }

            R.id.lay_control_edit -> {
                binding.txtEdit.setTextColor(accent)
                binding.imgEdit.setColorFilter(accent)

                binding.panelMasking.visibility = View.GONE
                binding.panelEdit.visibility = View.VISIBLE
                binding.panelColor.visibility = View.GONE
                binding.panelZoom.visibility = View.GONE
                binding.panelRotate.setVisibility(View.GONE)

            }

            R.id.lay_control_opacity -> {
                binding.txtOpacity.setTextColor(accent)
                binding.imgOpacity.setColorFilter(accent)

                binding.panelMasking.visibility = View.GONE
                binding.panelEdit.visibility = View.GONE
                binding.panelColor.visibility = View.GONE
                binding.panelZoom.visibility = View.GONE
                binding.panelRotate.setVisibility(View.GONE)
                binding.panelOpacity.visibility = View.VISIBLE
                return
            }

            R.id.lay_control_rotate -> {
                binding.txtRotate.setTextColor(accent)
                binding.imgRotate.setColorFilter(accent)

                binding.panelMasking.visibility = View.GONE
                binding.panelEdit.visibility = View.GONE
                binding.panelColor.visibility = View.GONE
                binding.panelZoom.visibility = View.GONE
                binding.panelRotate.setVisibility(View.VISIBLE)

            }

            R.id.lay_control_zoom -> {
                binding.txtZoom.setTextColor(accent)
                binding.imgZoom.setColorFilter(accent)

                binding.panelMasking.visibility = View.GONE
                binding.panelEdit.visibility = View.GONE
                binding.panelColor.visibility = View.GONE
                binding.panelZoom.visibility = View.VISIBLE
                binding.panelRotate.setVisibility(View.GONE)

            }

            R.id.lay_controls_masking -> {
                binding.txtMasking.setTextColor(accent)
                binding.imgMasking.setColorFilter(accent)

                binding.panelMasking.visibility = View.VISIBLE
                binding.panelEdit.visibility = View.GONE
                binding.panelColor.visibility = View.GONE
                binding.panelZoom.visibility = View.GONE
                binding.panelRotate.setVisibility(View.GONE)

            }

            else -> return

        }
        binding.panelOpacity.visibility = View.GONE

    }

    @SuppressLint("ClickableViewAccessibility")
    private fun setupEditingListeners() {
        // ---------------- IMAGE TEXT CONTROLS ----------------
        findViewById<ImageView>(R.id.img_shadow_controller_collaps)!!
            .setOnClickListener(this)

        findViewById<ImageView>(R.id.img_shadow_controller_collaps)!!
            .setOnClickListener(this)

        findViewById<ImageView>(R.id.img_shadow_controller_expand)!!
            .setOnClickListener(this)

        findViewById<ImageView>(R.id.btn_edit)!!
            .setOnClickListener(this)

        // Arrow buttons use RepeatTouchListener through setOnTouchListener instead of onClick;
        // each callback moves the selected text sticker by 2 px.
        findViewById<ImageView>(R.id.btn_left)!!.setOnTouchListener(
            RepeatTouchListener(200, 100, View.OnClickListener { view -> onMoveLeft(this, view) })
        )

        findViewById<ImageView>(R.id.btn_right)!!.setOnTouchListener(
            RepeatTouchListener(200, 100, View.OnClickListener { view -> onMoveRight(this, view) })
        )

        findViewById<ImageView>(R.id.btn_down)!!.setOnTouchListener(
            RepeatTouchListener(200, 100, View.OnClickListener { view -> onMoveDown(this, view) })
        )

        findViewById<ImageView>(R.id.btn_up)!!.setOnTouchListener(
            RepeatTouchListener(200, 100, View.OnClickListener { view -> onMoveUp(this, view) })
        )

        findViewById<ImageView>(R.id.btn_left_sticker)!!.setOnTouchListener(
            RepeatTouchListener(200, 100, View.OnClickListener { view -> nudgeLeftClick(this, view) })
        )

        findViewById<ImageView>(R.id.btn_right_sticker)!!.setOnTouchListener(
            RepeatTouchListener(200, 100, View.OnClickListener { view -> nudgeRightClick(this, view) })
        )

        findViewById<ImageView>(R.id.btn_down_sticker)!!.setOnTouchListener(
            RepeatTouchListener(200, 100, View.OnClickListener { view -> nudgeDownClick(this, view) })
        )

        findViewById<ImageView>(R.id.btn_up_sticker)!!.setOnTouchListener(
            RepeatTouchListener(200, 100, View.OnClickListener { view -> nudgeUpClick(this, view) })
        )

        // ---------------- SHADOW CONTROLS ----------------
        findViewById<ImageView>(R.id.btn_left_shadow)!!.setOnTouchListener(
            RepeatTouchListener(
                200,
                100,
                View.OnClickListener { view -> onShadowLeft(this, view) })
        )

        findViewById<ImageView>(R.id.btn_right_shadow)!!.setOnTouchListener(
            RepeatTouchListener(200, 100, View.OnClickListener { view -> onShadowRight(this, view) })
        )

        findViewById<ImageView>(R.id.btn_up_shadow)!!.setOnTouchListener(
            RepeatTouchListener(
                200,
                100,
                View.OnClickListener { view -> onShadowUp(this, view) })
        )

        findViewById<ImageView>(R.id.btn_down_shadow)!!.setOnTouchListener(
            RepeatTouchListener(200, 100, View.OnClickListener { view -> onShadowDown(this, view) })
        )

        // ---------------- COLORS ----------------
        val colors = IntArray(colorPalette.size)
        // Converts the hex palette once; the same int array feeds all three pickers.
        for (i in colors.indices) {
            colors[i] = Color.parseColor(colorPalette[i])
        }

        binding.stickerColorPicker.setColors(colors)
        binding.shadowColorPicker.setColors(colors)
        binding.textColorPicker.setColors(colors)

        // Palette taps apply at once to the selected text colour, shadow colour or sticker tint,
        // without opening the AmbilWarna dialog.
        binding.textColorPicker.setOnColorChangedListener { color ->
            onTextColorChanged(this, color)
        }

        binding.shadowColorPicker.setOnColorChangedListener { color ->
            onShadowColorChanged(this, color)
        }

        binding.stickerColorPicker.setOnColorChangedListener { color ->
            onStickerColorFilterChanged(this, color)
        }

        findViewById<ImageView>(R.id.img_add_color)!!
            .setOnClickListener(this)

        findViewById<ImageView>(R.id.img_add_shadow_color)!!
            .setOnClickListener(this)

        findViewById<ImageView>(R.id.img_remove_color)!!
            .setOnClickListener(this)

        findViewById<ImageView>(R.id.img_add_sticker_color)!!
            .setOnClickListener(this)

        findViewById<ImageView>(R.id.btn_minus_sticker)!!
            .setOnClickListener(this)

        findViewById<ImageView>(R.id.btn_plus_sticker)!!
            .setOnClickListener(this)

        findViewById<ImageView>(R.id.btn_plus)!!.setOnClickListener(this)
        findViewById<ImageView>(R.id.btn_minus)!!.setOnClickListener(this)
        findViewById<ImageView>(R.id.btn_plus_opacity)!!.setOnClickListener(this)
        findViewById<ImageView>(R.id.btn_minus_opacity)!!.setOnClickListener(this)

        findViewById<ImageView>(R.id.btn_minus_zoom)!!.setOnClickListener(this)
        findViewById<ImageView>(R.id.btn_plus_zoom)!!.setOnClickListener(this)

        findViewById<ImageView>(R.id.btn_rotation_clock)!!
            .setOnClickListener(this)

        findViewById<ImageView>(R.id.btn_rotation_anticlock)!!
            .setOnClickListener(this)

        findViewById<ImageView>(R.id.btn_rotation_sticker_left)!!
            .setOnClickListener(this)

        findViewById<ImageView>(R.id.btn_rotation_sticker_right)!!
            .setOnClickListener(this)

        findViewById<ImageView>(R.id.btn_plus_sticker_opacity)!!
            .setOnClickListener(this)

        findViewById<ImageView>(R.id.btn_minus_sticker_opacity)!!
            .setOnClickListener(this)

        // txt_replace opens the gallery or camera chooser; the picked image then goes through the
        // mask screen onto the selected drawable sticker.
        findViewById<View>(R.id.txt_replace)!!
            .setOnClickListener(this)

        // ---------------- PIXEL / CURVE ----------------
        val txtCurve = findViewById<TextView>(R.id.txt_curveValue)!!
        // This is set before the listener is attached, so the starting value does not trigger a
        // curve update.
        binding.curveSeekBar.progress = 360
        binding.curveSeekBar.setOnSeekBarChangeListener(object :
            SeekBar.OnSeekBarChangeListener {

            override fun onProgressChanged(
                seekBar: SeekBar,
                progress: Int,
                fromUser: Boolean
            ) {
                // Snap to the centre value when the thumb is close to it
                if (seekBar.progress > 350 && seekBar.progress < 370) {
                    // Setting progress here calls this listener again with fromUser false, so the
                    // text and curve are not applied a second time.
                    seekBar.progress = 360
                    // Example: a drag that lands on 355 snaps the thumb to 360, and
                    // wrapCurveAngle(360) gives a curve of 0.
                    val curve = wrapCurveAngle(this@EditingActivity, 360f)
                    // Only user drags update the label and curve; programmatic changes to the
                    // curve bar move the thumb but apply nothing.
                    if (fromUser) {
                        txtCurve.text = curve.toString()
                        applyTextCurve(curve)
                    }
                } else {
                    // Outside the snap zone the curve is progress minus 360, so progress 500 gives
                    // 140 and progress 200 gives -160.
                    val curve = wrapCurveAngle(this@EditingActivity, seekBar.progress.toFloat())
                    if (fromUser) {
                        txtCurve.text = curve.toString()
                        applyTextCurve(curve)
                    }
                }
            }

            override fun onStartTrackingTouch(seekBar: SeekBar) = Unit
            override fun onStopTrackingTouch(seekBar: SeekBar) = Unit
        })

        // Letter spacing runs 0 to 50 and line spacing 0 to 100; syncControlsWithSticker writes
        // the stored values into these bars as ints.
        binding.seekLetterSpacing.max = 50
        binding.linespacingSeekbar.max = 100

        binding.linespacingSeekbar.setOnSeekBarChangeListener(object :
            SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(
                seekBar: SeekBar,
                progress: Int,
                fromUser: Boolean
            ) {
                // With no gate flag, a programmatic progress write such as syncControlsWithSticker
                // also calls applyLineSpacing on the selected sticker.
                applyLineSpacing(progress.toFloat())
            }

            override fun onStartTrackingTouch(seekBar: SeekBar) = Unit

            override fun onStopTrackingTouch(seekBar: SeekBar) {
                // A single undo snapshot is taken when the drag ends, not on every tick.
                runSaveUndoSnapshot(this@EditingActivity)
            }
        })

        binding.seekLetterSpacing.setOnSeekBarChangeListener(object :
            SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(
                seekBar: SeekBar,
                progress: Int,
                fromUser: Boolean
            ) {
                // Letter spacing is applied on each tick, and no undo snapshot is taken when the
                // drag ends.
                applyLetterSpacing(progress.toFloat())
            }

            override fun onStartTrackingTouch(seekBar: SeekBar) = Unit
            override fun onStopTrackingTouch(seekBar: SeekBar) = Unit
        })

        binding.rotationStickerSeekbar.setOnSeekBarChangeListener(object :
            SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(
                seekBar: SeekBar,
                progress: Int,
                fromUser: Boolean
            ) {
                // The flag is set again after this check on every change, whatever the check
                // returned.
                if (isStickerRotationBarActive(this@EditingActivity)) {
                    // applyRotation acts on whatever sticker is selected, so this bar and
                    // rotationSeekbar share one action.
                    applyRotation(progress.toFloat())
                }
                stickerRotationBarActive = true
            }

            override fun onStartTrackingTouch(seekBar: SeekBar) = Unit
            override fun onStopTrackingTouch(seekBar: SeekBar) = Unit
        })

        binding.rotationSeekbar.setOnSeekBarChangeListener(object :
            SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(
                seekBar: SeekBar,
                progress: Int,
                fromUser: Boolean
            ) {
                // The flag is set again after this check on every change, whatever the check
                // returned.
                if (isTextRotationBarActive(this@EditingActivity)) {
                    applyRotation(progress.toFloat())
                }
                this@EditingActivity.textRotationBarActive = true
            }

            override fun onStartTrackingTouch(seekBar: SeekBar) = Unit
            override fun onStopTrackingTouch(seekBar: SeekBar) = Unit
        })

        binding.scaleStickerSeekbar.setOnSeekBarChangeListener(object :
            SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(
                seekBar: SeekBar,
                progress: Int,
                fromUser: Boolean
            ) {
                // The zoom direction is recomputed on every tick from the current progress, so it can
                // change during a single drag.
                applyZoom(stickerZoomProgress <= seekBar.progress)
                // The read-back progress becomes the reference for the next tick: moving from 10
                // to 12 zooms in, and 12 back to 11 zooms out.
                this@EditingActivity.stickerZoomProgress = (
                    this@EditingActivity.binding.scaleStickerSeekbar.progress
                ).toFloat()
            }

            override fun onStartTrackingTouch(seekBar: SeekBar) = Unit

            override fun onStopTrackingTouch(seekBar: SeekBar) {
                // Storing the release value keeps the next drag comparing against where the thumb
                // stopped.
                this@EditingActivity.stickerZoomProgress = seekBar.progress.toFloat()
            }
        })

        binding.scaleSeekbar.setOnSeekBarChangeListener(object :
            SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(
                seekBar: SeekBar,
                progress: Int,
                fromUser: Boolean
            ) {
                // The comparison runs on every tick, the same way as for the sticker zoom bar
                // above.
                applyZoom(textZoomProgress <= seekBar.progress)
                this@EditingActivity.textZoomProgress = (
                    this@EditingActivity.binding.scaleSeekbar.progress
                ).toFloat()
            }

            override fun onStartTrackingTouch(seekBar: SeekBar) = Unit

            // The final progress is applied again on release.
            override fun onStopTrackingTouch(seekBar: SeekBar) {
                this@EditingActivity.textZoomProgress = seekBar.progress.toFloat()
            }
        })

        binding.shadowStickerOpacitySeekbar.setOnSeekBarChangeListener(object :
            SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(
                seekBar: SeekBar,
                progress: Int,
                fromUser: Boolean
            ) {
                // The check runs before the flag is set again, so it sees the state from before
                // this change.
                if (stickerOpacityBarActive) {
                    // applyStickerOpacity works for both sticker types, so this bar also affects a
                    // selected text sticker.
                    applyStickerOpacity(progress)
                }
                stickerOpacityBarActive = true
            }

            override fun onStartTrackingTouch(seekBar: SeekBar) = Unit
            override fun onStopTrackingTouch(seekBar: SeekBar) = Unit
        })

        binding.opacitySeekbar.setOnSeekBarChangeListener(object :
            SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(
                seekBar: SeekBar,
                progress: Int,
                fromUser: Boolean
            ) {
                // Same order as the sticker opacity bar: the check reads the flag before it is
                // set again.
                if (textOpacityBarActive) {
                    // The text opacity bar uses the same method as the sticker bar; what changes
                    // depends on the sticker type that is selected.
                    applyStickerOpacity(progress)
                }
                textOpacityBarActive = true
            }

            override fun onStartTrackingTouch(seekBar: SeekBar) = Unit
            override fun onStopTrackingTouch(seekBar: SeekBar) = Unit
        })

        binding.shadowSeekbar.setOnSeekBarChangeListener(object :
            SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(
                seekBar: SeekBar,
                progress: Int,
                fromUser: Boolean
            ) {
                // The flag is set again after this check on every change, whatever the check
                // returned.
                if (isShadowRadiusBarActive(this@EditingActivity)) {
                    // Progress becomes the shadow radius in pixels, as a float.
                    applyShadowRadius(progress)
                }
                this@EditingActivity.shadowRadiusBarActive = true
            }

            override fun onStartTrackingTouch(seekBar: SeekBar) = Unit
            override fun onStopTrackingTouch(seekBar: SeekBar) = Unit
        })
        binding.rvFont.layoutManager =
            LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)

        val fonts = resources.getStringArray(R.array.fonts_array)
        // Picking a font in the list applies its path and typeface to the selected text sticker
        // through applyFont.
        fontAdapter = FontListAdapter(fonts,
            this,
            object : FontSelectListener {
                override fun onFontSelected(fontPath: String?, font: Typeface?) {
                    applyFont(fontPath, font)
                }
            })
        binding.rvFont.adapter = fontAdapter

        binding.imgCenterAlignment.setOnClickListener(this)
        binding.imgRightAlignment.setOnClickListener(this)
        binding.imgLeftAlignment.setOnClickListener(this)
        binding.btnBoldFont.setOnClickListener(this)
        binding.btnItalicFont.setOnClickListener(this)
        binding.btnUnderlineFont.setOnClickListener(this)
        binding.btnStrickFont.setOnClickListener(this)
        // Runs last, so the canvas starts with the tool panels hidden.
        hideBottomPanels()
    }

    /**
     * Restores a snapshot by replacing the two sticker lists with copies of its lists, then
     * rebuilding the canvas from them; a list missing from the snapshot keeps the previous
     * contents.
     */
    private fun applyUndoSnapshot(info: TemplateInfoUR) {
        val textInfos = info.textInfoArrayList
        if (textInfos != null) {
            textElementList = ArrayList(textInfos.map { ActivityUtils.copyOf(it) })
        }
        val elementInfos = info.elementInfoArrayList
        if (elementInfos != null) {
            elementInfoList = ArrayList(elementInfos.map { ActivityUtils.copyOf(it) })
        }
        loadStickers()
    }

    /**
     * Writes the alignment code into the TextInfo and sets the matching Layout.Alignment on the
     * selected text sticker; codes other than 1 to 3 only refresh and redraw it.
     */
    private fun applyTextAlignment(alignType: Int) {
        if (binding.mainRel.currentSticker is TextSticker) {
            val currentSticker =
                binding.mainRel.currentSticker as TextSticker
            when (alignType) {
                1 -> {
                    currentSticker.textInfo.alignment = 1
                    currentSticker.setTextAlign(Layout.Alignment.ALIGN_NORMAL)
                }

                2 -> {
                    currentSticker.textInfo.alignment = 2
                    currentSticker.setTextAlign(Layout.Alignment.ALIGN_CENTER)
                }

                3 -> {
                    currentSticker.textInfo.alignment = 3
                    currentSticker.setTextAlign(Layout.Alignment.ALIGN_OPPOSITE)
                }
            }
            currentSticker.refresh()
            // replace hands the re-measured sticker back to the canvas after refresh.
            binding.mainRel.replace(currentSticker)
            binding.mainRel.invalidate()
        }
    }

    /**
     * Collects the stickers of a template into one map keyed by order, then adds them to the
     * canvas in ascending order. The data comes from the database rows for jsonId when categoryId
     * is 0, and from selectedTemplate's percentage-based lists otherwise.
     */
    private fun loadTemplateStickers(jsonId: Int) {
        lifecycleScope.executeAsyncTask(
            onPreExecute = {},
            backgroundTask = {
                var textElementList = ArrayList<TextInfo>()
                var componentsList = ArrayList<ElementInfo>()
                val db = DatabaseHandler.getInstance(applicationContext)
                if (categoryId() == 0) {
                    // Set only on the database path; postExecute clears it for both paths.
                    isTemplateLoading = true
                    textElementList = db.getTextInfoLists(jsonId)
                    componentsList = db.getComponentInfoLists(jsonId, "STICKER")

                } else {
                    // Sticker image files live in this storage folder; their relative names are
                    // built below.
                    val dir = FileStorage.getStorageDir(this)
                    val obj = selectedTemplate()

                    obj?.let {
                        obj.stickerInfo.forEach { sticker ->
                            val width = percentToX(this, sticker.st_width.toFloat()).toInt()
                            val height = percentToY(this, sticker.st_height.toFloat()).toInt()
                            val field2: String = sticker.st_field2
                            // An empty rotation string means 0; any other text must parse as a
                            // float or the load throws.
                            val rotation = if (sticker.st_rotation != "")
                                sticker.st_rotation.toFloat()
                            else
                                0f
                            // The image path drops the "upload/sticker/" prefix and prepends the
                            // storage folder, so "upload/sticker/a.png" becomes <folder>/a.png.
                            componentsList.add(
                                ElementInfo(
                                    jsonId,
                                    percentToX(this, sticker.st_x_pos.toFloat()),
                                    percentToY(this, sticker.st_y_pos.toFloat()),
                                    width,
                                    height,
                                    rotation,
                                    0f,
                                    "",
                                    "STICKER",
                                    sticker.st_order.toInt(),
                                    0,
                                    255,
                                    0,
                                    0,
                                    0,
                                    0,
                                    dir.path + "/" + sticker.st_image.replace("upload/sticker/", ""),
                                    "colored",
                                    0,
                                    0,
                                    field2,
                                    "",
                                    "",
                                    null,
                                    null,
                                    0
                                )
                            )
                        }

                        // Position and size come from the template's own text list, while
                        // rotation, font, colours, shadow and spacing come from getTextInfoList()
                        // at the same index. onCreate points both at selectedItem's textInfo,
                        // which keeps the indexes in step.
                        obj.textInfo.forEachIndexed { i, stickerInfo ->
                            textElementList.add(
                                TextInfo(
                                    jsonId,
                                    stickerInfo.txt_order.toInt(),
                                    stickerInfo.text,
                                    if (stickerInfo.text_size == "")
                                        0f
                                    else
                                        stickerInfo.text_size.toFloat(),
                                    stickerInfo.fontstyle.toInt(),
                                    stickerInfo.bold.toInt(),
                                    stickerInfo.italic.toInt(),
                                    stickerInfo.strick.toInt(),
                                    stickerInfo.underline.toInt(),
                                    stickerInfo.lockUnlock.toInt(),
                                    255,
                                    percentToX(
                                        this, stickerInfo.txt_x_pos.toFloat()
                                    ),
                                    percentToY(
                                        this, stickerInfo.txt_y_pos.toFloat()
                                    ),
                                    widthPercentToPx(0f, stickerInfo.txt_width.toFloat()),
                                    heightPercentToPx(
                                        0f,
                                        stickerInfo.txt_height.toFloat()
                                    ),
                                    getTextInfoList()!![i].txt_rotation.toFloat(),
                                    getTextInfoList()!![i].font_family,
                                    Color.parseColor("#" + getTextInfoList()!![i].txt_color),
                                    Color.parseColor(
                                        if (getTextInfoList()!![i].shadow_color == "") "#000000"
                                        else "#" + getTextInfoList()!![i].shadow_color
                                    ),
                                    (if (getTextInfoList()!![i].shadow_progress == "") 0
                                    else getTextInfoList()!![i].shadow_progress.toInt()),
                                    if (getTextInfoList()!![i].vertical_spacing == "") 1f
                                    else getTextInfoList()!![i].vertical_spacing.toFloat(),
                                    if (getTextInfoList()!![i].letter_spacing == "") 0f
                                    else getTextInfoList()!![i].letter_spacing.toFloat(),
                                    getTextInfoList()!![i].alignment.toInt()
                                )
                            )

                        }

                    }

                }

                val stickerMap = HashMap<Int, Any>()
                textElementList.forEach { sticker ->
                    stickerMap[sticker.order] = sticker
                }

                componentsList.forEach { data ->
                    stickerMap[data.order.toInt()] = data
                }
                stickerMap
            },

            postExecute = { stickerMap ->
                val list = ArrayList<Int>(stickerMap.keys)
                list.sort()

                if (effectDrawable() != "") {
                    // The effect is applied before any sticker is added; its name must resolve to
                    // a drawable resource.
                    applyBackgroundEffect(resources.getIdentifier(effectDrawable(), "drawable", packageName))
                    binding.mainRel.setBackgroudEffectAlpha(backgroundEffectAlpha)
                }
                list.forEachIndexed { index, i ->
                    val obj = stickerMap[i]
                    // Entries are visited in ascending order, so lower orders are added first and
                    // drawn below higher ones.
                    if (obj is ElementInfo) {
                        val imageURI: String = obj.path!!
                        // Acts as a continue: an element with a blank image is neither added nor
                        // counted. The `!!` throws if the URI is null.
                        if (imageURI.isBlank()) return@forEachIndexed
                        addElementSticker(obj)
                    } else if (obj is TextInfo) {
                        addTextSticker(obj)
                    } else {
                        return@forEachIndexed
                    }
                    // Only stickers actually added are counted; skipped entries leave the count
                    // unchanged.
                    stickerCount = getStickerCount() + 1
                }
                if (stickerMap.size == getStickerCount()) {
                    // A single shake plays only when the number of loaded entries equals
                    // getStickerCount().
                    YoYo.with(Techniques.Shake)
                        .duration(700)
                        .repeat(1)
                        .playOn(binding.mainRel)
                }
                runSaveUndoSnapshot(this)
                val dialog = dialogHelper.getDialog()
                dialog?.let {
                    // Closes the loading dialog that onCreate opens in template mode; the snapshot
                    // just above becomes the base entry that undo stops at.
                    if (dialog.isShowing) {
                        dialog.dismiss()
                    }
                }
                stickersLoaded = true
                isTemplateLoading = false
            })
    }

    /**
     * Turns on the background effect with the given drawable and the stored alpha. If decoding
     * runs out of memory, it reads the image bounds only, picks a sample size from the shorter
     * canvas side, and decodes a smaller copy.
     */
    private fun applyBackgroundEffect(resID: Int) {
        try {
            binding.mainRel.setEffect(true)
            binding.mainRel.setBackgroundEffect(BitmapFactory.decodeResource(resources, resID))
            binding.mainRel.setBackgroudEffectAlpha(backgroundEffectAlpha)
            binding.mainRel.invalidate()
        } catch (e: OutOfMemoryError) {
            e.printStackTrace()

// Get the dimensions of the bitmap
            val bmOptions = BitmapFactory.Options()
            bmOptions.inJustDecodeBounds = true

            BitmapFactory.decodeResource(resources, resID, bmOptions)

            val options = BitmapFactory.Options()
            val photoW = bmOptions.outWidth
            val photoH = bmOptions.outHeight

// Determine how much to scale down the image
            val w = if (binding.mainRel.width < binding.mainRel.height)
                binding.mainRel.width
            else
                binding.mainRel.height

            options.inSampleSize = ImageUtils.calculateInSampleSize(photoW, photoH, w)

            bmOptions.inJustDecodeBounds = false

            binding.mainRel.setEffect(true)
            binding.mainRel.setBackgroundEffect(
                BitmapFactory.decodeResource(
                    resources,
                    resID,
                    options
                )
            )
            binding.mainRel.setBackgroudEffectAlpha(backgroundEffectAlpha)
            binding.mainRel.invalidate()

        }
    }

    /**
     * Hands the sorted orders and the map to loadUndoData on the IO dispatcher, with a fresh
     * result list on each call.
     */
    private fun processStickerList(ids: ArrayList<Int>, stickerMap: HashMap<Int, Any>) {
        val batchResults = ArrayList<Any>()

        lifecycleScope.launch(Dispatchers.IO) {
            loadUndoData(ids, stickerMap, batchResults)
        }
    }

    /**
     * Builds the same order-keyed map as loadTemplateStickers from the current textElementList and
     * elementInfoList. A shared order number keeps the element, not the text.
     */
    private fun loadStickers() {
        lifecycleScope.executeAsyncTask(
            onPreExecute = {},
            backgroundTask = {
                val stickerMap = HashMap<Int, Any>()
                textElementList.forEach { sticker ->
                    stickerMap[sticker.order] = sticker
                }
                elementInfoList.forEach { data ->
                    stickerMap[data.order.toInt()] = data
                }
                stickerMap
            },

            postExecute = { stickerMap ->
                val ids = ArrayList<Int>(stickerMap.keys)
                ids.sort()
                processStickerList(ids, stickerMap)
            })
    }

    /**
     * Loads a font by file name, first from assets/font/, then from the app's font folder; returns
     * null if neither load succeeds.
     */
    private fun loadTypeface(fontName: String): Typeface? {
        var typeface: Typeface? = null
        try {
            typeface = Typeface.createFromAsset(this.assets, "font/$fontName")
            lastFontName = fontName
        } catch (e: Exception) {
            try {
                typeface =
                    Typeface.createFromFile(FileStorage.fontDirectory(this).toString() + "/" + fontName)
            } catch (e2: Exception) {
                // Font is neither in the assets nor in the font folder
            }
            // On the fallback path lastFontName is recorded even if the file load also fails.
            lastFontName = fontName
        }
        return typeface
    }

    // Loads the saved user template at the current position in the background and
    // adds its sticker once loading is done.
    private fun setupUserTemplate() {
        lifecycleScope.executeAsyncTask({}, {
            val localList =
                DatabaseHandler.getInstance(applicationContext).getTemplateListDes("USER")
            savedItems = localList
            Log.e("position", "==" + positionText)
            // positionText must parse as an int and be a valid index; otherwise the lookup throws
            // on the background task.
            val layer: Layer? = getUserTemplates(this)[positionText.toInt()]
            if (layer != null) {
                // templateId is what loadCurrentTemplateStickers later loads, once applyBackground
                // has finished with "created".
                templateId = layer.id
                // font, category_name, logo_id and rotate must be non-null on a saved
                // layer, because the !! calls throw otherwise.
                backgroundPath = layer.font!!
                backgroundFilePath = layer.logo_id
                ratio = layer.category_name!!
                drawableName = layer.bg_drawable!!
                bgColor = layer.svg_color
                effectDrawableName = layer.bg_drawable
                backgroundEffectAlpha = layer.bg_drawable_opacity
                angle = layer.rotate!!.toInt()
                bgOpacity = layer.bg_opacity
                bgShapeName = layer.shape_name
            }
            layer
        }) { layer ->
            if (layer != null) {
                // The background is applied on the main thread after the fields above were filled
                // in the background task.
                val style = layer.category_name
                if (style != null) {
                    // A layer with no category_name gets its settings applied but no background.
                    applyBackground(style, layer.logo_id, "created")
                }
            }
        }
    }

    private fun alignText(alignment: Int) {
        applyTextAlignment(alignment)
    }

    /**
     * Style codes are 1 for bold, 2 for italic, 3 for both, and anything else for plain. Nothing
     * happens unless the current sticker is a TextSticker.
     */
    private fun applyTypefaceStyle(style: Int) {
        if (binding.mainRel.currentSticker is TextSticker) {
            val textSticker = binding.mainRel.currentSticker as TextSticker?
            if (textSticker != null) {
                when (style) {
                    1 -> {
                        textSticker.getTextInfo().setBold(1)
                        textSticker.getTextInfo().setItalic(0)
                    }
                    2 -> {
                        textSticker.getTextInfo().setBold(0)
                        textSticker.getTextInfo().setItalic(1)
                    }
                    3 -> {
                        textSticker.getTextInfo().setBold(1)
                        textSticker.getTextInfo().setItalic(1)
                    }
                    else -> {
                        textSticker.getTextInfo().setBold(0)
                        textSticker.getTextInfo().setItalic(0)
                    }
                }
                // The style is stored on the sticker as well as applied to its typeface, and
                // invalidate redraws the canvas with it.
                textSticker.setTypefaceStyle(style)
                binding.mainRel.invalidate()
            }
        }
    }

    /**
     * Builds the style code from the bold and italic toggle icons: both on gives 3, italic only 2,
     * bold only 1, neither 0.
     */
    private fun updateTypefaceStyle() {
        val style = if (binding.btnBoldFont.isIconEnabled() && binding.btnItalicFont.isIconEnabled()) {
            3
        } else if (binding.btnItalicFont.isIconEnabled()) {
            2
        } else if (binding.btnBoldFont.isIconEnabled()) {
            1
        } else {
            0
        }

        applyTypefaceStyle(style)
    }

    /**
     * Resizes a loaded bitmap to the canvas size and installs it as the background; a null result
     * from resize ends without any change.
     */
    internal fun processBitmap(name: String?, type: String, source: Bitmap?, mode: String) {
        val bitmap = BitmapUtils.resize(source, bitmapWidth.toInt(), bitmapHeight.toInt())
        // "created" also makes setBackgroundBitmap load the template stickers; any other mode only
        // swaps the background.
        if (mode == "created") {
            if (bitmap == null) return
            setBackgroundBitmap(bitmap, "created")
        } else {
            if (bitmap == null) return
            setBackgroundBitmap(bitmap, "nonCreated")
        }
    }

    /**
     * Closes the effect or shape panel and switches the bottom bar to the rows for the tapped
     * sticker's type. A second tap with the same tool already active returns early, so the panels
     * do not re-animate.
     */
    private fun updateToolbarForSticker(sticker: Sticker) {
        val tool: ToolType
        if (binding.frameToolss.visibility == View.VISIBLE) {
            binding.frameToolss.startAnimation(hideAnimation)
            binding.frameToolss.visibility = View.GONE
        }

        if (sticker is TextSticker) {
            if (binding.designToolView.currentTool == ToolType.TEXT) return

            if (binding.hsvText.visibility == View.GONE) {
                binding.hsvText.visibility = View.VISIBLE
                binding.lvTextEditing.visibility = View.VISIBLE
                binding.hsvSticker.visibility = View.GONE
                binding.lvStickerEditing.visibility = View.GONE
            }

            if (binding.frameTools.visibility != View.VISIBLE) {
                binding.frameTools.startAnimation(showAnimation)
                binding.imageView.startAnimation(showAnimation)
                binding.frameTools.visibility = View.VISIBLE
                binding.imageView.visibility = View.VISIBLE
            }

            tool = ToolType.TEXT
        } else if (sticker is DrawableSticker) {
            // The rows switch before the ART check, so they update even when the ART tool is
            // already active.
            if (binding.hsvSticker.visibility == View.GONE) {
                binding.hsvText.visibility = View.GONE
                binding.lvTextEditing.visibility = View.GONE
                binding.hsvSticker.visibility = View.VISIBLE
                binding.lvStickerEditing.visibility = View.VISIBLE
            }

            if (binding.designToolView.currentTool == ToolType.ART) return

            if (binding.frameTools.visibility != View.VISIBLE) {
                binding.frameTools.startAnimation(showAnimation)
                binding.imageView.startAnimation(showAnimation)
                binding.frameTools.visibility = View.VISIBLE
                binding.imageView.visibility = View.VISIBLE
            }

            tool = ToolType.ART
        } else return

        binding.designToolView.currentTool = tool
    }

    private fun hideBottomPanels() {
        // frameTools becomes INVISIBLE, so it keeps its layout space, while imageView and
        // frameToolss become GONE.
        if (binding.frameTools.visibility != View.INVISIBLE) {
            binding.frameTools.startAnimation(hideAnimation)
            binding.imageView.startAnimation(hideAnimation)
            binding.frameTools.visibility = View.INVISIBLE
            binding.imageView.visibility = View.GONE
        }

        if (binding.frameToolss.visibility != View.GONE) {
            binding.frameToolss.startAnimation(hideAnimation)
            binding.frameToolss.visibility = View.GONE
        }
    }

    /**
     * Both arguments go unread; the load always uses templateId.
     */
    private fun loadCurrentTemplateStickers(activity: EditingActivity, imageView: ImageView) {
        loadTemplateStickers(templateId)
    }

    /**
     * When the click delay has passed it records the click time and shows a loaded interstitial,
     * whose callbacks share afterwards. Inside the delay window, or with no ad loaded, it shares
     * at once.
     */
    private fun showAdOrProceed() {
        val now = SystemClock.uptimeMillis()
        if (now - LogoApplication.instance.lastClickTime >= LogoApplication.instance.minClickDelayTime) {
            LogoApplication.instance.lastClickTime = now
            if (interstitialAd != null) {
                interstitialAd!!.show(this@EditingActivity)
                return
            }
        }
        shareImage()
    }

    /**
     * Converts pixels to sp with the font scale: 90 px at scaledDensity 3 gives 30 sp.
     */
    private fun pxToSp(px: Float): Float {
        return px / resources.displayMetrics.scaledDensity
    }

    /**
     * Puts a new LayerListFragment into layerListView with tag "fragment"; replace drops any
     * fragment already in that container.
     */
    private fun addLayerListFragment() {
        layerListFragment = LayerListFragment()
        val transaction = supportFragmentManager.beginTransaction()
        transaction.replace(R.id.layerListView, layerListFragment!!, "fragment").commit()
    }

    @Throws(IOException::class)
    private fun createImageFile(): File {
        val timeStamp = SimpleDateFormat("yyyyMMdd_HHmmss").format(Date())
        val storageDir: File? =
            getExternalFilesDir(Environment.DIRECTORY_PICTURES)
        val image = File.createTempFile(
            "JPEG_" + timeStamp + "_",  /* prefix */
            ".jpg",  /* suffix */
            storageDir /* directory */
        )
        currentPath = image.getAbsolutePath()
        return image
    }

    /**
     * Shows the gallery or camera choice; each button first requests permissions and then closes
     * the dialog.
     */
    private fun showImagePickerDialog() {
        isDialogShowing = true
        val dialog = Dialog(this, R.style.ThemeWithCorners)
        dialog.setCancelable(true)
        dialog.setContentView(R.layout.image_pic_dialog)
        val txtTitle = dialog.findViewById<TextView>(R.id.txtTitle)!!
        val permission_des = dialog.findViewById<TextView>(R.id.permission_des)!!
        val iv_gallery = dialog.findViewById<ImageView>(R.id.iv_gallery)!!
        val iv_camera = dialog.findViewById<ImageView>(R.id.iv_camera)!!
        permission_des.typeface = getBodyTypeface()
        txtTitle.typeface = getTitleTypeface()
        iv_gallery.setOnClickListener { view: View? ->
            requestGalleryPermission()
            dialog.dismiss()
        }
        iv_camera.setOnClickListener { view: View? ->
            requestCameraPermission()
            dialog.dismiss()
        }
        dialog.show()
    }

    /**
     * Starts the camera with a FileProvider URI as output, under request code 9062. If no camera
     * app resolves, or the temp file cannot be created, nothing starts.
     */
    private fun dispatchTakePictureIntent() {
        val takePictureIntent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
        if (takePictureIntent.resolveActivity(getPackageManager()) != null) {
            var photoFile: File? = null
            try {
                photoFile = createImageFile()
            } catch (ignored: IOException) {
            }
            if (photoFile != null) {
                // The authority is the package name plus ".provider" and must match the provider
                // declared for this app.
                cameraImageUri = FileProvider.getUriForFile(
                    this,
                    getApplicationContext().getPackageName() + ".provider",
                    photoFile
                )
                // "output" is the value of MediaStore.EXTRA_OUTPUT, so the camera writes the full
                // photo to this URI.
                takePictureIntent.putExtra("output", cameraImageUri)
                startActivityForResult(takePictureIntent, 9062)
            }
        }
    }

    private fun redo() {
        // Applies the newest entry of redoSnapshots, then moves it onto undoSnapshots. Nothing
        // is applied when the list is empty, but the icons are still refreshed.
        if (redoSnapshots.size > 0) {
            // Example: with undo [A, B] and redo [C], C is applied, undo becomes [A, B, C] and
            // redo becomes empty.
            applyUndoSnapshot(
                redoSnapshots[redoSnapshots.size - 1]
            )
            undoSnapshots.add(redoSnapshots[redoSnapshots.size - 1])
            redoSnapshots.remove(redoSnapshots[redoSnapshots.size - 1])
        }
        updateUndoRedoIcons()
    }

    private fun loadBackgroundImage(name: String, type: String, extra: String) {

        // Loads only when backgroundFilePath names an existing file; otherwise no sticker is added.
        if (File(backgroundFilePath).exists()) {
            // The override is the longer canvas side, so the image is downscaled to roughly canvas
            // size before processBitmap fits it exactly.
            Glide.with(applicationContext).asBitmap().apply(RequestOptions().skipMemoryCache(true))
                .load(backgroundFilePath)
                .apply(
                        RequestOptions().override(
                            (if (bitmapWidth > bitmapHeight) bitmapWidth else bitmapHeight).toInt()
                        )
                )
                .into(object : CustomTarget<Bitmap>() {
                    override fun onLoadCleared(drawable: Drawable?) {
                    }

                    override fun onResourceReady(
                        resource: Bitmap,
                        transition: Transition<in Bitmap>?
                    ) {
                        processBitmap(
                            name,
                            type,
                            resource,
                            extra
                        )
                    }
                })
        }
    }

    /**
     * Installs the stored background: a colour when bgColor is set (loading the template stickers
     * only for "created"), otherwise the image at path, through processBitmap.
     */
    private fun applyBackground(name: String, path: String, state: String) {
        if (bgColor.length != 0 && bgColor != "") {
            binding.mainRel.setBackgroundStyle(BackgroundStyle.COLOR)
            // parseColor throws for text that is not a valid colour, such as "#12".
            binding.mainRel.setBgColor(Color.parseColor(bgColor))
            binding.mainRel.setBgOpacity(bgOpacity)
            binding.mainRel.setBgShape(BackgroundShape.valueOf(bgShapeName))
            if (state == "created") {
                loadCurrentTemplateStickers(this, binding.backgroundBlur)
            }
        } else {
            Glide.with(applicationContext).asBitmap().apply(RequestOptions().skipMemoryCache(true))
                .load(path)
                .apply(RequestOptions().override(Int.MIN_VALUE))
                .into(object : CustomTarget<Bitmap>() {
                    override fun onLoadCleared(drawable: Drawable?) {
                    }

                    override fun onResourceReady(
                        resource: Bitmap,
                        transition: Transition<in Bitmap>?
                    ) {
                        processBitmap(
                            name,
                            "Background",
                            resource,
                            state
                        )
                    }
                })
        }
    }

    /**
     * Offers the app settings page when a permission was denied for good; Cancel only closes the
     * dialog.
     */
    private fun showPermissionDialog() {
        val builder = AlertDialog.Builder(this)
        builder.setTitle("Need Permissions")
        builder.setMessage("This app needs permission to use this feature. You can grant them in app settings.")
        builder.setPositiveButton(
            "GOTO SETTINGS"
        ) { dialog, id ->
            dialog.cancel()
            openAppSettings()
        }
        builder.setNegativeButton(
            "Cancel"
        ) { dialog, id -> dialog.cancel() }
        builder.show()
    }

    /**
     * Recycles the activity's and the companion's bitmaps, clears Glide's memory cache, clears its
     * disk cache on a worker thread, deletes the cache folder, then asks for finalization and
     * garbage collection.
     */
    private fun releaseMemory() {
        if (backgroundBitmap != null) {
            backgroundBitmap!!.recycle()
            backgroundBitmap = null
        }
        if (backgroundBitmap2 != null) {
            backgroundBitmap2!!.recycle()
            backgroundBitmap2 = null
        }
        if (cachedBitmap != null) {
            cachedBitmap!!.recycle()
            cachedBitmap = null
        }
        try {
            // Glide's disk cache may only be cleared off the main thread, hence the separate
            // Thread; clearMemory stays on this thread.
            val t = Thread(Runnable { this.runGcWithDelay(this) })
            t.start() // run the thread
            Glide.get(this).clearMemory()
        } catch (e: OutOfMemoryError) {
            e.printStackTrace()
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }
        // Deletes everything under the app cache folder; failures are swallowed inside clearCache.
        clearCache(this)
        Runtime.getRuntime().runFinalization()
        System.runFinalization()
        Runtime.getRuntime().gc()
        System.gc()
    }

    /**
     * Clears Glide's disk cache and then pauses 100 ms on the calling thread.
     */
    private fun runGcWithDelay(activity: EditingActivity) {
        try {
            val glide = Glide.get(activity)
            glide.clearDiskCache()
            Thread.sleep(100)
        } catch (e: InterruptedException) {
            e.printStackTrace()
        }
    }

    // Nudges the selected text's shadow by one unit: 0 and 1 along x, 2 and others along y.
    private fun moveTextShadow(direction: Int) {
        if (binding.mainRel.getCurrentSticker() is TextSticker) {
            val textSticker = binding.mainRel.getCurrentSticker() as TextSticker
            val dx: Float
            val dy: Float
            when (direction) {
                0 -> {
                    dx = textSticker.getShadowDx() + 1.0f
                    dy = textSticker.getShadowDy()
                }

                1 -> {
                    dx = textSticker.getShadowDx() - 1.0f
                    dy = textSticker.getShadowDy()
                }

                2 -> {
                    dx = textSticker.getShadowDx()
                    dy = textSticker.getShadowDy() + 1.0f
                }

                else -> {
                    dx = textSticker.getShadowDx()
                    dy = textSticker.getShadowDy() - 1.0f
                }
            }
            // The offset is also written to the TextInfo so snapshots and saved designs keep it.
            // Example: dx 3 with code 1 becomes 2.
            textSticker.setShadowOffset(dx, dy)
            textSticker.textInfo.shadowDx = dx
            textSticker.textInfo.shadowDy = dy
            binding.mainRel.invalidate()
        }
    }

    /**
     * Renders the view into a new ARGB_8888 bitmap of its current size; a view with width or
     * height 0 makes createBitmap throw.
     */
    private fun captureView(view: View): Bitmap {
        val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        view.draw(canvas)
        return bitmap
    }

    /**
     * 0 turns strikethrough off and any other value turns it on, both on the sticker and in its
     * TextInfo.
     */
    private fun setTextStrikethrough(i: Int) {
        if (binding.mainRel.getCurrentSticker() is TextSticker) {
            val textSticker = binding.mainRel.getCurrentSticker() as TextSticker?
            if (textSticker != null) {
                if (i == 0) {
                    textSticker.textInfo.strikethrough = 0
                    textSticker.setStrikethrough(false)
                } else {
                    textSticker.textInfo.strikethrough = 1
                    textSticker.setStrikethrough(true)
                }
                binding.mainRel.invalidate()
            }
        }
    }

    /**
     * The argument is ignored and the current sticker is used; the cast throws if that sticker is
     * not a TextSticker, so callers check the type first.
     */
    private fun editCurrentText(textSticker: TextSticker?) {
        val currentSticker = binding.mainRel.getCurrentSticker() as TextSticker?
        if (currentSticker != null) {
            this.showEditTextDialog(currentSticker)
        }
    }

    /**
     * Same pattern as setTextStrikethrough: 0 off, anything else on, mirrored in TextInfo.
     */
    private fun setTextUnderline(i: Int) {
        if (binding.mainRel.getCurrentSticker() is TextSticker) {
            val textSticker = binding.mainRel.getCurrentSticker() as TextSticker?
            if (textSticker != null) {
                if (i == 0) {
                    textSticker.textInfo.underline = 0
                    textSticker.setUnderline(false)
                } else {
                    textSticker.textInfo.underline = 1
                    textSticker.setUnderline(true)
                }
                binding.mainRel.invalidate()
            }
        }
    }

    /**
     * Adds the sticker file returned in the "sticker" extra, then clears the selection if a tool
     * is active.
     */
    private fun onStickerResult(editingActivity: EditingActivity, activityResult: ActivityResult) {
        val resultCode: Int = activityResult.resultCode
        if (resultCode == RESULT_OK) {
            val intent: Intent?  = activityResult.data
            if (intent != null) {
                editingActivity.addStickerFromFile("", intent.getStringExtra("sticker"), null)
            }
            if (editingActivity.binding.designToolView.currentTool !== ToolType.NONE) {
                editingActivity.clearSelection()
            }
        }
        if (editingActivity.binding.designToolView.currentTool !== ToolType.NONE) {
            editingActivity.clearSelection()
        }
    }

    // Text size (in sp) at which the text, drawn with the element's font, fills the given width.
    private fun measureFontSize(
        textPaint: TextPaint,
        dpWidth: Float,
        text: String,
        element: TextInfo
    ): Float {
        val fontName: String = element.getFONT_NAME()

        // The element's font is set so measureText uses the same glyph widths the sticker will
        // draw with.
        textPaint.setTypeface(loadTypeface(fontName))
        when (element.alignment) {
            1 -> textPaint.setTextAlign(Paint.Align.LEFT)
            2 -> textPaint.setTextAlign(Paint.Align.CENTER)
            3 -> textPaint.setTextAlign(Paint.Align.RIGHT)
        }
        // Gives the sp size whose text spans dpWidth, since measured width scales linearly with
        // text size. Example: a 40 px paint measuring the longest line at 200 px, with dpWidth 500,
        // gives 500 / 200 * 40 = 100 px; at a scaledDensity of 2 that is 50 sp. If the longest line
        // measures zero, float division yields Infinity.
        return dpWidth / textPaint.measureText(longestLine(text)) * textPaint.getTextSize() / resources.displayMetrics.scaledDensity
    }

    private fun undo() {
        // Undo needs at least two entries because it applies the one below the top. With [A, B, C]
        // it applies B and moves C to redoSnapshots.
        if (undoSnapshots.size > 1) {
            applyUndoSnapshot(
                undoSnapshots[undoSnapshots.size - 2]
            )
            redoSnapshots.add(undoSnapshots[undoSnapshots.size - 1])
            undoSnapshots.remove(undoSnapshots[undoSnapshots.size - 1])
        }
        updateUndoRedoIcons()
    }

    /**
     * Mirrors the sticker's TextInfo into the alignment, bold, italic, underline and strikethrough
     * toggles. An alignment outside 1 to 3 leaves the alignment icons as they were.
     */
    private fun updateTextStyleButtons(theSticker: Sticker) {
        try {
            if (theSticker !is TextSticker) return

            val element = theSticker.textInfo


            if (element.alignment == 1) {
                binding.imgLeftAlignment.setIconEnabled(true)
                binding.imgCenterAlignment.setIconEnabled(false)
                binding.imgRightAlignment.setIconEnabled(false)
            } else if (element.alignment == 2) {
                binding.imgLeftAlignment.setIconEnabled(false)
                binding.imgCenterAlignment.setIconEnabled(true)
                binding.imgRightAlignment.setIconEnabled(false)
            } else if (element.alignment == 3) {
                binding.imgLeftAlignment.setIconEnabled(false)
                binding.imgCenterAlignment.setIconEnabled(false)
                binding.imgRightAlignment.setIconEnabled(true)
            }
            binding.btnUnderlineFont.setIconEnabled(element.underline != 0)
            if (element.bold == 1 && element.italic == 1) {

                binding.btnBoldFont.setIconEnabled(true)
                binding.btnItalicFont.setIconEnabled(true)
            } else if (element.italic == 1) {

                binding.btnBoldFont.setIconEnabled(false)
                binding.btnItalicFont.setIconEnabled(true)
            } else {
                binding.btnBoldFont.setIconEnabled(element.bold == 1)
                binding.btnItalicFont.setIconEnabled(false)
            }
            binding.btnStrickFont.setIconEnabled(element.strikethrough != 0)

        } catch (e:Exception){
            e.printStackTrace()

        }
    }

    /**
     * Opens this app's system details page through settingsLauncher.
     */
    private fun openAppSettings()
    {
        val    intent= Intent(
            Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
            Uri.fromParts("package", packageName, null)
        )
        settingsLauncher.launch(intent)

    }

    /**
     * Loads the selected sticker's values into the controls and pickers, using the gate flags so
     * bar listeners do not write the same values back.
     */
    private fun syncControlsWithSticker() {
        val data =
            binding.mainRel.currentSticker ?: return


        if (data is TextSticker) {
            val theSticker = binding.mainRel.currentSticker as TextSticker? ?: return

            // The font list highlights the sticker's font without applying anything.
            fontAdapter?.setSelectedFont(theSticker.textInfo.getFONT_NAME())
            if (null != binding.mainRel.currentSticker) {
                textColor = theSticker.textInfo.textColor
            }
            if (null != binding.mainRel.currentSticker) {
                textShadowColor = theSticker.textInfo.shadowColor
            }
            updateTextStyleButtons(theSticker)
            try {
                shadowRadiusBarActive = false
                binding.shadowSeekbar.progress = theSticker.shadowRadius.toInt()
                textOpacityBarActive = false
                binding.opacitySeekbar.progress = theSticker.opacity
                // Set again in case a write left the progress unchanged (then no callback sets
                // the flag back, and the next user change would be swallowed).
                shadowRadiusBarActive = true
                textOpacityBarActive = true
            } catch (e: Exception) {
                e.printStackTrace()
            }
            // Cleared before the rotation progress is written, for the same reason as the shadow
            // radius flag.
            textRotationBarActive = false
            binding.rotationSeekbar.progress = theSticker.currentAngle.toInt()
            textRotationBarActive = true
            // These two bars have no gate flag, so their listeners re-apply the same values to the
            // sticker.
            binding.seekLetterSpacing.progress = theSticker.textInfo.letterSpacing.toInt()
            binding.linespacingSeekbar.progress = theSticker.textInfo.lineSpacing.toInt()

        } else if (data is DrawableSticker) {
            // Cleared before writing the rotation and opacity bars so their listeners skip the
            // write.
            stickerRotationBarActive = false
            val sticker = binding.mainRel.currentSticker as? DrawableSticker ?: return

            binding.rotationStickerSeekbar.progress = sticker.currentAngle.toInt()
            // The sticker's tint becomes the start colour of the AmbilWarna sticker picker.
            stickerColor = sticker.color
            stickerOpacityBarActive = false
            binding.shadowStickerOpacitySeekbar.progress = sticker.opacity
            stickerRotationBarActive = true
            stickerOpacityBarActive = true

        }
    }

    /**
     * Shows the given effect or shape fragment in frame_toolss. The !! throws for a null fragment,
     * and commitAllowingStateLoss avoids an exception when called after the activity state was
     * saved.
     */
    private fun showFragment(effectFragment: BaseEffectFragment?) {
        effectFragment!!.isCreated()
        val beginTransaction = supportFragmentManager.beginTransaction()
        beginTransaction.replace(R.id.frame_toolss, effectFragment)
        beginTransaction.show(effectFragment)
        try {
            beginTransaction.commitAllowingStateLoss()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    // Canvas height share between two percentages, enlarged by half.
    private fun heightPercentToPx(startPercent: Float, endPercent: Float): Float {
        // Example: a 1000 px tall canvas from 0 to 10 percent gives 100, enlarged to 150.
        var heightPx =
            binding.mainRel.height * (endPercent - startPercent) / 100
        heightPx += heightPx / 2
        return heightPx
    }

    /**
     * Example: a 1080 px wide canvas from 0 to 20 percent gives 216.
     */
    private fun widthPercentToPx(startPercent: Float, endPercent: Float): Float {
        return binding.mainRel.width * (endPercent - startPercent) / 100f
    }



    // Replaces the selected drawable sticker with one built from the given image file,
    // keeping the old sticker's settings.
    private fun applyBitmapSticker(
        key: String?, stickerData: ElementInfo?, result: Void?
    ) {
        if (stickerData != null) {
            if (binding.mainRel.currentSticker != null) {
                if (binding.mainRel.currentSticker is DrawableSticker) {

                    val options = BitmapFactory.Options()
                    val bitmap = BitmapFactory.decodeFile(
                        stickerData.path,
                        options
                    )
                    val drawable = BitmapDrawable(resources, bitmap)

                    val data = (binding.mainRel.currentSticker as DrawableSticker).elementInfo
                    val newSticker = DrawableSticker(
                        drawable,
                        data.width.toInt(), data.height.toInt()
                    )

                    newSticker.index = data.order.toInt()
                    newSticker.elementInfo = data
                    // True for every value of flip except 0 and 2.
                    newSticker.isFlipped = data.flip != 2 && data.flip != 0

                    if (data.color == 0) {
                        newSticker.drawable.mutate().clearColorFilter()
                    } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                        newSticker.drawable.mutate().setColorFilter(
                            BlendModeColorFilter(
                                data.color,
                                BlendMode.SRC_IN
                            )
                        )
                    } else {
                        newSticker.drawable.mutate().setColorFilter(
                            data.color,
                            PorterDuff.Mode.SRC_IN
                        )
                    }
                    newSticker.alpha = data.alpha
                    newSticker.opacity = data.alpha

                    // The position comes from the old sticker's data, so the new sticker takes its
                    // place on the canvas.
                    val centerX = data.x
                    val centerY = data.y
                    // The old sticker is removed first and the new one added at the same order, so
                    // the stacking position stays the same.
                    binding.mainRel.remove(binding.mainRel.currentSticker)
                    binding.mainRel.addSticker(newSticker,
                        data.order.toInt(),
                        binding.mainRel.width.toFloat(),
                        binding.mainRel.height.toFloat(),
                        centerX,
                        centerY,
                        1f,
                        data.rotation,
                        false
                    )
                    binding.mainRel.invalidate()
                }
            }
        }
    }

    /**
     * Called when the overlay picker selects an effect; the name is kept both as the effect name
     * and as drawableName for snapshots and saving.
     */
    override fun onOverlayChanged(drawableResName: String?) {
        if (drawableResName != null) {
            this.effectDrawableName = drawableResName
            this.drawableName = drawableResName
            applyBackgroundEffect(
                this.resources.getIdentifier(
                    this.effectDrawableName,
                    "drawable",
                    this.packageName
                )
            )
        }
    }

    /**
     * Asks for storage or media permissions plus camera, then opens a picker for images under
     * request code 9072. API 32 and below ask for the legacy storage permissions; newer versions
     * ask for READ_MEDIA_IMAGES.
     */
    private fun requestGalleryPermission()
    {

        val permissionList = if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.S_V2) {
            arrayListOf(
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.CAMERA
            )
        } else {
            arrayListOf(
                Manifest.permission.READ_MEDIA_IMAGES,
                Manifest.permission.CAMERA
            )
        }
        Dexter.withContext(this)
            .withPermissions(permissionList)
            .withListener(object : MultiplePermissionsListener {
                override fun onPermissionRationaleShouldBeShown(
                    permissions: MutableList<PermissionRequest>,
                    token: PermissionToken
                ) {
                    // Continuing the request lets the system dialog show without a custom
                    // rationale screen.
                    token.continuePermissionRequest()
                }

                override fun onPermissionsChecked(report: MultiplePermissionsReport) {

                    if (report.areAllPermissionsGranted()) {
                        val intent = Intent()
                        intent.type = "image/*"
                        intent.action = Intent.ACTION_GET_CONTENT
                        startActivityForResult(
                            Intent.createChooser(
                                intent,
                                getString(R.string.select_picture)
                            ), 9072
                        )
                    }

                    // Runs independently of the check above, so a partial grant with a permanent
                    // denial shows only the settings dialog.
                    if (report.isAnyPermissionPermanentlyDenied) {
                        showPermissionDialog()
                    }
                }
            })
            .withErrorListener { error ->
                Toast.makeText(
                    applicationContext,
                    "Error occurred! ",
                    Toast.LENGTH_SHORT
                ).show()
            }
            .onSameThread()
            .check()
    }
    /**
     * Same permission set as the gallery request; the camera starts only once all of them are
     * granted.
     */
    private fun requestCameraPermission()
    {

        val permissionList = if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.S_V2) {
            arrayListOf(
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.CAMERA
            )
        } else {
            arrayListOf(
                Manifest.permission.READ_MEDIA_IMAGES,
                Manifest.permission.CAMERA
            )
        }
        Dexter.withContext(this)
            .withPermissions(permissionList)
            .withListener(object : MultiplePermissionsListener {
                override fun onPermissionRationaleShouldBeShown(
                    permissions: MutableList<PermissionRequest>,
                    token: PermissionToken
                ) {
                    token.continuePermissionRequest()
                }

                override fun onPermissionsChecked(report: MultiplePermissionsReport) {

                    // The camera starts only when every listed permission is granted.
                    if (report.areAllPermissionsGranted()) {

                        dispatchTakePictureIntent()
                    }

                    if (report.isAnyPermissionPermanentlyDenied) {
                        showPermissionDialog()
                    }
                }
            })
            .withErrorListener { error ->
                Toast.makeText(
                    applicationContext,
                    "Error occurred! ",
                    Toast.LENGTH_SHORT
                ).show()
            }
            .onSameThread()
            .check()
    }

    fun getStickerCount(): Int {
        return stickerCount
    }

    /**
     * Template text data that loadTemplateStickers indexes in step with the template's own text
     * list.
     */
    fun getTextInfoList(): ArrayList<Text_info>? {
        return textInfoList
    }

    /**
     * Stores the shape's name so valueOf can rebuild it later, then applies it to the canvas and
     * redraws.
     */
    override fun onBgShapeChanged(bgShape: BackgroundShape?) {
        // Save the selected shape
        bgShapeName = bgShape.toString()

        binding.mainRel.setBgShape(bgShape)

        // Update canvas UI
        binding.mainRel.invalidate()

    }

    /**
     * Clears the selection, sets the EFFECT tool and slides in the overlay panel if its container
     * is hidden.
     */
    override fun showEffectTool() {
        clearSelection()
        binding.designToolView.setCurrentTool(ToolType.EFFECT)
        showFragment(overlayPanel)

        if (binding.frameToolss.getVisibility() == View.GONE) {
            binding.frameToolss.startAnimation(showAnimation)
            binding.frameToolss.setVisibility(View.VISIBLE)
        }
    }
    override fun clearEffect() {
        // The effect name is cleared so no stale effect stays recorded. The canvas ratio stays.
        drawableName = ""
        binding.mainRel.setEffect(false)
        binding.mainRel.invalidate()
    }

    /**
     * Opens the save options dialog. Saving with the background and at original size are the
     * defaults; the tab taps change the two flags and Submit starts the save with them.
     */
    override fun onSaveClicked() {

        if (binding.designToolView.getCurrentTool() != ToolType.NONE) {
            clearSelection()
        }
        val view = findViewById<View>(android.R.id.content)
        val viewGroup: ViewGroup = view as ViewGroup
        val dialogView: View =
            LayoutInflater.from(this).inflate(R.layout.alert_savedialog, viewGroup, false)

        val builder: AlertDialog.Builder = AlertDialog.Builder(this)

        val jpgTxt: TextView = dialogView.findViewById(R.id.txt_jpg)!!
        val pdfText: TextView = dialogView.findViewById(R.id.txt_pdf)!!
        val originalTxt: TextView = dialogView.findViewById(R.id.txt_original)!!
        val hdTxt: TextView = dialogView.findViewById(R.id.txt_hd)!!
        val buttonSubmit: Button = dialogView.findViewById(R.id.btn_submit)!!

        val alertDialog = builder.create()
        alertDialog.setView(dialogView)
        val isHd = Ref.BooleanRef()
        val isBackground = Ref.BooleanRef()
        // BooleanRef starts false, so isHd is off by default while the background is kept unless
        // the PDF-styled tab is tapped.
        isBackground.element = true

        jpgTxt.setOnClickListener {
            this.selectBackground(
                isBackground,
                jpgTxt,
                pdfText
            )

        }
        pdfText.setOnClickListener {
            this.selectNoBackground(
                isBackground,
                jpgTxt,
                pdfText
            )

        }
        originalTxt.setOnClickListener {
            this.selectOriginal(
                isHd, originalTxt,
                hdTxt
            )

        }
        hdTxt.setOnClickListener {
            this.selectHd(
                isHd, originalTxt,
                hdTxt
            )

        }

        buttonSubmit.setOnClickListener {
            this.onSaveOptionConfirmed(
                alertDialog,
                isHd.element,
                isBackground.element
            )


        }
        alertDialog.show()
    }

    /**
     * Opens BGImageActivity with the current ratio; the picked image or colour is applied in
     * onImagePickResult.
     */
    override fun onBackgroundClicked() {
        val intent = Intent(this, BGImageActivity::class.java).apply {
            putExtra("isRatio", ratio)
            putExtra("isActivityResult", true)
        }
        pickImageLauncher.launch(intent)
        binding.designToolView.setCurrentTool(ToolType.BACKGROUND)
    }

    override fun onTextClicked() {

        showTextDialog("")
    }

    /**
     * Sets the selected text sticker's colour in TextInfo and on the sticker, then resyncs the
     * controls with it.
     */
    fun applyTextColor(color: Int) {
        try {
            if (binding.mainRel.getCurrentSticker() is TextSticker) {
                val currentSticker = binding.mainRel.getCurrentSticker() as TextSticker?
                if (currentSticker != null) {
                    currentSticker.textInfo.textColor = color
                    currentSticker.setTextColor(currentSticker.textInfo.textColor)
                    binding.mainRel.invalidate()
                    syncControlsWithSticker()
                }
            }
        } catch (e: ClassCastException) {
            e.printStackTrace()
        }
    }

    /**
     * Stores the shadow colour in TextInfo and on the selected text sticker; any other selection
     * is ignored.
     */
    fun applyShadowColor(value: Int) {
        try {
            if (binding.mainRel.getCurrentSticker() is TextSticker) {
                if (binding.mainRel.getCurrentSticker() as TextSticker? != null) {
                    (binding.mainRel.getCurrentSticker() as TextSticker?)!!.textInfo.shadowColor = value
                    (binding.mainRel.getCurrentSticker() as TextSticker?)!!.setShadowColor(value)
                    binding.mainRel.invalidate()
                }
            }
        } catch (e: ClassCastException) {
            e.printStackTrace()
        }
    }

    /**
     * Tints the selected drawable sticker with SRC_IN and stores the colour in its record; 0
     * removes the tint. This path uses the PorterDuff form on every API level.
     */
    fun applyStickerColor(color: Int) {
        try {
            if (binding.mainRel.getCurrentSticker() is DrawableSticker) {
                val currentSticker = binding.mainRel.getCurrentSticker() as DrawableSticker?
                if (currentSticker != null) {
                    currentSticker.color = color
                    currentSticker.elementInfo.color = color
                    // A color of 0 removes the tint
                    if (color == 0) {
                        currentSticker.drawable.mutate().clearColorFilter()
                    } else {
                        currentSticker.drawable.mutate().setColorFilter(color, PorterDuff.Mode.SRC_IN)
                    }
                    binding.mainRel.invalidate()
                }
            }
        } catch (e: ClassCastException) {
            e.printStackTrace()
        }
    }

    /**
     * Applies the curve to the selected text sticker and stores it in TextInfo so snapshots and
     * saves keep it.
     */
    fun applyTextCurve(curve: Float) {
        if (binding.mainRel.getCurrentSticker() != null) {
            if (binding.mainRel.getCurrentSticker() is TextSticker) {
                val currentSticker = binding.mainRel.getCurrentSticker()
                val textSticker = currentSticker as TextSticker
                textSticker.setCurve(curve)
                textSticker.textInfo.curveValue = curve
                textSticker.refresh()
                binding.mainRel.postInvalidate()
            }
        }
    }

    /**
     * Stores the font name in TextInfo, applies the typeface and hands the re-measured sticker
     * back to the canvas.
     */
    fun applyFont(fontName: String?, typeface: Typeface?) {
        if (binding.mainRel.getCurrentSticker() is TextSticker) {
            val currentSticker = binding.mainRel.getCurrentSticker() as TextSticker?
            if (currentSticker != null) {
                currentSticker.textInfo.setFONT_NAME(fontName)
                currentSticker.setTypeface(typeface)
                currentSticker.refresh()
                binding.mainRel.replace(currentSticker)
                binding.mainRel.invalidate()
                // The font picker is synced from what getFONT_NAME() reports after the change, not from the
                // fontName argument.
                fontAdapter?.setSelectedFont(currentSticker.textInfo.getFONT_NAME())
            }
        }
    }

    /**
     * Letter spacing is skipped while the sticker is flipped; otherwise the value goes to the
     * sticker and its TextInfo.
     */
    fun applyLetterSpacing(spacing: Float) {
        if (binding.mainRel.getCurrentSticker() is TextSticker) {
            val currentSticker = binding.mainRel.getCurrentSticker() as TextSticker?
            if (currentSticker != null && !currentSticker.isFlipped) {
                currentSticker.letterSpacing = spacing
                currentSticker.textInfo.letterSpacing = spacing
                currentSticker.refresh()
                binding.mainRel.replace(currentSticker)
                binding.mainRel.invalidate()
            }
        }
    }

    fun applyLineSpacing(spacing: Float) {
        if (binding.mainRel.getCurrentSticker() is TextSticker) {
            val currentSticker = binding.mainRel.getCurrentSticker() as TextSticker?
            if (currentSticker != null && !currentSticker.isFlipped) {
                // The current spacing value is passed back so only the spacing argument changes.
                currentSticker.setLineSpacing(spacing, currentSticker.getSpacing())
                currentSticker.textInfo.lineSpacing = spacing
                currentSticker.refresh()
                binding.mainRel.replace(currentSticker)
                binding.mainRel.invalidate()
            }
        }
    }

    fun applyStickerOpacity(value: Int) {
        // Only TextSticker and DrawableSticker stickers take opacity. With none selected or any other type, it
        // returns before invalidating.
        val currentSticker = binding.mainRel.getCurrentSticker()
        if (currentSticker is TextSticker) {
            currentSticker.alpha = value
            currentSticker.opacity = value
            currentSticker.textInfo.opacity = value
        } else {
            if (currentSticker !is DrawableSticker) {
                return
            }
            currentSticker.alpha = value
            currentSticker.opacity = value
            currentSticker.elementInfo.alpha = value
        }
        binding.mainRel.invalidate()
    }

    /**
     * Both rotation bars and the rotation steppers end here; the value is handed to
     * rotateCurrentSticker unchanged.
     */
    fun applyRotation(degrees: Float) {
        binding.mainRel.rotateCurrentSticker(degrees)
        binding.mainRel.invalidate()
    }

    /**
     * true zooms in and false zooms out by one call to zoomCurrentSticker; the plus and minus
     * buttons and both zoom bars all use it.
     */
    fun applyZoom(zoomIn: Boolean) {
        binding.mainRel.zoomCurrentSticker(zoomIn)
        binding.mainRel.invalidate()
    }

    /**
     * Sets the shadow radius in pixels on the selected text sticker and in its TextInfo.
     */
    fun applyShadowRadius(radius: Int) {
        if (binding.mainRel.getCurrentSticker() is TextSticker) {
            if (binding.mainRel.getCurrentSticker() as TextSticker? != null) {
                (binding.mainRel.getCurrentSticker() as TextSticker?)!!.setShadowRadius(radius.toFloat())
                (binding.mainRel.getCurrentSticker() as TextSticker?)!!.textInfo.shadowRadius = radius.toFloat()
                binding.mainRel.invalidate()
            }
        }
    }

    // Picked images are passed on to the mask screen; its result (9093) is applied to the selected sticker.
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (isFinishing) {
            return
        }
        if (resultCode == RESULT_OK && requestCode == 9072) {
            // The !! throws if a 9072 result comes back with no Intent.
            val selectedImageUri: Uri? = data!!.data
            if (binding.mainRel.currentSticker != null && selectedImageUri != null) {
                if (binding.mainRel.currentSticker is DrawableSticker) {
                    // The mask screen receives the picked image as data, plus the sticker's
                    // current image path, width and height under "str_image", "width" and
                    // "height".
                    val intent: Intent = Intent(this, MaskImageAc::class.java)
                    intent.setData(selectedImageUri)
                    intent.putExtra(
                        "str_image",
                        (binding.mainRel.currentSticker as DrawableSticker).elementInfo.path
                    )
                    intent.putExtra(
                        "width",
                        (binding.mainRel.currentSticker as DrawableSticker).getWidth()
                    )
                    intent.putExtra(
                        "height",
                        (binding.mainRel.currentSticker as DrawableSticker).getHeight()
                    )
                    startActivityForResult(intent, 9093)
                }
            }
        } else if (resultCode == RESULT_OK && requestCode == 9062) {
            try {
                // This branch reads the image from cameraImageUri, set before the launch, and never
                // from data, so data may be null here.
                if (binding.mainRel.currentSticker != null && cameraImageUri != null) {
                    if (binding.mainRel.currentSticker is DrawableSticker) {
                        val intent: Intent = Intent(this, MaskImageAc::class.java)
                        intent.setData(cameraImageUri)
                        intent.putExtra(
                            "str_image",
                            (binding.mainRel.currentSticker as DrawableSticker).elementInfo.path
                        )
                        intent.putExtra(
                            "width",
                            (binding.mainRel.currentSticker as DrawableSticker).getWidth()
                        )
                        intent.putExtra(
                            "height",
                            (binding.mainRel.currentSticker as DrawableSticker).getHeight()
                        )
                        startActivityForResult(intent, 9093)
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        } else if (requestCode == 9093 && resultCode == RESULT_OK) {
            // The mask screen's result path is read from the "str" extra; the selected drawable
            // sticker then takes it as its new image through applyBitmapSticker.
            val string_image: String? = data!!.getStringExtra("str")

            if (string_image != "") {
                if (binding.mainRel.currentSticker != null) {
                    if (binding.mainRel.currentSticker is DrawableSticker) {
                        (binding.mainRel.currentSticker as DrawableSticker).elementInfo
                            .setPath(string_image)
                        applyBitmapSticker(
                            "",
                            (binding.mainRel.currentSticker as DrawableSticker).elementInfo, null
                        )
                    }
                }
            }
            if (binding.designToolView.currentTool != ToolType.NONE) {
                clearSelection()
            }
            return
        }
        // Only results not handled above reach the base class.
        super.onActivityResult(requestCode, resultCode, data)
    }

    override fun onBackPressed() {
        // Back is handled in this order: fragment back stack, then tool selection, then the
        // layer panel, and only then the leave dialog.
        if (supportFragmentManager.backStackEntryCount > 0) {
            supportFragmentManager.popBackStack()
            return
        }
        if (binding.designToolView.currentTool != ToolType.NONE) {
            clearSelection()
            return
        }
        // Throws if layerPanel was never assigned; being in the companion, it is shared by every
        // instance of this screen.
        val layerPanel = layerPanel!!
        if (layerPanel.getVisibility() == View.VISIBLE) {
            layerPanel.setVisibility(View.VISIBLE)
            layerPanel.animate()
                .translationX((-layerPanel.getRight()).toFloat())
                .setDuration(200)
                .setInterpolator(AccelerateInterpolator())
                .start()
            // The panel is hidden after the same 200 ms the slide takes.
            Handler(mainLooper).postDelayed(
                Runnable { hideLayerPanelView() },
                200
            )
            return
        }
        val dialog: Dialog = Dialog(this, R.style.ThemeWithCorners)

        dialog.setCancelable(true)
        dialog.setContentView(R.layout.leave_popup)

        val btn_yes: Button = dialog.findViewById(R.id.btn_yes)!!
        val btn_no: Button = dialog.findViewById(R.id.btn_no)!!
        val rv_lay: RelativeLayout = dialog.findViewById(R.id.rv_lay)!!
        val tv_loading: TextView = dialog.findViewById(R.id.tv_loading)!!
        tv_loading.setTypeface(getTitleTypeface())

        // When AdsState reports ads disabled, the stored flag under ADS_DISABLE_KEY is written
        // back to false.
        if (AdsState.isAdsDisabled()) {
            fontManager!!.putBoolean(ADS_DISABLE_KEY, false)
        }
        rv_lay.setVisibility(View.GONE)

        val txterorr: TextView = dialog.findViewById(R.id.txterorr)!!
        txterorr.setTypeface(getTitleTypeface())
        val txt_free: TextView = dialog.findViewById(R.id.txt_free)!!
        txt_free.setTypeface(getTitleTypeface())
        btn_yes.setTypeface(getTitleTypeface())
        btn_no.setTypeface(getTitleTypeface())
        // Yes closes the dialog and finishes this activity; No only closes the dialog.
        btn_yes.setOnClickListener(
            View.OnClickListener { v: View? ->
                dialog.dismiss()
                // Closes this screen; the screen below it comes back.
                finish()
            })

        btn_no.setOnClickListener(
            View.OnClickListener { v: View? -> dialog.dismiss() })
        dialog.show()
    }

    // Routes taps on the style toggles, alignment buttons, seekbar steppers, colour pickers,
    // layer and shadow panels to the matching editing actions.
    override fun onClick(view: View) {
        when (view.id) {
            R.id.btnBoldFont -> {
                // The toggle flips first, because updateTypefaceStyle reads the icons to build the
                // style code.
                binding.btnBoldFont.setIconEnabled(
                    !binding.btnBoldFont.isIconEnabled()
                )
                updateTypefaceStyle()
            }
            R.id.btnItalicFont -> {
                binding.btnItalicFont.setIconEnabled(
                    !binding.btnItalicFont.isIconEnabled()
                )
                updateTypefaceStyle()
            }
            R.id.btnUnderlineFont -> {
                // The icon state decides the direction, so the icon and the sticker's underline
                // change together.
                if (binding.btnUnderlineFont.isIconEnabled()) {
                    binding.btnUnderlineFont.setIconEnabled(false)
                    setTextUnderline(0)
                } else {
                    binding.btnUnderlineFont.setIconEnabled(true)
                    setTextUnderline(1)
                }
            }
            R.id.btnStrickFont -> {
                if (binding.btnStrickFont.isIconEnabled()) {
                    binding.btnStrickFont.setIconEnabled(false)
                    setTextStrikethrough(0)
                } else {
                    binding.btnStrickFont.setIconEnabled(true)
                    setTextStrikethrough(1)
                }
            }
            R.id.img_add_color -> {
                val dialog = AmbilWarnaDialog(this, textColor,
                    object : AmbilWarnaDialog.OnAmbilWarnaListener {
                        override fun onOk(dialog: AmbilWarnaDialog, color: Int) {
                            textColor = color
                            applyTextColor(color)
                        }

                        override fun onCancel(dialog: AmbilWarnaDialog) {}
                    })
                dialog.show()
            }
            R.id.img_add_shadow_color -> {
                val dialog = AmbilWarnaDialog(this, textShadowColor,
                    object : AmbilWarnaDialog.OnAmbilWarnaListener {
                        override fun onOk(dialog: AmbilWarnaDialog, color: Int) {
                            textShadowColor = color
                            applyShadowColor(color)
                        }

                        override fun onCancel(dialog: AmbilWarnaDialog) {}
                    })
                dialog.show()
            }
            R.id.img_add_sticker_color -> {

                val dialog =
                    AmbilWarnaDialog(this, stickerColor, object : AmbilWarnaDialog.OnAmbilWarnaListener {

                        override fun onOk(dialog: AmbilWarnaDialog, color: Int) {

                            stickerColor = color
                            applyStickerColor(color)

                        }

                        override fun onCancel(dialog: AmbilWarnaDialog) {}
                    })

                dialog.show()

            }
            R.id.img_remove_color -> {
                try {
                    val sticker = binding.mainRel.getCurrentSticker()
                    // Only a DrawableSticker is touched. For any other selection, or none, the tap
                    // does nothing.
                    if (sticker is DrawableSticker) {
                        sticker.color = 0
                        sticker.elementInfo.color = 0
                        sticker.drawable.mutate().clearColorFilter()
                        binding.mainRel.invalidate()
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }

            }
            // Steppers only move the bar by one; the bar's own listener then applies the value,
            // and SeekBar clamps it to its range.
            R.id.btn_plus -> binding.shadowSeekbar.progress += 1

            R.id.btn_minus -> binding.shadowSeekbar.progress -= 1

            R.id.btn_plus_opacity -> binding.opacitySeekbar.progress += 1

            R.id.btn_minus_opacity -> binding.opacitySeekbar.progress -= 1

            R.id.btn_plus_zoom -> applyZoom(true)

            R.id.btn_plus_sticker -> applyZoom(true)

            R.id.btn_plus_sticker_opacity -> binding.shadowStickerOpacitySeekbar.progress += 1

            R.id.btn_minus_sticker_opacity -> binding.shadowStickerOpacitySeekbar.progress -= 1

            R.id.btn_minus_zoom -> applyZoom(false)

            R.id.btn_minus_sticker -> applyZoom(false)

            // Wraps around: at 360 the next step goes to 0. The anticlockwise stepper jumps to 360
            // from 1 or 0, so it never shows 0 going down.
            R.id.btn_rotation_clock -> {
                if (binding.rotationSeekbar.progress < 360) {
                    binding.rotationSeekbar.progress += 1
                } else {
                    binding.rotationSeekbar.progress = 0
                }
            }
            R.id.btn_rotation_anticlock -> {
                if (binding.rotationSeekbar.progress > 1) {
                    binding.rotationSeekbar.progress -= 1
                } else {
                    binding.rotationSeekbar.progress = 360
                }
            }
            R.id.btn_rotation_sticker_left -> {
                if (binding.rotationStickerSeekbar.progress < 360) {
                    binding.rotationStickerSeekbar.progress += 1
                } else {
                    binding.rotationStickerSeekbar.progress = 0
                }
            }
            R.id.btn_rotation_sticker_right -> {
                if (binding.rotationStickerSeekbar.progress > 1) {
                    binding.rotationStickerSeekbar.progress -= 1
                } else {
                    binding.rotationStickerSeekbar.progress = 360
                }
            }

            R.id.btn_edit -> {
                if (binding.mainRel.getCurrentSticker() is TextSticker) {
                    (binding.mainRel.getCurrentSticker() as TextSticker).let {
                        editCurrentText(it)
                    }
                }
            }
            R.id.img_action_undo -> undo()
            R.id.img_action_redo -> redo()

            R.id.img_layers -> {
                if (binding.layerListView.visibility == View.GONE) {
                    // refreshLayers runs before the panel becomes visible, so it opens with the
                    // current stickers.
                    layerListFragment!!.refreshLayers()
                    binding.layerListView.visibility = View.VISIBLE
                    binding.layerListView.animate()
                        .translationX(binding.layerListView.getLeft().toFloat())
                        .setDuration(200)
                        .setInterpolator(DecelerateInterpolator())
                        .start()
                } else {
                    binding.layerListView.visibility = View.VISIBLE
                    binding.layerListView.animate()
                        .translationX(-binding.layerListView.getRight().toFloat())
                        .setDuration(200)
                        .setInterpolator(AccelerateInterpolator())
                        .start()
                    // The panel stays VISIBLE while it slides out, and hidePanelView runs only
                    // after the same 200 ms the slide takes. Hiding it earlier would cut the
                    // animation off.
                    Handler(Looper.getMainLooper()).postDelayed({ hidePanelView() }, 200)
                }
            }

            R.id.img_shadow_controller_collaps -> {
                if (binding.lvShadowColor.visibility != View.VISIBLE) {
                    binding.lvShadowColor.startAnimation(shadowCollapseAnimation)
                    binding.lvShadowColor.visibility = View.VISIBLE
                    binding.lvTextShadowContoller.visibility = View.GONE
                }
            }
            R.id.img_shadow_controller_expand -> {
                if (binding.lvTextShadowContoller.visibility != View.VISIBLE) {
                    binding.lvTextShadowContoller.startAnimation(shadowExpandAnimation)
                    binding.lvTextShadowContoller.visibility = View.VISIBLE
                    binding.lvShadowColor.visibility = View.GONE
                }
            }
            R.id.img_left_alignment -> {
                binding.imgLeftAlignment.setIconEnabled(true)
                binding.imgCenterAlignment.setIconEnabled(false)
                binding.imgRightAlignment.setIconEnabled(false)
                alignText(1)
            }
            R.id.img_center_alignment -> {
                binding.imgLeftAlignment.setIconEnabled(false)
                binding.imgCenterAlignment.setIconEnabled(true)
                binding.imgRightAlignment.setIconEnabled(false)
                alignText(2)
            }
            R.id.img_right_alignment -> {
                binding.imgLeftAlignment.setIconEnabled(false)
                binding.imgCenterAlignment.setIconEnabled(false)
                binding.imgRightAlignment.setIconEnabled(true)
                alignText(3)
            }
            // The lock state is read from the canvas each time, so the icon follows the canvas
            // even if something else changed it.
            R.id.img_lock -> {
                // The icon always reflects the state just set: locked after setLocked(true), open after
                // setLocked(false).
                if (!binding.mainRel.isLocked()) {
                    binding.mainRel.setLocked(true)
                    binding.imgLock.setImageResource(R.drawable.ic_baseline_lock_24)
                } else {
                    binding.mainRel.setLocked(false)
                    binding.imgLock.setImageResource(R.drawable.ic_baseline_lock_open_24)
                }
            }
            R.id.img_grid -> {
                if (binding.mainRel.getIsGridSHow()) {
                    binding.mainRel.setShowGrid(false)
                    isGridShown = false
                    binding.imgGrid.setImageResource(R.drawable.ic_baseline_grid_off_24)

                } else {
                    binding.mainRel.setShowGrid(true)
                    isGridShown = true
                    binding.imgGrid.setImageResource(R.drawable.ic_baseline_grid_on_24)
                }
            }
            // A tap on the dim area clears the selection and the active tool.
            R.id.imageView -> {
                clearSelection()
                binding.designToolView.setCurrentTool(ToolType.NONE)
            }
            // Unlike the imageView tap, this also closes the layer panel before clearing the
            // selection.
            R.id.layRemove -> {
                hideLayerPanel()
                clearSelection()
                binding.designToolView.setCurrentTool(ToolType.NONE)
            }
            R.id.txt_replace -> showImagePickerDialog()

            R.id.lay_controls_control,
            R.id.lay_zoom_control -> {

                updateToolColors(view.id)

            }

            R.id.lay_control_edit,
            R.id.lay_control_color,
            R.id.lay_control_opacity,
            R.id.lay_control_rotate,
            R.id.lay_control_zoom,
            R.id.lay_controls_masking -> {

                highlightControl(view.id)

            }

            R.id.lay_fonts_opacity,
            R.id.lay_fonts_curve_control,
            R.id.lay_fonts_Spacing,
            R.id.lay_fonts_alginment,
            R.id.lay_fonts_control,
            R.id.lay_colors_control -> {

                updateToolColors(view.id)

            }

            R.id.lay_shadow_control,
            R.id.lay_rotation -> {

                updateToolColors(view.id)

            }


        }
    }

    /**
     * Inflates the layout, reads the extras into fields, fixes the canvas ratio and loads the
     * background once the canvas has a size. It then creates the panels, wires the click and
     * sticker listeners, and adds the layer list.
     */
    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)
        binding = ActivityPosterDesignBinding.inflate(layoutInflater)
        setContentView(binding.root)
        // The companion keeps a static reference to the canvas so static helpers can reach it.
        mainRel = binding.mainRel
        binding.toolbar.title = ""
        constraintsOn = ConstraintSet()
        constraintSet = ConstraintSet()
        // layerPanel is a companion field, so this assignment is seen by every instance of the
        // screen.
        layerPanel = findViewById(R.id.layerListView)
        fontManager = AppStorage(this)
        decodeOptions = BitmapFactory.Options().apply { inScaled = false }

        setSupportActionBar(binding.toolbar)
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        supportActionBar!!.setDisplayShowHomeEnabled(true)
        supportActionBar!!.setTitle(R.string.taxt_edit)
        ActivityUtils.styleToolbar(binding.toolbar, this)


        shadowExpandAnimation = ActivityUtils.loadExpandAnimation(this)
        shadowCollapseAnimation = ActivityUtils.loadCollapseAnimation(this)
        showAnimation = ActivityUtils.loadFadeInAnimation(this)
        hideAnimation = ActivityUtils.loadFadeOutAnimation(this)

        currentItem = SerializableHolder()




        // catId and zoomLevel both come from "cat_id".
        catId = intent.getIntExtra("cat_id", 0)
        zoomLevel = intent.getIntExtra("cat_id", 0)
        currentIndex = intent.getIntExtra("pos_id", 0)




        binding.layRemove.setOnClickListener(this)




        if (catId != 0) {
            // Template mode: the PosterCo list and its text and sticker lists come from parcelable
            // extras, and the first PosterCo decides the id, background file and ratio.
            itemList = intent.getParcelableArrayListExtra<PosterCo>("template")
            textInfoList = intent.getParcelableArrayListExtra<Text_info>("text")
            stickerInfoList = intent.getParcelableArrayListExtra<Sticker_info>("sticker")

            backgroundPath = intent.getStringExtra("profile").toString()

            if (intent.hasExtra("saveSize")) {
                saveSize = intent.getStringExtra("saveSize")
            }

            itemList?.let {
                selectedItem = it[0]



                selectedItem?.let { item ->
                    textInfoList = item.textInfo
                    stickerInfoList = item.stickerInfo

                    templateId = item.postId
                    backgroundFilePath = "${FileStorage.getStorageDir(this).path}/${item.backImage}"
                    ratio = item.ratio
                }
            }

            // The dialog stays open until loadTemplateStickers finishes placing stickers.
            dialogHelper.show(this, resources.getString(R.string.plzwait))

        }else{

            if (intent.hasExtra("saveSize")) {
                saveSize = intent.getStringExtra("saveSize")
            }

            // toString on a missing extra gives the text "null", which then reaches
            // setDimensionRatio.
            ratio = intent.getStringExtra("ratio").toString()

            backgroundPath = intent.getStringExtra("profile").toString()

            if (intent.hasExtra("saveSize")) {
                saveSize = intent.getStringExtra("saveSize")
            }

            if (intent.hasExtra("hex")) {
                bgColor = intent.getStringExtra("hex").toString()
                if (bgColor.length==0){
                    bgColor = ""
                }
            }

            positionText = intent.getIntExtra("position",0).toString()

        }

        ConstraintSet().let { set->


            set.clone(binding.layRemove)
            // The ratio string such as "1:1" fixes mainRels' shape; it is pinned to the top, start
            // and bottom of layRemove.
            set.setDimensionRatio(binding.mainRels.id, ratio)

            set.connect(binding.mainRels.id, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP, 0)
            set.connect(binding.mainRels.id, ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START, 0)
            set.connect(binding.mainRels.id, ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM, 0)


            set.applyTo(binding.layRemove)


        }



        val layout = binding.mainRel

        // Canvas size is only known after the first layout pass
        if (!ViewCompat.isLaidOut(layout) || layout.isLayoutRequested) {
            layout.addOnLayoutChangeListener(object : View.OnLayoutChangeListener {
                override fun onLayoutChange(
                    view: View,
                    left: Int,
                    top: Int,
                    right: Int,
                    bottom: Int,
                    oldLeft: Int,
                    oldTop: Int,
                    oldRight: Int,
                    oldBottom: Int
                ) {
                    // The listener removes itself so the background loads only on the first
                    // layout.
                    view.removeOnLayoutChangeListener(this)
                    bitmapWidth = binding.mainRel.width.toFloat()
                    bitmapHeight = binding.mainRel.height.toFloat()


                    // Three starts: a template loads its image and stickers; loadUserFrame applies
                    // the passed background without stickers; otherwise the saved user design at
                    // positionText is loaded.
                    if (categoryId() != 0) {

                        loadBackgroundImage(getRatio(this@EditingActivity), getBackgroundPath(this@EditingActivity),"created")

                    } else {

                        if (intent.getBooleanExtra("loadUserFrame", false)) {
                            applyBackground(getRatio(this@EditingActivity), getBackgroundPath(this@EditingActivity),"nonCreated")

                        } else {

                            runSetupUserTemplate(this@EditingActivity)

                        }
                    }


                }
            })
        } else {
            bitmapWidth = binding.mainRel.width.toFloat()
            bitmapHeight = binding.mainRel.height.toFloat()


            if (categoryId() != 0) {
                loadBackgroundImage(getRatio(this), getBackgroundPath(this),"created")
            } else {
                if (intent.getBooleanExtra("loadUserFrame", false)) {
                    applyBackground(getRatio(this), getBackgroundPath(this), "nonCreated")
                } else {

                    runSetupUserTemplate(this)
                }
            }
        }
        // Both panels start from the current values, so they show the same opacity as the canvas.
        overlayPanel = OverlayFragment.newInstance(backgroundEffectAlpha)
        shapePanel = ShapeFragment.newInstance(bgOpacity)

        binding.layControlsMasking.setOnClickListener(this)
        binding.layControlEdit.setOnClickListener(this)
        binding.layControlColor.setOnClickListener(this)
        binding.layControlZoom.setOnClickListener(this)
        binding.layControlRotate.setOnClickListener(this)
        binding.layControlOpacity.setOnClickListener(this)
        binding.layControlsControl.setOnClickListener(this)
        binding.layColorsControl.setOnClickListener(this)
        binding.layFontsControl.setOnClickListener(this)
        binding.layFontsAlignment.setOnClickListener(this)
        binding.layFontsSpacing.setOnClickListener(this)
        binding.layFontsOpacity.setOnClickListener(this)
        binding.layShadowControl.setOnClickListener(this)
        binding.layZoomControl.setOnClickListener(this)
        binding.layRotation.setOnClickListener(this)
        binding.layFontsCurveControl.setOnClickListener(this)
        binding.imageView.setOnClickListener(this)
        binding.imgLayers.setOnClickListener(this)
        binding.imgGrid.setOnClickListener(this)
        binding.imgLock.setOnClickListener(this)
        binding.imgActionUndo.setOnClickListener(this)
        binding.imgActionRedo.setOnClickListener(this)
        binding.designToolView.setDesignToolViewListener(this)


        binding.mainRel.setLocked(false)
        binding.mainRel.setConstrained(true)
        binding.mainRel.setDispatchToChild(false)

        // Most sticker gestures push an undo snapshot. Touch-down and drag-finished each add one,
        // so a single drag adds two entries.
        binding.mainRel.setOnStickerOperationListener(object : StickerView.OnStickerOperationListener {
            override fun onStickerClicked(sticker: Sticker) {

                syncControlsWithSticker()
                onStickerSelected(this@EditingActivity, sticker)
                runHideLayerPanel(this@EditingActivity)

            }



            override fun onStickerDeleted(sticker: Sticker) {

                runSaveUndoSnapshot(this@EditingActivity)
                if (binding.designToolView.currentTool != ToolType.NONE) clearSelection()
            }

            // Additions are recorded only while exitPending is true.
            override fun onStickerAdded(sticker: Sticker) {
                if (exitPending) {
                    runSaveUndoSnapshot(this@EditingActivity)
                }
            }

            override fun onStickerZoomFinished(sticker: Sticker) {
                runSaveUndoSnapshot(this@EditingActivity)
            }

            override fun onStickerTouchedDown(sticker: Sticker) {
                runSaveUndoSnapshot(this@EditingActivity)
                syncControlsWithSticker()

                onStickerSelected(this@EditingActivity,sticker)

            }

            override fun onStickerFlipped(sticker: Sticker) {
                runSaveUndoSnapshot(this@EditingActivity)

            }

            override fun onStickerDragFinished(sticker: Sticker) {
                runSaveUndoSnapshot(this@EditingActivity)
            }

            override fun onStickerDoubleTapped(sticker: Sticker) {
                if (sticker is TextSticker) {
                    editCurrentText(sticker)
                }
            }

            // A tap on empty canvas clears the selection and tools and closes the layer panel.
            override fun onStickerTouchedOutside() {
                clearSelection()
                runHideLayerPanel(this@EditingActivity)
                binding.mainRel.invalidate()
            }

            override fun onStickerReplaced(sticker: Sticker) {

            }



        })

        // The layer list is added before the listeners so img_layers can use it.
        addLayerListFragment()
        setupEditingListeners()
    }

    override fun onDestroy() {
        // Resources are released before the base class tears the activity down.
        releaseMemory()
        super.onDestroy()
    }

    /**
     * The toolbar's up arrow follows the same path as the back button.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return if (item.itemId == android.R.id.home) {
            onBackPressed()
            true
        } else {
            super.onOptionsItemSelected(item)
        }
    }

    override fun onResume() {
        super.onResume()
        // The canvas is drawn in software on each resume.
        binding.mainRel.setLayerType(View.LAYER_TYPE_SOFTWARE, null)
        // Only starts a load; the ad is shown later from showAdOrProceed.
        if (interstitialAd == null) {
          maybeShowInterstitial()
        }
    }

    /**
     * The alpha is always stored but applied only while an effect is active, so it takes effect
     * when the next effect is set.
     */
    override fun onProgressChanged(progress: Int) {
        backgroundEffectAlpha = progress
        if (binding.mainRel.effect) {

            binding.mainRel.setBackgroudEffectAlpha(backgroundEffectAlpha)
            binding.mainRel.invalidate()
        }
    }

    /**
     * Opens the sticker picker and sets the ART tool; the chosen file arrives in onStickerResult.
     */
    override fun onStickerToolSelected() {
        val intent = Intent(this, StickerImageActivity::class.java)
        stickerPickerLauncher.launch(intent)
        binding.designToolView.setCurrentTool(ToolType.ART)
    }

    /**
     * The category id is the "cat_id" extra held in catId. Nonzero means a saved template.
     */
    fun categoryId(): Int = catId

    /**
     * Closes the effect or shape panel with the fade and clears the selection.
     */
    override fun onEffectDone() {
        if (binding.frameToolss.visibility == View.VISIBLE) {
            binding.frameToolss.startAnimation(hideAnimation)
            binding.frameToolss.visibility = View.GONE
        }
        clearSelection()
    }

    fun effectDrawable(): String? = effectDrawableName

     /**
      * Applies a new background opacity from ShapeFragment and keeps it for saving.
      */
     override fun onBgOpacityChanged(progress: Int) {
        bgOpacity = progress
        binding.mainRel.setBgOpacity(bgOpacity)
        binding.mainRel.invalidate()
     }

    fun positionId(): Int = currentIndex

    /**
     * Deselects the sticker, resets the tool bar and hides the bottom panels, in that order.
     */
    fun clearSelection() {
        binding.mainRel.unselect()
        binding.designToolView.resetTools()
        hideBottomPanels()
    }

    fun selectedTemplate(): PosterCo? = selectedItem

    /**
     * Clears the selection, sets the SHAPE tool and slides in the shape panel if its container is
     * hidden.
     */
    override fun onShapeToolSelected() {
        clearSelection()
        binding.designToolView.setCurrentTool(ToolType.SHAPE)
        showFragment(shapePanel)
        if (binding.frameToolss.visibility == View.GONE) {
            binding.frameToolss.startAnimation(showAnimation)
            binding.frameToolss.visibility = View.VISIBLE
        }
    }

    fun currentBitmapHeight(): Float = bitmapHeight

    fun currentBitmapWidth(): Float = bitmapWidth

    /**
     * Static bridges into private members, used by listeners and other classes; also holds state
     * shared by every instance, such as layerPanel and mainRel.
     */
    companion object {
        private fun getBackgroundPath(activity: EditingActivity): String {
            return activity.backgroundPath
        }

        /**
         * The sticker nudges move the selected sticker by 2 px per call; negative y is up.
         */
        private fun nudgeUpClick(activity: EditingActivity, view: View) {
            activity.binding.mainRel.moveCurrentSticker(0F, -2F)
            activity.binding.mainRel.invalidate()
        }

        private fun nudgeDownClick(activity: EditingActivity, view: View) {
            activity.binding.mainRel.moveCurrentSticker(0F, 2F)
            activity.binding.mainRel.invalidate()
        }

        private fun nudgeRightClick(activity: EditingActivity, view: View) {
            activity.binding.mainRel.moveCurrentSticker(2F, 0F)
            activity.binding.mainRel.invalidate()
        }

        private fun getDialogHelper(activity: EditingActivity): LoadingDialog {
            return activity.dialogHelper
        }

        internal fun getRatio(activity: EditingActivity): String {
            return activity.ratio
        }

        /**
         * Passes the curve bar value through wrapAngle, so 400 becomes 40.
         */
        private fun wrapCurveAngle(activity: EditingActivity, degrees: Float): Float{
            return activity.wrapAngle(degrees)
        }

        private fun nudgeLeftClick(activity: EditingActivity, view: View) {
            activity.binding.mainRel.moveCurrentSticker(-2F, 0F)
            activity.binding.mainRel.invalidate()
        }

        fun getUserTemplates(activity: EditingActivity) = activity.savedItems
        private fun onDialogDismissClicked(dialog: Dialog, view: View) {
            dialog.dismiss()
        }

        /**
         * Finishes the activity first, then closes the dialog.
         */
        private fun onExitConfirmed(activity: EditingActivity, dialog: Dialog, view: View) {
            activity.finish()
            dialog.dismiss()
        }

        private fun onShadowRight(activity: EditingActivity, view: View) {
            activity.moveTextShadow(0)
        }

        private fun onShadowLeft(activity: EditingActivity, view: View) {
            activity.moveTextShadow(1)
        }

        private fun onShadowDown(activity: EditingActivity, view: View) {
            activity.moveTextShadow(2)
        }

        private fun onShadowUp(activity: EditingActivity, view: View) {
            activity.moveTextShadow(3)
        }

        private fun onTextColorChanged(activity: EditingActivity, value: Int) {
            activity.applyTextColor(value)
        }

        private fun onShadowColorChanged(activity: EditingActivity, value: Int) {
            activity.applyShadowColor(value)
        }

        private fun onStickerColorFilterChanged(activity: EditingActivity, value: Int) {
            activity.applyStickerColor(value)
        }

        private fun hideLoadingLayout(activity: EditingActivity) {
            activity.binding.loadingLayout.visibility = View.GONE
        }

        fun getTextElementList(activity: EditingActivity) = activity.textElementList
        fun isStickerRotationBarActive(activity: EditingActivity) = activity.stickerRotationBarActive
        fun isShadowRadiusBarActive(activity: EditingActivity) = activity.shadowRadiusBarActive
        fun isTextRotationBarActive(activity: EditingActivity) = activity.textRotationBarActive
        /**
         * Entry point from outside the activity to rebuild stickers through processStickerList.
         */
        fun onTemplatesLoaded(activity: EditingActivity, ids: ArrayList<Int>, stickerMap: HashMap<Int, Any>) {
            activity.processStickerList(ids, stickerMap)
        }

        fun runSaveUndoSnapshot(activity: EditingActivity) {
            activity.saveUndoSnapshot()
        }

        fun runSetupUserTemplate(activity: EditingActivity) {
            activity.setupUserTemplate()
        }

        fun runShareImage(activity: EditingActivity) {
            activity.shareImage()
        }

        fun runHideLayerPanel(activity: EditingActivity) {
            activity.hideLayerPanel()
        }

        /**
         * Lets a bitmap prepared elsewhere go through the same gallery save flow.
         */
        fun onBitmapReady(activity: EditingActivity, bitmap: Bitmap) {
            activity.saveImageAsync(bitmap)
        }

        /**
         * Exposes saveBitmap; write errors are thrown to the caller.
         */
        @Throws(IOException::class)
        fun saveBitmapFor(activity: EditingActivity, savedBitmap: Bitmap, outputFile: String) = activity.saveBitmap(savedBitmap, outputFile)
        fun percentToX(activity: EditingActivity, v: Float) = activity.percentOfWidth(v)
        fun percentToY(activity: EditingActivity, v: Float) = activity.percentOfHeight(v)
        private fun onMoveLeft(activity: EditingActivity, view: View) {
            // Each nudge moves 2 units. Left and right change the first argument, while up and
            // down change the second, with down positive. invalidate redraws at the new position.
            activity.binding.mainRel.moveCurrentSticker(-2f, 0f)
            activity.binding.mainRel.invalidate()
        }

        private fun onMoveRight(activity: EditingActivity, view: View) {
            activity.binding.mainRel.moveCurrentSticker(2f, 0f)
            activity.binding.mainRel.invalidate()
        }

        private fun onMoveUp(activity: EditingActivity, view: View) {
            activity.binding.mainRel.moveCurrentSticker(0f, -2f)
            activity.binding.mainRel.invalidate()
        }

        private fun onMoveDown(activity: EditingActivity, view: View) {
            activity.binding.mainRel.moveCurrentSticker(0f, 2f)
            activity.binding.mainRel.invalidate()
        }

        private fun hideLayerPanelView() {
            // Throws if layerPanel was never set.
            layerPanel!!.visibility = View.GONE
        }

        fun onStickerSelected(activity: EditingActivity, sticker: Sticker) {
            activity.updateToolbarForSticker(sticker)
        }

        /**
         * With a picked image URI the background becomes that image, loaded at full size into
         * EditingActivityBitmapTarget and marked "Temp_Path". Without a URI the "hex" extra
         * becomes a colour background at the opacity held in alpha. The tool selection is cleared
         * afterwards.
         */
        private fun onImagePickResult(activity: EditingActivity, result: ActivityResult) {
            if (result.resultCode == Activity.RESULT_OK) {
                activity.binding.designToolView.currentTool = ToolType.NONE
                val intent = result.data!!
                intent.data.also { imageUri ->
                    if (imageUri != null) {
                        // bgColor is emptied so a later applyBackground takes the image path, not
                        // the old colour.
                        activity.backgroundPath = "Temp_Path"
                        activity.bgColor = ""
                        Glide.with(activity.applicationContext)
                            .asBitmap()
                            .apply(
                                RequestOptions()
                                    .override(Int.MIN_VALUE)
                                    .skipMemoryCache(true)
                            )
                            .load(imageUri)
                            .into(EditingActivityBitmapTarget(activity))
                    } else {
                        activity.bgColor = intent.getStringExtra("hex").toString()
                        if (activity.bgColor != "") {
                            activity.binding.mainRel.setBackgroundStyle(
                                BackgroundStyle.COLOR
                            )
                            activity.binding.mainRel.setBgColor(Color.parseColor(activity.bgColor))
                            activity.binding.mainRel.setBgOpacity(activity.alpha)
                        }
                    }
                }
            }
            if (activity.binding.designToolView.currentTool != ToolType.NONE) {
                activity.clearSelection()
            }
        }


        /**
         * Shared across every instance of the screen.
         */
        private val idCounter = AtomicInteger(0)
        /**
         * Both are recycled by releaseMemory together with the activity's own background bitmap.
         */
        private var backgroundBitmap2: Bitmap? = null
        private const val ADS_DISABLE_KEY = "isAdsDisabled"
        /**
         * Shared reference to layerListView, set in onCreate; hideLayerPanel, hidePanelView and
         * onBackPressed use it with !!.
         */
        private var layerPanel: FrameLayout? = null
        private var cachedBitmap: Bitmap? = null

        /**
         * Deletes the app cache folder tree; any exception is swallowed.
         */
        fun clearCache(context: Context) {
            try {
                deleteDir(context.cacheDir)
            } catch (e: Exception) {
            }
        }

        /**
         * Deletes depth first and stops at the first child that cannot be deleted. A null path or
         * one that is neither file nor folder returns false. list()!! throws if the folder cannot
         * be listed.
         */
        private fun deleteDir(file: File?): Boolean {
            return when {
                file != null && file.isDirectory -> {
                    for (child in file.list()!!) {
                        if (!deleteDir(File(file, child))) {
                            return false
                        }
                    }
                    file.delete()
                }
                file != null && file.isFile -> file.delete()
                else -> false
            }
        }


        fun layerPanelLayout(): FrameLayout? = layerPanel
        /**
         * lateinit: any use before onCreate assigns it throws
         * UninitializedPropertyAccessException.
         */
        @SuppressLint("StaticFieldLeak")
        lateinit var mainRel: StickerView
        /**
         * Returns the longest string, keeping the first on ties because the comparison is strict.
         * For ["ab", "cd"] it returns "ab"; an empty list or all-empty strings give null.
         */
        fun longestString(array: List<String>): String? {
            var maxLength = 0
            var longestString: String? = null

            for (s in array) {
                if (s.length > maxLength) {
                    maxLength = s.length
                    longestString = s
                }
            }

            return longestString
        }

    }
}
