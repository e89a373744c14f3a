// Stand-in for android.support.v4.app.FragmentStatePagerAdapter: same page handling as the FragmentPagerAdapter stand-in.
package android.support.v4.app;

public abstract class FragmentStatePagerAdapter extends FragmentPagerAdapter {
    public FragmentStatePagerAdapter(FragmentManager fm) {
        super(fm);
    }
}
