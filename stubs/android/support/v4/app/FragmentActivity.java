// Stand-in for android.support.v4.app.FragmentActivity: a framework Activity whose support FragmentManager wraps getFragmentManager().
package android.support.v4.app;

import android.app.Activity;
import android.content.Intent;

public class FragmentActivity extends Activity {
    private Fragment mResultFragment;

    // As in the support library, a fragment's result goes through the activity's onActivityResult, whose super hands it on
    void dispatchFragmentResult(Fragment fragment, int requestCode, int resultCode, Intent data) {
        mResultFragment = fragment;
        onActivityResult(requestCode, resultCode, data);
        mResultFragment = null;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Fragment fragment = mResultFragment;
        mResultFragment = null;
        if (fragment != null) {
            fragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    public FragmentManager getSupportFragmentManager() {
        return new FragmentManager(getFragmentManager());
    }
}
