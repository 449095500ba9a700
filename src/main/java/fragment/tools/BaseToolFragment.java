package fragment.tools;

import android.view.MotionEvent;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.pelnofen.logomakerapp.R;
import com.xiaopo.flying.sticker.Sticker;

import base.BaseEffectFragment;
import touch.RepeatTouchListener;

/**
 * A tool panel of the landscape editor, shown in its tool frame for the selected sticker.
 */
public abstract class BaseToolFragment extends BaseEffectFragment {
    protected Sticker sticker;

    /** Whether the panel's view exists, so it can take a sticker. */
    public boolean isReady() {
        return isCreated();
    }

    public void setSticker(Sticker sticker) {
        this.sticker = sticker;
    }

    /** Shows a sub-tool in this panel's R.id.tool_frame. */
    protected void showTool(Fragment tool) {
        getChildFragmentManager().beginTransaction().replace(R.id.tool_frame, tool).commit();
    }

    /**
     * The action row (layout tool_actions): edit 1, copy 2, and the arrows 7-10, which repeat while
     * held and end with onNudgeFinished.
     */
    protected void bindActions(View root, TextToolFragment.Listener listener) {
        root.findViewById(R.id.btn_edit).setOnClickListener(v -> listener.onTextAction(1));
        root.findViewById(R.id.btn_copy).setOnClickListener(v -> listener.onTextAction(2));
        int[] arrows = {R.id.btn_left, R.id.btn_right, R.id.btn_down, R.id.btn_up};
        for (int i = 0; i < arrows.length; i++) {
            int code = 7 + i;
            RepeatTouchListener repeat = new RepeatTouchListener(400, 100, v -> listener.onTextAction(code));
            root.findViewById(arrows[i]).setOnTouchListener((v, event) -> {
                boolean handled = repeat.onTouch(v, event);
                if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
                    listener.onNudgeFinished();
                }
                return handled;
            });
        }
    }
}
