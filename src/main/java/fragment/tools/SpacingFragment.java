/*
 * Wires two SeekBars, letter spacing and line spacing, to the host's Listener; each forwards every
 * progress change on its own through SeekChange.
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

/** Letter spacing (0-1 em, in hundredths) and extra line spacing (0-50 px). */
public class SpacingFragment extends Fragment {
    private Listener listener;

    public interface Listener {
        void onLetterSpacingChanged(float spacing);

        void onLineSpacingChanged(float spacing);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        listener = (Listener) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_tool_spacing, container, false);
        SeekBar letter = view.findViewById(R.id.seek_letter_spacing);
        // The int progress is widened to float unchanged, so progress 25 arrives as 25.0f and any
        // scaling is left to the host.
        letter.setOnSeekBarChangeListener(new SeekChange(p -> listener.onLetterSpacingChanged(p)));
        SeekBar line = view.findViewById(R.id.seek_line_spacing);
        // As above, the line bar's progress is passed straight through as a float.
        line.setOnSeekBarChangeListener(new SeekChange(p -> listener.onLineSpacingChanged(p)));
        return view;
    }
}
