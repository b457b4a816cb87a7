/*
 * Typed view binding for the activity_show_pdf layout, which exposes its HeadView and WebView as
 * final fields. The static inflate and bind methods only pick defaults and forward. The overloads
 * without a component pass DataBindingUtil.getDefaultComponent(). The component-taking overloads
 * hand the layout id to ViewDataBinding, which resolves the concrete binding for that layout.
 */
package com.app.dfjy.std.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.app.dfjy.std.R;
import com.app.dfjy.std.utils.HeadView;

public abstract class ActivityShowPdfBinding extends ViewDataBinding {
  @NonNull
  public final HeadView head;

  @NonNull
  public final WebView webView;

  /**
   * Subclasses supply views that are already found. The two fields are set once here and never
   * reassigned.
   */
  protected ActivityShowPdfBinding(Object _bindingComponent, View _root, int _localFieldCount,
      HeadView head, WebView webView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.head = head;
    this.webView = webView;
  }

  @NonNull
  public static ActivityShowPdfBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityShowPdfBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ActivityShowPdfBinding>inflateInternal(inflater, R.layout.activity_show_pdf, root, attachToRoot, component);
  }

  /**
   * Inflates with no parent and attachToRoot false, so the caller must add the root view to a
   * container or set it as content.
   */
  @NonNull
  public static ActivityShowPdfBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityShowPdfBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<ActivityShowPdfBinding>inflateInternal(inflater, R.layout.activity_show_pdf, null, false, component);
  }

  /**
   * Binds an already inflated activity_show_pdf view instead of inflating a new one.
   */
  public static ActivityShowPdfBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityShowPdfBinding bind(@NonNull View view, @Nullable Object component) {
    return (ActivityShowPdfBinding)bind(component, view, R.layout.activity_show_pdf);
  }
}
