/*
 * Shows a centered message dialog with an optional title and up to two buttons, passing each tap
 * to its listener. Callers set the title, button texts and listeners through chained setters, then
 * call showDialog, which calls show before build so onCreate has found the views that build fills
 * in. An empty title or button text hides that view, and setLable(true) lets the back key or an
 * outside tap close the dialog.
 */
package com.app.dfjy.std.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.app.dfjy.std.R;
import com.app.dfjy.std.utils.DisplayUtil;

public class NoteDialog extends Dialog {
	private TextView mTvTitle;
	private TextView mTvCancel;
	private TextView mTvConfirm;
	private OnCancelListener mOnCancelListener;
	private OnConfirmListener mOnConfirmListener;
	private String title = null;
	private String cancel = null;
	private String confirm = null;
	private boolean mLable = false;
	private Context mContext;
	
	public NoteDialog(Context context) {
		super(context, R.style.CustomizeDialog);
		this.mContext = context;
	}
	
	public NoteDialog(Context context, int themeResId) {
		super(context, themeResId);
	}
	
	public NoteDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_note);
		// Starts non-cancelable; build turns cancelability back on when mLable is set.
		setCancelable(false);
		
		mTvTitle = (TextView) findViewById(R.id.tv_title);
		mTvCancel = (TextView) findViewById(R.id.tv_cancel);
		mTvConfirm = (TextView) findViewById(R.id.tv_confirm);
		
		// The buttons only notify their listeners; dismissing is left to them.
		mTvCancel.setOnClickListener(view -> {
			if (mOnCancelListener != null)
				mOnCancelListener.onCancel(NoteDialog.this);
		});
		mTvConfirm.setOnClickListener(view -> {
			if (mOnConfirmListener != null)
				mOnConfirmListener.onConfirm(NoteDialog.this);
		});
		Window window = this.getWindow();
		// 16dp of padding on each side with MATCH_PARENT width gives a centered dialog 32dp
		// narrower than the screen.
		int leftRightMargin = DisplayUtil.dp2px(mContext, 16);
		window.getDecorView().setPadding(leftRightMargin, 0, leftRightMargin, 0);
		WindowManager.LayoutParams wl = window.getAttributes();
		wl.width = ViewGroup.LayoutParams.MATCH_PARENT;
		wl.gravity = Gravity.CENTER;
		window.setAttributes(wl);
	}
	
	public NoteDialog setTitle(String text) {
		this.title = text;
		return this;
	}

	public NoteDialog setLable(boolean lable) {
		this.mLable = lable;
		return this;
	}
	
	public NoteDialog setCancelListener(String text, OnCancelListener onCancelListener) {
		this.cancel = text;
		this.mOnCancelListener = onCancelListener;
		return this;
	}
	
	public NoteDialog setConfirmListener(String text, OnConfirmListener onConfirmListener) {
		this.confirm = text;
		this.mOnConfirmListener = onConfirmListener;
		return this;
	}
	
	public NoteDialog showDialog() {
		// show must come first, since onCreate runs during the first show and assigns the views
		// build uses.
		this.show();
		this.build();
		return this;
	}
	
	public void build() {
		if (TextUtils.isEmpty(title)) {
			mTvTitle.setVisibility(View.GONE);
		} else {
			mTvTitle.setText(title);
		}
		// With no cancel text the confirm button stays alone and takes the single-button
		// background; if both texts are empty, both buttons are hidden.
		if (TextUtils.isEmpty(cancel)) {
			mTvCancel.setVisibility(View.GONE);
			mTvConfirm.setBackgroundResource(R.drawable.selector_dialog_btn_single);
		} else {
			mTvCancel.setText(cancel);
		}
		if (TextUtils.isEmpty(confirm)) {
			mTvConfirm.setVisibility(View.GONE);
			mTvCancel.setBackgroundResource(R.drawable.selector_dialog_btn_single);
		} else {
			mTvConfirm.setText(confirm);
		}
		if (mLable)
			setCancelable(true);
	}
	
	public interface OnCancelListener {
		void onCancel(NoteDialog dialog);
	}
	
	public interface OnConfirmListener {
		void onConfirm(NoteDialog dialog);
	}
	
}
