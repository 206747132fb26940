/*
 * Lists the Wi-Fi networks from the system's most recent scan results and returns the tapped
 * network's SSID and BSSID. onCreate reads getScanResults once, without starting a new scan, and
 * binds each row to show both values. A row tap reads the text back from that row's views and
 * finishes with them as "_ssid" and "_bssid".
 */
package miveren.hlibs.android.dialog;

import android.content.Context;
import android.content.Intent;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.Bundle;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import miveren.hlibs.R;
import miveren.hlibs.android.activity.HActivity;
import miveren.hlibs.android.list.LazyCardViewAdapter;

import java.util.List;

public class WifiSelector extends HActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.hn_wifi_list);
        RecyclerView recyclerView = findViewById(R.id.hn_rcvListWifi);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // The adapter is an instance field, so a new activity instance always builds it; the check
        // only skips rebuilding if onCreate runs again on the same instance.
        if(scanResultLazyCardViewAdapter==null){
            WifiManager wifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            // These are the results the system already holds; an empty list just gives an empty
            // screen.
            List<ScanResult> results = wifiManager.getScanResults();
            scanResultLazyCardViewAdapter = new LazyCardViewAdapter<>(results, R.layout.hn_lazy_cardview, (itemView, pos, item) -> {
                ((AppCompatTextView) itemView.findViewById(R.id.textView)).setText(item.SSID);
                ((AppCompatTextView) itemView.findViewById(R.id.textView1)).setText((item.BSSID));
                itemView.setOnClickListener(view -> {
                    Intent r = new Intent();
                    // Both values are read from the clicked row's text views, which bind set from
                    // item.SSID and item.BSSID, and are stored as CharSequence extras.
                    r.putExtra("_ssid", ((AppCompatTextView) view.findViewById(R.id.textView)).getText());
                    r.putExtra("_bssid", ((AppCompatTextView) view.findViewById(R.id.textView1)).getText());
                    WifiSelector.this.setResult(RESULT_OK, r);
                    WifiSelector.this.finish();
                });
            });
        }
        recyclerView.setAdapter(
                scanResultLazyCardViewAdapter
        );
    }

    LazyCardViewAdapter<ScanResult> scanResultLazyCardViewAdapter;
}
