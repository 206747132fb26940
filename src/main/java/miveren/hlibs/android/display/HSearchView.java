/*
 * Search view that keeps the menu item it is shown in, so it can expand or collapse that item and
 * report its expand state. Create fetches the instance from the item's action view and links the
 * two. The item must be set before expand, collapse, onExpand or onStatusChange do anything
 * useful. onExpand and onStatusChange each install an expand listener on the same item, so the
 * later call replaces the earlier one.
 */
package miveren.hlibs.android.display;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MenuItem;

import androidx.appcompat.widget.SearchView;
import androidx.core.view.MenuItemCompat;

import miveren.hlibs.java.A;
import miveren.hlibs.java.F1;

public class HSearchView extends SearchView {
    /**
     * Null until setMenuItem or Create runs; while it is null, the listener methods do nothing.
     */
    private MenuItem item;

    public HSearchView(Context context) {
        super(context);
    }

    public void setMenuItem(MenuItem item) {
        this.item = item;
    }

    public HSearchView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    public HSearchView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs,defStyleAttr);
    }

    public static HSearchView Create(MenuItem item) {
        // The cast requires the item's action view to be declared as this class.
        HSearchView searchView = (HSearchView) MenuItemCompat.getActionView(item);
        searchView.setMenuItem(item);
        return searchView;
    }

    public void expand() {
        MenuItemCompat.expandActionView(this.item);
    }

    public void collapse() {
        MenuItemCompat.collapseActionView(this.item);
    }

    public void onExpand(final A<Boolean> callback) {
        if (this.item != null) {
            MenuItemCompat.setOnActionExpandListener(item, new MenuItemCompat.OnActionExpandListener() {
                @Override
                public boolean onMenuItemActionExpand(MenuItem item) {
                    if (callback != null) {
                        callback.a(true);
                    }
                    // Returning true lets the item expand; returning false would block it.
                    return true; // return true for expand
                }

                @Override
                public boolean onMenuItemActionCollapse(MenuItem item) {
                    if (callback != null) {
                        callback.a(false);
                    }
                    return true; // return true for collapse
                }
            });
        }
    }

    /**
     * Unlike onExpand, the callback's result decides whether the expand or collapse goes ahead,
     * and with a null callback both are refused.
     */
    public void onStatusChange(final F1<Boolean, Boolean> callback) {
        if (this.item != null) {
            MenuItemCompat.setOnActionExpandListener(item, new MenuItemCompat.OnActionExpandListener() {
                @Override
                public boolean onMenuItemActionExpand(MenuItem item) {
                    if (callback != null) {
                        return callback.f(true);
                    } else {
                        return false;
                    }
                }

                @Override
                public boolean onMenuItemActionCollapse(MenuItem item) {
                    if (callback != null) {
                        return callback.f(false);
                    } else {
                        return false;
                    }
                }
            });
        }
    }

}
