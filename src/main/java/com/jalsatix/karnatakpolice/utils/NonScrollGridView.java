/*
 * When expanded, the grid reports the height of every row so that a scrolling parent scrolls it;
 * otherwise it measures like a plain GridView.
 */
package com.jalsatix.karnatakpolice.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * A GridView that, once expanded, measures every row so that it can sit inside a scrolling
 * parent.
 */
public class NonScrollGridView extends GridView {

    private boolean expanded = false;

    public NonScrollGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
        // requestLayout makes the new mode apply on the next measure pass.
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (expanded) {
            // AT_MOST with a huge size lets all rows fit; the shift by two keeps the size clear of
            // the MeasureSpec's top two mode bits.
            int fullHeightSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,
                    MeasureSpec.AT_MOST);
            super.onMeasure(widthMeasureSpec, fullHeightSpec);
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }
}
