/*
 * Gives typed access to the fragment_exam_info layout's views: an examInfoList RecyclerView, the
 * SwipeRefreshLayout around it, an empty-list TextView and a title. The static inflate and bind
 * overloads hand this layout id to the data binding library and cast the result. Forms without a
 * component use DataBindingUtil's default one. As the class is abstract, the library returns a
 * concrete subclass for this layout.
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

public abstract class FragmentExamInfoBinding extends ViewDataBinding {
  @NonNull
  public final RecyclerView examInfoList;

  @NonNull
  public final SwipeRefreshLayout mSwipeRefreshLayout;

  @NonNull
  public final TextView socialListEmpty;

  @NonNull
  public final TextView titleMain;

  /**
   * Keeps the views found in the inflated tree in final fields; the first three arguments go
   * straight to ViewDataBinding.
   */
  protected FragmentExamInfoBinding(Object _bindingComponent, View _root, int _localFieldCount,
      RecyclerView examInfoList, SwipeRefreshLayout mSwipeRefreshLayout, TextView socialListEmpty,
      TextView titleMain) {
    super(_bindingComponent, _root, _localFieldCount);
    this.examInfoList = examInfoList;
    this.mSwipeRefreshLayout = mSwipeRefreshLayout;
    this.socialListEmpty = socialListEmpty;
    this.titleMain = titleMain;
  }

  @NonNull
  public static FragmentExamInfoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Default-component form; attachToRoot picks whether the tree is added to root.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FragmentExamInfoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Inflates fragment_exam_info with an explicit component and passes root and attachToRoot
    // through.
    return (FragmentExamInfoBinding) ViewDataBinding.inflateInternal(inflater, R.layout.fragment_exam_info, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentExamInfoBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates detached; the caller places the returned root view.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FragmentExamInfoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Parent is null and attachToRoot false, whatever component is passed.
    return (FragmentExamInfoBinding) ViewDataBinding.inflateInternal(inflater, R.layout.fragment_exam_info, null, false, component);
  }

  public static FragmentExamInfoBinding bind(@NonNull View view) {
    // Wraps a view already inflated from this layout.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentExamInfoBinding bind(@NonNull View view, @Nullable Object component) {
    return (FragmentExamInfoBinding)bind(component, view, R.layout.fragment_exam_info);
  }
}
