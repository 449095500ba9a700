/*
 * Shows one SeekBar for the sticker's angle and forwards each progress change to the host's
 * onRotationChanged as a float. The bar is seeded from the angle that newInstance folds into
 * 0-359.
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

/** The selected sticker's angle, 0-360 degrees, starting at newInstance's angle. */
public class RotationFragment extends Fragment {
    private Listener listener;

    public interface Listener {
        void onRotationChanged(float degrees);

        void onAngleChanged(int angle);
    }

    public static RotationFragment newInstance(float angle) {
        RotationFragment fragment = new RotationFragment();
        Bundle args = new Bundle();
        // The float is truncated first, then wrapped. For example -45.7 becomes -45, then (-45 %
        // 360 + 360) % 360 = 315; 400 becomes 40.
        args.putInt("angle", ((int) angle % 360 + 360) % 360);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        listener = (Listener) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_tool_rotation, container, false);
        SeekBar rotation = view.findViewById(R.id.seek_rotation);
        // Set before the listener is attached, so the seeded angle is not sent back as a change.
        rotation.setProgress(requireArguments().getInt("angle"));
        rotation.setOnSeekBarChangeListener(new SeekChange(p -> listener.onRotationChanged(p)));
        return view;
    }
}
