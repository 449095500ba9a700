package com.pelnofen.logomakerapp.activity.stickeractivity;

import yuku.ambilwarna.AmbilWarnaDialog;

// The picked color is not used on this screen
public final class ColorPickerListener implements AmbilWarnaDialog.OnAmbilWarnaListener {
    ColorPickerListener() {
    }

    /**
     * Both callbacks do nothing, so OK and Cancel leave this screen unchanged.
     */
    @Override
    public void onOk(AmbilWarnaDialog dialog, int color) {
    }

    @Override
    public void onCancel(AmbilWarnaDialog dialog) {
    }
}
