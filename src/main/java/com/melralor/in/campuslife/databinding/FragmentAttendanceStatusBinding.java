/*
 * Exposes the three id-bearing views of the fragment_attendance_status layout as final fields, and
 * offers static ways to create a binding for that layout. Each inflate overload ends in
 * ViewDataBinding.inflateInternal with this layout's id, taking the default component when none is
 * passed. Bind wraps an existing view with the same id. The protected constructor is filled by a
 * concrete subclass from mapped views.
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

public abstract class FragmentAttendanceStatusBinding extends ViewDataBinding {
  @NonNull
  public final RecyclerView attendanceStatusList;

  @NonNull
  public final SwipeRefreshLayout mSwipeRefreshLayout;

  @NonNull
  public final TextView socialListEmpty;

  /**
   * Stores the list, the refresh container and the empty-state text exactly as passed; nothing is
   * validated here.
   */
  protected FragmentAttendanceStatusBinding(Object _bindingComponent, View _root,
      int _localFieldCount, RecyclerView attendanceStatusList,
      SwipeRefreshLayout mSwipeRefreshLayout, TextView socialListEmpty) {
    super(_bindingComponent, _root, _localFieldCount);
    this.attendanceStatusList = attendanceStatusList;
    this.mSwipeRefreshLayout = mSwipeRefreshLayout;
    this.socialListEmpty = socialListEmpty;
  }

  @NonNull
  public static FragmentAttendanceStatusBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FragmentAttendanceStatusBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return (FragmentAttendanceStatusBinding) ViewDataBinding.inflateInternal(inflater, R.layout.fragment_attendance_status, root, attachToRoot, component);
  }

  /**
   * Inflates with no parent and without attaching, so the caller must add the returned root
   * itself.
   */
  @NonNull
  public static FragmentAttendanceStatusBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FragmentAttendanceStatusBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return (FragmentAttendanceStatusBinding) ViewDataBinding.inflateInternal(inflater, R.layout.fragment_attendance_status, null, false, component);
  }

  /**
   * Wraps an existing fragment_attendance_status view. Its tag must be
   * "layout/fragment_attendance_status_0", the tag DataBinderMapperImpl checks.
   */
  public static FragmentAttendanceStatusBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentAttendanceStatusBinding bind(@NonNull View view,
      @Nullable Object component) {
    return (FragmentAttendanceStatusBinding)bind(component, view, R.layout.fragment_attendance_status);
  }
}
