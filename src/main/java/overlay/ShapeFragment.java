package overlay;

import adapter.StickerAdapter;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import base.BaseEffectFragment;

import com.pelnofen.logomakerapp.R;
import com.xiaopo.flying.sticker.a_2.c_2;

import listeners.EffectListener;

/**
 * Shape picker. Tapping a list position passes a c_2 value to the listener, and the seek bar
 * reports through onProgressChanged2.
 */
public class ShapeFragment extends BaseEffectFragment {
    /**
     * The position in this array is the case number in applyShape, so reordering entries changes
     * which shape each image applies. The array has 15 entries, positions 0 to 14.
     */
    public static int[] shapeResIds = {
            R.drawable.squre, R.drawable.msk_1, R.drawable.msk_2,
            R.drawable.msk_4, R.drawable.msk_5, R.drawable.msk_6, R.drawable.msk_7, R.drawable.msk_8,
            R.drawable.msk_9, R.drawable.msk_10, R.drawable.msk_11, R.drawable.msk_12, R.drawable.msk_13
            , R.drawable.msk_14, R.drawable.msk_15};
    private StickerAdapter adapter;
    private EffectListener listener;
    int opacity;
    SeekBar seekBar;

    private void setupShapeList(View view) {
        adapter = new StickerAdapter(getActivity(), shapeResIds);
        RecyclerView recyclerView = view.findViewById(R.id.overlay_recylr);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
        recyclerView.setHasFixedSize(false);
        recyclerView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        // Selections arrive as adapter positions and go straight to applyShape.
        adapter.setOnItemSelectedListener(this::applyShape);
    }

    /**
     * Does nothing when no listener is attached.
     */
    private void applyShape(int i) {
        if (listener != null) {
            c_2 shape;
            switch (i) {
                case 0: shape = c_2.SQUARE; break;
                case 1: shape = c_2.ROUND_RECT; break;
                case 2: shape = c_2.CIRCLE; break;
                case 3: shape = c_2.TRIANGLE; break;
                case 4: shape = c_2.HEXAGON; break;
                case 5: shape = c_2.STAR; break;
                case 6: shape = c_2.STAR_2; break;
                case 7: shape = c_2.VERY_STAR; break;
                case 8: shape = c_2.MULTI_STAR; break;
                case 9: shape = c_2.ROUND_STAR; break;
                case 10: shape = c_2.HEART; break;
                case 11: shape = c_2.PENTAGON; break;
                case 12: shape = c_2.GEAR; break;
                case 13: shape = c_2.SEXY_CIRCLE; break;
                case 14: shape = c_2.FLOWER_1; break;
                case 15: shape = c_2.FLOWER_2; break;
                case 16: shape = c_2.FLOWER_3; break;
                case 17: shape = c_2.STAMP; break;
                // Positions outside 0 to 17 return without calling the listener.
                default: return;
            }
            listener.onBgShapeChanged(shape);
        }
    }

    public static ShapeFragment newInstance(int i) {
        ShapeFragment imageAddEditShapeFragment = new ShapeFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("opacity", i);
        imageAddEditShapeFragment.setArguments(bundle);
        return imageAddEditShapeFragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof EffectListener) {
            listener = (EffectListener) context;
        } else {
            throw new RuntimeException(" must implement OnEffectChangeListeners");
        }
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Requires arguments from newInstance. Without them getArguments() returns null and this
        // line throws. A missing key gives 0.
        opacity = getArguments().getInt("opacity", 0);
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        return layoutInflater.inflate(R.layout.fragment_pro_shape, viewGroup, false);
    }

    @Override
    public void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);
        seekBar = view.findViewById(R.id.effect_seekbar_opacity);
        setupShapeList(view);
        // Set before the listener is attached, so the starting value is not sent as a change.
        seekBar.setProgress(opacity);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean z) {
                if (listener != null) {
                    // Goes to onProgressChanged2, not onProgressChanged, which the overlay opacity
                    // uses.
                    listener.onProgressChanged2(i);
                }
            }
        });
    }
}
