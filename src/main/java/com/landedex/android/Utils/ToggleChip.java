/*
 * A toggle button that shows one label whatever its state and is drawn as a rounded pill. A state
 * list gives it the config's checked colour while checked and its unchecked colour otherwise. The
 * padding is fixed in dp, and ConfigHelper applies the rest of the config last.
 */
package com.landedex.android.Utils;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ToggleButton;

/**
 * One checkable chip of a ChipCloud: a rounded label whose fill follows its checked state.
 */
class ToggleChip extends ToggleButton {

    ToggleChip(Context context, String label, ChipCloudConfig config) {
        super(context);
        // ToggleButton shows textOn or textOff, so both carry the label.
        setTextOn(label);
        setTextOff(label);
        setText(label);
        setAllCaps(false);
        setGravity(Gravity.CENTER);
        // The TextView and View minimums are both zeroed so that the chip sizes to its label plus
        // padding.
        setMinWidth(0);
        setMinimumWidth(0);
        setMinHeight(0);
        setMinimumHeight(0);
        int h = dp(12), v = dp(6);
        setPadding(h, v, h, v);
        StateListDrawable background = new StateListDrawable();
        // StateListDrawable uses the first state that matches, so the checked entry has to come
        // before the empty catch-all.
        background.addState(new int[]{android.R.attr.state_checked}, pill(config.checkedChipColor));
        background.addState(new int[]{}, pill(config.uncheckedChipColor));
        setBackground(background);
        ConfigHelper.initialise(this, config);
    }

    private GradientDrawable pill(int color) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(color);
        // A 16dp radius rounds the ends of a chip about one text line high.
        drawable.setCornerRadius(dp(16));
        return drawable;
    }

    private int dp(int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }
}
