/*
 * Shows the finance list for the key taken from the fragment arguments. The rows start from the
 * cached FinanceModel data, and FinanceTask fetches new data when the view is created and on each
 * swipe refresh. On submit, the adapter's items are scanned for a selected receipt and for
 * requested certificates, and one send request is started for each. The binding, adapter, key and
 * visibility flag are static, so FinanceRecycler_Adapter and static setVisibilityEmptyList reach
 * the current view through them.
 */
package com.melralor.in.upes.campuslife.finance;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.melralor.appcore.core.FragmentMelralor;
import com.melralor.in.campuslife.R;
import com.melralor.in.campuslife.databinding.FragmentFinanceBinding;
import com.melralor.in.upes.campuslife.finance.model.FinanceModel;
import com.melralor.in.upes.campuslife.finance.model.FinanceVO;

import java.util.HashMap;
import java.util.List;

public class FinanceFragment extends FragmentMelralor implements SwipeRefreshLayout.OnRefreshListener {
    public static FinanceRecycler_Adapter mAdapter;
    public static FragmentFinanceBinding fragmentFinanceBinding;
    public static boolean isVisible = false;
    public static FinanceActivity activity;
    /**
     * Static, so without arguments a new fragment keeps the key set by the previous instance.
     */
    public static String key = null;
    private static final String SCREEN_NAME = "FINANCE";
    public static ActionBar mActionBar;
    private ProgressDialog mProgressDialog;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater,
                             @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        fragmentFinanceBinding = FragmentFinanceBinding.inflate(inflater, container, false);
        screenName = SCREEN_NAME;
        // The cast requires FinanceActivity as the host; any other activity throws
        // ClassCastException.
        activity = (FinanceActivity) getActivity();
        Bundle bundle = getArguments();
        if (bundle != null) {
            key = bundle.getString("com.melralor.key");
        }

        activity.setTitle(getString(R.string.dash_finance));
        String message = getString(com.melralor.appcore.R.string.sending);

        // The dialog cannot be dismissed by the user and is handed only to send tasks, not to the
        // list fetch.
        mProgressDialog = new ProgressDialog(getActivity());
        mProgressDialog.setMessage(message);
        mProgressDialog.setIndeterminate(true);
        mProgressDialog.setCancelable(false);

        fragmentFinanceBinding.mSwipeRefreshLayout.setOnRefreshListener(this);
        fragmentFinanceBinding.mSwipeRefreshLayout.setColorSchemeResources(android.R.color.holo_blue_bright
                , android.R.color.holo_green_light
                , android.R.color.holo_orange_light
                , android.R.color.holo_purple);
        // Sets the spinner's resting offset to 24dp converted to pixels; at density 2.0 this is
        // 48px.
        fragmentFinanceBinding.mSwipeRefreshLayout.setProgressViewOffset(false, 0, (int) TypedValue
                .applyDimension(TypedValue.COMPLEX_UNIT_DIP, 24, getResources()
                        .getDisplayMetrics()));
        List<FinanceVO> financeVOList = FinanceModel.getInstance().getFinanceList(key);
        // The adapter copies the list, so later model changes do not reach the rows unless the
        // adapter is updated.
        mAdapter = new FinanceRecycler_Adapter(financeVOList, getActivity());
        setVisibilityEmptyList(financeVOList.size());

