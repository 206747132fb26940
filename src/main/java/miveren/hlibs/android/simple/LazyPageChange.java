/*
 * Adapts ViewPager's three page callbacks to one callback for the selected page.
 */
package miveren.hlibs.android.simple;

import androidx.viewpager.widget.ViewPager;

import miveren.hlibs.java.A;

/** A ViewPager listener that hands the selected page to a callback. */
public class LazyPageChange implements ViewPager.OnPageChangeListener {
    private final A<Integer> onSelected;

    public LazyPageChange(A<Integer> onSelected) {
        this.onSelected = onSelected;
    }

    /**
     * Scroll progress and scroll state are ignored.
     */
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        onSelected.a(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
