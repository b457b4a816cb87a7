/*
 * Shows a sheet built from the dialog_order_c_bottom layout. onCreate pins its window to the
 * bottom of the screen at full width and applies the dialog_animation window animation. A
 * ParamChangeListener can be attached through a chainable setter.
 */
package com.app.dfjy.std.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

import com.app.dfjy.std.R;
import com.app.dfjy.std.bean.OrderCodeBean;

public class BottomOrderCDialog extends Dialog  {

    private Context mContext;

    private ParamChangeListener mChangeListener;

    public BottomOrderCDialog(Context context) {
        super(context, R.style.CustomizeDialog);
        mContext = context;
    }

    public BottomOrderCDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    protected BottomOrderCDialog(Context context, boolean cancelable, OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_order_c_bottom);
        //获取当前Dialog所在的窗体
        Window dialogWindow = getWindow();
        //获得窗体的属性
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        //设置Dialog位置
        dialogWindow.setGravity(Gravity.BOTTOM);
        //设置Dialog宽度充满全屏
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        //将属性设置给窗体
        dialogWindow.setAttributes(lp);
        //添加动画
        dialogWindow.setWindowAnimations(R.style.dialog_animation);
    }


    /**
     * Returns this so the call can be chained after construction; the listener is only stored
     * here.
     */
    public BottomOrderCDialog setParamListener(ParamChangeListener listener){
        this.mChangeListener=listener;
        return  this;
    }

    /**
     * Callback type that receives a single OrderCodeBean.Data.Records item.
     */
    public interface ParamChangeListener{
        void paraChange(OrderCodeBean.Data.Records bean);
    }


}
