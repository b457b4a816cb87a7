/*
 * Binds SettingActivity's views with ButterKnife and routes the settings screen's taps to the
 * activity. The constructor fills the activity's TextView and RelativeLayout fields, then gives
 * each clickable row and the logout button a listener that calls target.onClick. Every clickable
 * view is also kept in a field of this binder, so unbind can later detach those listeners and
 * clear the activity's fields. The constructor must run before unbind, and unbind may run only
 * once.
 */
package com.app.dfjy.std.activity;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.app.dfjy.std.R;

/**
 * Binder for SettingActivity: its text fields and setting rows, and taps on every row and the
 * logout button routed to onClick.
 */
public class SettingActivity_ViewBinding implements Unbinder {
  /**
   * Stays non-null from construction until unbind, which uses null here to detect a second call.
   */
  private SettingActivity target;
  /**
   * Each of these holds one clickable view only so unbind can remove its listener. Without them
   * the listeners, which capture target, would stay attached.
   */
  private View btnLogoutView;
  private View relThirdView;
  private View relCollectView;
  private View relResetPasswordView;
  private View relClearCacheView;
  private View rlHomeSettingView;
  private View rlUnregisterView;
  private View relPrivacyPolicyView;
  private View relUserPolicyView;
  private View rlVersionView;
  private View rlImBgSettingView;
  private View relAboutView;

  @UiThread
  public SettingActivity_ViewBinding(SettingActivity target) {
    // Uses the window's decor view as the lookup root, so every id is searched across the whole
    // activity layout.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SettingActivity_ViewBinding(final SettingActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws if the id is absent or the view has another type. The quoted
    // description names the field in that error.
    target.tvClearCache = Utils.findRequiredViewAsType(source, R.id.tv_clear, "field 'tvClearCache'", TextView.class);
    target.tvVersion = Utils.findRequiredViewAsType(source, R.id.tv_version, "field 'tvVersion'", TextView.class);
    target.mTvbang = Utils.findRequiredViewAsType(source, R.id.tv_bang, "field 'mTvbang'", TextView.class);
    target.tvData = Utils.findRequiredViewAsType(source, R.id.tv_data, "field 'tvData'", TextView.class);
    view = Utils.findRequiredView(source, R.id.btn_logout, "method 'onClick'");
    btnLogoutView = view;
    // Debouncing drops a tap that follows another one too closely, so a quick double tap on logout
    // calls onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // Every listener passes the tapped view, so onClick has to tell the rows apart by that
        // view, for example by its id.
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.rel_third, "method 'onClick'");
    relThirdView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.rel_collect, "method 'onClick'");
    relCollectView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.rel_reset_password, "method 'onClick'");
    relResetPasswordView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.rel_clear_cache, "method 'onClick'");
    relClearCacheView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_home_setting, "method 'onClick'");
    rlHomeSettingView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // This row is both a field and a click target. findRequiredView fetches it, and castView
    // checks it is a RelativeLayout. The same View object is then kept for unbinding.
    view = Utils.findRequiredView(source, R.id.rl_unregister, "field 'rlUnregister' and method 'onClick'");
    target.rlUnregister = Utils.castView(view, R.id.rl_unregister, "field 'rlUnregister'", RelativeLayout.class);
    rlUnregisterView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // Bound the same way as rl_unregister: a RelativeLayout field on the activity and a click
    // routed to onClick.
    view = Utils.findRequiredView(source, R.id.rel_privacy_policy, "field 'relPrivacyPolicy' and method 'onClick'");
    target.relPrivacyPolicy = Utils.castView(view, R.id.rel_privacy_policy, "field 'relPrivacyPolicy'", RelativeLayout.class);
    relPrivacyPolicyView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.rel_user_policy, "field 'relUserPolicy' and method 'onClick'");
    target.relUserPolicy = Utils.castView(view, R.id.rel_user_policy, "field 'relUserPolicy'", RelativeLayout.class);
    relUserPolicyView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_version, "method 'onClick'");
    rlVersionView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_im_bg_setting, "method 'onClick'");
    rlImBgSettingView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.rel_about, "method 'onClick'");
    relAboutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    SettingActivity target = this.target;
    // A second call throws here, because the first call has already set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clears every field the constructor set on the activity, so the activity no longer holds
    // these views after unbinding.
    target.tvClearCache = null;
    target.tvVersion = null;
    target.mTvbang = null;
    target.tvData = null;
    target.rlUnregister = null;
    target.relPrivacyPolicy = null;
    target.relUserPolicy = null;

    // These fields are never null here, since the constructor throws if any required view is
    // missing. Removing each listener before nulling its field drops the last link from the view
    // back to the activity.
    btnLogoutView.setOnClickListener(null);
    btnLogoutView = null;
    relThirdView.setOnClickListener(null);
    relThirdView = null;
    relCollectView.setOnClickListener(null);
    relCollectView = null;
    relResetPasswordView.setOnClickListener(null);
    relResetPasswordView = null;
    relClearCacheView.setOnClickListener(null);
    relClearCacheView = null;
    rlHomeSettingView.setOnClickListener(null);
    rlHomeSettingView = null;
    rlUnregisterView.setOnClickListener(null);
    rlUnregisterView = null;
    relPrivacyPolicyView.setOnClickListener(null);
    relPrivacyPolicyView = null;
    relUserPolicyView.setOnClickListener(null);
    relUserPolicyView = null;
    rlVersionView.setOnClickListener(null);
    rlVersionView = null;
    rlImBgSettingView.setOnClickListener(null);
    rlImBgSettingView = null;
    relAboutView.setOnClickListener(null);
    relAboutView = null;
  }
}
