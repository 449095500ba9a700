/*
 * Shows three alignment buttons and forwards each tap to the host activity's Listener as a fixed
 * code. The host is bound in onAttach, which runs before onCreateView wires the buttons, and each
 * click reads the field at tap time.
 */
package fragment.tools;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.pelnofen.logomakerapp.R;

/** Left, centre and right alignment of the text. */
public class AlignmentFragment extends Fragment {
    private Listener listener;

    public interface Listener {
        /** 1 left, 2 centre, 3 right. */
        void onAlignmentChanged(int alignment);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host activity must implement Listener, or this cast throws ClassCastException when
        // the fragment attaches.
        listener = (Listener) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_tool_align, container, false);
        view.findViewById(R.id.btn_align_left).setOnClickListener(v -> listener.onAlignmentChanged(1));
        view.findViewById(R.id.btn_align_center).setOnClickListener(v -> listener.onAlignmentChanged(2));
        view.findViewById(R.id.btn_align_right).setOnClickListener(v -> listener.onAlignmentChanged(3));
        return view;
    }
}
