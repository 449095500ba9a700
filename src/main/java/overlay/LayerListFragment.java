package overlay;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.pelnofen.logomakerapp.R;
import com.xiaopo.flying.sticker.Sticker;
import com.xiaopo.flying.sticker.StickerView;
import com.xiaopo.flying.sticker.TextSticker;

import java.util.List;

/**
 * The editor's layers panel: one row per sticker on the canvas (R.id.mainRel), the top one first;
 * tapping a row selects that sticker (as a tap on it does).
 */
public class LayerListFragment extends Fragment {
    private LinearLayout rows;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ScrollView scroll = new ScrollView(inflater.getContext());
        rows = new LinearLayout(inflater.getContext());
        rows.setOrientation(LinearLayout.VERTICAL);
        scroll.addView(rows);
        return scroll;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        refreshLayers();
    }

    /** Rebuilds the rows from the canvas's stickers; does nothing before the panel's view exists. */
    public void refreshLayers() {
        if (rows == null || getActivity() == null) {
            return;
        }
        StickerView stickerView = requireActivity().findViewById(R.id.mainRel);
        if (stickerView == null) { // the landscape editor's canvas (CanvasView's StickerView)
            stickerView = requireActivity().findViewById(R.id.stickerView);
        }
        rows.removeAllViews();
        List<Sticker> stickers = stickerView.getStickers();
        for (int i = stickers.size() - 1; i >= 0; i--) {
            rows.addView(row(stickerView, stickers.get(i), i + 1));
        }
    }

    private View row(StickerView stickerView, Sticker sticker, int number) {
        int pad = (int) (8 * getResources().getDisplayMetrics().density);
        LinearLayout row = new LinearLayout(requireContext());
        row.setGravity(Gravity.CENTER_VERTICAL);
        row.setPadding(pad, pad, pad, pad);
        if (sticker.getDrawable() != null) {
            ImageView thumb = new ImageView(requireContext());
            // A copy: the canvas sets the sticker's own drawable bounds each time it draws it.
            Drawable.ConstantState state = sticker.getDrawable().getConstantState();
            thumb.setImageDrawable(state != null ? state.newDrawable() : sticker.getDrawable());
            row.addView(thumb, new LinearLayout.LayoutParams(pad * 4, pad * 4));
        }
        TextView label = new TextView(requireContext());
        label.setTextColor(Color.WHITE);
        label.setPadding(pad, 0, pad, 0);
        label.setMaxLines(1);
        label.setText(sticker instanceof TextSticker ? ((TextSticker) sticker).getText() : "Image " + number);
        row.addView(label, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        row.setOnClickListener(v -> stickerView.select(sticker));
        return row;
    }
}
