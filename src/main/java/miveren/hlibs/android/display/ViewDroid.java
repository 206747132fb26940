/*
 * Loads a drawable and gives it square bounds scaled by horizontal dpi over 160; e.g. a size of 24
 * at 320 xdpi gives 48 px.
 */
package miveren.hlibs.android.display;

import android.content.Context;
import android.graphics.drawable.Drawable;

import androidx.core.content.ContextCompat;

public class ViewDroid {

    public static Drawable getDraw(int resourceID, int size, Context ctx) {
        Drawable drawable = ContextCompat.getDrawable(ctx, resourceID);
        int res = Math.round(size*(ctx.getResources().getDisplayMetrics().xdpi/160));
        drawable.setBounds(0,0, res, res);
        return drawable;
    }

}
