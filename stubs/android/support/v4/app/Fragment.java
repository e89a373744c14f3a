// Stand-in for android.support.v4.app.Fragment: the app's fragment, run by a framework android.app.Fragment (its Host) that hands it every callback.
package android.support.v4.app;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

public class Fragment {
    private static final String KEY_CLASS = "android:support:fragment";
    private static final String KEY_ARGS = "android:support:arguments";

    Host mHost;

    public Fragment() {
        mHost = new Host();
        mHost.mOwner = this;
        Bundle state = new Bundle();
        state.putString(KEY_CLASS, getClass().getName());
        mHost.setArguments(state);
    }

    static Fragment from(android.app.Fragment fragment) {
        return fragment instanceof Host ? ((Host) fragment).mOwner : null;
    }

    /**
     * Arguments are stored at any time with no check, whereas the support library can throw
     * IllegalStateException when arguments are set on a fragment that is already active.
     */
    public void setArguments(Bundle args) {
        mHost.getArguments().putBundle(KEY_ARGS, args);
    }

    public final Bundle getArguments() {
        return mHost.getArguments().getBundle(KEY_ARGS);
    }

    public final FragmentActivity getActivity() {
        return (FragmentActivity) mHost.getActivity();
    }

    public Context getContext() {
        return mHost.getContext();
    }

    public final Resources getResources() {
        return mHost.getResources();
    }

    public final String getString(int resId) {
        return mHost.getString(resId);
    }

    public View getView() {
        return mHost.getView();
    }

    public final LayoutInflater getLayoutInflater() {
        return mHost.getLayoutInflater();
    }

    public final FragmentManager getFragmentManager() {
        return FragmentManager.wrap(mHost.getFragmentManager());
    }

    public final FragmentManager getChildFragmentManager() {
        return FragmentManager.wrap(mHost.getChildFragmentManager());
    }

    public final Fragment getParentFragment() {
        return from(mHost.getParentFragment());
    }

    public final boolean isVisible() {
        return mHost.isVisible();
    }

    public void setHasOptionsMenu(boolean hasMenu) {
        mHost.setHasOptionsMenu(hasMenu);
    }

    public void startActivity(Intent intent) {
        mHost.startActivity(intent);
    }

    /**
     * The request code is not checked here, whereas the support library throws
     * IllegalArgumentException for a code that uses more than the lower 16 bits.
     */
    public void startActivityForResult(Intent intent, int requestCode) {
        mHost.startActivityForResult(intent, requestCode);
    }

    public void onAttach(Context context) {
        Activity activity = mHost.getActivity();
        if (activity != null) {
            onAttach(activity);
        }
    }

    @Deprecated
    public void onAttach(Activity activity) {
    }

    public void onCreate(Bundle savedInstanceState) {
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return null;
    }

    public void onViewCreated(View view, Bundle savedInstanceState) {
    }

    public void onStart() {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onStop() {
    }

    public void onLowMemory() {
    }

    public void onDestroyView() {
    }

    public void onDestroy() {
    }

    public void onDetach() {
    }

    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
    }

    public boolean onOptionsItemSelected(MenuItem item) {
        return false;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public static class Host extends android.app.Fragment {
        Fragment mOwner;

        @Override
        public void onAttach(Context context) {
            super.onAttach(context);
            if (mOwner == null) {
                try {
                    // A missing class or public no-argument constructor ends as a plain
                    // RuntimeException here, whereas the support library throws
                    // Fragment.InstantiationException.
                    mOwner = (Fragment) Class.forName(getArguments().getString(KEY_CLASS)).newInstance();
                } catch (ReflectiveOperationException e) {
                    throw new RuntimeException(e);
                }
                mOwner.mHost = this;
            }
            mOwner.onAttach(context);
        }

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            mOwner.onCreate(savedInstanceState);
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            return mOwner.onCreateView(inflater, container, savedInstanceState);
        }

        @Override
        public void onViewCreated(View view, Bundle savedInstanceState) {
            super.onViewCreated(view, savedInstanceState);
            mOwner.onViewCreated(view, savedInstanceState);
        }

        @Override
        public void onStart() {
            super.onStart();
            mOwner.onStart();
        }

        @Override
        public void onResume() {
            super.onResume();
            mOwner.onResume();
        }

        @Override
        public void onPause() {
            super.onPause();
            mOwner.onPause();
        }

        @Override
        public void onStop() {
            super.onStop();
            mOwner.onStop();
        }

        @Override
        public void onLowMemory() {
            super.onLowMemory();
            mOwner.onLowMemory();
        }

        @Override
        public void onDestroyView() {
            super.onDestroyView();
            mOwner.onDestroyView();
        }

        @Override
        public void onDestroy() {
            super.onDestroy();
            mOwner.onDestroy();
        }

        @Override
        public void onDetach() {
            super.onDetach();
            mOwner.onDetach();
        }

        @Override
        public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
            mOwner.onCreateOptionsMenu(menu, inflater);
        }

        @Override
        public boolean onOptionsItemSelected(MenuItem item) {
            return mOwner.onOptionsItemSelected(item);
        }

        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            if (getActivity() instanceof FragmentActivity) {
                ((FragmentActivity) getActivity()).dispatchFragmentResult(mOwner, requestCode, resultCode, data);
            } else {
                mOwner.onActivityResult(requestCode, resultCode, data);
            }
        }
    }
}
