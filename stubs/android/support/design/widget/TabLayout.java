// Stand-in for android.support.design.widget.TabLayout: a horizontal LinearLayout of tabs that notifies its OnTabSelectedListener.
package android.support.design.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import java.util.ArrayList;

/**
 * This stub extends LinearLayout, giving equal-width tabs and no scrolling, whereas the library's
 * TabLayout is a HorizontalScrollView with a scrollable mode.
 */
public class TabLayout extends LinearLayout {
    private final ArrayList<Tab> mTabs = new ArrayList<Tab>();
    private final Paint mIndicatorPaint = new Paint();
    private int mIndicatorHeight;
    private Tab mSelectedTab;
    private OnTabSelectedListener mListener;

    public TabLayout(Context context) {
        this(context, null);
    }

    /**
     * The indicator here is a fixed 2dp high and uses Paint's default colour. The library reads
     * tabIndicatorHeight and tabIndicatorColor from XML attributes.
     */
    public TabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        mIndicatorHeight = (int) (2 * getResources().getDisplayMetrics().density);
    }

    public Tab newTab() {
        Tab tab = new Tab();
        tab.mParent = this;
        tab.mView = new FrameLayout(getContext());
        tab.mView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ((Tab) v.getTag()).select();
            }
        });
        tab.mView.setTag(tab);
        return tab;
    }

    public void addTab(Tab tab) {
        tab.mPosition = mTabs.size();
        mTabs.add(tab);
        addView(tab.mView, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        if (mSelectedTab == null) {
            selectTab(tab);
        }
    }

    /**
     * An index outside the tabs throws IndexOutOfBoundsException here, where the library returns
     * null.
     */
    public Tab getTabAt(int index) {
        return mTabs.get(index);
    }

    public void setOnTabSelectedListener(OnTabSelectedListener listener) {
        mListener = listener;
    }

    public void setSelectedTabIndicatorColor(int color) {
        mIndicatorPaint.setColor(color);
        invalidate();
    }

    public void setSelectedTabIndicatorHeight(int height) {
        mIndicatorHeight = height;
        invalidate();
    }

    void selectTab(Tab tab) {
        Tab previous = mSelectedTab;
        if (previous == tab) {
            if (mListener != null) {
                mListener.onTabReselected(tab);
            }
            return;
        }
        if (previous != null) {
            previous.mView.setSelected(false);
        }
        tab.mView.setSelected(true);
        mSelectedTab = tab;
        invalidate();
        if (mListener != null) {
            if (previous != null) {
                mListener.onTabUnselected(previous);
            }
            mListener.onTabSelected(tab);
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (mSelectedTab != null && mIndicatorHeight > 0) {
            View v = mSelectedTab.mView;
            canvas.drawRect(v.getLeft(), getHeight() - mIndicatorHeight, v.getRight(), getHeight(), mIndicatorPaint);
        }
    }

    public static final class Tab {
        TabLayout mParent;
        FrameLayout mView;
        int mPosition = -1;
        private Object mTag;
        private View mCustomView;

        public Tab setCustomView(View view) {
            if (mCustomView != null) {
                mView.removeView(mCustomView);
            }
            mCustomView = view;
            if (view != null) {
                mView.addView(view);
            }
            return this;
        }

        public Tab setTag(Object tag) {
            mTag = tag;
            return this;
        }

        public Object getTag() {
            return mTag;
        }

        public int getPosition() {
            return mPosition;
        }

        public void select() {
            mParent.selectTab(this);
        }
    }

    public interface OnTabSelectedListener {
        void onTabSelected(Tab tab);

        void onTabUnselected(Tab tab);

        void onTabReselected(Tab tab);
    }
}
