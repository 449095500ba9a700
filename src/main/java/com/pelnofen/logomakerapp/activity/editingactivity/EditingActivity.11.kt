package com.pelnofen.logomakerapp.activity.editingactivity

import android.content.Intent
import android.graphics.Color
import android.graphics.PorterDuff
import android.graphics.Typeface
import android.net.Uri
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.widget.Button
import android.widget.TextView
import androidx.activity.result.ActivityResultLauncher
import androidx.appcompat.app.AlertDialog
import app.attrs.ToolType
import app.binding.ActivityPosterDesignBinding
import listener.EffectListener
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.pelnofen.logomakerapp.R
import com.pelnofen.logomakerapp.activity.BaseActivity
import com.pelnofen.logomakerapp.activity.backgroundactivity.BGImageActivity
import com.pelnofen.logomakerapp.view.BottomToolView
import com.xiaopo.flying.sticker.TextSticker
import com.xiaopo.flying.sticker.a_2
import kotlin.jvm.internal.Ref
import overlay.OverlayFragment
import x9.c_2
import x9.h_2

class EditingActivity : BaseActivity(), View.OnClickListener, EffectListener,
    BottomToolView.ToolSelectListener {

    private lateinit var binding: ActivityPosterDesignBinding
    private var category = ""
    var canvasWidth: Int = 0
    var exitPending: Boolean = false
    var defaultFontName = ""
    var defaultTextWidth: Int = 0
    private var fadeOutAnimation: Animation? = null
    var selectedFontName = ""
    var interstitialAd: InterstitialAd? = null
    private var ratioName = ""
    var textColor: Int = Color.BLUE
    var outlineColor: Int = Color.BLACK
    var backgroundColor: Int = Color.BLACK
    var isToolVisible = true
    var isGridVisible = true
    private var bgShapeName = "SQUARE"
    private var drawableName = ""
    private var imageUri2: Uri? = null
    private var toolAdapter: OverlayFragment? = null
    var bitmapHeight = 0f
    var bitmapWidth = 0f
    private lateinit var pickImageLauncher: ActivityResultLauncher<Intent>


    override fun onBgShapeChanged(bgShape: a_2.c_2?) {
        // Save the selected shape
        bgShapeName = bgShape.toString()

        binding.mainRel.setBgShape(bgShape)

        // Update canvas UI
        binding.mainRel.invalidate()

    }

    override fun showEffectTool() {
        clearSelection()
        binding.designToolView.setCurrentTool(ToolType.EFFECT)
        showFragment(toolAdapter)

        // The animation plays only when the panel is hidden, so repeated calls while it is visible
        // don't replay it.
        if (binding.frameToolss.getVisibility() == View.GONE) {
            binding.frameToolss.startAnimation(fadeOutAnimation)
            binding.frameToolss.setVisibility(View.VISIBLE)
        }
    }
    override fun clearEffect() {
        // The effect name and category are cleared together so no stale effect stays recorded.
        drawableName = ""
        category = ""
        binding.mainRel.setEffect(false)
        binding.mainRel.invalidate()
    }

    override fun onSaveClicked() {

        // The active tool's selection is cleared first, but only when a tool is open.
        if (binding.designToolView.getCurrentTool() != ToolType.NONE) {
            clearSelection()
        }
        val view = findViewById<View>(android.R.id.content)
        val viewGroup: ViewGroup = view as ViewGroup
        // Inflating against the content view lets the layout's params resolve, and attachToRoot
        // false leaves the view for the dialog to hold.
        val dialogView: View =
            LayoutInflater.from(this).inflate(R.layout.alert_savedialog, viewGroup, false)

        val builder: AlertDialog.Builder = AlertDialog.Builder(this)

        val jpgTxt: TextView = dialogView.findViewById(R.id.txt_jpg)
        val pdfText: TextView = dialogView.findViewById(R.id.txt_pdf)
        val originalTxt: TextView = dialogView.findViewById(R.id.txt_original)
        val hdTxt: TextView = dialogView.findViewById(R.id.txt_hd)
        val buttonSubmit: Button = dialogView.findViewById(R.id.btn_submit)

        val alertDialog = builder.create()
        alertDialog.setView(dialogView)
        val isHd = Ref.BooleanRef()
        val isBackground = Ref.BooleanRef()
        // Both flags are Ref objects so the tab listeners and the submit handler share one mutable
        // selection. The first tab starts selected, while isHd starts false until the HD tab is
        // tapped.
        isBackground.element = true

        jpgTxt.setOnClickListener {
            this.selectBackgroundTab(
                isBackground,
                jpgTxt,
                this,
                pdfText,
                it
            )

        }
        pdfText.setOnClickListener {
            this.selectForegroundTab(
                isBackground,
                jpgTxt,
                this,
                pdfText,
                it
            )

        }
        originalTxt.setOnClickListener {
            this.selectSdTab(
                isHd, originalTxt,
                this,
                hdTxt,
                it
            )

        }
        hdTxt.setOnClickListener {
            this.selectHdTab(
                isHd, originalTxt,
                this,
                hdTxt,
                it
            )

        }

        // The dialog and both flags are handed over so saving uses whatever tabs are selected at
        // the moment of submit.
        buttonSubmit.setOnClickListener {
            this.saveFromDialog(
                alertDialog,
                this,
                isHd,
                isBackground,
                it
            )


        }
        alertDialog.show()
    }

    override fun onBackgroundClicked() {
        val intent = Intent(this, BGImageActivity::class.java).apply {
            // The current ratio is passed along, and the picked image comes back through
            // pickImageLauncher rather than this call.
            putExtra("isRatio", ratioName)
            putExtra("isActivityResult", true)
        }
        pickImageLauncher.launch(intent)
        // The background tool is marked current right after the picker launches, not when its
        // result arrives.
        binding.designToolView.setCurrentTool(ToolType.BACKGROUND)
    }

    override fun onTextClicked() {

        showTextDialog("")
    }

    fun applyStickerState(stData: h_2) {
        // The sticker state is set before syncing so the controls and toolbar read the new values.
        getStickerManager().sticker = stData
        syncControlsWithSticker()
        updateToolbarForSticker(stData)

    }

    fun applyTextColor(color: Int) {
        try {
            if (binding.mainRel.getCurrentSticker() is TextSticker) {
                val currentSticker = binding.mainRel.getCurrentSticker() as TextSticker?
                if (currentSticker != null) {
                    currentSticker.K().k0(color)
                    currentSticker.b1(currentSticker.K().B())
                    binding.mainRel.invalidate()
                    refreshTextControls()
                }
            }
        } catch (e: ClassCastException) {
            e.printStackTrace()
        }
    }

    fun applyTextOutline(value: Int) {
        try {
            if (binding.mainRel.getCurrentSticker() is TextSticker) {
                if (binding.mainRel.getCurrentSticker() as TextSticker? != null) {
                    (binding.mainRel.getCurrentSticker() as TextSticker?)!!.K().c0(value)
                    (binding.mainRel.getCurrentSticker() as TextSticker?)!!.T0(value)
                    binding.mainRel.invalidate()
                }
            }
        } catch (e: ClassCastException) {
            e.printStackTrace()
        }
    }

    fun applyStickerColor(color: Int) {
        try {
            if (binding.mainRel.getCurrentSticker() is c_2) {
                val currentSticker = binding.mainRel.getCurrentSticker() as c_2?
                if (currentSticker != null) {
                    currentSticker.e0(color)
                    // A color of 0 removes the tint
                    if (color == 0) {
                        // mutate() keeps the tint change on this sticker's drawable and off any
                        // other drawable sharing the same state.
                        currentSticker.s().mutate().clearColorFilter()
                    } else {
                        // SRC_IN paints the color only where the drawable is opaque, so the
                        // sticker keeps its shape.
                        currentSticker.s().mutate().setColorFilter(color, PorterDuff.Mode.SRC_IN)
                    }
                    binding.mainRel.invalidate()
                }
            }
        } catch (e: ClassCastException) {
            e.printStackTrace()
        }
    }

    fun applyTextSize(size: Float) {
        if (binding.mainRel.getCurrentSticker() != null) {
            if (binding.mainRel.getCurrentSticker() is TextSticker) {
                val currentSticker = binding.mainRel.getCurrentSticker()
                val textSticker = currentSticker as TextSticker
                textSticker.H0(size)
                textSticker.E0()
                // postInvalidate queues the redraw instead of invalidating directly.
                binding.mainRel.postInvalidate()
            }
        }
    }

    fun applyFont(fontName: String?, typeface: Typeface?) {
        if (binding.mainRel.getCurrentSticker() is TextSticker) {
            val currentSticker = binding.mainRel.getCurrentSticker() as TextSticker?
            if (currentSticker != null) {
                currentSticker.K().M(fontName)
                currentSticker.e1(typeface)
                currentSticker.E0()
                binding.mainRel.O(currentSticker)
                binding.mainRel.invalidate()
                // The font picker is synced from what K() reports after the change, not from the
                // fontName argument.
                updateFontSelection(currentSticker.K().h())
            }
        }
    }

    fun applyLetterSpacing(spacing: Float) {
        if (binding.mainRel.getCurrentSticker() is TextSticker) {
            val currentSticker = binding.mainRel.getCurrentSticker() as TextSticker?
            if (currentSticker != null && !currentSticker.y) {
                currentSticker.J0(spacing)
                currentSticker.K().R(spacing)
                currentSticker.E0()
                binding.mainRel.O(currentSticker)
                binding.mainRel.invalidate()
            }
        }
    }

    fun applyLineSpacing(spacing: Float) {
        if (binding.mainRel.getCurrentSticker() is TextSticker) {
            val currentSticker = binding.mainRel.getCurrentSticker() as TextSticker?
            if (currentSticker != null && !currentSticker.y) {
                // The current l0() value is passed back so only the spacing argument changes.
                currentSticker.K0(spacing, currentSticker.l0())
                currentSticker.K().S(spacing)
                currentSticker.F0()
                binding.mainRel.O(currentSticker)
                binding.mainRel.invalidate()
            }
        }
    }

    fun applyStickerOpacity(value: Int) {
        // Only TextSticker and c_2 stickers take opacity. With none selected or any other type, it
        // returns before invalidating.
        val currentSticker = binding.mainRel.getCurrentSticker()
        if (currentSticker is TextSticker) {
            currentSticker.Q0(value)
            currentSticker.Q(value)
        } else {
            if (currentSticker !is c_2) {
                return
            }
            currentSticker.d0(value)
            currentSticker.Q(value)
        }
        binding.mainRel.invalidate()
    }

    fun applyCanvasScale(value: Float) {
        binding.mainRel.S(value)
        binding.mainRel.invalidate()
    }

    fun setCanvasOptionEnabled(enabled: Boolean) {
        binding.mainRel.e0(enabled)
        binding.mainRel.invalidate()
    }

    fun applyTextStyle(value: Int) {
        if (binding.mainRel.getCurrentSticker() is TextSticker) {
            if (binding.mainRel.getCurrentSticker() as TextSticker? != null) {
                (binding.mainRel.getCurrentSticker() as TextSticker?)!!.R0(value)
                binding.mainRel.invalidate()
            }
        }
    }


}
