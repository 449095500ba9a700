package com.pelnofen.logomakerapp.activity.editingactivity

import android.text.Layout
import android.util.Log
import android.view.View
import androidx.core.content.ContextCompat
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback
import com.pelnofen.logomakerapp.R
import com.pelnofen.logomakerapp.activity.BaseActivity
import com.pelnofen.logomakerapp.view.BottomToolView.ToolSelectListener
import app.binding.ActivityPosterDesignBinding
import listener.EffectListener
import sticker.ShapeElement
import sticker.TextSticker
import utils.ActivityUtils

class EditingActivity : BaseActivity(), View.OnClickListener, EffectListener, ToolSelectListener {


    private lateinit var binding: ActivityPosterDesignBinding
    private var bgOpacityText: String = "0"

    // Builds a text sticker from the stored text element data.
    private fun buildTextLayer(el: ShapeElement): TextSticker {

        val layer = TextSticker(this)

        // ---------------------------------------------------------
        // 1) Basic text properties
        // ---------------------------------------------------------
        layer.setText(el.text)
        layer.setTextColor(el.color)
        layer.setLetterSpacing(el.letterSpacing)

        // ---------------------------------------------------------
        // 2) Size & scale
        // ---------------------------------------------------------
        val finalTextSizePx = pxToSp(el.size * el.scale)
        // The stored size is multiplied by its scale before conversion. For example, size 40 at
        // scale 1.5 passes 60 to pxToSp.
        layer.setTextSize(finalTextSizePx)
        layer.setMaxTextSize(finalTextSizePx)

        // ---------------------------------------------------------
        // 3) Alignment mapping (1,2,3)
        // ---------------------------------------------------------
        when (el.alignment) {
            // Values outside 1 to 3 leave the sticker's own default alignment.
            1 -> layer.setAlignment(Layout.Alignment.ALIGN_NORMAL)   // left
            2 -> layer.setAlignment(Layout.Alignment.ALIGN_CENTER)  // center
            3 -> layer.setAlignment(Layout.Alignment.ALIGN_OPPOSITE) // right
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
            // Bold plus italic is tested first, so it maps to 3 rather than falling to the italic
            // or bold case. For example, bold=1 and italic=0 gives 1.
            el.bold == 1 && el.italic == 1 -> 3
            el.italic == 1                 -> 2
            el.bold == 1                   -> 1
            else                           -> 0
        }
        val font = loadTypeface(el.fontName)
        layer.setTypeface(font)
        layer.setFontStyle(styleValue)

        // ---------------------------------------------------------
        // 6) Shadow properties
        // ---------------------------------------------------------
        layer.setShadowColor(el.shadowColor)
        layer.setShadowRadius(el.shadowRadius)
        // Shape data is applied before the curve, strike, spacing, offset and outline setters
        // below, so those later values win wherever both set the same property.
        layer.applyShape(el)
        // ---------------------------------------------------------
        // Curve / Strike / Spacing
        // ---------------------------------------------------------

        layer.setStrikeThrough(el.strikeThrough != 0)
        layer.setSpacing(el.spacing)
        val curveValue = el.curveValue
        layer.setCurveValue(curveValue.toFloat())
        val typeface = loadTypeface(el.fontName)
        layer.setTypeface(typeface)
        layer.setShadowOffset(el.shadowDx, el.shadowDy)
        layer.setOutline(el.outlineWidth, el.outlineColor)
        // Called after every setter above, so it works from the final property values.
        layer.refresh()

        // ---------------------------------------------------------
        // Visibility (0 and 2 = hidden)
        // ---------------------------------------------------------
        if (el.visibility == 2) layer.visible = false
        else layer.visible = el.visibility != 0
        return layer
    }


    private fun loadInterstitialAd() {
        val adRequest: AdRequest = AdRequest.Builder().build()
        InterstitialAd.load(
            this,
            ActivityUtils.getInterstitialAdUnitId(),
            adRequest,
            object : InterstitialAdLoadCallback() {
                override fun onAdLoaded(interstitialAd: InterstitialAd) {
                    setInterstitialAd(interstitialAd)
                    // Attached at load time, so any later show of this ad ends by finishing the
                    // activity.
                    interstitialAd.setFullScreenContentCallback(object : FullScreenContentCallback() {
                        override fun onAdClicked() {

                        }

                        // Dismissal and a failed show both clear the stored ad and close the
                        // activity, so the screen ends whether or not the ad appeared.
                        override fun onAdDismissedFullScreenContent() {
                            setInterstitialAd(null)
                            finish()
                        }

                        // The reference is cleared because an interstitial ad object is shown at
                        // most once.
                        override fun onAdFailedToShowFullScreenContent(adError: AdError) {
                            setInterstitialAd(null)
                            finish()
                        }

                        override fun onAdImpression() {

                        }

                        override fun onAdShowedFullScreenContent() {

                        }
                    })
                }

                override fun onAdFailedToLoad(loadAdError: LoadAdError) {
                    Log.i("CreatePosterActivityNew", loadAdError.message)
                    // Storing null lets later checks see that no ad is ready.
                    setInterstitialAd(null)
                }
            })
    }

    /**
     * All six icons and labels are reset to white first, so only the chosen control stays
     * accented. An unknown id returns after this reset and leaves every panel as it was.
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
                // Returns early so the shared line at the end does not hide the opacity panel this
                // branch just showed.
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
        // Every branch except opacity falls through to here, since those branches never set
        // panelOpacity themselves.
        binding.panelOpacity.visibility = View.GONE

    }

}
