/*
 * Shows a bottom sheet of tag options in a TagFlowLayout and returns the chosen tags as one
 * comma-separated string. Callers chain setDefaultSet for the option list, setType, setTitle,
 * setContent for pre-selected values, and setParamListener, all before showing, because onCreate
 * reads them once. Each selection change rebuilds mSelect from the selected positions. Confirm
 * passes mSelect to the listener and dismisses the sheet.
 */
package com.app.dfjy.std.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.dfjy.std.R;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class BottomPropertyDialog extends Dialog {
    private TextView mTvConfirm, mTvfuncTitle;
    private ImageView mIvParaClose;
    private TagFlowLayout mFlowTeachTag;
    private ParamChangeListener mChangeListener;
    private Context mContext;
    /**
     * Option labels in display order. Selected positions index into this list, so it must hold the
     * same items the adapter was built with.
     */
    private List<String> mTearch = new ArrayList<>();
    /**
     * Comma-joined labels of the current selection; for example, positions 0 and 2 of [A, B, C]
     * give "A,C". The order follows the selected set's iteration order.
     */
    private String mSelect = "";
    private String mType = "";//2为单选
    private String mTitle = "";
    private String mContent = "";


    public BottomPropertyDialog(Context context) {
        super(context, R.style.CustomizeDialog);
        this.mContext = context;
    }

    public BottomPropertyDialog(Context context, int theme) {
        super(context, theme);
    }

    protected BottomPropertyDialog(Context context, boolean cancelable, OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.dialog_property_bottom);
        mIvParaClose = findViewById(R.id.ivParaClose);
        mTvConfirm = findViewById(R.id.tvParaConfirm);
        mFlowTeachTag = findViewById(R.id.flowTeachTag);
        mTvfuncTitle = findViewById(R.id.funcTitle);
        mTvfuncTitle.setText(mTitle);

        mIvParaClose.setOnClickListener(view -> dismiss());

        // Only a set listener leads to a report and a dismissal; with none, the tap does nothing.
        mTvConfirm.setOnClickListener(v -> {
            if (mChangeListener != null) {
                mChangeListener.paraChange(mSelect);
                dismiss();
            }
        });

        mFlowTeachTag.setOnSelectListener(new TagFlowLayout.OnSelectListener() {
            @Override
            public void onSelected(Set<Integer> selectPosSet) {
                mSelect = "";
                for (Integer item : selectPosSet) {
                    mSelect += mTearch.get(item) + ",";
                }
                if (!TextUtils.isEmpty(mSelect)) {
                    // Drops the trailing comma added after the last label. This is skipped when
                    // nothing is selected, so an empty selection yields "".
                    mSelect = mSelect.substring(0, mSelect.length() - 1);
                }
            }
        });
        mFlowTeachTag.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
            @Override
            public boolean onTagClick(View view, int position, FlowLayout parent) {
                TagFlowLayout item = (TagFlowLayout) parent;
                // When the layout holds no selection at click time, the clicked position becomes
                // the adapter's selection and mSelect is rebuilt from it, so the click leaves that
                // tag selected.
                if (item.getSelectedList().size() < 1) {
                    item.getAdapter().setSelectedList(position);
                    Set<Integer> selectPosSet = item.getSelectedList();
                    mSelect = "";
                    for (Integer itembean : selectPosSet) {
                        mSelect += mTearch.get(itembean) + ",";
                    }
                    if (!TextUtils.isEmpty(mSelect)) {
                        mSelect = mSelect.substring(0, mSelect.length() - 1);
                    }
                }
                return true;
            }
        });

        // Each tag is a TextView inflated from item_tag_tv without being attached to a parent.
        TagAdapter<String> tagAdapter = new TagAdapter<String>(mTearch) {
            @Override
            public View getView(FlowLayout parent, int position, String itemBean) {
                TextView tv = (TextView) LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.item_tag_tv, mFlowTeachTag, false);

                tv.setText(itemBean);
                return tv;
            }
        };
        mFlowTeachTag.setAdapter(tagAdapter);

        // Type "2" caps the selection at one tag; any other value, including the default "",
        // leaves the layout's own limit in place.
        if (mType.equals("2")) {
            mFlowTeachTag.setMaxSelectCount(1);
        }

        // Each comma-separated entry of mContent is looked up in mTearch; unknown entries are
        // skipped and repeats collapse in the set. mSelect takes mContent verbatim, so with
        // options [A, B, C] and content "B,X" only B is shown selected, yet confirm still reports
        // "B,X" until the selection changes.
        if (!TextUtils.isEmpty(mContent)) {
            String[] mCon = mContent.split(",");
            Set<Integer> checkPos = new HashSet<>();
            for (String item : mCon) {
                if (mTearch.indexOf(item) >= 0) {
                    checkPos.add(mTearch.indexOf(item));
                }
            }
            tagAdapter.setSelectedList(checkPos);
            mSelect = mContent;
        }

        Window dialogWindow = this.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        dialogWindow.setGravity(Gravity.BOTTOM);
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        dialogWindow.setAttributes(lp);
        dialogWindow.setWindowAnimations(R.style.dialog_animation);
    }


    public BottomPropertyDialog setDefaultSet(List<String> list) {
        if (list != null) {
            mTearch = list;
        }
        return this;
    }

    /**
     * This setter and the others ignore null arguments, so mType, mContent and mTitle never become
     * null.
     */
    public BottomPropertyDialog setType(String string) {
        if (string != null) {
            mType = string;
        }
        return this;
    }

    public BottomPropertyDialog setContent(String string) {
        if (string != null) {
            mContent = string;
        }
        return this;
    }

    public BottomPropertyDialog setTitle(String string) {
        if (string != null) {
            mTitle = string;
        }
        return this;
    }

    public BottomPropertyDialog setParamListener(ParamChangeListener listener) {
        mChangeListener = listener;
        return this;
    }

    public interface ParamChangeListener {
        void paraChange(String string);
    }
}
