/*
 * RecyclerView adapter for the attendance detail rows. Each row shows a date reformatted from
 * year/month/day order to "dd | MM | yyyy" and a flag image chosen from the status. It keeps two
 * lists, each a separate copy of the constructor's list. Binding and the item count read
 * modelListReView, while addItem and removeItem pass that list to setDataSet, after which both
 * fields point at the same list. The add, remove, move and clear helpers change the list and send
 * matching fine-grained notifications, and animateTo combines them to turn the current list into a
 * new one.
 */
package com.melralor.in.upes.campuslife.attendance.attendanceDetail;

import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.melralor.appcore.utils.MelralorDate;
import com.melralor.in.campuslife.R;
import com.melralor.in.upes.campuslife.attendance.attendanceDetail.model.AttendanceDetailVO;

import java.util.ArrayList;
import java.util.List;

public class AttendanceRecycler_Adapter extends RecyclerView.Adapter<AttendanceRecycler_Adapter.RecyclerViewHolder> {

    private ArrayList<AttendanceDetailVO> items;
    private List<AttendanceDetailVO> modelListReView;
    private FragmentActivity ctx;

    public AttendanceRecycler_Adapter(List<AttendanceDetailVO> modelList, FragmentActivity context) {
        // Copies the list, so later changes to the caller's list do not appear here.
        this.modelListReView = new ArrayList<>(modelList);
        items = new ArrayList<>(modelList);
        this.ctx = context;
    }

    public ArrayList<AttendanceDetailVO> getDataSet() {
        return items;
    }

    public void setDataSet(ArrayList<AttendanceDetailVO> items) {
        this.items = items;
        // Both fields now point at the passed list, and the whole list is redrawn.
        this.modelListReView = items;
        notifyDataSetChanged();
    }

    @Override
    public RecyclerViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.attendance_status_rowlayout, viewGroup, false);

        return new RecyclerViewHolder(v);
    }

    @Override
    public void onBindViewHolder(RecyclerViewHolder holder, int position) {

        try {

            // Any exception while binding, such as a date that fails to parse or a null status, is
            // printed and not rethrown.
            holder.date.setText(MelralorDate.parseDateFormat(modelListReView.get(position).getDate(),"yyyy/MM/dd","dd | MM | yyyy" ));
            // Only "Absent", in any letter case, gets the decline icon; every other status,
            // including an empty one, gets the confirmation icon.
            if (modelListReView.get(position).getStatus().equalsIgnoreCase("Absent")) {
                holder.flag.setImageResource(R.mipmap.decline);
            } else {
                holder.flag.setImageResource(R.mipmap.confirmation);
            }


        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        return modelListReView.size();
    }

    /**
     * Order matters: removals run first so additions insert into a list holding only the surviving
     * items, then moves put the survivors in the new order. All three match items through contains
     * and indexOf, so they rely on AttendanceDetailVO equality.
     */
    public void animateTo(List<AttendanceDetailVO> models) {
        applyAndAnimateRemovals(models);
        applyAndAnimateAdditions(models);
        applyAndAnimateMovedItems(models);
    }

    private void applyAndAnimateRemovals(List<AttendanceDetailVO> newModels) {
        // Walks from the end, so removing index i does not shift the indexes still to be visited.
        for (int i = modelListReView.size() - 1; i >= 0; i--) {
            final AttendanceDetailVO model = modelListReView.get(i);
            if (!newModels.contains(model)) {
                removeItem(i);
            }
        }
    }

    private void applyAndAnimateAdditions(List<AttendanceDetailVO> newModels) {
        // Ascending order means each insert at i lands in its final place, because the items
        // before it are already in position.
        for (int i = 0, count = newModels.size(); i < count; i++) {
            final AttendanceDetailVO model = newModels.get(i);
            if (!modelListReView.contains(model)) {
                addItem(i, model);
            }
        }
    }

    private void applyAndAnimateMovedItems(List<AttendanceDetailVO> newModels) {
        // Walks from the end; each item found at a different index is moved to its position in the
        // new list.
        for (int toPosition = newModels.size() - 1; toPosition >= 0; toPosition--) {
            final AttendanceDetailVO model = newModels.get(toPosition);
            final int fromPosition = modelListReView.indexOf(model);
            if (fromPosition >= 0 && fromPosition != toPosition) {
                moveItem(fromPosition, toPosition);
            }
        }
    }

    public AttendanceDetailVO removeItem(int position) {
        final AttendanceDetailVO model = modelListReView.remove(position);
        // setDataSet also triggers a full refresh before the single-removal notice is sent.
        setDataSet((ArrayList<AttendanceDetailVO>) modelListReView);
        notifyItemRemoved(position);
        return model;
    }

    public void addItem(int position, AttendanceDetailVO model) {
        modelListReView.add(position, model);
        setDataSet((ArrayList<AttendanceDetailVO>) modelListReView);
        notifyItemInserted(position);
    }

    public void moveItem(int fromPosition, int toPosition) {
        final AttendanceDetailVO model = modelListReView.remove(fromPosition);
        modelListReView.add(toPosition, model);
        // Unlike add and remove, this leaves the items field as it is.
        notifyItemMoved(fromPosition, toPosition);
    }

    public void clear() {
        // The size is taken before clearing, so the removal notice covers every old row; with 5
        // rows it reports positions 0 to 4.
        final int size = modelListReView.size();
        modelListReView.clear();
        notifyItemRangeRemoved(0, size);
    }

    /**
     * Looks up the date text view and the status image once for each inflated row, so binding only
     * sets their contents.
     */
    public static class RecyclerViewHolder extends RecyclerView.ViewHolder {

        TextView date;
        ImageView flag;
        public RecyclerViewHolder(View v) {
            super(v);
            date = (TextView) v.findViewById(R.id.date);
            flag = (ImageView) v.findViewById(R.id.status);
        }
    }

}
