package com.pelnofen.logomakerapp.activity.shareactivity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.ImageView;

import androidx.core.content.FileProvider;

import com.bumptech.glide.Glide;
import com.pelnofen.logomakerapp.R;
import com.pelnofen.logomakerapp.activity.BaseActivity;

import java.io.File;

/**
 * Shows an image the editors saved (data = its Uri; extra "way", where it comes from, titles the
 * screen) and shares it through the system chooser. Back and Up return to the editor.
 */
public class ShareImageActivity extends BaseActivity {
    private Uri imageUri;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share_image);
        imageUri = getIntent().getData();
        setTitle(getIntent().getStringExtra("way"));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        Glide.with(this).load(imageUri).into((ImageView) findViewById(R.id.iv_share_image));
        findViewById(R.id.btn_share).setOnClickListener(v -> shareImage());
    }

    private void shareImage() {
        Uri uri = imageUri;
        // A file: Uri may not leave the app, so a saved file is shared through the FileProvider;
        // MediaStore content: Uris go as they are.
        if ("file".equals(uri.getScheme())) {
            uri = FileProvider.getUriForFile(this, getPackageName() + ".provider",
                    new File(uri.getPath()));
        }
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("image/png");
        intent.putExtra(Intent.EXTRA_STREAM, uri);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        startActivity(Intent.createChooser(intent, getString(R.string.share_chooser_title)));
    }

    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return true;
    }
}
