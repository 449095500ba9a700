package com.pelnofen.logomakerapp.activity.editingactivity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Bundle;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.pelnofen.logomakerapp.R;
import com.pelnofen.logomakerapp.activity.BaseActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import app.binding.MaskActivityBinding;

/**
 * Fits a photo into an image sticker: the photo (data Uri) is dragged and zoomed inside a frame of
 * the sticker's proportions, masked by the sticker's image (extra "str_image", a file path). The
 * button writes the masked photo as a PNG of the sticker's "width" x "height" and returns its path
 * as "str".
 */
public class MaskImageAc extends BaseActivity {
    MaskActivityBinding binding;
    private int width;
    private int height;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = MaskActivityBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        setSupportActionBar(binding.toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        width = getIntent().getIntExtra("width", 0);
        height = getIntent().getIntExtra("height", 0);
        ((ConstraintLayout.LayoutParams) binding.frmMaskAnimated.getLayoutParams()).dimensionRatio =
                width + ":" + height;
        binding.frmMaskAnimated.setMask(BitmapFactory.decodeFile(getIntent().getStringExtra("str_image")));
        try {
            binding.photoView.setImageBitmap(decodePhoto(getIntent().getData()));
        } catch (IOException e) {
            e.printStackTrace();
            Toast.makeText(this, R.string.mask_photo_unreadable, Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        binding.btn.setOnClickListener(v -> saveMaskedImage());
    }

    // Camera photos can be far larger than the screen: they are read at a power-of-two fraction
    // whose longer side is at most 2048 pixels.
    private Bitmap decodePhoto(Uri uri) throws IOException {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        try (InputStream in = getContentResolver().openInputStream(uri)) {
            BitmapFactory.decodeStream(in, null, options);
        }
        options.inSampleSize = 1;
        while (Math.max(options.outWidth, options.outHeight) / options.inSampleSize > 2048) {
            options.inSampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        try (InputStream in = getContentResolver().openInputStream(uri)) {
            return BitmapFactory.decodeStream(in, null, options);
        }
    }

    // The frame is drawn as shown, scaled from its screen size to the sticker's size.
    private void saveMaskedImage() {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.scale(width / (float) binding.frmMaskAnimated.getWidth(),
                height / (float) binding.frmMaskAnimated.getHeight());
        binding.frmMaskAnimated.draw(canvas);
        File file = new File(getFilesDir(), "mask_" + System.currentTimeMillis() + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            e.printStackTrace();
            Toast.makeText(this, R.string.mask_save_failed, Toast.LENGTH_SHORT).show();
            return;
        }
        setResult(RESULT_OK, new Intent().putExtra("str", file.getAbsolutePath()));
        finish();
    }

    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return true;
    }
}
