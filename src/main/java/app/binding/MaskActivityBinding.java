/*
 * Binds the masking screen's ConstraintLayout tree: a button, a MaskableFrameLayout, a PhotoView
 * and a Toolbar, plus the root itself as container. inflate builds the tree and passes it to bind,
 * which checks the four children in order and throws a NullPointerException naming the first
 * missing id.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.github.chrisbanes.photoview.PhotoView;
import com.pelnofen.logomakerapp.R;
import com.pelnofen.logomakerapp.utility.MaskableFrameLayout;

import views.ViewFinder;

public final class MaskActivityBinding {
  private final ConstraintLayout rootView;

  public final Button btn;

  /**
   * Same object as rootView; bind assigns the root here instead of looking up a child.
   */
  public final ConstraintLayout container;

  public final MaskableFrameLayout frmMaskAnimated;

  public final PhotoView photoView;

  public final Toolbar toolbar;

  private MaskActivityBinding(ConstraintLayout rootView, Button btn,
      ConstraintLayout container, MaskableFrameLayout frmMaskAnimated,
      PhotoView photoView, Toolbar toolbar) {
    this.rootView = rootView;
    this.btn = btn;
    this.container = container;
    this.frmMaskAnimated = frmMaskAnimated;
    this.photoView = photoView;
    this.toolbar = toolbar;
  }

  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Overload for callers without a parent; nothing is attached and no parent supplies layout
   * parameters.
   */
  public static MaskActivityBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static MaskActivityBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so bind receives the inflated root; the manual addView needs a
    // non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.mask_activity, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static MaskActivityBinding bind(View rootView) {
    int id;
    // id tracks the current lookup; the container step leaves it unchanged because a cast cannot
    // produce null.
    missingId: {
      id = R.id.btn;
      Button btn = (Button) ViewFinder.findChildViewById(rootView, id);
      if (btn == null) {
        break missingId;
      }

      // The cast runs before the remaining lookups, so a root that is not a ConstraintLayout
      // throws ClassCastException here, before the mask frame, photo view and toolbar are checked.
      ConstraintLayout container = (ConstraintLayout) rootView;

      id = R.id.frm_mask_animated;
      MaskableFrameLayout frmMaskAnimated = (MaskableFrameLayout) ViewFinder.findChildViewById(rootView, id);
      if (frmMaskAnimated == null) {
        break missingId;
      }

      id = R.id.photo_view;
      PhotoView photoView = (PhotoView) ViewFinder.findChildViewById(rootView, id);
      if (photoView == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = (Toolbar) ViewFinder.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      // The root is passed twice, as the private root and as container.
      return new MaskActivityBinding((ConstraintLayout) rootView, btn, container, frmMaskAnimated,
          photoView, toolbar);
    }
    // Reports the resource name of the first child whose lookup returned null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
