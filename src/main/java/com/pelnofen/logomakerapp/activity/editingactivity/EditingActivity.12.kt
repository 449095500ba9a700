package com.pelnofen.logomakerapp.activity.editingactivity

import android.app.Dialog
import android.content.Intent
import android.net.Uri
import android.os.Handler
import android.view.View
import android.view.animation.AccelerateInterpolator
import android.widget.Button
import android.widget.FrameLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.activity.result.ActivityResultLauncher
import androidx.constraintlayout.widget.g_2
import com.pelnofen.logomakerapp.R
import com.pelnofen.logomakerapp.activity.BaseActivity
import com.pelnofen.logomakerapp.view.BottomToolView
import app.adapter.LayerAdapter
import app.ads.AdsState
import app.attrs.ToolType
import app.binding.ActivityPosterDesignBinding
import app.listener.EffectListener
import app.model.PosterCo
import app.model.SerializableHolder
import app.sticker.DrawableSticker

class EditingActivity : BaseActivity(), View.OnClickListener, EffectListener,
    BottomToolView.ToolSelectListener {
    private lateinit var binding: ActivityPosterDesignBinding
    private var fontManager: LayerAdapter? = null
    private lateinit var itemList: ArrayList<PosterCo>
    private var imageFilePath = ""
    private var imageUri2: Uri? = null
    private var constraintSet: g_2? = null
    private var fontName = ""
    private var historyItems: ArrayList<SerializableHolder<Any?>?> =
        ArrayList<SerializableHolder<Any?>?>()
    private var pickImageLauncher: ActivityResultLauncher<Intent>? = null

    // Picked images are passed on to the mask screen; its result (9093) is applied to the selected sticker.
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Results arriving after finish() has begun are ignored, so nothing touches a sticker that
        // is being torn down.
        if (isFinishing) {
            return
        }
        if (resultCode == RESULT_OK && requestCode == 9072) {
            // Throws if an OK result for 9072 carries no Intent.
            val selectedImageUri: Uri? = data!!.data
            if (binding.mainRel.currentSticker != null && selectedImageUri != null) {
                if (binding.mainRel.currentSticker is DrawableSticker) {
                    val intent: Intent = Intent(this, MaskImageAc::class.java)
                    intent.setData(selectedImageUri)
                    intent.putExtra(
                        "str_image",
                        (binding.mainRel.currentSticker as DrawableSticker).textData.getText()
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
                // This branch reads the image from imageUri2, set before the launch, and never
                // from data, so data may be null here.
                if (binding.mainRel.currentSticker != null && imageUri2 != null) {
                    if (binding.mainRel.currentSticker is DrawableSticker) {
                        val intent: Intent = Intent(this, MaskImageAc::class.java)
                        intent.setData(imageUri2)
                        intent.putExtra(
                            "str_image",
                            (binding.mainRel.currentSticker as DrawableSticker).textData.getText()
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
            val string_image: String? = data!!.getStringExtra("str")

            // A missing "str" extra gives null, which is not equal to "", so it still reaches
            // setText.
            if (string_image != "") {
                if (binding.mainRel.currentSticker != null) {
                    if (binding.mainRel.currentSticker is DrawableSticker) {
                        (binding.mainRel.currentSticker as DrawableSticker).textEditor
                            .setText(string_image)
                        applyBitmapSticker(
                            "",
                            (binding.mainRel.currentSticker as DrawableSticker).textData, null
                        )
                    }
                }
            }
            if (binding.designToolView.currentTool != ToolType.NONE) {
                clearSelection()
            }
            // Returning here keeps the 9093 result from being passed to super.
            return
        }
        // Non-OK results and all other request codes go to the base class.
        super.onActivityResult(requestCode, resultCode, data)
    }

    override fun onBackPressed() {
        // Back is handled in this order: fragment back stack, then tool selection, then the
        // overlay frame, and only then the leave dialog.
        if (supportFragmentManager.backStackEntryCount > 0) {
            supportFragmentManager.popBackStack()
            return
        }
        if (binding.designToolView.currentTool != ToolType.NONE) {
            clearSelection()
            return
        }
        // Throws if mainFrame was never assigned; being in the companion, it is shared by every
        // instance of this screen.
        val mainFrame = mainFrame!!
        if (mainFrame.getVisibility() == View.VISIBLE) {
            mainFrame.setVisibility(View.VISIBLE)
            // Shifting left by its right edge moves the frame fully off screen.
            mainFrame.animate()
                .translationX((-mainFrame.getRight()).toFloat())
                .setDuration(200)
                .setInterpolator(AccelerateInterpolator())
                .start()
            // The 200 ms delay matches the animation duration, so the frame is hidden only after
            // the slide has finished.
            Handler(mainLooper).postDelayed(
                Runnable { hideOverlayFrame() },
                200
            )
            return
        }
        val dialog: Dialog = Dialog(this, R.style.ThemeWithCorners)

        // Back or an outside tap dismisses the dialog and stays on this screen.
        dialog.setCancelable(true)
        dialog.setContentView(R.layout.leave_popup)

        val btn_yes: Button = dialog.findViewById(R.id.btn_yes)
        val btn_no: Button = dialog.findViewById(R.id.btn_no)
        val rv_lay: RelativeLayout = dialog.findViewById(R.id.rv_lay)
        val tv_loading: TextView = dialog.findViewById(R.id.tv_loading)
        tv_loading.setTypeface(fontTypeface())

        if (AdsState.isAdsDisabled()) {
            fontManager!!.putBoolean(ADS_DISABLE_KEY, false)
        }
        rv_lay.setVisibility(View.GONE)

        val txterorr: TextView = dialog.findViewById(R.id.txterorr)
        txterorr.setTypeface(fontTypeface())
        val txt_free: TextView = dialog.findViewById(R.id.txt_free)
        txt_free.setTypeface(fontTypeface())
        btn_yes.setTypeface(fontTypeface())
        btn_no.setTypeface(fontTypeface())
        btn_yes.setOnClickListener(
            View.OnClickListener { v: View? ->
                dialog.dismiss()
                // Closes this activity and every activity below it in the task, not just this
                // screen.
                finishAffinity()
            })

        btn_no.setOnClickListener(
            View.OnClickListener { v: View? -> dialog.dismiss() })
        dialog.show()
    }

    companion object {
        private var mainFrame: FrameLayout? = null
        private const val ADS_DISABLE_KEY = "isAdsDisabled"
    }
}
