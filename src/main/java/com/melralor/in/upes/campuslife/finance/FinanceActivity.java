/*
 * Hosts FinanceFragment in main_container and passes the launching intent's extras to it as
 * arguments. removeModel clears the FinanceModel cache. The activity is stored in the static
 * context field when it is created.
 */
package com.melralor.in.upes.campuslife.finance;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.melralor.appcore.core.ActivityMelralor;
import com.melralor.event.R;
import com.melralor.in.upes.campuslife.finance.model.FinanceModel;

public class FinanceActivity extends ActivityMelralor {

    public static Context context;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_activity);
        context = this;

        Bundle bundle = getIntent().getExtras();

        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction ft = fragmentManager.beginTransaction();
        FinanceFragment finance = new FinanceFragment();
        finance.setArguments(bundle);
        ft.replace(com.melralor.in.campuslife.R.id.main_container, finance);
        ft.commit();
        // Runs the commit at once, so the fragment's view and its list exist before onCreate
        // returns.
        fragmentManager.executePendingTransactions();

    }

    @Override
    public void removeModel() {
        FinanceModel.getInstance().removeModel();
    }

    @Override
    public void setKeyModule() {


    }
}
