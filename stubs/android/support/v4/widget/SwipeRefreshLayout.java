// Stand-in for android.support.v4.widget.SwipeRefreshLayout: a FrameLayout holding its OnRefreshListener and refreshing state;
// pulling its content down (a drag down, then release) starts a refresh.
package android.support.v4.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

public class SwipeRefreshLayout extends FrameLayout {
    private OnRefreshListener mListener;
    private boolean mRefreshing;
    private float mDownY;

    public SwipeRefreshLayout(Context context) {
        super(context);
    }

    public SwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        mListener = listener;
    }

    public void setRefreshing(boolean refreshing) {
        mRefreshing = refreshing;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            mDownY = ev.getY();
        }
        return ev.getActionMasked() == MotionEvent.ACTION_MOVE && ev.getY() > mDownY;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Any release below the down point starts a refresh, whereas the support widget needs its
        // child scrolled to the top and a pull past a set distance.
        if (ev.getActionMasked() == MotionEvent.ACTION_UP && ev.getY() > mDownY && isEnabled() && !mRefreshing && mListener != null) {
            mRefreshing = true;
            mListener.onRefresh();
        }
        return true;
    }

    public boolean isRefreshing() {
        return mRefreshing;
    }

    /**
     * The colors are ignored, as no spinner is drawn.
     */
    public void setColorSchemeResources(int... colorResIds) {
    }

    @Deprecated
    public void setColorScheme(int... colors) {
        setColorSchemeResources(colors);
    }

    public void setProgressViewOffset(boolean scale, int start, int end) {
    }

    public interface OnRefreshListener {
        void onRefresh();
    }
}
