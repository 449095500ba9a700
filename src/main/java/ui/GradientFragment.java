/*
 * Lets the user edit a two-colour gradient and shows the result live. The seek bar, the two colour
 * buttons, the type button and the orientation button each change one field and then call
 * updatePreview, which rebuilds a GradientDrawable from the current fields. The state starts from
 * the arguments, with defaults filled in, and lives only in the fields. When Done is pressed it
 * goes to the host activity, which must implement GradientListener. A layout-change listener
 * re-runs the preview because the radial radius depends on the preview's measured size, which is
 * zero on the first pass.
 */
package ui;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.SeekBar;

import androidx.fragment.app.Fragment;

import com.pelnofen.logomakerapp.R;

import listener.GradientListener;

import yuku.ambilwarna.AmbilWarnaDialog;

/**
 * Builds a two-colour gradient (linear with a direction, or radial with a radius) over a live
 * preview, and hands it to the host activity's GradientListener.
 * Arguments: "typeGradient" ("LINEAR" or "RADIAL"), "colorArr" (int[], null for the defaults),
 * "orintation" (GradientDrawable.Orientation, null for top to bottom), "prog_radious" (percent, 0
 * for half), "ratio".
 */
public final class GradientFragment extends Fragment {
    private String gradientType;
    private int[] colors;
    private GradientDrawable.Orientation orientation;
    private int radius;
    private View preview;
    private Button typeButton;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_gradient, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Bundle args = requireArguments();
        // updatePreview and the toggle treat any type other than "LINEAR" as radial.
        gradientType = args.getString("typeGradient", "LINEAR");
        colors = args.getIntArray("colorArr");
        if (colors == null) {
            colors = new int[]{Color.parseColor("#4149b6"), Color.parseColor("#FF4081")};
        }
        orientation = (GradientDrawable.Orientation) args.getSerializable("orintation");
        if (orientation == null) {
            orientation = GradientDrawable.Orientation.TOP_BOTTOM;
        }
        radius = args.getInt("prog_radious", 0);
        // A radius of 0 cannot come in through the arguments, because it becomes the default of 50
        // percent.
        if (radius == 0) {
            radius = 50;
        }
        String ratio = args.getString("ratio");
        preview = view.findViewById(R.id.gradientPreview);
        typeButton = view.findViewById(R.id.gradientType);
        SeekBar radiusBar = view.findViewById(R.id.gradientRadius);
        // The progress is set before the listener is attached, so this does not call
        // updatePreview.
        radiusBar.setProgress(radius);
        radiusBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Progress is a percentage of the preview's shorter side. It is kept for linear
                // gradients too and is passed on at Done.
                radius = progress;
                updatePreview();
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        view.findViewById(R.id.gradientColor1).setOnClickListener(v -> pickColor(0));
        view.findViewById(R.id.gradientColor2).setOnClickListener(v -> pickColor(1));
        typeButton.setOnClickListener(v -> {
            // Switches between the two types. A type of any other value from the arguments becomes
            // "LINEAR" on the first tap.
            gradientType = "LINEAR".equals(gradientType) ? "RADIAL" : "LINEAR";
            updatePreview();
        });
        view.findViewById(R.id.gradientOrientation).setOnClickListener(v -> {
            GradientDrawable.Orientation[] all = GradientDrawable.Orientation.values();
            // Steps through every orientation in declaration order and wraps from the last back to
            // the first.
            orientation = all[(orientation.ordinal() + 1) % all.length];
            updatePreview();
        });
        // Sends both colours as "#RRGGBB", the orientation's name and the orientation itself, the
        // colour array, the type, the radius and the ratio argument unchanged.
        view.findViewById(R.id.gradientDone).setOnClickListener(v -> ((GradientListener) requireActivity()).onGradientChosen(
                hex(colors[0]), hex(colors[1]), orientation.name(), orientation, colors, gradientType, radius, ratio));
        // Refreshes the preview whenever its size changes, since the radial radius is computed
        // from that size.
        preview.addOnLayoutChangeListener((v, l, t, r, b, ol, ot, or, ob) -> updatePreview());
        updatePreview();
    }

    private void pickColor(int index) {
        new AmbilWarnaDialog(requireContext(), colors[index], new AmbilWarnaDialog.OnAmbilWarnaListener() {
            @Override
            public void onOk(AmbilWarnaDialog dialog, int color) {
                colors[index] = color;
                updatePreview();
            }

            @Override
            public void onCancel(AmbilWarnaDialog dialog) {
            }
        }).show();
    }

    private void updatePreview() {
        boolean linear = "LINEAR".equals(gradientType);
        typeButton.setText(linear ? R.string.bg_linear : R.string.bg_radial);
        // Only the first two colours are used, whatever the array's length.
        GradientDrawable drawable = new GradientDrawable(orientation, new int[]{colors[0], colors[1]});
        if (!linear) {
            drawable.setGradientType(GradientDrawable.RADIAL_GRADIENT);
            // Example: a 300 x 200 preview at radius 50 gives 200 * 50 / 100 = 100 px. Before
            // layout the size is 0, so the radius is 0.
            drawable.setGradientRadius(Math.min(preview.getWidth(), preview.getHeight()) * radius / 100f);
        }
        preview.setBackground(drawable);
    }

    private static String hex(int color) {
        // Drops the alpha byte, so 0x80FF4081 becomes "#FF4081".
        return String.format("#%06X", color & 0xFFFFFF);
    }
}
