package com.pelnofen.logomakerapp.activity.editingactivity

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.view.animation.Animation
import android.widget.FrameLayout
import androidx.activity.result.ActivityResultLauncher
import androidx.constraintlayout.widget.ConstraintSet
import androidx.core.view.ViewCompat
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.pelnofen.logomakerapp.R
import com.pelnofen.logomakerapp.activity.BaseActivity
import com.pelnofen.logomakerapp.activity.stickeractivity.StickerImageActivity
import com.pelnofen.logomakerapp.model.Sticker_info
import com.pelnofen.logomakerapp.model.Text_info
import com.pelnofen.logomakerapp.view.BottomToolView
import com.xiaopo.flying.sticker.StickerView
import app.binding.ActivityPosterDesignBinding
import overlay.ShapeAdapter
import overlay.ShapeFragment
import fragments.ToolFragment
import layers.Layer
import listeners.EffectListener
import stickers.Sticker2
import stickers.TextSticker
import app.model.PosterCo
import app.model.SerializableHolder
import app.attrs.ToolType
import utils.ActivityUtils
import utils.FileStorage
import utils.LayerAdapter
import utils.LoadingDialog
import java.io.File
import java.util.ArrayList
import java.util.concurrent.atomic.AtomicInteger

// Editing screen: lifecycle hooks, tool panel callbacks, state getters and static helpers.
class EditingActivity : BaseActivity(), View.OnClickListener, EffectListener, BottomToolView.ToolSelectListener {


    private val dialogHelper = LoadingDialog()


    private var fontManager: LayerAdapter? = null
    private var decodeOptions: BitmapFactory.Options? = null

    private var bitmap: Bitmap? = null
    private var imageUri: Uri? = null
    private var sourceUri: Uri? = null


    private var frameName: String = ""
    private var bgColor: String = ""
    private var bgOpacityText: String = "0"
    private var defaultTextWidth: Int = 0


    private var category: String? = ""
    private var lastTemplateId: String? = null
    private var canvasHeight: Int = 0
    private var currentIndex: Int = 0
    private var zoomLevel: Int = 0


    private var defaultFontName: String? = ""
    private var fontName: String = ""

    private var selectedItem: PosterCo? = null
    private var itemList: ArrayList<PosterCo>? = null
    private var layerListFragment: ShapeAdapter? = null
    private var bottomSheetHelper: ShapeFragment? = null
    private var toolFragment: ToolFragment? = null
    private var layerList: ArrayList<Layer> = ArrayList()

    private lateinit var binding: ActivityPosterDesignBinding
    private var activityResultLauncher: ActivityResultLauncher<Intent>? = null
    private var constraintsOn: ConstraintSet? = null
    private var constraintSet: ConstraintSet? = null
    private var interstitialAd: InterstitialAd? = null
    private var currentItem: SerializableHolder<Any>? = null
    private var textInfoList: ArrayList<Text_info>? = arrayListOf()
    private var stickerInfoList: ArrayList<Sticker_info>? = arrayListOf()

    private var fadeInAnimation: Animation? = null
    private var fadeOutAnimation: Animation? = null
    private var shadowExpandAnimation: Animation? = null
    private var shadowCollapseAnimation: Animation? = null


    private var angle: Int = 90
    private var alpha: Int = 255
    private var backgroundEffectAlpha: Int = 127



