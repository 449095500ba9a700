package com.xiaopo.flying.sticker;

/** What StickerView paints under its stickers: a plain colour or the background bitmap. */
public enum BackgroundStyle {
    COLOR, BACKGROUND
}
