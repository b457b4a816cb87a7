/*
 * Fills ExamQuestionActivity's view fields by id and clears them on unbind. Each lookup through
 * findRequiredViewAsType throws when the view is absent or of another type. unbind may run only
 * once; a second call finds target null and throws IllegalStateException.
 */
package com.app.dfjy.std.activity;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.app.dfjy.std.R;

public class ExamQuestionActivity_ViewBinding implements Unbinder {
  private ExamQuestionActivity target;

  @UiThread
  public ExamQuestionActivity_ViewBinding(ExamQuestionActivity target) {
    // Searches the whole window, starting from its decor view.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ExamQuestionActivity_ViewBinding(ExamQuestionActivity target, View source) {
    this.target = target;

    target.tvTitleBar = Utils.findRequiredViewAsType(source, R.id.tool_bar_title, "field 'tvTitleBar'", TextView.class);
    target.mViewPager = Utils.findRequiredViewAsType(source, R.id.viewPager, "field 'mViewPager'", ViewPager.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ExamQuestionActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields are nulled, so any later unbind call hits the exception above.
    this.target = null;

    target.tvTitleBar = null;
    target.mViewPager = null;
  }
}
