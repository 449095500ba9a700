/*
 * Wraps the views of the activity_bg_image layout in one object, so callers reach each child
 * through a typed final field instead of repeated lookups. Either inflate method creates the view
 * tree and hands it to bind. bind finds every required child by id in a fixed order, casts it, and
 * passes all of them to the private constructor. If any child is absent, bind throws instead of
 * returning a partly filled binding, so every public field of a returned instance is non-null.
 * Instances hold no state beyond these view references.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.pelnofen.logomakerapp.R;

import views.ViewFinder;

public final class ActivityBgImageBinding {
  /**
   * The inflated layout's top view; bind casts the given root to ConstraintLayout, so a layout
   * whose top view is another type fails with a ClassCastException.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final View bottomNavDropshadow;

  @NonNull
  public final ImageView btnColorGradient;

  @NonNull
  public final ImageView btnColorPicker;

  @NonNull
  public final ImageView btnGalleryPicker;

  @NonNull
  public final ImageView btnTakePicture;

  /**
   * Holds the same object as rootView, because bind fills it from the cast root rather than from a
   * child lookup; this field and getRoot() return one view.
   */
  @NonNull
  public final ConstraintLayout constraintLayout;

  @NonNull
  public final FrameLayout container;

  @NonNull
  public final FrameLayout container1;

  @NonNull
  public final FrameLayout frameContainerBackground;

  @NonNull
  public final ProgressBar loadingView;

  @NonNull
  public final LinearLayout lvBottom;

  @NonNull
  public final ProgressBar moreData;

  @NonNull
  public final TextView noInternetConnected;

  /**
   * Filled from the view with id overlay_artwork, so the field name and the layout id differ.
   */
  @NonNull
  public final RecyclerView overlayArtworkList;

  @NonNull
  public final RelativeLayout relativeLayout;

  /**
   * Filled from the view with id rl_ad; searching the layout for contentLayout will not find this
   * view.
   */
  @NonNull
  public final RelativeLayout contentLayout;

  @NonNull
  public final RelativeLayout rvColor;

  @NonNull
  public final RelativeLayout rvColorGradient;

  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final View topNavDropshadow;

  /**
   * Private, so bind is the only way to build an instance. Each argument goes to the field of the
   * same name, except rlAd, which goes to contentLayout, and overlayArtwork, which goes to
   * overlayArtworkList.
   */
  private ActivityBgImageBinding(@NonNull ConstraintLayout rootView,
      @NonNull View bottomNavDropshadow, @NonNull ImageView btnColorGradient,
      @NonNull ImageView btnColorPicker, @NonNull ImageView btnGalleryPicker,
      @NonNull ImageView btnTakePicture, @NonNull ConstraintLayout constraintLayout,
      @NonNull FrameLayout container, @NonNull FrameLayout container1,
      @NonNull FrameLayout frameContainerBackground, @NonNull ProgressBar loadingView,
      @NonNull LinearLayout lvBottom, @NonNull ProgressBar moreData,
      @NonNull TextView noInternetConnected, @NonNull RecyclerView overlayArtwork,
      @NonNull RelativeLayout relativeLayout, @NonNull RelativeLayout rlAd,
      @NonNull RelativeLayout rvColor, @NonNull RelativeLayout rvColorGradient,
      @NonNull Toolbar toolbar, @NonNull View topNavDropshadow) {
    this.rootView = rootView;
    this.bottomNavDropshadow = bottomNavDropshadow;
    this.btnColorGradient = btnColorGradient;
    this.btnColorPicker = btnColorPicker;
    this.btnGalleryPicker = btnGalleryPicker;
    this.btnTakePicture = btnTakePicture;
    this.constraintLayout = constraintLayout;
    this.container = container;
    this.container1 = container1;
    this.frameContainerBackground = frameContainerBackground;
    this.loadingView = loadingView;
    this.lvBottom = lvBottom;
    this.moreData = moreData;
    this.noInternetConnected = noInternetConnected;
    this.overlayArtworkList = overlayArtwork;
    this.relativeLayout = relativeLayout;
    this.contentLayout = rlAd;
    this.rvColor = rvColor;
    this.rvColorGradient = rvColorGradient;
    this.toolbar = toolbar;
    this.topNavDropshadow = topNavDropshadow;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates without a parent, so the root gets no layout params from a container and is not
   * attached anywhere; placing it is left to the caller.
   */
  @NonNull
  public static ActivityBgImageBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * attachToParent true requires a non-null parent, because the view is added with parent.addView
   * after inflation.
   */
  @NonNull
  public static ActivityBgImageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent lets the inflater build layout params for the root from the parent's type.
    // attachToRoot is always false, so the add below happens at most once and bind receives the
    // layout's own root rather than the parent.
    View root = inflater.inflate(R.layout.activity_bg_image, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Looks up every required child of an already inflated tree and throws a NullPointerException
   * naming the first one that is missing, in lookup order. Example: if bottom_nav_dropshadow and
   * btnColorGradient are present but btnColorPicker is not, the block breaks with id holding
   * R.id.btnColorPicker, and the later lookups never run.
   */
  @NonNull
  public static ActivityBgImageBinding bind(@NonNull View rootView) {
    // Declared outside the labeled block so that after a break it still holds the id of the failed
    // lookup for the error message.
    int id;
    // each lookup records its id so a missing view can be reported after the block
    missingId: {
      id = R.id.bottom_nav_dropshadow;
      View bottomNavDropshadow = ViewFinder.findChildViewById(rootView, id);
      if (bottomNavDropshadow == null) {
        break missingId;
      }

      id = R.id.btnColorGradient;
      ImageView btnColorGradient = (ImageView) ViewFinder.findChildViewById(rootView, id);
      if (btnColorGradient == null) {
        break missingId;
      }

      id = R.id.btnColorPicker;
      ImageView btnColorPicker = (ImageView) ViewFinder.findChildViewById(rootView, id);
      if (btnColorPicker == null) {
        break missingId;
      }

      id = R.id.btnGalleryPicker;
      ImageView btnGalleryPicker = (ImageView) ViewFinder.findChildViewById(rootView, id);
      if (btnGalleryPicker == null) {
        break missingId;
      }

      id = R.id.btnTakePicture;
      ImageView btnTakePicture = (ImageView) ViewFinder.findChildViewById(rootView, id);
      if (btnTakePicture == null) {
        break missingId;
      }

      id = R.id.container;
      FrameLayout container = (FrameLayout) ViewFinder.findChildViewById(rootView, id);
      if (container == null) {
        break missingId;
      }

      id = R.id.container1;
      FrameLayout container1 = (FrameLayout) ViewFinder.findChildViewById(rootView, id);
      if (container1 == null) {
        break missingId;
      }

      id = R.id.frameContainerBackground;
      FrameLayout frameContainerBackground = (FrameLayout) ViewFinder.findChildViewById(rootView, id);
      if (frameContainerBackground == null) {
        break missingId;
      }

      id = R.id.loading_view;
      ProgressBar loadingView = (ProgressBar) ViewFinder.findChildViewById(rootView, id);
      if (loadingView == null) {
        break missingId;
      }

      id = R.id.lv_bottom;
      LinearLayout lvBottom = (LinearLayout) ViewFinder.findChildViewById(rootView, id);
      if (lvBottom == null) {
        break missingId;
      }

      id = R.id.moreData;
      ProgressBar moreData = (ProgressBar) ViewFinder.findChildViewById(rootView, id);
      if (moreData == null) {
        break missingId;
      }

      id = R.id.noInternetConnected;
      TextView noInternetConnected = (TextView) ViewFinder.findChildViewById(rootView, id);
      if (noInternetConnected == null) {
        break missingId;
      }

      id = R.id.overlay_artwork;
      RecyclerView overlayArtwork = (RecyclerView) ViewFinder.findChildViewById(rootView, id);
      if (overlayArtwork == null) {
        break missingId;
      }

      id = R.id.relativeLayout;
      RelativeLayout relativeLayout = (RelativeLayout) ViewFinder.findChildViewById(rootView, id);
      if (relativeLayout == null) {
        break missingId;
      }

      id = R.id.rl_ad;
      RelativeLayout rlAd = (RelativeLayout) ViewFinder.findChildViewById(rootView, id);
      if (rlAd == null) {
        break missingId;
      }

      // The root itself fills the constraintLayout field. It needs no lookup, so it cannot take
      // the missing-view path; it fails only with a ClassCastException if the root is not a
      // ConstraintLayout.
      ConstraintLayout constraintLayout2 = (ConstraintLayout) rootView;

      id = R.id.rv_color;
      RelativeLayout rvColor = (RelativeLayout) ViewFinder.findChildViewById(rootView, id);
      if (rvColor == null) {
        break missingId;
      }

      id = R.id.rv_color_gradient;
      RelativeLayout rvColorGradient = (RelativeLayout) ViewFinder.findChildViewById(rootView, id);
      if (rvColorGradient == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = (Toolbar) ViewFinder.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.top_nav_dropshadow;
      View topNavDropshadow = ViewFinder.findChildViewById(rootView, id);
      if (topNavDropshadow == null) {
        break missingId;
      }

      // Reached only when all lookups succeed. Control never falls out of the block normally, so
      // the code after it runs only after a break.
      return new ActivityBgImageBinding((ConstraintLayout) rootView, bottomNavDropshadow,
          btnColorGradient, btnColorPicker, btnGalleryPicker, btnTakePicture, constraintLayout2,
          container, container1, frameContainerBackground, loadingView, lvBottom, moreData,
          noInternetConnected, overlayArtwork, relativeLayout, rlAd, rvColor, rvColorGradient,
          toolbar, topNavDropshadow);
    }
    // getResourceName turns the numeric id into its package:type/name form, so the message names
    // the layout id rather than a raw number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
