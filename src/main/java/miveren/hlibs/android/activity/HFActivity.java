/*
 * Activity base that hides the title bar and sets fullscreen each time a layout resource is set.
 */
package miveren.hlibs.android.activity;

import android.view.View;
import android.view.Window;

import androidx.appcompat.app.AppCompatActivity;

public class HFActivity extends AppCompatActivity {
    @Override
    public void setContentView(int layoutResID) {
        // ẩn title bar, toàn màn hình
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN);
        // The super call comes last because requestWindowFeature must run before any content is
        // added.
        super.setContentView(layoutResID);
    }
}
