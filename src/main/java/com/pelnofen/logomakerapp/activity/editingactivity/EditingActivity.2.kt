package com.pelnofen.logomakerapp.activity.editingactivity

import android.app.Dialog
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.BlendMode
import android.graphics.BlendModeColorFilter
import android.graphics.Color
import android.graphics.PorterDuff
import android.graphics.drawable.BitmapDrawable
import android.net.Uri
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.text.Layout
import android.view.View
import android.view.animation.AccelerateInterpolator
import android.view.animation.Animation
import android.widget.Button
import android.widget.FrameLayout
import android.widget.TextView
import androidx.activity.result.ActivityResultLauncher
import androidx.core.content.ContextCompat
import com.pelnofen.logomakerapp.R
import com.pelnofen.logomakerapp.activity.BaseActivity
import com.pelnofen.logomakerapp.activity.shareactivity.ShareImageActivity
import com.pelnofen.logomakerapp.model.Sticker_info
import com.pelnofen.logomakerapp.model.TemplateInfoUR
import com.pelnofen.logomakerapp.view.BottomToolView
import com.pelnofen.logomakerapp.view.FitEditText
import app.attrs.ToolType
import app.binding.ActivityPosterDesignBinding
import app.model.SerializableHolder
import kotlin.jvm.internal.Ref
import stickers.DrawableSticker
import stickers.ShapeElement
import stickers.TextData
import stickers.TextSticker
import layers.LayerCollector
import listeners.EffectListener

/**
 * Poster editor screen. Stickers live on binding.mainRel; templateList and templateInfoList drive
 * the undo and redo buttons.
 */
