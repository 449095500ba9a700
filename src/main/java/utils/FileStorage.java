package utils;

import android.content.Context;

import java.io.File;

/**
 * The editor's folders under the app's files (created on first use): downloaded template images,
 * the saved designs' raw backgrounds, and downloaded fonts.
 */
public final class FileStorage {
    private FileStorage() {
    }

    private static File folder(Context context, String name) {
        File dir = new File(new File(context.getFilesDir(), ActivityUtils.STORAGE_DIR), name);
        dir.mkdirs();
        return dir;
    }

    /** Where a downloaded template's background and sticker images are stored. */
    public static File getStorageDir(Context context) {
        return folder(context, "templates");
    }

    /** Where the saved designs' raw backgrounds are written. */
    public static File getDir(Context context) {
        return folder(context, "designs");
    }

    public static File fontDirectory(Context context) {
        return folder(context, "fonts");
    }
}
