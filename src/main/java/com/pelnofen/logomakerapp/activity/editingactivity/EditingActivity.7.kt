package com.pelnofen.logomakerapp.activity.editingactivity

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.text.Layout
import android.view.View
import androidx.activity.result.ActivityResultLauncher
import androidx.lifecycle.lifecycleScope
import com.daimajia.androidanimations.library.Techniques
import com.daimajia.androidanimations.library.YoYo
import com.pelnofen.logomakerapp.activity.BaseActivity
import com.pelnofen.logomakerapp.model.TemplateInfoUR
import com.pelnofen.logomakerapp.view.BottomToolView
import com.xiaopo.flying.sticker.ElementInfo
import com.xiaopo.flying.sticker.TextInfo
import com.xiaopo.flying.sticker.TextSticker
import data.TaskRunner
import database.DbHelper
import app.binding.ActivityPosterDesignBinding
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import listener.EffectListener
import util.FileStorage
import util.ImageUtils
import util.LoadingDialog

class EditingActivity: BaseActivity(), View.OnClickListener, EffectListener, BottomToolView.ToolSelectListener {

    private lateinit var binding: ActivityPosterDesignBinding
    private var templateInfoList = ArrayList<TemplateInfoUR>()
    private var elementInfoList = ArrayList<ElementInfo>()
    private var stickerList = ArrayList<TextInfo>()
    private val dialogHelper = LoadingDialog()

    private var fontName = ""
    private var category = ""
    /**
     * Alpha on the 0–255 scale; 127 is about half opacity.
     */
    private var backgroundEffectAlpha = 127
    private var firstLoad = true
    private var pickImageLauncher: ActivityResultLauncher<Intent>? = null
    private var activityResultLauncher: ActivityResultLauncher<Intent>? = null

    private fun applyTemplate(info: TemplateInfoUR) {
        val stickerInfos = info.textInfoArrayList
        // A null list from the template keeps the previous list rather than clearing it.
        if (stickerInfos != null) {
            stickerList = stickerInfos
        }
        val elementInfos = info.elementInfoArrayList
        if (elementInfos != null) {
            elementInfoList = elementInfos
        }
        loadStickers()
    }

    private fun applyTextAlignment(alignType: Int) {
        if (binding.mainRel.currentSticker is TextSticker) {
            val currentSticker =
                binding.mainRel.currentSticker as TextSticker
            // Only 1, 2 and 3 change the alignment. Any other value still runs the three calls
            // below with the alignment unchanged.
            when (alignType) {
                1 -> {
                    currentSticker.K().N(1)
                    currentSticker.Z0(Layout.Alignment.ALIGN_NORMAL)
                }

                2 -> {
                    currentSticker.K().N(2)
                    currentSticker.Z0(Layout.Alignment.ALIGN_CENTER)
                }

                3 -> {
                    currentSticker.K().N(3)
                    currentSticker.Z0(Layout.Alignment.ALIGN_OPPOSITE)
                }
            }
            currentSticker.F0()
            binding.mainRel.O(currentSticker)
            binding.mainRel.invalidate()
        }
    }

