/*
 * Binds a size-list item rooted in a RelativeLayout, checking an image, a ConstraintLayout and a
 * nested RelativeLayout in that order and storing them as public final fields. A missing child
 * aborts with a NullPointerException naming its id.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.pelnofen.logomakerapp.R;

import views.ViewFinder;

public final class ListItemSizeBinding {
  private final RelativeLayout rootView;

  public final AppCompatImageView itemImage;

  public final ConstraintLayout parentConstraint;

  public final RelativeLayout rvButton;

  /**
   * Parameter names differ from the fields: ivItem is stored as itemImage and parentContsraint as
   * parentConstraint.
   */
  private ListItemSizeBinding(RelativeLayout rootView, AppCompatImageView ivItem,
      ConstraintLayout parentContsraint, RelativeLayout rvButton) {
    this.rootView = rootView;
    this.itemImage = ivItem;
    this.parentConstraint = parentContsraint;
    this.rvButton = rvButton;
  }

  public RelativeLayout getRoot() {
    return rootView;
  }

  public static ListItemSizeBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // Parent supplies layout parameters only; attaching happens by hand so bind receives the item
    // root. Needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.list_item_size, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static ListItemSizeBinding bind(View rootView) {
    int id;
    // Each step assigns id first, so a break leaves the missing child's id for the message below.
    missingId: {
      id = R.id.ivItem;
      AppCompatImageView ivItem = (AppCompatImageView) ViewFinder.findChildViewById(rootView, id);
      if (ivItem == null) {
        break missingId;
      }

      id = R.id.parentContsraint;
      ConstraintLayout parentContsraint = (ConstraintLayout) ViewFinder.findChildViewById(rootView, id);
      if (parentContsraint == null) {
        break missingId;
      }

      id = R.id.rv_button;
      RelativeLayout rvButton = (RelativeLayout) ViewFinder.findChildViewById(rootView, id);
      if (rvButton == null) {
        break missingId;
      }

      // Casts the root last; a root of another type throws ClassCastException after all three
      // lookups passed.
      return new ListItemSizeBinding((RelativeLayout) rootView, ivItem, parentContsraint, rvButton);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
