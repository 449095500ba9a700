/*
 * Collects the views of the activity_poster_cat layout into typed fields, so callers do not look
 * them up again. Both inflate and a direct call lead to bind. bind searches for each required
 * child by id in a fixed order, casts it to its expected type, wraps the two included state views
 * in their own bindings, and passes everything to the private constructor. A missing child makes
 * bind throw with the id's resource name, so no instance is ever returned with a null field.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.pelnofen.logomakerapp.R;
import com.qintong.library.InsLoadingView;

import views.ViewFinder;

public final class ActivityPosterCatBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final CardView cvCatAll;

  @NonNull
  public final CardView cvImage1;

  @NonNull
  public final CardView cvImage2;

  @NonNull
  public final CardView cvImage3;

  @NonNull
  public final CardView cvImage4;

  @NonNull
  public final CardView cvImage5;

  @NonNull
  public final CardView cvImageAll;

  @NonNull
  public final FrameLayout frameContainerPoster;

  @NonNull
  public final FrameLayout frameLayout;

  /**
   * Typed as InsLoadingView from the com.qintong library, so the view with id loading_view must be
   * that class or the cast in bind fails.
   */
  @NonNull
  public final InsLoadingView loadingView;

  /**
   * Nested binding over the included noData view, giving typed access to that view's own children.
   */
  @NonNull
  public final OfflineStateBinding noData;

  /**
   * A nested ReconnectStateBinding over the noInternetConnected view, not a plain view reference.
   */
  @NonNull
  public final ReconnectStateBinding noInternetConnected;

  @NonNull
  public final RecyclerView recycler;

  @NonNull
  public final RelativeLayout rlSelectCat;

  /**
   * bind casts the view with id rl_select_ratio to LinearLayout, so that view must be a
   * LinearLayout or a subclass.
   */
  @NonNull
  public final LinearLayout rlSelectRatio;

  /**
   * Same object as rootView: bind fills it by casting the root rather than by a child lookup.
   */
  @NonNull
  public final ConstraintLayout root;

  @NonNull
  public final RecyclerView rvCatList;

  @NonNull
  public final EditText searchInput;

  private ActivityPosterCatBinding(@NonNull ConstraintLayout rootView,
      @NonNull CardView cvCatAll, @NonNull CardView cvImage1, @NonNull CardView cvImage2,
      @NonNull CardView cvImage3, @NonNull CardView cvImage4, @NonNull CardView cvImage5,
      @NonNull CardView cvImageAll, @NonNull FrameLayout frameContainerPoster,
      @NonNull FrameLayout frameLayout, @NonNull InsLoadingView loadingView,
      @NonNull OfflineStateBinding noData, @NonNull ReconnectStateBinding noInternetConnected,
      @NonNull RecyclerView recycler, @NonNull RelativeLayout rlSelectCat,
      @NonNull LinearLayout rlSelectRatio, @NonNull ConstraintLayout root,
      @NonNull RecyclerView rvCatList, @NonNull EditText searchInput) {
    this.rootView = rootView;
    this.cvCatAll = cvCatAll;
    this.cvImage1 = cvImage1;
    this.cvImage2 = cvImage2;
    this.cvImage3 = cvImage3;
    this.cvImage4 = cvImage4;
    this.cvImage5 = cvImage5;
    this.cvImageAll = cvImageAll;
    this.frameContainerPoster = frameContainerPoster;
    this.frameLayout = frameLayout;
    this.loadingView = loadingView;
    this.noData = noData;
    this.noInternetConnected = noInternetConnected;
    this.recycler = recycler;
    this.rlSelectCat = rlSelectCat;
    this.rlSelectRatio = rlSelectRatio;
    this.root = root;
    this.rvCatList = rvCatList;
    this.searchInput = searchInput;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityPosterCatBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here. The parent only supplies layout params, and the explicit
    // addView below attaches the root when asked, which needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_poster_cat, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Example: if cv_cat_all and cv_image1 through cv_image3 exist but cv_image4 does not, id ends
   * as R.id.cv_image4, the remaining lookups are skipped, and the exception names cv_image4.
   */
  @NonNull
  public static ActivityPosterCatBinding bind(@NonNull View rootView) {
    int id;
    // each lookup records its id so a missing view can be reported after the block
    missingId: {
      id = R.id.cv_cat_all;
      CardView cvCatAll = (CardView) ViewFinder.findChildViewById(rootView, id);
      if (cvCatAll == null) {
        break missingId;
      }

      id = R.id.cv_image1;
      CardView cvImage1 = (CardView) ViewFinder.findChildViewById(rootView, id);
      if (cvImage1 == null) {
        break missingId;
      }

      id = R.id.cv_image2;
      CardView cvImage2 = (CardView) ViewFinder.findChildViewById(rootView, id);
      if (cvImage2 == null) {
        break missingId;
      }

      id = R.id.cv_image3;
      CardView cvImage3 = (CardView) ViewFinder.findChildViewById(rootView, id);
      if (cvImage3 == null) {
        break missingId;
      }

      id = R.id.cv_image4;
      CardView cvImage4 = (CardView) ViewFinder.findChildViewById(rootView, id);
      if (cvImage4 == null) {
        break missingId;
      }

      id = R.id.cv_image5;
      CardView cvImage5 = (CardView) ViewFinder.findChildViewById(rootView, id);
      if (cvImage5 == null) {
        break missingId;
      }

      id = R.id.cv_image_all;
      CardView cvImageAll = (CardView) ViewFinder.findChildViewById(rootView, id);
      if (cvImageAll == null) {
        break missingId;
      }

      id = R.id.frameContainerPoster;
      FrameLayout frameContainerPoster = (FrameLayout) ViewFinder.findChildViewById(rootView, id);
      if (frameContainerPoster == null) {
        break missingId;
      }

      id = R.id.frame_layout;
      FrameLayout frameLayout = (FrameLayout) ViewFinder.findChildViewById(rootView, id);
      if (frameLayout == null) {
        break missingId;
      }

      id = R.id.loading_view;
      InsLoadingView loadingView = (InsLoadingView) ViewFinder.findChildViewById(rootView, id);
      if (loadingView == null) {
        break missingId;
      }

      id = R.id.noData;
      View noData = ViewFinder.findChildViewById(rootView, id);
      if (noData == null) {
        break missingId;
      }
      // Each nested bind runs right after its own null check, so it never receives null. An
      // exception from either nested bind stops this method before the later lookups.
      OfflineStateBinding binding_noData = OfflineStateBinding.bind(noData);

      id = R.id.noInternetConnected;
      View noInternetConnected = ViewFinder.findChildViewById(rootView, id);
      if (noInternetConnected == null) {
        break missingId;
      }
      ReconnectStateBinding binding_noInternetConnected = ReconnectStateBinding.bind(noInternetConnected);

      id = R.id.recycler;
      RecyclerView recycler = (RecyclerView) ViewFinder.findChildViewById(rootView, id);
      if (recycler == null) {
        break missingId;
      }

      id = R.id.rl_select_cat;
      RelativeLayout rlSelectCat = (RelativeLayout) ViewFinder.findChildViewById(rootView, id);
      if (rlSelectCat == null) {
        break missingId;
      }

      id = R.id.rl_select_ratio;
      LinearLayout rlSelectRatio = (LinearLayout) ViewFinder.findChildViewById(rootView, id);
      if (rlSelectRatio == null) {
        break missingId;
      }

      // A cast of the root itself. This step has no id and cannot take the missing-view path, but
      // a root that is not a ConstraintLayout fails here with a ClassCastException.
      ConstraintLayout root = (ConstraintLayout) rootView;

      id = R.id.rv_cat_list;
      RecyclerView rvCatList = (RecyclerView) ViewFinder.findChildViewById(rootView, id);
      if (rvCatList == null) {
        break missingId;
      }

      id = R.id.search_input;
      EditText searchInput = (EditText) ViewFinder.findChildViewById(rootView, id);
      if (searchInput == null) {
        break missingId;
      }

      return new ActivityPosterCatBinding((ConstraintLayout) rootView, cvCatAll, cvImage1, cvImage2,
          cvImage3, cvImage4, cvImage5, cvImageAll, frameContainerPoster, frameLayout,
          loadingView, binding_noData, binding_noInternetConnected, recycler, rlSelectCat,
          rlSelectRatio, root, rvCatList, searchInput);
    }
    // Only reached through a break, so id always holds the lookup that returned null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
