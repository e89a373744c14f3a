/*
 * Data binding for a schedule-days layout that has no variables or expressions. It maps the root
 * FrameLayout and four id-tagged views into the fields of the base binding. Construction marks the
 * binding dirty and requests a rebind; executeBindings then only clears the dirty bits, because
 * there is nothing to evaluate. mDirtyFlags is the only mutable state, and every read or write of
 * it synchronizes on the instance.
 */
package com.melralor.in.campuslife.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;

import com.melralor.in.campuslife.R;

public class FragmentScheduleDaysBindingImpl extends FragmentScheduleDaysBinding {

  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;

  @Nullable
  private static final SparseIntArray sViewsWithIds = new SparseIntArray();
  static {
    // Each number is a slot in the array that mapBindings fills. Slot 0 is the root, so the size
    // passed in the constructor is 5: the root plus these four ids.
    sViewsWithIds.put(R.id.mSwipeRefreshLayout, 1);
    sViewsWithIds.put(R.id.titleMain, 2);
    sViewsWithIds.put(R.id.schedule_list, 3);
    sViewsWithIds.put(R.id.social_list_empty, 4);
  }

  /**
   * Starts with every bit set, so hasPendingBindings reports true even before the constructor
   * calls invalidateAll. After that, 0x1 is the only bit the class sets.
   */
  private long mDirtyFlags = -1L;
  @NonNull
  private final android.widget.FrameLayout mboundView0;

  public FragmentScheduleDaysBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
  }
  private FragmentScheduleDaysBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // The 0 is the number of observable local fields. With none, onFieldChange has nothing to
    // track and returns false.
    super(bindingComponent, root, 0
        , (android.support.v4.widget.SwipeRefreshLayout) bindings[1]
        , (android.support.v7.widget.RecyclerView) bindings[3]
        , (android.widget.TextView) bindings[4]
        , (android.widget.TextView) bindings[2]
        );
    this.mboundView0 = (android.widget.FrameLayout) bindings[0];
    // Clears the root view's tag before setRootTag stores this binding on the root view.
    this.mboundView0.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        mDirtyFlags = 0x1L;
    }
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
      if (mDirtyFlags != 0) {
        return true;
      }
    }
    return false;
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    return false;
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable)  {
      // Reports every variable id as handled without storing anything, since the layout declares
      // no variables.
      return true;
  }
  @Override
  protected void executeBindings() {
    // The flags are copied and cleared together under the lock, so an invalidateAll on another
    // thread is not lost between the read and the reset.
    long dirtyFlags = 0;
    synchronized(this) {
      dirtyFlags = mDirtyFlags;
      mDirtyFlags = 0;
    }
  }
}
