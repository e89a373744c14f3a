/*
 * Turns layout resource ids into binding objects for nine fragment layouts. A SparseIntArray first
 * maps each R.layout id to a local number from 1 to 9. A switch on that number then checks the
 * root view's tag against the expected "layout/..._0" string and constructs the matching binding
 * class. Two nested lookups handle the reverse directions: tag string to layout id, and binding id
 * to name. Layouts missing from the table yield null; collectDependencies lists one further
 * mapper.
 */
package com.melralor.in.campuslife;

import android.databinding.DataBinderMapper;
import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import com.melralor.in.campuslife.databinding.FragmentAttendanceDetailBindingImpl;
import com.melralor.in.campuslife.databinding.FragmentAttendanceStatusBindingImpl;
import com.melralor.in.campuslife.databinding.FragmentAttendanceSummaryBindingImpl;
import com.melralor.in.campuslife.databinding.FragmentExamDetailBindingImpl;
import com.melralor.in.campuslife.databinding.FragmentExamInfoBindingImpl;
import com.melralor.in.campuslife.databinding.FragmentFinanceBindingImpl;
import com.melralor.in.campuslife.databinding.FragmentHostelFormBindingImpl;
import com.melralor.in.campuslife.databinding.FragmentScheduleCourseBindingImpl;
import com.melralor.in.campuslife.databinding.FragmentScheduleDaysBindingImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {
  /**
   * Local numbers start at 1 because SparseIntArray.get returns 0 for an absent key, and the
   * lookup below treats 0 as unknown.
   */
  private static final int LAYOUT_FRAGMENTATTENDANCEDETAIL = 1;

  private static final int LAYOUT_FRAGMENTATTENDANCESTATUS = 2;

  private static final int LAYOUT_FRAGMENTATTENDANCESUMMARY = 3;

  private static final int LAYOUT_FRAGMENTEXAMDETAIL = 4;

  private static final int LAYOUT_FRAGMENTEXAMINFO = 5;

  private static final int LAYOUT_FRAGMENTFINANCE = 6;

  private static final int LAYOUT_FRAGMENTHOSTELFORM = 7;

  private static final int LAYOUT_FRAGMENTSCHEDULECOURSE = 8;

  private static final int LAYOUT_FRAGMENTSCHEDULEDAYS = 9;

  /**
   * Capacity 9 matches the nine layouts registered below.
   */
  private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(9);

  static {
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_attendance_detail, LAYOUT_FRAGMENTATTENDANCEDETAIL);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_attendance_status, LAYOUT_FRAGMENTATTENDANCESTATUS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_attendance_summary, LAYOUT_FRAGMENTATTENDANCESUMMARY);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_exam_detail, LAYOUT_FRAGMENTEXAMDETAIL);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_exam_info, LAYOUT_FRAGMENTEXAMINFO);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_finance, LAYOUT_FRAGMENTFINANCE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_hostel_form, LAYOUT_FRAGMENTHOSTELFORM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_schedule_course, LAYOUT_FRAGMENTSCHEDULECOURSE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_schedule_days, LAYOUT_FRAGMENTSCHEDULEDAYS);
  }

  /**
   * Returns null for a layout id not in the table. Throws RuntimeException if the root view has no
   * tag, and IllegalArgumentException if the tag does not match. For example, fragment_finance
   * resolves to 6 and needs the tag "layout/fragment_finance_0".
   */
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      // The tag ties the view to one layout. Each case accepts only the variant ending in _0.
      final Object tag = view.getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      switch(localizedLayoutId) {
        case  LAYOUT_FRAGMENTATTENDANCEDETAIL: {
          if ("layout/fragment_attendance_detail_0".equals(tag)) {
            return new FragmentAttendanceDetailBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_attendance_detail is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTATTENDANCESTATUS: {
          if ("layout/fragment_attendance_status_0".equals(tag)) {
            return new FragmentAttendanceStatusBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_attendance_status is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTATTENDANCESUMMARY: {
          if ("layout/fragment_attendance_summary_0".equals(tag)) {
            return new FragmentAttendanceSummaryBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_attendance_summary is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTEXAMDETAIL: {
          if ("layout/fragment_exam_detail_0".equals(tag)) {
            return new FragmentExamDetailBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_exam_detail is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTEXAMINFO: {
          if ("layout/fragment_exam_info_0".equals(tag)) {
            return new FragmentExamInfoBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_exam_info is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTFINANCE: {
          if ("layout/fragment_finance_0".equals(tag)) {
            return new FragmentFinanceBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_finance is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTHOSTELFORM: {
          if ("layout/fragment_hostel_form_0".equals(tag)) {
            return new FragmentHostelFormBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_hostel_form is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTSCHEDULECOURSE: {
          if ("layout/fragment_schedule_course_0".equals(tag)) {
            return new FragmentScheduleCourseBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_schedule_course is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTSCHEDULEDAYS: {
          if ("layout/fragment_schedule_days_0".equals(tag)) {
            return new FragmentScheduleDaysBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_schedule_days is invalid. Received: " + tag);
        }
      }
    }
    return null;
  }

  /**
   * Array variant. It checks only the tag of views[0] and returns null for every layout, including
   * known ones.
   */
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    if(views == null || views.length == 0) {
      return null;
    }
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      final Object tag = views[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
    }
    return null;
  }

  /**
   * Reverse lookup from a tag string to its R.layout id. A null or unknown tag gives 0.
   */
  @Override
  public int getLayoutId(String tag) {
    if (tag == null) {
      return 0;
    }
    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    return tmpVal == null ? 0 : tmpVal;
  }

  /**
   * Only id 0 has a name, "_all". Any other id gives null from SparseArray.get.
   */
  @Override
  public String convertBrIdToString(int localId) {
    String tmpVal = InnerBrLookup.sKeys.get(localId);
    return tmpVal;
  }

  /**
   * Lists one extra mapper, from the data binding library's base adapters, alongside this one.
   */
  @Override
  public List<DataBinderMapper> collectDependencies() {
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(1);
    result.add(new com.android.databinding.library.baseAdapters.DataBinderMapperImpl());
    return result;
  }

  /**
   * Binding id to name table. Only entry 0 is filled, matching BR._all.
   */
  private static class InnerBrLookup {
    static final SparseArray<String> sKeys = new SparseArray<String>(2);

    static {
      sKeys.put(0, "_all");
    }
  }

  /**
   * Maps each tag string to its layout id, the inverse of the tag checks in getDataBinder. These
   * keys must stay in step with the literals there.
   */
  private static class InnerLayoutIdLookup {
    static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(9);

    static {
      sKeys.put("layout/fragment_attendance_detail_0", com.melralor.in.campuslife.R.layout.fragment_attendance_detail);
      sKeys.put("layout/fragment_attendance_status_0", com.melralor.in.campuslife.R.layout.fragment_attendance_status);
      sKeys.put("layout/fragment_attendance_summary_0", com.melralor.in.campuslife.R.layout.fragment_attendance_summary);
      sKeys.put("layout/fragment_exam_detail_0", com.melralor.in.campuslife.R.layout.fragment_exam_detail);
      sKeys.put("layout/fragment_exam_info_0", com.melralor.in.campuslife.R.layout.fragment_exam_info);
      sKeys.put("layout/fragment_finance_0", com.melralor.in.campuslife.R.layout.fragment_finance);
      sKeys.put("layout/fragment_hostel_form_0", com.melralor.in.campuslife.R.layout.fragment_hostel_form);
      sKeys.put("layout/fragment_schedule_course_0", com.melralor.in.campuslife.R.layout.fragment_schedule_course);
      sKeys.put("layout/fragment_schedule_days_0", com.melralor.in.campuslife.R.layout.fragment_schedule_days);
    }
  }
}
