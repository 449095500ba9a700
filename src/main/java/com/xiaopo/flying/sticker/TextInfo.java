/*
 * Holds a text sticker's text, style and placement as plain fields, each with a getter and setter
 * and no logic between them. StickerView.record writes x, y and rotation when a text sticker is
 * added through the view and after each finished drag, zoom, move, turn or flip. The long
 * constructor fills most of the other fields, and the rest keep their initial values until a
 * setter changes them.
 */
package com.xiaopo.flying.sticker;

/** A text sticker's saved record: its text, style and place, as the editors store and restore it. */
public class TextInfo {
    private int templateId;
    private int order;
    private String type;
    private int timestamp;
    /**
     * Empty rather than null by default; the long constructor can still store a null.
     */
    private String text = "";
    /**
     * Opaque black in ARGB.
     */
    private int textColor = 0xFF000000;
    private float textSize = 80f;
    /**
     * Empty by default; its accessors keep the field's spelling, getFONT_NAME and setFONT_NAME.
     */
    private String FONT_NAME = "";
    private int alignment = 2;
    private float spacing = 1f;
    /**
     * Starts at 255, the highest alpha value.
     */
    private int opacity = 255;
    /**
     * Degrees, as record writes it from Sticker.getCurrentAngle, so between -180 and 180.
     */
    private float rotation;
    /**
     * Top-left of the text's unscaled box around its current centre, as written by record: a 120 x
     * 40 text centred at (300, 200) stores (240, 180).
     */
    private float x;
    private float y;
    private int shadow;
    private float letterSpacing;
    private int shadowColor;
    private float shadowRadius;
    private float lineSpacing;
    /**
     * Starts at 1; neither the constructor nor record changes it.
     */
    private float scale = 1f;
    private float curveValue;
    private int underline;
    private int highlightColor;
    private int strikethrough;
    private int bold;
    private int italic;
    private float strokeWidth;
    private int outlineColor;
    private float shadowDx;
    private float shadowDy;
    private int mode;
    private float slotHeight;
    /**
     * record doesn't write width or height for text; only the constructor and setters do.
     */
    private float width;
    private float height;
    /**
     * visibility starts at 1, and lock and the other int flags start at 0.
     */
    private int visibility = 1;
    private int lock;
    private int fontStyle;

    /**
     * Every field keeps its initial value.
     */
    public TextInfo() {
    }

    /** The template loader's form: every argument in this order. */
    public TextInfo(int templateId, int order, String text, float textSize, int fontStyle, int bold, int italic,
                        int strikethrough, int underline, int lock, int opacity, float x, float y, float width,
                        float height, float rotation, String fontName, int textColor, int shadowColor, int shadow,
                        float lineSpacing, float letterSpacing, int alignment) {
        // The arguments don't follow the field order, and neighbouring ints or floats swapped by a
        // caller still compile. type, timestamp, spacing, shadowRadius, scale, curveValue,
        // highlightColor, strokeWidth, outlineColor, shadowDx, shadowDy, mode, slotHeight and
        // visibility keep their initial values.
        this.templateId = templateId;
        this.order = order;
        this.text = text;
        this.textSize = textSize;
        this.fontStyle = fontStyle;
        this.bold = bold;
        this.italic = italic;
        this.strikethrough = strikethrough;
        this.underline = underline;
        this.lock = lock;
        this.opacity = opacity;
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
        this.rotation = rotation;
        // A null fontName replaces the empty default.
        this.FONT_NAME = fontName;
        this.textColor = textColor;
        this.shadowColor = shadowColor;
        this.shadow = shadow;
        this.lineSpacing = lineSpacing;
        this.letterSpacing = letterSpacing;
        this.alignment = alignment;
    }

    public int getTemplateId() {
        return templateId;
    }

    public void setTemplateId(int templateId) {
        this.templateId = templateId;
    }

    public int getOrder() {
        return order;
    }

