/*
 * Holds typed references to five child views of a card-rooted grid item, built either by inflating
 * the layout or by binding an already inflated card. bind checks each child in a fixed order and
 * throws a NullPointerException naming the first id it cannot find, so a returned binding never
 * has a null field.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.pelnofen.logomakerapp.R;

import views.ViewFinder;

public final class GridItemThumbBinding {
  private final CardView rootView;

  public final ImageView imgDeletePoster;

  public final ImageView ivItem;

  public final ConstraintLayout parentContsraint;

  public final ProgressBar progress;

  public final TextView tvItem;

  /**
   * Private; only bind calls it, after every argument has been checked non-null.
   */
  private GridItemThumbBinding(CardView rootView, ImageView imgDeletePoster,
      ImageView ivItem, ConstraintLayout parentContsraint,
      ProgressBar progress, TextView tvItem) {
    this.rootView = rootView;
    this.imgDeletePoster = imgDeletePoster;
    this.ivItem = ivItem;
    this.parentContsraint = parentContsraint;
    this.progress = progress;
    this.tvItem = tvItem;
  }

  public CardView getRoot() {
    return rootView;
  }

  public static GridItemThumbBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // Parent is used only for layout parameters, with attachToRoot false; attaching afterwards
    // keeps the inflated card, not the parent, as the view given to bind. A true attachToParent
    // with a null parent fails in addView.
    View root = inflater.inflate(R.layout.grid_itemthumb_const, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static GridItemThumbBinding bind(View rootView) {
    int id;
    // id is overwritten before each lookup, so after a break it names the missing child; when all
    // five are present control returns from the constructor call and the code after the block
    // never runs.
    missingId: {
      id = R.id.imgDeletePoster;
      ImageView imgDeletePoster = (ImageView) ViewFinder.findChildViewById(rootView, id);
      if (imgDeletePoster == null) {
        break missingId;
      }

      id = R.id.ivItem;
      ImageView ivItem = (ImageView) ViewFinder.findChildViewById(rootView, id);
      if (ivItem == null) {
        break missingId;
      }

      id = R.id.parentContsraint;
      ConstraintLayout parentContsraint = (ConstraintLayout) ViewFinder.findChildViewById(rootView, id);
      if (parentContsraint == null) {
        break missingId;
      }

      id = R.id.progress;
      ProgressBar progress = (ProgressBar) ViewFinder.findChildViewById(rootView, id);
      if (progress == null) {
        break missingId;
      }

      id = R.id.tvItem;
      TextView tvItem = (TextView) ViewFinder.findChildViewById(rootView, id);
      if (tvItem == null) {
        break missingId;
      }

      // The root must be a CardView, otherwise this cast throws ClassCastException even though all
      // children were found.
      return new GridItemThumbBinding((CardView) rootView, imgDeletePoster, ivItem, parentContsraint,
          progress, tvItem);
    }
    // Builds the message from the resource name of the last id assigned, which is the first child
    // whose lookup returned null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
