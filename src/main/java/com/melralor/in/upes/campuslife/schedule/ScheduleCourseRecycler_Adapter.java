/*
 * Binds ScheduleCourseVO rows to the schedule_course_rowlayout layout and can change the shown
 * list one item at a time so the RecyclerView animates the changes. modelListReView drives binding
 * and the item count, while getDataSet returns items. The constructor gives them separate copies,
 * but setDataSet makes both point to the same list. animateTo compares the current list with a new
 * one in three passes: it removes items that are gone, inserts new ones and reorders the rest.
 */
package com.melralor.in.upes.campuslife.schedule;

import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melralor.in.campuslife.R;
import com.melralor.in.upes.campuslife.schedule.model.ScheduleCourseVO;

import java.util.ArrayList;
import java.util.List;

public class ScheduleCourseRecycler_Adapter extends  RecyclerView.Adapter<ScheduleCourseRecycler_Adapter.RecyclerViewHolder> {

    /**
     * The constructor always stores an ArrayList here, which is what lets removeItem and addItem
     * cast it back.
     */
    private List<ScheduleCourseVO> modelListReView = null;
    private ArrayList<ScheduleCourseVO> items;
    private FragmentActivity ctx;

    public ScheduleCourseRecycler_Adapter(List<ScheduleCourseVO> modelListReV, FragmentActivity mContext) {
        this.modelListReView = new ArrayList<>(modelListReV);
        this.items = new ArrayList<>(modelListReV);
        this.ctx = mContext;
    }

    public ArrayList<ScheduleCourseVO> getDataSet() {
        return this.items;
    }

    /**
     * Both fields point to the given list, not to copies, so later edits through either field
     * change the other.
     */
    public void setDataSet(ArrayList<ScheduleCourseVO> list) {
        this.items = list;
        this.modelListReView = list;
        notifyDataSetChanged();
    }

    @Override
    public RecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.schedule_course_rowlayout, parent, false);
        return new RecyclerViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerViewHolder holder, int position) {
        // If a bind fails part way, the error is printed and the fields not yet set keep the text
        // from the row this holder showed before.
        try {

            holder.startTime.setText(modelListReView.get(position).getStartTime());
            holder.endTime.setText(modelListReView.get(position).getEndTime());
            holder.classroom.setText(modelListReView.get(position).getClassroom());
            holder.courseName.setText(modelListReView.get(position).getCourseName());
            holder.courseCode.setText(modelListReView.get(position).getCourseCode());
            holder.faculty.setText(modelListReView.get(position).getFaculty());


        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    @Override
    public int getItemCount() {

        return modelListReView.size();
    }

    public static class RecyclerViewHolder extends RecyclerView.ViewHolder{

        TextView startTime;
        TextView endTime;
        TextView classroom;
        TextView courseName;
        TextView courseCode;
        TextView faculty;


        public RecyclerViewHolder(View view) {
            super(view);

            startTime= (TextView) view.findViewById(R.id.startTime);
            endTime= (TextView) view.findViewById(R.id.endTime);
            classroom= (TextView) view.findViewById(R.id.classroom);
            courseName= (TextView) view.findViewById(R.id.courseName);
            courseCode= (TextView) view.findViewById(R.id.courseCode);
            faculty= (TextView) view.findViewById(R.id.faculty);

        }
    }

    /**
     * Animate to the new getDataSet with default animations.
     */
    public void animateTo(List<ScheduleCourseVO> models) {
        applyAndAnimateRemovals(models);
        applyAndAnimateAdditions(models);
        applyAndAnimateMovedItems(models);
    }

    private void applyAndAnimateRemovals(List<ScheduleCourseVO> newModels) {
        // The loop runs backward so removing index i does not shift the indexes still to be
        // checked.
        for (int i = modelListReView.size() - 1; i >= 0; i--) {
            final ScheduleCourseVO model = modelListReView.get(i);
            if (!newModels.contains(model)) {
                removeItem(i);
            }
        }
    }

    private void applyAndAnimateAdditions(List<ScheduleCourseVO> newModels) {
        // Each new item goes in at the index it has in the new list; this is valid because removal
        // has already dropped every item that is not kept.
        for (int i = 0, count = newModels.size(); i < count; i++) {
            final ScheduleCourseVO model = newModels.get(i);
            if (!modelListReView.contains(model)) {
                addItem(i, model);
            }
        }
    }

    private void applyAndAnimateMovedItems(List<ScheduleCourseVO> newModels) {
        // Moves run from the last target to the first, so positions already placed near the end
        // are not disturbed by later moves.
        for (int toPosition = newModels.size() - 1; toPosition >= 0; toPosition--) {
            final ScheduleCourseVO model = newModels.get(toPosition);
            final int fromPosition = modelListReView.indexOf(model);
            if (fromPosition >= 0 && fromPosition != toPosition) {
                moveItem(fromPosition, toPosition);
            }
        }
    }

    public ScheduleCourseVO removeItem(int position) {
        final ScheduleCourseVO model = modelListReView.remove(position);
        // The list is passed back to itself, which makes items the same list and fires
        // notifyDataSetChanged before the more specific notifyItemRemoved.
        setDataSet((ArrayList<ScheduleCourseVO>) modelListReView);
        notifyItemRemoved(position);
        return model;
    }

    public void addItem(int position, ScheduleCourseVO model) {
        modelListReView.add(position, model);
        setDataSet((ArrayList<ScheduleCourseVO>) modelListReView);
        notifyItemInserted(position);
    }

    public void moveItem(int fromPosition, int toPosition) {
        final ScheduleCourseVO model = modelListReView.remove(fromPosition);
        // Unlike add and remove, a move does not call setDataSet, so items stays as it was if it
        // is still a separate list.
        modelListReView.add(toPosition, model);
        notifyItemMoved(fromPosition, toPosition);
    }

    public void clear() {
        // The size is saved before clearing, because the range notification needs the old count.
        int count = modelListReView.size();
        modelListReView.clear();
        notifyItemRangeRemoved(0, count);
    }

}
