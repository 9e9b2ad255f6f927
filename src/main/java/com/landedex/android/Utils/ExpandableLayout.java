/*
 * The height is driven by a fraction between 0 and 1. setExpanded moves it either at once or
 * through a ValueAnimator, and each step calls setExpansion, which sets visibility and requests
 * layout. onMeasure then reports the children's natural height times that fraction. The listener
 * hears every step through onExpandOffset and each change of the target state through onToggle.
 */
package com.landedex.android.Utils;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

/**
 * A vertical container that shows or hides its children by animating its height. It starts
 * collapsed; a separate header view calls toggleExpansion or setExpanded.
 */
public class ExpandableLayout extends LinearLayout {

    public interface OnExpandListener {
        void onExpandOffset(ExpandableLayout view, View child, float offset, boolean isExpanding);

        void onToggle(ExpandableLayout view, View child, boolean isExpanded);
    }

    private static final int DURATION = 300;

    /**
     * The target state; during an animation it already holds the new value, ahead of expansion.
     */
    private boolean expanded;
    // 0 is collapsed and 1 fully expanded; the measured height is the content height times this.
    private float expansion;
    /**
     * The children's natural height from the latest measure, used to turn the fraction into
     * pixels.
     */
    private int contentHeight;
    private ValueAnimator animator;
    private OnExpandListener listener;

    public ExpandableLayout(Context context) {
        this(context, null);
    }

    public ExpandableLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setVisibility(GONE);
    }

    public void setOnExpandListener(OnExpandListener listener) {
        this.listener = listener;
    }

    public boolean isExpanded() {
        return expanded;
    }

    public void toggleExpansion() {
        setExpanded(!expanded, true);
    }

    public void setExpanded(boolean expanded) {
        setExpanded(expanded, false);
    }

    public void setExpanded(boolean expanded, boolean animate) {
        // A running animation is cancelled so that two animators never drive expansion at once;
        // the new one starts from the current fraction, so reversing at 0.4 goes back from 0.4.
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
        boolean changed = this.expanded != expanded;
        this.expanded = expanded;
        float target = expanded ? 1f : 0f;
        if (animate && expansion != target) {
            animator = ValueAnimator.ofFloat(expansion, target);
            animator.setDuration(DURATION);
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    setExpansion((Float) animation.getAnimatedValue());
                }
            });
            animator.start();
        } else {
            setExpansion(target);
        }
        // onToggle fires when the animation starts, not when it ends, and only if the state
        // changed; getChildAt(0) is null when the layout has no children.
        if (changed && listener != null) {
            listener.onToggle(this, getChildAt(0), expanded);
        }
    }

    private void setExpansion(float value) {
        expansion = value;
        // GONE at 0 makes the collapsed view take no space at all.
        setVisibility(value == 0f ? GONE : VISIBLE);
        requestLayout();
        if (listener != null) {
            // For example, content of 200 px at fraction 0.25 reports an offset of 50.
            listener.onExpandOffset(this, getChildAt(0), contentHeight * value, expanded);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        contentHeight = getMeasuredHeight();
        // With content of 200 px and expansion 0.5, the view reports 100 px, so its children are
        // measured at full size but only part of them shows.
        setMeasuredDimension(getMeasuredWidth(), Math.round(contentHeight * expansion));
    }
}
