package com.app.dfjy.std.utils;

import android.graphics.Typeface;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

/**
 * Builds styled text piece by piece: setText starts the first piece, append starts the next, and
 * size, textColor, bold and onclick style the piece added last. into puts the result in a
 * TextView.
 * <pre>SpannableWrap.setText("¥").size(12, true).append("99").size(18, true).into(tvPrice)</pre>
 */
public class SpannableWrap {

    private final SpannableStringBuilder mBuilder = new SpannableStringBuilder();
    private int mStart;
    private boolean mClickable;

    private SpannableWrap() {
    }

    public static SpannableWrap setText(CharSequence text) {
        return new SpannableWrap().append(text);
    }

    /** Starts a new piece; null appends an empty piece. */
    public SpannableWrap append(CharSequence text) {
        mStart = mBuilder.length();
        mBuilder.append(text == null ? "" : text);
        return this;
    }

    /** Text size of the last piece, in dp when dip is true, else in pixels. */
    public SpannableWrap size(int size, boolean dip) {
        return span(new AbsoluteSizeSpan(size, dip));
    }

    public SpannableWrap textColor(int color) {
        return span(new ForegroundColorSpan(color));
    }

    public SpannableWrap bold() {
        return span(new StyleSpan(Typeface.BOLD));
    }

    /** Makes the last piece a link that calls listener; underline draws the link underlined. */
    public SpannableWrap onclick(final View.OnClickListener listener, final boolean underline) {
        mClickable = true;
        return span(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                if (listener != null) {
                    listener.onClick(widget);
                }
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                ds.setUnderlineText(underline);
            }
        });
    }

    private SpannableWrap span(Object what) {
        mBuilder.setSpan(what, mStart, mBuilder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return this;
    }

    /** Shows the text; links become tappable. A null TextView does nothing. */
    public void into(TextView textView) {
        if (textView == null) {
            return;
        }
        if (mClickable) {
            textView.setMovementMethod(LinkMovementMethod.getInstance());
            textView.setHighlightColor(android.graphics.Color.TRANSPARENT);
        }
        textView.setText(mBuilder);
    }
}
