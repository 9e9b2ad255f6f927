package com.landedex.android.Utils;

/**
 * A simple call back for changes of a chip's checked state.
 */
public interface ChipListener {
    /**
     * index is the chip's position; checked is its new state.
     */
    public void chipCheckedChange(int index, boolean checked, boolean userClick);
}
