/*
 * Background shape picker that reuses OverlayAdapter for a list of mask drawables and maps the
 * tapped position to a BackgroundShape for the host. The host activity must implement
 * EffectListener. newInstance places the opacity in the arguments and onCreate reads it.
 * onViewCreated builds the list, then seeds the seek bar with that value before attaching the
 * slider listener.
 */
package overlay;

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
import com.xiaopo.flying.sticker.BackgroundShape;

import listeners.EffectListener;

/**
 * Shape picker. Tapping a list position passes a BackgroundShape value to the listener, and the seek bar
 * reports through onBgOpacityChanged.
 */
public class ShapeFragment extends BaseEffectFragment {
    /**
     * Fifteen drawables in list order; each index is the position applyShape receives, so
     * reordering changes which shape each image selects.
     */
    public static int[] shapeResIds = {
            R.drawable.squre, R.drawable.msk_1, R.drawable.msk_2,
            R.drawable.msk_4, R.drawable.msk_5, R.drawable.msk_6, R.drawable.msk_7, R.drawable.msk_8,
            R.drawable.msk_9, R.drawable.msk_10, R.drawable.msk_11, R.drawable.msk_12, R.drawable.msk_13
            , R.drawable.msk_14, R.drawable.msk_15};
    /**
     * A separate instance from the overlay picker's, so each list keeps its own selected cell.
     */
    private OverlayAdapter adapter;
    private EffectListener listener;
    /**
     * Starting slider value from the arguments, 0 when absent.
     */
    int opacity;
    SeekBar seekBar;

    private void setupShapeList(View view) {
        adapter = new OverlayAdapter(getActivity(), shapeResIds);
        RecyclerView recyclerView = view.findViewById(R.id.overlay_recylr);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
        recyclerView.setHasFixedSize(false);
        recyclerView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        // Registered after setAdapter; the adapter reads the listener only at click time, so cells
        // bound earlier still report taps.
        adapter.setOnItemSelectedListener(this::applyShape);
    }

    /**
     * Does nothing when no host listener is set; otherwise the switch picks the shape for the
     * position.
     */
    private void applyShape(int position) {
        if (listener != null) {
            BackgroundShape shape;
            // The mapping from position to shape is fixed here: 0 gives SQUARE, 2 gives CIRCLE and
            // 10 gives HEART.
            switch (position) {
                case 0: shape = BackgroundShape.SQUARE; break;
                case 1: shape = BackgroundShape.ROUND_RECT; break;
                case 2: shape = BackgroundShape.CIRCLE; break;
                case 3: shape = BackgroundShape.TRIANGLE; break;
                case 4: shape = BackgroundShape.HEXAGON; break;
                case 5: shape = BackgroundShape.STAR; break;
                case 6: shape = BackgroundShape.STAR_2; break;
                case 7: shape = BackgroundShape.VERY_STAR; break;
                case 8: shape = BackgroundShape.MULTI_STAR; break;
                case 9: shape = BackgroundShape.ROUND_STAR; break;
                case 10: shape = BackgroundShape.HEART; break;
                case 11: shape = BackgroundShape.PENTAGON; break;
                case 12: shape = BackgroundShape.GEAR; break;
                case 13: shape = BackgroundShape.SEXY_CIRCLE; break;
                case 14: shape = BackgroundShape.FLOWER_1; break;
                case 15: shape = BackgroundShape.FLOWER_2; break;
                case 16: shape = BackgroundShape.FLOWER_3; break;
                case 17: shape = BackgroundShape.STAMP; break;
                // Any position outside 0 to 17 returns without notifying the host.
                default: return;
            }
            listener.onBgShapeChanged(shape);
        }
    }

    /**
     * Packs opacity under the key onCreate reads, so it survives fragment recreation along with
     * the arguments.
     */
    public static ShapeFragment newInstance(int opacity) {
        ShapeFragment fragment = new ShapeFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("opacity", opacity);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Same contract as the overlay picker: a host without EffectListener throws at attach.
     */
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
        // Progress is set before the listener is attached, so the initial value does not reach
        // onBgOpacityChanged.
        seekBar.setProgress(opacity);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (listener != null) {
                    // Goes to onBgOpacityChanged, not onProgressChanged, which the overlay opacity
                    // uses.
                    listener.onBgOpacityChanged(progress);
                }
            }
        });
    }
}
