/*
 * Sets up the home screen as a two-page ViewPager2 built from the view binding. Page 0 is the size
 * selection entry fragment and page 1 is the poster category fragment.
 */
package com.pelnofen.logomakerapp.activity.homeactivity;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.viewpager2.adapter.FragmentStateAdapter;

import com.pelnofen.logomakerapp.activity.BaseActivity;

import app.binding.HomescreenBinding;

import poster.category.PosterCategoryFragment;
import poster.category.SizeSelectionEntryFragment;

/**
 * The launcher: a pager over the home's pages.
 */
public class HomeActivity extends BaseActivity {
    HomescreenBinding binding;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = HomescreenBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        binding.viewpager.setAdapter(new FragmentStateAdapter(this) {
            @NonNull
            @Override
            public Fragment createFragment(int position) {
                // Builds both fragments on each call and returns only the one at position, so
                // position 0 is size selection and 1 is poster categories.
                return new Fragment[]{SizeSelectionEntryFragment.companion.create(), PosterCategoryFragment.companion.create()}[position];
            }

            @Override
            public int getItemCount() {
                // Must equal the array length in createFragment, or the pager asks for a page the
                // array lacks.
                return 2;
            }
        });
    }
}
