package com.dalsavik.membership.ui.widget;

/**
 * Holds a drawer header's title and icon resource id; a new instance starts with an empty title
 * and icon -1 until the setters run.
 */
public class NavStartModel {
    private String mTitle;
    private int mIconImage;

    public String getTitle() {
        return mTitle;
    }

    public void setTitle(String title) {
        mTitle = title;
    }

    public int getIconImage() {
        return mIconImage;
    }

    public void setIconImage(int icon) {
        mIconImage = icon;
    }

    public NavStartModel()
    {
        mTitle = "";
        mIconImage = -1;
    }
}
