package fragment;

import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.pelnofen.logomakerapp.R;
import com.pelnofen.logomakerapp.activity.backgroundactivity.BGImageActivity;

import java.io.File;
import java.io.IOException;

import utils.ActivityUtils;
import utils.BitmapUtils;

/**
 * Previews a chosen image, centre-cropped to the canvas ratio ("w:h"; none when null or empty).
 * Confirm saves the shown image as a PNG (ActivityUtils.saveBitmapToFile) and hands its file Uri and the ratio
 * to the host activity.
 */
public final class ImageFragment extends Fragment {
    public static final Factory Companion = new Factory();

    /** The activity that shows this preview and takes the confirmed image. */
    public interface Host {
        void finishSelection(Uri uri, String ratio);
    }

    public static final class Factory {
        private Factory() {
        }

        public Fragment newInstance(Uri uri, boolean isActivityResult, String ratio) {
            ImageFragment fragment = new ImageFragment();
            Bundle args = new Bundle();
            args.putParcelable("uri", uri);
            args.putBoolean("isActivityResult", isActivityResult);
            args.putString("ratio", ratio);
            fragment.setArguments(args);
            return fragment;
        }
    }

    private Bitmap bitmap;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_image, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Bundle args = requireArguments();
        String ratio = args.getString("ratio");
        Button confirm = view.findViewById(R.id.imageConfirm);
        // In result mode the image goes back to the editor; otherwise the editor opens next.
        confirm.setText(args.getBoolean("isActivityResult") ? R.string.bg_use : R.string.bg_next);
        try {
            bitmap = cropToRatio(BitmapUtils.decode(requireContext(), (Uri) args.getParcelable("uri")), ratio);
        } catch (IOException | RuntimeException e) {
            Toast.makeText(requireContext(), "Image Not Retrived", Toast.LENGTH_SHORT).show();
            return;
        }
        ((ImageView) view.findViewById(R.id.imagePreview)).setImageBitmap(bitmap);
        confirm.setOnClickListener(v -> {
            String path = ActivityUtils.saveBitmapToFile(requireContext(), bitmap);
            if (path == null) {
                Toast.makeText(requireContext(), "Error occurred! ", Toast.LENGTH_SHORT).show();
                return;
            }
            ((Host) requireActivity()).finishSelection(Uri.fromFile(new File(path)), ratio);
        });
    }

    /** The largest centred part of the bitmap with the ratio "w:h"; the bitmap itself without one. */
    static Bitmap cropToRatio(Bitmap bitmap, String ratio) {
        if (ratio == null || !ratio.contains(":")) {
            return bitmap;
        }
        String[] parts = ratio.split(":");
        return BGImageActivity.cropBitmapToRatio(bitmap, Integer.parseInt(parts[0]), Integer.parseInt(parts[1]));
    }
}
