/*
 * Shows FinanceVO rows in two layouts chosen by type: "receipt" rows with a single-choice radio
 * button, and all other rows with a certificate toggle. Binding writes each choice into the item's
 * selected or certificateRequired flag, and the fragment's submit handler reads these flags back.
 * modelListReView drives the count and binding, while getDataSet returns items. Both start as
 * copies of the same list, and addItem and removeItem make items the same list as modelListReView.
 * animateTo edits modelListReView toward a new list by removing, inserting and moving items.
 */
package com.melralor.in.upes.campuslife.finance;

import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.TextView;

import com.melralor.in.campuslife.R;
import com.melralor.in.upes.campuslife.finance.model.FinanceVO;

import java.util.ArrayList;
import java.util.List;

public class FinanceRecycler_Adapter extends RecyclerView.Adapter<FinanceRecycler_Adapter.RecyclerViewHolder> {
    private List<FinanceVO> modelListReView;
    String dayStr = "";
    private FragmentActivity ctx;
    private ArrayList<FinanceVO> items;
    /**
     * Position of the receipt row currently chosen; -1 means none.
     */
    int mCheckedPostion = -1;

    public FinanceRecycler_Adapter(List<FinanceVO> fragDataSet, FragmentActivity ctx) {
        // Both copies hold the same FinanceVO references, so flag changes on an item are visible
        // through either list.
        this.modelListReView = new ArrayList<>(fragDataSet);
        this.items = new ArrayList<>(fragDataSet);
        this.ctx = ctx;
    }

    public ArrayList<FinanceVO> getDataSet() {
        return items;
    }

