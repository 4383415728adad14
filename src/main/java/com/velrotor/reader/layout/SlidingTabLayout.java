/*
 * Keeps a horizontally scrolling row of tabs in step with a ViewPager. setViewPager hooks a
 * private page listener onto the pager and builds one tab view per adapter page; clicking a tab
 * sets the pager's current item. As the pager scrolls, the listener moves the TabStrip's indicator
 * between the current tab and the next one, scrolls the row to keep that tab centred, and passes
 * each event on to the optional outside listeners. An adapter observer rebuilds the tabs whenever
 * the adapter reports a change.
 */
package com.velrotor.reader.layout;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

/**
 * A scrollable row of tabs, one per page of a ViewPager, with a strip under the selected tab
 * that follows the pager as it scrolls. Tapping a tab selects its page.
 */
public class SlidingTabLayout extends HorizontalScrollView {

    /** Told how far the pager has scrolled: page index plus the offset into the next page. */
    public interface SlidingTabLayoutPageOffsetListener {
        void pageScrolled(float positionOffset);
    }

    /**
     * Height of the indicator bar drawn along the bottom edge of the strip, converted to pixels on
     * each draw.
     */
    private static final int INDICATOR_HEIGHT_DP = 3;
    private static final int TAB_PADDING_DP = 16;

