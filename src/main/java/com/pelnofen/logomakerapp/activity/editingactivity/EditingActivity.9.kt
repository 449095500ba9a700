package com.pelnofen.logomakerapp.activity.editingactivity

import android.app.AlertDialog
import android.app.Dialog
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Environment
import android.provider.MediaStore
import android.text.TextPaint
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultLauncher
import androidx.core.content.FileProvider
import app.attrs.ToolType
import app.binding.ActivityPosterDesignBinding
import app.listener.EffectListener
import app.model.PosterCo
import app.model.SerializableHolder
import com.bumptech.glide.Glide
import com.pelnofen.logomakerapp.R
import com.pelnofen.logomakerapp.activity.BaseActivity
import com.pelnofen.logomakerapp.model.TemplateInfoUR
import com.pelnofen.logomakerapp.view.BottomToolView
import com.xiaopo.flying.sticker.TextSticker
import overlay.ShapeFragment
import x9.k_2
import y2.i_2
import z2.c_2
import a3.d_2
import java.io.File
import java.io.IOException
import java.text.SimpleDateFormat
import java.util.Date

class EditingActivity : BaseActivity(), View.OnClickListener, EffectListener,
    BottomToolView.ToolSelectListener {
    private var isDialogShowing = false
    private lateinit var pickImageLauncher: ActivityResultLauncher<Intent>
    private var imageUri2: Uri? = null
    private lateinit var activityResultLauncher: ActivityResultLauncher<Intent>
    private var currentPath: String? = null
    private lateinit var binding: ActivityPosterDesignBinding

    private var bitmapHeight = 0f
    private var bitmapWidth = 0f
    private var textScaleX: Float = 0.0f
    private var textScale: Float = 0.0f

    private var currentIndex = 0

    private var textBuffer: String = ""

    private var itemList: ArrayList<PosterCo>? = null

    private var layerListFragment: ShapeFragment? = null

    private var isCurved = false

    private var templateList = ArrayList<TemplateInfoUR>()
    private var templateInfoList = ArrayList<TemplateInfoUR>()

    private var encodedBackground: String = ""
    private var bgColor: String = ""

    private var historyItems: ArrayList<SerializableHolder<Any>> = arrayListOf()
    private var pendingItems: ArrayList<SerializableHolder<Any>> = arrayListOf()

    private var bgOpacityText: String = "0"
    private var fontName: String = ""
    private var angle: Int = 90
    private var defaultFontName: String = ""
    private var alpha: Int = 255
    private var bgOpacity: Int = 255
    private var bgShapeName: String = "SQUARE"
    private var backgroundBitmap: Bitmap? = null

    private fun addLayerListFragment() {
        layerListFragment = ShapeFragment()
        val transaction = j0().p()
        transaction.q(R.id.layerListView, layerListFragment!!, "fragment").h()
    }

    @Throws(IOException::class)
    private fun createImageFile(): File {
        val timeStamp = SimpleDateFormat("yyyyMMdd_HHmmss").format(Date())
        val storageDir: File? =
            getExternalFilesDir(Environment.DIRECTORY_PICTURES)
        // createTempFile inserts random characters between prefix and suffix, so names stay unique
        // within the same second. A null storageDir falls back to the default temporary directory.
        val image = File.createTempFile(
            "JPEG_" + timeStamp + "_",  /* prefix */
            ".jpg",  /* suffix */
            storageDir /* directory */
        )
        // Kept so the captured photo can be located after the camera returns.
        currentPath = image.getAbsolutePath()
        return image
    }

    private fun showImagePickerDialog() {
        isDialogShowing = true
        val dialog = Dialog(this, R.style.ThemeWithCorners)
        dialog.setCancelable(true)
        dialog.setContentView(R.layout.image_pic_dialog)
        val txtTitle = dialog.findViewById<TextView>(R.id.txtTitle)
        val permission_des = dialog.findViewById<TextView>(R.id.permission_des)
        val iv_gallery = dialog.findViewById<ImageView>(R.id.iv_gallery)
        val iv_camera = dialog.findViewById<ImageView>(R.id.iv_camera)
        permission_des.typeface = regularTypeface()
        txtTitle.typeface = boldTypeface()
        iv_gallery.setOnClickListener { view: View? ->
            requestGalleryPermission()
            // Dismissed after the permission request is made, so the dialog never stays open
            // behind it.
            dialog.dismiss()
        }
        iv_camera.setOnClickListener { view: View? ->
            requestStoragePermission()
            dialog.dismiss()
        }
        dialog.show()
    }

    private fun dispatchTakePictureIntent() {
        val takePictureIntent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
        // With no camera app to handle the intent, nothing is launched.
        if (takePictureIntent.resolveActivity(getPackageManager()) != null) {
            var photoFile: File? = null
            try {
                photoFile = createImageFile()
            } catch (ignored: IOException) {
            }
            // A failed file creation is swallowed above, leaving photoFile null and skipping the
            // capture.
            if (photoFile != null) {
                imageUri2 = FileProvider.getUriForFile(
                    this,
                    getApplicationContext().getPackageName() + ".provider",
                    photoFile
                )
                // "output" is the key the camera app reads as the destination URI.
                takePictureIntent.putExtra("output", imageUri2)
                // The result returns through onActivityResult with request code 9062.
                startActivityForResult(takePictureIntent, 9062)
            }
        }
    }

    private fun undo() {
        // Applies the newest entry of templateInfoList, then moves it onto templateList. Nothing
        // is applied when the list is empty, but the icons are still refreshed.
        if (templateInfoList.size > 0) {
            applyTemplate(
                templateInfoList[templateInfoList.size - 1]
            )
            templateList.add(templateInfoList[templateInfoList.size - 1])
            // remove(element) drops the first equal entry, not necessarily the last.
            templateInfoList.remove(templateInfoList[templateInfoList.size - 1])
        }
        updateUndoRedoIcons()
    }

    private fun loadBackgroundImage(name: String, type: String, extra: String) {

        // Loads only when encodedBackground names an existing file; otherwise no sticker is added.
        if (File(encodedBackground).exists()) {
            Glide.v(applicationContext).d().b(i_2().k0(true))
                .H0(encodedBackground)
                .b(
                        i_2().Y(
                            (if (bitmapWidth > bitmapHeight) bitmapWidth else bitmapHeight).toInt()
                        )
                )
                .y0(object : c_2<Bitmap?>() {
                    override fun j(drawable: Drawable?) {
                    }

                    override fun a(
                        resource: Bitmap,
                        transition: d_2<in Bitmap>?
                    ) {
                        addStickerBitmap(
                            this@EditingActivity,
                            name,
                            type,
                            resource,
                            extra
                        )
                    }
                })
        }
    }

    private fun applyBackground(name: String, path: String, state: String) {
        // A non-empty colour takes precedence and path is not loaded at all.
        if (bgColor.length != 0 && bgColor != "") {
            binding.mainRel.setBackgroundStyle(com.xiaopo.flying.sticker.a_2.a_3.COLOR)
            // Color.parseColor throws IllegalArgumentException for an unrecognised colour string.
            binding.mainRel.setBgColor(Color.parseColor(bgColor))
            binding.mainRel.setBgOpacity(bgOpacity)
            // valueOf throws IllegalArgumentException unless bgShapeName exactly matches a
            // constant name.
            binding.mainRel.setBgShape(com.xiaopo.flying.sticker.a_2.c_2.valueOf(bgShapeName))
            // Only the "created" state also triggers the blur tool.
            if (state == "created") {
                onToolImageClicked(this, binding.backgroundBlur)
            }
        } else {
            Glide.v(applicationContext).d().b(i_2().k0(true))
                .H0(path)
                .b(i_2().Y(Int.MIN_VALUE))
                .y0(object : c_2<Bitmap?>() {
                    override fun j(drawable: Drawable?) {
                    }

                    override fun a(
                        resource: Bitmap,
                        transition: d_2<in Bitmap>?
                    ) {
                        addStickerBitmap(
                            this@EditingActivity,
                            name,
                            "Background",
                            resource,
                            state
                        )
                    }
                })
        }
    }

    private fun showPermissionDialog() {
        val builder1 = AlertDialog.Builder(this)
        builder1.setTitle("Need Permissions")
        builder1.setMessage("This app needs permission to use this feature. You can grant them in app settings.")
        builder1.setPositiveButton(
            "GOTO SETTINGS"
        ) { dialog, id ->
            dialog.cancel()
            openAppSettings()
        }
        builder1.setNegativeButton(
            "Cancel"
        ) { dialog, id -> dialog.cancel() }
        builder1.show()
    }

    private fun releaseMemory() {
        // Each bitmap is recycled before its reference is dropped, and must not be drawn
        // afterwards.
        if (backgroundBitmap != null) {
            backgroundBitmap!!.recycle()
            backgroundBitmap = null
        }
        if (backgroundBitmap2 != null) {
            backgroundBitmap2!!.recycle()
            backgroundBitmap2 = null
        }
        if (cachedBitmap != null) {
            cachedBitmap!!.recycle()
            cachedBitmap = null
        }
        try {
            // runGcWithDelay runs on its own thread, concurrently with the rest of this method.
            val t = Thread(Runnable { this.runGcWithDelay(this) })
            t.start() // run the thread
            Glide.d(this).c()
        } catch (e: OutOfMemoryError) {
            e.printStackTrace()
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }
        clearCaches(this)
        Runtime.getRuntime().runFinalization()
        System.runFinalization()
        Runtime.getRuntime().gc()
        System.gc()
    }

    private fun runGcWithDelay(activity: EditingActivity) {
        try {
            val glide = Glide.d(activity)
            glide.b()
            Thread.sleep(100)
        } catch (e: InterruptedException) {
            e.printStackTrace()
        }
    }

    // Nudges the selected text sticker by one unit: 0 and 1 along x, 2 and others along y.
    private fun moveTextSticker(i: Int) {
        if (binding.mainRel.getCurrentSticker() is TextSticker) {
            val textSticker = binding.mainRel.getCurrentSticker() as TextSticker
            val sticker: TextSticker
            val x2: Float
            val y2: Float
            val f: Float
            when (i) {
                0 -> {
                    f = textSticker.p0() + 1.0f
                    sticker =
                        binding.mainRel.getCurrentSticker() as TextSticker
                    y2 = textSticker.q0()
                    x2 = f
                }

                1 -> {
                    f = textSticker.p0() - 1.0f
                    sticker =
                        binding.mainRel.getCurrentSticker() as TextSticker
                    y2 = textSticker.q0()
                    x2 = f
                }

                2 -> {
                    f = textSticker.q0() + 1.0f
                    sticker =
                        binding.mainRel.getCurrentSticker() as TextSticker
                    x2 = textSticker.p0()
                    y2 = f
                }

                else -> {
                    f = textSticker.q0() - 1.0f
                    sticker =
                        binding.mainRel.getCurrentSticker() as TextSticker
                    x2 = textSticker.p0()
                    y2 = f
                }
            }
            sticker.S0(x2, y2)
            binding.mainRel.invalidate()
        }
    }

    private fun captureView(view: View): Bitmap {
        // Throws IllegalArgumentException if the view has zero width or height, such as before
        // layout. ARGB_8888 uses 4 bytes per pixel, so 1080 x 1920 takes about 8.3 MB.
        val g_12 = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
        val c_2 = Canvas(g_12)
        view.draw(c_2)
        return g_12
    }

    private fun setTextAlignment(i: Int) {
        if (binding.mainRel.getCurrentSticker() is TextSticker) {
            val textSticker = binding.mainRel.getCurrentSticker() as TextSticker?
            if (textSticker != null) {
                // Only 0 selects the first state; every other value selects the second.
                if (i == 0) {
                    textSticker.K().g0(0)
                    textSticker.X0(false)
                } else {
                    textSticker.K().g0(1)
                    textSticker.X0(true)
                }
                binding.mainRel.invalidate()
            }
        }
    }

    private fun refreshTextSticker(textSticker: TextSticker?) {
        val textSticker2 = binding.mainRel.getCurrentSticker() as TextSticker?
        if (textSticker2 != null) {
            this.showEditTextDialog(textSticker2)
        }
    }

    private fun setTextOutline(i: Int) {
        if (binding.mainRel.getCurrentSticker() is TextSticker) {
            val textSticker = binding.mainRel.getCurrentSticker() as TextSticker?
            if (textSticker != null) {
                // Only 0 selects the first state; every other value selects the second.
                if (i == 0) {
                    textSticker.K().n0(0)
                    textSticker.d1(false)
                } else {
                    textSticker.K().n0(1)
                    textSticker.d1(true)
                }
                binding.mainRel.invalidate()
            }
        }
    }

    private fun onStickerResult(editingActivity: EditingActivity, activityResult: ActivityResult) {
        val resultCode: Int = activityResult.b()
        if (resultCode == RESULT_OK) {
            val intent: Intent?  = activityResult.a()
            if (intent != null) {
                // The sticker path comes from the "sticker" extra; the name passed is empty.
                editingActivity.addStickerFromFile("", intent.getStringExtra("sticker"), null)
            }
            if (editingActivity.binding.designToolView.currentTool !== ToolType.NONE) {
                editingActivity.clearSelection()
            }
        }
        // A selection is cleared whenever a tool other than NONE is active, whatever the result
        // code.
        if (editingActivity.binding.designToolView.currentTool !== ToolType.NONE) {
            editingActivity.clearSelection()
        }
    }

    // Text size (in sp) at which the text, drawn with the element's font, fills the given width.
    private fun measureFontSize(
        textPaint: TextPaint,
        dpWidth: Float,
        text: String,
        element: k_2
    ): Float {
        val fontName: String = element.getFONT_NAME()

        textPaint.setTypeface(loadTypeface(fontName))
        // Only codes 1, 2 and 3 set an alignment; any other value leaves the paint's current
        // alignment in place.
        when (element.h()) {
            1 -> textPaint.setTextAlign(Paint.Align.LEFT)
            2 -> textPaint.setTextAlign(Paint.Align.CENTER)
            3 -> textPaint.setTextAlign(Paint.Align.RIGHT)
        }
        // Gives the sp size whose text spans dpWidth, since measured width scales linearly with
        // text size. Example: a 40 px paint measuring the joined text at 200 px, with dpWidth 500,
        // gives 500 / 200 * 40 = 100 px; at a scaledDensity of 2 that is 50 sp. If the joined text
        // measures zero, float division yields Infinity.
        return dpWidth / textPaint.measureText(joinLines(text)) * textPaint.getTextSize() / resources.displayMetrics.scaledDensity
    }

    private fun redo() {
        // Redo needs at least two entries because it applies the one below the top. With [A, B, C]
        // it applies B and moves C to templateInfoList.
        if (templateList.size > 1) {
            applyTemplate(
                templateList[templateList.size - 2]
            )
            templateInfoList.add(templateList[templateList.size - 1])
            // remove(element) drops the first equal entry, so this is the last one only when no
            // earlier entry equals it.
            templateList.remove(templateList[templateList.size - 1])
        }
        updateUndoRedoIcons()
    }

    companion object {
        /**
         * Companion fields are shared by every EditingActivity instance and outlive any single one
         * of them.
         */
        private var backgroundBitmap2: Bitmap? = null
        private var cachedBitmap: Bitmap? = null
    }
}
