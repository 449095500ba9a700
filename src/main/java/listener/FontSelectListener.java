package listener;

import android.graphics.Typeface;

/**
 * Told of the font picked in the editor's font list: its file name and the loaded typeface.
 */
public interface FontSelectListener {
    void onFontSelected(String fontPath, Typeface font);
}
