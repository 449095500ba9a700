package com.xiaopo.flying.sticker;

/** The outline that StickerView clips its background colour or bitmap to. */
public enum BackgroundShape {
    SQUARE, ROUND_RECT, CIRCLE, TRIANGLE, HEXAGON, STAR, STAR_2, VERY_STAR, MULTI_STAR, ROUND_STAR, HEART,
    PENTAGON, GEAR, SEXY_CIRCLE, FLOWER_1, FLOWER_2, FLOWER_3, STAMP
}
