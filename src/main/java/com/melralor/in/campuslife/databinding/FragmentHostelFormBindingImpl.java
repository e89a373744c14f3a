/*
 * Finds the hostel form's ten views plus the root FrameLayout in one pass and hands them to
 * FragmentHostelFormBinding. The binding has no variables or observed fields, so the dirty-flag
 * bookkeeping runs but executeBindings writes nothing to any view. The constructor ends with
 * invalidateAll, which marks the binding dirty and requests a rebind; once that rebind runs,
 * hasPendingBindings reports false.
 */
package com.melralor.in.campuslife.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;

import com.melralor.in.campuslife.R;

public class FragmentHostelFormBindingImpl extends FragmentHostelFormBinding {

  /**
   * No included layouts to map.
   */
  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;

  @Nullable
  private static final SparseIntArray sViewsWithIds = new SparseIntArray();
  static {
    sViewsWithIds.put(R.id.studentNumber, 1);
    sViewsWithIds.put(R.id.studentName, 2);
    sViewsWithIds.put(R.id.program, 3);
    sViewsWithIds.put(R.id.yearSem, 4);
    sViewsWithIds.put(R.id.checkbox1, 5);
    sViewsWithIds.put(R.id.checkbox2, 6);
    sViewsWithIds.put(R.id.checkbox3, 7);
    sViewsWithIds.put(R.id.checkbox4, 8);
    sViewsWithIds.put(R.id.hostelWarnLabel, 9);
    sViewsWithIds.put(R.id.btn_submit, 10);
  }

  /**
   * Starts with every bit set, so the binding counts as pending until the first executeBindings.
   */
  private long mDirtyFlags = -1L;
  @NonNull
  private final android.widget.FrameLayout mboundView0;

  public FragmentHostelFormBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    // 11 slots: the root plus the ten ids above.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 11, sIncludes, sViewsWithIds));
  }
  private FragmentHostelFormBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // Arguments follow the superclass parameter order, not slot order: btnSubmit comes first but
    // sits in slot 10, yearSem last but in slot 4.
    super(bindingComponent, root, 0
        , (android.widget.Button) bindings[10]
        , (android.widget.CheckBox) bindings[5]
        , (android.widget.CheckBox) bindings[6]
        , (android.widget.CheckBox) bindings[7]
        , (android.widget.CheckBox) bindings[8]
        , (android.widget.TextView) bindings[9]
        , (android.widget.TextView) bindings[3]
        , (android.widget.TextView) bindings[2]
        , (android.widget.TextView) bindings[1]
        , (android.widget.TextView) bindings[4]
        );
    this.mboundView0 = (android.widget.FrameLayout) bindings[0];
    // Clears the root frame's tag, then setRootTag stores this binding on the root so a later bind
    // on that view finds it.
    this.mboundView0.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        // Only bit 0 is used, standing for the whole binding.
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
    // No observed fields, so no change ever triggers a rebind.
    return false;
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable)  {
      // Reports every variable id as accepted without storing the value.
      return true;
  }
  @Override
  protected void executeBindings() {
    long dirtyFlags = 0;
    // Reads and clears the flags under the lock; nothing follows, so the views keep what the
    // layout set.
    synchronized(this) {
      dirtyFlags = mDirtyFlags;
      mDirtyFlags = 0;
    }
  }
}
