// Stand-in for android.support.v4.app.FragmentPagerAdapter: puts getItem(position) into the pager through the FragmentManager.
package android.support.v4.app;

import android.support.v4.view.PagerAdapter;
import android.view.ViewGroup;

public abstract class FragmentPagerAdapter extends PagerAdapter {
    private final FragmentManager mFragmentManager;
    private FragmentTransaction mCurTransaction;

    public FragmentPagerAdapter(FragmentManager fm) {
        mFragmentManager = fm;
    }

    public abstract Fragment getItem(int position);

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        if (mCurTransaction == null) {
            mCurTransaction = mFragmentManager.beginTransaction();
        }
        // A new fragment comes from getItem on each call and replaces the container's fragment,
        // whereas the support adapter reuses a fragment it finds by tag and calls getItem only
        // when none exists.
        Fragment fragment = getItem(position);
        mCurTransaction.replace(container.getId(), fragment);
        return fragment;
    }

    @Override
    public void finishUpdate(ViewGroup container) {
        if (mCurTransaction != null) {
            mCurTransaction.mTransaction.commitNowAllowingStateLoss();
            mCurTransaction = null;
        }
    }
}
