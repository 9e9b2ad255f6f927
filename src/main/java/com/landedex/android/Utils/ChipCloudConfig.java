/*
 * Each setter stores one value and returns the same object, so calls chain, for example new
 * ChipCloudConfig().selectMode(ChipCloud.SelectMode.single).checkedChipColor(Color.BLUE).
 */
package com.landedex.android.Utils;

import android.graphics.Color;
import android.graphics.Typeface;

/**
 * Fluent settings for a ChipCloud: selection mode and the checked and unchecked colours.
 */
public class ChipCloudConfig {

    /**
     * The fields are package-private so ChipCloud reads them directly; any value left unset keeps
     * these defaults: multi selection, dark grey checked chips and light grey unchecked ones.
     */
    ChipCloud.SelectMode selectMode = ChipCloud.SelectMode.multi;
    int checkedChipColor = Color.DKGRAY;
    int uncheckedChipColor = Color.parseColor("#e0e0e0");
    int checkedTextColor = Color.WHITE;
    int uncheckedTextColor = Color.BLACK;
    Typeface typeface;

    public ChipCloudConfig selectMode(ChipCloud.SelectMode selectMode) {
        this.selectMode = selectMode;
        return this;
    }

    public ChipCloudConfig checkedChipColor(int checkedChipColor) {
        this.checkedChipColor = checkedChipColor;
        return this;
    }

    public ChipCloudConfig checkedTextColor(int checkedTextColor) {
        this.checkedTextColor = checkedTextColor;
        return this;
    }

    public ChipCloudConfig uncheckedTextColor(int uncheckedTextColor) {
        this.uncheckedTextColor = uncheckedTextColor;
        return this;
    }
}
