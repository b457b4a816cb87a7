/*
 * Renders a list of string rows as a TableLayout. The table's grey background shows through thin
 * margins around the white cells, and those strips form the grid lines.
 */
package com.app.dfjy.std.utils;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.app.dfjy.std.R;

import java.util.List;

/**
 * A plain text table. The first row is the header, drawn bold on a grey band; every cell is
 * framed by 1px grid lines.
 */
public class SimpleTable extends TableLayout {

    public SimpleTable(Context context) {
        super(context);
    }

    public SimpleTable(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Each call clears the previous content, so the table can be refilled with new data. Row 0 is
     * always styled as the header, so a one-row list shows only a header.
     */
    public void setRowList(List<List<String>> rows) {
        removeAllViews();
        setStretchAllColumns(true);
        setBackgroundColor(ContextCompat.getColor(getContext(), R.color.grayDDDDDD));
        // With a 1px padding plus each cell's 1px margin, every line is 2px wide. At the edges it
        // is padding plus margin, and between neighbours it is two margins.
        setPadding(1, 1, 1, 1);
        int pad = DisplayUtil.dp2px(getContext(), 8f);
        for (int r = 0; r < rows.size(); r++) {
            TableRow row = new TableRow(getContext());
            for (String cell : rows.get(r)) {
                TextView tv = new TextView(getContext());
                tv.setText(cell);
                tv.setGravity(Gravity.CENTER);
                tv.setPadding(pad, pad, pad, pad);
                tv.setTextColor(ContextCompat.getColor(getContext(), R.color.black333333));
                tv.setBackgroundColor(ContextCompat.getColor(getContext(), r == 0 ? R.color.grayF5F7FA : R.color.white));
                if (r == 0) {
                    tv.setTypeface(Typeface.DEFAULT_BOLD);
                }
                // A MATCH_PARENT height makes every cell fill its row's height. That way a shorter
                // cell's background reaches the grid line instead of leaving a grey gap.
                TableRow.LayoutParams lp = new TableRow.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT);
                lp.setMargins(1, 1, 1, 1);
                row.addView(tv, lp);
            }
            addView(row);
        }
    }
}
