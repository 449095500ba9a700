package base;

import androidx.fragment.app.Fragment;

/**
 * The editor's tool fragments shown in its tool frame (overlay effects, background shape).
 */
public abstract class BaseEffectFragment extends Fragment {
    /** Whether the fragment's view exists, i.e. it has been shown at least once and not destroyed. */
    public boolean isCreated() {
        return getView() != null;
    }
}
