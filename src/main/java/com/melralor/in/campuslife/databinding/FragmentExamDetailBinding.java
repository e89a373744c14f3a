/*
 * Gives typed access to the fragment_exam_detail layout's views: the examDetailList RecyclerView,
 * its SwipeRefreshLayout, an empty-list TextView and a title TextView. The static inflate and bind
 * overloads pass this layout id to ViewDataBinding and cast the result to this type. Overloads
 * without a component argument use DataBindingUtil's default one. Being abstract, the instance
 * returned is a concrete subclass picked by the library.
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

public abstract class FragmentExamDetailBinding extends ViewDataBinding {
  @NonNull
  public final RecyclerView examDetailList;

  @NonNull
  public final SwipeRefreshLayout mSwipeRefreshLayout;

  @NonNull
  public final TextView socialListEmpty;

  @NonNull
  public final TextView titleMain;

  /**
   * Stores the already located views in final fields after passing the binding component, root and
   * field count to ViewDataBinding.
   */
  protected FragmentExamDetailBinding(Object _bindingComponent, View _root, int _localFieldCount,
      RecyclerView examDetailList, SwipeRefreshLayout mSwipeRefreshLayout, TextView socialListEmpty,
      TextView titleMain) {
    super(_bindingComponent, _root, _localFieldCount);
    this.examDetailList = examDetailList;
    this.mSwipeRefreshLayout = mSwipeRefreshLayout;
    this.socialListEmpty = socialListEmpty;
    this.titleMain = titleMain;
  }

  @NonNull
  public static FragmentExamDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Delegates with the default component; attachToRoot controls whether the inflated tree joins
    // root.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FragmentExamDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Inflates fragment_exam_detail with the caller's component, parent and attach choice.
    return (FragmentExamDetailBinding) ViewDataBinding.inflateInternal(inflater, R.layout.fragment_exam_detail, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentExamDetailBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, so the caller must add the returned root itself.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FragmentExamDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Always inflates detached: parent null and attachToRoot false.
    return (FragmentExamDetailBinding) ViewDataBinding.inflateInternal(inflater, R.layout.fragment_exam_detail, null, false, component);
  }

  public static FragmentExamDetailBinding bind(@NonNull View view) {
    // Binds to an existing view of this layout rather than inflating.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentExamDetailBinding bind(@NonNull View view, @Nullable Object component) {
    return (FragmentExamDetailBinding)bind(component, view, R.layout.fragment_exam_detail);
  }
}
