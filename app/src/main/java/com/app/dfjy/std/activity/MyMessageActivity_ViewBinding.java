/*
 * Assigns MyMessageActivity's four view fields from the source view. Clicks on the add icon go to
 * target.onClick through a DebouncingOnClickListener, which ignores clicks that arrive too soon
 * after an earlier one. unbind nulls the fields, detaches that listener, and may be called only
 * once.
 */
package com.app.dfjy.std.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.app.dfjy.std.R;

public class MyMessageActivity_ViewBinding implements Unbinder {
  private MyMessageActivity target;

  /**
   * Kept so unbind can detach the click listener even after the activity's imgAdd field has been
   * nulled.
   */
  private View imgAddView;

  @UiThread
  public MyMessageActivity_ViewBinding(MyMessageActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MyMessageActivity_ViewBinding(final MyMessageActivity target, View source) {
    this.target = target;

    View view;
    target.tvToolBarTitle = Utils.findRequiredViewAsType(source, R.id.tool_bar_title, "field 'tvToolBarTitle'", TextView.class);
    target.tvShare = Utils.findRequiredViewAsType(source, R.id.tv_share, "field 'tvShare'", TextView.class);
    // Uses the untyped lookup so the one view can both be cast into imgAdd and receive the click
    // listener.
    view = Utils.findRequiredView(source, R.id.img_add, "field 'imgAdd' and method 'onClick'");
    target.imgAdd = Utils.castView(view, R.id.img_add, "field 'imgAdd'", ImageView.class);
    imgAddView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerview, "field 'mRecyclerView'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    MyMessageActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvToolBarTitle = null;
    target.tvShare = null;
    target.imgAdd = null;
    target.mRecyclerView = null;

    // Removing the listener drops the anonymous listener's reference to the activity.
    imgAddView.setOnClickListener(null);
    imgAddView = null;
  }
}
