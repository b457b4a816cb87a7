/*
 * Shows a fill-in-the-blank question in one TextView, where each blank is a character range of the
 * text given by an AnswerRange and every character in it gets its own RoundBackgroundColorSpan
 * box. setData or setAnalyData must run first, because they store the content, ranges and answer
 * list that fillAnswer, setReSetData and setReSetAnaData later reuse. setData also makes each
 * blank clickable so the CommentListener receives its index. fillAnswer writes an answer into its
 * blank and pads the rest with fullwidth underscores, while setAnalyData and setReSetAnaData color
 * each blank green when judged correct, or red over the answered part otherwise.
 */
package com.app.dfjy.std.widgets.ExamBlankView;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.PaintDrawable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.app.dfjy.std.R;
import com.app.dfjy.std.utils.LogHelper;

import java.util.ArrayList;
import java.util.List;

public class FillBlankView extends RelativeLayout {
    private TextView tvContent;
    /**
     * Index-aligned with rangeList; setData and setAnalyData replace it with the caller's list
     * object, so fillAnswer's set() writes into that same list.
     */
    private List<String> answerList = new ArrayList<>();//答案集合
    /**
     * Pool of correct answers that getIsSure consumes; setAnalyData and setReSetAnaData refill it
     * before judging.
     */
    private List<String> answerSureList = new ArrayList<>();//答案集合
    /**
     * For each range, start is inclusive and end is exclusive, as every loop runs from start to
     * end - 1.
     */
    private List<AnswerRange> rangeList = new ArrayList<>();//空白位置的起始值集合
    private Context context;
    private SpannableStringBuilder content;// 文本内容
    /**
     * Colors used when mode is 1: box outline, then the color for typed characters; the fields
     * ending in 2 are the matching colors for any other mode.
     */
    int bgColor_black = Color.parseColor("#807B91");
    int textColor_black = Color.parseColor("#7048FA");

    /**
     * Color for the unfilled part of a blank in mode 1.
     */
    int textColor_write = Color.parseColor("#FFFFFF");

    /**
     * Analysis colors, shared by both modes.
     */
    int textColor_green = Color.parseColor("#11C6A5");
    int textColor_red = Color.parseColor("#FA5757");
    /**
     * Read each time spans or the text color are built, so setMode only affects later calls;
     * initView runs inside the constructor before setMode can be called, so the first text color
     * always comes from textColor.
     */
    int mode = 1;
    int textColor = Color.parseColor("#444444");
    int bgColor_black2 = Color.parseColor("#EBEBEB");
    int textColor_black2 = Color.parseColor("#7048FA");

    int textColor_write2 = Color.parseColor("#171819");
    int textColor2 = Color.parseColor("#9D9FA0");

    //点击回调
    CommentListener mCommentListener;

    /**
     * Receives the index of the tapped blank, in rangeList order, from the click spans set in
     * setData.
     */
    public interface CommentListener {
        void onFavor(int position);

    }


    public FillBlankView(Context context) {
        this(context, null);
    }

