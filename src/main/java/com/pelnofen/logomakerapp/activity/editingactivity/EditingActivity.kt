package com.pelnofen.logomakerapp.activity.editingactivity

import android.annotation.SuppressLint
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.BlendMode
import android.graphics.BlendModeColorFilter
import android.graphics.Color
import android.graphics.PorterDuff
import android.graphics.drawable.BitmapDrawable
import android.net.Uri
import android.os.Build
import android.view.View
import android.view.animation.Animation
import android.widget.FrameLayout
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.view.doOnLayout
import androidx.core.view.doOnNextLayout
import androidx.core.view.doOnPreDraw
import androidx.lifecycle.lifecycleScope
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.pelnofen.logomakerapp.activity.BaseActivity
import com.pelnofen.logomakerapp.model.Sticker_info
import com.pelnofen.logomakerapp.model.TemplateInfoUR
import com.pelnofen.logomakerapp.model.Text_info
import com.pelnofen.logomakerapp.view.BottomToolView
import com.xiaopo.flying.sticker.StickerView
import utils.LoadingDialog
import utils.FileStorage
import utils.LayerAdapter
import java.io.File
import java.io.FileOutputStream
import java.util.concurrent.atomic.AtomicInteger
import overlay.ShapeFragment
import stickers.DrawableSticker
import stickers.TextData
import stickers.ShapeElement
import stickers.TextSticker
import app.binding.ActivityPosterDesignBinding
import models.Layer
import app.model.PosterCo
import app.model.SerializableHolder
import helpers.executeAsyncTask
import listeners.EffectListener
import overlay.OverlayFragment
import overlay.ShapeAdapter
import adapters.FontListAdapter
import app.attrs.ToolType
import config.StickerConfig

@Suppress("DEPRECATION", "DEPRECATED_IDENTITY_EQUALS")
class EditingActivity : BaseActivity(), View.OnClickListener, EffectListener, BottomToolView.ToolSelectListener {

    private var fontAdapter: FontListAdapter? = null
    private var postBitmap: Bitmap? = null
    private var imageUri2: Uri? = null
    private var decodeOptions: BitmapFactory.Options? = null
    private var overlayFragment: OverlayFragment? = null
    private var layerListFragment: LayerAdapter? = null
    private var exitPending = false
    private var lastTemplateId: String? = null
    private var drawablePath: String? = null
    private var imageUri: Uri? = null

    private lateinit var binding: ActivityPosterDesignBinding

    private var fadeInAnimation: Animation? = null
    private var fadeOutAnimation: Animation? = null
    private var ratioWidth = 0f
    private var shadowExpandAnimation: Animation? = null
    private var ratioHeight = 0f
    private var shadowCollapseAnimation: Animation? = null
    private var currentIndex = 0
    private var toolAdapter: ShapeFragment? = null
    private var postId: Int = 0
    private var bitmapWidth = 0f
    private var zoomLevel = 0
    private var bitmapHeight = 0f
    private var canvasWidth = 0
    private var canvasHeight = 0
    private var itemList: ArrayList<SerializableHolder>? = null
    private var selectedItem: PosterCo<*>? = null
    private var shapeAdapter: ShapeAdapter? = null
    private var startConstraints: androidx.constraintlayout.widget.g_2? = null
    private var endConstraints: androidx.constraintlayout.widget.g_2? = null
    private var isDialogShowing = false
    private var interstitialAd: InterstitialAd? = null
    private var constraints = false
    private var overlayPurchased = false
    private var currentItem: SerializableHolder? = null
    private var frameName = ""
    private var drawablePath2 = ""

    private var textInfoList = ArrayList<Text_info>()
    private var stickerInfoList = ArrayList<Sticker_info>()

    private var templateList = ArrayList<TemplateInfoUR>()
    private var redoTemplateList = ArrayList<TemplateInfoUR>()

    private var elementInfoList = ArrayList<TextData>()
    private var stickerList = ArrayList<ShapeElement>()

    private var drawableName = ""
    private var templateName = ""
    private var bgColor = ""

    private var historyItems = ArrayList<PosterCo<Any>>()
    private var pendingItems = ArrayList<PosterCo<Any>>()

    private var bgOpacityText = "0"

    private var textColor = Color.BLUE
    private var outlineColor = Color.BLACK
    private var backgroundColor = Color.BLACK

    private val dialogHelper = LoadingDialog()

    private var colorPalette = arrayOf(
                "#ffffff", "#cccccc", "#999999", "#666666", "#333333", "#000000",
                "#ffee90", "#ffd700", "#daa520", "#b8860b",
                "#ccff66", "#adff2f", "#00fa9a", "#00ff7f", "#00ff00", "#32cd32", "#3cb371",
                "#99cccc", "#66cccc", "#339999", "#669999", "#006666", "#336666",
                "#ffcccc", "#ff9999", "#ff6666", "#ff3333", "#ff0033", "#cc0033"
            )

