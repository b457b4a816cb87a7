/*
 * Binds the login screen's widgets from a root view into seven fields of LoginActivity and sends
 * clicks on twelve views to the activity's single onClick(View) method. The one-argument
 * constructor uses the activity window's decor view as that root. The two-argument constructor
 * looks up each id and casts it where the activity keeps a typed field. It also stores each
 * clickable view in a private field here, so unbind can later detach its listener. Each binding is
 * meant to be unbound once: unbind clears the activity's fields and every listener, and a second
 * call throws IllegalStateException.
 */
package com.app.dfjy.std.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatCheckBox;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.app.dfjy.std.R;

public class LoginActivity_ViewBinding implements Unbinder {
  /**
   * Doubles as the bound or unbound flag: unbind sets it to null, and a null value makes any later
   * unbind call fail fast.
   */
  private LoginActivity target;

  /**
   * These view fields exist only so unbind can reach each clickable view again; for buttons such
   * as the QQ or WeChat icons, the activity keeps no field of its own.
   */
  private View btnLoginView;

  private View imgPasswordCheckView;

  private View imgPasswordClearView;

  private View imgPhonenumClearView;

  private View imgQqLoginView;

  private View imgWeixinLoginView;

  private View verifyPwdView;

  private View secondaryLinkView;

  private View forgetPasswordView;

  private View onekeyLoginView;

  private View secondaryActionView;

  private View privacyView;

  public LoginActivity_ViewBinding(LoginActivity target) {
    // Binding against the decor view means every id below must be somewhere in the activity's
    // current content view, or the lookup throws.
    this(target, target.getWindow().getDecorView());
  }

  public LoginActivity_ViewBinding(final LoginActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws IllegalStateException if the id is missing or the view is not
    // an EditText; the quoted description is what appears in that message.
    target.loginEtPhonenum = Utils.findRequiredViewAsType(source, R.id.login_et_phonenum, "field 'loginEtPhonenum'", EditText.class);
    target.loginEtPassword = Utils.findRequiredViewAsType(source, R.id.login_et_password, "field 'loginEtPassword'", EditText.class);
    // The view is fetched untyped first so the same instance can both fill the tvLogin field and
    // receive the click listener.
    view = Utils.findRequiredView(source, R.id.btn_login, "field 'tvLogin' and method 'onClick'");
    target.tvLogin = Utils.castView(view, R.id.btn_login, "field 'tvLogin'", TextView.class);
    btnLoginView = view;
    // ButterKnife's DebouncingOnClickListener drops further taps until the main thread re-enables
    // clicks, so a double tap on login calls onClick once; every listener here forwards the tapped
    // view, and the activity tells them apart by its id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.mCheckRead = Utils.findRequiredViewAsType(source, R.id.het_check_read, "field 'mCheckRead'", AppCompatCheckBox.class);
    view = Utils.findRequiredView(source, R.id.img_et_password_check, "field 'mImgEtPasswordCheck' and method 'onClick'");
    target.mImgEtPasswordCheck = Utils.castView(view, R.id.img_et_password_check, "field 'mImgEtPasswordCheck'", ImageView.class);
    imgPasswordCheckView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.img_et_password_clear, "field 'mImgEtPasswordClear' and method 'onClick'");
    target.mImgEtPasswordClear = Utils.castView(view, R.id.img_et_password_clear, "field 'mImgEtPasswordClear'", ImageView.class);
    imgPasswordClearView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.img_et_phonenum_clear, "field 'mImgEtPhonenumClear' and method 'onClick'");
    target.mImgEtPhonenumClear = Utils.castView(view, R.id.img_et_phonenum_clear, "field 'mImgEtPhonenumClear'", ImageView.class);
    imgPhonenumClearView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // Only a listener is attached here: the activity has no field for this view, so it is
    // reachable only through imgQqLoginView.
    view = Utils.findRequiredView(source, R.id.img_qq_login, "method 'onClick'");
    imgQqLoginView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.img_weixin_login, "method 'onClick'");
    imgWeixinLoginView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.verify_pwd, "method 'onClick'");
    verifyPwdView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // Looked up by a literal integer id rather than an R.id constant; it is handled exactly like
    // the other listener-only views.
    view = Utils.findRequiredView(source, 2131299702, "method 'onClick'");
    secondaryLinkView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.forget_password, "method 'onClick'");
    forgetPasswordView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.onekey_login, "method 'onClick'");
    onekeyLoginView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, 2131299523, "method 'onClick'");
    secondaryActionView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_privacy, "method 'onClick'");
    privacyView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override
  public void unbind() {
    LoginActivity target = this.target;
    // Unbinding twice is treated as a caller error, not ignored.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the activity's fields stops it from holding views after unbinding; any later use of
    // them in the activity will throw NullPointerException.
    target.loginEtPhonenum = null;
    target.loginEtPassword = null;
    target.tvLogin = null;
    target.mCheckRead = null;
    target.mImgEtPasswordCheck = null;
    target.mImgEtPasswordClear = null;
    target.mImgEtPhonenumClear = null;

    // Each anonymous listener captures target, so removing the listeners also removes the views'
    // path back to the activity.
    btnLoginView.setOnClickListener(null);
    btnLoginView = null;
    imgPasswordCheckView.setOnClickListener(null);
    imgPasswordCheckView = null;
    imgPasswordClearView.setOnClickListener(null);
    imgPasswordClearView = null;
    imgPhonenumClearView.setOnClickListener(null);
    imgPhonenumClearView = null;
    imgQqLoginView.setOnClickListener(null);
    imgQqLoginView = null;
    imgWeixinLoginView.setOnClickListener(null);
    imgWeixinLoginView = null;
    verifyPwdView.setOnClickListener(null);
    verifyPwdView = null;
    secondaryLinkView.setOnClickListener(null);
    secondaryLinkView = null;
    forgetPasswordView.setOnClickListener(null);
    forgetPasswordView = null;
    onekeyLoginView.setOnClickListener(null);
    onekeyLoginView = null;
    secondaryActionView.setOnClickListener(null);
    secondaryActionView = null;
    privacyView.setOnClickListener(null);
    privacyView = null;
  }
}
