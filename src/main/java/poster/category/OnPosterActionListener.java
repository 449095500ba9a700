package poster.category;

import com.pelnofen.logomakerapp.model.PosterThumbFull;

import java.util.ArrayList;

/**
 * Taps in the poster lists: a poster, or a category's "all".
 */
public interface OnPosterActionListener {
    void onPosterClick(int postId, int catId, String thumb);

    void onCategoryClick(ArrayList<PosterThumbFull> posterThumbFulls, int catId, String cateName, String ratio);
}
