package com.app.dfjy.std.htmltext;

import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

/**
 * Placeholder for an HTML image while it downloads: empty until URLImageParser puts the loaded
 * picture in drawable, which is then drawn over this placeholder's bounds.
 */
public class URLDrawable extends BitmapDrawable {

    Drawable drawable;

    @SuppressWarnings("deprecation")
    public URLDrawable() {
        super();
    }

    @Override
    public void draw(Canvas canvas) {
        if (drawable != null) {
            drawable.setBounds(getBounds());
            drawable.draw(canvas);
        }
    }
}
