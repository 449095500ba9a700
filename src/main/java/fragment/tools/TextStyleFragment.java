/*
 * Turns two check boxes into one style code for the host's Listener, with bit 1 for bold and bit 2
 * for italic.
 */
package fragment.tools;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import androidx.fragment.app.Fragment;

import com.pelnofen.logomakerapp.R;

/** Bold and italic toggles, told as one style code. */
public class TextStyleFragment extends Fragment {
    private Listener listener;

    public interface Listener {
        /** 0 normal, 1 bold, 2 italic, 3 both (Typeface's style codes). */
        void onTextStyleChanged(int style);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        listener = (Listener) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_tool_style, container, false);
        CheckBox bold = view.findViewById(R.id.chk_bold);
        CheckBox italic = view.findViewById(R.id.chk_italic);
        // One listener serves both boxes and ignores its checked argument, reading both boxes
        // instead, so either change sends the full state. With bold and italic both on it sends 1
        // | 2 = 3; turning bold off then sends 2.
        CheckBox.OnCheckedChangeListener changed = (button, checked) ->
                listener.onTextStyleChanged((bold.isChecked() ? 1 : 0) | (italic.isChecked() ? 2 : 0));
        bold.setOnCheckedChangeListener(changed);
        italic.setOnCheckedChangeListener(changed);
        return view;
    }
}
