/*
 * Measures and draws a text sticker whose box comes from its text and style. Most setters drop the
 * cached StaticLayout, and getWidth or getHeight rebuild it through refresh. refresh sets up the
 * shared paint, picks a width (fixed, or the widest line), builds the layout and adds the arc's
 * sag to the height of curved text. draw re-measures every time, then paints the optional
 * highlight and either one line bent along an arc or an outline layout under the fill layout.
 * applySize and applyShape change several fields and clear the cache at the end.
 */
package com.xiaopo.flying.sticker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;

/**
 * A text sticker. Its size is measured from its text and style; setters take effect on the next
 * measure or draw (refresh() measures at once).
 */
public class TextSticker extends Sticker {
    private final Context context;
    /**
     * Shared by measuring and by both kinds of drawing; setupPaint rewrites its style on each
     * refresh but never its alignment, so drawCurved restores the alignment itself.
     */
    private final TextPaint textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
    private String text = "";
    private Typeface typeface = Typeface.DEFAULT;
    private int textColor = Color.BLACK;
    private int defaultTextColor = Color.BLACK;
    private float textSize = 80f;
    /**
     * 0 or less means no cap.
     */
    private float maxTextSize = 0f;
    private Layout.Alignment alignment = Layout.Alignment.ALIGN_CENTER;
    private float lineSpacing = 0f;
    private float spacing = 1f;
    private float letterSpacing;
    private int shadow;
    private int shadowColor = Color.BLACK;
    private float shadowRadius;
    private float shadowDx;
    private float shadowDy;
    private float strokeWidth;
    private int outlineColor = Color.BLACK;
    private int highlightColor;
    private boolean underline;
    private boolean strikethrough;
    private int typefaceStyle = Typeface.NORMAL;
    private float curve;
    private boolean modeEnabled;
    /**
     * Applied only to the paint's size, so getTextSize returns the unscaled value.
     */
    private float scale = 1f;
    /**
     * For this and fixedHeight, 0 or less lets refresh measure that side from the text.
     */
    private int fixedWidth;
    private int fixedHeight;
    /**
     * Ranges 0 to 255; draw multiplies it into the text, highlight and straight-outline colour
     * alphas.
     */
    private int alpha = 255;
    private TextInfo textInfo = new TextInfo();

    private StaticLayout layout;
    private int width;
    private int height;
    /**
     * Extra height in px for curved text; 0 when the text is straight or the height is fixed.
     */
    private float sag;

    public TextSticker(Context context) {
        this.context = context;
    }

    // ---- measuring and drawing ----

    private void setupPaint(TextPaint paint) {
        // Typeface.create merges the base face with the style code, e.g. BOLD on DEFAULT gives the
        // bold default face.
        paint.setTypeface(Typeface.create(typeface, typefaceStyle));
        paint.setTextSize(textSize * scale);
        // Stored in hundredths of an em, while the paint takes ems: 5 becomes 0.05.
        paint.setLetterSpacing(letterSpacing / 100f);
        paint.setUnderlineText(underline);
        paint.setStrikeThruText(strikethrough);
        paint.setColor(textColor);
        // setColor already set the colour's own alpha; this scales it by the sticker alpha, e.g.
        // 255 * 128 / 255 = 128.
        paint.setAlpha(Color.alpha(textColor) * alpha / 255);
        // The larger radius wins; clearing at 0 stops the reused paint from keeping an earlier
        // shadow.
        float radius = Math.max(shadowRadius, shadow);
        if (radius > 0) {
            paint.setShadowLayer(radius, shadowDx, shadowDy, shadowColor);
        } else {
            paint.clearShadowLayer();
        }
    }

    private StaticLayout makeLayout(TextPaint paint, int w) {
        return StaticLayout.Builder.obtain(text, 0, text.length(), paint, Math.max(w, 1))
                .setAlignment(alignment)
                .setLineSpacing(lineSpacing, spacing)
                .setIncludePad(true)
                .build();
    }

    /** Measures the text again after changes. */
    public TextSticker refresh() {
        // The paint is set up first so measureText sees the current size, face and letter spacing.
        setupPaint(textPaint);
        int w = fixedWidth;
        if (w <= 0) {
            float widest = 0f;
            // The -1 keeps trailing empty lines; rounding the widest hard line up gives a width at
            // which no line needs to wrap.
            for (String line : text.split("\n", -1)) {
                widest = Math.max(widest, textPaint.measureText(line));
            }
            w = (int) Math.ceil(widest);
        }
        layout = makeLayout(textPaint, w);
        width = Math.max(w, 1);
        height = Math.max(fixedHeight > 0 ? fixedHeight : layout.getHeight(), 1);
        sag = 0f;
        if (curve != 0f && fixedHeight <= 0) {
            // The line bends along an arc of |curve| degrees, so the box grows by the arc's sag.
            double sweep = Math.toRadians(Math.min(Math.abs(curve), 359f));
            // The radius makes the arc as long as the box is wide: width 200 and curve 90 give a
            // sweep of 1.571 rad, radius 127.3 and sag 127.3 * (1 - cos 45°) = 37.3, so the height
            // grows by 38.
            double radius = width / sweep;
            sag = (float) (radius * (1 - Math.cos(sweep / 2)));
            height += (int) Math.ceil(sag);
        }
        return this;
    }

