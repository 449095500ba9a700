/*
 * Mutable record of an image sticker's saved state, with a getter and setter for each field. The
 * empty constructor leaves alpha at 255 and every other field at zero or null. The long positional
 * constructor, used by the template loader, keeps fifteen of its twenty-six arguments.
 */
package com.xiaopo.flying.sticker;

/** An image sticker's saved record: its file, size, tint, opacity, flip and place. */
public class ElementInfo {
    private int templateId;
    private int order;
    private String type;
    private int timestamp;
    private String path;
    private float width;
    private float height;
    private int flip;
    private int color;
    /**
     * Defaults to 255, the same starting alpha as DrawableSticker, when the record is built empty.
     */
    private int alpha = 255;
    private float x;
    private float y;
    private float rotation;
    /**
     * The long constructor does not set this field, so it stays 0 unless setTextColor is called.
     */
    private int textColor;
    private int hue;
    private int lock;

    public ElementInfo() {
    }

    /**
     * The template loader's form, arguments in this order. The arguments named unused are accepted
     * for that order and not kept.
     */
    public ElementInfo(int templateId, float x, float y, int width, int height, float rotation, float yRotation,
                    String resName, String type, int order, int flip, int alpha, int color, int hue, int lock,
                    int timestamp, String path, String colorType, int unused1, int unused2, String field2,
                    String unused3, String unused4, String unused5, String unused6, int unused7) {
        // Besides the unused arguments, yRotation, resName, colorType and field2 are also dropped;
        // the int width and height are widened to float.
        this.templateId = templateId;
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
        this.rotation = rotation;
        this.type = type;
        this.order = order;
        this.flip = flip;
        this.alpha = alpha;
        this.color = color;
        this.hue = hue;
        this.lock = lock;
        this.timestamp = timestamp;
        this.path = path;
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

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public float getWidth() {
        return width;
    }

    public void setWidth(float width) {
        this.width = width;
    }

    public float getHeight() {
        return height;
    }

    public void setHeight(float height) {
        this.height = height;
    }

    public int getFlip() {
        return flip;
    }

    public void setFlip(int flip) {
        this.flip = flip;
    }

    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public int getAlpha() {
        return alpha;
    }

    public void setAlpha(int alpha) {
        this.alpha = alpha;
    }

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

    public float getRotation() {
        return rotation;
    }

    public void setRotation(float rotation) {
        this.rotation = rotation;
    }

    public int getTextColor() {
        return textColor;
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }

    public int getHue() {
        return hue;
    }

    public void setHue(int hue) {
        this.hue = hue;
    }

    public int getLock() {
        return lock;
    }

    public void setLock(int lock) {
        this.lock = lock;
    }


}
