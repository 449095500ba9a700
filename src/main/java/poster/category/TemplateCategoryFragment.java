/*
 * Shows one category's posters in a two-column grid under a title and a back button, all read from
 * the Bundle that Factory.newInstance fills. The arguments are the only state: onViewCreated reads
 * them back by the same keys, so a key renamed in one place must be renamed in the other. A poster
 * tap is handed to every PosterCategoryFragment in the same fragment manager, which then opens the
 * poster, and popping the back stack returns to the list underneath.
 */
package poster.category;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.pelnofen.logomakerapp.R;
import com.pelnofen.logomakerapp.model.PosterThumbFull;

import java.util.ArrayList;

import poster.PosterGridAdapter;

/**
 * Every poster of one category in a grid, over the home's list. A poster tap goes the way of the
 * home's own taps (PosterCategoryFragment); back closes the page.
 */
public final class TemplateCategoryFragment extends Fragment {
    /**
     * The single shared factory, used as TemplateCategoryFragment.Companion.newInstance(...).
     */
    public static final Factory Companion = new Factory();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_template_category, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // requireArguments throws if the fragment was built without arguments, so newInstance is
        // the way to create it.
        Bundle args = requireArguments();
        ArrayList<PosterThumbFull> posters = args.getParcelableArrayList("posters");
        ((TextView) view.findViewById(R.id.templateTitle)).setText(args.getString("cateName"));
        // Closing this way works only if the page was added to the parent manager's back stack.
        view.findViewById(R.id.templateBack).setOnClickListener(v -> getParentFragmentManager().popBackStack());

        RecyclerView recycler = view.findViewById(R.id.templateRecycler);
        recycler.setLayoutManager(new GridLayoutManager(getContext(), 2));
        // The first argument is the category id stored under "position", so every poster tap
        // reports this category.
        PosterGridAdapter adapter = new PosterGridAdapter(args.getInt("position"), new ArrayList<Object>(posters), args.getString("ratio"), requireActivity());
        adapter.setListener(new OnPosterActionListener() {
            @Override
            public void onPosterClick(int postId, int catId, String thumb) {
                // The tap goes to each PosterCategoryFragment found; with none attached, it does
                // nothing.
                for (Fragment fragment : getParentFragmentManager().getFragments()) {
                    if (fragment instanceof PosterCategoryFragment) {
                        ((PosterCategoryFragment) fragment).onPosterClicked(postId, catId, thumb);
                    }
                }
            }

            @Override
            public void onCategoryClick(ArrayList<PosterThumbFull> posterThumbFulls, int catId, String cateName, String ratio) {
            }
        });
        recycler.setAdapter(adapter);
    }

    public static final class Factory {
        private Factory() {
        }

        /** catId (kept under the argument "position") is carried to the category's posters' taps. */
        public TemplateCategoryFragment newInstance(ArrayList<PosterThumbFull> posters, int catId, String cateName, String ratio) {
            // These keys must match the ones onViewCreated reads.
            Bundle args = new Bundle();
            args.putParcelableArrayList("posters", posters);
            args.putInt("position", catId);
            args.putString("cateName", cateName);
            args.putString("ratio", ratio);
            TemplateCategoryFragment fragment = new TemplateCategoryFragment();
            fragment.setArguments(args);
            return fragment;
        }
    }
}
