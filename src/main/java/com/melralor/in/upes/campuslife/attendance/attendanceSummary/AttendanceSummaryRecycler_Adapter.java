/*
 * Binds AttendanceSummaryVO rows to cards showing a course, its class counts and two percentages,
 * each coloured by a 50% threshold. Tapping a row whose course code is non-empty adds an
 * AttendanceDetailFragment for that course on top of the main container. Rows are drawn from
 * modelListReView. animateTo brings that list in line with a new one through item-level removals,
 * insertions and moves, so the RecyclerView can animate each change. setDataSet, which removeItem
 * and addItem also call, makes items and modelListReView refer to the same list.
 */
package com.melralor.in.upes.campuslife.attendance.attendanceSummary;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melralor.in.campuslife.R;
import com.melralor.in.upes.campuslife.attendance.attendanceDetail.AttendanceDetailFragment;
import com.melralor.in.upes.campuslife.attendance.attendanceSummary.model.AttendanceSummaryVO;

import java.util.ArrayList;
import java.util.List;

public class AttendanceSummaryRecycler_Adapter extends RecyclerView.Adapter<AttendanceSummaryRecycler_Adapter.RecyclerViewHolder> {

    /**
     * Starts as a separate copy of the constructor's list; after any setDataSet call it refers to
     * the same list as modelListReView.
     */
    private ArrayList<AttendanceSummaryVO> items;
    /**
     * The list that binding, item count and every edit operation use.
     */
    private List<AttendanceSummaryVO> modelListReView;
    private FragmentActivity ctx;

    public AttendanceSummaryRecycler_Adapter(List<AttendanceSummaryVO> modelList, FragmentActivity ctx) {
        this.modelListReView = new ArrayList<>(modelList);
        this.items = new ArrayList<>(modelList);
        this.ctx = ctx;
    }

    public ArrayList<AttendanceSummaryVO> getDataSet() {
        return items;
    }

    /**
     * Stores the given list itself in both fields, so later edits made through either field affect
     * the caller's list too.
     */
    public void setDataSet(ArrayList<AttendanceSummaryVO> items) {
        this.items = items;
        this.modelListReView = items;
        notifyDataSetChanged();
    }

