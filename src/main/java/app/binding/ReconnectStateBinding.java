/*
 * Binds an already inflated reconnect-state view with the same structure as the offline state,
 * except that its button is looked up under a reconnect id. No inflate method exists, so the
 * caller provides the root. bind checks the five children in order and throws a
 * NullPointerException naming the first missing id.
 */
package app.binding;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelnofen.logomakerapp.R;

import views.ViewFinder;

public final class ReconnectStateBinding {
  private final RelativeLayout rootView;

  public final Button btnReconnect;

  public final ImageView imgNoData;

  public final RelativeLayout rvState;

  public final TextView subTiltlePage;

  public final TextView tiltlePage;

  /**
   * Private; only bind builds instances, after all five children are confirmed non-null.
   */
  private ReconnectStateBinding(RelativeLayout rootView, Button btnReconnect,
      ImageView imgNoData, RelativeLayout rvState,
      TextView subTiltlePage, TextView tiltlePage) {
    this.rootView = rootView;
    this.btnReconnect = btnReconnect;
    this.imgNoData = imgNoData;
    this.rvState = rvState;
    this.subTiltlePage = subTiltlePage;
    this.tiltlePage = tiltlePage;
  }

  public RelativeLayout getRoot() {
    return rootView;
  }

  public static ReconnectStateBinding bind(View rootView) {
    int id;
    // id holds the id being searched at each break, so the message names the first absent child;
    // with the button missing, the image lookup never runs.
    missingId: {
      id = R.id.btn_reconnect;
      Button btnReconnect = (Button) ViewFinder.findChildViewById(rootView, id);
      if (btnReconnect == null) {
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

      // The cast throws ClassCastException if the root is not a RelativeLayout, after every child
      // was found.
      return new ReconnectStateBinding((RelativeLayout) rootView, btnReconnect, imgNoData, rvState,
          subTiltlePage, tiltlePage);
    }
    // Converts the stored id into its resource name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