    private void ensureLayout() {
        // Measures only when a setter has cleared the cache, so the size is known before the first
        // draw.
        if (layout == null) refresh();
    }

    @Override
    public void draw(Canvas canvas) {
        // Re-measuring on each draw makes setters that keep the cache, such as colour, shadow,
        // outline and alpha, show at once.
        refresh();
        if (highlightColor != 0) {
            Paint bg = new Paint();
            bg.setColor(highlightColor);
            bg.setAlpha(Color.alpha(highlightColor) * alpha / 255);
            canvas.drawRect(0, 0, width, height, bg);
        }
        if (curve != 0f) {
            drawCurved(canvas);
            return;
        }
        // A second layout with the same setup and width breaks lines exactly like the fill;
        // drawing it first lets the fill cover its inner half.
        if (strokeWidth > 0) {
            TextPaint stroke = new TextPaint(Paint.ANTI_ALIAS_FLAG);
            setupPaint(stroke);
            stroke.setStyle(Paint.Style.STROKE);
            stroke.setStrokeWidth(strokeWidth);
            stroke.setColor(outlineColor);
            stroke.setAlpha(Color.alpha(outlineColor) * alpha / 255);
            makeLayout(stroke, width).draw(canvas);
        }
        layout.draw(canvas);
    }

    private void drawCurved(Canvas canvas) {
        float sweep = Math.min(Math.abs(curve), 359f);
        float radius = (float) (width / Math.toRadians(sweep));
        float textHeight = textPaint.getFontSpacing();
        Path path = new Path();
        if (curve > 0) {
            // Bends up: the arc's ends sit low, its middle at the top.
            RectF oval = new RectF(width / 2f - radius, textHeight, width / 2f + radius, textHeight + 2 * radius);
            path.addArc(oval, 270 - sweep / 2, sweep);
        } else {
            // Bends down: the oval's bottom sits at sag + textHeight / 2, and the negative sweep
            // from 90 + sweep / 2 passes the bottom from left to right.
            float top = sag + textHeight / 2 - 2 * radius;
            RectF oval = new RectF(width / 2f - radius, top, width / 2f + radius, top + 2 * radius);
            path.addArc(oval, 90 + sweep / 2, -sweep);
        }
        String line = text.replace('\n', ' ');
        // Centre alignment places the line about the middle of the arc; LEFT is restored below
        // because the paint is shared.
        textPaint.setTextAlign(Paint.Align.CENTER);
        if (strokeWidth > 0) {
            TextPaint stroke = new TextPaint(textPaint);
            stroke.setStyle(Paint.Style.STROKE);
            stroke.setStrokeWidth(strokeWidth);
            stroke.setColor(outlineColor);
            canvas.drawTextOnPath(line, path, 0, 0, stroke);
        }
        canvas.drawTextOnPath(line, path, 0, 0, textPaint);
        textPaint.setTextAlign(Paint.Align.LEFT);
    }

    @Override
    public int getWidth() {
        ensureLayout();
        return width;
    }

    @Override
    public int getHeight() {
        ensureLayout();
        return height;
    }

    @Override
    public void setAlpha(int alpha) {
        this.alpha = alpha;
    }

    @Override
    public int getAlpha() {
        return alpha;
    }

    // ---- properties ----

    public String getText() {
        return text;
    }

    public void setText(String text) {
        // null is stored as empty text, so measuring never meets null.
        this.text = text == null ? "" : text;
        layout = null;
    }

    public void setTypeface(Typeface typeface) {
        this.typeface = typeface == null ? Typeface.DEFAULT : typeface;
        layout = null;
    }

    public int getTextColor() {
        return textColor;
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }

    public int getDefaultTextColor() {
        return defaultTextColor;
    }

    public void setDefaultTextColor(int defaultTextColor) {
        this.defaultTextColor = defaultTextColor;
    }

    public float getTextSize() {
        return textSize;
    }

    /** Size in px, capped by setMaxTextSize once that is set. */
    public void setTextSize(float textSize) {
        // Clamped when set: with a cap of 100, a size of 150 becomes 100; a later setMaxTextSize
        // leaves the current size alone.
        this.textSize = maxTextSize > 0 ? Math.min(textSize, maxTextSize) : textSize;
        layout = null;
    }

    public void setMaxTextSize(float maxTextSize) {
        this.maxTextSize = maxTextSize;
    }

    public void setTextAlign(Layout.Alignment alignment) {
        this.alignment = alignment;
        layout = null;
    }

    /** Extra px between lines and the line-height multiplier, as StaticLayout takes them. */
    public void setLineSpacing(float add, float mult) {
        this.lineSpacing = add;
        this.spacing = mult;
        layout = null;
    }

    public float getLineSpacing() {
        return lineSpacing;
    }

    public void setLineSpacing(float add) {
        this.lineSpacing = add;
        layout = null;
    }

