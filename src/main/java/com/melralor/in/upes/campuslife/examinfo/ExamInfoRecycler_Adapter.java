/*
 * Binds exam names into rows of a RecyclerView. Tapping a row opens an ExamDetailFragment for that
 * exam, with its id as the key and the transaction added to the back stack. It holds two lists.
 * modelListReView drives the counts and binding, and items is what getDataSet returns. The
 * constructor copies the caller's list into both. removeItem and addItem then point both fields at
 * the same list through setDataSet. animateTo turns the shown list into a new one by removals,
 * then additions, then moves, and each step sends its own animation notice.
 */
package com.melralor.in.upes.campuslife.examinfo;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.melralor.in.campuslife.R;
import com.melralor.in.upes.campuslife.examinfo.model.ExaminationInfoVO;
import com.melralor.in.upes.campuslife.utils.CustomMonstserratMedium;

import java.util.ArrayList;
import java.util.List;

public class ExamInfoRecycler_Adapter extends RecyclerView.Adapter<ExamInfoRecycler_Adapter.RecyclerViewHolder> {

    private List<ExaminationInfoVO> modelListReView;
    private ArrayList<ExaminationInfoVO> items = new ArrayList<ExaminationInfoVO>();
    private FragmentActivity ctx;

    public ArrayList<ExaminationInfoVO> getDataSet() {
        return items;
    }

    public void setDataSet(ArrayList<ExaminationInfoVO> items) {
        this.items = items;
        this.modelListReView = items;
        notifyDataSetChanged();
    }

    public static class RecyclerViewHolder extends RecyclerView.ViewHolder {
        CustomMonstserratMedium description;

        public RecyclerViewHolder(View view) {
            super(view);
            description = (CustomMonstserratMedium) view.findViewById(R.id.description);
        }
    }

    public ExamInfoRecycler_Adapter(List<ExaminationInfoVO> list, FragmentActivity ctx) {
        // Copies the caller's list into both fields, so edits in the adapter do not change the
        // caller's list.
        modelListReView = new ArrayList<>(list);
        items = new ArrayList<ExaminationInfoVO>(list);
        this.ctx = ctx;
    }


    @Override
    public RecyclerViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View itemView = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.exam_info_rowlayout, viewGroup, false);
        return new RecyclerViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final RecyclerViewHolder holder, final int position) {
        try {
            holder.description.setText(modelListReView.get(position).getName());

            //on item click
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //argument values
                    Bundle arguments = new Bundle();
                    arguments.putString("id", modelListReView.get(position).getId());
                    // The id is passed both as "id" and as the key the detail screen loads by.
                    arguments.putString("com.melralor.key", modelListReView.get(position).getId());
                    arguments.putString("name", modelListReView.get(position).getName());

                    FragmentManager fm = ctx.getSupportFragmentManager();
                    FragmentTransaction fragmentTransaction = fm.beginTransaction();
                    ExamDetailFragment newFragment = new ExamDetailFragment();
                    newFragment.setArguments(arguments); //pass arguments
                    //Replace fragment
                    fragmentTransaction.replace(R.id.main_container, newFragment);
                    //Add frgament to backstack
                    fragmentTransaction.addToBackStack("ExamInfo");
                    fragmentTransaction.commit();
                    fm.executePendingTransactions();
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
     * Example: shown [A,B,C] and new [C,A]. The removals drop B, leaving [A,C]. There is nothing
     * to add. The moves take A from 0 to 1, giving [C,A].
     */
    public void animateTo(List<ExaminationInfoVO> models) {
        applyAndAnimateRemovals(models);
        applyAndAnimateAdditions(models);
        applyAndAnimateMovedItems(models);
    }

    private void applyAndAnimateRemovals(List<ExaminationInfoVO> newModels) {
        // Walks from the end, so removing an item does not shift the indexes still to be visited.
        for (int i = modelListReView.size() - 1; i >= 0; i--) {
            final ExaminationInfoVO model = modelListReView.get(i);
            if (!newModels.contains(model)) {
                removeItem(i);
            }
        }
    }

    private void applyAndAnimateAdditions(List<ExaminationInfoVO> newModels) {
        for (int i = 0, count = newModels.size(); i < count; i++) {
            final ExaminationInfoVO model = newModels.get(i);
            if (!modelListReView.contains(model)) {
                addItem(i, model);
            }
        }
    }

    private void applyAndAnimateMovedItems(List<ExaminationInfoVO> newModels) {
        // Walks from the end and looks up each model's current index afresh, because every earlier
        // move shifts positions.
        for (int toPosition = newModels.size() - 1; toPosition >= 0; toPosition--) {
            final ExaminationInfoVO model = newModels.get(toPosition);
            final int fromPosition = modelListReView.indexOf(model);
            if (fromPosition >= 0 && fromPosition != toPosition) {
                moveItem(fromPosition, toPosition);
            }
        }
    }

    public ExaminationInfoVO removeItem(int position) {
        final ExaminationInfoVO model = modelListReView.remove(position);
        // After this call, items and modelListReView are the same list. The cast holds because the
        // constructor made modelListReView an ArrayList.
        setDataSet((ArrayList) modelListReView);
        notifyItemRemoved(position);
        return model;
    }

    public void addItem(int position, ExaminationInfoVO model) {
        modelListReView.add(position, model);
        setDataSet((ArrayList) modelListReView);
        notifyItemInserted(position);
    }

    public void moveItem(int fromPosition, int toPosition) {
        final ExaminationInfoVO model = modelListReView.remove(fromPosition);
        modelListReView.add(toPosition, model);
        // Unlike add and remove, it does not call setDataSet, so items is synced only if an
        // earlier add or remove made the two fields one list.
        notifyItemMoved(fromPosition, toPosition);
    }

    public void clear() {
        final int size = modelListReView.size();
        modelListReView.clear();
        // Only modelListReView is emptied; the count is read before clearing so that the removal
        // notice covers every old row.
        notifyItemRangeRemoved(0, size);
    }
}
