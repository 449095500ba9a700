/*
 * Opacity and overlay picker that forwards user actions to the host activity, which must implement
 * EffectListener or attaching fails. The opacity given to newInstance travels in the argument
 * bundle, is read in onCreate and seeds the seek bar in onViewCreated. Taps on the overlay list
 * become names built from the position, and the apply and cancel buttons call onEffectDone and
 * clearEffect.
 */
package overlay;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;

import androidx.recyclerview.widget.LinearLayoutManager;

import fragment.tools.BaseToolFragment;

import app.binding.FragmentEffectBinding;

import listeners.EffectListener;

import utils.ActivityUtils;

public final class OverlayFragment extends BaseToolFragment {
    public static final Companion Companion = new Companion();
    private EffectListener listener;
    private OverlayAdapter adapter;
    private FragmentEffectBinding binding;
    private int opacity;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Checked at attach so every callback below can rely on a host listener; any other host
        // throws here.
        if (!(context instanceof EffectListener)) {
            throw new RuntimeException(" must implement OnEffectChangeListeners");
        }
        listener = (EffectListener) context;
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // requireArguments throws if the fragment was built without arguments; a missing key gives
        // 0.
        opacity = requireArguments().getInt("opacity", 0);
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        binding = FragmentEffectBinding.inflate(layoutInflater, viewGroup, false);
        return binding.getRoot();
    }

    @Override
    public void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);
        setupOverlayList();
        binding.image.setOnClickListener(v -> {
            if (listener != null) {
                listener.onEffectDone();
            }
        });

        // Set before the change listener is registered, so restoring the starting value is not
        // reported back to the host.
        binding.effectSeekbarOpacity.setProgress(opacity);
        binding.effectSeekbarOpacity.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (listener != null) {
                    listener.onProgressChanged(progress);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });

        binding.imgCancel.setOnClickListener(v -> {
            if (listener != null) {
                listener.clearEffect();
            }
        });
    }

    private void setupOverlayList() {
        adapter = new OverlayAdapter(requireContext(), ActivityUtils.overlays);
        binding.overlayRecylr.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
        binding.overlayRecylr.setHasFixedSize(true);
        binding.overlayRecylr.setAdapter(adapter);
        if (adapter != null) {
            adapter.setOnItemSelectedListener(position -> {
                if (listener != null) {
                    // Positions start at 0 but names start at 1: position 0 sends os1 and position
                    // 4 sends os5.
                    listener.onOverlayChanged("os" + (position + 1));
                }
            });
        }
    }

    /** For Kotlin callers, which resolve OverlayFragment.Companion to the nested class. */
    public static OverlayFragment newInstance(int opacity) {
        return Companion.newInstance(opacity);
    }

    /**
     * Single instance held in the static Companion field; the private constructor keeps others
     * from being made.
     */
    public static final class Companion {
        private Companion() {
        }

        /**
         * Stores opacity under the same key that onCreate reads, so a fragment the system
         * recreates gets it back from these arguments.
         */
        public final OverlayFragment newInstance(int opacity) {
            OverlayFragment fragment = new OverlayFragment();
            Bundle bundle = new Bundle();
            bundle.putInt("opacity", opacity);
            fragment.setArguments(bundle);
            return fragment;
        }
    }
}
