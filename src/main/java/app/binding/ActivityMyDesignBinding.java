/*
 * Binds the views of the activity_my_design layout, whose root is a ConstraintLayout, into typed
 * fields. inflate creates the tree, and bind checks each required child by id, throwing if one is
 * absent. The noData child is wrapped in its own OfflineStateBinding rather than stored as a plain
 * view.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.pelnofen.logomakerapp.R;

import views.ViewFinder;

public final class ActivityMyDesignBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final RelativeLayout layDialog;

  /**
   * A nested binding built by OfflineStateBinding.bind from the included noData view, so that
   * view's children are reached through this object.
   */
  @NonNull
  public final OfflineStateBinding noData;

  @NonNull
  public final RecyclerView rvPosters;

  @NonNull
  public final TextView txtDialog;

  private ActivityMyDesignBinding(@NonNull ConstraintLayout rootView,
      @NonNull RelativeLayout layDialog, @NonNull OfflineStateBinding noData,
      @NonNull RecyclerView rvPosters, @NonNull TextView txtDialog) {
    this.rootView = rootView;
    this.layDialog = layDialog;
    this.noData = noData;
    this.rvPosters = rvPosters;
    this.txtDialog = txtDialog;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Only this three-argument form exists here. parent must be non-null when attachToParent is
   * true, since the root is then added with parent.addView.
   */
  @NonNull
  public static ActivityMyDesignBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_my_design, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityMyDesignBinding bind(@NonNull View rootView) {
    int id;
    // each lookup records its id so a missing view can be reported after the block
    missingId: {
      id = R.id.lay_dialog;
      RelativeLayout layDialog = (RelativeLayout) ViewFinder.findChildViewById(rootView, id);
      if (layDialog == null) {
        break missingId;
      }

      id = R.id.noData;
      View noData = ViewFinder.findChildViewById(rootView, id);
      if (noData == null) {
        break missingId;
      }
      // Runs only after the null check, so OfflineStateBinding.bind never receives null. Anything
      // it throws leaves rvPosters and txtDialog unchecked.
      OfflineStateBinding binding_noData = OfflineStateBinding.bind(noData);

      id = R.id.rvPosters;
      RecyclerView rvPosters = (RecyclerView) ViewFinder.findChildViewById(rootView, id);
      if (rvPosters == null) {
        break missingId;
      }

      id = R.id.txt_dialog;
      TextView txtDialog = (TextView) ViewFinder.findChildViewById(rootView, id);
      if (txtDialog == null) {
        break missingId;
      }

      return new ActivityMyDesignBinding((ConstraintLayout) rootView, layDialog, binding_noData,
          rvPosters, txtDialog);
    }
    // Reached only by a break, with id naming the first missing view in lookup order.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
