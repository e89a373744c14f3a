/*
 * Gives typed access to the hostel form layout's ten views: four TextViews for student number,
 * name, program and year or semester, four CheckBoxes, a warning label TextView and a submit
 * Button. The static inflate and bind overloads pass fragment_hostel_form to the data binding
 * library and cast the result. Forms without a component use DataBindingUtil's default.
 * FragmentHostelFormBindingImpl is the concrete subclass that finds these views and fills the
 * fields through the constructor.
 */
package com.melralor.in.campuslife.databinding;

import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import com.melralor.in.campuslife.R;

public abstract class FragmentHostelFormBinding extends ViewDataBinding {
  @NonNull
  public final Button btnSubmit;

  @NonNull
  public final CheckBox checkbox1;

  @NonNull
  public final CheckBox checkbox2;

  @NonNull
  public final CheckBox checkbox3;

  @NonNull
  public final CheckBox checkbox4;

  @NonNull
  public final TextView hostelWarnLabel;

  @NonNull
  public final TextView program;

  @NonNull
  public final TextView studentName;

  @NonNull
  public final TextView studentNumber;

  @NonNull
  public final TextView yearSem;

  /**
   * Parameter order differs from the slot order in FragmentHostelFormBindingImpl, which maps each
   * view to its position here; reordering these parameters requires the same change there.
   */
  protected FragmentHostelFormBinding(Object _bindingComponent, View _root, int _localFieldCount,
      Button btnSubmit, CheckBox checkbox1, CheckBox checkbox2, CheckBox checkbox3,
      CheckBox checkbox4, TextView hostelWarnLabel, TextView program, TextView studentName,
      TextView studentNumber, TextView yearSem) {
    super(_bindingComponent, _root, _localFieldCount);
    this.btnSubmit = btnSubmit;
    this.checkbox1 = checkbox1;
    this.checkbox2 = checkbox2;
    this.checkbox3 = checkbox3;
    this.checkbox4 = checkbox4;
    this.hostelWarnLabel = hostelWarnLabel;
    this.program = program;
    this.studentName = studentName;
    this.studentNumber = studentNumber;
    this.yearSem = yearSem;
  }

  @NonNull
  public static FragmentHostelFormBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Default-component form; attachToRoot controls whether the tree joins root.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FragmentHostelFormBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Inflates fragment_hostel_form with an explicit component; root and attachToRoot pass through
    // unchanged.
    return (FragmentHostelFormBinding) ViewDataBinding.inflateInternal(inflater, R.layout.fragment_hostel_form, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentHostelFormBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates detached, so the returned root still has to be placed.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FragmentHostelFormBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Parent is null and attachToRoot false in this overload.
    return (FragmentHostelFormBinding) ViewDataBinding.inflateInternal(inflater, R.layout.fragment_hostel_form, null, false, component);
  }

  public static FragmentHostelFormBinding bind(@NonNull View view) {
    // Wraps a view already inflated from the hostel form layout.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentHostelFormBinding bind(@NonNull View view, @Nullable Object component) {
    return (FragmentHostelFormBinding)bind(component, view, R.layout.fragment_hostel_form);
  }
}
