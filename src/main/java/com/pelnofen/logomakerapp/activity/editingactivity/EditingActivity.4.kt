package com.pelnofen.logomakerapp.activity.editingactivity

import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import app.binding.ActivityPosterDesignBinding
import com.pelnofen.logomakerapp.R
import com.pelnofen.logomakerapp.activity.BaseActivity
import com.pelnofen.logomakerapp.view.BottomToolView

/**
 * The editing screen, which also receives clicks, effect changes and bottom tool selections.
 */
class EditingActivity : BaseActivity(), View.OnClickListener, listener.EffectListener, BottomToolView.ToolSelectListener {
    
    companion object {
        /**
         * Readable from anywhere through the companion, but only this class can assign it.
         */
        var mainFrame: FrameLayout? = null
            private set
    }
    
    /**
     * Accessing this before it is assigned throws UninitializedPropertyAccessException.
     */
    private lateinit var binding: ActivityPosterDesignBinding

    // Recolours the editing toolbar icons and labels and shows only the option panel
    // of the selected tool; any id not matched below selects the shadow tool.
    private fun updateToolColors(selectedId: Int) {

        // Colours are resolved on each call through ContextCompat, which reads them from this
        // activity's context.
        val white = ContextCompat.getColor(this, R.color.white)
        val accent = ContextCompat.getColor(this, R.color.colorAccent)

        // Every call first resets all ten tools to white and hides their panels, so exactly one
        // panel ends up visible after the selection below. A null layout is skipped, and the tool
        // view is hidden either way.
        fun setTool(img: ImageView, text: TextView, layout: View?, tool: View) {
            img.setColorFilter(white)
            text.setTextColor(white)
            layout?.visibility = View.GONE
            tool.visibility = View.GONE
        }

        // The fourth argument is always rvFont, so the font list is hidden on every call and only
        // the fonts branch shows it again.
        setTool(binding.imgTextControl, binding.txtTextControls, binding.editConstraintLayout, binding.rvFont)
        setTool(binding.imgColorControl, binding.txtColorsControl, binding.colorConstraintLayout, binding.rvFont)
        // The fonts tool has no separate panel, so rvFont serves as both its layout and its tool
        // view.
        setTool(binding.imgFontTypeface, binding.txtFontsControl, binding.rvFont, binding.rvFont)
        setTool(binding.imgFontAlign, binding.txtFontsAlignment, binding.alignmentConstraintLayout, binding.rvFont)
        setTool(binding.imgFontSpacing, binding.txtFontsSpacing, binding.letterSpacingConstraintLayout, binding.rvFont)
        setTool(binding.imgFontOpacity, binding.txtFontsOpacity,binding. opacityConstraintLayout, binding.rvFont)
        setTool(binding.imgShadowControl, binding.txtShadowControl, binding.shadowRadiusConstraintLayout, binding.rvFont)
        setTool(binding.imgSize, binding.txtZoomControl, binding.zoomConstraintLayout, binding.rvFont)
        setTool(binding.imgRotationControl, binding.txtFontsRotation, binding.rotationConstraintLayout, binding.rvFont)
        setTool(binding.imgFontCurveControl, binding.txtFontscurveControl, binding.curveConstraintLayout, binding.rvFont)

        // This must run after the resets above; otherwise the previous selection would stay
        // accented and its panel visible.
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



}
