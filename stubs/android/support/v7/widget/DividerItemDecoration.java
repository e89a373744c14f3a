// Stand-in for android.support.v7.widget.DividerItemDecoration: the drawable becomes the RecyclerView stand-in's LinearLayout divider.
package android.support.v7.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.widget.LinearLayout;

public class DividerItemDecoration extends RecyclerView.ItemDecoration {
    private Drawable mDivider;

    public DividerItemDecoration(Context context, int orientation) {
        TypedArray a = context.obtainStyledAttributes(new int[]{android.R.attr.listDivider});
        mDivider = a.getDrawable(0);
        a.recycle();
    }

    public void setDrawable(Drawable drawable) {
        mDivider = drawable;
    }

    @Override
    void onAttached(RecyclerView parent) {
        parent.setDividerDrawable(mDivider);
        // Dividers go only between items and the orientation is ignored, whereas the support class
        // also draws a divider after the last item.
        parent.setShowDividers(LinearLayout.SHOW_DIVIDER_MIDDLE);
    }
}
