/*
 * Gives typed access to the fragment_schedule_days layout's views: a SwipeRefreshLayout, the
 * scheduleList RecyclerView, an empty-list TextView and a title. The static inflate and bind
 * overloads hand this layout id to the data binding library and cast what it returns. Forms
 * without a component use DataBindingUtil's default. As the class is abstract, the object returned
 * is the library's concrete subclass for this layout.
 */
package com.melralor.in.campuslife.databinding;

import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melralor.in.campuslife.R;

public abstract class FragmentScheduleDaysBinding extends ViewDataBinding {
  @NonNull
  public final SwipeRefreshLayout mSwipeRefreshLayout;

  @NonNull
  public final RecyclerView scheduleList;

  @NonNull
  public final TextView socialListEmpty;

  @NonNull
  public final TextView titleMain;

  /**
   * Stores the located views in final fields after passing component, root and field count to
   * ViewDataBinding.
   */
  protected FragmentScheduleDaysBinding(Object _bindingComponent, View _root, int _localFieldCount,
      SwipeRefreshLayout mSwipeRefreshLayout, RecyclerView scheduleList, TextView socialListEmpty,
      TextView titleMain) {
    super(_bindingComponent, _root, _localFieldCount);
    this.mSwipeRefreshLayout = mSwipeRefreshLayout;
    this.scheduleList = scheduleList;
    this.socialListEmpty = socialListEmpty;
    this.titleMain = titleMain;
  }

  @NonNull
  public static FragmentScheduleDaysBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Default-component form; attachToRoot picks whether the inflated tree joins root.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FragmentScheduleDaysBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Inflates fragment_schedule_days with an explicit component, passing root and attachToRoot
    // through.
    return (FragmentScheduleDaysBinding) ViewDataBinding.inflateInternal(inflater, R.layout.fragment_schedule_days, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentScheduleDaysBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates detached; the caller adds the returned root view.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FragmentScheduleDaysBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Parent is null and attachToRoot false, whatever component is given.
    return (FragmentScheduleDaysBinding) ViewDataBinding.inflateInternal(inflater, R.layout.fragment_schedule_days, null, false, component);
  }

  public static FragmentScheduleDaysBinding bind(@NonNull View view) {
    // Wraps a view already inflated from this layout.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentScheduleDaysBinding bind(@NonNull View view, @Nullable Object component) {
    return (FragmentScheduleDaysBinding)bind(component, view, R.layout.fragment_schedule_days);
  }
}
