package com.pelnofen.logomakerapp.activity.editingactivity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.os.Bundle;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.pelnofen.logomakerapp.R;
import com.pelnofen.logomakerapp.activity.BaseActivity;

import java.io.IOException;

import app.binding.MaskActivityBinding;
import utils.ActivityUtils;
import utils.BitmapUtils;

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
            // Camera photos can be far larger than the screen: they are read at a reduced size.
            binding.photoView.setImageBitmap(BitmapUtils.decode(this, getIntent().getData()));
        } catch (IOException e) {
            e.printStackTrace();
            Toast.makeText(this, R.string.mask_photo_unreadable, Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        binding.btn.setOnClickListener(v -> saveMaskedImage());
    }

    // The frame is drawn as shown, scaled from its screen size to the sticker's size.
    private void saveMaskedImage() {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.scale(width / (float) binding.frmMaskAnimated.getWidth(),
                height / (float) binding.frmMaskAnimated.getHeight());
        binding.frmMaskAnimated.draw(canvas);
        String path = ActivityUtils.saveBitmapToFile(this, bitmap);
        if (path == null) {
            Toast.makeText(this, R.string.mask_save_failed, Toast.LENGTH_SHORT).show();
            return;
        }
        setResult(RESULT_OK, new Intent().putExtra("str", path));
        finish();
    }

    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return true;
    }
}
