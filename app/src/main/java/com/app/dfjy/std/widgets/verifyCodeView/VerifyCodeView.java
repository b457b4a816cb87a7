/*
 * Six bordered TextViews in a row sit under a transparent EditText of the same height. The field
 * is added last, so it lies on top and takes the taps and typing. After every text change a
 * watcher copies each character into its box and tells the listener whether the code is complete.
 */
package com.app.dfjy.std.widgets.verifyCodeView;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.app.dfjy.std.R;
import com.app.dfjy.std.utils.DisplayUtil;

/**
 * Six boxes for an SMS code. The digits are typed into one invisible field laid over the boxes;
 * each box shows one digit. The listener hears inputComplete when all six are in and
 * invalidContent after any other change.
 */
public class VerifyCodeView extends FrameLayout {

    /**
     * Sets the box count, the input length cap and the completeness test together.
     */
    private static final int LENGTH = 6;

    private final EditText mEditText;
    private final TextView[] mBoxes = new TextView[LENGTH];
    private InputCompleteListener mListener;

    public VerifyCodeView(Context context) {
        this(context, null);
    }

    public VerifyCodeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LinearLayout row = new LinearLayout(context);
        int size = DisplayUtil.dp2px(context, 44f);
        for (int i = 0; i < LENGTH; i++) {
            TextView box = new TextView(context);
            box.setGravity(Gravity.CENTER);
            box.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
            box.setTextColor(ContextCompat.getColor(context, R.color.black333333));
            GradientDrawable bg = new GradientDrawable();
            bg.setStroke(DisplayUtil.dp2px(context, 1f), ContextCompat.getColor(context, R.color.grayCCCCCC));
            bg.setCornerRadius(DisplayUtil.dp2px(context, 4f));
            box.setBackground(bg);
            // Zero width with weight 1 splits the row evenly among the boxes; size is their height
            // and size / 8 is each side margin. E.g. if size is 132 px, each margin is 16 px and
            // boxes are 32 px apart.
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0, size, 1);
            lp.setMargins(size / 8, 0, size / 8, 0);
            row.addView(box, lp);
            mBoxes[i] = box;
        }
        addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, size));

        mEditText = new EditText(context);
        mEditText.setInputType(InputType.TYPE_CLASS_NUMBER);
        // Caps the text at LENGTH characters, so a length of LENGTH means the code is complete.
        mEditText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(LENGTH)});
        // Transparent text, no background and no cursor hide the field itself, so only the boxes
        // show the digits.
        mEditText.setTextColor(Color.TRANSPARENT);
        mEditText.setBackground(null);
        mEditText.setCursorVisible(false);
        addView(mEditText, new LayoutParams(LayoutParams.MATCH_PARENT, size));
        mEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                for (int i = 0; i < LENGTH; i++) {
                    // Box i shows character i or nothing; e.g. "123" fills the first three boxes
                    // and blanks the rest.
                    mBoxes[i].setText(i < s.length() ? String.valueOf(s.charAt(i)) : "");
                }
                // Without a listener only the boxes update. With one, every change that leaves
                // fewer than six characters, deletions included, reports invalidContent.
                if (mListener != null) {
                    if (s.length() == LENGTH) {
                        mListener.inputComplete();
                    } else {
                        mListener.invalidContent();
                    }
                }
            }
        });
    }

    public String getEditContent() {
        // The raw text, which may be shorter than six characters.
        return mEditText.getText().toString();
    }

    public void setInputCompleteListener(InputCompleteListener listener) {
        mListener = listener;
    }

    public interface InputCompleteListener {
        void inputComplete();

        void invalidContent();
    }
}
