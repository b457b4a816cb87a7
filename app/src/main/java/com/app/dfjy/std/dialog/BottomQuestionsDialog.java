/*
 * Shows a bottom sheet with a searchable list of QUsersBean.QUsersData items and reports the
 * user's choice through ParamChangeListener. The caller sets it up with the chained setData,
 * setTitle, setType and setParamListener before the first show. onCreate then reads mType to pick
 * one of two header-and-list groups in the layout, and wires that group through setData (type 2)
 * or setData1 (any other type). Both paths share mList, mContent and mAdapter. Typing records the
 * query, the keyboard's search key filters mList into a new list for the adapter, and clearing the
 * field restores the full list. Confirm, or a selection inside the adapter, hands mList back to
 * the listener and closes the dialog.
 */
package com.app.dfjy.std.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app.dfjy.std.R;
import com.app.dfjy.std.adapter.DialogQuestionsAdapter;
import com.app.dfjy.std.bean.QUsersBean;

import java.util.ArrayList;
import java.util.List;

public class BottomQuestionsDialog extends Dialog {
    private String mTitle = "";
    private RecyclerView mRvFunction;
    private ImageView mTvClose;
    private ImageView mTvClose1;
    private TextView mTvConfirm;
    private TextView mTvConfirm1;

    private TextView mTvTitle;
    private TextView mTvTitle1;
    private Context mContext;
    private ParamChangeListener mChangeListener;
    private EditText mEtMsgSearch;
    private RecyclerView mRvFunction1;
    private EditText mEtMsgSearch1;
    /**
     * Latest search query, written by the text watcher and read only when the search key is
     * pressed; it starts empty.
     */
    private String mContent = "";
    private RelativeLayout mRlHead, mRlHead1;


    public BottomQuestionsDialog(Context context) {
        super(context, R.style.CustomizeDialog);
        mContext = context;
    }

    public BottomQuestionsDialog(Context context, int themeResId) {
        super(context, themeResId);
        mContext = context;
    }

