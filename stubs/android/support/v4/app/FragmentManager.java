// Stand-in for android.support.v4.app.FragmentManager: wraps the framework android.app.FragmentManager.
package android.support.v4.app;

public class FragmentManager {
    public static final int POP_BACK_STACK_INCLUSIVE = android.app.FragmentManager.POP_BACK_STACK_INCLUSIVE;

    private final android.app.FragmentManager mManager;

    FragmentManager(android.app.FragmentManager manager) {
        mManager = manager;
    }

    static FragmentManager wrap(android.app.FragmentManager manager) {
        return manager == null ? null : new FragmentManager(manager);
    }

    public FragmentTransaction beginTransaction() {
        return new FragmentTransaction(mManager.beginTransaction());
    }

    public boolean executePendingTransactions() {
        return mManager.executePendingTransactions();
    }

    public void popBackStack() {
        mManager.popBackStack();
    }

    public void popBackStack(String name, int flags) {
        mManager.popBackStack(name, flags);
    }

    public Fragment findFragmentByTag(String tag) {
        return Fragment.from(mManager.findFragmentByTag(tag));
    }

    @Override
    public boolean equals(Object o) {
        // Two wrappers of the same framework manager count as equal in this stub, while the
        // support library's FragmentManager keeps Object identity equality.
        return o instanceof FragmentManager && ((FragmentManager) o).mManager == mManager;
    }

    @Override
    public int hashCode() {
        return mManager.hashCode();
    }
}
