/*
 * Header bar view that inflates view_head_agent and sets up its title, optional search icon and
 * optional right-hand text from XML attributes, with setters to change them later. A tap on the
 * right-hand text (tvCheck), not on the search icon, reaches SearchClickListener. Title taps go to
 * a separate OnClickListener.
 */
package com.app.dfjy.std.utils;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.dfjy.std.R;

public class AgentHead extends FrameLayout {

    private TextView tvHeadAgent;
    private TextView tvCheck;
    private ImageView ivSearch;

    private SearchClickListener mListener;

    public AgentHead(Context context) {
        this(context, null);
    }

    public AgentHead(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AgentHead(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        LayoutInflater.from(context).inflate(R.layout.view_head_agent, this);
        // Values fall back to the HeadViewDefStyle style. The numeric indexes used below are
        // positions in the AgentHeadView styleable array, so they must match its attribute order.
        TypedArray a = context.getTheme().obtainStyledAttributes(attrs, R.styleable.AgentHeadView, defStyleAttr, R.style.HeadViewDefStyle);
        tvHeadAgent = findViewById(R.id.tvHeadAgent);
        ivSearch = findViewById(R.id.ivSearch);
        tvCheck = findViewById(R.id.tvCheck);

        // Index 4 is the title text, 3 the title colour (default black1E1E1E) and 0 the background
        // colour (default white).
        tvHeadAgent.setText(a.getString(4));
        tvHeadAgent.setTextColor(a.getColor(3, context.getResources().getColor(R.color.black1E1E1E)));
        setBackgroundColor(a.getColor(0, context.getResources().getColor(R.color.white)));

        // A resource id of 0 means no icon was given; the icon is made visible only when one is
        // supplied.
        int searchResId = a.getResourceId(1, 0);
        if (searchResId != 0) {
            ivSearch.setImageResource(searchResId);
            ivSearch.setVisibility(View.VISIBLE);
        }

        // The right-hand text is shown only when the attribute holds non-empty text;
        // setRightTitleVisibility can change this later.
        String checkText = a.getString(2);
        if (!TextUtils.isEmpty(checkText)) {
            tvCheck.setText(checkText);
            tvCheck.setVisibility(View.VISIBLE);
        }

        // The listener is read at click time, so it may be set after construction; taps before
        // then are ignored.
        tvCheck.setOnClickListener(v -> {
            if (mListener != null) {
                mListener.onSearch();
            }
        });

        // Recycled only after every attribute has been read, because the TypedArray cannot be used
        // after recycle.
        a.recycle();
    }

    public void setTitle(String title) {
        tvHeadAgent.setText(title);
    }

    public void setTitleSize(float size) {
        tvHeadAgent.setTextSize(size);
    }

    public void setTitle(int title) {
        tvHeadAgent.setText(title);
    }

    public void setRightTitle(String title) {
        tvCheck.setText(title);
    }

    public void setRightTitle(int title) {
        tvCheck.setText(title);
    }

    public void setRightTitleVisibility(boolean visibility) {
        tvCheck.setVisibility(visibility ? View.VISIBLE : View.GONE);
    }

    /**
     * Clears all four compound drawables of the title, not only one side.
     */
    public void setTitleNoDown() {
        tvHeadAgent.setCompoundDrawables(null, null, null, null);
    }

    public void setonSearchClickListener(SearchClickListener listener) {
        mListener = listener;
    }

    public void setAgentSelectListener(OnClickListener listener) {
        tvHeadAgent.setOnClickListener(listener);
    }

    public interface SearchClickListener {
        void onSearch();
    }
}
