/*
 * Shows the hn_activity_charactor_picker layout; the activity adds no behavior of its own.
 */
package miveren.hlibs.android.dialog;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import miveren.hlibs.R;

public class CharactorPicker extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.hn_activity_charactor_picker);
    }
}
