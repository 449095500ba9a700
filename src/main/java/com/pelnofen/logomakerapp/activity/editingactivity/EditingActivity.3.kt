package com.pelnofen.logomakerapp.activity.editingactivity

import android.app.Dialog
import android.content.ContentValues
import android.content.Intent
import android.graphics.Bitmap
import android.media.MediaScannerConnection
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.os.SystemClock
import android.provider.MediaStore
import android.text.Layout
import android.text.TextPaint
import android.view.View
import android.view.animation.Animation
import android.widget.FrameLayout
import androidx.activity.result.ActivityResultLauncher
import androidx.appcompat.app.AlertDialog
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.pelnofen.logomakerapp.LogoApplication
import com.pelnofen.logomakerapp.activity.BaseActivity
import com.pelnofen.logomakerapp.model.Sticker_info
import com.pelnofen.logomakerapp.view.BottomToolView
import com.pelnofen.logomakerapp.view.FitEditText
import app.binding.ActivityPosterDesignBinding
import database.DatabaseHandler
import database.Layer
import listener.EffectListener
import app.model.SerializableHolder
import scale.ScaleConfig
import sticker.ElementData
import sticker.ShapeElement
import sticker.TextSticker
import app.attrs.ToolType
import utils.ActivityUtils
import utils.BitmapUtils
import utils.LoadingDialog
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.OutputStream
import java.util.concurrent.atomic.AtomicInteger

