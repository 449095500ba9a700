/*
 * Shows one SeekBar for the selected sticker's opacity, seeded from the value newInstance stores
 * in the arguments. Every later progress change goes through SeekChange to the host's Listener.
 * The starting value is captured when the panel is created, so a sticker changed afterwards shows
 * only in a new instance.
 */
package fragment.tools;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;

import androidx.fragment.app.Fragment;

import com.pelnofen.logomakerapp.R;

/** The selected sticker's opacity, 0-255, starting at newInstance's value. */
public class OpacityFragment extends Fragment {
    private Listener listener;

    public interface Listener {
        void onOpacityChanged(int opacity);
    }

    /**
     * ArtToolFragment and TextToolFragment pass 255 here when no sticker is set.
     */
    public static OpacityFragment newInstance(int opacity) {
        OpacityFragment fragment = new OpacityFragment();
        Bundle args = new Bundle();
        args.putInt("opacity", opacity);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host activity must implement Listener, or this cast throws ClassCastException.
        listener = (Listener) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_tool_opacity, container, false);
        SeekBar opacity = view.findViewById(R.id.seek_opacity);
        // Set before the listener, so the starting value is not reported as a change.
        opacity.setProgress(requireArguments().getInt("opacity"));
        opacity.setOnSeekBarChangeListener(new SeekChange(p -> listener.onOpacityChanged(p)));
        return view;
    }
}
