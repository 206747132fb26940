/*
 * Activity subclass whose setContentView only passes the layout to the superclass.
 */
package miveren.hlibs.android.dialog;

import androidx.appcompat.app.AppCompatActivity;

public class Dialog extends AppCompatActivity {
    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
    }
}
