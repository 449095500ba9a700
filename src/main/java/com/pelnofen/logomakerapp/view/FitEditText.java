/*
 * Stores the layout's text size as an upper bound. Whenever the text or the view size changes,
 * fitText measures each line with a copy of the paint and lowers the size one pixel at a time
 * until the line fits or the floor is reached.
 */
package com.pelnofen.logomakerapp.view;

import android.content.Context;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.TypedValue;

import androidx.appcompat.widget.AppCompatEditText;

/**
 * The text dialog's input: an EditText whose text size shrinks (down to a third of the size set
 * in the layout) so that the longest line fits the width.
 */
public class FitEditText extends AppCompatEditText {
    /**
     * Pixel size read once from the layout; fitText starts every pass from this value.
     */
    private float maxTextSize;

    public FitEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        maxTextSize = getTextSize();
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int before, int after) {
        super.onTextChanged(text, start, before, after);
        fitText();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        fitText();
    }

    private void fitText() {
        int width = getWidth() - getCompoundPaddingLeft() - getCompoundPaddingRight();
        // The width is zero before layout, so fitting waits for onSizeChanged.
        if (maxTextSize == 0 || width <= 0) {
            return;
        }
        TextPaint paint = new TextPaint(getPaint());
        // Size only decreases across lines, so the final value suits the widest line. For example,
        // with a maximum of 60px and a floor of 20px, a line that fits at 45px leaves 45px as the
        // start for the following lines.
        float size = maxTextSize;
        float min = maxTextSize / 3;
        for (String line : String.valueOf(getText()).split("\n")) {
            paint.setTextSize(size);
            while (size > min && paint.measureText(line) > width) {
                size -= 1;
                paint.setTextSize(size);
            }
        }
        // Compared in pixels, matching the unit given to setTextSize; because each pass restarts
        // at maxTextSize, the size grows back once long lines are removed.
        if (size != getTextSize()) {
            setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
        }
    }
}
