/*
 * A single tool item that inflates an icon-and-title layout into itself. It reads toolTitle and
 * toolIcon from the IconToolView styleable and shows them through updateView.
 */
package com.pelnofen.logomakerapp.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.pelnofen.logomakerapp.R;

public class IconToolViewLandscap extends ConstraintLayout {
    public ImageView icon;
    public LinearLayout rootLayout;
    public TextView titleView;

    public String title;
    /**
     * 0 means no icon attribute was given; updateView then leaves the layout's own image in place.
     */
    public int iconResId;

    public IconToolViewLandscap(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.initView(context, attrs);
    }

    /**
     * Reads the TextView, so it returns what the last updateView displayed, not any later change
     * to title.
     */
    public String getTitleItem() {
        return this.titleView.getText().toString();
    }

    public final void initView(Context context, AttributeSet attrs) {
        View view = ViewGroup.inflate(context, R.layout.view_item_tool_landscap, this);
        this.icon = view.findViewById(R.id.img);
        this.rootLayout = view.findViewById(R.id.rootView);
        this.titleView = view.findViewById(R.id.tv);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.IconToolView, 0, 0);
        if (a != null)
            try {
                // A missing title gives null.
                title = a.getString(R.styleable.IconToolView_toolTitle);
                iconResId = a.getResourceId(R.styleable.IconToolView_toolIcon, 0);
            } finally {
                a.recycle();
            }
        updateView();
    }

    /**
     * Setting title or iconResId later has no visible effect until this method runs again.
     */
    public final void updateView() {
        titleView.setText(title);
        if (iconResId != 0) {
            icon.setImageResource(iconResId);
        }
    }
}
