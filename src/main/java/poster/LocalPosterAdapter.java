/*
 * Shows locally saved posters in a RecyclerView grid and loads each item with Glide, either from a
 * list of content URIs or from an array of files depending on the device's API level. Each
 * constructor fills only one of these two sources, so the caller has to pass the one that matches
 * the running platform. Binding hides each item's delete icon. It wires delete and image taps
 * through static helpers to the callback and listener set after construction, and while neither is
 * set a tap does nothing.
 */
package poster;

import callback.QuadCallback;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintSet;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.pelnofen.logomakerapp.R;

import java.io.File;
import java.util.ArrayList;

import y2.i_2;

public final class LocalPosterAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
   private Context context;
   private File[] fileList;
   private ArrayList<Uri> uriList;
   /**
    * On a delete tap it receives null for the list, the bound position, an empty string and this
    * adapter's context.
    */
   private QuadCallback<ArrayList<String>, Integer, String, Context> callback;
   private PosterItemListener listener;
   private final ConstraintSet constraintSet;
   private int sourceType;

   /**
    * The position is the one captured when the row was bound, not read again from the holder at
    * tap time.
    */
   private static final void onDeleteClick(LocalPosterAdapter adapter, int position, View view) {
      if (adapter.callback != null) {
         QuadCallback<ArrayList<String>, Integer, String, Context> callback = adapter.callback;
         callback.invoke(null, position, "", adapter.context);
      }

   }

   /**
    * Passes null as the second argument, so the listener gets only the position.
    */
   private static final void onThumbClick(LocalPosterAdapter adapter, int position, View view) {
      PosterItemListener listener = adapter.listener;
      if (listener != null) {
         listener.onItemClick(position, null);
      }

   }

   public final void setListener(PosterItemListener listener) {
      this.listener = listener;
   }

   public final void setCallback(QuadCallback<ArrayList<String>, Integer, String, Context> callback) {
      this.callback = callback;
   }

   /**
    * Keeps the caller's list by reference, so later changes to it appear once the caller notifies
    * the adapter.
    */
   public LocalPosterAdapter(Context c, ArrayList<Uri> list, int sourceType) {
      super();
      this.constraintSet = new ConstraintSet();
      this.context = c;
      this.uriList = list;
      this.sourceType = sourceType;
   }

   /**
    * Below API 29, getItemCount and onBindViewHolder read this array instead of a URI list.
    */
   public LocalPosterAdapter(Context c, File[] fileList, int sourceType) {
      super();
      this.constraintSet = new ConstraintSet();
      this.context = c;
      this.fileList = fileList;
      this.sourceType = sourceType;
   }

   // From Android 10 (API 29) items come as content URIs, before that as files.
   @Override
   public int getItemCount() {
      int size = 0;
      if (Build.VERSION.SDK_INT >= 29) {
         ArrayList<Uri> uris = this.uriList;
         size = uris.size();
      } else {
         // A null file array counts as an empty grid instead of failing.
         if (this.fileList != null) {
            File[] fileArray = this.fileList;
            size = fileArray.length;
         } else {
            size = 0;
         }
      }
      return size;
   }

   @Override
   public long getItemId(int position) {
      // Falls back to RecyclerView's default, which is NO_ID, so items have no ids of their own.
      return super.getItemId(position);
   }

   @Override
   public void onBindViewHolder(RecyclerView.ViewHolder holders, int position) {
      y2.a_2 reqestOption;
      RequestBuilder<Drawable> builder;
      // The cast holds because onCreateViewHolder only ever creates LocalPosterHolder.
      LocalPosterAdapter.LocalPosterHolder holder = (LocalPosterAdapter.LocalPosterHolder)holders;
      // 8 is View.GONE
      holder.getDeleteButton().setVisibility(8);
      // Uses the same API split as getItemCount, so the position indexes whichever source that
      // count came from.
      if (Build.VERSION.SDK_INT >= 29) {
         RequestManager requestManager = Glide.with(this.context);
         ArrayList<Uri> uris = this.uriList;
         builder = requestManager.load(uris.get(position)).M0(0.1F);
         // On API 29 and later, an extra option called with Integer.MIN_VALUE is added to the
         // request options, and the older branch leaves it out.
         reqestOption = ((i_2)(new i_2()).j()).Y(Integer.MIN_VALUE);
      } else {
         RequestManager requestManager = Glide.with(this.context);
         File[] files = this.fileList;
         builder = requestManager.load(files[position]).M0(0.1F);
         reqestOption = (new i_2()).j();
      }

      // Both branches meet here: the options get the no_image drawable, and the request loads into
      // the item's image view.
      builder.b(((i_2)((i_2)reqestOption).a0(R.drawable.no_image)).l(R.drawable.no_image)).into(holder.getPosterImage());
      // Listeners are replaced on every bind, so a recycled holder reports its new position rather
      // than the old one.
      holder.getDeleteButton().setOnClickListener((v) -> {
         onDeleteClick(this, position, v);
      });
      holder.getPosterImage().setOnClickListener((v) -> {
         onThumbClick(this, position, v);
      });
   }

   @Override
   public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
      // Inflated against the parent for its layout params but not attached, because RecyclerView
      // attaches it itself.
      View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.grid_itemthumb, parent, false);
      return new LocalPosterAdapter.LocalPosterHolder(view);
   }

   public static final class LocalPosterHolder extends RecyclerView.ViewHolder {
      private ImageView deleteButton;
      private ImageView posterImage;

      public LocalPosterHolder(View view) {
         super(view);
         // Both ids must exist in grid_itemthumb, or findViewById returns null and the getters
         // hand back null.
         View child = view.findViewById(R.id.imgDeletePoster);
         this.deleteButton = (ImageView)child;
         child = view.findViewById(R.id.ivItem);
         this.posterImage = (ImageView)child;
      }

      public final ImageView getDeleteButton() {
         return this.deleteButton;
      }

      public final ImageView getPosterImage() {
         return this.posterImage;
      }
   }
}