        fragmentFinanceBinding.financeList.setHasFixedSize(true);
        fragmentFinanceBinding.financeList.setNestedScrollingEnabled(false);
        final LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(),
                LinearLayoutManager.VERTICAL, false);
        layoutManager.isAutoMeasureEnabled();
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        fragmentFinanceBinding.financeList.setLayoutManager(layoutManager);
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(fragmentFinanceBinding.financeList
                .getContext(), layoutManager.getOrientation());
        fragmentFinanceBinding.financeList.addItemDecoration(dividerItemDecoration);
        fragmentFinanceBinding.financeList.setAdapter(mAdapter);

        fragmentFinanceBinding.financeList.setNestedScrollingEnabled(false);
        isVisible = true;
        fragmentFinanceBinding.financeList.addOnScrollListener(new RecyclerView.OnScrollListener() {

            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                try {
                    // Pull-to-refresh is disabled once the first fully visible row is past the
                    // top, so an upward scroll in the middle of the list does not start a refresh.
                    if (layoutManager.findFirstCompletelyVisibleItemPosition() > 0) {
                        fragmentFinanceBinding.mSwipeRefreshLayout.setEnabled(false);
                    } else {
                        fragmentFinanceBinding.mSwipeRefreshLayout.setEnabled(true);
                        // While a refresh is running, a drag that starts at the top is stopped so
                        // the list does not scroll during the reload.
                        if (fragmentFinanceBinding.financeList.getScrollState() == RecyclerView.SCROLL_STATE_DRAGGING)
                            if (fragmentFinanceBinding.mSwipeRefreshLayout.isRefreshing())
                                fragmentFinanceBinding.financeList.stopScroll();
                    }
                } catch (Exception e) {
                    Log.i("Constraints", "Scroll Error : " + e.getLocalizedMessage());
                }
            }
        });

        // Forces a fetch on every view creation, even when cached data is shown.
        executeTask(true);
        setHasOptionsMenu(true);

        fragmentFinanceBinding.btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String selectedPaymentCode = "";
                String selectedPaymentKey = "";
                String selectedTypeToSend = "";
                String certificateToSend = "";
                boolean isReceiptSelected = false;
                boolean isCertificateSelected = false;
                // getDataSet returns a separate list that holds the same FinanceVO objects, so it
                // sees the selected and certificate flags that the adapter sets during binding.
                for (int i = 0; i < mAdapter.getDataSet().size(); i++) {

                    FinanceVO modelObj = mAdapter.getDataSet().get(i);

                    if (modelObj.isSelected()) {
                        // If several rows are flagged, the last flagged receipt in list order
                        // decides what is sent.
                        selectedPaymentCode = modelObj.getPaymentCode();
                        selectedPaymentKey = modelObj.getPaymentKey();
                        selectedTypeToSend = modelObj.getType();
                        isReceiptSelected = modelObj.isSelected();
                    }

                    if (modelObj.isCertificateRequired()) {
                        isCertificateSelected = modelObj.isCertificateRequired();
                        // With several certificate rows requested, only the type of the last one
                        // is sent.
                        certificateToSend = modelObj.getType();
                    }
                }

                if (!(isReceiptSelected || isCertificateSelected)) {
                    showToast("Select atleast one!!");
                    return;
                }

                // When both are sent, the certificate request has showPopup false and the receipt
                // request true, so the user sees one popup rather than two.
                if (isReceiptSelected && isCertificateSelected) {

                    if (isCertificateSelected) {
                        // A certificate request carries empty payment key and code, since neither
                        // belongs to a specific payment.
                        executeSendFinance(certificateToSend, "", "", false);
                    }

                    if (isReceiptSelected) {
                        executeSendFinance(selectedTypeToSend, selectedPaymentKey, selectedPaymentCode, true);
                    }
                } else {
                    if (isCertificateSelected) {
                        executeSendFinance(certificateToSend, "", "", true);
                    }

                    if (isReceiptSelected) {
                        executeSendFinance(selectedTypeToSend, selectedPaymentKey, selectedPaymentCode, true);
                    }
                }
            }
        });
        return fragmentFinanceBinding.getRoot();
    }

    public void showToast(String message) {
        Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        screenName = SCREEN_NAME;
        super.onCreate(savedInstanceState);
    }

    private void executeTask(boolean forceRefresh) {
        SharedPreferences pref = getActivity().getSharedPreferences(getActivity().getPackageName(), Context.MODE_PRIVATE);
        HashMap<String, Object> dataToSend = new HashMap<String, Object>();
        // The username is the "userId" value in the shared preferences named after the package, or
        // null if it was never stored.
        dataToSend.put("username", pref.getString("userId", null));

        FinanceTask financeTask = new FinanceTask(getActivity());
        financeTask.setForceRefresh(forceRefresh);
        financeTask.setKey(getKey());
        financeTask.setFinanceFragment(this);
        financeTask.executeTask(FinanceConstants.ACTION_GET_FINANCE, FinanceConstants.RECEIPT_GET_DATA_CLIENT, dataToSend);
    }

    /**
     * The key parameter is the payment key; the task's own key comes from getKey(), which is the
     * static screen key.
     */
    private void executeSendFinance(String type, String key, String payment, boolean showPopup) {
        SharedPreferences pref = getActivity().getSharedPreferences(getActivity().getPackageName(), Context.MODE_PRIVATE);
        HashMap<String, Object> dataToSend = new HashMap<String, Object>();
        dataToSend.put("username", pref.getString("userId", null));
        dataToSend.put("type", type);
        dataToSend.put("paymentKey", key);
        dataToSend.put("paymentCode", payment);

        FinanceTask financeTask = new FinanceTask(getActivity());
        financeTask.setKey(getKey());
        financeTask.setmProgressDialog(mProgressDialog);
        financeTask.setFinanceFragment(this);
        financeTask.setShowPopup(showPopup);
        financeTask.executeTask(FinanceConstants.ACTION_SEND_FINANCE_DATA, FinanceConstants.FINANCE_SEND_CLIENT, dataToSend);
    }

    public void onRefresh() {
        executeTask(true);
    }

    public String getKey() {
        return key;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-reads the model on resume so the last-update label and the empty view reflect data a
        // task may have stored while the screen was away.
        updateLastUpdate(FinanceModel.getInstance().getLastUpdate(key), activity);
        setVisibilityEmptyList(FinanceModel.getInstance().getFinanceList(key).size());
        isVisible = true;
    }

    /**
     * Static so it can be called without a fragment reference; it uses the static binding, so
     * onCreateView must have run. The empty view is shown first and hidden when length is
     * positive, for example 3 hides it and 0 keeps it.
     */
    public static void setVisibilityEmptyList(int length) {
        fragmentFinanceBinding.socialListEmpty.setVisibility(View.VISIBLE);
        if (length > 0)
            fragmentFinanceBinding.socialListEmpty.setVisibility(View.GONE);
    }
}
