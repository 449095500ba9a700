/*
 * Binds the poster-editor layout to typed fields in one pass. bind casts the root to
 * RelativeLayout, and the private constructor then looks up every id through required, which
 * throws on the first id it cannot find. inflate always inflates without attaching, so attaching
 * is a separate addView, after which bind runs on that same root. The fields are final and set
 * once, so they point to the views present at bind time; a view added or replaced later is not
 * reflected. getRoot returns the cast root for setContentView or a parent.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.pelnofen.logomakerapp.R;
import com.pelnofen.logomakerapp.view.BottomToolView;
import com.pelnofen.logomakerapp.view.ColorStripView;
import com.pelnofen.logomakerapp.view.StyleToggleView;
import com.xiaopo.flying.sticker.StickerView;

import views.ViewFinder;

/**
 * Typed views of the activity_poster_design layout (the poster editor). Every field is required:
 * binding a layout that lacks one of the ids throws, so no field is ever null.
 */
public final class ActivityPosterDesignBinding {
  /**
   * Kept as the cast RelativeLayout, so callers of getRoot need no cast. The same object is the
   * search root for every required lookup.
   */
  private final RelativeLayout rootView;
  /**
   * mainRel is the one field of the sticker library's StickerView class.
   */
  public final StickerView mainRel;
  public final ConstraintLayout layRemove;
  public final FrameLayout mainRels;
  public final Toolbar toolbar;
  public final BottomToolView designToolView;
  public final LinearLayout frameTools;
  public final FrameLayout frameToolss;
  /**
   * Typed as plain View, so whatever view class the layout gives this id binds without a cast
   * failure.
   */
  public final View imageView;
  public final HorizontalScrollView hsvText;
  public final FrameLayout lvTextEditing;
  public final HorizontalScrollView hsvSticker;
  public final FrameLayout lvStickerEditing;
  /**
   * Ids here use underscore form, such as img_action_undo, while fields use camel case; only the
   * constructor lines below tie each field to its id, not any naming rule.
   */
  public final ImageView imgActionUndo;
  public final ImageView imgActionRedo;
  public final ImageView imgLock;
  public final ImageView imgGrid;
  public final ImageView imgLayers;
  public final FrameLayout layerListView;
  public final ImageView backgroundBlur;
  public final FrameLayout loadingLayout;
  /**
   * Seven StyleToggleView fields follow: four from btn ids and three from the img_*_alignment ids.
   * The view class, not the id prefix, decides each field's type.
   */
  public final StyleToggleView btnBoldFont;
  public final StyleToggleView btnItalicFont;
  public final StyleToggleView btnUnderlineFont;
  public final StyleToggleView btnStrickFont;
  public final StyleToggleView imgLeftAlignment;
  public final StyleToggleView imgCenterAlignment;
  public final StyleToggleView imgRightAlignment;
  /**
   * Three ColorStripView fields, each found under its own id, so they are separate instances of
   * one class.
   */
  public final ColorStripView textColorPicker;
  public final ColorStripView shadowColorPicker;
  public final ColorStripView stickerColorPicker;
  /**
   * Ten SeekBar fields follow. Binding only finds them, so their range, progress and listeners
   * come from the layout or from callers.
   */
  public final SeekBar curveSeekBar;
  public final SeekBar seekLetterSpacing;
  public final SeekBar linespacingSeekbar;
  public final SeekBar rotationSeekbar;
  public final SeekBar rotationStickerSeekbar;
  public final SeekBar scaleSeekbar;
  public final SeekBar scaleStickerSeekbar;
  public final SeekBar opacitySeekbar;
  public final SeekBar shadowStickerOpacitySeekbar;
  public final SeekBar shadowSeekbar;
  /**
   * The one RecyclerView in the binding, bound bare: no adapter or layout manager is set here.
   */
  public final RecyclerView rvFont;
  public final LinearLayout lvShadowColor;
  public final LinearLayout lvTextShadowContoller;
  /**
   * Sixteen LinearLayouts from lay_ ids follow, looked up in this same order in the constructor.
   */
  public final LinearLayout layControlsMasking;
  public final LinearLayout layControlEdit;
  public final LinearLayout layControlColor;
  public final LinearLayout layControlZoom;
  public final LinearLayout layControlRotate;
  public final LinearLayout layControlOpacity;
  public final LinearLayout layControlsControl;
  public final LinearLayout layColorsControl;
  public final LinearLayout layFontsControl;
  public final LinearLayout layFontsAlignment;
  public final LinearLayout layFontsSpacing;
  public final LinearLayout layFontsOpacity;
  public final LinearLayout layShadowControl;
  public final LinearLayout layZoomControl;
  public final LinearLayout layRotation;
  public final LinearLayout layFontsCurveControl;
  /**
   * From here most groups come as a triple of ImageView, TextView and LinearLayout. The group at
   * imgFontTypeface and txtFontsControl is only a pair. The *ConstraintLayout fields are typed
   * LinearLayout, so the layout must put a LinearLayout, or a subclass of it, under those ids, or
   * the constructor throws ClassCastException.
   */
  public final ImageView imgTextControl;
  public final TextView txtTextControls;
  public final LinearLayout editConstraintLayout;
  public final ImageView imgColorControl;
  public final TextView txtColorsControl;
  public final LinearLayout colorConstraintLayout;
  public final ImageView imgFontTypeface;
  public final TextView txtFontsControl;
  public final ImageView imgFontAlign;
  public final TextView txtFontsAlignment;
  public final LinearLayout alignmentConstraintLayout;
  public final ImageView imgFontSpacing;
  public final TextView txtFontsSpacing;
  public final LinearLayout letterSpacingConstraintLayout;
  public final ImageView imgFontOpacity;
  public final TextView txtFontsOpacity;
  public final LinearLayout opacityConstraintLayout;
  public final ImageView imgShadowControl;
  public final TextView txtShadowControl;
  public final LinearLayout shadowRadiusConstraintLayout;
  public final ImageView imgSize;
  public final TextView txtZoomControl;
  public final LinearLayout zoomConstraintLayout;
  public final ImageView imgRotationControl;
  public final TextView txtFontsRotation;
  public final LinearLayout rotationConstraintLayout;
  public final ImageView imgFontCurveControl;
  public final TextView txtFontscurveControl;
  public final LinearLayout curveConstraintLayout;
  /**
   * Six ImageView, six TextView and six LinearLayout fields follow in parallel order: masking,
   * edit, color, zoom, rotate, opacity. Only declaration order pairs them; no code links a panel
   * to its image or label.
   */
  public final ImageView imgMasking;
  public final ImageView imgEdit;
  public final ImageView imgColor;
  public final ImageView imgZoom;
  public final ImageView imgRotate;
  public final ImageView imgOpacity;
  public final TextView txtMasking;
  public final TextView txtEdit;
  public final TextView txtColor;
  public final TextView txtZoom;
  public final TextView txtRotate;
  public final TextView txtOpacity;
  public final LinearLayout panelMasking;
  public final LinearLayout panelEdit;
  public final LinearLayout panelColor;
  public final LinearLayout panelZoom;
  public final LinearLayout panelRotate;
  public final LinearLayout panelOpacity;

