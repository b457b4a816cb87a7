/*
 * Shows a one- or two-button message dialog whose title, content and labels are set by chained
 * setters and applied by build once show has created the views. When the title equals one specific
 * literal, build also starts a network request for a system parameter and rewrites the content
 * with a fixed sentence that embeds the returned name, or an empty name when the request fails.
 * Button taps only call the stored listeners, and the dialog stays non-cancelable unless the lable
 * flag is set.
 */
package com.app.dfjy.std.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.app.dfjy.std.R;
import com.app.dfjy.std.apiurl.MeApi;
import com.app.dfjy.std.bean.StringDataBean;
import com.app.dfjy.std.net.BaseObserver;
import com.app.dfjy.std.net.HttpConnect;
import com.app.dfjy.std.net.RetrofitFactory;
import com.app.dfjy.std.utils.DisplayUtil;
import com.app.dfjy.std.utils.GsonUtil;
import com.app.dfjy.std.utils.StatusCodeUtil;
import com.app.dfjy.std.utils.ToastHelper;

import okhttp3.ResponseBody;

import retrofit2.Response;

public class NoteTwoDialog extends Dialog {

    private Context mContext;

    private String title = null;
    private String content = null;
    private String cancel = null;
    private String confirm = null;

    /**
     * When true, build makes the dialog cancelable; nothing here sets it back to false.
     */
    private boolean mLable = false;
    private boolean mIsUpgrade = false;//升级弹窗

    private OnCancelListener mOnCancelListener;
    private OnConfirmListener mOnConfirmListener;

    private TextView mTvTitle;
    private TextView mTvContent;
    private TextView mTvCancel;
    private TextView mTvConfirm;
    private View mLineView;

    /**
     * Every constructor stores the context. onCreate and the request in getContent both use
     * mContext.
     */
    public NoteTwoDialog(Context context) {
        super(context, R.style.CustomizeDialog);
        this.mContext = context;
    }

    public NoteTwoDialog(Context context, int themeResId) {
        super(context, themeResId);
        this.mContext = context;
    }

