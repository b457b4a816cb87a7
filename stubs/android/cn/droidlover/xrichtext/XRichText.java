// Stand-in for XRichText (cn.droidlover.xrichtext), with the app's text2 and text3: shows HTML as styled text.
package cn.droidlover.xrichtext;

import android.content.Context;
import android.graphics.Color;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.BackgroundColorSpan;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/** Pictures in the HTML show as placeholders; only the text and its styles are drawn. */
public class XRichText extends AppCompatTextView {

    public XRichText(Context context) {
        super(context);
    }

    public XRichText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void text(String html) {
        text(html, null);
    }

    /** Shows the HTML with every occurrence of search marked. */
    public void text(String html, String search) {
        SpannableStringBuilder text = new SpannableStringBuilder(
                Html.fromHtml(html == null ? "" : html, Html.FROM_HTML_MODE_LEGACY));
        if (!TextUtils.isEmpty(search)) {
            String plain = text.toString();
            for (int at = plain.indexOf(search); at >= 0; at = plain.indexOf(search, at + search.length())) {
                text.setSpan(new BackgroundColorSpan(Color.YELLOW), at, at + search.length(),
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        setText(text);
    }

    public void text2(String html) {
        text(html, null);
    }

    /** Shows the HTML with the noted passage marked. */
    public void text3(String html, String note) {
        text(html, note);
    }
}