class EditingActivity : BaseActivity(), View.OnClickListener, EffectListener,
    BottomToolView.ToolSelectListener {

    private var imageUri: Uri? = null
    private lateinit var binding: ActivityPosterDesignBinding

    private var fadeOutAnimation1: Animation? = null

    private var canvasWidth: Int = 0
    private var canvasHeight: Int = 0
    private var defaultTextWidth: Int = 0

    private var isOutSideClick = false
    private var lastTemplateId: String? = null
    private var currentIndex = 0
    private var mainrelH: Float = 0f
    private var mainrelW: Float = 0f
    private var imageUri2: Uri? = null
    private var bitmapHeight: Float = 0f
    private var fontName2: String = ""
    private var fontFile: String = ""

    private var stickerInfoList: ArrayList<Sticker_info> = ArrayList()
    private var templateList: ArrayList<TemplateInfoUR> = ArrayList()
    private var templateInfoList: ArrayList<TemplateInfoUR> = ArrayList()
    private var bgColor: String = ""
    private var historyItems = ArrayList<SerializableHolder<Any>>()
    private var pendingItems = ArrayList<SerializableHolder<Any>>()

    private var textColor = Color.BLUE
    private var fontName = ""
    private var angle = 90
    private var defaultFontName: String = ""
    private var alpha = 255

    private var bgOpacity: Int = 255
    private var ignoreSizeProgress = true
    private var ignoreRotateProgress = true

    private val galleryLauncher: ActivityResultLauncher<Intent>
    private lateinit var pickImageLauncher: ActivityResultLauncher<Intent>

    private var backgroundFontTemplateJsonString = ""

    private var bgShapeName = "SQUARE"

    companion object {
        /**
         * Held in the companion object, so the same reference is shared by every instance of this
         * activity.
         */
        private var mainFrame: FrameLayout? = null
    }

    /**
     * Converts a percentage of the canvas height to pixels. For example, with a height of 1200, 25
     * gives 300. The result is 0 before layout.
     */
    private fun percentOfHeight(percentage: Float): Float {
        return binding.mainRel.height * percentage / 100
    }

    private fun updateUndoRedoIcons() {
        // The last entry in templateList is the state on screen, so undo needs at least one
        // earlier entry. With one entry, undo stays disabled.
        if (templateList.size > 1) { // Ensure there is more than one item to undo to
            binding.imgActionUndo.isClickable = true
            binding.imgActionUndo.setImageResource(R.drawable.ic_baseline_undo_visible_24)
        } else {
            binding.imgActionUndo.isClickable = false
            binding.imgActionUndo.setImageResource(R.drawable.ic_baseline_undo_24)
        }

        // Any entry in templateInfoList is a redo target, so a single entry is enough to enable
        // redo.
        if (templateInfoList.size > 0) {
            binding.imgActionRedo.isClickable = true
            binding.imgActionRedo.setImageResource(R.drawable.ic_baseline_redo_visible_24)
        } else {
            binding.imgActionRedo.isClickable = false
            binding.imgActionRedo.setImageResource(R.drawable.ic_baseline_redo_24)
        }
    }

    private fun addStickerFromFile(imagePath: String, imagePath2: String, templateInfo: Bitmap?) {
        // Create TextData from the file path
        val textData = TextData().apply {
            text = imagePath2
            textColor = Color.WHITE
            // A new sticker goes one above the last sticker in the list. For example, if the last
            // index is 4, the order is 5. An empty canvas starts at 0.
            order = if (binding.mainRel.stickers.size > 0) {
                binding.mainRel.stickers[binding.mainRel.stickers.size - 1].index + 1
            } else {
                0
            }
        }

        // Decode the file path to a Bitmap
        val decodedBitmap = BitmapFactory.decodeFile(imagePath2, BitmapFactory.Options())

        // Convert Bitmap to Drawable
        val drawable = BitmapDrawable(resources, decodedBitmap)

        // Create a new DrawableSticker with the Drawable
        val sticker = DrawableSticker(drawable)
        // index and layerIndex both take the same order value, so draw position and layer position
        // start out equal.
        sticker.index = textData.order
        sticker.layerIndex = textData.order
        sticker.data = textData

        // Add the sticker to the main view or target location
        binding.mainRel.add(sticker, sticker.index)

        // Show tools if not already visible
        if (binding.frameTools.visibility != View.VISIBLE) {
            binding.frameTools.startAnimation(fadeOutAnimation1)
            binding.imageView.startAnimation(fadeOutAnimation1)

            binding.frameTools.visibility = View.VISIBLE
            binding.imageView.visibility = View.VISIBLE

        }
        binding.designToolView.setCurrentTool(ToolType.ART)
    }

    /**
     * Writes every sticker's current list position over its stored order. The saved layers
     * therefore follow the present stacking, not the indexes assigned when each sticker was added.
     * Stickers that are neither text nor drawable are not collected.
     */
    private fun collectStickerData(position: Long, layerCollector: LayerCollector) {
        binding.mainRel.stickers!!.forEachIndexed { index, sticker2 ->
            when (sticker2) {
                is TextSticker -> {
                    val shapeElement = sticker2.shapeElement
                    // toInt keeps only the low 32 bits of the Long position. Values beyond Int
                    // range come out changed.
                    shapeElement.timestamp = position.toInt()
                    shapeElement.order = index.toInt()
                    shapeElement.type = "TEXT"
                    layerCollector.addText(shapeElement)
                }

                is DrawableSticker -> {
                    val textData = sticker2.textData
                    textData.timestamp = position.toInt()
                    textData.type = "STICKER"
                    textData.order = index
                    layerCollector.addSticker(textData)
                }
            }
        }
    }

    private fun createStickerFromInfo(textData: TextData): DrawableSticker {
        val sticker_id = textData.path

        // Coordinates are truncated toward zero before the sticker is built. For example, 12.8
        // becomes 12.
        val tempX = textData.x.toInt()
        val tempY = textData.y.toInt()

        // Load the image from the file path
        val bitmap = BitmapFactory.decodeFile(sticker_id, BitmapFactory.Options())

        // Convert bitmap to Drawable
        val drawable = BitmapDrawable(resources, bitmap)

        // Create the sticker with the drawable
        val currentSticker = DrawableSticker(drawable, tempX, tempY)

        // Apply flip if needed
        currentSticker.isFlipped = !(textData.flip == 2 || textData.flip == 0)

        // Apply color filter
        if (textData.color == 0) {
            // mutate() gives this drawable its own state, so the filter does not spread to other
            // drawables that share the same constant state.
            currentSticker.drawable.mutate().clearColorFilter()
        } else {
            // BlendModeColorFilter exists only from API 29. Older devices get the PorterDuff form.
            // Both use SRC_IN, which keeps the image's alpha and replaces its color.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                currentSticker.drawable.mutate().colorFilter =
                    BlendModeColorFilter(textData.color, BlendMode.SRC_IN)
            } else {
                currentSticker.drawable.mutate().setColorFilter(textData.color, PorterDuff.Mode.SRC_IN)
            }
        }

        // Apply alpha and opacity
        currentSticker.alpha = textData.alpha
        currentSticker.setOpacity(textData.alpha)

        // Set the data
        currentSticker.data = textData

        return currentSticker
    }

    private fun hideToolPanel() {
        // Does nothing unless the panel is visible. mainFrame must already be assigned, or the !!
        // throws.
        if( mainFrame!!.visibility == View.VISIBLE) {
            // Slides the panel left by its right edge, which moves it fully off screen.
            mainFrame!!.animate().translationX((-mainFrame!!.right).toFloat()).setDuration(250L).setInterpolator(
                AccelerateInterpolator()).start()
            // The 250 ms delay matches the animation duration, so GONE is set only after the slide
            // ends. Change both values together.
            Handler(Looper.getMainLooper()).postDelayed({
                hidePanelView()
            }, 250L)
        }
    }


    private fun hidePanelView() {
        mainFrame!!.visibility = View.GONE
    }




    private fun showTextDialog(text: String) {
        val faceDialog = Dialog(this, R.style.ThemeWithCorners)
        faceDialog.setContentView(R.layout.add_text_popup)
        // The dialog can only be closed through its two buttons.
        faceDialog.setCancelable(false)

        val txtTitle = faceDialog.findViewById<TextView>(R.id.txtTitle)
        val notEditedtxtId =
            faceDialog.findViewById<View>(R.id.auto_fit_edit_text) as FitEditText
        val btnCancelDialog = faceDialog.findViewById<Button>(R.id.btnCancelDialog)
        val btnAddTextSDialog = faceDialog.findViewById<Button>(R.id.btnAddTextSDialog)

        notEditedtxtId.setText(text)
        // Setting up custom fonts
        txtTitle.typeface = getTitleTypeface()
        notEditedtxtId.typeface = getBodyTypeface()
        btnCancelDialog.typeface = getBodyTypeface()
        btnAddTextSDialog.typeface = getBodyTypeface()
        btnCancelDialog.setOnClickListener { onCancelTextDialog(faceDialog, it) }
        btnAddTextSDialog.setOnClickListener {
            onAddTextConfirmed(this, notEditedtxtId, faceDialog, it)
        }
        faceDialog.show()
    }

    private fun showEditTextDialog(textSticker: TextSticker) {
        val faceDialog = Dialog(this, R.style.ThemeWithCorners)
        faceDialog.setContentView(R.layout.add_text_popup)
        faceDialog.setCancelable(false)

        val txtTitle = faceDialog.findViewById<TextView>(R.id.txtTitle)
        val notEditedtxtId =
            faceDialog.findViewById<View>(R.id.auto_fit_edit_text) as FitEditText
        val btnCancelDialog = faceDialog.findViewById<Button>(R.id.btnCancelDialog)
        val btnAddTextSDialog = faceDialog.findViewById<Button>(R.id.btnAddTextSDialog)

        notEditedtxtId.setText(textSticker.text)

        // Setting up custom fonts
        txtTitle.typeface = getTitleTypeface()
        notEditedtxtId.typeface = getBodyTypeface()
        btnCancelDialog.typeface = getBodyTypeface()
        btnAddTextSDialog.typeface = getBodyTypeface()
        // Cancel button click listener
        btnCancelDialog.setOnClickListener { onDismissToolClick(faceDialog, it) }

        btnAddTextSDialog.setOnClickListener {
            applyTextSticker(textSticker, notEditedtxtId, faceDialog, it)
        }


        faceDialog.show()
    }

    private fun onCancelTextDialog(faceDialog: Dialog, view: View) {
        val currentTool = binding.designToolView.getCurrentTool()
        // Cancelling keeps the current selection while the TEXT tool is active. Under any other
        // tool it clears the selection.
        if (currentTool != ToolType.TEXT) {
            clearSelection()
        }
        faceDialog.dismiss()
    }

    private fun onAddTextConfirmed(activity: EditingActivity, notEditedtxtId: FitEditText, faceDialog: Dialog, view: View) {
        // New text is stacked one above the last sticker's index. On an empty canvas the order and
        // index are both 0.
        if (activity.binding.mainRel.stickers != null && activity.binding.mainRel.stickers.size > 0) {
            val endSticker = activity.binding.mainRel.stickers[activity.binding.mainRel.stickers.size - 1]

            // new text add by endSticker index
            val shapeElement = ShapeElement()
            shapeElement.text = notEditedtxtId.getText().toString()
            shapeElement.textColor = Color.BLACK
            shapeElement.order = endSticker.index + 1
            shapeElement.size = 80f
            shapeElement.fontFile = "Poppins-Regular.ttf"
            // Per the mapping below, 2 is centered, 1 is normal and 3 is opposite. Any other value
            // leaves the sticker's default alignment.
            shapeElement.align = 2
            shapeElement.spacing = 1.0f
            shapeElement.opacity = 255
            shapeElement.rotation = 0f
            shapeElement.x = 0f
            shapeElement.y = 1f

            val sticker = TextSticker(activity.applicationContext)
            sticker.shadow = shapeElement.shadow
            val fontName = shapeElement.getFONT_NAME()
            val typeface = activity.loadTypeface(fontName)
            sticker.setTypeface(typeface)
            sticker.letterSpacing = shapeElement.letterSpacing
            sticker.textColor = shapeElement.textColor
            sticker.defaultTextColor = shapeElement.textColor
            sticker.shadowColor = shapeElement.shadowColor
            sticker.shadowRadius = shapeElement.shadowRadius
            sticker.lineSpacing = shapeElement.lineSpacing
            when (shapeElement.align) {
                2 -> sticker.setAlignment(Layout.Alignment.ALIGN_CENTER)
                1 -> sticker.setAlignment(Layout.Alignment.ALIGN_NORMAL)
                3 -> sticker.setAlignment(Layout.Alignment.ALIGN_OPPOSITE)
            }
            sticker.shapeElement = shapeElement
            sticker.refresh()
            sticker.refresh()

            // Add the sticker to the main layout
            activity.binding.mainRel.addSticker(sticker)
        }else {
            val shapeElement = ShapeElement()
            shapeElement.text = notEditedtxtId.getText().toString()
            shapeElement.textColor = Color.BLACK
            shapeElement.order = 0
            shapeElement.size = 80f
            shapeElement.fontFile = "Poppins-Regular.ttf"
            shapeElement.align = 2
            shapeElement.spacing = 1.0f
            shapeElement.opacity = 255
            shapeElement.rotation = 0f
            shapeElement.x = 0f
            shapeElement.y = 1f

            val sticker = TextSticker(activity.applicationContext)
            sticker.shadow = shapeElement.shadow
            sticker.index = 0
            val fontName = shapeElement.getFONT_NAME()
            val typeface = activity.loadTypeface(fontName)
            sticker.setTypeface(typeface)
            sticker.shadowColor = shapeElement.shadowColor
            sticker.shadowRadius = shapeElement.shadowRadius
            sticker.letterSpacing = shapeElement.letterSpacing
            sticker.textColor = shapeElement.textColor
            sticker.defaultTextColor = shapeElement.textColor
            // This branch fixes line spacing at 1.0 instead of copying it from shapeElement.
            sticker.lineSpacing = 1.0f
            when (shapeElement.align) {
                2 -> sticker.setAlignment(Layout.Alignment.ALIGN_CENTER)
                1 -> sticker.setAlignment(Layout.Alignment.ALIGN_NORMAL)
                3 -> sticker.setAlignment(Layout.Alignment.ALIGN_OPPOSITE)
            }
            sticker.shapeElement = shapeElement
            sticker.refresh()
            sticker.refresh()

            // Add the sticker to the main layout
            activity.binding.mainRel.addSticker(sticker)

        }

        // Switches the bottom panels to text editing, but only when the text row is hidden.
        // Otherwise the panels the user already has open stay as they are.
        if (activity.binding.hsvText.visibility == View.GONE) {
            activity.binding.hsvText.visibility = View.VISIBLE
            activity.binding.lvTextEditing.visibility = View.VISIBLE
            activity.binding.hsvSticker.visibility = View.GONE
            activity.binding.lvStickerEditing.visibility = View.GONE
        }

        // Ensure frameTools is visible with animation
        if (activity.binding.frameTools.visibility != View.VISIBLE) {
            activity.binding.frameTools.startAnimation(activity.fadeOutAnimation1)
            activity.binding.frameTools.visibility = View.VISIBLE
        }

        // Set the current tool to TEXT
        activity.binding.designToolView.setCurrentTool(ToolType.TEXT)
        faceDialog.dismiss()
    }

    // Handle Cancel button click
    private fun onDismissToolClick(faceDialog: Dialog, it: View) {
        faceDialog.dismiss() // Simply dismiss the dialog on cancel
    }

    private fun applyTextSticker(
        textSticker: TextSticker,
        notEditedtxtId: FitEditText,
        faceDialog: Dialog,
        it1: View
    ) {
        // Only the text changes here. Font, color, alignment and position stay as they were.
        textSticker.text = notEditedtxtId.getText().toString()
        textSticker.refresh()
        // The sticker is redrawn only after the canvas is invalidated.
        binding.mainRel.invalidate()
        faceDialog.dismiss()
    }

    private fun shareImage() {
        val intent = Intent(this, ShareImageActivity::class.java)
        intent.data = imageUri
        // The receiving activity reads the "way" extra by this exact key.
        intent.putExtra("way", "Poster")
        startActivity(intent)
    }

    // Option toggles: tvTabName is styled as the JPG tab, tvName as the PDF tab
    private fun selectTab(isHd: Ref.BooleanRef, tvTabName: TextView, tvName: TextView) {
        // isHd is a Ref so the caller's captured flag is updated from here. This sets it to false
        // and styles tvTabName as selected.
        isHd.element = false
        tvTabName.setTextColor(ContextCompat.getColor(this, R.color.white))
        tvName.setTextColor(ContextCompat.getColor(this, R.color.black))
        tvName.background = ContextCompat.getDrawable(this, R.drawable.app_pdf)
        tvTabName.background = ContextCompat.getDrawable(this, R.drawable.app_jpg)
    }

    private fun selectBackground(isBackground: Ref.BooleanRef, tvTabName: TextView, tvName: TextView) {
        // Uses the same styling as selectTab, but sets the flag to true. Here the left tab means
        // "with background".
        isBackground.element = true
        tvTabName.setTextColor(ContextCompat.getColor(this, R.color.white))
        tvName.setTextColor(ContextCompat.getColor(this, R.color.black))
        tvName.background = ContextCompat.getDrawable(this, R.drawable.app_pdf)
        tvTabName.background = ContextCompat.getDrawable(this, R.drawable.app_jpg)
    }

    private fun selectTab1(isHd: Ref.BooleanRef, tvTabName: TextView, tvName: TextView) {
        // The opposite of selectTab. isHd becomes true, and the PDF-styled tvName is shown as
        // selected.
        isHd.element = true
        tvTabName.setTextColor(ContextCompat.getColor(this, R.color.black))
        tvName.setTextColor(ContextCompat.getColor(this, R.color.white))
        tvTabName.background = ContextCompat.getDrawable(this, R.drawable.app_jpg_unselect)
        tvName.background = ContextCompat.getDrawable(this, R.drawable.app_pdf_select)
    }

    private fun selectNoBackground(isBackground: Ref.BooleanRef, tvTabName: TextView, tvName: TextView) {
        // The mirror of selectBackground. The flag becomes false and tvName is shown as selected.
        isBackground.element = false
        tvTabName.setTextColor(ContextCompat.getColor(this, R.color.black))
        tvName.setTextColor(ContextCompat.getColor(this, R.color.white))
        tvTabName.background = ContextCompat.getDrawable(this, R.drawable.app_jpg_unselect)
        tvName.background = ContextCompat.getDrawable(this, R.drawable.app_pdf_select)
    }
}
