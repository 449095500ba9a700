/*
 * Shows one category's poster thumbnails in a RecyclerView grid, with a progress row at the end
 * while more items load. The shared posterData list holds PosterThumbFull entries plus null for
 * the loading row. getItemViewType maps null to type 1 and everything else to type 0, and
 * onCreateViewHolder and onBindViewHolder branch on that type. showLoading and removeLoading add
 * and drop the trailing null, while setItems replaces the whole list. Each thumbnail is loaded
 * with Glide into an image view sized to the poster's own ratio, and a tap passes the poster id,
 * category id and thumbnail to the listener.
 */
package poster;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.pelnofen.logomakerapp.R;
import com.pelnofen.logomakerapp.model.PosterThumbFull;

import java.util.ArrayList;
import java.util.List;

import poster.category.OnPosterActionListener;
import poster.category.PosterPlaceholders;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;

public final class PosterGridAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
   private final Activity context;
   /**
    * Held by reference from the constructor, so setItems and the loading calls also change the
    * caller's list.
    */
   private final ArrayList<Object> posterData;
   private final ConstraintSet constraintSet;
   private int catId;
   private OnPosterActionListener listener;
   private String ratio;

   public PosterGridAdapter(int catId, ArrayList<Object> posterData, String ratio, Activity context) {
      super();
      this.catId = catId;
      this.posterData = posterData;
      this.ratio = ratio;
      this.context = context;
      this.constraintSet = new ConstraintSet();
   }

   public final void setItems(List<? extends Object> list) {
      // Copying first means that if posterData itself is passed in, clear() does not empty it
      // before it is read back.
      ArrayList<Object> items = new ArrayList<>(list);
      this.posterData.clear();
      this.posterData.addAll(items);
      this.notifyDataSetChanged();
   }

   // Appends a null entry on the main thread so the progress row is shown.
   public final void showLoading() {
      Handler handler = new Handler(Looper.getMainLooper());
      // The null is added only when the posted task runs, so removeLoading must not be called
      // before then or it drops a real poster.
      handler.post(() -> addLoadingItem(this));
   }

   private static final void addLoadingItem(PosterGridAdapter adapter) {
      adapter.posterData.add(null);
      // With 10 posters, the null lands at index 10 and itemCount becomes 11, so the insert is
      // reported at size minus one.
      adapter.notifyItemInserted(adapter.posterData.size() - 1);
   }

   public final void removeLoading() {
      // Removes whatever entry is last, expecting it to be the loading null, and on an empty list
      // remove(-1) throws.
      this.posterData.remove(this.posterData.size() - 1);
      // After the removal, the size equals the old last index, so with 11 entries the removal is
      // reported at index 10.
      this.notifyItemRemoved(this.posterData.size());
   }

   public final void setListener(OnPosterActionListener listener) {
      this.listener = listener;
   }

   @Override
   public int getItemCount() {
      return this.posterData.size();
   }

   @Override
   public long getItemId(int position) {
      // The position is used as the id, so an item's id changes whenever entries before it are
      // added or removed.
      return position;
   }

   // A null entry stands for the loading row.
   @Override
   public int getItemViewType(int position) {
      return this.posterData.get(position) == null ? 1 : 0;
   }

   @Override
   public void onBindViewHolder(RecyclerView.ViewHolder holders, int position) {
      // Loading rows of type 1 need no binding, so only thumbnails are filled in.
      if (this.getItemViewType(position) == 0) {
         PosterGridAdapter.ThumbHolder holder = (PosterGridAdapter.ThumbHolder)holders;
         PosterThumbFull poster = (PosterThumbFull)this.posterData.get(position);
         // The placeholder comes from PosterPlaceholders.forPosition, so it can differ by
         // position, and every disk cache strategy is enabled with no animation or transformation.
         RequestOptions requestOptions = new RequestOptions().placeholder(PosterPlaceholders.forPosition(position)).dontAnimate().dontTransform().priority(Priority.HIGH).diskCacheStrategy(DiskCacheStrategy.ALL);
         // thumbnail(0.01F) first shows a copy at 1% of full size while the full image loads.
         Glide.with(this.context).load(poster.getPost_thumb()).thumbnail(0.01F).apply(requestOptions).into(holder.getPosterImage());
         // The single shared ConstraintSet is cloned from this row's layout on each bind, so no
         // constraints carry over from other rows, and getRatio() must be a ConstraintLayout ratio
         // string such as "3:4".
         this.constraintSet.clone(holder.getParentLayout());
         this.constraintSet.setDimensionRatio(holder.getPosterImage().getId(), poster.getRatio());
         this.constraintSet.applyTo(holder.getParentLayout());
         holder.getParentLayout().setOnClickListener((v) -> {
            onPosterClick(this, poster, v);
         });
      }

   }

   /**
    * The listener is read at tap time, so one set after binding still receives the tap.
    */
   private static final void onPosterClick(PosterGridAdapter adapter, PosterThumbFull item, View v) {
      if (adapter.listener != null) {
         adapter.listener.onPosterClick(item.getPost_id(), adapter.catId, item.getPost_thumb());
      }

   }

   @Override
   public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
      RecyclerView.ViewHolder viewHolder;
      // Type 1 is the loading row as marked by getItemViewType.
      if (viewType == 1) {
         View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.progress_view, parent, false);
         viewHolder = new PosterGridAdapter.ProgressHolder(v);
      } else {
         View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.grid_itemthumb_const, parent, false);
         viewHolder = new PosterGridAdapter.ThumbHolder(v);
      }

      return viewHolder;
   }

   public static final class ThumbHolder extends RecyclerView.ViewHolder {
      private ConstraintLayout parentLayout;
      private ImageView posterImage;
      private ImageView deleteButton;

      public ThumbHolder(View view) {
         super(view);
         this.deleteButton = view.findViewById(R.id.imgDeletePoster);
         this.posterImage = view.findViewById(R.id.ivItem);
         // This view must be a ConstraintLayout, because onBindViewHolder clones the ConstraintSet
         // from it and applies the set back to it.
         this.parentLayout = view.findViewById(R.id.parentContsraint);
      }

      public final ConstraintLayout getParentLayout() {
         return this.parentLayout;
      }

      public final ImageView getPosterImage() {
         return this.posterImage;
      }
   }

   /**
    * Unlike ThumbHolder it is an inner class, so each instance keeps a reference to its adapter,
    * and it only wraps the progress_view layout.
    */
   public final class ProgressHolder extends RecyclerView.ViewHolder {
      public ProgressHolder(View v) {
         super(v);
      }
   }
}
