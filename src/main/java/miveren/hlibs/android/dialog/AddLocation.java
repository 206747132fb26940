/*
 * Collects a labelled location in the same layout as the custom-location dialog, optionally filled
 * from the device position, and returns it to the caller as a JSON string instead of storing it.
 * The load button starts LocationServices, whose callback keeps the position and calls
 * startIntentService; that method's ResultReceiver fills the coordinate and address fields from
 * FetchAddressIntentService. Save builds the entry with loc_ keys and an empty folder, then
 * returns RESULT_OK with it under _data.
 */
package miveren.hlibs.android.dialog;

import android.app.ProgressDialog;
import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;
import android.view.View;
import android.widget.EditText;

import com.google.android.material.snackbar.Snackbar;

import miveren.hlibs.R;
import miveren.hlibs.android.systems.Systems;
import miveren.hlibs.android.services.FetchAddressIntentService;
import miveren.hlibs.android.services.LocationServices;
import miveren.hlibs.java.JSON;

import org.json.JSONException;
import org.json.JSONObject;

public class AddLocation extends FixedDialog {

    public static final int DEF_ADD_CUSTOMLOC = 295;
    private ProgressDialog progress;
    private boolean iscancelrequest;
    private LocationServices tracker;
    private View btnloadloc;
    private Location mLastLocation;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.hn_add_custom_location);

        btnloadloc = findViewById(R.id.buttonLoadloc);

        // Opens the store page for the package named here through Systems.
        findViewById(R.id.btn_install_myplaces).setOnClickListener(v -> Systems.openPlayMarket(this, "miveren.myplace"));

        btnloadloc.setOnClickListener(v -> {
            progress = ProgressDialog.show(this, getString(R.string.hn_loading), getString(R.string.hn_get_loc), true);
            progress.show();
            iscancelrequest = false;

            // Each tap replaces tracker, so only the latest one is stopped when a result arrives.
            tracker = new LocationServices(this, false, location -> { mLastLocation = location; startIntentService(); });
        });

        findViewById(R.id.buttonSave).setOnClickListener(v -> {
            final String label = ((EditText) findViewById(R.id.hn_editext_label)).getText().toString();
            final String address = ((EditText) findViewById(R.id.hn_editext_address)).getText().toString();
            final String longitude = ((EditText) findViewById(R.id.hn_editext_longitude)).getText().toString();
            final String latitude = ((EditText) findViewById(R.id.hn_editext_latitude)).getText().toString();

            JSONObject newloc = new JSONObject();

            try {
                newloc.put("loc_address", address);
                // New entries start with empty folder_data and folder_id 0.
                newloc.put("folder_data", "");
                newloc.put("folder_id", 0);
                newloc.put("loc_longitude", longitude);
                newloc.put("loc_latitude", latitude);

                // newloc is replaced by the object JSON.put returns, and that object is what goes
                // into _data.
                newloc = JSON.put(newloc, "loc_label", label);

            } catch (JSONException e) {
            }

            Intent data1 = new Intent();
            // Nothing is checked or stored here: any label, including an empty one, is returned.
            data1.putExtra("_data", newloc.toString());

            setResult(RESULT_OK, data1);
            this.finish();
        });
    }

    protected void startIntentService() {
        ResultReceiver mResultReceiver = new ResultReceiver(new Handler()) {
            @Override
            protected void onReceiveResult(int resultCode, Bundle resultData) {
                // A true flag drops this one result and clears itself; each load tap sets it back
                // to false.
                if (iscancelrequest) {
                    iscancelrequest = false;
                    return;
                }

                String address = resultData.getString(FetchAddressIntentService.RESULT_DATA_KEY);
                tracker.stopUpdate();
                progress.dismiss();

                if (mLastLocation != null) {
                    ((EditText) findViewById(R.id.hn_editext_latitude)).setText(String.valueOf(mLastLocation.getLatitude()));
                    ((EditText) findViewById(R.id.hn_editext_longitude)).setText(String.valueOf(mLastLocation.getLongitude()));
                }

                // The constant-first comparison does not throw when the result has no address
                // string; a null address then reaches the else branch.
                if ("".equals(address)) {
                    Snackbar.make(btnloadloc, R.string.hnlib_unable_get_loc, Snackbar.LENGTH_SHORT).show();
                } else ((EditText) findViewById(R.id.hn_editext_address)).setText(address);
            }
        };

        Intent i = new Intent(this, FetchAddressIntentService.class);
        i.putExtra(FetchAddressIntentService.RECEIVER, mResultReceiver);
        // mLastLocation is the position set by the tracker callback just before this call.
        i.putExtra(FetchAddressIntentService.LOCATION_DATA_EXTRA, mLastLocation);

        startService(i);
    }

}
