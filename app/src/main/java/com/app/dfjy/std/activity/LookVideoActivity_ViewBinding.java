/*
 * Binds the activity's RecyclerView by id from a root view, by default the window's decor view,
 * into short_video_rlv, and clears that field again on unbind.
 */
package com.app.dfjy.std.activity;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.app.dfjy.std.R;

public class LookVideoActivity_ViewBinding implements Unbinder {
  private LookVideoActivity target;

  public LookVideoActivity_ViewBinding(LookVideoActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public LookVideoActivity_ViewBinding(LookVideoActivity target, View source) {
    this.target = target;

    target.short_video_rlv = Utils.findRequiredViewAsType(source, R.id.short_video_rlv, "field 'short_video_rlv'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    LookVideoActivity target = this.target;
    // A second unbind throws rather than doing nothing; this.target is nulled first, which is what
    // marks the binding as cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.short_video_rlv = null;
  }
}
