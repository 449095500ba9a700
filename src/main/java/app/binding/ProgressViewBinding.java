/*
 * Wraps a layout whose root is a FrameLayout and has no bound children, so bind only checks the
 * root and stores it.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.pelnofen.logomakerapp.R;

public final class ProgressViewBinding {
  private final FrameLayout rootView;

  private ProgressViewBinding(FrameLayout rootView) {
    this.rootView = rootView;
  }

  public FrameLayout getRoot() {
    return rootView;
  }

  public static ProgressViewBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.progress_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static ProgressViewBinding bind(View rootView) {
    // An explicit null check, because there are no child lookups that could fail first; the
    // exception message is the parameter name.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // A non-null root of another type throws ClassCastException here.
    return new ProgressViewBinding((FrameLayout) rootView);
  }
}
