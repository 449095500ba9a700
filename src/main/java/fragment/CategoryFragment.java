package fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.pelnofen.logomakerapp.R;
import com.pelnofen.logomakerapp.model.CategoryList;

import java.util.ArrayList;

import ui.StorageCallback;
import ui.ThumbnailAdapter;

/**
 * One background category in full: a grid of its thumbnails; a tap asks the host activity (a
 * StorageCallback) for the image.
 */
public final class CategoryFragment extends Fragment {
    public static final Factory Companion = new Factory();

    public static final class Factory {
        private Factory() {
        }

        public Fragment newInstance(ArrayList<CategoryList> categoryList) {
            CategoryFragment fragment = new CategoryFragment();
            Bundle args = new Bundle();
            args.putParcelableArrayList("categoryList", categoryList);
            fragment.setArguments(args);
            return fragment;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_bg_category, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ArrayList<CategoryList> list = requireArguments().getParcelableArrayList("categoryList");
        RecyclerView recyclerView = (RecyclerView) view;
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 3));
        // The category's index is not passed in, so a bundled image is cached under folder 0.
        recyclerView.setAdapter(new ThumbnailAdapter.ThumbAdapter(list, 0, (StorageCallback) requireActivity()));
    }
}
