/*
 * Inflates the six-button tool row and forwards each tap to the single ToolSelectListener, if one
 * is set. It paints the accent colour behind the button for currentTool. Taps and highlighting are
 * separate: the click handlers only call the listener, and only setCurrentTool or resetTools move
 * the highlight, through viewFor, which maps five tool types to their buttons.
 */
package com.pelnofen.logomakerapp.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import androidx.core.content.ContextCompat;

import com.pelnofen.logomakerapp.R;

import app.attrs.ToolType;

/**
 * The portrait editor's row of six tool buttons. A tap always reaches the listener (the editor
 * sets the current tool itself); at most one tool is highlighted, the current one.
 */
public class BottomToolView extends LinearLayout {
    /**
     * Two-argument form, the one the layout inflater uses when this view appears in XML.
     */
    public BottomToolView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.initViews(context);
    }

    /**
     * Null until setDesignToolViewListener is called, so taps before that do nothing.
     */
    private ToolSelectListener listener;
    private View backgroundView;
    private View saveView;
    private View artView;
    private View textView;
    private View effectView;
    private View shapeView;
    /**
     * Resolved once in initViews from colorAccent and reused for every highlight.
     */
    private int selectedColor;
    /**
     * Starts at NONE, which viewFor maps to no button, so nothing is highlighted at first.
     */
    private ToolType currentTool = ToolType.NONE;

    public ToolType getCurrentTool() {
        return this.currentTool;
    }

    /**
     * Removes the highlight without calling the listener.
     */
    public void resetTools() {
        this.setCurrentTool(ToolType.NONE);
    }

    private void initViews(Context context) {
        // Passing this as root attaches the layout's children to this LinearLayout, and the
        // returned view is this view itself.
        View view = View.inflate(context, R.layout.view_design_tool, this);
        this.backgroundView = view.findViewById(R.id.itemBackground);
        this.artView = view.findViewById(R.id.itemArt);
        this.effectView = view.findViewById(R.id.itemEffect);
        this.textView = view.findViewById(R.id.itemText);
        this.shapeView = view.findViewById(R.id.itemShape);
        this.saveView = view.findViewById(R.id.itemSave);

        this.backgroundView.setOnClickListener(v -> {
            if (this.listener != null) this.listener.onBackgroundClicked();
        });
        this.saveView.setOnClickListener(v -> {
            if (this.listener != null) this.listener.onSaveClicked();
        });
        this.artView.setOnClickListener(v -> {
            if (this.listener != null) this.listener.onStickerToolSelected();
        });
        this.effectView.setOnClickListener(v -> {
            if (this.listener != null) this.listener.showEffectTool();
        });
        this.textView.setOnClickListener(v -> {
            if (this.listener != null) this.listener.onTextClicked();
        });
        this.shapeView.setOnClickListener(v -> {
            if (this.listener != null) this.listener.onShapeToolSelected();
        });
        this.selectedColor = ContextCompat.getColor(context, R.color.colorAccent);
    }

    /**
     * Returns null for NONE and for any other value outside the five cases; the save button has no
     * case, so it is never highlighted.
     */
    private View viewFor(ToolType tool) {
        switch (tool) {
            case BACKGROUND:
                return this.backgroundView;
            case ART:
                return this.artView;
            case TEXT:
                return this.textView;
            case EFFECT:
                return this.effectView;
            case SHAPE:
                return this.shapeView;
            default:
                return null;
        }
    }

    public void setCurrentTool(ToolType tool) {
        // Clears the old highlight before setting the new one. For example, going from TEXT to ART
        // makes the text button transparent and then paints the art button in the accent colour.
        View toolToDeselect = viewFor(this.currentTool);
        if (toolToDeselect != null) {
            toolToDeselect.setBackgroundColor(Color.TRANSPARENT);
        }
        this.currentTool = tool;
        View toolToSelect = viewFor(tool);
        if (toolToSelect != null) {
            toolToSelect.setBackgroundColor(this.selectedColor);
        }
    }

    public void setDesignToolViewListener(ToolSelectListener listener) {
        this.listener = listener;
    }

    public interface ToolSelectListener {
        void onSaveClicked();

        void onBackgroundClicked();

        void onTextClicked();

        void showEffectTool();

        void onStickerToolSelected();

        void onShapeToolSelected();
    }
}