    private final TabStrip tabStrip;
    /**
     * While 0, tabs are plain centred TextViews; otherwise each tab is inflated from this layout.
     */
    private int tabViewLayoutId;
    private int tabViewTextViewId;
    private ViewPager viewPager;
    private ViewPager.OnPageChangeListener pageChangeListener;
    private SlidingTabLayoutPageOffsetListener pageOffsetListener;
    private final InternalPageListener internalPageListener = new InternalPageListener();
    /**
     * Remembered so that registering a different adapter first detaches the observer from the old
     * one.
     */
    private PagerAdapter observedAdapter;
    /**
     * Rebuilding goes through populateTabStrip, which reads viewPager, so setViewPager must have
     * been given a pager before the adapter reports a change.
     */
    private final DataSetObserver adapterObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            populateTabStrip();
        }
    };

    public SlidingTabLayout(Context context) {
        this(context, null);
    }

    public SlidingTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        // The strip is stretched to at least the scroll view's width, so a few short tabs still
        // fill the row.
        setFillViewport(true);
        tabStrip = new TabStrip(context);
        addView(tabStrip, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
    }

    /** Each tab is inflated from this layout, its title set on the TextView of that id. */
    public void setCustomTabView(int layoutResId, int textViewId) {
        tabViewLayoutId = layoutResId;
        tabViewTextViewId = textViewId;
    }

    public void setSelectedIndicatorColors(int... colors) {
        tabStrip.colors = colors;
        tabStrip.invalidate();
    }

    /** Called as well as the layout's own listener on every page change of the pager. */
    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        pageChangeListener = listener;
    }

    public void setPageOffsetListener(SlidingTabLayoutPageOffsetListener listener) {
        pageOffsetListener = listener;
    }

    public void setViewPager(ViewPager pager) {
        viewPager = pager;
        if (pager != null) {
            // Removing before adding keeps repeated calls with the same pager from registering the
            // listener twice.
            pager.removeOnPageChangeListener(internalPageListener);
            pager.addOnPageChangeListener(internalPageListener);
            populateTabStrip();
        }
    }

    /** Rebuilds the tabs, and keeps the selected one, whenever the adapter's pages change. */
    public void registerPagerToUpdatePosition(PagerAdapter adapter) {
        if (adapter != observedAdapter) {
            if (observedAdapter != null) {
                observedAdapter.unregisterDataSetObserver(adapterObserver);
            }
            observedAdapter = adapter;
            // Registering the same adapter again does nothing; the adapter must not be null.
            adapter.registerDataSetObserver(adapterObserver);
        }
    }

    private void populateTabStrip() {
        tabStrip.removeAllViews();
        PagerAdapter adapter = viewPager.getAdapter();
        if (adapter == null) {
            return;
        }
        for (int i = 0; i < adapter.getCount(); i++) {
            View tabView;
            TextView title;
            if (tabViewLayoutId != 0) {
                // The inflated layout must contain a TextView with tabViewTextViewId, or setting
                // the title fails.
                tabView = LayoutInflater.from(getContext()).inflate(tabViewLayoutId, tabStrip, false);
                title = tabView.findViewById(tabViewTextViewId);
            } else {
                title = new TextView(getContext());
                title.setGravity(Gravity.CENTER);
                int padding = dp(TAB_PADDING_DP);
                title.setPadding(padding, padding, padding, padding);
                tabView = title;
            }
            title.setText(adapter.getPageTitle(i));
            // Each click listener needs its own copy of the index, because the loop variable keeps
            // changing.
            final int position = i;
            tabView.setOnClickListener(v -> viewPager.setCurrentItem(position));
            tabStrip.addView(tabView);
        }
        // Marks the pager's current tab as selected and puts the indicator under it with no
        // offset.
        tabStrip.onPageScrolled(viewPager.getCurrentItem(), 0f);
    }

    private int dp(int value) {
        // Truncates to whole pixels; for example, 3 dp at density 2.0 gives 6 px.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    private void scrollToTab(int position, float offset) {
        View tab = tabStrip.getChildAt(position);
        if (tab != null) {
            // Centres the tab plus the scrolled fraction of its width. With the tab's left at 300
            // and width at 100, an offset of 0.5 and a view width of 400, this gives 300 + 50 -
            // 150 = 200. The scroll view keeps the target inside its range.
            smoothScrollTo(tab.getLeft() + (int) (offset * tab.getWidth()) - (getWidth() - tab.getWidth()) / 2, 0);
        }
    }

    private class InternalPageListener implements ViewPager.OnPageChangeListener {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            tabStrip.onPageScrolled(position, positionOffset);
            scrollToTab(position, positionOffset);
            if (pageOffsetListener != null) {
                // Passes one float, such as 2.4 for page 2 scrolled 40% towards page 3.
                pageOffsetListener.pageScrolled(position + positionOffset);
            }
            if (pageChangeListener != null) {
                pageChangeListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }
        }

        @Override
        public void onPageSelected(int position) {
            for (int i = 0; i < tabStrip.getChildCount(); i++) {
                tabStrip.getChildAt(i).setSelected(i == position);
            }
            if (pageChangeListener != null) {
                pageChangeListener.onPageSelected(position);
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            if (pageChangeListener != null) {
                pageChangeListener.onPageScrollStateChanged(state);
            }
        }
    }

    /** The row of tabs, drawing the indicator under the selected one. */
    private class TabStrip extends LinearLayout {
        private final Paint paint = new Paint();
        /**
         * The indicator colour cycles through this array by tab index, so it must hold at least
         * one colour.
         */
        private int[] colors = {0xFF33B5E5};
        private int position;
        private float offset;

        TabStrip(Context context) {
            super(context);
            // A LinearLayout skips onDraw by default, and without this the indicator would never
            // be painted.
            setWillNotDraw(false);
        }

        void onPageScrolled(int position, float offset) {
            this.position = position;
            this.offset = offset;
            for (int i = 0; i < getChildCount(); i++) {
                getChildAt(i).setSelected(i == position);
            }
            invalidate();
        }

        @Override
        protected void onDraw(Canvas canvas) {
            View tab = getChildAt(position);
            if (tab == null) {
                return;
            }
            int left = tab.getLeft();
            int right = tab.getRight();
            View next = getChildAt(position + 1);
            if (offset > 0f && next != null) {
                // Interpolates between the two tabs. For example, at offset 0.25 with the current
                // tab at 0..100 and the next at 100..250, the bar spans 25..137.
                left = (int) (offset * next.getLeft() + (1f - offset) * left);
                right = (int) (offset * next.getRight() + (1f - offset) * right);
            }
            // With two colours, tab 3 uses colors[1].
            paint.setColor(colors[position % colors.length]);
            canvas.drawRect(left, getHeight() - dp(INDICATOR_HEIGHT_DP), right, getHeight(), paint);
        }
    }
}