  /**
   * Runs one lookup per public field, 106 in all, in declaration order. The first missing id
   * throws out of the constructor, so no partly filled binding is ever returned.
   */
  private ActivityPosterDesignBinding(RelativeLayout rootView) {
    this.rootView = rootView;
    this.mainRel = required(rootView, R.id.mainRel);
    // If layRemove's id were absent, the bind would stop here. mainRel was already found, but the
    // exception discards it, and the message carries the name from getResourceName in the form
    // package:id/name.
    this.layRemove = required(rootView, R.id.layRemove);
    this.mainRels = required(rootView, R.id.mainRels);
    this.toolbar = required(rootView, R.id.toolbar);
    this.designToolView = required(rootView, R.id.designToolView);
    this.frameTools = required(rootView, R.id.frameTools);
    // Field frameToolss reads id frame_toolss. Renaming either side means changing this line,
    // since nothing else ties the two together.
    this.frameToolss = required(rootView, R.id.frame_toolss);
    this.imageView = required(rootView, R.id.imageView);
    this.hsvText = required(rootView, R.id.hsvText);
    this.lvTextEditing = required(rootView, R.id.lvTextEditing);
    this.hsvSticker = required(rootView, R.id.hsvSticker);
    this.lvStickerEditing = required(rootView, R.id.lvStickerEditing);
    this.imgActionUndo = required(rootView, R.id.img_action_undo);
    this.imgActionRedo = required(rootView, R.id.img_action_redo);
    this.imgLock = required(rootView, R.id.img_lock);
    this.imgGrid = required(rootView, R.id.img_grid);
    this.imgLayers = required(rootView, R.id.img_layers);
    this.layerListView = required(rootView, R.id.layerListView);
    this.backgroundBlur = required(rootView, R.id.backgroundBlur);
    this.loadingLayout = required(rootView, R.id.loadingLayout);
    this.btnBoldFont = required(rootView, R.id.btnBoldFont);
    this.btnItalicFont = required(rootView, R.id.btnItalicFont);
    this.btnUnderlineFont = required(rootView, R.id.btnUnderlineFont);
    this.btnStrickFont = required(rootView, R.id.btnStrickFont);
    this.imgLeftAlignment = required(rootView, R.id.img_left_alignment);
    this.imgCenterAlignment = required(rootView, R.id.img_center_alignment);
    this.imgRightAlignment = required(rootView, R.id.img_right_alignment);
    this.textColorPicker = required(rootView, R.id.textColorPicker);
    this.shadowColorPicker = required(rootView, R.id.shadowColorPicker);
    this.stickerColorPicker = required(rootView, R.id.stickerColorPicker);
    this.curveSeekBar = required(rootView, R.id.curveSeekBar);
    this.seekLetterSpacing = required(rootView, R.id.seekLetterSpacing);
    this.linespacingSeekbar = required(rootView, R.id.linespacingSeekbar);
    this.rotationSeekbar = required(rootView, R.id.rotationSeekbar);
    this.rotationStickerSeekbar = required(rootView, R.id.rotationStickerSeekbar);
    this.scaleSeekbar = required(rootView, R.id.scaleSeekbar);
    this.scaleStickerSeekbar = required(rootView, R.id.scaleStickerSeekbar);
    this.opacitySeekbar = required(rootView, R.id.opacitySeekbar);
    this.shadowStickerOpacitySeekbar = required(rootView, R.id.shadowStickerOpacitySeekbar);
    this.shadowSeekbar = required(rootView, R.id.shadowSeekbar);
    this.rvFont = required(rootView, R.id.rvFont);
    this.lvShadowColor = required(rootView, R.id.lvShadowColor);
    this.lvTextShadowContoller = required(rootView, R.id.lvTextShadowContoller);
    this.layControlsMasking = required(rootView, R.id.lay_controls_masking);
    this.layControlEdit = required(rootView, R.id.lay_control_edit);
    this.layControlColor = required(rootView, R.id.lay_control_color);
    this.layControlZoom = required(rootView, R.id.lay_control_zoom);
    this.layControlRotate = required(rootView, R.id.lay_control_rotate);
    this.layControlOpacity = required(rootView, R.id.lay_control_opacity);
    this.layControlsControl = required(rootView, R.id.lay_controls_control);
    this.layColorsControl = required(rootView, R.id.lay_colors_control);
    this.layFontsControl = required(rootView, R.id.lay_fonts_control);
    // layFontsAlignment reads id lay_fonts_alginment, and the next line reads lay_fonts_Spacing;
    // each id is taken exactly as the layout spells it.
    this.layFontsAlignment = required(rootView, R.id.lay_fonts_alginment);
    this.layFontsSpacing = required(rootView, R.id.lay_fonts_Spacing);
    this.layFontsOpacity = required(rootView, R.id.lay_fonts_opacity);
    this.layShadowControl = required(rootView, R.id.lay_shadow_control);
    this.layZoomControl = required(rootView, R.id.lay_zoom_control);
    this.layRotation = required(rootView, R.id.lay_rotation);
    this.layFontsCurveControl = required(rootView, R.id.lay_fonts_curve_control);
    this.imgTextControl = required(rootView, R.id.imgTextControl);
    this.txtTextControls = required(rootView, R.id.txtTextControls);
    this.editConstraintLayout = required(rootView, R.id.editConstraintLayout);
    this.imgColorControl = required(rootView, R.id.imgColorControl);
    this.txtColorsControl = required(rootView, R.id.txtColorsControl);
    this.colorConstraintLayout = required(rootView, R.id.colorConstraintLayout);
    this.imgFontTypeface = required(rootView, R.id.imgFontTypeface);
    this.txtFontsControl = required(rootView, R.id.txtFontsControl);
    this.imgFontAlign = required(rootView, R.id.imgFontAlign);
    this.txtFontsAlignment = required(rootView, R.id.txtFontsAlignment);
    this.alignmentConstraintLayout = required(rootView, R.id.alignmentConstraintLayout);
    this.imgFontSpacing = required(rootView, R.id.imgFontSpacing);
    this.txtFontsSpacing = required(rootView, R.id.txtFontsSpacing);
    this.letterSpacingConstraintLayout = required(rootView, R.id.letterSpacingConstraintLayout);
    this.imgFontOpacity = required(rootView, R.id.imgFontOpacity);
    this.txtFontsOpacity = required(rootView, R.id.txtFontsOpacity);
    this.opacityConstraintLayout = required(rootView, R.id.opacityConstraintLayout);
    this.imgShadowControl = required(rootView, R.id.imgShadowControl);
    this.txtShadowControl = required(rootView, R.id.txtShadowControl);
    this.shadowRadiusConstraintLayout = required(rootView, R.id.shadowRadiusConstraintLayout);
    this.imgSize = required(rootView, R.id.imgSize);
    this.txtZoomControl = required(rootView, R.id.txtZoomControl);
    this.zoomConstraintLayout = required(rootView, R.id.zoomConstraintLayout);
    this.imgRotationControl = required(rootView, R.id.imgRotationControl);
    this.txtFontsRotation = required(rootView, R.id.txtFontsRotation);
    this.rotationConstraintLayout = required(rootView, R.id.rotationConstraintLayout);
    this.imgFontCurveControl = required(rootView, R.id.imgFontCurveControl);
    this.txtFontscurveControl = required(rootView, R.id.txtFontscurveControl);
    this.curveConstraintLayout = required(rootView, R.id.curveConstraintLayout);
    this.imgMasking = required(rootView, R.id.imgMasking);
    this.imgEdit = required(rootView, R.id.imgEdit);
    this.imgColor = required(rootView, R.id.imgColor);
    this.imgZoom = required(rootView, R.id.imgZoom);
    this.imgRotate = required(rootView, R.id.imgRotate);
    this.imgOpacity = required(rootView, R.id.imgOpacity);
    this.txtMasking = required(rootView, R.id.txtMasking);
    this.txtEdit = required(rootView, R.id.txtEdit);
    this.txtColor = required(rootView, R.id.txtColor);
    this.txtZoom = required(rootView, R.id.txtZoom);
    this.txtRotate = required(rootView, R.id.txtRotate);
    this.txtOpacity = required(rootView, R.id.txtOpacity);
    this.panelMasking = required(rootView, R.id.panelMasking);
    this.panelEdit = required(rootView, R.id.panelEdit);
    this.panelColor = required(rootView, R.id.panelColor);
    this.panelZoom = required(rootView, R.id.panelZoom);
    this.panelRotate = required(rootView, R.id.panelRotate);
    this.panelOpacity = required(rootView, R.id.panelOpacity);
  }

