/*
 * Feeds a RecyclerView with a mixed list of SnapPoster categories and null entries, where null
 * stands for the loading row. Each category row gets a new horizontal PosterGridAdapter on every
 * bind, built from a copy of its poster list. The grid and the row's all link both pass events to
 * the listener given through setListener. For paging, callers add the loading row, remove it, then
 * append the next page with addItems.
 */
package poster;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.pelnofen.logomakerapp.R;
import com.pelnofen.logomakerapp.model.SnapPoster;

import java.util.ArrayList;

import poster.category.OnPosterActionListener;

/**
 * The home's poster categories: one row per SnapPoster (its title, an "all" link and its posters in a
 * horizontal PosterGridAdapter). A null entry is the loading row at the end. A category's "all"
 * passes its id, which the template page carries to its posters' taps.
 */
public final class PosterAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final FragmentActivity activity;
    /**
     * Holds the caller's list itself, so changes made outside the methods below reach the data
     * without notifying the view.
     */
    private final ArrayList<Object> items;
    private OnPosterActionListener listener;

    public PosterAdapter(FragmentActivity activity, ArrayList<Object> items) {
        this.activity = activity;
        this.items = items;
    }

    public void setListener(OnPosterActionListener listener) {
        this.listener = listener;
    }

    public void addItems(ArrayList<Object> newItems) {
        // New rows go at the end: with 5 items and 3 added, positions 5 to 7 are announced. If the
        // loading row is still last, the new rows land after it.
        int start = items.size();
        items.addAll(newItems);
        notifyItemRangeInserted(start, newItems.size());
    }

    public void addLoadingItem() {
        items.add(null);
        notifyItemInserted(items.size() - 1);
    }

    public void removeLoadingItem() {
        int last = items.size() - 1;
        // Removes whatever is last, on the assumption that it is the loading row. On an empty list
        // the index is -1 and remove throws IndexOutOfBoundsException.
        items.remove(last);
        notifyItemRemoved(last);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        return items.get(position) == null ? 1 : 0;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        if (viewType == 1) {
            // RecyclerView.ViewHolder is abstract, so an empty anonymous subclass wraps the
            // progress view.
            return new RecyclerView.ViewHolder(inflater.inflate(R.layout.progress_view, parent, false)) {
            };
        }
        return new RowHolder(inflater.inflate(R.layout.adapter_poster_row, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Loading rows have nothing to bind.
        if (!(holder instanceof RowHolder)) return;
        RowHolder row = (RowHolder) holder;
        SnapPoster snap = (SnapPoster) items.get(position);
        row.title.setText(snap.getText());
        PosterGridAdapter posters = new PosterGridAdapter(snap.getCat_id(), new ArrayList<Object>(snap.getPosterThumbFulls()), snap.getRatio(), activity);
        // The grid keeps the listener held at bind time, so a later setListener reaches it only
        // after the row binds again. The all link instead reads the field on each tap.
        posters.setListener(listener);
        row.posters.setAdapter(posters);
        row.all.setOnClickListener(v -> {
            if (listener != null) {
                listener.onCategoryClick(snap.getPosterThumbFulls(), snap.getCat_id(), snap.getText(), snap.getRatio());
            }
        });
    }

    static final class RowHolder extends RecyclerView.ViewHolder {
        final TextView title;
        final TextView all;
        final RecyclerView posters;

        RowHolder(View view) {
            super(view);
            title = view.findViewById(R.id.snapTextView);
            all = view.findViewById(R.id.posterAll);
            posters = view.findViewById(R.id.recyclerView);
            // Set once per holder, since holders and their inner RecyclerView are reused across
            // categories.
            posters.setLayoutManager(new LinearLayoutManager(view.getContext(), LinearLayoutManager.HORIZONTAL, false));
        }
    }
}
