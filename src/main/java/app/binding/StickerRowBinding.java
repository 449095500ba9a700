/*
 * Binds one row of the sticker_listrowwr layout, a ConstraintLayout root whose children are
 * exposed as typed fields. inflate builds the row and passes it to bind. bind checks the five
 * required children by id in order and throws with the missing id's name if one is absent.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.pelnofen.logomakerapp.R;

import views.ViewFinder;

public final class StickerRowBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final CardView cvImage;

  @NonNull
  public final ProgressBar downloadProgress;

  /**
   * bind casts the view with id imgDownload to RelativeLayout, so it must be a RelativeLayout or a
   * subclass, not an image view.
   */
  @NonNull
  public final RelativeLayout imgDownload;

  @NonNull
  public final ImageView itemImage;

  @NonNull
  public final RelativeLayout lay;

  private StickerRowBinding(@NonNull ConstraintLayout rootView, @NonNull CardView cvImage,
      @NonNull ProgressBar downloadProgress, @NonNull RelativeLayout imgDownload,
      @NonNull ImageView itemImage, @NonNull RelativeLayout lay) {
    this.rootView = rootView;
    this.cvImage = cvImage;
    this.downloadProgress = downloadProgress;
    this.imgDownload = imgDownload;
    this.itemImage = itemImage;
    this.lay = lay;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static StickerRowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attachToRoot false gives the row layout params matching the parent,
    // while leaving attachment to the caller or to the addView below. That addView requires a
    // non-null parent.
    View root = inflater.inflate(R.layout.sticker_listrowwr, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Example: a row whose item_image view is missing passes the first three checks, stops with id
   * equal to R.id.item_image, and never checks lay.
   */
  @NonNull
  public static StickerRowBinding bind(@NonNull View rootView) {
    int id;
    // each lookup records its id so a missing view can be reported after the block
    missingId: {
      id = R.id.cv_image;
      CardView cvImage = (CardView) ViewFinder.findChildViewById(rootView, id);
      if (cvImage == null) {
        break missingId;
      }

      id = R.id.downloadProgress;
      ProgressBar downloadProgress = (ProgressBar) ViewFinder.findChildViewById(rootView, id);
      if (downloadProgress == null) {
        break missingId;
      }

      id = R.id.imgDownload;
      RelativeLayout imgDownload = (RelativeLayout) ViewFinder.findChildViewById(rootView, id);
      if (imgDownload == null) {
        break missingId;
      }

      id = R.id.item_image;
      ImageView itemImage = (ImageView) ViewFinder.findChildViewById(rootView, id);
      if (itemImage == null) {
        break missingId;
      }

      id = R.id.lay;
      RelativeLayout lay = (RelativeLayout) ViewFinder.findChildViewById(rootView, id);
      if (lay == null) {
        break missingId;
      }

      // The root is cast without a prior check, so a root of another type throws
      // ClassCastException only after all five lookups succeed.
      return new StickerRowBinding((ConstraintLayout) rootView, cvImage, downloadProgress,
          imgDownload, itemImage, lay);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
