/*
 * Binds size_selection_entry to its one required Button. inflate builds the root detached and
 * appends it to parent only when asked; bind then looks up selectButton and casts the root.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.pelnofen.logomakerapp.R;

import views.ViewFinder;

/**
 * Typed views for size_selection_entry. The root must be a ConstraintLayout.
 */
public final class SizeSelectionEntryBinding {
  private final ConstraintLayout rootView;

  public final Button selectButton;

  private SizeSelectionEntryBinding(ConstraintLayout rootView, Button selectButton) {
    this.rootView = rootView;
    this.selectButton = selectButton;
  }

  public ConstraintLayout getRoot() {
    return rootView;
  }

  public static SizeSelectionEntryBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    // Inflating against parent without attaching keeps the root's layout_* attributes while
    // leaving the add to this method.
    View root = inflater.inflate(R.layout.size_selection_entry, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static SizeSelectionEntryBinding bind(View rootView) {
    int id = R.id.selectButton;
    // The button lookup happens before the root cast, so a missing button is reported even when
    // the root is not a ConstraintLayout.
    Button selectButton = (Button) ViewFinder.findChildViewById(rootView, id);
    if (selectButton == null) {
      String missingId = rootView.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
    return new SizeSelectionEntryBinding((ConstraintLayout) rootView, selectButton);
  }
}
