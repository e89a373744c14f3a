// Stand-in for android.support.v4.app.ListFragment: sets its adapter on the ListView @android:id/list of its view.
package android.support.v4.app;

import android.os.Bundle;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

public class ListFragment extends Fragment {
    private ListAdapter mAdapter;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setListAdapter(mAdapter);
    }

    public void setListAdapter(ListAdapter adapter) {
        mAdapter = adapter;
        ListView list = getListView();
        if (list != null) {
            list.setAdapter(adapter);
        }
    }

    /**
     * This gives null when there is no view, whereas the support ListFragment throws
     * IllegalStateException.
     */
    public ListView getListView() {
        View view = getView();
        return view == null ? null : (ListView) view.findViewById(android.R.id.list);
    }
}
