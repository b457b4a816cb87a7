/*
 * Presents a consent dialog explaining the user agreement and privacy policy, with cancel and
 * confirm buttons. The body text names each document twice as a colored clickable span. Tapping a
 * span opens the matching URL in WebActivity under a Chinese title. The URLs and listener are
 * supplied through chained setters. The span and button handlers read those fields only when
 * tapped, so setting them at any point before a tap takes effect. Outside taps are ignored;
 * setCancelable is left at the Dialog default.
 */
package com.app.dfjy.std.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.app.dfjy.std.R;
import com.app.dfjy.std.activity.WebActivity;
import com.app.dfjy.std.utils.SpannableWrap;

public class RuleDialog extends Dialog {

    /**
     * Assigned only by the one-argument constructor. onCreate reads it for the app name, colors
     * and starting WebActivity.
     */
    private Context mContext;
    /**
     * Optional; the buttons dismiss the dialog with or without it.
     */
    private RuleClickListener mRuleListener;
    private String mUserAgreement;
    private String mPrivacyAgreement;

    public interface RuleClickListener {
        void onCancel();

        void onConfirm();
    }

    public RuleDialog(@NonNull Context context) {
        super(context);
        mContext = context;
    }

    public RuleDialog(@NonNull Context context, int themeResId, Context context1) {
        super(context, themeResId);
    }

    public RuleDialog(@NonNull Context context, boolean cancelable, @Nullable OnCancelListener cancelListener, Context context1) {
        super(context, cancelable, cancelListener);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_rule);
        setCanceledOnTouchOutside(false);
        TextView tv_content = findViewById(com.guoxiaoxing.phoenix.R.id.tv_content);
        View.OnClickListener operationListener = v -> {
            // A null or empty privacy URL makes the span tap do nothing.
            if (TextUtils.isEmpty(mPrivacyAgreement)) return;
            WebActivity.start(mContext, mPrivacyAgreement, false, "隐私政策");
        };
        View.OnClickListener factoryListener = v -> {
            // A null or empty user-agreement URL makes the span tap do nothing.
            if (TextUtils.isEmpty(mUserAgreement)) return;
            WebActivity.start(mContext, mUserAgreement, false, "用户协议");
        };
        // The text is built as a chain of segments with the app name inserted from resources. Both
        // occurrences of the privacy title share operationListener, and both user-agreement titles
        // share factoryListener, each colored with topic_color.
        SpannableWrap.setText("\t尊敬的用户，您好。感谢您信任并使用" + mContext.getString(R.string.app_name) + "。依据最新法律要求，我们更新了用户协议、隐私政策，" +
                        "并根据您使用服务的具体功能对您的个人信息进行收集、使用。请您仔细阅读")
                .append("《隐私政策》")
                .onclick(operationListener, true)
                .textColor(mContext.getResources().getColor(R.color.topic_color))
                .append("和")
                .append("《用户协议》")
                .onclick(factoryListener, true)
                .textColor(mContext.getResources().getColor(R.color.topic_color))
                .append("并确认了解我们对您个人信息的处理规则，包括：\n\n" +
                        "1.我们如何收集和使用您的个人信息；\n" +
                        "2.我们如何保护您的个人信息；\n" +
                        "3.您的权力；\n" +
                        "4.本政策如何更新；\n" +
                        "5.如何联系我们；\n\n" +
                        "如您同意")
                .append("《隐私政策》")
                .onclick(operationListener, true)
                .textColor(mContext.getResources().getColor(R.color.topic_color))
                .append("和")
                .append("《用户协议》")
                .onclick(factoryListener, true)
                .textColor(mContext.getResources().getColor(R.color.topic_color))
                .append("，请点击“同意”开始使用我们的产品和服务，我们尽全力保护您的个人信息安全")
                .into(tv_content);
        // Cancel notifies the listener first and then always dismisses.
        findViewById(R.id.tv_cancel).setOnClickListener(v -> {
            if (mRuleListener != null) {
                mRuleListener.onCancel();
            }
            dismiss();
        });
        // Confirm follows the same order as cancel: notify, then dismiss.
        findViewById(R.id.tv_confirm).setOnClickListener(v -> {
            if (mRuleListener != null) {
                mRuleListener.onConfirm();
            }
            dismiss();
        });
    }

    /**
     * Each setter returns this, so a caller can chain them before show().
     */
    public RuleDialog setRuleListener(RuleClickListener ruleListener) {
        mRuleListener = ruleListener;
        return this;
    }

    public RuleDialog setUserAgreement(String userProtocol) {
        this.mUserAgreement = userProtocol;
        return this;
    }

    public RuleDialog setPrivacyAgreement(String privacyProtocol) {
        this.mPrivacyAgreement = privacyProtocol;
        return this;
    }
}
