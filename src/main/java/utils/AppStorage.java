package utils;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.File;

/**
 * The app's storage and settings: folders under the app's files and boolean preferences.
 */
public final class AppStorage {
    private final Context context;
    private final SharedPreferences preferences;

    public AppStorage(Context context) {
        this.context = context;
        this.preferences = context.getSharedPreferences("logomaker", Context.MODE_PRIVATE);
    }

    /** The path of the folder name under the app's files; the folder is not created. */
    public String getFolderPath(String name) {
        return new File(context.getFilesDir(), name).getPath();
    }

    public void putBoolean(String key, boolean value) {
        preferences.edit().putBoolean(key, value).apply();
    }
}
