package com.app.dfjy.std.utils;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Edit box for posts with "@user" and "#topic#" mentions. The mention list maps an id to the
 * exact text inserted for it; after every edit the ranges are found again by searching the text
 * for those names, so they follow the text as it changes. The listener hears of every edit: it
 * gets the typed text (such as "@" or "#"), "" for a deletion, or "[]" when a mention was broken
 * or removed.
 */
public class TMentionEditText extends AppCompatEditText {

    private final Map<String, String> mMentionList = new LinkedHashMap<>();
    private final List<Range> mRangeList = new ArrayList<>();
    private OnMentionInputListener mListener;
    private String mInserted = "";

    public TMentionEditText(Context context) {
        this(context, null);
    }

    public TMentionEditText(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.editTextStyle);
    }

    public TMentionEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                mInserted = count > 0 ? s.subSequence(start, start + count).toString() : "";
            }

            @Override
            public void afterTextChanged(Editable s) {
                int before = mRangeList.size();
                findRanges();
                if (mListener != null) {
                    mListener.onMentionCharacterInput(mRangeList.size() < before ? "[]" : mInserted);
                }
            }
        });
    }

    /** Adds id to name pairs; a name is the full text of its mention, "@" or "#" included. */
    public void setMentionMap(Map<String, String> mentions) {
        if (mentions != null) {
            mMentionList.putAll(mentions);
        }
        findRanges();
    }

    /** The id to name pairs; callers remove an id here when they delete its mention. */
    public Map<String, String> getMentionList() {
        return mMentionList;
    }

    /** The mentions now in the text, in text order. */
    public List<Range> getRangeList() {
        return mRangeList;
    }

    public void setOnMentionInputListener(OnMentionInputListener listener) {
        mListener = listener;
    }

    private void findRanges() {
        mRangeList.clear();
        String text = getText() == null ? "" : getText().toString();
        for (Map.Entry<String, String> entry : mMentionList.entrySet()) {
            String name = entry.getValue();
            if (TextUtils.isEmpty(name)) {
                continue;
            }
            int from = text.indexOf(name);
            while (from >= 0) {
                if (!overlaps(from, from + name.length())) {
                    mRangeList.add(new Range(from, from + name.length(), name.substring(0, 1), name, entry.getKey()));
                }
                from = text.indexOf(name, from + name.length());
            }
        }
        Collections.sort(mRangeList, (a, b) -> Integer.compare(a.from, b.from));
    }

    private boolean overlaps(int from, int to) {
        for (Range r : mRangeList) {
            if (from < r.to && r.from < to) {
                return true;
            }
        }
        return false;
    }

    public interface OnMentionInputListener {
        void onMentionCharacterInput(String text);
    }

    /** One mention: text positions [from, to), its mark ("@" or "#"), its text and its id. */
    public static class Range {
        private final int from;
        private final int to;
        private final String type;
        private final String content;
        private final String id;
        private boolean show = true;

        public Range(int from, int to, String type, String content, String id) {
            this.from = from;
            this.to = to;
            this.type = type;
            this.content = content;
            this.id = id;
        }

        public int getFrom() {
            return from;
        }

        public int getTo() {
            return to;
        }

        public String getType() {
            return type;
        }

        public String getContent() {
            return content;
        }

        public String getId() {
            return id;
        }

        public boolean isShow() {
            return show;
        }

        public void setShow(boolean show) {
            this.show = show;
        }
    }
}
