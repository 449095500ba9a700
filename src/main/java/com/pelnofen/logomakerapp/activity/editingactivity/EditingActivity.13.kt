package com.pelnofen.logomakerapp.activity.editingactivity

import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.view.View
import android.view.animation.AccelerateInterpolator
import android.view.animation.Animation
import android.view.animation.DecelerateInterpolator
import androidx.activity.result.ActivityResultLauncher
import androidx.constraintlayout.widget.g_2
import com.pelnofen.logomakerapp.R
import com.pelnofen.logomakerapp.activity.BaseActivity
import com.pelnofen.logomakerapp.model.TemplateInfoUR
import com.pelnofen.logomakerapp.view.BottomToolView
import com.xiaopo.flying.sticker.TextSticker
import app.binding.ActivityPosterDesignBinding
import effects.EffectListener
import overlay.LayerListFragment
import overlay.ShapeFragment
import state.EditorState
import app.attrs.ToolType
import x9.c_2
import x9.d_2
import yuku.ambilwarna.AmbilWarnaDialog
import java.util.ArrayList

class EditingActivity : BaseActivity(), View.OnClickListener, EffectListener, BottomToolView.ToolSelectListener {
    private lateinit var binding: ActivityPosterDesignBinding
    private var isGridShown = false
    private var currentText = ""
    private var templateInfoList = ArrayList<TemplateInfoUR>()
    private var elementInfoList = ArrayList<d_2>()
    private var bgOpacityText: String = "0"
    private var width = 0
    private var height = 0
    private var imageUri: Uri? = null
    private var layerListFragment: LayerListFragment? = null
    private var shapeFragment: ShapeFragment? = null
    private var editorStates: ArrayList<EditorState>? = null
    private var constraintWidget: g_2? = null
    /**
     * Colours are packed ARGB ints. -16776961 is 0xFF0000FF, opaque blue, and -16777216 is
     * 0xFF000000, opaque black. Each value seeds the matching picker dialog.
     */
    private var textColor = -16776961
    private var outlineColor = -16777216
    private var backgroundColor = -16777216
    private var pickImageLauncher: ActivityResultLauncher<Intent>? = null

    private var activityResultLauncher: ActivityResultLauncher<Intent>? = null
    private var shadowExpandAnimation: Animation? = null
    private var shadowCollapseAnimation: Animation? = null