    private var firstLoad = true
    private var isCurved = true
    private var layerList = ArrayList<Layer>()
    private var encodedBackground: String = ""
    private var angle = 90
    private var category: String = ""
    private var currentPath: String = ""
    /**
     * Alpha values here use the 0..255 range, where 255 is fully opaque and 127 is about half.
     */
    private var alpha = 255
    private var backgroundEffectAlpha = 127
    private var bgOpacity = 255
    private var ignoreSizeProgress = true
    private var ignoreRotateProgress = true
    private var textScale = true

    private var bgShapeName: String = "SQUARE"

    private val galleryLauncher = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) { result ->
    }

    private var pickImageLauncher = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) { source ->
        if (source.resultCode == RESULT_OK) {
            // Runs only for RESULT_OK with a non-null data Uri. Otherwise the undo index and icons
            // stay as they were.
            source.data?.data?.let { uri ->
                binding.bounceView.hide()
                currentIndex = -1
                updateUndoRedoIcons()
            }
        }
    }

    private var activityResultLauncher = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) { source ->
        if (source.resultCode == RESULT_OK) {
            source.data?.data?.let { uri ->
                imageUri = uri
                binding.mainRel.invalidate()
                currentIndex = -1
                updateUndoRedoIcons()
            }
        }
    }

    companion object {
        private var cachedBitmap: Bitmap? = null
        private var backgroundBitmap: Bitmap? = null

        @SuppressLint("StaticFieldLeak")
        lateinit var stickerView: StickerView

        private var mainFrame: FrameLayout? = null

        private val idCounter = AtomicInteger(0)
    }

    // Shifts an angle given in the 0..720 range back by a full turn.
    private fun wrapAngle(degrees: Float): Float {
        if (degrees > 360f) {
            // Both branches give degrees minus 360. For example, 450 becomes 360 - (720 - 450) =
            // 90.
            return 360f - (720f - degrees)
        }
        // Below 360 the result is negative, so 270 becomes -90. Exactly 360 gives 0.
        return if (degrees < 360f) 0f - (360f - degrees) else 0f
    }

    private fun setBackgroundBitmap(background: Bitmap, refreshBlur: String?) {
        // The canvas takes the bitmap's pixel size, so a 2000x1000 background makes a 2000x1000
        // canvas.
        binding.mainRel.layoutParams.width = background.width
        binding.mainRel.layoutParams.height = background.height
        binding.mainRel.postInvalidate()
        binding.mainRel.requestLayout()

        backgroundBitmap = background
        binding.mainRel.setBackgroundStyle(com.xiaopo.flying.sticker.a_2.a_3.BACKGROUND)

        binding.mainRel.setBg(backgroundBitmap)
        binding.mainRel.setBgOpacity(bgOpacity)
        binding.mainRel.setBgShape(com.xiaopo.flying.sticker.a_2.c_2.valueOf(bgShapeName))
        // Only the "created" value redraws the blurred background. Any other value, including
        // null, skips it.
        if (refreshBlur == "created") {
            val blurImage = binding.backgroundBlur
            refreshCanvas(this, blurImage)
        }
    }

    private fun saveImageAsync(bitmap: Bitmap) {
        lifecycleScope.executeAsyncTask({}, {
            val fileName = "Photo_" + System.currentTimeMillis()
            val pngName = "$fileName.png"
            val saved = saveBitmapToGallery(bitmap, pngName)
            // Holds the background task for one second before the result callback. The "Saving..."
            // dialog therefore stays up at least that long.
            Thread.sleep(1000L)
            saved
        }) { success ->
            if (success) {
                // Only a successful save clears history, dismisses the dialog and resets the tool.
                clearHistory()
                val dialog = dialogHelper.dialog
                if (dialog != null && dialog.isShowing) {
                    dialog.dismiss()
                }
                clearSelection()
                binding.bottomToolView.setCurrentTool(ToolType.NONE)
                onSaveCompleted()
            }
        }
    }

    private fun saveRawBitmap(bitmap: Bitmap): String {
        var path = ""
        try {
            val outputDir = FileStorage.getDir(this)
            // The millisecond timestamp makes the name unique, so the delete below only runs on a
            // same-millisecond collision.
            val outputFile = File(outputDir, "raw" + "1" + "-" + System.currentTimeMillis() + ".png")
            // The path is set before writing. A failed write still returns it; "" is returned only
            // if the directory or File lookup throws.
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

    private fun joinLines(text: String): String {
        // Splits on line breaks (\n or \r\n) together with the whitespace around them. "a \n  b"
        // gives ["a", "b"]. Single-line text is returned unchanged.
        val lines = text.split("\\s*\\r?\\n\\s*".toRegex())
        return if (lines.size > 1) join(lines) else text
    }

    private fun saveTemplate() {
        try {
            // Each snapshot takes a fresh id, even if building it fails below. If stickers is
            // null, the exception is caught and nothing is added to templateList.
            postId++
            val item = TemplateInfoUR()
            item.THUMB_URI = ""
            item.TEMPLATE_ID = postId
            item.FRAME_NAME = frameName
            item.RATIO = category
            item.PROFILE_TYPE = encodedBackground
            item.SEEK_VALUE = angle.toString()
            item.TYPE = "USER"
            item.TEMP_PATH = drawableName
            item.TEMPCOLOR = bgColor
            item.OVERLAY_NAME = currentPath
            item.OVERLAY_OPACITY = alpha
            // These locals shadow the fields of the same names, so the fields are left untouched.
            // Each snapshot gets its own lists.
            val textInfoList = ArrayList<ShapeElement>()
            val elementInfoList = ArrayList<TextData>()

            binding.mainRel.stickers!!.forEachIndexed { index, sticker ->
                if (sticker is TextSticker) {
                    val textInfo = sticker.textInfoData
                    textInfo.templateId = postId
                    // The index in the sticker list records stacking order, so restoring by order
                    // rebuilds the same layering.
                    textInfo.order = index
                    textInfo.setType("TEXT")
                    textInfoList.add(textInfo)
                } else if (sticker is DrawableSticker) {
                    val elementInfo = sticker.elementInfoData
                    elementInfo.templateId = postId
                    elementInfo.setType("STICKER")
                    elementInfo.order = index
                    elementInfoList.add(elementInfo)
                }
            }

            item.textInfoArrayList = textInfoList
            item.elementInfoArrayList = elementInfoList

            templateList.add(item)
            updateUndoRedoIcons()
        } catch (e: Exception) {
            e.printStackTrace()
        } catch (e: Throwable) {
        }
    }

    private fun addElementSticker(elementInfo: TextData) {
        val elementBitmap = BitmapFactory.decodeFile(elementInfo.path, BitmapFactory.Options())
        val drawable = BitmapDrawable(resources, elementBitmap)
        val stickerNew = DrawableSticker(drawable, elementInfo.width.toInt(), elementInfo.height.toInt())
        stickerNew.setOrder(elementInfo.order.toInt())
        stickerNew.tag = elementInfo
        // Only element types 0 and 2 are drawn unflipped.
        stickerNew.isFlipped =
            elementInfo.elementType != 2 && elementInfo.elementType != 0

        //asset color map
        if (elementInfo.color == 0) {
            // mutate() keeps the filter from reaching other drawables that share this drawable's
            // state.
            stickerNew.drawable.mutate().clearColorFilter()
        } else {
            // BlendModeColorFilter needs API 29 (Q). Older devices use the PorterDuff form, which
            // has the same SRC_IN effect. SRC_IN paints the color only where the image has pixels,
            // keeping its alpha shape.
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
        binding.mainRel.b(
            stickerNew,
            elementInfo.order.toInt(),
            binding.mainRel.width.toFloat(),
            binding.mainRel.height.toFloat(),
            elementInfo.xPos,
            elementInfo.yPos,
            StickerConfig.getMode(),
            elementInfo.rotation,
            false
        )

        binding.mainRel.invalidate()
        binding.mainRel.X()
    }

    private fun percentToPixels(mBottom: Float): Float {
        // Uses the canvas width for any percentage. At width 1000, 25 gives 250.
        return (binding.mainRel.width * mBottom / 100)
    }

    private fun saveImage(savePng: Boolean, saveJpg: Boolean) {
        dialogHelper.show(this, "Saving...")

        // resize the canvas to the "width:height" size when one is set
        if (savePng && !lastTemplateId.isNullOrEmpty()) {
            // lastTemplateId must be "width:height" in whole pixels, such as "1080:1080". A value
            // with no ':' or a non-numeric side throws here.
            val sizes = lastTemplateId!!.split(":").toTypedArray()
            val w = sizes[0].toInt()
            val h = sizes[1].toInt()

            // size canvas
            val lp = binding.mainRel.layoutParams as FrameLayout.LayoutParams
            lp.width = w
            lp.height = h
            binding.mainRel.layoutParams = lp
            binding.mainRel.invalidate()

            // Setting layoutParams has already requested a layout, so doOnLayout below waits for
            // that pass instead of running at once. The capture then sees the new size.
            binding.mainRel.doOnPreDraw {
                binding.mainRel.requestLayout()
            }

            // save once the canvas is laid out at its new size
            binding.mainRel.doOnLayout {
                // PNG output is captured with background opacity 0; JPG keeps the user's opacity.
                // The next line reapplies bgOpacity to the visible canvas after the capture.
                val bmp: Bitmap = binding.mainRel.saveTransparent(if (saveJpg) bgOpacity else 0)
                binding.mainRel.setBgOpacity(bgOpacity)
                if (bmp != null) {
                    saveResizedBitmap(bmp)
                } else {
                    binding.mainRel.doOnNextLayout {
                        val retryBitmap = binding.mainRel.saveTransparent(if (saveJpg) bgOpacity else 0)
                        binding.mainRel.setBgOpacity(bgOpacity)
                        saveResizedBitmap(retryBitmap)
                    }
                }
            }
            // Returns so the immediate save below does not also run at the old size.
            return
        }

        // otherwise save now, async
        val bitmapNew = binding.mainRel.saveTransparent(if (saveJpg) bgOpacity else 0)
        binding.mainRel.setBgOpacity(bgOpacity)
        saveImageAsync(bitmapNew)
    }

}
