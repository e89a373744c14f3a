/*
 * Binds exam detail entries to rows that show their name; tapping a row opens MelralorWebView with
 * the entry's path as the URL and the exam info title. The adapter reads from modelListReView.
 * animateTo brings that list in line with a new one through remove, add and move passes, each
 * sending fine-grained change notifications. setDataSet instead swaps in a whole list and
 * refreshes every row.
 */
package com.melralor.in.upes.campuslife.examinfo;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melralor.appcore.utils.MelralorWebView;
import com.melralor.in.campuslife.R;
import com.melralor.in.upes.campuslife.examinfo.model.ExaminationDetailVO;

import java.util.ArrayList;
import java.util.List;

public class ExamDetailRecycler_Adapter extends RecyclerView.Adapter<ExamDetailRecycler_Adapter.RecyclerViewHolder> {

    private List<ExaminationDetailVO> modelListReView;
    private FragmentActivity ctx;
    private ArrayList<ExaminationDetailVO> items;


    public ExamDetailRecycler_Adapter(List<ExaminationDetailVO> modelListReView, FragmentActivity context) {

        // Two separate copies are made, so removing or moving rows never changes the caller's
        // list, and both fields start as distinct ArrayLists.
        this.modelListReView = new ArrayList<>(modelListReView);
        this.items=new ArrayList<>(modelListReView);
        ctx = context;

    }

    /**
     * Once setDataSet has run, this is the same list that the rows show. Before that it is a
     * separate copy, so moveItem and clear calls made earlier do not show up here.
     */
    public ArrayList<ExaminationDetailVO> getDataSet() {
        return items;
    }
    /**
     * Stores the given list by reference in both fields, so later edits by the caller reach the
     * adapter directly.
     */
    public void setDataSet(ArrayList<ExaminationDetailVO> data) {
        this.items = data;
        this.modelListReView = data;
        notifyDataSetChanged();
    }

    @Override
    public RecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        final View listItem = LayoutInflater.from(parent.getContext()).inflate(R.layout.exam_details_rowlayout, parent, false);

        return new RecyclerViewHolder(listItem);
    }

    @Override
    public void onBindViewHolder(final RecyclerViewHolder holder, final int position) {

        try {

            holder.name.setText(modelListReView.get(position).getName());
            // The click handler uses the position that was bound and reads the path from
            // modelListReView when the row is tapped.
            holder.itemView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {

                    Intent i =    new Intent(ctx, MelralorWebView.class);
                    i.putExtra("melralor.KEY_URL", modelListReView.get(position).getPath());
                    i.putExtra("melralor.KEY_TITLE",ctx.getString(R.string.dash_exam_info));
                    i.putExtra("melralor.KEY_SCREEN_NAME","EXAMINFO");
                    i.putExtra("melralor.KEY_MORE",false);
                    ctx.startActivity(i);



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
     * The order matters. Removals run first, so each index in the addition pass is a position in
     * the new list, and moves run last to fix the order. Trace with current [A,B,C] and new
     * [C,A,D]: the removal pass drops B, giving [A,C]. The addition pass inserts D at 2, giving
     * [A,C,D]. The move pass moves A from 0 to 1, giving [C,A,D]. Matching relies on
     * ExaminationDetailVO's equals, through contains and indexOf.
     */
    public void animateTo(List<ExaminationDetailVO> models) {
        applyAndAnimateRemovals(models);
        applyAndAnimateAdditions(models);
        applyAndAnimateMovedItems(models);
    }

    private void applyAndAnimateRemovals(List<ExaminationDetailVO> newModels) {
        // Walks backwards so that removing index i does not shift entries that are still to be
        // checked.
        for (int i = modelListReView.size() - 1; i >= 0; i--) {
            final ExaminationDetailVO model = modelListReView.get(i);
            if (!newModels.contains(model)) {
                removeItem(i);
            }
        }
    }

    private void applyAndAnimateAdditions(List<ExaminationDetailVO> newModels) {
        for (int i = 0, count = newModels.size(); i < count; i++) {
            final ExaminationDetailVO model = newModels.get(i);
            if (!modelListReView.contains(model)) {
                addItem(i, model);
            }
        }
    }

    private void applyAndAnimateMovedItems(List<ExaminationDetailVO> newModels) {
        for (int toPosition = newModels.size() - 1; toPosition >= 0; toPosition--) {
            final ExaminationDetailVO model = newModels.get(toPosition);
            final int fromPosition = modelListReView.indexOf(model);
            if (fromPosition >= 0 && fromPosition != toPosition) {
                moveItem(fromPosition, toPosition);
            }
        }
    }

    /**
     * After the removal, setDataSet makes both fields point to this one list and notifies a full
     * change, then the single removal is also notified. The cast holds because the constructor
     * builds an ArrayList.
     */
    public ExaminationDetailVO removeItem(int position) {
        final ExaminationDetailVO model = modelListReView.remove(position);
        setDataSet((ArrayList<ExaminationDetailVO>) modelListReView);
        notifyItemRemoved(position);
        return model;
    }

    public void addItem(int position, ExaminationDetailVO model) {
        modelListReView.add(position, model);
        setDataSet((ArrayList<ExaminationDetailVO>) modelListReView);
        notifyItemInserted(position);


    }

    /**
     * Changes only modelListReView, without calling setDataSet, so items is left alone until the
     * next add or remove.
     */
    public void moveItem(int fromPosition, int toPosition) {
        final ExaminationDetailVO model = modelListReView.remove(fromPosition);
        modelListReView.add(toPosition, model);
        notifyItemMoved(fromPosition, toPosition);
    }

    public void clear() {
        // The size is read before clearing, because notifyItemRangeRemoved needs the number of
        // rows that were removed.
        int size = modelListReView.size();
        modelListReView.clear();
        notifyItemRangeRemoved(0, size);
    }

    /**
     * Holds the name TextView, found once per inflated row, so that binding a row does not search
     * the view again.
     */
    public static class RecyclerViewHolder extends RecyclerView.ViewHolder {

        TextView name;

        public RecyclerViewHolder(View v) {

            super(v);
            name = (TextView) v.findViewById(R.id.name);

        }
    }

}