class EditingActivity : BaseActivity(), View.OnClickListener,
    EffectListener, BottomToolView.ToolSelectListener {
    private lateinit var imageFilePath: String
    private var bgShapeName: String = "SQUARE"
    companion object {
        /**
         * These companion fields are shared by every instance of the activity and outlive any
         * single one.
         */
        private var backgroundBitmap2: Bitmap? = null
        private var mainFrame: FrameLayout? = null
        private val idCounter = AtomicInteger(0)
    }

    private lateinit var binding: ActivityPosterDesignBinding
    private var isEdited = false
    private var showAnimation: Animation? = null
    private var bitmapHeight = 0f
    private var bitmapWidth = 0f
    private var previousIndex = 0
    private var selectedIndex = 0
    private var pendingIndex = 0
    private var interstitialAd: InterstitialAd? = null
    private var isCurved = false
    private var previewName = ""
    private var stickerInfoList: ArrayList<Sticker_info> = ArrayList()
    private var elementList: ArrayList<ElementData> = ArrayList()
    private var primaryHolders: ArrayList<SerializableHolder<Any>> = ArrayList()
    private var secondaryHolders: ArrayList<SerializableHolder<Any>> = ArrayList()
    /**
     * -16776961 is 0xFF0000FF, opaque blue.
     */
    private var selectedColor = -16776961
    private var overlayName = ""
    private var ignoreOpacityProgress = true


    private var imageUri: Uri? = null
    private var imageUri2: Uri? = null


    // A ActivityResultLauncher object. It is used to process the result of an activity
    private lateinit var galleryLauncher: ActivityResultLauncher<Intent>
    private var pickImageLauncher: ActivityResultLauncher<Intent>? = null
    private var activityResultLauncher: ActivityResultLauncher<Intent>? = null


    /** Click handler of the save options dialog. */
    private fun onSaveOptionConfirmed(dialog: AlertDialog, isHd: Boolean, isBackground: Boolean) {
        // The dialog is closed before the save starts.
        dialog.dismiss()
        saveDesign(isHd, isBackground)
    }


    /** Dismisses the text dialog; the tools are reset unless the text tool is active. */
    private fun onTextDialogDismiss(dialog: Dialog) {
        // The tool state is reset before closing unless the text tool is the current tool.
        if (binding.bottomTool.currentTool != ToolType.TEXT) {
            resetTools()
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
                // RELATIVE_PATH exists only from API 29, which is why this branch is gated on Q.
                // The image is stored under DCIM/LogoMakerApp.
                put(MediaStore.MediaColumns.RELATIVE_PATH, "DCIM/LogoMakerApp")
            }
            val imageUri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues)
            fos = imageUri?.let { resolver.openOutputStream(it) }
            // If insert or openOutputStream returns null, fos is null and the !! throws a
            // NullPointerException out of this method. PNG is lossless, so the quality value 100
            // has no effect.
            success = bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos!!)
            // The local imageUri declared above shadows the field, so "this." is what stores the
            // MediaStore Uri on the activity; without it the field would stay unchanged.
            this.imageUri = imageUri
        } else {
            // Legacy storage for devices below Android 10 (API 29)
            val imagesDir = Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_DCIM
            ).toString() + File.separator + "LogoMakerApp"
            val dir = File(imagesDir)
            // mkdir creates only the last directory level, so this depends on the public DCIM
            // directory already existing.
            if (!dir.exists()) dir.mkdir()
            val file = File(imagesDir, "$fileName.png")
            fos = FileOutputStream(file)
            success = bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos)
            // No local variable shadows the field in this branch, so this assigns the activity's
            // imageUri directly.
            imageUri = Uri.fromFile(file)

            // Add the image to the system gallery
            MediaScannerConnection.scanFile(
                this,
                arrayOf(file.absolutePath),
                null,
                null
            )
        }

        fos?.apply {
            flush()
            close()
        }
        return success
    }


    /** Applies the text typed in the text dialog: edits the current text sticker or adds a new one. */
    private fun onTextDialogDone(textSticker: TextSticker, fitEditText: FitEditText, dialog: Dialog) {
        // A sticker with empty text is treated as a new addition rather than an edit.
        if (textSticker.getText() != "") {
            // When editing, input that is empty or only whitespace leaves the old text in place.
            // The trim drops every char up to ' ', including control characters.
            if (fitEditText.text.toString().trim { it <= ' ' }.isNotEmpty()) {
                textSticker.setText(fitEditText.text.toString())
                textSticker.refresh()
                binding.mainRel.postInvalidate()
            }
        } else if (binding.mainRel.stickers != null && binding.mainRel.stickers.size > 0) {
            val stickers = binding.mainRel.stickers
            val lastSticker = stickers[binding.mainRel.stickers.size - 1]
            // New text goes on top of the last sticker
            val element = ShapeElement()
            element.setTEXT(fitEditText.text.toString())
            // -16777216 is 0xFF000000, opaque black.
            element.setTextColor(-16777216)
            // The new sticker takes the z order of the last entry in the stickers list plus one.
            element.setOrder(lastSticker.getZOrder() + 1)
            element.setTextSize(80f)
            element.setFONT_NAME("Poppins-Regular.ttf")
            element.setAlignment(2)
            element.setScale(1f)
            element.setOpacity(255)
            element.setLetterSpacing(0f)
            element.setCurveValue(0f)
            element.setLineSpacing(1f)
            val newSticker = TextSticker(applicationContext)
            newSticker.setText(element.getTEXT())
            newSticker.setTypeface(loadTypeface(element.getFONT_NAME()))
            newSticker.setTextColor(element.getTextColor())
            newSticker.setTextSize(element.getTextSize())
            newSticker.setMaxTextSize(element.getTextSize())
            newSticker.setOpacity(element.getOpacity())
            newSticker.setLineSpacingAmount(element.getLineSpacing())
            newSticker.setScale(element.getScale())
            // Codes 1, 2 and 3 map to normal, center and opposite. Any other value keeps the
            // sticker's default alignment.
            when (element.getAlignment()) {
                2 -> newSticker.setTextAlign(Layout.Alignment.ALIGN_CENTER)
                1 -> newSticker.setTextAlign(Layout.Alignment.ALIGN_NORMAL)
                3 -> newSticker.setTextAlign(Layout.Alignment.ALIGN_OPPOSITE)
            }
            newSticker.refresh()
            newSticker.setElement(element)
            binding.mainRel.f(newSticker)
        } else {
            // When the canvas has no stickers, the new text starts at z order 0.
            val element = ShapeElement()
            element.setTEXT(fitEditText.text.toString())
            element.setTextColor(-16777216)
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
            newSticker.setText(element.getTEXT())
            newSticker.setZOrder(0)
            newSticker.setTypeface(loadTypeface(element.getFONT_NAME()))
            newSticker.setOpacity(element.getOpacity())
            newSticker.setLineSpacingAmount(element.getLineSpacing())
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
            newSticker.setElement(element)
            binding.mainRel.f(newSticker)
        }

        // This switches from the main toolbar to the sticker toolbar only when the sticker toolbar
        // is hidden.
        if (binding.stickerToolbar.visibility == View.GONE) {
            binding.stickerToolbar.visibility = View.VISIBLE
            binding.stickerToolbarTitle.visibility = View.VISIBLE
            binding.mainToolbar.visibility = View.GONE
            binding.mainToolbarTitle.visibility = View.GONE
        }
        // The show animation plays only when the panel was hidden, so a repeated Done does not
        // replay it.
        if (binding.toolPanel.visibility != View.VISIBLE) {
            binding.toolPanel.startAnimation(showAnimation)
            binding.toolPanel.visibility = View.VISIBLE
        }
        binding.bottomTool.currentTool = ToolType.TEXT
        dialog.dismiss()
    }



    private var angle = 90
    private var alpha = 255
    private var currentIndex = 0

    private var layerName = ""
    private var category = ""
    private var fontName = ""
    private var drawableName = ""
    /**
     * 127 is about half of the 0–255 alpha range.
     */
    private var backgroundEffectAlpha = 127
    private var bgOpacity = 255
    private var bgColor = ""
    private var encodedBackground = ""
    private val dialogHelper = LoadingDialog()
    private var ignoreRotateProgress = true
    private var ignoreSizeProgress = true
    private var savedItems: ArrayList<Layer> = ArrayList()


    private fun saveLogo() {
        val bitmappp = captureView(binding.mainRel)
        encodedBackground =
            backgroundBitmap2?.let { saveRawBitmap(it) }.toString()
        var db: DatabaseHandler? = null
        try {
            // The capture is scaled back to bitmapWidth x bitmapHeight. A null result makes the !!
            // throw, which the catch below handles.
            val scaledBitmap: Bitmap =
                BitmapUtils.scaleBitmap(
                    bitmappp, bitmapWidth.toInt(), bitmapHeight.toInt()
                )!!
            val imagePath = ActivityUtils.saveBitmapToFile(this, scaledBitmap)
            // The layer and its stickers are written only when the image was saved to a non-empty
            // path.
            if (imagePath != null && imagePath.isNotEmpty()) {
                val layer = Layer().apply {
                    image_path = imagePath
                    preview_image_name = layerName
                    layer_name = layerName
                    category_name = category
                    font = fontName
                    rotate = angle.toString()
                    layer_type = "USER"
                    logo_id = encodedBackground
                    layer_name = ""
                    svg_color = bgColor
                    bg_drawable = drawableName
                    bg_drawable_opacity = backgroundEffectAlpha
                    template_color = 0
                    bg_opacity = bgOpacity
                    shape_name = binding.mainRel.bgShape
                }



                db = DatabaseHandler.getInstance(applicationContext)
                val layerId = db.insertLayer(layer)
                // Sticker rows are stored under the id returned by insertLayer, so the layer has
                // to be inserted before collectStickerData runs.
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


    private fun applyTextStyle(ruleShape: ShapeElement) {
        if (isCurved) {
            val textSticker = TextSticker(this)
            textSticker.setElement(ruleShape)
            textSticker.setText(ruleShape.getTEXT())
            textSticker.setOpacity(ruleShape.getOpacity())
            textSticker.setLineSpacingExtra(ruleShape.getLineSpacing())
            textSticker.setLineSpacing(ruleShape.getLineSpacing(), 1f)
            textSticker.setTextColor(ruleShape.getTextColor())
            // Text size multiplied by the element's scale
            val fontSize = pxToSp(ruleShape.getTextSize() * ruleShape.getScale())
            textSticker.setMaxTextSize(fontSize)
            textSticker.setTextSize(fontSize)
            textSticker.setCurvedTypeface(loadTypeface(ruleShape.getFONT_NAME()))

            textSticker.setTypeface(loadTypeface(ruleShape.getFONT_NAME()))

            when (ruleShape.getAlignment()) {
                1 -> textSticker.setTextAlign(Layout.Alignment.ALIGN_NORMAL)
                2 -> textSticker.setTextAlign(Layout.Alignment.ALIGN_CENTER)
                3 -> textSticker.setTextAlign(Layout.Alignment.ALIGN_OPPOSITE)
            }
            textSticker.layerOrder = ruleShape.getOrder()
            textSticker.setZOrder(ruleShape.getOrder())
            textSticker.setScale(ruleShape.getScale())
            textSticker.setUnderline(ruleShape.getUnderline() != 0)
            textSticker.setHighlightColorValue(ruleShape.getHighlightColor())
            textSticker.setHighlightColor(ruleShape.getHighlightColor())
            textSticker.setStrikethrough(ruleShape.getStrikethrough() != 0)
            textSticker.setTypefaceStyle(
                when {
                    ruleShape.getBold() == 1 && ruleShape.getItalic() == 1 -> 3
                    ruleShape.getItalic() == 1 -> 2
                    ruleShape.getBold() == 1 -> 1
                    else -> 0
                }
            )
            textSticker.setStrokeWidth(ruleShape.getStrokeWidth())
            textSticker.setShadowColor(ruleShape.getShadowColor())
            textSticker.setShadowRadius(ruleShape.getShadowRadius())
            textSticker.setShadowOffset(ruleShape.getShadowDx(), ruleShape.getShadowDy())
            textSticker.setHighlightColor(ruleShape.getHighlightColor())
            // Mode 0 and mode 2 turn the mode off. Any other value turns it on.
            textSticker.modeEnabled = !(ruleShape.getMode() == 2 || ruleShape.getMode() == 0)
            textSticker.refresh()

            var ye = ruleShape.getYPos()
            var x = ruleShape.getXPos()
            var T: Int = ruleShape.getOrder()
            var screenWidth = binding.mainRel.width.toFloat()
            var screenHeight = binding.mainRel.height.toFloat()
            // This is false for curved text and true in the straight branch. The flag is passed to
            // b().
            var useDefaultOrientation: Boolean = false
            var baseWidth: Float = ScaleConfig.getBaseWidth()
            var currentSlotHeight: Float = ruleShape.getSlotHeight()
            binding.mainRel.b(
                textSticker,
                T,
                screenWidth,
                screenHeight,
                ye,
                x,
                baseWidth,
                currentSlotHeight,
                useDefaultOrientation
            )

            // The curve is applied only after b() has placed the sticker.
            textSticker.setCurve(ruleShape.getCurveValue().toFloat())
            binding.mainRel.invalidate()
        } else {
            val textSticker = TextSticker(this)
            textSticker.setElement(ruleShape)
            textSticker.layerOrder = ruleShape.getOrder()
            textSticker.setZOrder(ruleShape.getOrder())
            textSticker.setScale(1f)
            textSticker.setText(ruleShape.getTEXT())
            textSticker.setOpacity(ruleShape.getOpacity())
            textSticker.setLineSpacing(ruleShape.getLineSpacing(), 1f)
            textSticker.setTextColor(ruleShape.getTextColor())
            val typeface = loadTypeface(ruleShape.getFONT_NAME())
            // Straight text is sized to fit the element's width, and its scale stays 1. In the
            // curved branch, scale is multiplied into the size instead.
            val fontSize = measureFontSize(
                TextPaint(), ruleShape.getWidth(), ruleShape.getTEXT(), ruleShape
            )
            textSticker.setTextSize(fontSize)
            textSticker.setTypeface(typeface)

            when (ruleShape.getAlignment()) {
                1 -> textSticker.setTextAlign(Layout.Alignment.ALIGN_NORMAL)
                2 -> textSticker.setTextAlign(Layout.Alignment.ALIGN_CENTER)
                3 -> textSticker.setTextAlign(Layout.Alignment.ALIGN_OPPOSITE)
            }

            textSticker.setUnderline(ruleShape.getUnderline() != 0)
            textSticker.setHighlightColor(ruleShape.getHighlightColor())
            textSticker.setStrikethrough(ruleShape.getStrikethrough() != 0)
            textSticker.setTypefaceStyle(
                when {
                    ruleShape.getBold() == 1 && ruleShape.getItalic() == 1 -> 3
                    ruleShape.getItalic() == 1 -> 2
                    ruleShape.getBold() == 1 -> 1
                    else -> 0
                }
            )
            textSticker.setStrokeWidth(ruleShape.getStrokeWidth())
            textSticker.setShadowColor(ruleShape.getShadowColor())
            textSticker.setShadowRadius(ruleShape.getShadowRadius())
            textSticker.setScale(1f)
            textSticker.modeEnabled = !(ruleShape.getMode() == 2 || ruleShape.getMode() == 0)
            // Width and height are truncated to whole pixels.
            textSticker.setSize(ruleShape.getWidth().toInt(), ruleShape.getHeight().toInt())
            textSticker.applySize()
            textSticker.refresh()

            var ye = ruleShape.getYPos()
            var x = ruleShape.getXPos()
            var T: Int = ruleShape.getOrder()
            var screenWidth = binding.mainRel.width.toFloat()
            var screenHeight = binding.mainRel.height.toFloat()
            var useDefaultOrientation: Boolean = true
            var baseWidth: Float = ScaleConfig.getBaseWidth()
            var currentSlotHeight: Float = ruleShape.getSlotHeight()
            binding.mainRel.b(
                textSticker,
                T,
                screenWidth,
                screenHeight,
                ye,
                x,
                baseWidth,
                currentSlotHeight,
                useDefaultOrientation
            )


            binding.mainRel.invalidate()
        }
        // This runs after either branch.
        binding.mainRel.X()
    }


    private fun maybeShowInterstitial() {
        if (!ActivityUtils.canShowAds(this)) return
        val adData = ActivityUtils.adConfig
        // A missing ad config or an ad-free status of 1 means no interstitial is loaded.
        if (adData == null || adData.getAdFreeStatus() == 1) {
            return
        }
        // Interstitials load only when their status is exactly 1.
        if (adData.getInterstitialStatus() != 1) {
            return
        }
        // An ad that is already loaded is kept rather than reloaded.
        if (interstitialAd != null) {
            // Ad already loaded
            return
        }
        // Skip if called again within the minimum click delay
        val currentTime = SystemClock.uptimeMillis()
        if (currentTime - LogoApplication.getInstance().lastClickTime < LogoApplication.getInstance().minClickDelayTime) {
            return
        }

        loadInterstitialAd()
    }

}
