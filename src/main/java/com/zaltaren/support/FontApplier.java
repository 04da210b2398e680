/*
 * Sets the app font (assets/font/vbt_font.ttf) on every TextView in a view tree; the screens call
 * it on their root view.
 */
package com.zaltaren.support;

import android.content.res.AssetManager;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public class FontApplier {
    private final Typeface typeface;

    public FontApplier(AssetManager assets) {
        typeface = Typeface.createFromAsset(assets, "font/vbt_font.ttf");
    }

    public void applyFontToTree(View view) {
        if (view instanceof TextView) {
            ((TextView) view).setTypeface(typeface);
        } else if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                applyFontToTree(group.getChildAt(i));
            }
        }
    }
}
