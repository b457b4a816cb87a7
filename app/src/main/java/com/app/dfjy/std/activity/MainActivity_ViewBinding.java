/*
 * Binds the main screen's bottom bar and its items from a root view into eight fields of
 * MainActivity. Six of those views, the five bottom items and the home ask image, send their
 * clicks to the activity's single onClick(View). The one-argument constructor uses the window's
 * decor view as the root. Clickable views are also kept in private fields here so that unbind can
 * detach their listeners. unbind nulls the activity's fields and listeners and throws
 * IllegalStateException if called again after the binding has been cleared.
 */
package com.app.dfjy.std.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.app.dfjy.std.R;
import com.app.dfjy.std.utils.BottomAnimationItemView;
import com.app.dfjy.std.utils.BottomItemView;

public class MainActivity_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, which is how a repeated unbind is detected.
   */
  private MainActivity target;

  /**
   * Kept only so unbind can remove the listener; the activity's mItemHome points at the same view.
   */
  private View homeGroupView;

  private View courseGroupView;

  private View dynamicGroupView;

  private View meGroupView;

  private View questionsGroupView;

  private View imgHomeAskView;

  public MainActivity_ViewBinding(MainActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public MainActivity_ViewBinding(final MainActivity target, View source) {
    this.target = target;

    View view;
    // The bottom bar container is bound without a listener; clicks land on its item views instead.
    target.llMainBottom = Utils.findRequiredViewAsType(source, R.id.llMainBottom, "field 'llMainBottom'", LinearLayout.class);
    // findRequiredView throws IllegalStateException naming the quoted field and method if the id
    // is missing from the layout.
    view = Utils.findRequiredView(source, R.id.home_group, "field 'mItemHome' and method 'onClick'");
    target.mItemHome = Utils.castView(view, R.id.home_group, "field 'mItemHome'", BottomItemView.class);
    homeGroupView = view;
    // Each tab shares one onClick(View) in the activity, which must branch on the view's id; the
    // debouncing listener drops taps until clicks are re-enabled on the main thread.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.course_group, "field 'mItemCourse' and method 'onClick'");
    target.mItemCourse = Utils.castView(view, R.id.course_group, "field 'mItemCourse'", BottomItemView.class);
    courseGroupView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.dynamic_group, "field 'mItemMsg' and method 'onClick'");
    target.mItemMsg = Utils.castView(view, R.id.dynamic_group, "field 'mItemMsg'", BottomItemView.class);
    dynamicGroupView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.me_group, "field 'mItemMe' and method 'onClick'");
    // This item is cast to BottomAnimationItemView while the other tabs use BottomItemView, so the
    // layout must declare that type for me_group or the cast throws.
    target.mItemMe = Utils.castView(view, R.id.me_group, "field 'mItemMe'", BottomAnimationItemView.class);
    meGroupView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.questions_group, "field 'mItemQuestions' and method 'onClick'");
    target.mItemQuestions = Utils.castView(view, R.id.questions_group, "field 'mItemQuestions'", BottomItemView.class);
    questionsGroupView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.img_home_ask, "field 'mImgHomeAsk' and method 'onClick'");
    target.mImgHomeAsk = Utils.castView(view, R.id.img_home_ask, "field 'mImgHomeAsk'", ImageView.class);
    imgHomeAskView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // Bound as a field only; it gets no listener here and so is not in the unbind listener list.
    target.mImgLivePop = Utils.findRequiredViewAsType(source, R.id.img_live_pop, "field 'mImgLivePop'", ImageView.class);
  }

  @Override
  public void unbind() {
    MainActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.llMainBottom = null;
    target.mItemHome = null;
    target.mItemCourse = null;
    target.mItemMsg = null;
    target.mItemMe = null;
    target.mItemQuestions = null;
    target.mImgHomeAsk = null;
    target.mImgLivePop = null;

    // The listeners capture target, so clearing them removes the views' reference back to the
    // activity.
    homeGroupView.setOnClickListener(null);
    homeGroupView = null;
    courseGroupView.setOnClickListener(null);
    courseGroupView = null;
    dynamicGroupView.setOnClickListener(null);
    dynamicGroupView = null;
    meGroupView.setOnClickListener(null);
    meGroupView = null;
    questionsGroupView.setOnClickListener(null);
    questionsGroupView = null;
    imgHomeAskView.setOnClickListener(null);
    imgHomeAskView = null;
  }
}
