/*
 * Builds a long Snackbar on a view, moves it down by a cached system bar height and hides the soft
 * keyboard for that view's window.
 */
package miveren.hlibs.android.display;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;

import com.google.android.material.snackbar.Snackbar;

@SuppressWarnings({"UnusedReturnValue"})
public class HBar {

    // Cached pixel height shared by all calls for the life of the process; -1 means not yet read,
    // 0 means the system resource was absent.
    private static int NAV_HEIGHT = -1;

    public static Snackbar Make(String msg, View view, Context context) {
        Snackbar bar = Snackbar.make(view, msg, Snackbar.LENGTH_LONG);
        View v = bar.getView();
        ViewGroup.LayoutParams layoutParams = v.getLayoutParams();
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) layoutParams;
        // Subtracting the height from the bottom margin shifts the bar down; e.g. a margin of 0
        // and a height of 126 px gives -126.
        params.setMargins(params.leftMargin, params.topMargin, params.rightMargin, params.bottomMargin - getStatusBarHeight(context));
        v.setLayoutParams(params);
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        return bar;
    }

    public static int getStatusBarHeight(Context ctx) {
        if (NAV_HEIGHT == -1) {
            Resources resources = ctx.getResources();
            // Looks up the platform's navigation bar dimension; an identifier of 0 means it does
            // not exist.
            int resourceId = resources.getIdentifier("navigation_bar_height", "dimen", "android");
            if (resourceId > 0) {
                NAV_HEIGHT = resources.getDimensionPixelSize(resourceId);
            } else NAV_HEIGHT = 0;
        }
        return NAV_HEIGHT;
    }

}
