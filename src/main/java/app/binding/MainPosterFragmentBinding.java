/*
 * Binds a RelativeLayout-rooted layout that holds a single RecyclerView, and throws a
 * NullPointerException naming the list's id if it is absent.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.pelnofen.logomakerapp.R;

import views.ViewFinder;

public final class MainPosterFragmentBinding {
  private final RelativeLayout rootView;

  public final RecyclerView rvList;

  private MainPosterFragmentBinding(RelativeLayout rootView,
      RecyclerView rvList) {
    this.rootView = rootView;
    this.rvList = rvList;
  }

  public RelativeLayout getRoot() {
    return rootView;
  }

  public static MainPosterFragmentBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // Inflated without attaching so bind receives this root, not parent; parent must be non-null
    // when attachToParent is true.
    View root = inflater.inflate(R.layout.main_poster_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static MainPosterFragmentBinding bind(View rootView) {
    int id;
    // With only one child there is only one possible break, so the message always names the list's
    // id.
    missingId: {
      id = R.id.rv_list;
      RecyclerView rvList = (RecyclerView) ViewFinder.findChildViewById(rootView, id);
      if (rvList == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the root is not a RelativeLayout.
      return new MainPosterFragmentBinding((RelativeLayout) rootView, rvList);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
