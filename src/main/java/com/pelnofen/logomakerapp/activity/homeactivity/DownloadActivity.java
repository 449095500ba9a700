/*
 * Requests a poster template from a Koin-resolved PosterViewModel, using the backend key and the
 * post_id extra. On success it downloads the background and each sticker image on a worker thread,
 * advancing a progress bar after each file. Once all files are in, the UI thread stores the
 * template and background file, hides the overlay and enables the edit button. openEditor packs
 * the template, its text and sticker lists, the background path and a save size into the editor's
 * intent. An IOException stops the remaining downloads and shows the failure toast.
 */
package com.pelnofen.logomakerapp.activity.homeactivity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.pelnofen.logomakerapp.LogoApplication;
import com.pelnofen.logomakerapp.R;
import com.pelnofen.logomakerapp.activity.BaseActivity;
import com.pelnofen.logomakerapp.activity.editingactivity.EditingActivity;
import com.pelnofen.logomakerapp.model.Sticker_info;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import app.binding.DownloadImageBinding;
import app.model.PosterCo;
import kotlin.jvm.internal.Reflection;
import org.koin.android.ext.android.AndroidKoinScopeExtKt;
import org.koin.androidx.viewmodel.GetViewModelKt;
import org.koin.java.KoinJavaComponent;
import status.Status;
import utils.FileStorage;
import viewmodel.ApiClient;
import viewmodel.PosterViewModel;

/**
 * A poster's template download: shows the thumbnail under a progress, fetches the template and the
 * images it names into the folder the editor reads them from, then its edit button opens the editor.
 * A failed download says so and the screen stays.
 */
public class DownloadActivity extends BaseActivity {
    DownloadImageBinding binding;
    private int catId;
    /**
     * Set on the UI thread, only after every download has succeeded; openEditor reads it together
     * with background.
     */
    private PosterCo template;
    private File background;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DownloadImageBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        catId = getIntent().getIntExtra("cat_id", 0);
        Glide.with(this).load(getIntent().getStringExtra("thumbUrl")).into(binding.frontCard);
        binding.btnClose.setOnClickListener(v -> finish());
        binding.editButton.setOnClickListener(v -> openEditor());

        PosterViewModel viewModel = (PosterViewModel) GetViewModelKt.resolveViewModel(Reflection.getOrCreateKotlinClass(PosterViewModel.class),
                getViewModelStore(), null, getDefaultViewModelCreationExtras(), null, AndroidKoinScopeExtKt.getKoinScope(this), null);
        // post_id defaults to 0 when the extra is absent. Statuses other than SUCCESS and ERROR
        // are ignored, so the overlay stays up.
        viewModel.getTemplate(LogoApplication.Companion.getInstance().getSsh(), getIntent().getIntExtra("post_id", 0))
                .observe(this, resource -> {
                    if (resource.getStatus() == Status.SUCCESS) {
                        downloadImages(resource.getData());
                    } else if (resource.getStatus() == Status.ERROR) {
                        onFailed();
                    }
                });
    }

    /** The background to storageDir/back_image, each sticker to storageDir/(st_image less "upload/sticker/"). */
    private void downloadImages(PosterCo poster) {
        ApiClient client = KoinJavaComponent.get(ApiClient.class);
        File dir = FileStorage.getStorageDir(this);
        // Example: a poster with 3 stickers gets a maximum of 4, one step for the background and
        // one for each sticker.
        binding.progressBar.setMax(1 + poster.getStickerInfo().size());
        new Thread(() -> {
            try {
                File back = new File(dir, poster.getBackImage());
                client.download(poster.getBackImage(), back);
                runOnUiThread(() -> binding.progressBar.incrementProgressBy(1));
                for (Sticker_info sticker : poster.getStickerInfo()) {
                    // The sticker's full path is the download source; only the local file name
                    // drops upload/sticker/, so upload/sticker/a.png is stored as a.png in dir.
                    client.download(sticker.getSt_image(), new File(dir, sticker.getSt_image().replace("upload/sticker/", "")));
                    runOnUiThread(() -> binding.progressBar.incrementProgressBy(1));
                }
                // The fields are set inside runOnUiThread, so openEditor, which runs on the UI
                // thread, sees them together with the enabled button.
                runOnUiThread(() -> {
                    template = poster;
                    background = back;
                    binding.progressOverlay.setVisibility(View.GONE);
                    binding.editButton.setEnabled(true);
                });
            } catch (IOException e) {
                // The first IOException ends the loop, so later files are not attempted and the
                // edit button is left as it was.
                runOnUiThread(this::onFailed);
            }
        }).start();
    }

    private void onFailed() {
        binding.progressOverlay.setVisibility(View.GONE);
        Toast.makeText(this, R.string.poster_download_failed, Toast.LENGTH_SHORT).show();
    }

    private void openEditor() {
        ArrayList<PosterCo> templates = new ArrayList<>();
        templates.add(template);
        Intent intent = new Intent(this, EditingActivity.class);
        intent.putExtra("cat_id", catId);
        intent.putParcelableArrayListExtra("template", templates);
        intent.putParcelableArrayListExtra("text", template.getTextInfo());
        intent.putParcelableArrayListExtra("sticker", template.getStickerInfo());
        intent.putExtra("profile", background.getPath());
        // saveSize throws on a ratio that has no colon or is not numeric, since it indexes and
        // parses the parts without checks.
        intent.putExtra("saveSize", saveSize(template.getRatio()));
        startActivity(intent);
    }

    /** The saved image's size for a ratio "w:h": the longer side 1920 px, e.g. "4:5" gives "1536:1920". */
    static String saveSize(String ratio) {
        String[] sides = ratio.split(":");
        float w = Float.parseFloat(sides[0]), h = Float.parseFloat(sides[1]);
        // Example: 16:9 gives a scale of 120 and a size of 1920:1080. Whichever side is longer
        // always maps to 1920.
        float scale = 1920 / Math.max(w, h);
        return Math.round(w * scale) + ":" + Math.round(h * scale);
    }
}
