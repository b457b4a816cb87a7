/*
 * Builds Toasts around a custom view. box() makes a vertical, centred LinearLayout with a rounded
 * coloured background and one TextView. make() attaches the alpha_in animation to that view and
 * wraps it in a Toast placed at screen centre. makeAnimToast uses the box as it is, while
 * makeImgAnimToast first inserts a 32dp tick image. Each method only returns the Toast, and the
 * caller still has to call show().
 */
package com.app.dfjy.std.utils;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.app.dfjy.std.R;

/**
 * Toasts with the app's own look: a rounded dark box in the middle of the screen that fades in.
 */
public class CustomToast {

    public static Toast makeAnimToast(Context context, String msg, int duration) {
        return make(context, box(context, msg, R.color.black333333, R.color.white), duration);
    }

    /**
     * A toast with a tick above the text, for "done" messages. type 1 is the light reading mode
     * (dark box), any other type the dark mode (light box).
     */
    public static Toast makeImgAnimToast(Context context, String msg, int type, int duration) {
        LinearLayout box = type == 1 ? box(context, msg, R.color.black333333, R.color.white)
                : box(context, msg, R.color.white, R.color.black333333);
        ImageView tick = new ImageView(context);
        tick.setImageResource(R.mipmap.icon_pay_success);
        int size = DisplayUtil.dp2px(context, 32f);
        // Index 0 puts the tick before the text view that box() already added, so it sits above
        // the text.
        box.addView(tick, 0, new LinearLayout.LayoutParams(size, size));
        return make(context, box, duration);
    }

    private static LinearLayout box(Context context, String msg, int bgColor, int textColor) {
        LinearLayout box = new LinearLayout(context);
        box.setOrientation(LinearLayout.VERTICAL);
        box.setGravity(Gravity.CENTER);
        int pad = DisplayUtil.dp2px(context, 14f);
        // Vertical padding is half the side padding: 14dp at the sides and 7dp top and bottom,
        // which is 42px and 21px at density 3.
        box.setPadding(pad, pad / 2, pad, pad / 2);
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(ContextCompat.getColor(context, bgColor));
        bg.setCornerRadius(DisplayUtil.dp2px(context, 8f));
        box.setBackground(bg);
        TextView text = new TextView(context);
        text.setText(msg);
        text.setTextColor(ContextCompat.getColor(context, textColor));
        text.setGravity(Gravity.CENTER);
        box.addView(text);
        return box;
    }

    @SuppressWarnings("deprecation")
    private static Toast make(Context context, View view, int duration) {
        // The animation is only attached here, not started; with no start time set, it runs when
        // the view is first drawn.
        view.setAnimation(AnimationUtils.loadAnimation(context, R.anim.alpha_in));
        Toast toast = new Toast(context);
        toast.setView(view);
        toast.setDuration(duration);
        toast.setGravity(Gravity.CENTER, 0, 0);
        return toast;
    }
}
