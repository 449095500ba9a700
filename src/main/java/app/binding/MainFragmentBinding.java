/*
 * Binds the main fragment's RelativeLayout tree: two progress bars, a no-connection text view, a
 * RecyclerView and a RelativeLayout stored as adContainer. bind checks the five children in order
 * and builds the binding only when all are present; otherwise it throws a NullPointerException
 * naming the first absent id.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.pelnofen.logomakerapp.R;

import views.ViewFinder;

public final class MainFragmentBinding {
  private final RelativeLayout rootView;

  /**
   * Found through an id whose name differs from the field's, and checked last in bind even though
   * it comes first in the constructor.
   */
  public final RelativeLayout adContainer;

  public final ProgressBar loadingView;

  public final ProgressBar moreData;

  public final TextView noInternetConnected;

  public final RecyclerView overlayArtwork;

  private MainFragmentBinding(RelativeLayout rootView, RelativeLayout adContainer,
      ProgressBar loadingView, ProgressBar moreData,
      TextView noInternetConnected, RecyclerView overlayArtwork) {
    this.rootView = rootView;
    this.adContainer = adContainer;
    this.loadingView = loadingView;
    this.moreData = moreData;
    this.noInternetConnected = noInternetConnected;
    this.overlayArtwork = overlayArtwork;
  }

  public RelativeLayout getRoot() {
    return rootView;
  }

  public static MainFragmentBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // Inflated without attaching so bind gets this root rather than parent; a true attachToParent
    // needs a non-null parent.
    View root = inflater.inflate(R.layout.main_fragment_, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static MainFragmentBinding bind(View rootView) {
    int id;
    // Lookup order decides which id is reported when several children are missing: with both
    // moreData and the ad container absent, the break after moreData fires and its id is reported.
    missingId: {
      id = R.id.loading_view;
      ProgressBar loadingView = (ProgressBar) ViewFinder.findChildViewById(rootView, id);
      if (loadingView == null) {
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

      id = R.id.rl_ad;
      RelativeLayout adContainer = (RelativeLayout) ViewFinder.findChildViewById(rootView, id);
      if (adContainer == null) {
        break missingId;
      }

      // Arguments follow the constructor's order, not the lookup order, so adContainer comes
      // second; the RelativeLayout cast can still throw after all checks pass.
      return new MainFragmentBinding((RelativeLayout) rootView, adContainer, loadingView, moreData,
          noInternetConnected, overlayArtwork);
    }
    // The message names the id stored just before the lookup that returned null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
