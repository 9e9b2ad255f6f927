/*
 * Applies a ChipCloudConfig's text colours and typeface to a ToggleChip and builds a tinted close
 * icon; the two styling methods do nothing when the config is null.
 */
package com.landedex.android.Utils;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;

import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;

import com.landedex.android.R;

class ConfigHelper {

    static Drawable closeDrawable(Context context, int tint) {

        // mutate() gives this drawable its own state, so tinting it does not change other
        // drawables loaded from the same resource.
        Drawable close = ContextCompat.getDrawable(context, R.drawable.cross).mutate();
        close = DrawableCompat.wrap(close);
        DrawableCompat.setTint(close, tint);
        // SRC_IN keeps the icon's shape but fills it with the tint colour.
        DrawableCompat.setTintMode(close, PorterDuff.Mode.SRC_IN);

        return close;
    }

    static void initialise(ToggleChip toggle, ChipCloudConfig config) {

        if (config != null) {
            toggle.setTextColor(config.uncheckedTextColor);

            if (config.typeface != null) {
                toggle.setTypeface(config.typeface);
            }
        }
    }

    /**
     * Call this after the checked state changes; initialise always sets the unchecked colour, so a
     * chip created in the checked state shows that colour until this runs.
     */
    static void update(ToggleChip toggle, ChipCloudConfig config) {

        if (config != null) {
            if (toggle.isChecked()) {
                toggle.setTextColor(config.checkedTextColor);
            } else {
                toggle.setTextColor(config.uncheckedTextColor);
            }
        }
    }
}
