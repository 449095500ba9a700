/*
 * Wraps the effect screen's view tree and checks that eight child views are present, holding each
 * one as a typed final field. inflate builds the tree and hands it to bind. bind looks up each
 * child through ViewFinder in a fixed order and builds the binding only when every lookup is
 * non-null. The first missing child stops the search with a NullPointerException that names its
 * id, so a returned binding never has a null field.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;

import com.pelnofen.logomakerapp.R;

import views.ViewFinder;

public final class FragmentEffectBinding {
  /**
   * Kept private and exposed only through getRoot; it is the object passed to bind, cast to
   * RelativeLayout.
   */
  private final RelativeLayout rootView;

  public final SeekBar effectSeekbarOpacity;

  public final LinearLayout historyMenuBottom;

  public final ImageView image;

  public final AppCompatImageView imgCancel;

  public final LinearLayout lvEffectContoller;

  public final LinearLayout lvEffectView;

  public final LinearLayout lvSeekView;

  public final RecyclerView overlayRecylr;

  /**
   * Private so that bind is the only way to build an instance, which means every argument has
   * already passed its null check.
   */
  private FragmentEffectBinding(RelativeLayout rootView,
      SeekBar effectSeekbarOpacity, LinearLayout historyMenuBottom,
      ImageView image, AppCompatImageView imgCancel,
      LinearLayout lvEffectContoller, LinearLayout lvEffectView,
      LinearLayout lvSeekView, RecyclerView overlayRecylr) {
    this.rootView = rootView;
    this.effectSeekbarOpacity = effectSeekbarOpacity;
    this.historyMenuBottom = historyMenuBottom;
    this.image = image;
    this.imgCancel = imgCancel;
    this.lvEffectContoller = lvEffectContoller;
    this.lvEffectView = lvEffectView;
    this.lvSeekView = lvSeekView;
    this.overlayRecylr = overlayRecylr;
  }

  public RelativeLayout getRoot() {
    return rootView;
  }

  public static FragmentEffectBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // Inflates with attachToRoot false so that parent only supplies layout parameters; with true,
    // inflate would return parent and bind would search the wrong view. Attaching is done by hand
    // instead, so a true attachToParent needs a non-null parent or addView throws.
    View root = inflater.inflate(R.layout.fragment_effect, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static FragmentEffectBinding bind(View rootView) {
    int id;
    // Labeled block: each step stores its id in id before searching, so a break leaves id naming
    // the first missing view. Example: if the seekbar and history menu are found but the image
    // view is not, the break after that check skips the constructor and the code below reports the
    // image view's id.
    missingId: {
      id = R.id.effect_seekbar_opacity;
      SeekBar effectSeekbarOpacity = (SeekBar) ViewFinder.findChildViewById(rootView, id);
      if (effectSeekbarOpacity == null) {
        break missingId;
      }

      id = R.id.fragment_history_menu_bottom;
      LinearLayout historyMenuBottom = (LinearLayout) ViewFinder.findChildViewById(rootView, id);
      if (historyMenuBottom == null) {
        break missingId;
      }

      id = R.id.imageView;
      ImageView image = (ImageView) ViewFinder.findChildViewById(rootView, id);
      if (image == null) {
        break missingId;
      }

      id = R.id.img_cancel;
      AppCompatImageView imgCancel = (AppCompatImageView) ViewFinder.findChildViewById(rootView, id);
      if (imgCancel == null) {
        break missingId;
      }

      id = R.id.lv_effect_contoller;
      LinearLayout lvEffectContoller = (LinearLayout) ViewFinder.findChildViewById(rootView, id);
      if (lvEffectContoller == null) {
        break missingId;
      }

      id = R.id.lv_effect_view;
      LinearLayout lvEffectView = (LinearLayout) ViewFinder.findChildViewById(rootView, id);
      if (lvEffectView == null) {
        break missingId;
      }

      id = R.id.lv_seek_view;
      LinearLayout lvSeekView = (LinearLayout) ViewFinder.findChildViewById(rootView, id);
      if (lvSeekView == null) {
        break missingId;
      }

      id = R.id.overlay_recylr;
      RecyclerView overlayRecylr = (RecyclerView) ViewFinder.findChildViewById(rootView, id);
      if (overlayRecylr == null) {
        break missingId;
      }

      // Reached only when all eight lookups succeeded; the cast still throws ClassCastException if
      // the root is not a RelativeLayout, even though the children were found.
      return new FragmentEffectBinding((RelativeLayout) rootView, effectSeekbarOpacity,
          historyMenuBottom, image, imgCancel, lvEffectContoller, lvEffectView, lvSeekView,
          overlayRecylr);
    }
    // getResourceName turns the numeric id into its full package:type/entry name for the message;
    // this local does not clash with the label of the same name, because labels have their own
    // namespace.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
