/*
 * Handles the result of the storage permission request for a chosen list item and opens the
 * matching image. When all permissions are granted and the local file is the text "null", it
 * copies the bundled default background into <storage>/bg<layer>/<index> once and reuses that file
 * afterwards. Any other path goes to BGImageActivity.loadImageFromPath, which opens the image
 * itself. A resulting file URI is shown in an ImageFragment on the back stack, and a permanent
 * denial brings up the activity's settings dialog.
 */
package com.pelnofen.logomakerapp.activity.backgroundactivity;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.util.Log;

import com.karumi.dexter.MultiplePermissionsReport;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.multi.MultiplePermissionsListener;
import com.pelnofen.logomakerapp.R;

import fragment.ImageFragment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;
import java.util.Objects;

import utils.ActivityUtils;
import utils.AppStorage;

public final class PermissionListener implements MultiplePermissionsListener {
    /**
     * The text "null", not a null reference, marks an item with no local file; a null reference
     * takes the other branch and opens nothing.
     */
    final String _localFile;
    final BGImageActivity _activity;
    /**
     * These receive the activity's folderIndex and itemIndex, which name the folder bg<layer> and
     * the file inside it.
     */
    final int _layerIndex;
    final int _idx;

    PermissionListener(String localFile, BGImageActivity activity, int layerIndex, int idx) {
        this._localFile = localFile;
        this._activity = activity;
        this._layerIndex = layerIndex;
        this._idx = idx;
    }

    @Override
    public void onPermissionRationaleShouldBeShown(List<PermissionRequest> list, PermissionToken permissionToken) {
        permissionToken.continuePermissionRequest();
    }

    @Override
    public void onPermissionsChecked(MultiplePermissionsReport multiplePermissionsReport) {
        if (multiplePermissionsReport.areAllPermissionsGranted()) {
            try {
                Uri uri = null;
                if (Objects.equals(this._localFile, "null")) {
                    Bitmap decodeResource = BitmapFactory.decodeResource(this._activity.getResources(), R.drawable.bg_default);
                    AppStorage imageHelper = this._activity.getImageHelper();
                    // For example, layer 2 and index 7 give <storage dir>/bg2/7, a JPEG file
                    // without an extension.
                    String folderPath = imageHelper.getFolderPath(ActivityUtils.STORAGE_DIR) + "/bg" + this._layerIndex + "/";
                    File file = new File(folderPath);
                    File imageFile = new File(file, String.valueOf(this._idx));
                    // An existing copy is reused, so the resource is written to disk only the
                    // first time.
                    if (imageFile.exists()) {
                        uri = Uri.fromFile(imageFile);
                    } else {
                        FileOutputStream fileOutputStream = null;
                        try {
                            if (!file.exists()) {
                                // mkdirs creates the bg<layer> folder and any missing parent
                                // folders.
                                file.mkdirs();
                            }
                            fileOutputStream = new FileOutputStream(imageFile);
                            decodeResource.compress(Bitmap.CompressFormat.JPEG, 100, fileOutputStream);
                            fileOutputStream.close();
                            uri = Uri.fromFile(imageFile);
                        } catch (IOException e) {
                            String message = e.getMessage();
                            Objects.requireNonNull(message);
                            // A write failure is logged and uri stays null, so no fragment opens.
                            Log.e("app", message);
                            if (fileOutputStream != null) {
                                try {
                                    fileOutputStream.close();
                                } catch (IOException closeError) {
                                    closeError.printStackTrace();
                                }
                            }
                        }
                    }
                } else {
                    String path = this._localFile;
                    if (path != null) {
                        // loadImageFromPath opens its own fragment, so uri stays null and nothing
                        // is added below.
                        this._activity.loadImageFromPath(path);
                    }
                }
                if (uri != null) {
                    this._activity.getSupportFragmentManager().beginTransaction().addToBackStack(ImageFragment.class.getName()).add(R.id.container, ImageFragment.Companion.newInstance(uri, this._activity.isActivityResultMode(), this._activity.getRatio())).commit();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Checked separately from the grant branch; a permanent denial shows the settings dialog.
        if (multiplePermissionsReport.isAnyPermissionPermanentlyDenied()) {
            BGImageActivity.showPermissionDenied(this._activity);
        }
    }
}
