package com.pelnofen.logomakerapp.activity.editingactivity

import android.Manifest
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
import android.provider.Settings
import android.view.View
import android.widget.Toast
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.constraintlayout.widget.g_2
import com.karumi.dexter.Dexter
import com.karumi.dexter.MultiplePermissionsReport
import com.karumi.dexter.PermissionToken
import com.karumi.dexter.listener.PermissionRequest
import com.karumi.dexter.listener.multi.MultiplePermissionsListener
import com.pelnofen.logomakerapp.R
import com.pelnofen.logomakerapp.activity.BaseActivity
import com.pelnofen.logomakerapp.model.Text_info
import com.pelnofen.logomakerapp.view.BottomToolView
import com.xiaopo.flying.sticker.DrawableSticker
import com.xiaopo.flying.sticker.Sticker
import adapter.FontListAdapter
import app.binding.ActivityPosterDesignBinding
import effect.EffectListener
import fragment.BaseEffectFragment
import app.model.SerializableHolder
import layer.Layer
import util.StickerUtils
import x9.d_2
import x9.l_2
import java.util.concurrent.atomic.AtomicInteger

class EditingActivity : BaseActivity(), View.OnClickListener, EffectListener,
    BottomToolView.ToolSelectListener {

    private lateinit var binding: ActivityPosterDesignBinding
    private var canvasWidth = 0
    private var constraints: g_2? = null
    private var textInfoList = ArrayList<Text_info>()
    private var holders = ArrayList<SerializableHolder<Any>>()

    private var drawableName = ""
    private var textColor = Color.BLUE
    private var outlineColor = Color.BLACK
    private var backgroundColor = Color.BLACK
    private var imageName = ""
    private var isToolVisible = true
    private var isGridVisible = true
    private var layers = ArrayList<Layer>()
    private var defaultFontName = ""
    private var category = ""
    private var fontAdapter: FontListAdapter? = null
    private var angle = 90
    private var firstLoad = true
    private var ignoreSizeProgress = true
    private var ignoreRotateProgress = true
    private var fontName : String = ""
    private var bgShapeName: String = "SQUARE"
    private lateinit var pickImageLauncher: ActivityResultLauncher<Intent>
    private lateinit var activityResultLauncher: ActivityResultLauncher<Intent>

    private fun updateTextStyleButtons(theSticker: Sticker) {
        try {
            if (theSticker !is l_2) return

            val ts = theSticker.K()
            val b = binding


            // 1, 2 and 3 map to left, centre and right. Any other value leaves the three alignment
            // icons as they were.
            if (ts.alignment == 1) {
                b.imgLeftAlignment.setIconEnabled(true)
                b.imgCenterAlignment.setIconEnabled(false)
                b.imgRightAlignment.setIconEnabled(false)
            } else if (ts.alignment == 2) {
                b.imgLeftAlignment.setIconEnabled(false)
                b.imgCenterAlignment.setIconEnabled(true)
                b.imgRightAlignment.setIconEnabled(false)
            } else if (ts.alignment == 3) {
                b.imgLeftAlignment.setIconEnabled(false)
                b.imgCenterAlignment.setIconEnabled(false)
                b.imgRightAlignment.setIconEnabled(true)
            }
            b.btnUnderlineFont.setIconEnabled(ts.underline != 0)
            // Overall, the bold icon follows bold == 1 and the italic icon follows italic == 1,
            // while underline and strike count any non-zero value as on.
            if (ts.bold == 1 && ts.italic == 1) {

                b.btnBoldFont.setIconEnabled(true)
                b.btnItalicFont.setIconEnabled(true)
            } else if (ts.italic == 1) {

                b.btnBoldFont.setIconEnabled(false)
                b.btnItalicFont.setIconEnabled(true)
            } else {
                b.btnBoldFont.setIconEnabled(ts.bold == 1)
                b.btnItalicFont.setIconEnabled(false)
            }
            b.btnStrickFont.setIconEnabled(ts.strike != 0)

        } catch (e:Exception){
            e.printStackTrace()

        }
    }

    private val galleryLauncher: ActivityResultLauncher<Intent> =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { }

    private fun openAppSettings()
    {
        val    intent= Intent(
            Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
            Uri.fromParts("package", packageName, null)
        )
        galleryLauncher.launch(intent)

    }

    private fun syncControlsWithSticker() {
        // Returns early when no sticker is selected.
        val data =
            binding.mainRel.currentSticker ?: return


        // Text stickers and drawable stickers each load their own group of controls, and other
        // sticker types change nothing.
        if (data is l_2) {
            val theSticker = binding.mainRel.currentSticker as l_2? ?: return

            fontAdapter?.setSelectedFont(theSticker.K().getFONT_NAME())
            if (null != binding.mainRel.currentSticker) {
                textColor = theSticker.K().textColor
            }
            if (null != binding.mainRel.currentSticker) {
                outlineColor = theSticker.K().outlineColor
            }
            updateTextStyleButtons(theSticker)
            try {
                // The flag is cleared before the progress is written, because SeekBar calls its
                // change listener during that write.
                ignoreSizeProgress = false
                binding.shadowSeekbar.progress = theSticker.r0()
                isToolVisible = false
                binding.opacitySeekbar.progress = theSticker.n0()
            } catch (e: Exception) {
                e.printStackTrace()
            }
            // Cleared before the rotation progress is written, for the same reason as the size
            // flag.
            ignoreRotateProgress = false
            binding.rotationSeekbar.progress = theSticker.J().toInt()
            binding.seekLetterSpacing.progress = theSticker.K().letterSpacing.toInt()
            binding.linespacingSeekbar.progress = theSticker.K().lineSpacing.toInt()

        } else if (data is DrawableSticker) {
            firstLoad = false
            val sticker = binding.mainRel.currentSticker as? DrawableSticker ?: return

            binding.rotationSeekbar.progress = sticker.J().toInt()
            backgroundColor = sticker.b0()
            isGridVisible = false
            binding.shadowStickerOpacitySeekbar.progress = sticker.a0()

        }
    }

    private fun showFragment(effectFragment: BaseEffectFragment?) {
        effectFragment!!.isCreated()
        // The fragment is placed into R.id.frame_toolss, and a failure while finishing the
        // transaction is only logged.
        val beginTransaction = supportFragmentManager.beginTransaction()
        beginTransaction.p(R.id.frame_toolss, effectFragment)
        beginTransaction.t(effectFragment)
        try {
            beginTransaction.i()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    // Canvas height share between two percentages, enlarged by half.
    private fun heightPercentToPx(startPercent: Float, endPercent: Float): Float {
        var heightPx =
            binding.mainRel.height * (endPercent - startPercent) / 100
        // Worked example: a canvas 800 px high with 10 to 30 percent gives 800 * 20 / 100 = 160,
        // plus half is 240.
        heightPx += heightPx / 2
        return heightPx
    }

    private fun widthPercentToPx(startPercent: Float, endPercent: Float): Float {
        // Worked example: a canvas 1080 px wide with 10 to 30 percent gives 216 px; an end below
        // the start gives a negative width.
        return binding.mainRel.width * (endPercent - startPercent) / 100f
    }



    // Replaces the selected drawable sticker with one built from the given image file,
    // keeping the old sticker's settings.
    private fun applyBitmapSticker(
        key: String?, stickerData: d_2?, result: Void?
    ) {
        // Does nothing unless there is image data and the selected sticker is a DrawableSticker.
        if (stickerData != null) {
            if (binding.mainRel.currentSticker != null) {
                if (binding.mainRel.currentSticker is DrawableSticker) {

                    val options = BitmapFactory.Options()
                    val bitmap = BitmapFactory.decodeFile(
                        stickerData.u(),
                        options
                    )
                    val drawable = BitmapDrawable(resources, bitmap)

                    val data = (binding.mainRel.currentSticker as DrawableSticker).u()
                    val newSticker = DrawableSticker(
                        drawable,
                        data.y().toInt(), data.k().toInt()
                    )

                    newSticker.W(data.getORDER().toInt())
                    newSticker.R(data)
                    // True for every value of D() except 0 and 2.
                    newSticker.y = data.D() != 2 && data.D() != 0

                    if (data.r() == 0) {
                        // mutate() keeps the colour filter off any other drawable that shares this
                        // bitmap's state. A value of 0 means no tint, so any earlier filter is
                        // removed.
                        newSticker.drawable.mutate().clearColorFilter()
                    } else if (Build.VERSION.SDK_INT >= 29) {
                        newSticker.drawable.mutate().setColorFilter(
                            BlendModeColorFilter(
                                data.r(),
                                BlendMode.SRC_IN
                            )
                        )
                    } else {
                        newSticker.drawable.mutate().setColorFilter(
                            data.r(),
                            PorterDuff.Mode.SRC_IN
                        )
                    }
                    newSticker.d0(data.t())
                    newSticker.Q(data.t())

                    // The centre comes from the old sticker's data, so the new sticker takes its
                    // place on the canvas.
                    val centerX = data.m()
                    val centerY = data.n()
                    binding.mainRel.L(binding.mainRel.currentSticker)
                    binding.mainRel.b(newSticker,
                        data.getORDER().toInt(),
                        binding.mainRel.width.toFloat(),
                        binding.mainRel.height.toFloat(),
                        centerX,
                        centerY,
                        StickerUtils.getStickerScale(),
                        data.q(),
                        false
                    )
                    binding.mainRel.invalidate()
                }
            }
        }
    }

    override fun setDrawableResource(drawableResName: String?) {
        // A null name is ignored. getIdentifier returns 0 when no drawable has that name.
        if (drawableResName != null) {
            this.defaultFontName = drawableResName
            this.drawableName = drawableResName
            applyBackgroundEffect(
                this.resources.getIdentifier(
                    this.defaultFontName,
                    "drawable",
                    this.packageName
                )
            )
        }
    }

    private fun requestGalleryPermission()
    {

        // Android 13 (API 33) replaced the storage permissions with READ_MEDIA_IMAGES, so the list
        // depends on the SDK level.
        val msg = if (Build.VERSION.SDK_INT <= 32) {
            arrayListOf(
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.CAMERA
            )
        } else {
            arrayListOf(
                Manifest.permission.READ_MEDIA_IMAGES,
                Manifest.permission.CAMERA
            )
        }
        Dexter.withContext(this)
            .withPermissions(msg)
            .withListener(object : MultiplePermissionsListener {
                override fun onPermissionRationaleShouldBeShown(
                    permissions: MutableList<PermissionRequest>,
                    token: PermissionToken
                ) {
                    // Continues the request without showing any rationale to the user.
                    token.continuePermissionRequest()
                }

                override fun onPermissionsChecked(report: MultiplePermissionsReport) {

                    if (report.areAllPermissionsGranted()) {
                        val intent = Intent()
                        intent.type = "image/*"
                        intent.action = Intent.ACTION_GET_CONTENT
                        // The picked image comes back through onActivityResult with request code
                        // 9072. Nothing starts unless every listed permission, including CAMERA,
                        // is granted.
                        startActivityForResult(
                            Intent.createChooser(
                                intent,
                                getString(R.string.select_picture)
                            ), 9072
                        )
                    }

                    // A denial that is not permanent takes neither branch, so nothing happens.
                    if (report.isAnyPermissionPermanentlyDenied) {
                        resetTools(this@EditingActivity)
                    }
                }
            })
            .withErrorListener { error ->
                Toast.makeText(
                    applicationContext,
                    "Error occurred! ",
                    Toast.LENGTH_SHORT
                ).show()
            }
            .onSameThread()
            .check()
    }
    private fun requestStoragePermission()
    {

        val msg = if (Build.VERSION.SDK_INT <= 32) {
            arrayListOf(
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.CAMERA
            )
        } else {
            arrayListOf(
                Manifest.permission.READ_MEDIA_IMAGES,
                Manifest.permission.CAMERA
            )
        }
        Dexter.withContext(this)
            .withPermissions(msg)
            .withListener(object : MultiplePermissionsListener {
                override fun onPermissionRationaleShouldBeShown(
                    permissions: MutableList<PermissionRequest>,
                    token: PermissionToken
                ) {
                    token.continuePermissionRequest()
                }

                override fun onPermissionsChecked(report: MultiplePermissionsReport) {

                    // The template is prepared only when every listed permission is granted.
                    if (report.areAllPermissionsGranted()) {

                        prepareTemplate(this@EditingActivity)
                    }

                    if (report.isAnyPermissionPermanentlyDenied) {
                        resetTools(this@EditingActivity)
                    }
                }
            })
            .withErrorListener { error ->
                Toast.makeText(
                    applicationContext,
                    "Error occurred! ",
                    Toast.LENGTH_SHORT
                ).show()
            }
            .onSameThread()
            .check()
    }

    fun getStickerIndex(): Int {
        return canvasWidth
    }

    fun getTextInfoList(): ArrayList<Text_info> {
        return textInfoList
    }

    companion object {

        /**
         * As companion members, these are shared by every instance and outlive any single
         * activity.
         */
        private var cachedBitmap: Bitmap? = null
        private val idCounter = AtomicInteger(0)
    }
}
