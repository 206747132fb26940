/*
 * Shows the database-failure layout as a titleless dialog-style activity with a close button; show
 * starts it at most once per process through a static flag.
 */
package miveren.hlibs.android.dialog;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Window;

import miveren.hlibs.R;

public class DatabaseFailed extends FixedDialog {
    /**
     * Never reset, so after the first show call every later call does nothing until the process
     * restarts.
     */
    static boolean isShowed = false;
    public DatabaseFailed() {}

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.hn_sheet_database_fail);

        findViewById(R.id.btnClose).setOnClickListener(v1 -> finish());
    }

    public static void show(Context c) {
        if(!isShowed) {
            isShowed = true;

            //do show
            Intent it = new Intent(c, DatabaseFailed.class);
            // NEW_TASK lets any Context, not only an Activity, start it.
            it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            c.startActivity(it);
        }
    }
}
