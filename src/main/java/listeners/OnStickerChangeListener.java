package listeners;

/** The landscape editor's answer to the image sticker's tint list (-1, white, clears the tint). */
public interface OnStickerChangeListener {
    void onStickerColorChanged(int color);
}