    private var bitmapHeight: Float = 0f
    private var bitmapWidth: Float = 0f
    private var bgOpacity: Int = 255
    private var encodedBackground: String = ""
    private var backgroundColor = Color.BLACK
    private var lastStickerFileName: String = ""

    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)
        binding = ActivityPosterDesignBinding.inflate(layoutInflater)
        setContentView(binding.root)
        mainRel = binding.mainRel
        binding.toolbar.title = ""
        constraintsOn = ConstraintSet()
        constraintSet = ConstraintSet()
        mainFrame = findViewById(R.id.layerListView)
        fontManager = LayerAdapter(this)
        // With inScaled off, bitmaps decoded with these options keep their stored pixel size
        // instead of being scaled for screen density.
        decodeOptions = BitmapFactory.Options().apply { inScaled = false }

        setSupportActionBar(binding.toolbar)
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        supportActionBar!!.setDisplayShowHomeEnabled(true)
        supportActionBar!!.setTitle(R.string.taxt_edit)
        ActivityUtils.styleToolbar(binding.toolbar, this)


        shadowExpandAnimation = ActivityUtils.loadExpandAnimation(this)
        shadowCollapseAnimation = ActivityUtils.loadCollapseAnimation(this)
        fadeOutAnimation = ActivityUtils.loadFadeOutAnimation(this)
        fadeInAnimation = ActivityUtils.loadFadeInAnimation(this)

        currentItem = SerializableHolder()




        // A missing "cat_id" gives 0, which categoryId() treats as a new design rather than a
        // saved template.
        canvasHeight = intent.getIntExtra("cat_id", 0)
        zoomLevel = intent.getIntExtra("cat_id", 0)
        currentIndex = intent.getIntExtra("pos_id", 0)




        binding.layRemove.setOnClickListener(this)




        if (canvasHeight != 0) {
            itemList = intent.getParcelableArrayListExtra<PosterCo>("template")
            textInfoList = intent.getParcelableArrayListExtra<Text_info>("text")
            stickerInfoList = intent.getParcelableArrayListExtra<Sticker_info>("sticker")

            // A missing "profile" extra becomes the literal text "null", because toString() is
            // called on a nullable String.
            fontName = intent.getStringExtra("profile").toString()

            if (intent.hasExtra("saveSize")) {
                lastTemplateId = intent.getStringExtra("saveSize")
            }

            itemList?.let {
                // An empty template list throws here. Only the first template is used.
                selectedItem = it[0]



                selectedItem?.let { item ->
                    textInfoList = item.textInfo
                    stickerInfoList = item.stickerInfo

                    defaultTextWidth = item.postId
                    // For example, backImage "bg1.png" becomes "<storage dir>/bg1.png".
                    encodedBackground = "${FileStorage.getStorageDir(this).path}/${item.backImage}"
                    category = item.ratio
                }
            }

            dialogHelper.showDialog(this, resources.getString(R.string.plzwait))

        }else{

            if (intent.hasExtra("saveSize")) {
                lastTemplateId = intent.getStringExtra("saveSize")
            }

            category = intent.getStringExtra("ratio").toString()

            fontName = intent.getStringExtra("profile").toString()

            if (intent.hasExtra("saveSize")) {
                lastTemplateId = intent.getStringExtra("saveSize")
            }

            if (intent.hasExtra("hex")) {
                bgColor = intent.getStringExtra("hex").toString()
                if (bgColor.length==0){
                    bgColor = ""
                }
            }

            // The int extra is kept as text, so an absent "position" gives "0".
            bgOpacityText = intent.getIntExtra("position",0).toString()

        }

        ConstraintSet().let { set->


            set.clone(binding.layRemove)
            // The ratio string is used as a ConstraintLayout dimension ratio; for example, "1:1"
            // makes mainRels square.
            set.setDimensionRatio(binding.mainRels.id, category)

            // The raw sides are ConstraintSet constants: 3 is TOP, 6 is START and 4 is BOTTOM.
            set.connect(binding.layRemove.id, 3, binding.layRemove.id, 3, 0)
            set.connect(binding.layRemove.id, 6, binding.layRemove.id, 6, 0)
            set.connect(binding.layRemove.id, 4, binding.layRemove.id, 4, 0)


            set.applyTo(binding.layRemove)


        }



        val layout = binding.mainRel

        // Canvas size is only known after the first layout pass
        if (!ViewCompat.isLaidOut(layout) || layout.isLayoutRequested) {
            layout.addOnLayoutChangeListener(object : View.OnLayoutChangeListener {
                override fun onLayoutChange(
                    view: View,
                    left: Int,
                    top: Int,
                    right: Int,
                    bottom: Int,
                    oldLeft: Int,
                    oldTop: Int,
                    oldRight: Int,
                    oldBottom: Int
                ) {
                    // The listener removes itself first so the design loads only once; later
                    // layout changes would otherwise add the stickers again.
                    view.removeOnLayoutChangeListener(this)
                    setShadowOffsetY(binding.mainRel.width.toFloat())
                    setShadowOffsetX(binding.mainRel.height.toFloat())


                    // A saved template is checked first, then a user frame file, and only then is
                    // a fresh template set up.
                    if (categoryId() != 0) {

                        addTextStickerFromData(this@EditingActivity, getEffectPath(this@EditingActivity), getBackgroundPath(this@EditingActivity),"created")

                    } else {

                        if (intent.getBooleanExtra("loadUserFrame", false)) {
                            addStickerFromFile(this@EditingActivity, getEffectPath(this@EditingActivity), getBackgroundPath(this@EditingActivity),"nonCreated")

                        } else {

                            runSetupUserTemplate(this@EditingActivity)

                        }
                    }


                }
            })
        } else {
            setShadowOffsetY(binding.mainRel.width.toFloat())
            setShadowOffsetX(binding.mainRel.height.toFloat())


            if (categoryId() != 0) {
                addTextStickerFromData(this, getEffectPath(this), getBackgroundPath(this),"created")
            } else {
                if (intent.getBooleanExtra("loadUserFrame", false)) {
                    addStickerFromFile(this, getEffectPath(this), getBackgroundPath(this), "nonCreated")
                } else {

                    runSetupUserTemplate(this)
                }
            }
        }
        // Both fragments get the alpha and opacity values as they stand at this point, not later
        // changes.
        layerListFragment = ShapeAdapter.newInstance(backgroundEffectAlpha)
        bottomSheetHelper = ShapeFragment.newInstance(bgOpacity)

        binding.layControlsMasking.setOnClickListener(this)
        binding.layControlEdit.setOnClickListener(this)
        binding.layControlColor.setOnClickListener(this)
        binding.layControlZoom.setOnClickListener(this)
        binding.layControlRotate.setOnClickListener(this)
        binding.layControlOpacity.setOnClickListener(this)
        binding.layControlsControl.setOnClickListener(this)
        binding.layColorsControl.setOnClickListener(this)
        binding.layFontsControl.setOnClickListener(this)
        binding.layFontsAlignment.setOnClickListener(this)
        binding.layFontsSpacing.setOnClickListener(this)
        binding.layFontsOpacity.setOnClickListener(this)
        binding.layShadowControl.setOnClickListener(this)
        binding.layZoomControl.setOnClickListener(this)
        binding.layRotation.setOnClickListener(this)
        binding.layFontsCurveControl.setOnClickListener(this)
        binding.imageView.setOnClickListener(this)
        binding.imgLayers.setOnClickListener(this)
        binding.imgGrid.setOnClickListener(this)
        binding.imgLock.setOnClickListener(this)
        binding.imgActionUndo.setOnClickListener(this)
        binding.imgActionRedo.setOnClickListener(this)
        binding.designToolView.setDesignToolViewListener(this)


        binding.mainRel.Y(false)
        binding.mainRel.W(true)
        binding.mainRel.setDispatchToChild(false)

        binding.mainRel.Z(object : StickerView.e_2 {
            override fun d(sticker: Sticker2) {

                restoreState(this@EditingActivity)
                onStickerSelected(this@EditingActivity, sticker)
                refreshToolState(this@EditingActivity)

            }



            override fun a(sticker: Sticker2) {

                runSetupStickers(this@EditingActivity)
                // A tool that is still active is reset by clearSelection, which also hides the
                // bottom panels.
                if (binding.designToolView.currentTool != ToolType.NONE) clearSelection()
            }

            override fun b(sticker: Sticker2) {
                if (isExitPending()) {
                    runSetupStickers(this@EditingActivity)
                }
            }

            override fun e(sticker: Sticker2) {
                runSetupStickers(this@EditingActivity)
            }

            override fun f(sticker: Sticker2) {
                runSetupStickers(this@EditingActivity)
                restoreState(this@EditingActivity)

                onStickerSelected(this@EditingActivity,sticker)

            }

            override fun j(sticker: Sticker2) {
                runSetupStickers(this@EditingActivity)

            }

            override fun c(sticker: Sticker2) {
                runSetupStickers(this@EditingActivity)
            }

            override fun i(sticker: Sticker2) {
                // Only text stickers are bound; other sticker types are ignored here.
                if (sticker is TextSticker) {
                    bindTextSticker(this@EditingActivity, sticker)
                }
            }

            override fun g() {
                // Selection is cleared before the tool state is refreshed, so the tools show the
                // unselected state. The canvas is then redrawn.
                clearSelection()
                refreshToolState(this@EditingActivity)
                binding.mainRel.invalidate()
            }

            override fun h(sticker: Sticker2) {

            }



        })

        addLayerListFragment()
        setupEditingListeners()
    }

    override fun onDestroy() {
        // Memory is released before super.onDestroy, while the views can still be reached.
        releaseMemory()
        super.onDestroy()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return if (item.itemId == android.R.id.home) {
            onBackPressed()
            true
        } else {
            super.onOptionsItemSelected(item)
        }
    }

    override fun onResume() {
        super.onResume()
        // This runs on every resume. A software layer makes mainRel draw on the CPU into an
        // offscreen bitmap.
        binding.mainRel.setLayerType(View.LAYER_TYPE_SOFTWARE, null)
        // An interstitial is only requested while none is held.
        if (interstitialAd == null) {
          maybeShowInterstitial()
        }
    }

    fun currentToolFragment(): ToolFragment? = toolFragment

    override fun onEffectAlphaChanged(i1: Int) {
        // The alpha is always stored, but it reaches the canvas only while the background effect
        // is on.
        backgroundEffectAlpha = i1
        if (binding.mainRel.effect) {

            binding.mainRel.setBackgroudEffectAlpha(backgroundEffectAlpha)
            binding.mainRel.invalidate()
        }
    }

    override fun onStickerToolSelected() {
        val intent = Intent(this, StickerImageActivity::class.java)
        activityResultLauncher!!.launch(intent)
        binding.designToolView.setCurrentTool(ToolType.ART)
    }

    /**
     * The category id is the "cat_id" extra held in canvasHeight. Nonzero means a saved template.
     */
    fun categoryId(): Int = canvasHeight

    /**
     * The panel is hidden only if it is visible, but the selection is always cleared.
     */
    fun hideToolPanel() {
        if (binding.frameToolss.visibility == View.VISIBLE) {
            binding.frameToolss.startAnimation(fadeInAnimation)
            binding.frameToolss.visibility = View.GONE
        }
        clearSelection()
    }

    fun defaultFont(): String? = defaultFontName

     override fun onProgressChanged2(i1: Int) {
        bgOpacity = i1
        binding.mainRel.setBgOpacity(bgOpacity)
        binding.mainRel.invalidate()
     }

    fun positionId(): Int = currentIndex

    fun clearSelection() {
        binding.mainRel.X()
        binding.designToolView.resetTools()
        hideBottomPanels()
    }

    fun selectedTemplate(): PosterCo? = selectedItem

    override fun onShapeToolSelected() {
        // Clearing first hides the previous tool's panel before the shape panel is shown.
        clearSelection()
        binding.designToolView.setCurrentTool(ToolType.SHAPE)
        showFragment(bottomSheetHelper)
        // The fade runs only when the panel is hidden, so picking the tool again does not replay
        // it.
        if (binding.frameToolss.visibility == View.GONE) {
            binding.frameToolss.startAnimation(fadeOutAnimation)
            binding.frameToolss.visibility = View.VISIBLE
        }
    }

    fun currentBitmapHeight(): Float = bitmapHeight

    fun currentBitmapWidth(): Float = bitmapWidth

    companion object {
        private val idCounter = AtomicInteger(0)
        /**
         * This static field is overwritten on each onCreate, so it refers to the newest activity's
         * layout.
         */
        private var mainFrame: FrameLayout? = null
        private var cachedBitmap: Bitmap? = null

        /**
         * Any failure is swallowed, so the cache may be only partly deleted. The cache directory
         * itself is removed too when it empties.
         */
        fun clearCache(context: Context) {
            try {
                deleteDir(context.cacheDir)
            } catch (e: Exception) {
            }
        }

        /**
         * This works depth first and stops at the first child it cannot delete. The directory is
         * deleted last because File.delete only removes empty directories. A null listing throws
         * at the !! operator.
         */
        private fun deleteDir(file: File?): Boolean {
            return when {
                file != null && file.isDirectory -> {
                    for (child in file.list()!!) {
                        if (!deleteDir(File(file, child))) {
                            return false
                        }
                    }
                    file.delete()
                }
                // A path that neither exists nor is a file or directory returns false.
                file != null && file.isFile -> file.delete()
                else -> false
            }
        }


        fun mainFrameLayout(): FrameLayout? = mainFrame
        /**
         * This static field is set in onCreate from the binding, and the last activity created
         * wins.
         */
        @SuppressLint("StaticFieldLeak")
        lateinit var mainRel: StickerView
        /**
         * Ties keep the first string found, because the comparison is strict. For example, ["ab",
         * "cd", "e"] gives "ab". An empty list, or one holding only empty strings, gives null.
         */
        fun longestString(array: List<String>): String? {
            var maxLength = 0
            var longestString: String? = null

            for (s in array) {
                if (s.length > maxLength) {
                    maxLength = s.length
                    longestString = s
                }
            }

            return longestString
        }

    }
}
