package com.app.dfjy.std.utils;

import android.content.Context;
import android.graphics.Typeface;

import com.app.dfjy.std.apiurl.Conts;

/**
 * Unit conversions and the DIN number fonts. The fonts are read once from the assets
 * Conts.FONT_DIN_MEDIUM and Conts.FONT_DIN_BOLD and then shared.
 */
public class DisplayUtil {

    private static Typeface sDinMedium;
    private static Typeface sDinBold;

    /**
     * Rounds to the nearest pixel, so 1.5dp at density 3 gives 5px (4.5 + 0.5).
     */
    public static int dp2px(Context context, float dpValue) {
        float density = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * density + 0.5f);
    }

    public static int sp2px(Context context, float spValue) {
        float scaledDensity = context.getResources().getDisplayMetrics().scaledDensity;
        return (int) (spValue * scaledDensity + 0.5f);
    }

    public static int getScreenW(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static Typeface getTypefaceDinMedium(Context context) {
        if (sDinMedium == null) {
            sDinMedium = Typeface.createFromAsset(context.getApplicationContext().getAssets(), Conts.FONT_DIN_MEDIUM);
        }
        return sDinMedium;
    }

    public static Typeface getTypefaceDinBold(Context context) {
        if (sDinBold == null) {
            sDinBold = Typeface.createFromAsset(context.getApplicationContext().getAssets(), Conts.FONT_DIN_BOLD);
        }
        return sDinBold;
    }
}
