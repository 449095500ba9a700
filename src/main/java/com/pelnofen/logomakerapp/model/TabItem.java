/*
 * Describes one tab with a type code, a name, a selection flag, a width and an optional Fragment.
 * The weight constructor sets width and leaves fragment null, while the fragment constructor
 * leaves width at DEFAULT_WIDTH.
 */
package com.pelnofen.logomakerapp.model;

import androidx.fragment.app.Fragment;

import unnamed.nb;

public class TabItem extends nb {
    public static final float DEFAULT_WIDTH = 1f;

    public int type;
    public String name;
    public boolean isSelected;
    /**
     * Stays 1f unless the weight constructor sets it, and no setter changes it later.
     */
    public float width = DEFAULT_WIDTH;
    public Fragment fragment;

    public TabItem(int type, String name, boolean isSelected, float weight) {
        this.type = type;
        this.name = name;
        this.isSelected = isSelected;
        this.width = weight;
    }

    public TabItem(int type, String name, boolean isSelected, Fragment fragment) {
        this.type = type;
        this.name = name;
        this.isSelected = isSelected;
        this.fragment = fragment;
    }

    public Fragment getFragment() {
        return fragment;
    }

    public int getType() {
        return type;
    }

    public String getName() {
        return name;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setFragment(Fragment fragment) {
        this.fragment = fragment;
    }

    /**
     * Unlike the other setters, this one also calls the inherited notifyChange after it updates
     * the flag.
     */
    public void setSelected(boolean selected) {
        isSelected = selected;
        notifyChange();
    }
}
