package fragment;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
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

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Previews a chosen image, centre-cropped to the canvas ratio ("w:h"; none when null or empty).
 * Confirm saves the shown image as a PNG in the app's files and hands its file Uri and the ratio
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
            bitmap = cropToRatio(decode((Uri) args.getParcelable("uri")), ratio);
        } catch (IOException | RuntimeException e) {
            Toast.makeText(requireContext(), "Image Not Retrived", Toast.LENGTH_SHORT).show();
            return;
        }
        ((ImageView) view.findViewById(R.id.imagePreview)).setImageBitmap(bitmap);
        confirm.setOnClickListener(v -> {
            File file = new File(requireContext().getFilesDir(), "image_" + System.currentTimeMillis() + ".png");
            try (FileOutputStream out = new FileOutputStream(file)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            } catch (IOException e) {
                Toast.makeText(requireContext(), "Error occurred! ", Toast.LENGTH_SHORT).show();
                return;
            }
            ((Host) requireActivity()).finishSelection(Uri.fromFile(file), ratio);
        });
    }

    /** Decodes the image, halving it until its longer side is at most 2048 px. */
    private Bitmap decode(Uri uri) throws IOException {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        try (InputStream in = requireContext().getContentResolver().openInputStream(uri)) {
            BitmapFactory.decodeStream(in, null, options);
        }
        options.inSampleSize = 1;
        while (Math.max(options.outWidth, options.outHeight) / options.inSampleSize > 2048) {
            options.inSampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        try (InputStream in = requireContext().getContentResolver().openInputStream(uri)) {
            Bitmap decoded = BitmapFactory.decodeStream(in, null, options);
            if (decoded == null) {
                throw new IOException("Not an image: " + uri);
            }
            return decoded;
        }
    }

    /** The largest centred part of the bitmap with the ratio "w:h"; the bitmap itself without one. */
    static Bitmap cropToRatio(Bitmap bitmap, String ratio) {
        if (ratio == null || !ratio.contains(":")) {
            return bitmap;
        }
        String[] parts = ratio.split(":");
        int ratioWidth = Integer.parseInt(parts[0]);
        int ratioHeight = Integer.parseInt(parts[1]);
        int width = Math.min(bitmap.getWidth(), bitmap.getHeight() * ratioWidth / ratioHeight);
        int height = Math.min(bitmap.getHeight(), bitmap.getWidth() * ratioHeight / ratioWidth);
        return Bitmap.createBitmap(bitmap, (bitmap.getWidth() - width) / 2, (bitmap.getHeight() - height) / 2, width, height);
    }
}
