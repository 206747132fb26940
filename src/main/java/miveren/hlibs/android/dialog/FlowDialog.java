/*
 * Activity base that, whenever a layout is set, shrinks its window to wrap its content and keeps
 * outside touches from finishing it.
 */
package miveren.hlibs.android.dialog;

import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;

public class FlowDialog extends AppCompatActivity {
    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        this.getWindow().setLayout(WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.WRAP_CONTENT);
        this.setFinishOnTouchOutside(false);
    }
}