    @Override
    public RecyclerViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.attendance_rowlayout, viewGroup, false);
        return new RecyclerViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerViewHolder holder, int position) {
        try {
            holder.courseName.setText(modelListReView.get(position).getCourseName() + " - " + modelListReView.get(position).getCourseCode());
            holder.classesAttended.setText(modelListReView.get(position).getClassesAttended());
            holder.classesHeld.setText(modelListReView.get(position).getClassesHeld());
            holder.classesScheduled.setText(modelListReView.get(position).getClassesScheduled());
            holder.percent.setText(modelListReView.get(position).getAttendedPercentage());
            holder.percentHeld.setText(modelListReView.get(position).getHeldPercentage());
            // Both percentages use the same threshold: values below 50 turn red, the rest green.
            // For example, "49.5%" parses to 49.5 and is red, "50%" is green, and text that cannot
            // be parsed counts as 0 and is red.
            if (stringToDouble(modelListReView.get(position).getAttendedPercentage()) < 50) {
                holder.percent.setTextColor(Color.RED);
            } else {
                holder.percent.setTextColor(holder.itemView.getContext().getResources().getColor(R.color.attendance_green));
            }
            if (stringToDouble(modelListReView.get(position).getHeldPercentage()) < 50) {
                holder.percentHeld.setTextColor(Color.RED);
            } else {
                holder.percentHeld.setTextColor(holder.itemView.getContext().getResources().getColor(R.color.attendance_green));
            }
            // The listener captures the position at bind time, and it opens details only for rows
            // with a non-empty course code.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (!(modelListReView.get(position).getCourseCode().isEmpty())) {
                        Bundle b = new Bundle();
                        // The course id is passed both as the generic "com.melralor.key" argument
                        // and as "courseId".
                        b.putString("com.melralor.key", modelListReView.get(position).getCourseId());
                        b.putString("courseId", modelListReView.get(position).getCourseId());
                        b.putString("courseCode", modelListReView.get(position).getCourseCode());
                        b.putString("courseTitle", holder.courseName.getText().toString());

                        FragmentManager fragmentManager = ctx.getSupportFragmentManager();
                        FragmentTransaction transaction = fragmentManager.beginTransaction();
                        AttendanceDetailFragment attendanceDetailFragment = new AttendanceDetailFragment();
                        attendanceDetailFragment.setArguments(b);
                        // The detail fragment is added over this list rather than replacing it, so
                        // the back-stack entry "Details" returns to the same list.
                        // executePendingTransactions runs the commit immediately instead of later.
                        transaction.add(R.id.main_container, attendanceDetailFragment);
                        transaction.addToBackStack("Details");
                        transaction.commit();
                        fragmentManager.executePendingTransactions();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        return modelListReView.size();
    }

    /**
     * Removals run first, then additions, then moves, and rows are matched with contains and
     * indexOf, so they depend on AttendanceSummaryVO equality. For example, going from [A,B,C] to
     * [C,A]: removal drops B to give [A,C], no additions are needed, and the move pass moves A
     * from 0 to 1 to give [C,A].
     */
    public void animateTo(List<AttendanceSummaryVO> modelList) {
        applyAndAnimateRemovals(modelList);
        applyAndAnimateAdditions(modelList);
        applyAndAnimateMovedItems(modelList);
    }

    private void applyAndAnimateRemovals(List<AttendanceSummaryVO> newModels) {
        // Walks backwards so that removing a row does not shift the indices of rows not yet
        // checked.
        for (int i = modelListReView.size() - 1; i >= 0; i--) {
            final AttendanceSummaryVO model = modelListReView.get(i);
            if (!newModels.contains(model)) {
                removeItem(i);
            }
        }
    }

    private void applyAndAnimateAdditions(List<AttendanceSummaryVO> newModels) {
        for (int i = 0, count = newModels.size(); i < count; i++) {
            final AttendanceSummaryVO model = newModels.get(i);
            if (!modelListReView.contains(model)) {
                addItem(i, model);
            }
        }
    }

    private void applyAndAnimateMovedItems(List<AttendanceSummaryVO> newModels) {
        // Walks the target positions from the end, moving each model to its index in the new list
        // when it sits elsewhere.
        for (int toPosition = newModels.size() - 1; toPosition >= 0; toPosition--) {
            final AttendanceSummaryVO model = newModels.get(toPosition);
            final int fromPosition = modelListReView.indexOf(model);
            if (fromPosition >= 0 && fromPosition != toPosition) {
                moveItem(fromPosition, toPosition);
            }
        }
    }

    public AttendanceSummaryVO removeItem(int position) {
        final AttendanceSummaryVO model = modelListReView.remove(position);
        // The cast holds while modelListReView is an ArrayList, as it is after construction. Going
        // through setDataSet also triggers notifyDataSetChanged ahead of the item-level
        // notification.
        setDataSet((ArrayList<AttendanceSummaryVO>) modelListReView);
        notifyItemRemoved(position);
        return model;
    }

    public void addItem(int position, AttendanceSummaryVO model) {
        modelListReView.add(position, model);
        setDataSet((ArrayList<AttendanceSummaryVO>) modelListReView);
        notifyItemInserted(position);
    }

    /**
     * Unlike removeItem and addItem, a move only sends the move notification and leaves the items
     * field as it is.
     */
    public void moveItem(int fromPosition, int toPosition) {
        final AttendanceSummaryVO model = modelListReView.remove(fromPosition);
        modelListReView.add(toPosition, model);
        notifyItemMoved(fromPosition, toPosition);
    }

    /**
     * Looks up the six row TextViews once per holder so that binding does not have to search the
     * view tree again.
     */
    public static class RecyclerViewHolder extends RecyclerView.ViewHolder {
        TextView courseName, classesHeld, classesScheduled, classesAttended, percent, percentHeld;

        public RecyclerViewHolder(View itemView) {
            super(itemView);
            courseName = (TextView) itemView.findViewById(R.id.courseName);
            classesHeld = (TextView) itemView.findViewById(R.id.classesHeld);
            classesScheduled = (TextView) itemView.findViewById(R.id.classesScheduled);
            classesAttended = (TextView) itemView.findViewById(R.id.classesAttended);
            percent = (TextView) itemView.findViewById(R.id.percent);
            percentHeld = (TextView) itemView.findViewById(R.id.percent_held);

        }
    }

    public void clear() {
        int size = modelListReView.size();
        this.modelListReView.clear();
        // The count is read before clearing, so the removed range covers every row that was shown.
        notifyItemRangeRemoved(0, size);
    }

    private double stringToDouble(String value) {
        // Strips every "%" before parsing; for example, "72.5%" becomes 72.5.
        value = value.replace("%", "");
        double temp = 0;
        try {
            temp = Double.parseDouble(value);
        } catch (NullPointerException | NumberFormatException e) {
            // unparsable values count as 0
        }
        return temp;
    }
}
