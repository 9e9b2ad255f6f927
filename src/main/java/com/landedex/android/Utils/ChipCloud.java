/*
 * Chips are numbered by their position in the layout, and every change, whether from a tap or from
 * setChecked, goes through select, which enforces the mode and then tells the listener. In the
 * modes other than multi, checking one chip unchecks the rest; mandatory also refuses to uncheck
 * by tap, and none disables the chips.
 */
package com.landedex.android.Utils;

import android.content.Context;
import android.util.TypedValue;
import android.view.View;

import com.google.android.flexbox.FlexWrap;
import com.google.android.flexbox.FlexboxLayout;

/**
 * Fills a FlexboxLayout with one ToggleChip per label and keeps their checked states according to
 * the configured SelectMode.
 */
public class ChipCloud {

    public enum SelectMode { multi, single, mandatory, none }

    private final Context context;
    private final FlexboxLayout layout;
    private final ChipCloudConfig config;
    private ChipListener listener;

    public ChipCloud(Context context, FlexboxLayout layout, ChipCloudConfig config) {
        this.context = context;
        this.layout = layout;
        this.config = config;
        // Wrapping lets chips flow onto further lines instead of overflowing a single row.
        layout.setFlexWrap(FlexWrap.WRAP);
    }

    public void setListener(ChipListener listener) {
        this.listener = listener;
    }

    public <T> void addChip(T label) {
        final ToggleChip chip = new ToggleChip(context, label.toString(), config);
        // The child count before adding becomes this chip's index, so chips are numbered 0, 1, 2
        // in the order they were added.
        final int index = layout.getChildCount();
        FlexboxLayout.LayoutParams params = new FlexboxLayout.LayoutParams(
                FlexboxLayout.LayoutParams.WRAP_CONTENT, FlexboxLayout.LayoutParams.WRAP_CONTENT);
        // 4 dp is converted to pixels, for example 8 px on a screen of density 2.
        int margin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4,
                context.getResources().getDisplayMetrics());
        params.setMargins(margin, margin, margin, margin);
        chip.setLayoutParams(params);
        if (config.selectMode == SelectMode.none) {
            chip.setEnabled(false);
        }
        chip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The ToggleButton has already flipped its own state when this runs.
                if (config.selectMode == SelectMode.mandatory && !chip.isChecked()) {
                    // In mandatory mode, a tap on the checked chip restores it, so one chip stays
                    // selected and the listener hears nothing.
                    chip.setChecked(true);
                    ConfigHelper.update(chip, config);
                    return;
                }
                select(index, chip.isChecked(), true);
            }
        });
        layout.addView(chip);
    }

    /**
     * Checks the chip at index as if it were chosen, but the listener gets userClick false; an
     * index past the last chip gives null and a NullPointerException.
     */
    public void setChecked(int index) {
        ToggleChip chip = (ToggleChip) layout.getChildAt(index);
        chip.setChecked(true);
        select(index, true, false);
    }

    // Unchecks the other chips in single modes, then reports the changed chip last.
    private void select(int index, boolean checked, boolean userClick) {
        // Example in single mode: with chip 1 checked, a tap on chip 2 reports (1, false, false)
        // and then (2, true, true); unchecking a chip leaves the others alone.
        if (checked && config.selectMode != SelectMode.multi) {
            for (int i = 0; i < layout.getChildCount(); i++) {
                ToggleChip other = (ToggleChip) layout.getChildAt(i);
                if (i != index && other.isChecked()) {
                    other.setChecked(false);
                    ConfigHelper.update(other, config);
                    if (listener != null) {
                        listener.chipCheckedChange(i, false, false);
                    }
                }
            }
        }
        ToggleChip chip = (ToggleChip) layout.getChildAt(index);
        ConfigHelper.update(chip, config);
        if (listener != null) {
            listener.chipCheckedChange(index, checked, userClick);
        }
    }
}
