/*
 * Gives typed access to the fragment_schedule_course layout's views: a SwipeRefreshLayout, the
 * scheduleCourseList RecyclerView, an empty-list TextView and a title TextView. The static inflate
 * and bind overloads pass this layout id to ViewDataBinding and cast the result to this type.
 * Overloads without a component use DataBindingUtil's default one. The class is abstract, so the
 * library returns its concrete subclass for this layout.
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

public abstract class FragmentScheduleCourseBinding extends ViewDataBinding {
  @NonNull
  public final SwipeRefreshLayout mSwipeRefreshLayout;

  @NonNull
  public final RecyclerView scheduleCourseList;

  @NonNull
  public final TextView socialListEmpty;

  @NonNull
  public final TextView titleMain;

  /**
   * Keeps the views already located in the inflated tree in final fields; the first three
   * arguments go to ViewDataBinding.
   */
  protected FragmentScheduleCourseBinding(Object _bindingComponent, View _root, int _localFieldCount,
      SwipeRefreshLayout mSwipeRefreshLayout, RecyclerView scheduleCourseList,
      TextView socialListEmpty, TextView titleMain) {
    super(_bindingComponent, _root, _localFieldCount);
    this.mSwipeRefreshLayout = mSwipeRefreshLayout;
    this.scheduleCourseList = scheduleCourseList;
    this.socialListEmpty = socialListEmpty;
    this.titleMain = titleMain;
  }

  @NonNull
  public static FragmentScheduleCourseBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Delegates with the default component; attachToRoot decides whether the tree is added to
    // root.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FragmentScheduleCourseBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Inflates fragment_schedule_course with the caller's component, parent and attach choice.
    return (FragmentScheduleCourseBinding) ViewDataBinding.inflateInternal(inflater, R.layout.fragment_schedule_course, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentScheduleCourseBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, leaving placement of the root to the caller.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FragmentScheduleCourseBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Always detached: parent null and attachToRoot false.
    return (FragmentScheduleCourseBinding) ViewDataBinding.inflateInternal(inflater, R.layout.fragment_schedule_course, null, false, component);
  }

  public static FragmentScheduleCourseBinding bind(@NonNull View view) {
    // Binds to an existing view of this layout rather than inflating a new one.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentScheduleCourseBinding bind(@NonNull View view, @Nullable Object component) {
    return (FragmentScheduleCourseBinding)bind(component, view, R.layout.fragment_schedule_course);
  }
}
