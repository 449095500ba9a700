/*
 * A row of five IconToolViewLandscap items that acts as a single-choice tool bar. Clicking an item
 * calls its select method. That method notifies the DesignToolViewListener only when the tool
 * changes, then moves the highlight through setCurrentTool. currentTool is the shared state:
 * setCurrentTool clears the old item's background to transparent and paints the new item with
 * selectedColor, which comes from the BottomToolView styleable. clearSelection and direct
 * setCurrentTool calls change the highlight without notifying anyone.
 */
package com.pelnofen.logomakerapp.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.pelnofen.logomakerapp.R;

import app.attrs.ToolType;

public class BottomToolViewLandscap extends LinearLayout {
    public BottomToolViewLandscap(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.initViews(context, attrs);
    }

    public DesignToolViewListener listener;
    public IconToolViewLandscap backgroundView;
    public IconToolViewLandscap saveView;
    public IconToolViewLandscap artView;
    public IconToolViewLandscap textView;
    public IconToolViewLandscap effectView;
    /**
     * Stays 0, which is fully transparent, if the styled attributes could not be obtained.
     */
    public int selectedColor;
    /**
     * NONE matches no case in setCurrentTool, so the bar starts with nothing highlighted.
     */
    public ToolType currentTool = ToolType.NONE;

    /**
     * Clicking the current tool again does nothing. The listener runs before currentTool changes,
     * so getCurrentTool inside the callback still returns the previous tool; ART is reported
     * through onStickerClicked.
     */
    public void selectArt() {
        if (this.currentTool != ToolType.ART) {
            if (this.listener != null) {
                this.listener.onStickerClicked();
            }
            this.setCurrentTool(ToolType.ART);
        }
    }

    public void selectBackground() {
        if (this.currentTool != ToolType.BACKGROUND) {
            if (this.listener != null) {
                this.listener.onBackgroundClicked();
            }
            this.setCurrentTool(ToolType.BACKGROUND);
        }
    }

    public ToolType getCurrentTool() {
        return this.currentTool;
    }

    public void selectEffect() {
        if (this.currentTool != ToolType.EFFECT) {
            if (this.listener != null) {
                this.listener.onEffectClicked();
            }
            this.setCurrentTool(ToolType.EFFECT);
        }
    }

    /**
     * SAVE is selected like any other tool, so it stays highlighted until another tool is chosen
     * or clearSelection is called.
     */
    public void selectSave() {
        if (this.currentTool != ToolType.SAVE) {
            if (this.listener != null) {
                this.listener.onSaveClicked();
            }
            this.setCurrentTool(ToolType.SAVE);
        }
    }

    public void selectText() {
        if (this.currentTool != ToolType.TEXT) {
            if (this.listener != null) {
                this.listener.onAddTextClicked();
            }
            this.setCurrentTool(ToolType.TEXT);
        }
    }

    /**
     * Removes the highlight without notifying the listener; the next click on any tool, including
     * the last one used, notifies again.
     */
    public void clearSelection() {
        this.setCurrentTool(ToolType.NONE);
    }

    public final void initViews(Context context, AttributeSet attrs) {
        // The layout is inflated into this view first, because the click listeners below need the
        // five items it contains.
        View view = View.inflate(context, R.layout.view_design_tool_landscap, this);
        this.backgroundView = view.findViewById(R.id.itemBackground);
        this.artView = view.findViewById(R.id.itemArt);
        this.effectView = view.findViewById(R.id.itemEffect);
        this.textView = view.findViewById(R.id.itemText);
        this.saveView = view.findViewById(R.id.itemSave);

        this.backgroundView.setOnClickListener(v -> this.selectBackground());
        this.saveView.setOnClickListener(v -> this.selectSave());
        this.artView.setOnClickListener(v -> this.selectArt());
        this.effectView.setOnClickListener(v -> this.selectEffect());
        this.textView.setOnClickListener(v -> this.selectText());

        // The highlight color falls back to the unselected color when the attribute is absent. The
        // finally block recycles the TypedArray even if reading fails.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.BottomToolView, 0, 0);
        if (a != null) {
            try {
                int color = context.getResources().getColor(R.color.unselected);
                this.selectedColor = a.getColor(R.styleable.BottomToolView_toolSelectedColor, color);
            } finally {
                a.recycle();
            }
        }

    }

    /**
     * Example: with ART current, setCurrentTool(TEXT) makes artView transparent, sets currentTool
     * to TEXT, then fills textView with selectedColor. Passing the current tool repaints the same
     * item, and passing NONE only clears the highlight.
     */
    public void setCurrentTool(ToolType tool) {
        View toolToDeselect = null;
        switch (this.currentTool) {
            case BACKGROUND:
                toolToDeselect = this.backgroundView;
                break;
            case ART:
                toolToDeselect = this.artView;
                break;
            case TEXT:
                toolToDeselect = this.textView;
                break;
            case EFFECT:
                toolToDeselect = this.effectView;
                break;

            case SAVE:
                toolToDeselect = this.saveView;
                break;
        }

        if (toolToDeselect != null) {
            toolToDeselect.setBackgroundColor(Color.TRANSPARENT);
        }

        // currentTool is updated between the two switches, so the first switch must read the old
        // value.
        this.currentTool = tool;
        View toolToSelect = null;
        switch (tool) {
            case BACKGROUND:
                toolToSelect = this.backgroundView;
                break;
            case ART:
                toolToSelect = this.artView;
                break;
            case TEXT:
                toolToSelect = this.textView;
                break;
            case EFFECT:
                toolToSelect = this.effectView;
                break;

            case SAVE:
                toolToSelect = this.saveView;
                break;
        }

        if (toolToSelect != null) {
            toolToSelect.setBackgroundColor(this.selectedColor);
        }

    }

    public void setDesignToolViewListener(DesignToolViewListener listener) {
        this.listener = listener;
    }

    public interface DesignToolViewListener {
        void onStickerClicked();

        void onSaveClicked();

        void onBackgroundClicked();

        void onAddTextClicked();

        void onEffectClicked();
    }
}
