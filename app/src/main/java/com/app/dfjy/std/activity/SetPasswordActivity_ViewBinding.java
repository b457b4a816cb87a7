/*
 * Connects SetPasswordActivity to its layout. The constructor fills the two password fields and
 * the commit view, and routes debounced clicks on tv_reset_password to the activity's onClick.
 * unbind clears those fields and removes that listener.
 */
package com.app.dfjy.std.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.app.dfjy.std.R;

public class SetPasswordActivity_ViewBinding implements Unbinder {
  private SetPasswordActivity target;

  private View resetPasswordView;

  public SetPasswordActivity_ViewBinding(SetPasswordActivity target) {
    // The decor view is the lookup root, so the activity's content view must already be set.
    this(target, target.getWindow().getDecorView());
  }

  public SetPasswordActivity_ViewBinding(final SetPasswordActivity target, View source) {
    this.target = target;

    View view;
    // Each lookup throws if its id is missing or has the wrong type, naming the field in the
    // message.
    target.etNewPassword = Utils.findRequiredViewAsType(source, R.id.set_et_newpwd, "field 'etNewPassword'", EditText.class);
    target.etConfirmNewPassword = Utils.findRequiredViewAsType(source, R.id.set_et_comfirpwd, "field 'etConfirmNewPassword'", EditText.class);
    target.tvCommit = Utils.findRequiredViewAsType(source, R.id.btn_commit, "field 'tvCommit'", TextView.class);
    // Only the reset-password view gets a click handler; btn_commit is bound as a field with no
    // listener.
    view = Utils.findRequiredView(source, R.id.tv_reset_password, "method 'onClick'");
    resetPasswordView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override
  public void unbind() {
    SetPasswordActivity target = this.target;
    // Clearing twice is treated as an error instead of being ignored.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.etNewPassword = null;
    target.etConfirmNewPassword = null;
    target.tvCommit = null;

    // Detaching the listener stops the view from keeping the activity reachable after unbind.
    resetPasswordView.setOnClickListener(null);
    resetPasswordView = null;
  }
}
