/*
 * Shows a None button and a colour strip for the text background and reports each choice to the
 * host's Listener. None sends 0 to onTextBackgroundChanged. A strip colour goes to both callbacks
 * in turn, so the host both enables the background and records its colour.
 */
package fragment.tools;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.pelnofen.logomakerapp.R;
import com.pelnofen.logomakerapp.view.ColorStripView;

/** The text's background: None turns it off; a colour turns it on in that colour. */
public class BackgroundColorFragment extends Fragment {
    private Listener listener;

    public interface Listener {
        /** 0 turns the background off, any colour turns it on. */
        void onTextBackgroundChanged(int backgroundColor);

        void onTextBackgroundColorChanged(int backgroundColor);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host activity must implement Listener, or this cast throws ClassCastException.
        listener = (Listener) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_tool_background, container, false);
        view.findViewById(R.id.btn_no_background).setOnClickListener(v -> listener.onTextBackgroundChanged(0));
        ColorStripView strip = view.findViewById(R.id.color_strip);
        // Shares ColorListFragment's palette, so the text and background strips offer the same
        // colours.
        strip.setColors(ColorListFragment.COLORS);
        strip.setOnColorChangedListener(color -> {
            listener.onTextBackgroundChanged(color);
            listener.onTextBackgroundColorChanged(color);
        });
        return view;
    }
}