    public NoteTwoDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        this.mContext = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_note_two);
        // Applied in onCreate so every show starts non-cancelable; build may relax it afterwards.
        setCancelable(false);
        mTvTitle = (TextView)findViewById(R.id.tv_title);
        mTvCancel = (TextView)findViewById(R.id.tv_cancel);
        mTvConfirm = (TextView)findViewById(R.id.tv_confirm);
        mTvContent = (TextView)findViewById(R.id.tv_content);
        mLineView = findViewById(R.id.line);

        // Handlers never dismiss and are inert when their listener is null, so callers close the
        // dialog from the callback.
        mTvCancel.setOnClickListener((view)->{
            if(null != mOnCancelListener){
                mOnCancelListener.onCancel(this);
            }
        });
        mTvConfirm.setOnClickListener((view)->{
            if(null != mOnConfirmListener){
                mOnConfirmListener.onConfirm(this);
            }
        });

        // Decor padding plus MATCH_PARENT width gives a full-width dialog with a 16dp margin on
        // each side, centred.
        Window window = getWindow();
        int padding = DisplayUtil.dp2px(mContext, 16);
        window.getDecorView().setPadding(padding, 0, padding, 0);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.gravity = Gravity.CENTER;
        window.setAttributes(lp);
    }

    public NoteTwoDialog setTitle(String title){
        this.title = title;
        return this;
    }

    public NoteTwoDialog setContent(String content){
        this.content = content;
        return this;
    }

    public NoteTwoDialog setLable(boolean lable){
        this.mLable = lable;
        return this;
    }

    public NoteTwoDialog setUpgrade(boolean isUpgrade){
        this.mIsUpgrade = isUpgrade;
        return this;
    }

    public NoteTwoDialog setCancelListener(String cancel, OnCancelListener cancelListener){
        this.cancel = cancel;
        this.mOnCancelListener = cancelListener;
        return this;
    }

    public NoteTwoDialog setConfirmListener(String confirm, OnConfirmListener confirmListener){
        this.confirm = confirm;
        this.mOnConfirmListener = confirmListener;
        return this;
    }

    /**
     * build must follow show because the view fields are only assigned when show runs onCreate.
     */
    public NoteTwoDialog showDialog(){
        show();
        build();
        return this;
    }

    public void build(){
        if(!TextUtils.isEmpty(title)){
            mTvTitle.setText(title);
            mTvTitle.setVisibility(View.VISIBLE);
        }else{
            mTvTitle.setVisibility(View.GONE);
        }

        // Empty content keeps the layout's own text; for the special title that text is later
        // replaced by getContent.
        if(!TextUtils.isEmpty(content)){
            mTvContent.setText(content);
        }

        // Dropping one label hides that button and the divider and moves the other onto the
        // single-button background; for example cancel null with confirm "OK" leaves one
        // full-width confirm button.
        if(TextUtils.isEmpty(cancel)){
            mTvCancel.setVisibility(View.GONE);
            mLineView.setVisibility(View.GONE);
            mTvConfirm.setBackgroundResource(R.drawable.selector_dialog_btn_single);
        }else{
            mTvCancel.setText(cancel);
        }
        if(TextUtils.isEmpty(confirm)){
            mTvConfirm.setVisibility(View.GONE);
            mLineView.setVisibility(View.GONE);
            mTvCancel.setBackgroundResource(R.drawable.selector_dialog_btn_single);
        }else{
            mTvConfirm.setText(confirm);
        }

        if(mLable){
            setCancelable(true);
        }

        // Compared with equals on the literal, so a null title is safe and any other title skips
        // the request; the content set above shows until the response rewrites it.
        if ("协议签署须知".equals(title)) {
           getContent();
        }

    }

    /**
     * Asks for the parameter coded "sign_comp" and sends the result to setCodeContent: the
     * returned data on success, an empty string on most failures.
     */
    private void getContent() {
        JSONObject jsonObject =new JSONObject();
        jsonObject.put("paramCode","sign_comp");
        // The callbacks run through BaseObserver with the dialog's context; the view update lands
        // in the content view whether or not the dialog is still showing.
        HttpConnect.networkRequest(RetrofitFactory.getServices(MeApi.class).getSysParam(jsonObject), new BaseObserver<Response<ResponseBody>>(mContext,null) {
            @Override
            protected void onHandleSuccess(Response<ResponseBody> response) {
                try {
                    if (response.code() == 200) {
                        // A 200 with no body returns without touching the text, so the content
                        // from build remains.
                        if (response.body() == null) {
                            return;
                        }
                        // Reading the body consumes it, so it is read once and handed to Gson as a
                        // string.
                        String json = response.body().string();
                        StringDataBean bean = GsonUtil.buildGson().fromJson(json, StringDataBean.class);
                        if (null == bean) {
                            setCodeContent("");
                            return;
                        }
                        // When checkCode fails, no branch calls setCodeContent, so the content
                        // from build stays.
                        if (StatusCodeUtil.checkCode(bean.getCode(), bean.getMsg())) {
                            // Null data falls back to an empty name rather than the text "null"
                            // that concatenation would produce.
                            if (bean.getData()!=null){
                                setCodeContent(bean.getData());
                            }else {
                                setCodeContent("");
                            }

                        }
                    }else{
                        setCodeContent("");
                        ToastHelper.show( StatusCodeUtil.errorToast(response.code(),new String(response.errorBody().bytes())));
                    }
                } catch (Exception e) {
                    setCodeContent("");
                    StatusCodeUtil.errorException(e);
                }
            }
            @Override
            protected void onHandleError(Throwable throwable) {
                super.onHandleError(throwable);
                setCodeContent("");
                StatusCodeUtil.handleErrorException(throwable);
            }
        });
    }

    /**
     * Always overwrites the whole content view; the name is spliced into the middle of a fixed
     * sentence, so "" still yields the full sentence with nothing between the surrounding words.
     */
    private void setCodeContent(String orgName) {
        mTvContent.setText("您同意将您的个人身份信息(包括姓名、身份证号、联系地址)、签约手机以及您的个人生物识别信息(人脸影像数据) 提交给"+orgName+"，会由其进行身份认证平台数据核验及提供技术支持，以满足电子合同生效要件的要求。如您不同意授权，您将无法购买示例教育的协议课程。");
    }

    public interface OnCancelListener{
        public void onCancel(NoteTwoDialog dialog);
    }

    public interface OnConfirmListener{
        public void onConfirm(NoteTwoDialog dialog);
    }
}
