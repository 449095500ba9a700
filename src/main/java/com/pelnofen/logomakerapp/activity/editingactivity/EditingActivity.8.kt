package com.pelnofen.logomakerapp.activity.editingactivity

import android.app.Activity
import android.app.Dialog
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.Typeface
import android.net.Uri
import android.os.SystemClock
import android.util.Log
import android.view.View
import android.view.animation.Animation
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.activity.result.ActivityResult
import androidx.lifecycle.lifecycleScope
import com.bumptech.glide.Glide
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.pelnofen.logomakerapp.LogoApplication
import com.pelnofen.logomakerapp.activity.BaseActivity
import com.pelnofen.logomakerapp.model.TemplateInfoUR
import com.pelnofen.logomakerapp.view.BottomToolView
import app.binding.ActivityPosterDesignBinding
import effect.EffectListener
import app.model.SerializableHolder
import helper.executeAsyncTask
import java.io.IOException
import layer.Layer
import layer.LayerStore
import overlay.ShapeFragment
import sticker.DrawableSticker
import sticker.ShapeElement
import sticker.Sticker2
import sticker.TextSticker
import app.attrs.ToolType
import util.BitmapUtils
import util.FileStorage
import y2.i_2

class EditingActivity : BaseActivity(), View.OnClickListener,
    EffectListener, BottomToolView.BottomToolListener {
    private var backgroundBitmap: Bitmap? = null
    private var imageUri: Uri? = null
    private lateinit var binding: ActivityPosterDesignBinding
    private var fadeInAnimation: Animation? = null
    private var fadeOutAnimation: Animation? = null
    private var bitmapHeight = 0f
    private var bitmapWidth = 0f
    private var bottomSheetHelper: ShapeFragment? = null
    private var defaultTextWidth = 0
    private var currentIndex = 0
    private var interstitialAd: InterstitialAd? = null
    private var fontName2 = ""
    private var templateInfoList = ArrayList<TemplateInfoUR>()
    private var stickerList = ArrayList<ShapeElement>()
    private var bgColor = ""
    private var pendingItems = ArrayList<SerializableHolder<Any?>>()
    private var savedItems = ArrayList<Layer>()
    private var fontName: String = ""
    private var alpha = 255
    private var ignoreSizeProgress = true
    private var ignoreRotateProgress = true
    private var firstLoad = true

    private fun loadTypeface(fontName: String): Typeface? {
        var typeface: Typeface? = null
        try {
            // Assets under font/ are tried first, then the app's font directory. Null means
            // neither held the font.
            typeface = Typeface.createFromAsset(this.assets, "font/$fontName")
            fontName2 = fontName
        } catch (e: Exception) {
            try {
                typeface =
                    Typeface.createFromFile(FileStorage.fontDirectory(this).toString() + "/" + fontName)
            } catch (e2: Exception) {
                // Font is neither in the assets nor in the font folder
            }
            // On the fallback path fontName2 is recorded even if the file load also fails.
            fontName2 = fontName
        }
        return typeface
    }

    // Loads the saved user template at the current position in the background and
    // adds its sticker once loading is done.
    private fun setupUserTemplate() {
        lifecycleScope.executeAsyncTask({}, {
            val localList =
                LayerStore.getInstance(applicationContext).getTemplateListDes("USER")
            setStickerLayers(this, localList)
            Log.e("position", "==" + getCurrentMode(this))
            // The position is converted with toInt and must fall within savedItems, or get throws
            // IndexOutOfBoundsException.
            val layer: Layer? = getUserTemplates(this)[getCurrentMode(this).toInt()]
            if (layer != null) {
                setShadowRadius(layer.shadowRadius)
                // fontName, fontStyle, fontFileName and rotation must be non-null on a saved
                // layer, because the !! calls throw otherwise.
                setFontName(layer.fontName!!)
                setFontPath(layer.getTEMP_PATH())
                setFontStyle(this, layer.fontStyle!!)
                setFontFileName(this, layer.fontFileName!!)
                setBgColor(this, layer.getTEMPCOLOR())
                setOverlayName(this, layer.getOVERLAY_NAME())
                setTextOpacity(this, layer.textOpacity)
                setRotation(this, layer.rotation!!.toInt())
                setBgOpacity(this, layer.bgOpacity)
                setShape(this, layer.getShape())
            }
            // The layer is handed to the last block, which adds the sticker only after all
            // settings above are applied.
            layer
        }) { layer ->
            if (layer != null) {
                val style = layer.fontStyle
                if (style != null) {
                    // A layer with no fontStyle gets its settings applied but no sticker.
                    addStickerFromFile(this, style, layer.getTEMP_PATH(), "created")
                }
            }
        }
    }

    private fun openToolAt(position: Int) {
        applyTextAlignment(position)
    }

    /**
     * Type codes are 1 for bold, 2 for italic, 3 for both, and anything else for plain. Nothing
     * happens unless the current sticker is a TextSticker.
     */
    private fun applyStickerLayer(type: Int) {
        if (binding.mainRel.currentSticker is TextSticker) {
            val textSticker = binding.mainRel.currentSticker as TextSticker?
            if (textSticker != null) {
                when (type) {
                    1 -> {
                        textSticker.getTextStyle().setBold(1)
                        textSticker.getTextStyle().setItalic(0)
                    }
                    2 -> {
                        textSticker.getTextStyle().setBold(0)
                        textSticker.getTextStyle().setItalic(1)
                    }
                    3 -> {
                        textSticker.getTextStyle().setBold(1)
                        textSticker.getTextStyle().setItalic(1)
                    }
                    else -> {
                        textSticker.getTextStyle().setBold(0)
                        textSticker.getTextStyle().setItalic(0)
                    }
                }
                // The type is stored on the sticker as well as applied to its style, and
                // invalidate redraws the canvas with it.
                textSticker.setFontStyleType(type)
                binding.mainRel.invalidate()
            }
        }
    }

    private fun updateStickerLayer() {
        // The both-checked case must be tested first, or bold-and-italic would fall into a
        // single-style branch.
        val type = if (binding.btnBoldFont.isChecked && binding.btnItalicFont.isChecked) {
            3
        } else if (binding.btnItalicFont.isChecked) {
            2
        } else if (binding.btnBoldFont.isChecked) {
            1
        } else {
            0
        }

        applyStickerLayer(type)
    }

    private fun processBitmap(img: String?, img2: String, source: Bitmap?, mode: String) {
        // The float size fields are truncated to whole pixels for the resize.
        val bitmap = BitmapUtils.resize(source, bitmapWidth.toInt(), bitmapHeight.toInt())
        // Both modes need a successful resize, and a null bitmap leaves the background unchanged.
        // Any mode other than "created" is passed on as "nonCreated".
        if (mode == "created") {
            if (bitmap == null) return
            setBackgroundBitmap(bitmap, "created")
        } else {
            if (bitmap == null) return
            setBackgroundBitmap(bitmap, "nonCreated")
        }
    }

    private fun updateToolbarForSticker(sticker: Sticker2) {
        val tool: ToolType
        if (binding.frameToolss.visibility == View.VISIBLE) {
            binding.frameToolss.startAnimation(fadeInAnimation)
            binding.frameTools.visibility = View.GONE
        }

        if (sticker is TextSticker) {
            // Returning when TEXT is already the current tool keeps the fade from replaying on
            // every tap of a text sticker.
            if (binding.designToolView.currentTool == ToolType.TEXT) return

            if (binding.hsvText.visibility == View.GONE) {
                binding.hsvText.visibility = View.VISIBLE
                binding.lvTextEditing.visibility = View.VISIBLE
                binding.hsvSticker.visibility = View.GONE
                binding.lvStickerEditing.visibility = View.GONE
            }

            // If the tool frame is already showing, the tool is not switched to TEXT.
            if (binding.frameTools.visibility == View.VISIBLE) return

            binding.frameTools.startAnimation(fadeOutAnimation)
            binding.imageView.startAnimation(fadeOutAnimation)
            binding.frameTools.visibility = View.VISIBLE
            binding.imageView.visibility = View.VISIBLE

            tool = ToolType.TEXT
        } else if (sticker is DrawableSticker) {
            // For drawable stickers the panel swap happens before the ART check, so the sticker
            // controls show even when ART is already current.
            if (binding.hsvSticker.visibility == View.GONE) {
                binding.hsvText.visibility = View.GONE
                binding.lvTextEditing.visibility = View.GONE
                binding.hsvSticker.visibility = View.VISIBLE
                binding.lvStickerEditing.visibility = View.VISIBLE
            }

            if (binding.designToolView.currentTool == ToolType.ART) return

            if (binding.frameTools.visibility != View.VISIBLE) {
                binding.frameTools.startAnimation(fadeOutAnimation)
                binding.imageView.startAnimation(fadeOutAnimation)
                binding.frameTools.visibility = View.VISIBLE
                binding.imageView.visibility = View.VISIBLE
            }

            tool = ToolType.ART
        } else return

        binding.designToolView.currentTool = tool
    }

    private fun hideBottomPanels() {
        // The visibility checks keep the fade from replaying when the panels are already hidden.
        if (binding.frameTools.visibility != View.INVISIBLE) {
            binding.frameTools.startAnimation(fadeInAnimation)
            binding.imageView.startAnimation(fadeInAnimation)
            binding.frameTools.visibility = View.INVISIBLE
            binding.imageView.visibility = View.GONE
        }

        if (binding.frameToolss.visibility != View.GONE) {
            binding.frameToolss.startAnimation(fadeInAnimation)
            binding.frameToolss.visibility = View.GONE
        }
    }

    private fun onToolImageClicked(activity: EditingActivity, imageView: ImageView) {
        loadTemplateStickers(defaultTextWidth)
    }

    private fun showAdOrProceed() {
        val elapsedRealtime = SystemClock.uptimeMillis()
        // Debounce against LogoApplication's shared click time, measured with uptimeMillis. A tap
        // within minClickDelayTime of the last accepted one skips the ad and shares at once. For
        // example, a delay of 1000 with the last tap at 5000 and now 5500 gives 500, so no ad. An
        // accepted tap updates the time even when no ad is loaded.
        if (elapsedRealtime - LogoApplication.instance.lastClickTime >= LogoApplication.instance.minClickDelayTime) {
            LogoApplication.instance.lastClickTime = elapsedRealtime
            if (interstitialAd != null) {
                // Returns after showing the ad, so shareImage is not called from here on that
                // path.
                interstitialAd!!.show(this@EditingActivity)
                return
            }
        }
        shareImage()
    }

    private fun pxToSp(px: Float): Float {
        // Dividing by scaledDensity includes the user's font scale. For example, 42 px at 3.0
        // gives 14 sp.
        return px / resources.displayMetrics.scaledDensity
    }

    companion object {
        private var mainFrame: FrameLayout? = null
        /**
         * Returns the activity's own list, so changes made through it affect savedItems.
         */
        fun getUserTemplates(activity: EditingActivity) = activity.savedItems
        private fun onDialogDismissClicked(dialog: Dialog, view: View) {
            dialog.dismiss()
        }

        private fun onExitConfirmed(activity: EditingActivity, dialog: Dialog, view: View) {
            // Back navigation runs before the dialog is dismissed.
            activity.superOnBackPressed()
            dialog.dismiss()
        }

        private fun onTabZeroClicked(activity: EditingActivity, view: View) {
            activity.moveTextSticker(0)
        }

        private fun onTabOneClicked(activity: EditingActivity, view: View) {
            activity.moveTextSticker(1)
        }

        private fun onTabTwoClicked(activity: EditingActivity, view: View) {
            activity.moveTextSticker(2)
        }

        private fun onTabThreeClicked(activity: EditingActivity, view: View) {
            activity.moveTextSticker(3)
        }

        private fun onStickerAlphaChanged(activity: EditingActivity, value: Int) {
            activity.setStickerAlpha(value)
        }

        private fun onStickerShadowAlphaChanged(activity: EditingActivity, value: Int) {
            activity.setStickerShadowAlpha(value)
        }

        private fun onStickerColorFilterChanged(activity: EditingActivity, value: Int) {
            activity.setStickerColorFilter(value)
        }

        private fun hideLoadingLayout(activity: EditingActivity) {
            activity.binding.loadingLayout.visibility = View.GONE
        }

        fun getStickerList2(activity: EditingActivity) = activity.stickerList
        fun isBottomEnabledFor(activity: EditingActivity) = activity.firstLoad
        fun isTopEnabledFor(activity: EditingActivity) = activity.ignoreSizeProgress
        fun isRightEnabledFor(activity: EditingActivity) = activity.ignoreRotateProgress
        fun onTemplatesLoaded(activity: EditingActivity, viewList: ArrayList<Int>, bitmapList: HashMap<Int, Any?>) {
            activity.processStickerList(viewList, bitmapList)
        }

        fun runSetupStickers(activity: EditingActivity) {
            activity.saveTemplate()
        }

        fun runSetupUserTemplate(activity: EditingActivity) {
            activity.setupUserTemplate()
        }

        fun showInterstitialOrProceed(activity: EditingActivity) {
            activity.shareImage()
        }

        fun refreshToolState(activity: EditingActivity) {
            activity.hideToolPanel()
        }

        fun onBitmapReady(activity: EditingActivity, bitmap: Bitmap) {
            activity.saveImageAsync(bitmap)
        }

        @Throws(IOException::class)
        fun saveBitmapFor(activity: EditingActivity, savedBitmap: Bitmap, outputFile: String) = activity.saveBitmap(savedBitmap, outputFile)
        fun toScaledFloat(activity: EditingActivity, v: Float) = activity.percentToPixels(v)
        fun toScaledFloatAlt(activity: EditingActivity, v: Float) = activity.percentOfHeight(v)
        private fun onMoveLeft(activity: EditingActivity, view: View) {
            // Each nudge moves 2 units. Left and right change the second argument, while up and
            // down change the first, with up positive. invalidate redraws at the new position.
            activity.binding.mainRel.d0(0f, -2f)
            activity.binding.mainRel.invalidate()
        }

        private fun onMoveRight(activity: EditingActivity, view: View) {
            activity.binding.mainRel.d0(0f, 2f)
            activity.binding.mainRel.invalidate()
        }

        private fun onMoveUp(activity: EditingActivity, view: View) {
            activity.binding.mainRel.d0(2f, 0f)
            activity.binding.mainRel.invalidate()
        }

        private fun onMoveDown(activity: EditingActivity, view: View) {
            activity.binding.mainRel.d0(-2f, 0f)
            activity.binding.mainRel.invalidate()
        }

        private fun hideOverlayFrame() {
            // Throws if mainFrame was never set.
            mainFrame!!.visibility = View.GONE
        }

        fun onStickerSelected(binding: EditingActivity, sticker: Sticker2) {
            binding.updateToolbarForSticker(sticker)
        }

        private fun onImagePickResult(binding: EditingActivity, result: ActivityResult) {
            if (result.resultCode == Activity.RESULT_OK) {
                binding.binding.designToolView.currentTool = ToolType.NONE
                // A RESULT_OK result without an intent throws here.
                val intent = result.data!!
                intent.data.also { imageUri ->
                    if (imageUri != null) {
                        // A picked image replaces any background color, so bgColor is cleared
                        // before loading.
                        binding.fontName = "Temp_Path"
                        binding.bgColor = ""
                        Glide.with(binding.applicationContext)
                            .d()
                            .b(
                                i_2()
                                    .Y(Int.MIN_VALUE)
                                    .k0(true)
                            )
                            .D0(imageUri)
                            .y0(binding.target)
                    } else {
                        binding.bgColor = intent.getStringExtra("hex").toString()
                        // Color is applied only for a non-empty hex extra. Color.parseColor
                        // accepts "#RRGGBB" or "#AARRGGBB" and throws IllegalArgumentException for
                        // other text.
                        if (binding.bgColor != "") {
                            binding.binding.mainRel.setBackgroundStyle(
                                com.xiaopo.flying.sticker.a_2.a_3.COLOR
                            )
                            binding.binding.mainRel.setBgColor(Color.parseColor(binding.bgColor))
                            // alpha starts at 255, which leaves the background fully opaque.
                            binding.binding.mainRel.setBgOpacity(binding.alpha)
                        }
                    }
                }
            }
            // A successful pick sets the tool to NONE above, so the selection is cleared only when
            // the pick was not OK while a tool was active.
            if (binding.binding.designToolView.currentTool != ToolType.NONE) {
                binding.clearSelection()
            }
        }

    }
}