    private fun loadTemplateStickers(jsonId: Int) {
        TaskRunner.execute(
            coroutineScope = lifecycleScope,
            onPreExecute = {},
            backgroundTask = {
                var stickerList = ArrayList<TextInfo>()
                var componentsList = ArrayList<ElementInfo>()
                val db = DbHelper.getInstance(applicationContext)
                if (getSourceType() == 0) {
                    // Set here and cleared only at the end of postExecute, so it stays true while
                    // the template is being loaded.
                    isTemplateLoading = true
                    stickerList = db.getTextInfoLists(jsonId)
                    componentsList = db.getComponentInfoLists(jsonId, "STICKER")

                } else {
                    val dir = FileStorage.getDirectory(this)
                    val obj = getPosterCo()

                    obj?.let {
                        obj.stickerInfo.forEach { sticker ->
                            val width = toScaledFloat(sticker.st_width.toFloat()).toInt()
                            val height = toScaledFloatAlt(sticker.st_height.toFloat()).toInt()
                            val field2: String = sticker.st_field2
                            // Only an empty string maps to 0f. Any other non-numeric rotation
                            // throws NumberFormatException, as do the unguarded toInt/toFloat
                            // calls on the other fields.
                            val rotation = if (sticker.st_rotation != "")
                                sticker.st_rotation.toFloat()
                            else
                                0f
                            componentsList.add(
                                ElementInfo(
                                    getLayerId(),
                                    toScaledFloat(sticker.st_x_pos.toFloat()),
                                    toScaledFloatAlt(sticker.st_y_pos.toFloat()),
                                    width,
                                    height,
                                    rotation,
                                    0f,
                                    "",
                                    "STICKER",
                                    sticker.st_order.toInt(),
                                    0,
                                    255,
                                    0,
                                    0,
                                    0,
                                    0,
                                    dir.path + "/" + sticker.st_image.replace("upload/sticker/", ""),
                                    "colored",
                                    0,
                                    0,
                                    field2,
                                    "",
                                    "",
                                    null,
                                    null,
                                    0
                                )
                            )
                        }

                        // Index i of obj.textInfo is also used to read getTextInfoList(). That
                        // list must be non-null and at least as long as obj.textInfo; otherwise
                        // the `!!` or the index lookup throws.
                        obj.textInfo.forEachIndexed { i, stickerInfo ->
                            stickerList.add(
                                TextInfo(
                                    getLayerId(),
                                    stickerInfo.txt_order.toInt(),
                                    stickerInfo.text,
                                    if (stickerInfo.text_size == "")
                                        0f
                                    else
                                        stickerInfo.text_size.toFloat(),
                                    stickerInfo.fontstyle.toInt(),
                                    stickerInfo.bold.toInt(),
                                    stickerInfo.italic.toInt(),
                                    stickerInfo.strick.toInt(),
                                    stickerInfo.underline.toInt(),
                                    stickerInfo.lockUnlock.toInt(),
                                    255,
                                    toScaledFloat(
                                        stickerInfo.txt_x_pos.toFloat()
                                    ),
                                    toScaledFloatAlt(
                                        stickerInfo.txt_y_pos.toFloat()
                                    ),
                                    scaleValue(0f, stickerInfo.txt_width.toFloat()),
                                    scaleFromActivity(
                                        0f,
                                        stickerInfo.txt_height.toFloat()
                                    ),
                                    getTextInfoList()!![i].txt_rotation.toFloat(),
                                    getTextInfoList()!![i].font_family,
                                    Color.parseColor("#" + getTextInfoList()!![i].txt_color),
                                    Color.parseColor(
                                        if (getTextInfoList()!![i].shadow_color == "") "#000000"
                                        else "#" + getTextInfoList()!![i].shadow_color
                                    ),
                                    (if (getTextInfoList()!![i].shadow_progress == "") 0
                                    else getTextInfoList()!![i].shadow_progress.toInt()),
                                    if (getTextInfoList()!![i].vertical_spacing == "") 1f
                                    else getTextInfoList()!![i].vertical_spacing.toFloat(),
                                    if (getTextInfoList()!![i].letter_spacing == "") 0f
                                    else getTextInfoList()!![i].letter_spacing.toFloat(),
                                    getTextInfoList()!![i].alignment.toInt()
                                )
                            )

                        }

                    }

                }

                val sortedStickerList = HashMap<Int, Any>()
                stickerList.forEach { sticker ->
                    sortedStickerList[sticker.o()] = sticker
                }

                componentsList.forEach { data ->
                    sortedStickerList[data.getORDER().toInt()] = data
                }
                sortedStickerList
            },

            postExecute = { files ->
                val list = ArrayList<Int>(files.keys)
                list.sort()

                if (getBackgroundName() != "") {
                    // The background effect is applied only when a background name is set. Its
                    // resource id is looked up by name among the drawables.
                    applyBackgroundEffect(resources.getIdentifier(getBackgroundName(), "drawable", packageName))
                    binding.mainRel.setBackgroudEffectAlpha(backgroundEffectAlpha)
                }
                list.forEachIndexed { index, i ->
                    val obj = files[i]
                    if (obj is ElementInfo) {
                        val data = obj as ElementInfo
                        val imageURI: String = data.u()!!
                        // Acts as a continue: an element with a blank image is neither added nor
                        // counted by setShapeCornerRadius. The `!!` throws if the URI is null.
                        if (imageURI.isBlank()) return@forEachIndexed
                        notifyStickerChanged(data)
                    } else if (obj is TextInfo) {
                        val stickerInfo = obj as TextInfo
                        applyTextInfo(stickerInfo)
                    } else {
                        // Entries that are neither ElementInfo nor TextInfo are skipped the same
                        // way.
                        return@forEachIndexed
                    }
                    setShapeCornerRadius(getStickerIndex() + 1)
                }
                if (files.size == getStickerIndex()) {
                    // A single shake plays only when the number of loaded entries equals
                    // getStickerIndex().
                    YoYo.with(Techniques.Shake)
                        .duration(700)
                        .repeat(1)
                        .playOn(binding.mainRel)
                }
                runSetupStickers()
                val dialog = dialogHelper.getDialog()
                dialog?.let {
                    // Dismisses only if the dialog is showing, so this is harmless when no dialog
                    // was opened.
                    if (dialog.isShowing) {
                        dialog.dismiss()
                    }
                }
                setStickersLoaded(true)
                isTemplateLoading = false
            })
    }