    protected BottomQuestionsDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        mContext = context;
    }

    /**
     * Assigned in whichever of setData or setData1 onCreate runs. The text and search listeners
     * registered in that same method use it, and the user cannot type before that method returns.
     */
    private DialogQuestionsAdapter mAdapter;

    /**
     * Full, unfiltered item list. setData replaces its contents rather than the reference, so this
     * one list object is what the adapter and listeners created in onCreate refer to.
     */
    private List<QUsersBean.QUsersData> mList = new ArrayList<>();

    /**
     * Chooses the layout group in onCreate (2 versus anything else) and the field that search
     * matches: the topic format for 1, the name format for 2.
     */
    private int mType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_questions_bottom);
        setCancelable(true);
        setCanceledOnTouchOutside(true);
        mRvFunction = findViewById(R.id.rv_func);
        mTvClose = findViewById(R.id.tvClose);
        mTvConfirm = findViewById(R.id.tvConfirm);
        mTvTitle = findViewById(R.id.funcTitle);
        mEtMsgSearch = findViewById(R.id.et_msg_search);
        mRlHead = findViewById(R.id.rl_User);

        mRvFunction1 = findViewById(R.id.rv_func1);
        mTvClose1 = findViewById(R.id.tvClose1);
        mTvConfirm1 = findViewById(R.id.tvConfirm1);
        mTvTitle1 = findViewById(R.id.funcTitle1);
        mEtMsgSearch1 = findViewById(R.id.et_msg_search1);
        mRlHead1 = findViewById(R.id.rl_User1);

        // Type 2 shows the first header group and wires its views. Every other value, including
        // the default 0, shows and wires the second group. Only the visible group gets listeners
        // and an adapter.
        if (mType == 2) {
            mRlHead.setVisibility(View.VISIBLE);
            mRlHead1.setVisibility(View.GONE);
            setData();
        } else {
            mRlHead.setVisibility(View.GONE);
            mRlHead1.setVisibility(View.VISIBLE);
            setData1();
        }

        // Anchors the window to the bottom of the screen at full width and sets its enter and exit
        // animation style.
        Window window = this.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        window.setGravity(Gravity.BOTTOM);
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(lp);
        //设置弹出的出场动画和退场动画
        window.setWindowAnimations(R.style.dialog_animation);
    }

    /**
     * Wires the second group (rv_func1, tvClose1, tvConfirm1, funcTitle1, et_msg_search1).
     * onCreate uses it for every type except 2, so type 1 searches match the topic format here.
     */
    private void setData1() {
        mTvTitle1.setText(mTitle);
        mEtMsgSearch1.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {


                // Stores the raw query. An empty field restores the full list at once, while
                // non-empty text filters only when the search key is pressed.
                mContent = editable.toString();
                if (editable.toString().isEmpty()) {
                    mAdapter.setData(mList);
                }

            }
        });
        mEtMsgSearch1.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

                // The match is a case-sensitive substring test, and it builds a fresh list. For
                // example, the query "ab" keeps an item whose format text is "xabc" and drops one
                // with "AB". Items with empty format text never match. For an mType other than 1
                // or 2 no item is added, so the list shows empty. Returning true consumes the
                // search action.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {//监听键盘的键码
                    List<QUsersBean.QUsersData> mSave = new ArrayList<>();
                    for (QUsersBean.QUsersData qUsersData : mList) {
                        if (mType == 1) {
                            if (!TextUtils.isEmpty(qUsersData.getTopicFormat())&&qUsersData.getTopicFormat().contains(mContent)) {
                                mSave.add(qUsersData);
                            }
                        } else if (mType == 2) {
                            if (!TextUtils.isEmpty(qUsersData.getNameFormat())&&qUsersData.getNameFormat().contains(mContent)) {
                                mSave.add(qUsersData);
                            }
                        }
                    }

                    mAdapter.setData(mSave);

                    return true;
                }
                return false;
            }
        });

        mTvClose1.setOnClickListener(view -> {
            dismiss();
        });
        // Confirm reports the whole mList, not the filtered view, with an empty id string. Without
        // a listener the tap does nothing and the dialog stays open.
        mTvConfirm1.setOnClickListener(view -> {
            if (mChangeListener != null) {
                mChangeListener.paraChange(mList,"");
                dismiss();
            }
        });

        LinearLayoutManager manager = new LinearLayoutManager(mContext);
        mRvFunction1.setLayoutManager(manager);
        (mAdapter = new DialogQuestionsAdapter(mContext, mType,new DialogQuestionsAdapter.ChangeListener() {
            @Override
            public void Change(String mIds) {
                if (mChangeListener != null) {
                    mChangeListener.paraChange(mList,mIds);
                    dismiss();
                }
            }
        })).setData(mList);
        mRvFunction1.setAdapter(mAdapter);

    }

    /**
     * Same wiring as setData1, but on the first header group's views. onCreate uses it only for
     * type 2, so search here matches the name format.
     */
    private void setData() {
        mTvTitle.setText(mTitle);
        mEtMsgSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {


                mContent = editable.toString();
                if (editable.toString().isEmpty()) {
                    mAdapter.setData(mList);
                }

            }
        });
        mEtMsgSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

                if (actionId == EditorInfo.IME_ACTION_SEARCH) {//监听键盘的键码
                    List<QUsersBean.QUsersData> mSave = new ArrayList<>();
                    for (QUsersBean.QUsersData qUsersData : mList) {
                        if (mType == 1) {
                            if (!TextUtils.isEmpty(qUsersData.getTopicFormat())&&qUsersData.getTopicFormat().contains(mContent)) {
                                mSave.add(qUsersData);
                            }
                        } else if (mType == 2) {
                            if (!TextUtils.isEmpty(qUsersData.getNameFormat())&&qUsersData.getNameFormat().contains(mContent)) {
                                mSave.add(qUsersData);
                            }
                        }
                    }

                    mAdapter.setData(mSave);

                    return true;
                }
                return false;
            }
        });

        mTvClose.setOnClickListener(view -> {
            dismiss();
        });
        mTvConfirm.setOnClickListener(view -> {
            if (mChangeListener != null) {
                mChangeListener.paraChange(mList,"");
                dismiss();
            }
        });

        LinearLayoutManager manager = new LinearLayoutManager(mContext);
        mRvFunction.setLayoutManager(manager);
        (mAdapter = new DialogQuestionsAdapter(mContext, mType,new DialogQuestionsAdapter.ChangeListener() {
            @Override
            public void Change(String mIds) {
                if (mChangeListener != null) {
                    mChangeListener.paraChange(mList,mIds);
                    dismiss();
                }
            }
        })).setData(mList);
        mRvFunction.setAdapter(mAdapter);

    }

    /**
     * Clears mList and copies in the given items, then returns this for chaining. Call it before
     * the first show, because onCreate hands mList to the adapter.
     */
    public BottomQuestionsDialog setData(List<QUsersBean.QUsersData> mlist) {
        mList.clear();
        mList.addAll(mlist);

        return this;
    }


    /**
     * A null title keeps the previous one. The title reaches the header only in onCreate, so set
     * it before showing.
     */
    public BottomQuestionsDialog setTitle(String title) {
        if (title != null) {
            mTitle = title;
        }

        return this;
    }

    /**
     * Set this before the first show, since onCreate picks the layout group and adapter type from
     * it.
     */
    public BottomQuestionsDialog setType(int mtype) {

        mType = mtype;
        return this;
    }


    public BottomQuestionsDialog setParamListener(ParamChangeListener changeListener) {
        mChangeListener = changeListener;
        return this;
    }

    /**
     * Receives the full list and either the adapter's id string or an empty string from confirm.
     */
    public interface ParamChangeListener {
        void paraChange(List<QUsersBean.QUsersData> mList,String mId);
    }


}
