/*
 * The one-argument constructor binds against the activity's decor view, so it must run after the
 * content view is set. The two-argument constructor looks up each id, casts the view where a field
 * needs it, stores it into the activity's field and hangs a debouncing listener on each clickable
 * view, keeping that view in a field of its own. unbind reverses this once: it nulls the
 * activity's fields, detaches every listener and drops the binding's own view references.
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

/**
 * Binds VerifyPwdActivity's fields and click handlers to views under a root view. Every click is
 * routed to the single target.onClick(v), which tells the views apart by id.
 */
public class VerifyPwdActivity_ViewBinding implements Unbinder {
  /**
   * Cleared first in unbind; a null value marks the binding as already undone.
   */
  private VerifyPwdActivity target;

  /**
   * The view fields keep each clickable view only so unbind can remove its listener; the last five
   * have no field in the activity at all.
   */
  private View imgPhonenumClearView;

  private View getVerifypwdView;

  private View btnLoginView;

  private View imgVerifypwdClearView;

  private View userLoginView;

  private View oneKeyLoginView;

  private View privacyView;

  private View imgQqLoginView;

  private View imgWeixinLoginView;

  private View userAgreementView;

  public VerifyPwdActivity_ViewBinding(VerifyPwdActivity target) {
    // The decor view covers the whole window, so views are found only if setContentView has
    // already run.
    this(target, target.getWindow().getDecorView());
  }

  public VerifyPwdActivity_ViewBinding(final VerifyPwdActivity target, View source) {
    this.target = target;

    View view;
    // The description string only feeds the error raised when the id is absent under source;
    // castView fails likewise if the view is not an ImageView.
    view = Utils.findRequiredView(source, R.id.img_et_phonenum_clear, "field 'mImgEtPhonenumClear' and method 'onClick'");
    target.mImgEtPhonenumClear = Utils.castView(view, R.id.img_et_phonenum_clear, "field 'mImgEtPhonenumClear'", ImageView.class);
    imgPhonenumClearView = view;
    // The debouncing listener ignores further clicks until a re-enable posted to the main thread
    // has run, so a quick double tap reaches onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // Text fields get no listener and so need no view field here.
    target.loginEtPhonenum = Utils.findRequiredViewAsType(source, R.id.login_et_phonenum, "field 'loginEtPhonenum'", EditText.class);
    view = Utils.findRequiredView(source, R.id.login_get_verifypwd, "field 'tvVerifyPwd' and method 'onClick'");
    target.tvVerifyPwd = Utils.castView(view, R.id.login_get_verifypwd, "field 'tvVerifyPwd'", TextView.class);
    getVerifypwdView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_login, "field 'tvLogin' and method 'onClick'");
    target.tvLogin = Utils.castView(view, R.id.btn_login, "field 'tvLogin'", TextView.class);
    btnLoginView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.img_get_verifypwd_clear, "field 'mImgGetVerifypwdClear' and method 'onClick'");
    target.mImgGetVerifypwdClear = Utils.castView(view, R.id.img_get_verifypwd_clear, "field 'mImgGetVerifypwdClear'", ImageView.class);
    imgVerifypwdClearView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.loginEtVerifyPassword = Utils.findRequiredViewAsType(source, R.id.login_et_verifypassword, "field 'loginEtVerifyPassword'", EditText.class);
    target.mCheckRead = Utils.findRequiredViewAsType(source, 2131296525, "field 'mCheckRead'", AppCompatCheckBox.class);
    // Bound for its click only; the view is kept in the binding, never in the activity.
    view = Utils.findRequiredView(source, R.id.tv_user_login, "method 'onClick'");
    userLoginView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_one_key_login, "method 'onClick'");
    oneKeyLoginView = view;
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
    view = Utils.findRequiredView(source, R.id.tv_user_agreement, "method 'onClick'");
    userAgreementView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override
  public void unbind() {
    VerifyPwdActivity target = this.target;
    // A second unbind throws instead of passing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling these fields leaves the activity holding no views after teardown.
    target.mImgEtPhonenumClear = null;
    target.loginEtPhonenum = null;
    target.tvVerifyPwd = null;
    target.tvLogin = null;
    target.mImgGetVerifypwdClear = null;
    target.loginEtVerifyPassword = null;
    target.mCheckRead = null;

    // Each listener is an anonymous class holding target, so removing it keeps a view that
    // outlives the binding from keeping the activity reachable.
    imgPhonenumClearView.setOnClickListener(null);
    imgPhonenumClearView = null;
    getVerifypwdView.setOnClickListener(null);
    getVerifypwdView = null;
    btnLoginView.setOnClickListener(null);
    btnLoginView = null;
    imgVerifypwdClearView.setOnClickListener(null);
    imgVerifypwdClearView = null;
    userLoginView.setOnClickListener(null);
    userLoginView = null;
    oneKeyLoginView.setOnClickListener(null);
    oneKeyLoginView = null;
    privacyView.setOnClickListener(null);
    privacyView = null;
    imgQqLoginView.setOnClickListener(null);
    imgQqLoginView = null;
    imgWeixinLoginView.setOnClickListener(null);
    imgWeixinLoginView = null;
    userAgreementView.setOnClickListener(null);
    userAgreementView = null;
  }
}
