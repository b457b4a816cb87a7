/*
 * Connects RegisterActivity to its layout. The constructor looks up the two input fields and the
 * login button, writes them into the activity's fields, and sends debounced button clicks to the
 * activity's onClick. unbind clears those fields and the listener, and it may run only once.
 */
package com.app.dfjy.std.activity;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.app.dfjy.std.R;

public class RegisterActivity_ViewBinding implements Unbinder {
  private RegisterActivity target;

  private View btnLoginView;

  public RegisterActivity_ViewBinding(RegisterActivity target) {
    // Uses the decor view as the lookup root, so the content view must already be set.
    this(target, target.getWindow().getDecorView());
  }

  public RegisterActivity_ViewBinding(final RegisterActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws if the id is missing or the view has another type; the quoted
    // text names the field in that error.
    target.loginEtPhonenum = Utils.findRequiredViewAsType(source, R.id.login_et_phonenum, "field 'loginEtPhonenum'", EditText.class);
    target.loginEtPassword = Utils.findRequiredViewAsType(source, R.id.login_et_password, "field 'loginEtPassword'", EditText.class);
    view = Utils.findRequiredView(source, R.id.btn_login, "field 'btnLogin' and method 'onClick'");
    target.btnLogin = Utils.castView(view, R.id.btn_login, "field 'btnLogin'", Button.class);
    btnLoginView = view;
    // The debouncing listener filters rapid repeated clicks before they reach onClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override
  public void unbind() {
    RegisterActivity target = this.target;
    // A second unbind fails fast instead of silently clearing fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.loginEtPhonenum = null;
    target.loginEtPassword = null;
    target.btnLogin = null;

    // Removing the listener stops the button from holding a reference to the activity after
    // unbinding.
    btnLoginView.setOnClickListener(null);
    btnLoginView = null;
  }
}