    // Routes taps on the style toggles, alignment buttons, seekbar steppers, colour pickers,
    // layer and shadow panels to the matching editing actions.
    override fun onClick(view: View) {
        when (view.id) {
            R.id.btnBoldFont -> {
                binding.btnBoldFont.setIconEnabled(
                    !binding.btnBoldFont.isIconEnabled()
                )
                updateStickerLayer()
            }
            R.id.btnItalicFont -> {
                binding.btnItalicFont.setIconEnabled(
                    !binding.btnItalicFont.isIconEnabled()
                )
                updateStickerLayer()
            }
            R.id.btnUnderlineFont -> {
                // Each toggle flips the icon and passes 1 when turning on and 0 when turning off,
                // so the icon and the applied value stay in step.
                if (binding.btnUnderlineFont.isIconEnabled()) {
                    binding.btnUnderlineFont.setIconEnabled(false)
                    setTextOutline(0)
                } else {
                    binding.btnUnderlineFont.setIconEnabled(true)
                    setTextOutline(1)
                }
            }
            R.id.btnStrickFont -> {
                if (binding.btnStrickFont.isIconEnabled()) {
                    binding.btnStrickFont.setIconEnabled(false)
                    setTextAlignment(0)
                } else {
                    binding.btnStrickFont.setIconEnabled(true)
                    setTextAlignment(1)
                }
            }
            R.id.img_add_color -> {
                // The dialog opens on the value held in textColor. Cancelling changes nothing.
                val dialog = AmbilWarnaDialog(this, textColor,
                    object : AmbilWarnaDialog.OnAmbilWarnaListener {
                        override fun onOk(dialog: AmbilWarnaDialog, color: Int) {
                            setTextColor(color)
                            setStickerAlpha(color)
                        }

                        override fun onCancel(dialog: AmbilWarnaDialog) {}
                    })
                dialog.show()
            }
            R.id.img_add_shadow_color -> {
                val dialog = AmbilWarnaDialog(this, outlineColor,
                    object : AmbilWarnaDialog.OnAmbilWarnaListener {
                        override fun onOk(dialog: AmbilWarnaDialog, color: Int) {
                            setStrokeColor(color)
                            setStickerShadowAlpha(color)
                        }

                        override fun onCancel(dialog: AmbilWarnaDialog) {}
                    })
                dialog.show()
            }
            R.id.img_add_sticker_color -> {

                val dialog =
                    AmbilWarnaDialog(this, backgroundColor, object : AmbilWarnaDialog.OnAmbilWarnaListener {

                        override fun onOk(dialog: AmbilWarnaDialog, color: Int) {

                            setShadowColor(color)
                            setStickerColorFilter(color)

                        }

                        override fun onCancel(dialog: AmbilWarnaDialog) {}
                    })

                dialog.show()

            }
            R.id.img_remove_color -> {
                // Any exception while clearing colours is only logged, so a failure here leaves
                // the sticker as it was and the editor keeps running.
                try {
                    val sticker = binding.mainRel.getCurrentSticker()
                    // Only a c_2 sticker is touched. For any other selection, or none, the tap
                    // does nothing.
                    if (sticker is c_2) {
                        sticker.e0(0)
                        sticker.t().V(0)
                        sticker.s().mutate().clearColorFilter()
                        // The view is redrawn so the cleared colours show at once.
                        binding.mainRel.invalidate()
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }

            }
            // SeekBar clamps progress to its range, so stepping past either end is ignored. Any
            // listener on the seekbar receives the change as if the user had dragged it.
            R.id.btn_plus -> binding.shadowSeekbar.progress += 1

            R.id.btn_minus -> binding.shadowSeekbar.progress -= 1

            R.id.btn_plus_opacity -> binding.opacitySeekbar.progress += 1

            R.id.btn_minus_opacity -> binding.opacitySeekbar.progress -= 1

            R.id.btn_plus_zoom -> setStickerFlip(true)

            R.id.btn_plus_sticker -> setStickerFlip(true)

            R.id.btn_plus_sticker_opacity -> binding.shadowStickerOpacitySeekbar.progress += 1

            R.id.btn_minus_sticker_opacity -> binding.shadowStickerOpacitySeekbar.progress -= 1

            R.id.btn_minus_zoom -> setStickerFlip(false)

            R.id.btn_minus_sticker -> setStickerFlip(false)

            R.id.btn_rotation_clock -> {
                // Stepping up wraps from 360 to 0, keeping progress within 0..360. The sequence
                // goes 359, 360, 0, 1.
                if (binding.rotationSeekbar.progress < 360) {
                    binding.rotationSeekbar.progress += 1
                } else {
                    binding.rotationSeekbar.progress = 0
                }
            }
            R.id.btn_rotation_anticlock -> {
                // Stepping down from 1 or 0 wraps to 360, so repeated taps never land on 0. The
                // sequence goes 2, 1, 360, 359.
                if (binding.rotationSeekbar.progress > 1) {
                    binding.rotationSeekbar.progress -= 1
                } else {
                    binding.rotationSeekbar.progress = 360
                }
            }
            R.id.btn_rotation_sticker_left -> {
                // Same wrap as the rotation seekbar: this button counts up, and 360 is followed by
                // 0.
                if (binding.rotationStickerSeekbar.progress < 360) {
                    binding.rotationStickerSeekbar.progress += 1
                } else {
                    binding.rotationStickerSeekbar.progress = 0
                }
            }
            R.id.btn_rotation_sticker_right -> {
                // Same wrap as the anticlockwise rotation button: 1 is followed by 360.
                if (binding.rotationStickerSeekbar.progress > 1) {
                    binding.rotationStickerSeekbar.progress -= 1
                } else {
                    binding.rotationStickerSeekbar.progress = 360
                }
            }

            R.id.btn_edit -> {
                // Only a TextSticker can be edited. Other sticker types, and no selection, are
                // ignored.
                if (binding.mainRel.getCurrentSticker() is TextSticker) {
                    (binding.mainRel.getCurrentSticker() as TextSticker).let {
                        refreshTextSticker(it)
                    }
                }
            }
            R.id.img_action_undo -> undo()
            R.id.img_action_redo -> redo()

            R.id.img_layers -> {
                if (binding.layerListView.visibility == View.GONE) {
                    // Layers are refreshed before the panel becomes visible, so it never shows a
                    // stale list. This throws if layerListFragment was never assigned.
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
                    // The panel stays VISIBLE while it slides out, and hideTopPanel runs only
                    // after the same 200 ms the slide takes. Hiding it earlier would cut the
                    // animation off.
                    Handler(Looper.getMainLooper()).postDelayed({ hideTopPanel(this@EditingActivity) }, 200)
                }
            }

            R.id.img_shadow_controller_collaps -> {
                // The two shadow panels are kept mutually exclusive. Tapping while the target
                // panel is already shown does nothing, so the animation does not replay.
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
            // Exactly one alignment button is enabled at a time, and each maps to its own index:
            // left 1, center 2, right 3.
            R.id.img_left_alignment -> {
                binding.imgLeftAlignment.setIconEnabled(true)
                binding.imgCenterAlignment.setIconEnabled(false)
                binding.imgRightAlignment.setIconEnabled(false)
                openToolAt(1)
            }
            R.id.img_center_alignment -> {
                binding.imgLeftAlignment.setIconEnabled(false)
                binding.imgCenterAlignment.setIconEnabled(true)
                binding.imgRightAlignment.setIconEnabled(false)
                openToolAt(2)
            }
            R.id.img_right_alignment -> {
                binding.imgLeftAlignment.setIconEnabled(false)
                binding.imgCenterAlignment.setIconEnabled(false)
                binding.imgRightAlignment.setIconEnabled(true)
                openToolAt(3)
            }
            R.id.img_lock -> {
                // The icon always reflects the state just set: locked after Y(true), open after
                // Y(false).
                if (!binding.mainRel.I()) {
                    binding.mainRel.Y(true)
                    binding.imgLock.setImageResource(R.drawable.ic_baseline_lock_24)
                } else {
                    binding.mainRel.Y(false)
                    binding.imgLock.setImageResource(R.drawable.ic_baseline_lock_open_24)
                }
            }
            R.id.img_grid -> {
                // The view's own grid flag decides the toggle, and isGridShown is then set to
                // match it.
                if (binding.mainRel.getIsGridSHow()) {
                    binding.mainRel.G(false)
                    isGridShown = false
                    binding.imgGrid.setImageResource(R.drawable.ic_baseline_grid_off_24)

                } else {
                    binding.mainRel.G(true)
                    isGridShown = true
                    binding.imgGrid.setImageResource(R.drawable.ic_baseline_grid_on_24)
                }
            }
            R.id.imageView -> {
                clearSelection()
                binding.designToolView.setCurrentTool(ToolType.NONE)
            }
            // Unlike the imageView tap, this also closes the tool panel before clearing the
            // selection.
            R.id.layRemove -> {
                hideToolPanel()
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

    companion object {
        /**
         * These are held in the companion, so every instance shares them and they outlive a
         * finished activity.
         */
        private var sourceBitmap: Bitmap? = null
        private var resultBitmap: Bitmap? = null
    }
}