    public FillBlankView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FillBlankView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initView();
    }

    private void initView() {
        inflate(context, R.layout.layout_fill_blank, this);
        tvContent = (TextView) findViewById(com.guoxiaoxing.phoenix.R.id.tv_content);
        if (mode == 1) {
            tvContent.setTextColor(textColor);
        } else {
            tvContent.setTextColor(textColor2);
        }
    }

    /**
     * Returns without changing anything when result is empty or rangeList is null or empty, so the
     * previous content stays shown. answerList needs an entry for every range.
     */
    public void setData(String result, List<AnswerRange> rangeList, List<String> answerList) {
        if (TextUtils.isEmpty(result) || rangeList == null || rangeList.isEmpty()) {
            return;
        }
        this.answerList = answerList;
        content = new SpannableStringBuilder(result);
        this.rangeList = rangeList;
        //设置隐藏文本
        for (int i = 0; i < this.rangeList.size(); i++) {
            for (int j = this.rangeList.get(i).start; j < this.rangeList.get(i).end; j++) {

                // Only the first answer-length characters of a blank use the typed color; for
                // example, a blank 10..14 with answer "ab" gives 10 and 11 the typed color and 12
                // and 13 the unfilled color. An answer longer than the blank is cut off by the
                // loop bound.
                if (j < this.rangeList.get(i).start + this.answerList.get(i).length()) {
                    RoundBackgroundColorSpan span = new RoundBackgroundColorSpan(mode == 1 ? bgColor_black : bgColor_black2, mode == 1 ? textColor_black : textColor_black2, 1);
                    content.setSpan(span, j, j + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    LogHelper.d("setReSetData----" + i + content.subSequence(j, j + 1) + "填写的");
                } else {
                    RoundBackgroundColorSpan span = new RoundBackgroundColorSpan(mode == 1 ? bgColor_black : bgColor_black2, mode == 1 ? textColor_write : textColor_write2, 1);
                    content.setSpan(span, j, j + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    LogHelper.d("setReSetData----" + i + content.subSequence(j, j + 1) + "隐藏的");

                }
            }
        }
        //设置点击事件
        for (int i = 0; i < this.rangeList.size(); i++) {
            AnswerRange range = this.rangeList.get(i);
            new BlankClickableSpan(i);
            // The listener is looked up at click time, so setTvContentClick may be called before
            // or after setData.
            final int cur = i;
            // The click span covers the whole blank, so a tap anywhere in it reports index cur.
            content.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View view) {
                    if (mCommentListener != null) {
                        mCommentListener.onFavor(cur);
                    }

                }
            }, range.start, range.end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        // Without LinkMovementMethod the TextView does not pass taps to ClickableSpans.
        tvContent.setMovementMethod(LinkMovementMethod.getInstance());
        tvContent.setText(content);
    }

    /**
     * Opens an input popup for one blank, prefilled with its current answer; the confirm button
     * sends the text to fillAnswer for that position and closes the popup.
     */
    class BlankClickableSpan extends ClickableSpan {
        private int position;

        public BlankClickableSpan(int position) {
            this.position = position;
        }

        @Override
        public void onClick(View widget) {
            View popupView = LayoutInflater.from(context).inflate(R.layout.layout_input, null);
            EditText etInput = (EditText) popupView.findViewById(R.id.et_answer);
            Button btnFillBlank = (Button) popupView.findViewById(R.id.btn_fill_blank);
            //用户单击后显示已输入的内容
            String s = answerList.get(position);
            if (!TextUtils.isEmpty(s)) {
                etInput.setText(s);
                etInput.setSelection(s.length());
            }
            // The popup is full width and 40 dp tall, centered over tvContent; it is focusable so
            // the EditText can take keyboard input.
            final PopupWindow popupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT, dp2px(40));
            popupWindow.setFocusable(true);
            popupWindow.setBackgroundDrawable(new PaintDrawable());
            popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
            popupWindow.showAtLocation(tvContent, Gravity.CENTER, 0, 0);
            btnFillBlank.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    String input = etInput.getText().toString();
                    fillAnswer(input, position);
                    popupWindow.dismiss();
                }
            });
            //打开软键盘
            InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.showSoftInputFromInputMethod(etInput.getWindowToken(), 0);
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            ds.setUnderlineText(false);
        }
    }


    /**
     * 设置解析数据
     */
    public void setAnalyData(String result, List<AnswerRange> rangeList, List<String> sureList, List<String> answerList, String mResource) {
        // Returns early on the same inputs as setData. sureList and answerList both need an entry
        // for each range.
        if (TextUtils.isEmpty(result) || rangeList == null || rangeList.isEmpty()) {
            return;
        }
        this.answerList = answerList;
        // Refilled on every call. getIsSure removes entries as they match.
        answerSureList.clear();
        answerSureList.addAll(sureList);
        content = new SpannableStringBuilder(result);
        this.rangeList = rangeList;
        //设置答案文本
        for (int i = 0; i < this.rangeList.size(); i++) {
            //遍历作答结果
            LogHelper.d(answerList.get(i).length() + "--" + (this.rangeList.get(i).end - this.rangeList.get(i).start) + "" + (answerList.get(i).length() == (this.rangeList.get(i).end - this.rangeList.get(i).start)));
            //作答结果与答案一致则显示绿色，否则已作答部分显示红色，其余还原
            if (mResource.equals("1") ? sureList.get(i).equals(answerList.get(i)) : getIsSure(answerList.get(i), this.rangeList.get(i).end - this.rangeList.get(i).start)) {
                // Blank i counts as correct here. With mResource "1" its answer must equal
                // sureList at the same index; otherwise getIsSure accepts any unused correct
                // answer of the blank's length. For example, sureList ["ab","cd"] and answers
                // ["cd","ab"] on two 2-character blanks give two red blanks under "1" and two
                // green ones otherwise.
                LogHelper.d("--" + i);
                for (int j = this.rangeList.get(i).start; j < this.rangeList.get(i).end; j++) {
                    RoundBackgroundColorSpan span = new RoundBackgroundColorSpan(mode == 1 ? bgColor_black : bgColor_black2, textColor_green, 1);
                    content.setSpan(span, j, j + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    LogHelper.d("----" + i + content.subSequence(j, j + 1) + "绿");
                }

            } else {
                // Wrong answer: the first answer-length characters turn red and the rest keep the
                // unfilled color; for example, answer "x" in a 3-character blank gives one red and
                // two unfilled characters.
                LogHelper.d("----" + i);
                for (int j = this.rangeList.get(i).start; j < this.rangeList.get(i).end; j++) {

                    if (j < this.rangeList.get(i).start + answerList.get(i).length()) {
                        RoundBackgroundColorSpan span = new RoundBackgroundColorSpan(mode == 1 ? bgColor_black : bgColor_black2, textColor_red, 1);
                        content.setSpan(span, j, j + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        LogHelper.d("----" + i + content.subSequence(j, j + 1) + "红");
                    } else {
                        RoundBackgroundColorSpan span = new RoundBackgroundColorSpan(mode == 1 ? bgColor_black : bgColor_black2, mode == 1 ? textColor_write : textColor_write2, 1);
                        content.setSpan(span, j, j + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        LogHelper.d("----" + i + content.subSequence(j, j + 1) + "白");
                    }
                }
            }
        }
        tvContent.setText(content);
    }

    //判断用户作答答案与答案库中答案是否一致
    private Boolean getIsSure(String answer, int size) {
        // True only when answer is still in the pool and its length equals size; the match is then
        // removed with remove(Object), which drops its first occurrence, so with pool ["ab","cd"]
        // and answers "ab","ab" the first blank is true and the second false. A length mismatch
        // returns false and consumes nothing.
        if (answerSureList.contains(answer)) {
            if (answer.length() == size) {
                answerSureList.remove(answer);
                return true;
            } else {
                return false;
            }
        } else {
            return false;
        }
    }

    // dp 转成 px
    private int dp2px(float dpValue) {
        // Converts using the screen density and truncates; at density 2.0, 40 dp becomes 80 px.
        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dpValue, displayMetrics);
    }

    /**
     * 填入答案并更新对应空白的显示
     */
    public void fillAnswer(String data, int position) {
        // Needs content and rangeList from an earlier setData or setAnalyData, and position within
        // rangeList. Input longer than the blank is cut to its width; a 4-character blank turns
        // "abcdef" into "abcd".
        AnswerRange answerRange = rangeList.get(position);
        int rangeSize = answerRange.end - answerRange.start;
        if (data.length() > rangeSize) {
            data = data.substring(0, rangeSize);
        }
        // The stored answer has its spaces removed, but the shown text keeps them; "a b" in a
        // 4-character blank is stored as "ab" and shown as "a b" plus one underscore.
        answerList.set(position, data.replace(" ", ""));

        //用data进行数据替换，掩藏
        content.replace(answerRange.start, answerRange.end, data + getData(rangeSize - data.length()));

        // The replacement just before this loop is always exactly rangeSize characters (data plus
        // rangeSize minus data.length() underscores), so this range and every later range still
        // cover the same positions. The loop then recolors the blank according to the new data
        // length.
        for (int i = answerRange.start; i < answerRange.end; i++) {
            if (i < answerRange.start + data.length()) {
                RoundBackgroundColorSpan span = new RoundBackgroundColorSpan(mode == 1 ? bgColor_black : bgColor_black2, mode == 1 ? textColor_black : textColor_black2, 1);
                content.setSpan(span, i, i + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                LogHelper.d("setReSetData----" + i + content.subSequence(i, i + 1) + "填写的");
            } else {
                RoundBackgroundColorSpan span = new RoundBackgroundColorSpan(mode == 1 ? bgColor_black : bgColor_black2, mode == 1 ? textColor_write : textColor_write2, 1);
                content.setSpan(span, i, i + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                LogHelper.d("setReSetData----" + i + content.subSequence(i, i + 1) + "隐藏的");

            }
        }
        tvContent.setText(content);
    }

    public List<String> getAnswerList() {
        return answerList;
    }

    public TextView getTvContent() {
        return tvContent;
    }

    /**
     * Builds count fullwidth underscores; zero or a negative count gives an empty string.
     */
    private String getData(int count) {
        String data = "";
        for (int i = 0; i < count; i++) {
            data += "＿";
        }
        return data;
    }


    /**
     * 重置文本
     */
    public void setReSetData() {
        // Recolors every blank from the current answerList over the existing content, without
        // adding click spans. Because it also resets the text color, it applies a mode changed by
        // setMode since the content was built.
        if (mode == 1) {
            tvContent.setTextColor(textColor);
        } else {
            tvContent.setTextColor(textColor2);
        }
        //设置隐藏文本
        for (int i = 0; i < rangeList.size(); i++) {
            for (int j = rangeList.get(i).start; j < rangeList.get(i).end; j++) {
                if (j < rangeList.get(i).start + answerList.get(i).length()) {
                    RoundBackgroundColorSpan span = new RoundBackgroundColorSpan(mode == 1 ? bgColor_black : bgColor_black2, mode == 1 ? textColor_black : textColor_black2, 1);
                    content.setSpan(span, j, j + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    LogHelper.d("setReSetData----" + i + content.subSequence(j, j + 1) + "填写的");
                } else {
                    RoundBackgroundColorSpan span = new RoundBackgroundColorSpan(mode == 1 ? bgColor_black : bgColor_black2, mode == 1 ? textColor_write : textColor_write2, 1);
                    content.setSpan(span, j, j + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    LogHelper.d("setReSetData----" + i + content.subSequence(j, j + 1) + "隐藏的");
                }
            }
        }
        tvContent.setText(content);
    }


    /**
     * Re-judges the blanks over the existing content and rangeList from an earlier setData or
     * setAnalyData, using the same green and red scheme as setAnalyData. Both lists need an entry
     * for each range.
     */
    public void setReSetAnaData(List<String> answerList, List<String> sureList, String mResource) {
        if (mode == 1) {
            tvContent.setTextColor(textColor);
        } else {
            tvContent.setTextColor(textColor2);
        }
        // The callers pass the correct answers as answerList and the user's as sureList.
        answerSureList.clear();
        answerSureList.addAll(answerList);
        for (int i = 0; i < rangeList.size(); i++) {
            // Outside mResource "1", a blank is judged as in setAnalyData: its answer must match a
            // remaining correct answer of the blank's length, which is then consumed.
            if (mResource.equals("1") ? answerList.get(i).equals(sureList.get(i)) : getIsSure(sureList.get(i), rangeList.get(i).end - rangeList.get(i).start)) {
                for (int j = rangeList.get(i).start; j < rangeList.get(i).end; j++) {
                    RoundBackgroundColorSpan span = new RoundBackgroundColorSpan(mode == 1 ? bgColor_black : bgColor_black2, textColor_green, 1);
                    content.setSpan(span, j, j + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    LogHelper.d("setReSetAnaData----" + i + content.subSequence(j, j + 1) + "绿");
                }
            } else {
                for (int j = rangeList.get(i).start; j < rangeList.get(i).end; j++) {

                    // In this branch the red part uses the length of the user's answer.
                    if (j < rangeList.get(i).start + sureList.get(i).length()) {
                        RoundBackgroundColorSpan span = new RoundBackgroundColorSpan(mode == 1 ? bgColor_black : bgColor_black2, textColor_red, 1);
                        content.setSpan(span, j, j + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        LogHelper.d("setReSetAnaData----" + i + content.subSequence(j, j + 1) + "红");
                    } else {
                        RoundBackgroundColorSpan span = new RoundBackgroundColorSpan(mode == 1 ? bgColor_black : bgColor_black2, mode == 1 ? textColor_write : textColor_write2, 1);
                        content.setSpan(span, j, j + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        LogHelper.d("setReSetAnaData----" + i + content.subSequence(j, j + 1) + "隐藏的");
                    }
                }
            }
        }
        tvContent.setText(content);
    }

    /**
     * Takes effect only on the next call that builds spans or sets the text color.
     */
    public void setMode(int mode) {
        this.mode = mode;
    }

    /**
     * Stored for the click spans added in setData; null turns blank taps into no-ops.
     */
    public void setTvContentClick(CommentListener mCommentListener) {
        this.mCommentListener = mCommentListener;
    }
}
