// Stand-in for android.support.v7.widget.LinearLayoutManager: sets the RecyclerView stand-in's orientation and reads its children.
package android.support.v7.widget;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

public class LinearLayoutManager extends RecyclerView.LayoutManager {
    public static final int VERTICAL = LinearLayout.VERTICAL;

    private int mOrientation;

    /**
     * reverseLayout is ignored; the real manager lays items out from the end.
     */
    public LinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
        mOrientation = orientation;
    }

    @Override
    void onAttached() {
        mRecyclerView.setOrientation(mOrientation);
    }

    public void setOrientation(int orientation) {
        mOrientation = orientation;
        if (mRecyclerView != null) {
            onAttached();
        }
    }

    public int getOrientation() {
        return mOrientation;
    }

    public boolean isAutoMeasureEnabled() {
        return true;
    }

    public int findFirstCompletelyVisibleItemPosition() {
        for (int i = 0; i < mRecyclerView.getChildCount(); i++) {
            View child = mRecyclerView.getChildAt(i);
            boolean inside = mOrientation == VERTICAL
                    ? child.getTop() >= 0 && child.getBottom() <= mRecyclerView.getHeight()
                    : child.getLeft() >= 0 && child.getRight() <= mRecyclerView.getWidth();
            if (inside) {
                // Child index, where the real method returns an adapter position.
                return i;
            }
        }
        return -1;
    }
}
