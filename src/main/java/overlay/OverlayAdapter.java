/*
 * Shows drawable resource ids as image cells loaded by Glide, marking the selected cell with an
 * overlay image. A click notifies the old cell, stores the new adapter position, tells the
 * registered listener and notifies the new cell, so both cells rebind and onBindViewHolder sets
 * their overlay visibility. The selected index and the listener are its only changing state.
 */
package overlay;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.pelnofen.logomakerapp.R;

public final class OverlayAdapter extends RecyclerView.Adapter<OverlayAdapter.OverlayViewHolder> {
    private Context context;
    private int[] images;
    /**
     * Adapter position whose overlay marker shows; it starts at 500 and changes only when a cell
     * is clicked.
     */
    private int selectedPosition;
    private OnItemSelectedListener listener;

    public interface OnItemSelectedListener {
        void onItemSelected(int position);
    }

    public OverlayAdapter(Context context, int[] images) {
        this.context = context;
        this.images = images;
        selectedPosition = 500;
    }

    public final void setOnItemSelectedListener(OnItemSelectedListener listener) {
        this.listener = listener;
    }

    public static class OverlayViewHolder extends RecyclerView.ViewHolder {
        private LinearLayout layout;
        private ImageView imageView;
        private ImageView overlayView;

        public OverlayViewHolder(View view) {
            super(view);
            imageView = view.findViewById(R.id.item_image);
            layout = view.findViewById(R.id.lay);
            overlayView = view.findViewById(R.id.view_image);
        }

        public final ImageView getImage() {
            return imageView;
        }

        public final LinearLayout getLayout() {
            return layout;
        }

        public final ImageView getOverlayView() {
            return overlayView;
        }
    }

    @Override
    public OverlayViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.rv_adapter, viewGroup, false);
        OverlayViewHolder holder = new OverlayViewHolder(view);
        // The view type equals the position because getItemViewType returns it. That value is
        // written as the cell's id; the parent list keeps its own.
        view.setId(viewType);
        // Runs for every new cell, turning off focus and touch focus on the parent list each time.
        viewGroup.setFocusable(false);
        viewGroup.setFocusableInTouchMode(false);
        return holder;
    }

    @Override
    public void onBindViewHolder(OverlayViewHolder viewHolder, int position) {
        // Reads the holder's current adapter position rather than the position argument; a
        // tenth-size thumbnail loads first, and no_image shows while loading or on failure.
        Glide.with(context).load(images[viewHolder.getAdapterPosition()]).thumbnail(0.1f).apply(new RequestOptions().centerCrop().dontAnimate().placeholder(R.drawable.no_image).error(R.drawable.no_image)).into(viewHolder.getImage());
        // INVISIBLE rather than GONE keeps the marker's space, so cells keep their size when the
        // selection moves.
        if (selectedPosition == viewHolder.getAdapterPosition()) {
            viewHolder.getOverlayView().setVisibility(View.VISIBLE);
        } else {
            viewHolder.getOverlayView().setVisibility(View.INVISIBLE);
        }
        viewHolder.getLayout().setOnClickListener(v -> {
                // Must run before the assignment so it refreshes the old cell. For example, with 2
                // selected and 5 tapped, cell 2 rebinds hidden, selectedPosition becomes 5, the
                // listener gets 5, and then cell 5 rebinds shown.
                notifyItemChanged(selectedPosition);
                selectedPosition = viewHolder.getAdapterPosition();
                if (listener != null) {
                    listener.onItemSelected(viewHolder.getAdapterPosition());
                }
                notifyItemChanged(selectedPosition);
            });
    }

    @Override
    public int getItemCount() {
        return images.length;
    }

    /**
     * Each position is its own view type, so RecyclerView reuses a holder only for the same
     * position.
     */
    @Override
    public int getItemViewType(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
}
