/*
 * Pager adapter that serves fragments from a given list by position; only the current page's
 * fragment is resumed, and the others stay at most started.
 */
package miveren.hlibs.android.display;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import java.util.List;

public class LazyViewPagerAdaptor extends FragmentStatePagerAdapter {

    /**
     * Held by reference, so the page count follows the list's size.
     */
    private final List<Fragment> classes;

    public LazyViewPagerAdaptor(FragmentManager manager, List<Fragment> sourcePages) {
        super(manager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        this.classes = sourcePages;
    }

    @Override
    public Fragment getItem(int position) {
        return classes.get(position);
    }

    @Override
    public int getCount() {
        return classes.size();
    }
}
