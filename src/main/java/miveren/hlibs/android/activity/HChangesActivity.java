package miveren.hlibs.android.activity;

import android.os.Bundle;
import android.widget.TextView;

import miveren.hlibs.R;
import miveren.hlibs.android.helper.Assets;

/**
 * Activity hiển thị change log
 * Sử dụng dữ liệu được đọc trong file assets
 * */
public class HChangesActivity extends HActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.hchanges);
        setTitle(R.string.hn_changes);

        TextView changes = findViewById(R.id.htextview_changes);
        changes.setText(Assets.readAssetText(HChangesActivity.this,"change.txt"));
    }
}
