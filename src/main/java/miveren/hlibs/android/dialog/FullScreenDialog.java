/*
 * Activity base that, whenever a layout is set, stretches its window to full width while keeping
 * content height.
 */
package miveren.hlibs.android.dialog;

import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;

import miveren.hlibs.android.daynight.DayNightConfig;

public class FullScreenDialog extends AppCompatActivity {

    static{
        // Runs once when the class is first loaded, before any subclass instance is created.
        DayNightConfig.getConfigMode();
    }
    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        this.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.WRAP_CONTENT);
    }
}
