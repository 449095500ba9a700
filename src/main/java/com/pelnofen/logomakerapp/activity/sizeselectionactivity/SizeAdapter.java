/*
 * Shows a list of Size items in a RecyclerView, each row a button shaped to its item's
 * width:height ratio with a tinted icon. Rows are laid out in onBindViewHolder, and taps go to the
 * view holder as its own click listener. A tap smooth-scrolls the attached RecyclerView to that
 * row and passes the holder to SizeSelectionActivity.selectSize. setSelected and setUnselected
 * restyle one holder in place without a rebind. The context given to the constructor must be that
 * activity, because onClick casts it.
 */
package com.pelnofen.logomakerapp.activity.sizeselectionactivity;

import android.content.Context;
import android.graphics.PorterDuff;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.constraintlayout.widget.ConstraintSet;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.pelnofen.logomakerapp.R;

import app.binding.ListItemSizeBinding;

import java.util.ArrayList;

public final class SizeAdapter extends RecyclerView.Adapter<SizeAdapter.SizeViewHolder> {

    /**
     * Row index drawn with the selected border in onBindViewHolder; the constructor sets it to -1.
     */
    private final int selectedPosition;

    private Context context;
    private final ArrayList<Size> sizes;

    private RecyclerView recyclerView;

    /**
     * One ConstraintSet is shared by every bind. It is re-cloned from each row's layout before the
     * ratio is set, so constraints from an earlier row do not carry over.
     */
    private final ConstraintSet constraintSet;

    public SizeAdapter(Context context, ArrayList<Size> sizes ) {
        super();
        this.context = context;
        this.sizes = sizes;
        this.selectedPosition = -1;
        this.constraintSet = new ConstraintSet();
    }

    public final Context getContext() {
        return this.context;
    }

    @Override
    public void onBindViewHolder(SizeViewHolder holder, int position) {
        Size size = this.sizes.get(position);
        if (position == this.selectedPosition) {
            holder.getBinding().rvButton.setBackgroundResource(R.drawable.blue_border_selected);

        } else {
            holder.getBinding().rvButton.setBackgroundResource(R.drawable.button_background);
        }


        holder.getBinding().itemImage.setImageResource(size.getIconDrawable());
        // Binding always applies the unselected tint; only setSelected switches the icon to white.
        holder.getBinding().itemImage.setColorFilter( ContextCompat.getColor(this.context,
                R.color.unselected), PorterDuff.Mode.SRC_IN);
        // The ratio uses ConstraintLayout's "w:h" form. For example, width 16 and height 9 give
        // "16:9", so the button is 16 units wide for every 9 units tall within its constraints.
        String sizeText = String.format("%d:%d", size.getWidth(), size.getHeigh());
        // Give the button the item's width:height ratio
        this.constraintSet.clone(holder.getBinding().parentConstraint);
        this.constraintSet.setDimensionRatio(holder.getBinding().rvButton.getId(), sizeText);
        this.constraintSet.applyTo(holder.getBinding().parentConstraint);
    }

    @Override
    public SizeViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ListItemSizeBinding binding = ListItemSizeBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false);
        return new SizeViewHolder(binding);
    }

    @Override
    public int getItemCount() {
        return this.sizes.size();
    }

    @Override
    public void onAttachedToRecyclerView( RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        // Kept so holder clicks can scroll the list. It stays null until the adapter is attached,
        // and onClick checks for that.
        this.recyclerView = recyclerView;
    }

    public final class SizeViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private final ListItemSizeBinding binding;

        public SizeViewHolder(ListItemSizeBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
            // The holder itself handles clicks on the row's constraint layout.
            itemView.findViewById(R.id.parentContsraint).setOnClickListener(this);
        }

        public final ListItemSizeBinding getBinding() {
            return this.binding;
        }

        /**
         * Restores the background and tint that onBindViewHolder gives a row that is not selected.
         */
        public final void setUnselected() {
            this.binding.rvButton.setBackgroundResource(R.drawable.button_background);
            this.binding.itemImage.setColorFilter( ContextCompat.getColor(SizeAdapter.this.getContext(), R.color.unselected), PorterDuff.Mode.SRC_IN);

        }

        public final void setSelected() {
            this.binding.rvButton.setBackgroundResource(R.drawable.blue_border_selected);
            this.binding.itemImage.setColorFilter( ContextCompat.getColor(SizeAdapter.this.getContext(), R.color.white), PorterDuff.Mode.SRC_IN);

        }

        @Override
        public void onClick( View v) {
            RecyclerView recycler = SizeAdapter.this.recyclerView;
            if (recycler != null) {
                // Scroll to the clicked item
                recycler.smoothScrollToPosition(this.getAdapterPosition());
            }
            ((SizeSelectionActivity) SizeAdapter.this.getContext()).selectSize(this);

        }
    }
}