    public float getSpacing() {
        return spacing;
    }

    public void setSpacing(float mult) {
        this.spacing = mult;
        layout = null;
    }

    /** In hundredths of an em. */
    public float getLetterSpacing() {
        return letterSpacing;
    }

    public void setLetterSpacing(float letterSpacing) {
        this.letterSpacing = letterSpacing;
        layout = null;
    }

    public int getShadow() {
        return shadow;
    }

    public void setShadow(int shadow) {
        this.shadow = shadow;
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

    public void setShadowOffset(float dx, float dy) {
        this.shadowDx = dx;
        this.shadowDy = dy;
    }

    public float getShadowDx() {
        return shadowDx;
    }

    public float getShadowDy() {
        return shadowDy;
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

    public void setOutline(float width, int color) {
        this.strokeWidth = width;
        this.outlineColor = color;
    }

    public void setHighlightColor(int highlightColor) {
        this.highlightColor = highlightColor;
    }

    public void setUnderline(boolean underline) {
        this.underline = underline;
    }

    public void setStrikethrough(boolean strikethrough) {
        this.strikethrough = strikethrough;
    }

    /** 0 normal, 1 bold, 2 italic, 3 bold italic (Typeface's style codes). */
    public int getTypefaceStyle() {
        return typefaceStyle;
    }

    public void setTypefaceStyle(int style) {
        // Codes outside 0 to 3 fall back to NORMAL, e.g. 5 becomes 0.
        this.typefaceStyle = style >= 0 && style <= 3 ? style : Typeface.NORMAL;
        layout = null;
    }

    public float getCurve() {
        return curve;
    }

    /** Bends the text along an arc of this many degrees; 0 keeps it straight. */
    public void setCurve(float curve) {
        this.curve = curve;
        layout = null;
    }

    public boolean getModeEnabled() {
        return modeEnabled;
    }

    public void setModeEnabled(boolean modeEnabled) {
        this.modeEnabled = modeEnabled;
    }

    public void setScale(float scale) {
        this.scale = scale;
        layout = null;
    }

    /** Fixes the sticker's box; applySize() then fits the text size into it. */
    public void setSize(int width, int height) {
        this.fixedWidth = width;
        this.fixedHeight = height;
        layout = null;
    }

    /** Shrinks the text size until the text fits the box given to setSize. */
    public void applySize() {
        if (fixedWidth <= 0 || fixedHeight <= 0) return;
        TextPaint paint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        setupPaint(paint);
        // Each pass lays the text out at fixedWidth and stops once every line fits that width and
        // the layout fits fixedHeight; otherwise the size drops by 5% (80, 76, 72.2, ...), never
        // below 1, so the loop ends.
        while (textSize > 1f) {
            StaticLayout l = makeLayout(paint, fixedWidth);
            boolean wordsFit = true;
            for (int i = 0; i < l.getLineCount(); i++) {
                if (l.getLineWidth(i) > fixedWidth) wordsFit = false;
            }
            if (l.getHeight() <= fixedHeight && wordsFit) break;
            textSize = Math.max(1f, textSize * 0.95f);
            paint.setTextSize(textSize * scale);
        }
        // Drops the cache so the next measure uses the reduced size.
        layout = null;
    }

    public TextInfo getTextInfo() {
        return textInfo;
    }

    public void setTextInfo(TextInfo textInfo) {
        this.textInfo = textInfo;
    }

    /** Takes the record and applies its text, size, colours, spacing and styles (not its font file). */
    public void applyShape(TextInfo el) {
        this.textInfo = el;
        setText(el.getText());
        setTextColor(el.getTextColor());
        // The record's scale is folded into textSize here, subject to the max-size cap; the
        // sticker's own scale field is left untouched.
        setTextSize(el.getTextSize() * el.getScale());
        // Codes 1, 2 and 3 give normal, centre and opposite; any other code keeps the current
        // alignment.
        switch (el.getAlignment()) {
            case 1: alignment = Layout.Alignment.ALIGN_NORMAL; break;
            case 2: alignment = Layout.Alignment.ALIGN_CENTER; break;
            case 3: alignment = Layout.Alignment.ALIGN_OPPOSITE; break;
        }
        letterSpacing = el.getLetterSpacing();
        lineSpacing = el.getLineSpacing();
        shadow = el.getShadow();
        shadowColor = el.getShadowColor();
        shadowRadius = el.getShadowRadius();
        shadowDx = el.getShadowDx();
        shadowDy = el.getShadowDy();
        strokeWidth = el.getStrokeWidth();
        outlineColor = el.getOutlineColor();
        highlightColor = el.getHighlightColor();
        underline = el.getUnderline() != 0;
        strikethrough = el.getStrikethrough() != 0;
        // Only a flag of exactly 1 counts; bold and italic together give BOLD | ITALIC = 3.
        typefaceStyle = (el.getBold() == 1 ? Typeface.BOLD : 0) | (el.getItalic() == 1 ? Typeface.ITALIC : 0);
        curve = el.getCurveValue();
        setOpacity(el.getOpacity());
        layout = null;
    }
}
