package com.dalsavik.membership.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Toolbar;

/**
 * Subclasses the platform android.widget.Toolbar without adding behaviour; the four constructors
 * pass their arguments straight to the parent, so the view can be built in code or inflated from
 * XML with styles.
 */
public class ToolbarDefault extends Toolbar {

    public ToolbarDefault(Context context)
    {
        super(context);
    }

    public ToolbarDefault(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public ToolbarDefault(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
    }

    public ToolbarDefault(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRef)
    {
        super(context, attrs, defStyleAttr, defStyleRef);
    }
}
