/*
 * Builds a ColorStripView in code and routes each picked colour either to the text colour or to
 * the image sticker's tint. The route depends on the boolean that newInstance stores in the
 * arguments. Listener merges the two change interfaces, so one cast of the host activity covers
 * both routes.
 */
package fragment.tools;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.pelnofen.logomakerapp.R;
import com.pelnofen.logomakerapp.view.ColorStripView;

import listeners.OnStickerChangeListener;
import listeners.OnTextChangeListener;

/**
 * A strip of colours for the text colour or, for an image sticker, its tint (white clears the
 * tint).
 */
public class ColorListFragment extends Fragment {
    /**
     * Package-private so that BackgroundColorFragment shows the same palette; the strip lists the
     * colours in this order.
     */
    static final int[] COLORS = {Color.WHITE, Color.BLACK, Color.RED, 0xFFFF9800, Color.YELLOW, 0xFF4CAF50,
            Color.CYAN, Color.BLUE, 0xFF9C27B0, Color.MAGENTA, Color.GRAY};
    private Listener listener;

    public interface Listener extends OnTextChangeListener, OnStickerChangeListener {
    }

    public static ColorListFragment newInstance(boolean forSticker) {
        ColorListFragment fragment = new ColorListFragment();
        Bundle args = new Bundle();
        args.putBoolean("sticker", forSticker);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Throws ClassCastException if the host activity does not implement both merged
        // interfaces.
        listener = (Listener) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ColorStripView strip = new ColorStripView(inflater.getContext(), null);
        strip.setId(R.id.color_strip);
        strip.setColors(COLORS);
        // Read once when the view is built; the lambda below keeps this value for the life of the
        // strip.
        boolean forSticker = requireArguments().getBoolean("sticker");
        strip.setOnColorChangedListener(color -> {
            if (forSticker) {
                listener.onStickerColorChanged(color);
            } else {
                listener.onTextColorChanged(color);
            }
        });
        return strip;
    }
}
