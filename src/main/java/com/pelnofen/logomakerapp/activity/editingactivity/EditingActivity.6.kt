package com.pelnofen.logomakerapp.activity.editingactivity

import android.annotation.SuppressLint
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.Typeface
import android.view.View
import android.widget.ImageView
import android.widget.SeekBar
import android.widget.TextView
import androidx.activity.result.ActivityResultLauncher
import androidx.constraintlayout.widget.g_2
import androidx.recyclerview.widget.LinearLayoutManager
import app.binding.ActivityPosterDesignBinding
import listener.EffectListener
import listener.FontSelectListener
import touch.RepeatTouchListener
import com.pelnofen.logomakerapp.R
import com.pelnofen.logomakerapp.activity.BaseActivity
import com.pelnofen.logomakerapp.model.TemplateInfoUR
import com.pelnofen.logomakerapp.view.BottomToolView
import adapter.FontListAdapter
import java.util.ArrayList

class EditingActivity : BaseActivity(), View.OnClickListener, EffectListener,
    BottomToolView.ToolSelectListener {

    private var fontAdapter: FontListAdapter? = null
    private var currentPath: String? = null
    private lateinit var binding: ActivityPosterDesignBinding
    private var constraintSet: g_2? = null
    private var currentText: String = ""
    private var templateInfoList = ArrayList<TemplateInfoUR>()
    private var outlineColor: Int = -16777216
    private var bgShapeName: String = "SQUARE"
    private var activityResultLauncher: ActivityResultLauncher<Intent>? = null

    /**
     * The suppression covers the setOnTouchListener calls below, which lint flags for
     * accessibility.
     */
    @SuppressLint("ClickableViewAccessibility")
    private fun setupEditingListeners() {
        // ---------------- IMAGE TEXT CONTROLS ----------------
        findViewById<ImageView>(R.id.img_shadow_controller_collaps)
            .setOnClickListener(this)

        findViewById<ImageView>(R.id.img_shadow_controller_collaps)
            .setOnClickListener(this)

        findViewById<ImageView>(R.id.img_shadow_controller_expand)
            .setOnClickListener(this)

        findViewById<ImageView>(R.id.btn_edit)
            .setOnClickListener(this)

        // Every repeat button in this method uses the same 200 and 100 arguments; change them all
        // together to keep the buttons consistent.
        findViewById<ImageView>(R.id.btn_left).setOnTouchListener(
            RepeatTouchListener(200, 100, View.OnClickListener { view -> onMoveRight(this, view) })
        )

        findViewById<ImageView>(R.id.btn_right).setOnTouchListener(
            RepeatTouchListener(200, 100, View.OnClickListener { view -> onMoveLeft(this, view) })
        )

        findViewById<ImageView>(R.id.btn_down).setOnTouchListener(
            RepeatTouchListener(200, 100, View.OnClickListener { view -> onMoveUp(this, view) })
        )

        findViewById<ImageView>(R.id.btn_up).setOnTouchListener(
            RepeatTouchListener(200, 100, View.OnClickListener { view -> onMoveDown(this, view) })
        )

        findViewById<ImageView>(R.id.btn_left_sticker).setOnTouchListener(
            RepeatTouchListener(200, 100, View.OnClickListener { view -> nudgeLeftClick(this, view) })
        )

        findViewById<ImageView>(R.id.btn_right_sticker).setOnTouchListener(
            RepeatTouchListener(200, 100, View.OnClickListener { view -> nudgeRightClick(this, view) })
        )

        findViewById<ImageView>(R.id.btn_down_sticker).setOnTouchListener(
            RepeatTouchListener(200, 100, View.OnClickListener { view -> nudgeDownClick(this, view) })
        )

        findViewById<ImageView>(R.id.btn_up_sticker).setOnTouchListener(
            RepeatTouchListener(200, 100, View.OnClickListener { view -> nudgeUpClick(this, view) })
        )

        // ---------------- SHADOW CONTROLS ----------------
        findViewById<ImageView>(R.id.btn_left_shadow).setOnTouchListener(
            RepeatTouchListener(
                200,
                100,
                View.OnClickListener { view -> onTabOneClicked(this, view) })
        )

        findViewById<ImageView>(R.id.btn_right_shadow).setOnTouchListener(
            RepeatTouchListener(200, 100, View.OnClickListener { view -> onTabZeroClicked(this, view) })
        )

        findViewById<ImageView>(R.id.btn_up_shadow).setOnTouchListener(
            RepeatTouchListener(
                200,
                100,
                View.OnClickListener { view -> onTabThreeClicked(this, view) })
        )

        findViewById<ImageView>(R.id.btn_down_shadow).setOnTouchListener(
            RepeatTouchListener(200, 100, View.OnClickListener { view -> onTabTwoClicked(this, view) })
        )

        // ---------------- COLORS ----------------
        val colors = IntArray(colorPalette.size)
        // Color.parseColor throws IllegalArgumentException on a string it cannot parse, so one bad
        // palette entry stops the rest of this setup.
        for (i in colors.indices) {
            colors[i] = Color.parseColor(colorPalette[i])
        }

        // All three pickers get the same array, so they offer the same palette in the same order.
        binding.stickerColorPicker.setColors(colors)
        binding.shadowColorPicker.setColors(colors)
        binding.textColorPicker.setColors(colors)

        binding.textColorPicker.setOnColorChangedListener { color ->
            onToolIndexChanged(this, color)
        }

        binding.shadowColorPicker.setOnColorChangedListener { color ->
            onSizeChanged(this, color)
        }

        binding.stickerColorPicker.setOnColorChangedListener { color ->
            onOpacityChanged(this, color)
        }

        findViewById<ImageView>(R.id.img_add_color)
            .setOnClickListener(this)

        findViewById<ImageView>(R.id.img_add_shadow_color)
            .setOnClickListener(this)

        findViewById<ImageView>(R.id.img_remove_color)
            .setOnClickListener(this)

        findViewById<ImageView>(R.id.img_add_sticker_color)
            .setOnClickListener(this)

        findViewById<ImageView>(R.id.btn_minus_sticker)
            .setOnClickListener(this)

        findViewById<ImageView>(R.id.btn_plus_sticker)
            .setOnClickListener(this)

        findViewById<ImageView>(R.id.btn_plus).setOnClickListener(this)
        findViewById<ImageView>(R.id.btn_minus).setOnClickListener(this)
        findViewById<ImageView>(R.id.btn_plus_opacity).setOnClickListener(this)
        findViewById<ImageView>(R.id.btn_minus_opacity).setOnClickListener(this)

        findViewById<ImageView>(R.id.btn_minus_zoom).setOnClickListener(this)
        findViewById<ImageView>(R.id.btn_plus_zoom).setOnClickListener(this)

        findViewById<ImageView>(R.id.btn_rotation_clock)
            .setOnClickListener(this)

        findViewById<ImageView>(R.id.btn_rotation_anticlock)
            .setOnClickListener(this)

        findViewById<ImageView>(R.id.btn_rotation_sticker_left)
            .setOnClickListener(this)

        findViewById<ImageView>(R.id.btn_rotation_sticker_right)
            .setOnClickListener(this)

        findViewById<ImageView>(R.id.btn_plus_sticker_opacity)
            .setOnClickListener(this)

        findViewById<ImageView>(R.id.btn_minus_sticker_opacity)
            .setOnClickListener(this)

        // ---------------- PIXEL / CURVE ----------------
        val txtCurve = findViewById<TextView>(R.id.txt_curveValue)
        // This is set before the listener is attached, so the starting value does not trigger a
        // scale update.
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
                    // text and scale are not applied a second time.
                    seekBar.progress = 360
                    val px = convertToPixels(360f)
                    // Only user drags update the label and scale; programmatic changes to the
                    // curve bar move the thumb but apply nothing.
                    if (fromUser) {
                        txtCurve.text = px.toString()
                        setStickerTextScale(px)
                    }
                } else {
                    val px = convertToPixels(seekBar.progress.toFloat())
                    if (fromUser) {
                        txtCurve.text = px.toString()
                        setStickerTextScale(px)
                    }
                }
            }

            override fun onStartTrackingTouch(seekBar: SeekBar) = Unit
            override fun onStopTrackingTouch(seekBar: SeekBar) = Unit
        })

        // A SeekBar clamps its progress when max is lowered, so any progress set earlier above 50
        // or 100 ends up at the cap.
        binding.seekLetterSpacing.max = 50
        binding.linespacingSeekbar.max = 100

        binding.linespacingSeekbar.setOnSeekBarChangeListener(object :
            SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(
                seekBar: SeekBar,
                progress: Int,
                fromUser: Boolean
            ) {
                setStickerRotation(progress)
            }

            override fun onStartTrackingTouch(seekBar: SeekBar) = Unit

            override fun onStopTrackingTouch(seekBar: SeekBar) {
                // The sticker setup runs once, when the drag ends, rather than on every progress
                // tick.
                this@EditingActivity.runSetupStickers()
            }
        })

        binding.seekLetterSpacing.setOnSeekBarChangeListener(object :
            SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(
                seekBar: SeekBar,
                progress: Int,
                fromUser: Boolean
            ) {
                setStickerOpacity(progress)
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
                // The spacing flag is set after this check on every change, whatever the check
                // returned.
                if (isBottomEnabledFor(this@EditingActivity)) {
                    setStickerScale(progress)
                }
                setSpacingVisible(true)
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
                // The rotate flag is set after this check on every change, whatever the check
                // returned.
                if (isRightEnabledFor(this@EditingActivity)) {
                    setStickerScale(progress)
                }
                this@EditingActivity.setIgnoreRotateProgress(true)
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
                // The flip flag is recomputed on every tick from the current progress, so it can
                // change during a single drag.
                setStickerFlip(getTextScale() <= seekBar.progress)
                this@EditingActivity.setTextScaleY(
                    this@EditingActivity.binding.scaleStickerSeekbar.progress
                )
            }

            override fun onStartTrackingTouch(seekBar: SeekBar) = Unit

            // The final progress is applied again when the drag ends, so the last value always
            // wins.
            override fun onStopTrackingTouch(seekBar: SeekBar) {
                this@EditingActivity.setTextScaleY(seekBar.progress)
            }
        })

        binding.scaleSeekbar.setOnSeekBarChangeListener(object :
            SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(
                seekBar: SeekBar,
                progress: Int,
                fromUser: Boolean
            ) {
                // The comparison runs on every tick, the same way as for the vertical scale bar
                // above.
                setStickerFlip(getTextSpacing() <= seekBar.progress)
                this@EditingActivity.setTextScaleX(
                    this@EditingActivity.binding.scaleSeekbar.progress
                )
            }

            override fun onStartTrackingTouch(seekBar: SeekBar) = Unit

            // The final horizontal progress is applied again on release.
            override fun onStopTrackingTouch(seekBar: SeekBar) {
                this@EditingActivity.setTextScaleX(seekBar.progress)
            }
        })

        binding.shadowStickerOpacitySeekbar.setOnSeekBarChangeListener(object :
            SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(
                seekBar: SeekBar,
                progress: Int,
                fromUser: Boolean
            ) {
                // The check runs before setShadowEnabled(true), so it sees the state from before
                // this change.
                if (isShadowEnabled()) {
                    setStickerColor(progress)
                }
                setShadowEnabled(true)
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
                // Same order as the shadow opacity bar: the check reads the state before
                // setStrokeEnabled(true) runs.
                if (isStrokeEnabled()) {
                    setStickerColor(progress)
                }
                setStrokeEnabled(true)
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
                // The size flag is set after this check on every change, whatever the check
                // returned.
                if (isTopEnabledFor(this@EditingActivity)) {
                    setStickerBorderWidth(progress)
                }
                this@EditingActivity.setIgnoreSizeProgress(true)
            }

            override fun onStartTrackingTouch(seekBar: SeekBar) = Unit
            override fun onStopTrackingTouch(seekBar: SeekBar) = Unit
        })
        // Horizontal and not reversed, so fonts appear left to right in the order of the string
        // array.
        binding.fontList.layoutManager =
            LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)

        // The adapter shows fonts in the order of this resource array.
        val fonts = resources.getStringArray(R.array.fonts_array)
        fontAdapter = FontListAdapter(fonts,
            this,
            object : FontSelectListener {
                // Either argument may be null; both go to applyFont unchanged.
                override fun onFontSelected(fontPath: String?, font: Typeface?) {
                    applyFont(fontPath, font)
                }
            })
        binding.fontList.adapter = fontAdapter

        binding.imgCenterAlignment.setOnClickListener(this)
        binding.imgRightAlignment.setOnClickListener(this)
        binding.imgLeftAlignment.setOnClickListener(this)
        binding.btnBoldFont.setOnClickListener(this)
        binding.btnItalicFont.setOnClickListener(this)
        binding.btnUnderlineFont.setOnClickListener(this)
        binding.btnStrickFont.setOnClickListener(this)
        // This runs after every listener is wired, so the panels start hidden.
        hideBottomPanels()
    }

    /**
     * These bitmaps live in the companion object, so every instance of this activity shares them
     * and they stay referenced after the activity is destroyed.
     */
    companion object {
        private var cachedBitmap: Bitmap? = null
        private var backgroundBitmap2: Bitmap? = null
    }

}
