/*
 * Binds the views of the activity_download_image layout, whose root is a RelativeLayout, into
 * typed fields. Both inflate overloads end in the three-argument form, which hands the tree to
 * bind. bind checks each required child by id in order and throws, naming the first one missing;
 * otherwise it builds the instance through the private constructor.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;

import com.pelnofen.logomakerapp.R;

import views.ViewFinder;

public final class DownloadImageBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView btnClose;

  @NonNull
  public final CardView cardView;

  /**
   * Filled from the view with id editBottom, so the field name and the layout id differ.
   */
  @NonNull
  public final Button editButton;

  @NonNull
  public final ImageView frontCard;

  @NonNull
  public final RelativeLayout layTitle;

  @NonNull
  public final LinearLayout lvBottom;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final FrameLayout progressOverlay;

  /**
   * Same object as the root view, set by casting the root in bind rather than by a lookup.
   */
  @NonNull
  public final RelativeLayout relativeLayout;

  /**
   * A RelativeLayout, not a toolbar widget; bind casts the view with id toolbar to RelativeLayout.
   */
  @NonNull
  public final RelativeLayout toolbar;

  private DownloadImageBinding(@NonNull RelativeLayout rootView, @NonNull ImageView btnClose,
      @NonNull CardView cardView, @NonNull Button editButton, @NonNull ImageView frontCard,
      @NonNull RelativeLayout layTitle, @NonNull LinearLayout lvBottom,
      @NonNull ProgressBar progressBar, @NonNull FrameLayout progressOverlay,
      @NonNull RelativeLayout relativeLayout, @NonNull RelativeLayout toolbar) {
    this.rootView = rootView;
    this.btnClose = btnClose;
    this.cardView = cardView;
    this.editButton = editButton;
    this.frontCard = frontCard;
    this.layTitle = layTitle;
    this.lvBottom = lvBottom;
    this.progressBar = progressBar;
    this.progressOverlay = progressOverlay;
    this.relativeLayout = relativeLayout;
    this.toolbar = toolbar;
  }

  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * Uses no parent, so the root is neither attached nor given layout params from a container.
   */
  @NonNull
  public static DownloadImageBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DownloadImageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false, so the code below attaches the root at most once and bind gets the
    // inflated root rather than the parent. A true attachToParent needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_download_image, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Example: if btnClose and card_view are found but editBottom is not, the block breaks with id
   * equal to R.id.editBottom. The remaining six lookups are skipped, and the message names
   * editBottom.
   */
  @NonNull
  public static DownloadImageBinding bind(@NonNull View rootView) {
    int id;
    // each lookup records its id so a missing view can be reported after the block
    missingId: {
      id = R.id.btnClose;
      ImageView btnClose = (ImageView) ViewFinder.findChildViewById(rootView, id);
      if (btnClose == null) {
        break missingId;
      }

      id = R.id.card_view;
      CardView cardView = (CardView) ViewFinder.findChildViewById(rootView, id);
      if (cardView == null) {
        break missingId;
      }

      id = R.id.editBottom;
      Button editButton = (Button) ViewFinder.findChildViewById(rootView, id);
      if (editButton == null) {
        break missingId;
      }

      id = R.id.frontCard;
      ImageView frontCard = (ImageView) ViewFinder.findChildViewById(rootView, id);
      if (frontCard == null) {
        break missingId;
      }

      id = R.id.layTitle;
      RelativeLayout layTitle = (RelativeLayout) ViewFinder.findChildViewById(rootView, id);
      if (layTitle == null) {
        break missingId;
      }

      id = R.id.lv_bottom;
      LinearLayout lvBottom = (LinearLayout) ViewFinder.findChildViewById(rootView, id);
      if (lvBottom == null) {
        break missingId;
      }

      id = R.id.progressBar;
      ProgressBar progressBar = (ProgressBar) ViewFinder.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.progress_overlay;
      FrameLayout progressOverlay = (FrameLayout) ViewFinder.findChildViewById(rootView, id);
      if (progressOverlay == null) {
        break missingId;
      }

      // A cast of the root that needs no lookup; a root of another type fails here with a
      // ClassCastException instead of the missing-view error.
      RelativeLayout relativeLayout = (RelativeLayout) rootView;

      id = R.id.toolbar;
      RelativeLayout toolbar = (RelativeLayout) ViewFinder.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      return new DownloadImageBinding((RelativeLayout) rootView, btnClose, cardView, editButton,
          frontCard, layTitle, lvBottom, progressBar, progressOverlay, relativeLayout, toolbar);
    }
    // Converts the id left by the failed lookup into its resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
