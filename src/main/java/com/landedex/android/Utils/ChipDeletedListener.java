/*
 * Single-method callback that passes a chip's index and label to the implementer.
 */
package com.landedex.android.Utils;

public interface ChipDeletedListener {
    public void chipDeleted(int index, String label);
}
