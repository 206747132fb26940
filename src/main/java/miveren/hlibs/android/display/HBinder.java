/*
 * Keeps a BottomNavigationView and a ViewPager in step: a tapped item moves the pager to that
 * item's index in ids, and a page change selects the matching item. One variant offsets pages by
 * one for a leading page that has no menu item. The other can persist the current index in
 * SharedPreferences under a shared key, which getCurrentSavedPage reads back. RecycleViewRotate
 * picks a list or grid layout from the screen orientation.
 */
package miveren.hlibs.android.display;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.bottomnavigation.BottomNavigationView;

import miveren.hlibs.android.simple.LazyPageChange;

public class HBinder {

    public static void BindViewPagerWithBottomNavigationView(BottomNavigationView btn, ViewPager viewPager, int[] ids) {
        BindViewPagerWithBottomNavigationView(null, btn, viewPager, ids);
    }

    /**
     * Page 0 has no menu item here, and ids[i] maps to page i + 1.
     */
    public static void BindViewPagerWithBottomNavigationView2(BottomNavigationView btn, ViewPager viewPager, int[] ids) {
        btn.setSelectedItemId(0);
        viewPager.setCurrentItem(1); // start from 1

        btn.setOnNavigationItemSelectedListener(item -> {
            int id = 0;
            // Linear search for the tapped item's index, which ends at ids.length when nothing
            // matches; e.g. with ids {10, 20, 30}, item 20 gives 1, so page 2.
            while (id < ids.length) {
                if (ids[id] == item.getItemId()) {
                    break;
                }
                id++;
            }
            viewPager.setCurrentItem(id + 1);
            return true; // return true on new selected
        });

        viewPager.addOnPageChangeListener(new LazyPageChange(position -> {
            // Page 0 has no menu item, so no item is selected for it.
            if (position < 1) {
                return;
            }
            try {
                btn.setSelectedItemId(ids[position - 1]); // pages start from 1
            } catch (Exception ignored) {
            }
        }));
    }

    public static void RecycleViewRotate(Context context, RecyclerView holderView) {
        RecycleViewRotate(context, holderView, 4);
    }

    /**
     * Landscape gets a vertical grid of spanCount columns, and any other orientation a single
     * vertical column.
     */
    public static void RecycleViewRotate(Context context, RecyclerView holderView, int spanCount) {
        int orientation = context.getResources().getConfiguration().orientation;
        if (Configuration.ORIENTATION_LANDSCAPE == orientation) {
            holderView.setLayoutManager(new GridLayoutManager(context, spanCount, GridLayoutManager.VERTICAL, false));
        } else {
            holderView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
        }
    }

    /**
     * Reads the same key the binder writes and returns 0 when nothing is stored, without clamping
     * to the menu size.
     */
    public static int getCurrentSavedPage(SharedPreferences preferences) {
        return preferences.getInt("hn.BindViewPagerWithBottomNavigationView.index", 0);
    }

    public static void BindViewPagerWithBottomNavigationView(SharedPreferences preferences, BottomNavigationView btn, ViewPager viewPager, int[] ids) {
        if (preferences != null) {
            int idx = preferences.getInt("hn.BindViewPagerWithBottomNavigationView.index", 0);
            // Clamps the restored index to the last item; e.g. a saved 5 with three ids becomes 2,
            // while a negative value is left as is.
            idx = idx >= ids.length - 1 ? ids.length - 1 : idx;
            // A failing restore is swallowed, and the listeners below are still attached.
            try {
                btn.setSelectedItemId(ids[idx]);
                viewPager.setCurrentItem(idx);
            } catch (Exception ignored) {
            }
        }

        btn.setOnNavigationItemSelectedListener(item -> {
            int id = 0;
            while (id < ids.length) {
                if (ids[id] == item.getItemId()) {
                    break;
                }
                id++;
            }
            viewPager.setCurrentItem(id);
            // Both the tap path and the page-change path store the index, so whichever runs last
            // wins.
            if (preferences != null) {
                preferences.edit().putInt("hn.BindViewPagerWithBottomNavigationView.index", id).apply();
            }
            return true; // return true on new selected
        });

        viewPager.addOnPageChangeListener(new LazyPageChange(position -> {
            if (preferences != null) {
                preferences.edit().putInt("hn.BindViewPagerWithBottomNavigationView.index", position).apply();
            }
            try {
                btn.setSelectedItemId(ids[position]);
            } catch (Exception ignored) {
            }
        }));
    }
}
