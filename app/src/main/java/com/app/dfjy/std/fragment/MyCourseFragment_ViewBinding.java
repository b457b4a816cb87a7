/*
 * Binds the three annotated view fields of MyCourseFragment by id from the inflated layout,
 * failing if any id is absent, and nulls them again on unbind.
 */
package com.app.dfjy.std.fragment;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.app.dfjy.std.R;
import com.app.dfjy.std.utils.EmptyView;

public class MyCourseFragment_ViewBinding implements Unbinder {
    private MyCourseFragment target;

    public MyCourseFragment_ViewBinding(MyCourseFragment target, View source) {
        this.target = target;

        target.mRvMyCourse = Utils.findRequiredViewAsType(source, R.id.rvMyCourse, "field 'mRvMyCourse'", RecyclerView.class);
        target.mSwMyCourse = Utils.findRequiredViewAsType(source, R.id.swMyCourse, "field 'mSwMyCourse'", SwipeRefreshLayout.class);
        target.mStatusLayout = Utils.findRequiredViewAsType(source, R.id.statusLayout, "field 'mStatusLayout'", EmptyView.class);
    }

    @Override
    public void unbind() {
        MyCourseFragment target = this.target;
        // A second unbind throws because target is cleared the first time. After unbinding,
        // mSwMyCourse is null, and the fragment's reply callbacks check for that before touching
        // views.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mRvMyCourse = null;
        target.mSwMyCourse = null;
        target.mStatusLayout = null;
    }
}
