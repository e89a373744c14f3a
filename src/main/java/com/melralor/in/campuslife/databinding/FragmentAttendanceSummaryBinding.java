/*
 * Gives typed access to four views of the fragment_attendance_summary layout: a RecyclerView list,
 * the SwipeRefreshLayout around it, an empty-list TextView and a title TextView. Instances come
 * from the static inflate and bind methods, which hand this layout id to the data binding library
 * and cast what it returns. The shorter overloads pass DataBindingUtil's default component. The
 * class is abstract, so the object returned is a concrete subclass chosen by the library for this
 * layout.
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

public abstract class FragmentAttendanceSummaryBinding extends ViewDataBinding {
  @NonNull
  public final RecyclerView attendanceSummaryList;

  @NonNull
  public final SwipeRefreshLayout mSwipeRefreshLayout;

  @NonNull
  public final TextView socialListEmpty;

  @NonNull
  public final TextView titleMain;

  /**
   * Receives the views already found in the inflated tree and keeps them in final fields; the
   * first three arguments go to ViewDataBinding unchanged.
   */
  protected FragmentAttendanceSummaryBinding(Object _bindingComponent, View _root, int _localFieldCount,
      RecyclerView attendanceSummaryList, SwipeRefreshLayout mSwipeRefreshLayout,
      TextView socialListEmpty, TextView titleMain) {
    super(_bindingComponent, _root, _localFieldCount);
    this.attendanceSummaryList = attendanceSummaryList;
    this.mSwipeRefreshLayout = mSwipeRefreshLayout;
    this.socialListEmpty = socialListEmpty;
    this.titleMain = titleMain;
  }

  @NonNull
  public static FragmentAttendanceSummaryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Uses the default component; attachToRoot decides whether the new tree is added to root or
    // only uses it for layout parameters.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FragmentAttendanceSummaryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Takes an explicit component instead of the default; root and attachToRoot are passed through
    // unchanged.
    return (FragmentAttendanceSummaryBinding) ViewDataBinding.inflateInternal(inflater, R.layout.fragment_attendance_summary, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentAttendanceSummaryBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and without attaching, leaving the caller to place the root view.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FragmentAttendanceSummaryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Parent is null and attachToRoot false here, whatever component is given.
    return (FragmentAttendanceSummaryBinding) ViewDataBinding.inflateInternal(inflater, R.layout.fragment_attendance_summary, null, false, component);
  }

  public static FragmentAttendanceSummaryBinding bind(@NonNull View view) {
    // Wraps a view already inflated from this layout instead of inflating a new one.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentAttendanceSummaryBinding bind(@NonNull View view, @Nullable Object component) {
    return (FragmentAttendanceSummaryBinding)bind(component, view, R.layout.fragment_attendance_summary);
  }
}
