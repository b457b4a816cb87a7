/*
 * Binds three views of a VIPZoneFragment layout to its fields and clears them again. The
 * constructor looks up the course list, the refresh layout and the status layout by id in source
 * and casts each one to its type, failing if a view is missing. unbind sets those fields to null
 * and drops the target, so a second unbind throws IllegalStateException.
 */
package com.app.dfjy.std.fragment;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.app.dfjy.std.R;
import com.app.dfjy.std.utils.MultipleStatusLayout;

public class VIPZoneFragment_ViewBinding implements Unbinder {
  private VIPZoneFragment target;

  public VIPZoneFragment_ViewBinding(VIPZoneFragment target, View source) {
    this.target = target;

    target.mRvMyCourse = Utils.findRequiredViewAsType(source, R.id.rvMyCourse, "field 'mRvMyCourse'", RecyclerView.class);
    target.mSwMyCourse = Utils.findRequiredViewAsType(source, R.id.swMyCourse, "field 'mSwMyCourse'", SwipeRefreshLayout.class);
    target.mStatusLayout = Utils.findRequiredViewAsType(source, R.id.status_layout, "field 'mStatusLayout'", MultipleStatusLayout.class);
  }

  @Override
  public void unbind() {
    VIPZoneFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRvMyCourse = null;
    target.mSwMyCourse = null;
    target.mStatusLayout = null;
  }
}
