/*
 * Turns two clicks on a view within a time window into one callback, using the view's tag as the
 * first-click marker; the default window is 350 ms.
 */
package miveren.hlibs.android.display;

import android.os.Handler;
import android.view.View;

import miveren.hlibs.android.helper.Ui;

public class DoubleClick {
    public static void registerHandle(View view, Runnable clicked, int doubleClickTime) {
        view.setOnClickListener(v -> {
            // Any non-null tag counts as a pending first click, so a tag set elsewhere makes the
            // next single click fire the callback.
            if (view.getTag() != null) {
                view.setTag(null);
                clicked.run();
            } else {
                // mark first click, cleared again after doubleClickTime
                view.setTag(true);
                new Handler().postDelayed(() -> Ui.r(() -> view.setTag(null)), doubleClickTime);
            }
        });
    }

    public static void registerHandle(View view, Runnable clicked) {
        registerHandle(view, clicked, 350);
    }
}
