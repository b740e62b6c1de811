/*
 * Wraps expand and collapse in a 200 ms fade of the whole list from 60% to full opacity, and
 * passes back the result ExpandableListView gives.
 */
package com.jalsatix.karnatakpolice.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.AlphaAnimation;
import android.widget.ExpandableListView;

/**
 * An ExpandableListView whose groups can be expanded or collapsed with a short fade.
 */
public class AnimatedExpandableListView extends ExpandableListView {

    private static final long ANIMATION_DURATION = 200;

    public AnimatedExpandableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public boolean expandGroupWithAnimation(int groupPosition) {
        boolean changed = expandGroup(groupPosition);
        // The fade runs even when the group was already in that state and changed is false.
        fade();
        return changed;
    }

    public boolean collapseGroupWithAnimation(int groupPosition) {
        boolean changed = collapseGroup(groupPosition);
        fade();
        return changed;
    }

    private void fade() {
        AlphaAnimation animation = new AlphaAnimation(0.6f, 1.0f);
        animation.setDuration(ANIMATION_DURATION);
        startAnimation(animation);
    }
}
