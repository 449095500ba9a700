/*
 * Wires a shadow check box and a radius SeekBar to the host's Listener. The two report
 * independently, so radius changes are sent whether or not the shadow is on.
 */
package fragment.tools;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.SeekBar;

import androidx.fragment.app.Fragment;

import com.pelnofen.logomakerapp.R;

/** The text shadow: on/off and its radius. */
public class ShadowFragment extends Fragment {
    private Listener listener;

    public interface Listener {
        /** 0 off, 1 on. */
        void onTextShadowChanged(int isShadowEnabled);

        void onShadowRadiusChanged(int radius);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host activity must implement Listener, or this cast throws ClassCastException.
        listener = (Listener) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_tool_shadow, container, false);
        CheckBox shadow = view.findViewById(R.id.chk_shadow);
        // The boolean is sent as an int: checked gives 1, unchecked 0.
        shadow.setOnCheckedChangeListener((button, checked) -> listener.onTextShadowChanged(checked ? 1 : 0));
        SeekBar radius = view.findViewById(R.id.seek_shadow_radius);
        // Every progress step is sent as the radius, in the bar's own units.
        radius.setOnSeekBarChangeListener(new SeekChange(p -> listener.onShadowRadiusChanged(p)));
        return view;
    }
}
