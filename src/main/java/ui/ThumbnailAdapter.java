/*
 * Shows background categories as rows, each a title over a horizontal grid of at most five
 * thumbnails, with a loading footer while paging. The outer adapter owns the items list. The
 * paging caller grows it with appendItems and brackets each load with addLoadingFooter and
 * removeLoadingFooter, which add and remove a null at the end. Each bound row gets a fresh
 * ThumbAdapter whose folderIndex is the row's position. Taps in both adapters reach the host
 * through StorageCallback, which is cast from the context.
 */
package ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.pelnofen.logomakerapp.R;
import com.pelnofen.logomakerapp.model.CategoryList;
import com.pelnofen.logomakerapp.model.Snap;

import java.util.ArrayList;

/**
 * Rows of background categories (model.Snap): the category name, which opens the whole category,
 * over its first five thumbnails. While more rows are to come, the last row is a loading footer.
 */
public final class ThumbnailAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final int VIEW_TYPE_LOADING = 0;
    private static final int VIEW_TYPE_ROW = 1;
    private static final int ROW_THUMBNAILS = 5;

    private final Context context;
    private final ArrayList<Object> items;
    private final int columns;
    /**
     * True while the last item is the null footer. getItemViewType relies on this flag so that the
     * null is never bound as a Snap.
     */
    private boolean loadingFooter;

    /** context must be the StorageCallback host; columns is the number of thumbnail lines per row. */
    public ThumbnailAdapter(Context context, ArrayList<Object> items, int columns) {
        this.context = context;
        this.items = items;
        this.columns = columns;
    }

    public void appendItems(ArrayList<Object> newItems) {
        int start = items.size();
        items.addAll(newItems);
        // Only the new range is announced: with 10 rows and 3 added, that is positions 10 to 12.
        notifyItemRangeInserted(start, newItems.size());
    }

    public void addLoadingFooter() {
        loadingFooter = true;
        // The footer takes a slot in items as null, so the count and positions include it.
        items.add(null);
        notifyItemInserted(items.size() - 1);
    }

    public void removeLoadingFooter() {
        loadingFooter = false;
        int position = items.size() - 1;
        // Expects the footer to be the last item and removes whatever is last.
        items.remove(position);
        notifyItemRemoved(position);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Only the last position can be the footer, and only while the flag is set.
        return loadingFooter && position == items.size() - 1 ? VIEW_TYPE_LOADING : VIEW_TYPE_ROW;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        if (viewType == VIEW_TYPE_LOADING) {
            // An anonymous holder is enough because the footer has nothing to bind.
            return new RecyclerView.ViewHolder(inflater.inflate(R.layout.progress_view, parent, false)) {
            };
        }
        return new RowHolder(inflater.inflate(R.layout.adapter_snap, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (!(holder instanceof RowHolder)) {
            // The footer's holder is not a RowHolder, so it is skipped here.
            return;
        }
        RowHolder row = (RowHolder) holder;
        Snap snap = (Snap) items.get(position);
        // This cast throws ClassCastException unless the context implements StorageCallback.
        StorageCallback callback = (StorageCallback) context;
        row.title.setText(snap.getText());
        // The position is read at tap time, so it is still correct after rows are inserted above.
        row.title.setOnClickListener(v -> callback.showCategoryForIndex(row.getAdapterPosition(), snap.getText()));
        ArrayList<CategoryList> all = snap.getBackgroundImages();
        // Copies at most five: a category of 7 shows its first 5, and one of 3 shows all 3. The
        // copy keeps the row from holding a view of the full list.
        ArrayList<CategoryList> first = new ArrayList<>(all.subList(0, Math.min(ROW_THUMBNAILS, all.size())));
        // A horizontal grid with columns lines. With 2 lines, the five thumbnails fill 3 columns.
        row.recyclerView.setLayoutManager(new GridLayoutManager(context, columns, RecyclerView.HORIZONTAL, false));
        // The bound position becomes folderIndex, which names the bg<folderIndex> cache folder.
        row.recyclerView.setAdapter(new ThumbAdapter(first, position, callback));
    }

    static final class RowHolder extends RecyclerView.ViewHolder {
        final TextView title;
        final RecyclerView recyclerView;

        RowHolder(View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.snapTextView);
            recyclerView = itemView.findViewById(R.id.recyclerView);
        }
    }

    /**
     * The thumbnails of one category (a row here, the grid of CategoryFragment); a tap asks the host
     * for the full image.
     */
    public static final class ThumbAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private final ArrayList<CategoryList> list;
        /**
         * The index of the category's row (see StorageCallback).
         */
        private final int folderIndex;
        private final StorageCallback callback;

        public ThumbAdapter(ArrayList<CategoryList> list, int folderIndex, StorageCallback callback) {
            this.list = list;
            this.folderIndex = folderIndex;
            this.callback = callback;
        }

        @Override
        public int getItemCount() {
            return list.size();
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new RecyclerView.ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.bg_thumb_item, parent, false)) {
            };
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            CategoryList item = list.get(position);
            ImageView image = holder.itemView.findViewById(R.id.bgThumb);
            Glide.with(image).load(item.getBgThumb()).into(image);
            // itemIndex is the holder's position at tap time, while the item's addresses are
            // captured at bind time.
            holder.itemView.setOnClickListener(v -> callback.onRequestStorage(holder.getAdapterPosition(), folderIndex, item.getBgImage(), item.getBgThumb()));
        }
    }
}
