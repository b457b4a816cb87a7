/*
 * Applies status bar colors and translucency according to the API level. Level 21 and up is
 * delegated to StatusBarCompatLollipop, levels 19 and 20 go to StatusBarCompatKitKat, and below 19
 * the setters do nothing. The three-argument color setter first darkens the color with
 * calculateStatusBarColor and then dispatches like the two-argument one.
 */
package com.app.dfjy.std.utils.systembar;

import android.app.Activity;
import android.os.Build;
import android.widget.Toolbar;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;

public class StatusBarCompat {
    /**
     * 设置透明状态栏 这地方的alpha是透明度透明度取值范围0-255
     * @param activity 透明化所在的Activity
     * @param colorId 状态栏颜色值
     * @param alpha 透明度
     */
    public static void setStatusBarColor(Activity activity, int colorId, int alpha) {
        // colorId is used as a packed ARGB color value, not a resource ID, because its bits are
        // read directly.
        int colorDark = calculateStatusBarColor(colorId, alpha);
        setStatusBarColor(activity, colorDark);
    }

    /**
     * 设置状态栏颜色
     *
     * @param activity   设置状态栏颜色所在的Activity
     * @param statusColor      状态栏颜色
     */
    public static void setStatusBarColor(Activity activity, int statusColor) {
        if (Build.VERSION.SDK_INT >= 21) {
            StatusBarCompatLollipop.setStatusBarColor(activity, statusColor);
            return;
        } else if (Build.VERSION.SDK_INT >= 19) {
            StatusBarCompatKitKat.setStatusBarColor(activity, statusColor);
            return;
        }
    }



    /**
     * 设置全屏状态栏
     */
    public static void translucentStatusBar(Activity activity) {
        translucentStatusBar(activity, false);
    }

    /**
     * 设置全屏状态栏
     *
     * @param systemContentIsLight 标记当前项目全屏状态时状态栏下边的内容是深色还是浅色
     */
    public static void translucentStatusBar(Activity activity, boolean systemContentIsLight) {
        // systemContentIsLight only reaches the Lollipop path; on levels 19 and 20 it is ignored.
        if (Build.VERSION.SDK_INT >= 21) {
            StatusBarCompatLollipop.translucentStatusBar(activity, systemContentIsLight);
            return;
        } else if (Build.VERSION.SDK_INT >= 19) {
            StatusBarCompatKitKat.translucentStatusBar(activity);
            return;
        }
    }

    /**
     *支持CollapsingToolbarLayout
     */
    public static void setStatusBarColorForCollapsingToolbar(Activity activity, AppBarLayout appBarLayout, CollapsingToolbarLayout collapsingToolbarLayout, Toolbar toolbar, int statusColor) {
        if (Build.VERSION.SDK_INT >= 21) {
            StatusBarCompatLollipop.setStatusBarColorForCollapsingToolbar(activity, appBarLayout, collapsingToolbarLayout, toolbar, statusColor);
            return;
        } else if (Build.VERSION.SDK_INT >= 19) {
            StatusBarCompatKitKat.setStatusBarColorForCollapsingToolbar(activity, appBarLayout, collapsingToolbarLayout, toolbar, statusColor);
            return;
        }
    }

    /**
     * 计算状态栏颜色
     *
     * @param color color值
     * @param alpha alpha值
     * @return 最终的状态栏颜色
     */
    static int calculateStatusBarColor(int color, int alpha) {
        // a is the share of each channel that is kept: alpha 0 gives 1 (color unchanged) and alpha
        // 255 gives 0 (black).
        float a = 1 - alpha / 255f;
        // >> binds tighter than &, so this takes bits 16 to 23, and the input's own alpha byte is
        // dropped.
        int red = color >> 16 & 0xff;
        int green = color >> 8 & 0xff;
        int blue = color & 0xff;
        // Adding 0.5 before the int cast rounds to the nearest value; e.g. red 200 with alpha 128
        // gives a ≈ 0.498, and 200 × 0.498 + 0.5 ≈ 100.1, so red becomes 100.
        red = (int) (red * a + 0.5);
        green = (int) (green * a + 0.5);
        blue = (int) (blue * a + 0.5);
        // The result is always fully opaque because the alpha byte is forced to 0xff.
        return 0xff << 24 | red << 16 | green << 8 | blue;
    }
}
