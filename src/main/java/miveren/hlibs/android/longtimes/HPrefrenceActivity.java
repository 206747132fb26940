/*
 * Lets a PreferenceActivity use AppCompat widgets and a support action bar by forwarding lifecycle
 * calls and content setting to an AppCompatDelegate. The delegate is created on first use and
 * shared by every method.
 */
package miveren.hlibs.android.longtimes;

import android.os.Bundle;
import android.preference.PreferenceActivity;

import androidx.annotation.LayoutRes;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatDelegate;

/** A PreferenceActivity that draws with AppCompat through an AppCompatDelegate. */
public abstract class HPrefrenceActivity extends PreferenceActivity {
    private AppCompatDelegate delegate;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The view factory must be installed before super.onCreate, so that views inflated
        // afterwards use AppCompat's versions.
        getDelegate().installViewFactory();
        getDelegate().onCreate(savedInstanceState);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        getDelegate().onPostCreate(savedInstanceState);
    }

    public ActionBar getSupportActionBar() {
        return getDelegate().getSupportActionBar();
    }

    @Override
    public void setContentView(@LayoutRes int layoutResID) {
        // Routing through the delegate places the layout inside AppCompat's decor, which the
        // support action bar needs.
        getDelegate().setContentView(layoutResID);
    }

    @Override
    protected void onStop() {
        super.onStop();
        getDelegate().onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        getDelegate().onDestroy();
    }

    private AppCompatDelegate getDelegate() {
        // The null callback means the delegate reports no action mode events back to this
        // activity.
        if (delegate == null) delegate = AppCompatDelegate.create(this, null);
        return delegate;
    }
}
