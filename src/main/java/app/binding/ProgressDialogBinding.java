/*
 * Binds a progress dialog layout whose root is a ConstraintLayout, exposing a card, a progress
 * bar, a title and an inner ConstraintLayout, along with the root itself as bodyLayout. inflate
 * builds the tree and delegates to bind, which throws a NullPointerException naming the first of
 * the four children it cannot find.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.pelnofen.logomakerapp.R;

import views.ViewFinder;

public final class ProgressDialogBinding {
  private final ConstraintLayout rootView;

  /**
   * Same object as rootView, taken from the root by a cast rather than a lookup.
   */
  public final ConstraintLayout bodyLayout;

  public final CardView cpCardview;

  public final ProgressBar cpPbar;

  public final TextView cpTitle;

  public final ConstraintLayout cpView;

  private ProgressDialogBinding(ConstraintLayout rootView,
      ConstraintLayout bodyLayout, CardView cpCardview,
      ProgressBar cpPbar, TextView cpTitle, ConstraintLayout cpView) {
    this.rootView = rootView;
    this.bodyLayout = bodyLayout;
    this.cpCardview = cpCardview;
    this.cpPbar = cpPbar;
    this.cpTitle = cpTitle;
    this.cpView = cpView;
  }

  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Overload that inflates with no parent and attaches nothing.
   */
  public static ProgressDialogBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static ProgressDialogBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so bind gets the dialog root; a true attachToParent requires a
    // non-null parent.
    View root = inflater.inflate(R.layout.progress_dialog_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static ProgressDialogBinding bind(View rootView) {
    int id;
    missingId: {
      // This is the first step of the block and sets no id; a root of another type throws
      // ClassCastException here before any child is searched.
      ConstraintLayout bodyLayout = (ConstraintLayout) rootView;

      id = R.id.cp_cardview;
      CardView cpCardview = (CardView) ViewFinder.findChildViewById(rootView, id);
      if (cpCardview == null) {
        break missingId;
      }

      id = R.id.cp_pbar;
      ProgressBar cpPbar = (ProgressBar) ViewFinder.findChildViewById(rootView, id);
      if (cpPbar == null) {
        break missingId;
      }

      id = R.id.cp_title;
      TextView cpTitle = (TextView) ViewFinder.findChildViewById(rootView, id);
      if (cpTitle == null) {
        break missingId;
      }

      id = R.id.cp_view;
      ConstraintLayout cpView = (ConstraintLayout) ViewFinder.findChildViewById(rootView, id);
      if (cpView == null) {
        break missingId;
      }

      // The root is passed twice, as the private root and as bodyLayout.
      return new ProgressDialogBinding((ConstraintLayout) rootView, bodyLayout, cpCardview, cpPbar,
          cpTitle, cpView);
    }
    // The message names the id assigned just before the failed lookup.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
