/*
 * Hosts the historical course screens by reading a type from the launch extras map. For TYPE_INFO
 * it adds the academic record fragment; for anything else, including no extras, it adds the course
 * list fragment. The whole extras bundle is passed on as that fragment's arguments, so the
 * fragment reads its key and programId from the same map. A static context points at the live
 * instance until that instance is destroyed.
 */
package com.melralor.in.upes.campuslife.historicalcourse;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.melralor.appcore.core.ActivityMelralor;
import com.melralor.appcore.core.FragmentMelralor;
import com.melralor.event.R;
import com.melralor.in.upes.campuslife.historicalcourse.model.HistoricalCourseModel;

import java.util.HashMap;

public class HistoricalCourseActivity extends ActivityMelralor{
    public static Context context;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.main_activity);

        context = this;

        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();

        // Default used when the extras, the map or its type entry is absent.
        String type = HistoricalCourseConstants.TYPE_LIST;

        if ( bundle != null ){
            HashMap<String, Object> map = (HashMap<String, Object>)bundle.getSerializable("com.melralor.content");
            if ( map != null && map.containsKey("com.melralor.type") ){
                type = map.get("com.melralor.type").toString();
            }
        }

        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        FragmentMelralor fragment;
        if ( HistoricalCourseConstants.TYPE_INFO.equals(type) ){
            fragment = new AcademicRecordsFragment();
        }else{
            fragment = new HistoricalCourseListFragment();
        }
        fragment.setArguments(bundle);

        transaction.add(com.melralor.in.campuslife.R.id.main_container, fragment);
        transaction.commit();
        // Runs the add at once rather than later, so the fragment's view exists before onCreate
        // returns.
        fm.executePendingTransactions();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cleared only if it still points here, so a newer instance's reference survives this one
        // being destroyed.
        if (context == this) {
            context = null;
        }
    }

    @Override
    public void removeModel() {
        // Delegates to the shared model singleton that the record fragment reads cached records
        // from.
        HistoricalCourseModel.getInstance().removeModel();
    }

    @Override
    public void setKeyModule() {

    }
}
