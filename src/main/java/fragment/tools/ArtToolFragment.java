/*
 * Builds the image sticker's tool panel on top of BaseToolFragment and swaps one sub-tool at a
 * time into the panel's tool frame. The shared action row, the replace button and the lock box go
 * to the host's Listener. Each tab tap builds a fresh sub-tool through tool. Opacity and rotation
 * start from whatever sticker setSticker last stored. The first sub-tool comes from the
 * newInstance argument, and only on a fresh start.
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

/**
 * The image sticker's panel: the action row (copy, move), replace image, lock, and the tint,
 * opacity and rotation tabs; newInstance's argument is the tab shown first (1 = tint).
 */
public class ArtToolFragment extends BaseToolFragment {
    /**
     * Index i here is the case that tool(i) builds: 0 opacity, 1 tint, 2 rotation.
     */
    private static final int[] TABS = {R.id.tab_opacity, R.id.tab_color, R.id.tab_rotation};
    private Listener listener;

    /** Copy and move go through TextToolFragment.Listener's onTextAction, as for a text. */
    public interface Listener extends TextToolFragment.Listener {
        /** Replace or mask the selected image with a photo. */
        void onImageClicked();

        void onLockChanged(boolean isLocked);
    }

    public static ArtToolFragment newInstance(int tab) {
        ArtToolFragment fragment = new ArtToolFragment();
        Bundle args = new Bundle();
        args.putInt("tab", tab);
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
        return inflater.inflate(R.layout.fragment_tool_art, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        bindActions(view, listener);
        // bindActions has already wired the edit button, so hiding it leaves only copy and the
        // arrows for an image.
        view.findViewById(R.id.btn_edit).setVisibility(View.GONE);
        view.findViewById(R.id.btn_replace).setOnClickListener(v -> listener.onImageClicked());
        CheckBox lock = view.findViewById(R.id.chk_lock);
        lock.setOnCheckedChangeListener((button, checked) -> listener.onLockChanged(checked));
        for (int i = 0; i < TABS.length; i++) {
            int tab = i;
            view.findViewById(TABS[i]).setOnClickListener(v -> showTool(tool(tab)));
        }
        // After a restore the child fragment manager brings back the sub-tool that was showing, so
        // a fresh one is added only on first creation.
        if (savedInstanceState == null) {
            showTool(tool(requireArguments().getInt("tab")));
        }
    }

    private Fragment tool(int tab) {
        switch (tab) {
            case 0:
                // With no sticker set, the slider starts at full opacity, 255; rotation likewise
                // falls back to angle 0.
                return OpacityFragment.newInstance(sticker == null ? 255 : sticker.getOpacity());
            case 1:
                return ColorListFragment.newInstance(true);
            default:
                return RotationFragment.newInstance(sticker == null ? 0 : sticker.getCurrentAngle());
        }
    }
}