    public void setOrder(int order) {
        this.order = order;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public int getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(int timestamp) {
        this.timestamp = timestamp;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public int getTextColor() {
        return textColor;
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }

    public float getTextSize() {
        return textSize;
    }

    public void setTextSize(float textSize) {
        this.textSize = textSize;
    }

    /**
     * Can return null when the constructor or setter was given null.
     */
    public String getFONT_NAME() {
        return FONT_NAME;
    }

    public void setFONT_NAME(String FONT_NAME) {
        this.FONT_NAME = FONT_NAME;
    }

    public int getAlignment() {
        return alignment;
    }

    public void setAlignment(int alignment) {
        this.alignment = alignment;
    }

    public float getSpacing() {
        return spacing;
    }

    public void setSpacing(float spacing) {
        this.spacing = spacing;
    }

    public int getOpacity() {
        return opacity;
    }

    public void setOpacity(int opacity) {
        this.opacity = opacity;
    }

    /**
     * Whatever rotation was last written, in degrees when it came from record.
     */
    public float getRotation() {
        return rotation;
    }

    public void setRotation(float rotation) {
        this.rotation = rotation;
    }

    /**
     * Top-left x, recalculated by record after each change the view makes to the sticker.
     */
    public float getX() {
        return x;
    }

    public void setX(float x) {
        this.x = x;
    }

    public float getY() {
        return y;
    }

    public void setY(float y) {
        this.y = y;
    }

    public int getShadow() {
        return shadow;
    }

    public void setShadow(int shadow) {
        this.shadow = shadow;
    }

    public float getLetterSpacing() {
        return letterSpacing;
    }

    public void setLetterSpacing(float letterSpacing) {
        this.letterSpacing = letterSpacing;
    }

    public int getShadowColor() {
        return shadowColor;
    }

    public void setShadowColor(int shadowColor) {
        this.shadowColor = shadowColor;
    }

    public float getShadowRadius() {
        return shadowRadius;
    }

    public void setShadowRadius(float shadowRadius) {
        this.shadowRadius = shadowRadius;
    }

    public float getLineSpacing() {
        return lineSpacing;
    }

    public void setLineSpacing(float lineSpacing) {
        this.lineSpacing = lineSpacing;
    }

    public float getScale() {
        return scale;
    }

    public void setScale(float scale) {
        this.scale = scale;
    }

    public float getCurveValue() {
        return curveValue;
    }

    public void setCurveValue(float curveValue) {
        this.curveValue = curveValue;
    }

    public int getUnderline() {
        return underline;
    }

    public void setUnderline(int underline) {
        this.underline = underline;
    }

    public int getHighlightColor() {
        return highlightColor;
    }

    public void setHighlightColor(int highlightColor) {
        this.highlightColor = highlightColor;
    }

    public int getStrikethrough() {
        return strikethrough;
    }

    public void setStrikethrough(int strikethrough) {
        this.strikethrough = strikethrough;
    }

    public int getBold() {
        return bold;
    }

    public void setBold(int bold) {
        this.bold = bold;
    }

    public int getItalic() {
        return italic;
    }

    public void setItalic(int italic) {
        this.italic = italic;
    }

    public float getStrokeWidth() {
        return strokeWidth;
    }

    public void setStrokeWidth(float strokeWidth) {
        this.strokeWidth = strokeWidth;
    }

    public int getOutlineColor() {
        return outlineColor;
    }

    public void setOutlineColor(int outlineColor) {
        this.outlineColor = outlineColor;
    }

    public float getShadowDx() {
        return shadowDx;
    }

    public void setShadowDx(float shadowDx) {
        this.shadowDx = shadowDx;
    }

    public float getShadowDy() {
        return shadowDy;
    }

    public void setShadowDy(float shadowDy) {
        this.shadowDy = shadowDy;
    }

    public int getMode() {
        return mode;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public float getSlotHeight() {
        return slotHeight;
    }

    public void setSlotHeight(float slotHeight) {
        this.slotHeight = slotHeight;
    }

    public float getWidth() {
        return width;
    }

    /**
     * Only a setter or the constructor changes this for text; record leaves it alone.
     */
    public void setWidth(float width) {
        this.width = width;
    }

    public float getHeight() {
        return height;
    }

    public void setHeight(float height) {
        this.height = height;
    }

    public int getVisibility() {
        return visibility;
    }

    /**
     * Stored as given; nothing here ties it to Sticker's visible flag.
     */
    public void setVisibility(int visibility) {
        this.visibility = visibility;
    }

    public int getLock() {
        return lock;
    }

    /**
     * Stored as given; nothing here ties it to Sticker's locked flag.
     */
    public void setLock(int lock) {
        this.lock = lock;
    }

    public int getFontStyle() {
        return fontStyle;
    }

    public void setFontStyle(int fontStyle) {
        this.fontStyle = fontStyle;
    }


}
