/*
 * Shows eight fixed aspect ratios in a four-column grid. Tapping a tile calls selectSize, which
 * moves the highlight and enables the Next button. Next then opens BGImageActivity with the chosen
 * ratio as a "w:h" string in the "isRatio" extra.
 */
package com.pelnofen.logomakerapp.activity.sizeselectionactivity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.pelnofen.logomakerapp.R;
import com.pelnofen.logomakerapp.activity.BaseActivity;
import com.pelnofen.logomakerapp.activity.backgroundactivity.BGImageActivity;

import java.util.ArrayList;

import utils.ActivityUtils;
import utils.ViewUtils;

/**
 * Lists the canvas ratios; the chosen one (highlighted) opens BGImageActivity with "isRatio".
 */
public final class SizeSelectionActivity extends BaseActivity {
    /**
     * List order is the adapter position order, which the Next handler indexes by.
     */
    private final ArrayList<Size> sizes = new ArrayList<>();
    /**
     * Holder of the most recently tapped tile, or null until the first tap; Next reads its adapter
     * position.
     */
    private SizeAdapter.SizeViewHolder selected;
    private View nextButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_size_selection);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ViewUtils.setToolbarTitle(getSupportActionBar(), getString(R.string.size_title));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        ActivityUtils.styleToolbar(toolbar, this);
        sizes.add(new Size(R.drawable.ic_size_1_1, 1, 1));
        sizes.add(new Size(R.drawable.ic_size_2_3, 2, 3));
        sizes.add(new Size(R.drawable.ic_size_3_2, 3, 2));
        sizes.add(new Size(R.drawable.ic_size_3_4, 3, 4));
        sizes.add(new Size(R.drawable.ic_size_4_3, 4, 3));
        sizes.add(new Size(R.drawable.ic_size_4_5, 4, 5));
        sizes.add(new Size(R.drawable.ic_size_5_4, 5, 4));
        sizes.add(new Size(R.drawable.ic_size_16_9, 16, 9));
        RecyclerView list = findViewById(R.id.sizeList);
        list.setLayoutManager(new GridLayoutManager(this, 4));
        list.setAdapter(new SizeAdapter(this, sizes));
        nextButton = findViewById(R.id.sizeNext);
        // Kept disabled until selectSize sets selected, so Next cannot be tapped before a tile is
        // chosen.
        nextButton.setEnabled(false);
        nextButton.setOnClickListener(v -> {
            // For example, the 16:9 tile sits at position 7, so the extra becomes "16:9".
            Size size = sizes.get(selected.getAdapterPosition());
            Intent intent = new Intent(this, BGImageActivity.class);
            intent.putExtra("isRatio", size.getWidth() + ":" + size.getHeigh());
            startActivity(intent);
        });
    }

    /** Called by a tapped tile: it takes the highlight from the one chosen before. */
    void selectSize(SizeAdapter.SizeViewHolder holder) {
        // On the first tap there is no earlier tile to clear.
        if (selected != null) {
            selected.setUnselected();
        }
        selected = holder;
        holder.setSelected();
        nextButton.setEnabled(true);
    }

    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return true;
    }
}
