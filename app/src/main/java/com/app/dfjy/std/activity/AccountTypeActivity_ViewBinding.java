/*
 * Connects AccountTypeActivity's RecyclerView field and its onClick handler to views found under
 * the given root, which by default is the window's decor view, and unbind undoes both. The button
 * listener is a ButterKnife DebouncingOnClickListener, which drops clicks that arrive too soon
 * after the previous one.
 */
package com.app.dfjy.std.activity;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.app.dfjy.std.R;

public class AccountTypeActivity_ViewBinding implements Unbinder {
  private AccountTypeActivity target;

  private View btnJinrushananView;

  public AccountTypeActivity_ViewBinding(AccountTypeActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public AccountTypeActivity_ViewBinding(final AccountTypeActivity target, View source) {
    this.target = target;

    View view;
    target.mRecyclerview = Utils.findRequiredViewAsType(source, R.id.mgstype_recyclerview, "field 'mRecyclerview'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.btn_jinrushanan, "method 'onClick'");
    btnJinrushananView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
  }

  @Override
  public void unbind() {
    AccountTypeActivity target = this.target;
    // A second unbind throws because the first one set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecyclerview = null;

    btnJinrushananView.setOnClickListener(null);
    btnJinrushananView = null;
  }
}
