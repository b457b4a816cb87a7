/*
 * Links ModuleExaminationActivity's recycler view and title fields to views found by id, and
 * unbind clears them again. The one-argument constructor searches the activity's window decor
 * view. A view that is missing or of the wrong type fails in findRequiredViewAsType, which names
 * the field in its message.
 */
package com.app.dfjy.std.activity;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.app.dfjy.std.R;

public class ModuleExaminationActivity_ViewBinding implements Unbinder {
  private ModuleExaminationActivity target;

  @UiThread
  public ModuleExaminationActivity_ViewBinding(ModuleExaminationActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ModuleExaminationActivity_ViewBinding(ModuleExaminationActivity target, View source) {
    this.target = target;

    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerview_examinaion, "field 'mRecyclerView'", RecyclerView.class);
    target.tvTitleBar = Utils.findRequiredViewAsType(source, R.id.tool_bar_title, "field 'tvTitleBar'", TextView.class);
  }

  @Override
  public void unbind() {
    ModuleExaminationActivity target = this.target;
    // unbind works once: target is nulled on the first call, so a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecyclerView = null;
    target.tvTitleBar = null;
  }
}