  /**
   * The same RelativeLayout that bind received, so showing it shows exactly the views the fields
   * point to.
   */
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * With a null parent the inflater ignores the root's layout_* attributes, so whatever container
   * receives the root decides its size.
   */
  public static ActivityPosterDesignBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflates detached, then attaches by hand only when requested. A null parent with
   * attachToParent true fails at addView.
   */
  public static ActivityPosterDesignBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // Passing parent with false lets the inflater build the root's layout params for parent's type
    // while leaving the add to the next step.
    View root = inflater.inflate(R.layout.activity_poster_design, parent, false);
    if (attachToParent) {
      // addView without an index appends, so the root ends up after, and drawn over, any children
      // parent already has.
      parent.addView(root);
    }
    return bind(root);
  }

  /** Throws ClassCastException if the layout root is not a RelativeLayout. */
  public static ActivityPosterDesignBinding bind(View rootView) {
    return new ActivityPosterDesignBinding((RelativeLayout) rootView);
  }

  /** The first view with the id under the root; a missing id aborts the whole bind. */
  @SuppressWarnings("unchecked")
  private static <T extends View> T required(View rootView, int id) {
    // Searches from the rootView argument rather than from a field, so this static helper works
    // before the constructor has set anything.
    View view = ViewFinder.findChildViewById(rootView, id);
    if (view == null) {
      // The int id is turned into its resource name only on this failure path, for the message.
      String missingId = rootView.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
    // This cast is unchecked because T is erased, so a view of the wrong class fails at the typed
    // field assignment in the constructor, not here.
    return (T) view;
  }
}