    public void setDataSet(ArrayList<FinanceVO> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public RecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // viewType 0 comes from getItemViewType for receipt rows; every other value inflates the
        // certificate layout.
        if (viewType == 0) {

            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.finance_rowlayout, parent, false);
            return new RecyclerViewHolder(itemView);

        } else {

            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.finance_certificate_rowlayout, parent, false);
            return new RecyclerViewHolder(itemView);

        }

    }

    @Override
    public void onBindViewHolder(final RecyclerViewHolder holder, final int position) {
        try {
            if (getItemViewType(position) == 0) {

                holder.paymentDoc.setText(modelListReView.get(position).getPaymentDocument());
                holder.date.setText(modelListReView.get(position).getPaymentReceiptDate());
                holder.amount.setText(modelListReView.get(position).getAmount());
                // Each bind rewrites the item's selected flag from mCheckedPostion. For example,
                // choosing row 4 after row 2 sets mCheckedPostion to 4, and the full rebind clears
                // row 2's flag and sets row 4's.
                boolean check = (position == mCheckedPostion);
                holder.tax_receipt.setChecked(check);
                modelListReView.get(position).setSelected(check);

                holder.tax_receipt.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // Uses the position captured at bind time. Clicking the chosen row again
                        // unchecks it and resets the choice to none without a rebind, because only
                        // this row changes.
                        if (position == mCheckedPostion) {
                            holder.tax_receipt.setChecked(false);
                            modelListReView.get(position).setSelected(false);
                            mCheckedPostion = -1;
                        } else {

                            mCheckedPostion = position;
                            // A full rebind is needed so the previously chosen row's radio button
                            // and flag are cleared.
                            notifyDataSetChanged();
                            FinanceFragment.fragmentFinanceBinding.btnSubmit.setVisibility(View.VISIBLE);
                            FinanceFragment.fragmentFinanceBinding.blankSpace.setVisibility(View.VISIBLE);

                        }
                    }
                });


            } else {

                holder.title.setText(modelListReView.get(position).getTitle());
                holder.detailText.setText(modelListReView.get(position).getText());
                holder.detailTitle.setText(modelListReView.get(position).getTitle());
                holder.tax_certificate.setChecked(modelListReView.get(position).isCertificateRequired());

                holder.tax_certificate.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        FinanceFragment.fragmentFinanceBinding.btnSubmit.setVisibility(View.VISIBLE);
                        FinanceFragment.fragmentFinanceBinding.blankSpace.setVisibility(View.VISIBLE);

                        // Clicking a RadioButton always checks it, so the state is set explicitly
                        // from the inverted flag to let a second click turn the request off.
                        boolean required = !modelListReView.get(position).isCertificateRequired();
                        holder.tax_certificate.setChecked(required);
                        modelListReView.get(position).setCertificateRequired(required);
                    }
                });


            }

        } catch (Exception e) {
            // A failing bind is only printed, so that row can stay partly filled.
            e.printStackTrace();
        }


    }

    @Override
    public int getItemCount() {
        return modelListReView.size();
    }

    public static class RecyclerViewHolder extends RecyclerView.ViewHolder {

        /**
         * One holder serves both layouts; findViewById returns null for ids missing from the
         * inflated layout, so only the fields of the row's own type are used.
         */
        TextView paymentDoc, title, date, detailText, detailTitle, amount;
        RadioButton tax_receipt, tax_certificate;

        public RecyclerViewHolder(View itemView) {
            super(itemView);
            paymentDoc = (TextView) itemView.findViewById(R.id.paymentDoc);
            date = (TextView) itemView.findViewById(R.id.date);
            // This id comes from the R class of the com.melralor.event module, not this app's R.
            title = (TextView) itemView.findViewById(com.melralor.event.R.id.title);
            detailText = (TextView) itemView.findViewById(R.id.detailText);
            detailTitle = (TextView) itemView.findViewById(R.id.detailTitle);
            amount = (TextView) itemView.findViewById(R.id.amount);
            tax_receipt = itemView.findViewById(R.id.tax_receipt);
            tax_certificate = itemView.findViewById(R.id.tax_certificate);

        }

    }


    @Override
    public int getItemViewType(int position) {

        // The comparison ignores case, so "Receipt" and "RECEIPT" also give the radio-button
        // layout.
        if (modelListReView.get(position).getType().equalsIgnoreCase("receipt")) {
            return 0;

        } else {
            return 1;
        }
    }

    /**
     * Removals come first so the additions and moves work on a list without stale items.
     */
    public void animateTo(List<FinanceVO> models) {

        applyAndAnimateRemovals(models);

        applyAndAnimateAdditions(models);

        applyAndAnimateMovedItems(models);

    }

    private void applyAndAnimateRemovals(List<FinanceVO> newModels) {
        // Going backwards keeps the indexes of items not yet checked valid after each removal.
        for (int i = modelListReView.size() - 1; i >= 0; i--) {
            final FinanceVO model = modelListReView.get(i);
            if (!newModels.contains(model)) {
                removeItem(i);
            }
        }
    }

    private void applyAndAnimateAdditions(List<FinanceVO> newModels) {
        for (int i = 0, count = newModels.size(); i < count; i++) {
            final FinanceVO model = newModels.get(i);
            if (!modelListReView.contains(model)) {
                // Inserts at the item's index in the new list, so later additions line up with the
                // target order.
                addItem(i, model);
            }
        }
    }

    private void applyAndAnimateMovedItems(List<FinanceVO> newModels) {
        for (int toPosition = newModels.size() - 1; toPosition >= 0; toPosition--) {
            final FinanceVO model = newModels.get(toPosition);
            final int fromPosition = modelListReView.indexOf(model);
            if (fromPosition >= 0 && fromPosition != toPosition) {
                moveItem(fromPosition, toPosition);
            }
        }
    }

    public FinanceVO removeItem(int position) {
        final FinanceVO model = modelListReView.remove(position);
        // From here on, items and modelListReView are the same list object; the cast holds because
        // modelListReView is created as an ArrayList.
        setDataSet((ArrayList<FinanceVO>) modelListReView);
        notifyItemRemoved(position);
        return model;
    }

    public void addItem(int position, FinanceVO model) {
        modelListReView.add(position, model);
        setDataSet((ArrayList<FinanceVO>) modelListReView);
        notifyItemInserted(position);
    }

    public void moveItem(int fromPosition, int toPosition) {
        // Only modelListReView is changed; items is rebuilt only by addItem and removeItem.
        final FinanceVO model = modelListReView.remove(fromPosition);
        modelListReView.add(toPosition, model);
        notifyItemMoved(fromPosition, toPosition);
    }

    public void clear() {
        // The size is read before clearing because notifyItemRangeRemoved needs the old count.
        int size = modelListReView.size();
        modelListReView.clear();
        notifyItemRangeRemoved(0, size);
    }

}
