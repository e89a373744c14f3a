/*
 * Gives typed access to the fragment_finance layout's views: a blank spacer View, a submit Button,
 * the financeList RecyclerView, its SwipeRefreshLayout and an empty-list TextView, with no title
 * view. The static inflate and bind overloads pass this layout id to the data binding library and
 * cast what it returns. Overloads without a component use DataBindingUtil's default. The class is
 * abstract, so the returned object is the library's concrete subclass for this layout.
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
import android.widget.Button;
import android.widget.TextView;

import com.melralor.in.campuslife.R;

public abstract class FragmentFinanceBinding extends ViewDataBinding {
  /**
   * Plain View with no widget type, kept only as a layout element.
   */
  @NonNull
  public final View blankSpace;

  @NonNull
  public final Button btnSubmit;

  @NonNull
  public final RecyclerView financeList;

  @NonNull
  public final SwipeRefreshLayout mSwipeRefreshLayout;

  @NonNull
  public final TextView socialListEmpty;

  /**
   * Stores the located views in final fields, in the order the parameters list them, after passing
   * the first three arguments to ViewDataBinding.
   */
  protected FragmentFinanceBinding(Object _bindingComponent, View _root, int _localFieldCount,
      View blankSpace, Button btnSubmit, RecyclerView financeList,
      SwipeRefreshLayout mSwipeRefreshLayout, TextView socialListEmpty) {
    super(_bindingComponent, _root, _localFieldCount);
    this.blankSpace = blankSpace;
    this.btnSubmit = btnSubmit;
    this.financeList = financeList;
    this.mSwipeRefreshLayout = mSwipeRefreshLayout;
    this.socialListEmpty = socialListEmpty;
  }

  @NonNull
  public static FragmentFinanceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Default-component form; attachToRoot decides whether the new tree is added to root.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FragmentFinanceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Inflates fragment_finance with the given component, parent and attach choice.
    return (FragmentFinanceBinding) ViewDataBinding.inflateInternal(inflater, R.layout.fragment_finance, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentFinanceBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent; the caller must attach the returned root.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FragmentFinanceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Always detached here: parent null and attachToRoot false.
    return (FragmentFinanceBinding) ViewDataBinding.inflateInternal(inflater, R.layout.fragment_finance, null, false, component);
  }

  public static FragmentFinanceBinding bind(@NonNull View view) {
    // Binds an existing view of this layout instead of inflating.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentFinanceBinding bind(@NonNull View view, @Nullable Object component) {
    return (FragmentFinanceBinding)bind(component, view, R.layout.fragment_finance);
  }
}
