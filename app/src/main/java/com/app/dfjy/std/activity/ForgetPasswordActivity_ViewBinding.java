/*
 * Binds the views of a password-reset screen to fields of a ForgetPasswordActivity and sends
 * clicks on six of them to the activity's single onClick method. The constructor looks up each
 * view by resource id under a root view, casts it and stores it in the activity. It also keeps
 * each clickable view in a private field so that unbind can later detach its listener. Call unbind
 * only once after construction; it clears both the activity fields and the listeners.
 */
package com.app.dfjy.std.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.app.dfjy.std.R;

public class ForgetPasswordActivity_ViewBinding implements Unbinder {
  /**
   * The activity whose fields are filled; it is set to null by unbind, which is how a second
   * unbind call is detected.
   */
  private ForgetPasswordActivity target;

  private View view2131296461;

  private View view2131297070;

  private View view2131297062;

  private View view2131297064;

  private View view2131297065;

  private View view2131297573;

  public ForgetPasswordActivity_ViewBinding(ForgetPasswordActivity target) {
    // With no explicit root, views are searched under the window's decor view, so the activity's
    // layout must already be set when this runs.
    this(target, target.getWindow().getDecorView());
  }

  public ForgetPasswordActivity_ViewBinding(final ForgetPasswordActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws if source has no view with this id or the view is not of the
    // given class; the quoted text names the field in that error.
    target.loginEtPhonenum = Utils.findRequiredViewAsType(source, R.id.login_et_phonenum, "field 'loginEtPhonenum'", EditText.class);
    target.verifyEtPassword = Utils.findRequiredViewAsType(source, R.id.login_et_verifypassword, "field 'verifyEtPassword'", EditText.class);
    target.setEtPassword = Utils.findRequiredViewAsType(source, R.id.login_et_setpwd, "field 'setEtPassword'", EditText.class);
    target.verifyEtSurePassword = Utils.findRequiredViewAsType(source, R.id.login_et_setpwd_sure, "field 'verifyEtSurePassword'", EditText.class);
    // Clickable views are first found as plain Views so the same object can be cast into the
    // activity field and also kept here for listener removal.
    view = Utils.findRequiredView(source, R.id.btn_commit, "field 'tvCommit' and method 'onClick'");
    target.tvCommit = Utils.castView(view, R.id.btn_commit, "field 'tvCommit'", TextView.class);
    view2131296461 = view;
    // DebouncingOnClickListener ignores clicks that arrive before an earlier click has been
    // released, so a quick double tap runs onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // All six clickable views call this same method, so the activity must tell them apart by
        // the id of v.
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.img_get_verifypwd_clear, "field 'mImgEtPasswordClear' and method 'onClick'");
    target.mImgEtPasswordClear = Utils.castView(view, R.id.img_get_verifypwd_clear, "field 'mImgEtPasswordClear'", ImageView.class);
    view2131297070 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.img_et_phonenum_clear, "field 'mImgEtPhonenumClear' and method 'onClick'");
    target.mImgEtPhonenumClear = Utils.castView(view, R.id.img_et_phonenum_clear, "field 'mImgEtPhonenumClear'", ImageView.class);
    view2131297062 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.img_et_setpwd_clear, "field 'mImgEtSrtpwdClear' and method 'onClick'");
    target.mImgEtSrtpwdClear = Utils.castView(view, R.id.img_et_setpwd_clear, "field 'mImgEtSrtpwdClear'", ImageView.class);
    view2131297064 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.img_et_setpwd_sure_clear, "field 'mImgEtSrtpwdSureClear' and method 'onClick'");
    target.mImgEtSrtpwdSureClear = Utils.castView(view, R.id.img_et_setpwd_sure_clear, "field 'mImgEtSrtpwdSureClear'", ImageView.class);
    view2131297065 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.login_get_verifypwd, "field 'tvVerifyPwd' and method 'onClick'");
    target.tvVerifyPwd = Utils.castView(view, R.id.login_get_verifypwd, "field 'tvVerifyPwd'", TextView.class);
    view2131297573 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override
  public void unbind() {
    ForgetPasswordActivity target = this.target;
    // A second unbind call fails here because the first call set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.loginEtPhonenum = null;
    target.verifyEtPassword = null;
    target.setEtPassword = null;
    target.verifyEtSurePassword = null;
    target.tvCommit = null;
    target.mImgEtPasswordClear = null;
    target.mImgEtPhonenumClear = null;
    target.mImgEtSrtpwdClear = null;
    target.mImgEtSrtpwdSureClear = null;
    target.tvVerifyPwd = null;

    // Each listener captures target, so detaching it removes the view's reference to the activity;
    // the field is then cleared too.
    view2131296461.setOnClickListener(null);
    view2131296461 = null;
    view2131297070.setOnClickListener(null);
    view2131297070 = null;
    view2131297062.setOnClickListener(null);
    view2131297062 = null;
    view2131297064.setOnClickListener(null);
    view2131297064 = null;
    view2131297065.setOnClickListener(null);
    view2131297065 = null;
    view2131297573.setOnClickListener(null);
    view2131297573 = null;
  }
}
