/*
 * Chart marker that writes the touched entry's y value, passed through DateUtil.subZeroAndDot,
 * into tvContent.
 */
package com.app.dfjy.std.utils;

import android.content.Context;
import android.widget.TextView;

import com.app.dfjy.std.R;
import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;

/**
 * Line chart bubble: shows the touched point's value, without trailing zeros, in the layout's
 * tvContent.
 */
public class MyMarkerView extends MarkerView {

    private final TextView mTvContent;

    public MyMarkerView(Context context, int layoutResource) {
        super(context, layoutResource);
        mTvContent = findViewById(R.id.tvContent);
    }

    @Override
    public void refreshContent(Entry e, Highlight highlight) {
        // The text is set before super.refreshContent, which measures and lays out the marker, so
        // the bubble is sized to the new value.
        mTvContent.setText(DateUtil.subZeroAndDot(String.valueOf(e.getY())));
        super.refreshContent(e, highlight);
    }
}
