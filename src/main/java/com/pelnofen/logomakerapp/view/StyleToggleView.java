package com.pelnofen.logomakerapp.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.Checkable;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;

import com.pelnofen.logomakerapp.R;

/**
 * A text style toggle (bold, italic, underline, strike, alignment) whose on state is shown by the
 * accent colour behind its label. The icon state and the checked state are one flag.
 */
public class StyleToggleView extends AppCompatTextView implements Checkable {
    private boolean iconEnabled;

    public StyleToggleView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public boolean isIconEnabled() {
        return iconEnabled;
    }

    public void setIconEnabled(boolean enabled) {
        iconEnabled = enabled;
        setBackgroundColor(enabled ? ContextCompat.getColor(getContext(), R.color.colorAccent) : Color.TRANSPARENT);
    }

    @Override
    public boolean isChecked() {
        return iconEnabled;
    }

    @Override
    public void setChecked(boolean checked) {
        setIconEnabled(checked);
    }

    @Override
    public void toggle() {
        setIconEnabled(!iconEnabled);
    }
}
