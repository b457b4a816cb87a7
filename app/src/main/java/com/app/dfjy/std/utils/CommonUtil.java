package com.app.dfjy.std.utils;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.res.Configuration;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CommonUtil {

    /**
     * Puts plain text on the system clipboard; "" clears what was there.
     */
    public static void copyToClipboard(String text) {
        ClipboardManager cm = (ClipboardManager) ServiceFactory.getContext().getSystemService(Context.CLIPBOARD_SERVICE);
        cm.setPrimaryClip(ClipData.newPlainText("text", text == null ? "" : text));
    }

    /**
     * The first clipboard item as text, or "" when the clipboard is empty.
     */
    public static String getToClipboard() {
        ClipboardManager cm = (ClipboardManager) ServiceFactory.getContext().getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clip = cm.getPrimaryClip();
        if (clip == null || clip.getItemCount() == 0 || clip.getItemAt(0).getText() == null) {
            return "";
        }
        return clip.getItemAt(0).getText().toString();
    }

    /**
     * True when text has the character c at index position; false for null or short text.
     */
    public static boolean isCharAtPosition(String text, int position, char c) {
        return text != null && position >= 0 && position < text.length() && text.charAt(position) == c;
    }

    /**
     * Strips script and style blocks and every other HTML tag, then trims. Entities such as
     * &amp;nbsp; stay. Null gives "".
     */
    public static String delHTMLTag(String htmlStr) {
        if (htmlStr == null) {
            return "";
        }
        String text = Pattern.compile("<script[^>]*?>[\\s\\S]*?</script>", Pattern.CASE_INSENSITIVE).matcher(htmlStr).replaceAll("");
        text = Pattern.compile("<style[^>]*?>[\\s\\S]*?</style>", Pattern.CASE_INSENSITIVE).matcher(text).replaceAll("");
        text = Pattern.compile("<[^>]+>").matcher(text).replaceAll("");
        return text.trim();
    }

    /** A new random UUID in its usual dashed form. */
    public static String getMyUUID() {
        return UUID.randomUUID().toString();
    }

    /** A random UUID without dashes, for unique upload file names. */
    public static String getMyUUIDImg() {
        return UUID.randomUUID().toString().replace("-", "");
    }

    /**
     * The count in units of 亿 (10^8) with one decimal, cut not rounded, trailing ".0" dropped,
     * then suffix: 123456789 gives "1.2".
     */
    public static String getToNumY(long num, String suffix) {
        return toUnit(num, 100000000L) + suffix;
    }

    /** As getToNumY in units of 万 (10^4): 12345 gives "1.2", 50000 gives "5". */
    public static String getToNumW(long num, String suffix) {
        return toUnit(num, 10000L) + suffix;
    }

    private static String toUnit(long num, long unit) {
        BigDecimal value = new BigDecimal(num).divide(new BigDecimal(unit), 1, RoundingMode.DOWN);
        return value.stripTrailingZeros().toPlainString();
    }

    /**
     * Colours every occurrence of keyword in text. The keyword is matched literally; an empty
     * keyword colours nothing.
     */
    public static SpannableString matcherSearchText(int color, String text, String keyword) {
        SpannableString ss = new SpannableString(text == null ? "" : text);
        if (TextUtils.isEmpty(keyword) || text == null) {
            return ss;
        }
        Matcher m = Pattern.compile(Pattern.quote(keyword)).matcher(ss);
        while (m.find()) {
            ss.setSpan(new ForegroundColorSpan(color), m.start(), m.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return ss;
    }

    public static boolean isTablet(Context context) {
        return (context.getResources().getConfiguration().screenLayout
                & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }
}
