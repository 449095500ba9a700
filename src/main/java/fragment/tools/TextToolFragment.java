/*
 * Builds the text sticker's tool panel: BaseToolFragment's action row plus nine tabs, each
 * swapping a fresh sub-tool into the tool frame. Sub-tools talk to the host activity directly
 * through their own Listener interfaces; this class only chooses which one is shown. Opacity and
 * rotation start from the sticker held at the moment their tab is tapped.
 */
package fragment.tools;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.pelnofen.logomakerapp.R;
import com.xiaopo.flying.sticker.Sticker;

/**
 * The text sticker's panel: the action row and one tab per text tool; newInstance's argument is
 * the tab shown first (2 = font).
 */
public class TextToolFragment extends BaseToolFragment {
    /**
     * Position in this array is the case number in tool, so reordering one means reordering the
     * other. Rotation, index 8, falls to the default branch.
     */
    private static final int[] TABS = {R.id.tab_style, R.id.tab_align, R.id.tab_font, R.id.tab_color, R.id.tab_spacing,
            R.id.tab_shadow, R.id.tab_background, R.id.tab_opacity, R.id.tab_rotation};
    private Listener listener;

    /**
     * ArtToolFragment.Listener extends this interface, so bindActions serves both panels.
     */
    public interface Listener {
        /** 1 edit, 2 duplicate, 7-10 move left, right, down, up. */
        void onTextAction(int code);

        void onNudgeFinished();
    }

    public static TextToolFragment newInstance(int tab) {
        TextToolFragment fragment = new TextToolFragment();
        Bundle args = new Bundle();
        args.putInt("tab", tab);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Only stores the sticker; a sub-tool already showing keeps its starting value until its tab
     * is tapped again.
     */
    public void updateSticker(Sticker sticker) {
        setSticker(sticker);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        listener = (Listener) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_tool_text, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        bindActions(view, listener);
        for (int i = 0; i < TABS.length; i++) {
            int tab = i;
            view.findViewById(TABS[i]).setOnClickListener(v -> showTool(tool(tab)));
        }
        // On restore the child fragment manager re-adds the previous sub-tool, so the starting tab
        // is shown only on first creation.
        if (savedInstanceState == null) {
            showTool(tool(requireArguments().getInt("tab")));
        }
    }

    private Fragment tool(int tab) {
        switch (tab) {
            case 0:
                return new TextStyleFragment();
            case 1:
                return new AlignmentFragment();
            case 2:
                return new FontListFragment();
            case 3:
                return ColorListFragment.newInstance(false);
            case 4:
                return new SpacingFragment();
            case 5:
                return new ShadowFragment();
            case 6:
                return new BackgroundColorFragment();
            case 7:
                return OpacityFragment.newInstance(sticker == null ? 255 : sticker.getOpacity());
            default:
                return RotationFragment.newInstance(sticker == null ? 0 : sticker.getCurrentAngle());
        }
    }
}