    private fun applyBackgroundEffect(resID: Int) {
        try {
            binding.mainRel.setEffect(true)
            binding.mainRel.setBackgroundEffect(BitmapFactory.decodeResource(resources, resID))
            binding.mainRel.setBackgroudEffectAlpha(backgroundEffectAlpha)
            binding.mainRel.invalidate()
        } catch (e: OutOfMemoryError) {
            e.printStackTrace()

// Get the dimensions of the bitmap
            val bmOptions = BitmapFactory.Options()
            bmOptions.inJustDecodeBounds = true

            BitmapFactory.decodeResource(resources, resID, bmOptions)

            val options = BitmapFactory.Options()
            val photoW = bmOptions.outWidth
            val photoH = bmOptions.outHeight

// Determine how much to scale down the image
            val w = if (binding.mainRel.width < binding.mainRel.height)
                binding.mainRel.width
            else
                binding.mainRel.height

            // The sample size is derived from the recorded width and height and the smaller view
            // side.
            options.inSampleSize = ImageUtils.calculateInSampleSize(photoW, photoH, w)

            bmOptions.inJustDecodeBounds = false

            binding.mainRel.setEffect(true)
            binding.mainRel.setBackgroundEffect(
                BitmapFactory.decodeResource(
                    resources,
                    resID,
                    options
                )
            )
            binding.mainRel.setBackgroudEffectAlpha(backgroundEffectAlpha)
            binding.mainRel.invalidate()

        }
    }

    private fun processStickerList(list: ArrayList<Int>, files: HashMap<Int, Any>) {
        val batchResults = ArrayList<Any>()

        // The items are processed on the IO dispatcher, tied to the activity's lifecycle scope.
        // Each call gets a fresh batchResults list.
        lifecycleScope.launch(Dispatchers.IO) {
            processStickerItems(list, files, this@EditingActivity, batchResults)
        }
    }

    /**
     * Builds the same order-keyed map as loadTemplateStickers from the current stickerList and
     * elementInfoList. A shared order number keeps the element, not the text.
     */
    private fun loadStickers() {
        TaskRunner.execute(
            coroutineScope = lifecycleScope,
            onPreExecute = {},
            backgroundTask = {
                val sortedStickerList = HashMap<Int, Any>()
                stickerList.forEach { sticker ->
                    sortedStickerList[sticker.o()] = sticker
                }
                elementInfoList.forEach { data ->
                    sortedStickerList[data.getORDER().toInt()] = data
                }
                sortedStickerList
            },

            postExecute = { files ->
                val list = ArrayList<Int>(files.keys)
                list.sort()
                processStickerList(list, files)
            })
    }

    companion object {
        private var cachedBitmap: Bitmap? = null

        private fun getBackgroundPath(activity: EditingActivity): String {
            return activity.fontName
        }

        private fun nudgeUpClick(activity: EditingActivity, view: View) {
            // Moves the selection 2 units per click. A negative y moves it up.
            activity.binding.mainRel.d0(0F, -2F)
            activity.binding.mainRel.invalidate()
        }

        private fun nudgeDownClick(activity: EditingActivity, view: View) {
            // Positive y moves it down by 2 units.
            activity.binding.mainRel.d0(0F, 2F)
            activity.binding.mainRel.invalidate()
        }

        private fun nudgeRightClick(activity: EditingActivity, view: View) {
            // Positive x moves it right by 2 units.
            activity.binding.mainRel.d0(2F, 0F)
            activity.binding.mainRel.invalidate()
        }

        private fun getDialogHelper(activity: EditingActivity): LoadingDialog {
            return activity.dialogHelper
        }

        private fun getEffectPath(activity: EditingActivity): String {
            return activity.category
        }

        private fun convertToPixels(activity: EditingActivity, f: Float): Float{
            return activity.wrapAngle(f)
        }

        private fun nudgeLeftClick(activity: EditingActivity, view: View) {
            // Negative x moves it left by 2 units.
            activity.binding.mainRel.d0(-2F, 0F)
            activity.binding.mainRel.invalidate()
        }
    }
}
