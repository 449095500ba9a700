/*
 * Binds an already inflated offline-state view: a button, an image, a nested RelativeLayout and
 * two text views. There is no inflate method, so callers must supply the root. bind checks the
 * five children in order and either throws a NullPointerException naming the first missing id or
 * returns a binding whose fields are all non-null.
 */
package app.binding;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelnofen.logomakerapp.R;

import views.ViewFinder;

public final class OfflineStateBinding {
  private final RelativeLayout rootView;

  public final Button btnOffline;

  public final ImageView imgNoData;

  public final RelativeLayout rvState;

  public final TextView subTiltlePage;

  public final TextView tiltlePage;

  /**
   * Private; bind is the only caller.
   */
  private OfflineStateBinding(RelativeLayout rootView, Button btnOffline,
      ImageView imgNoData, RelativeLayout rvState,
      TextView subTiltlePage, TextView tiltlePage) {
    this.rootView = rootView;
    this.btnOffline = btnOffline;
    this.imgNoData = imgNoData;
    this.rvState = rvState;
    this.subTiltlePage = subTiltlePage;
    this.tiltlePage = tiltlePage;
  }

  public RelativeLayout getRoot() {
    return rootView;
  }

  public static OfflineStateBinding bind(View rootView) {
    int id;
    // Each id is stored before its lookup, so the message below names the first child not found;
    // for example, a missing subtitle is reported even if the title is also missing.
    missingId: {
      id = R.id.btn_offline;
      Button btnOffline = (Button) ViewFinder.findChildViewById(rootView, id);
      if (btnOffline == null) {
        break missingId;
      }

      id = R.id.img_no_data;
      ImageView imgNoData = (ImageView) ViewFinder.findChildViewById(rootView, id);
      if (imgNoData == null) {
        break missingId;
      }

      id = R.id.rv_state;
      RelativeLayout rvState = (RelativeLayout) ViewFinder.findChildViewById(rootView, id);
      if (rvState == null) {
        break missingId;
      }

      id = R.id.sub_tiltle_page;
      TextView subTiltlePage = (TextView) ViewFinder.findChildViewById(rootView, id);
      if (subTiltlePage == null) {
        break missingId;
      }

      id = R.id.tiltle_page;
      TextView tiltlePage = (TextView) ViewFinder.findChildViewById(rootView, id);
      if (tiltlePage == null) {
        break missingId;
      }

      // The RelativeLayout cast runs only after all five lookups succeed.
      return new OfflineStateBinding((RelativeLayout) rootView, btnOffline, imgNoData, rvState,
          subTiltlePage, tiltlePage);
    }
    // Turns the stored numeric id into its resource name for the exception text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
