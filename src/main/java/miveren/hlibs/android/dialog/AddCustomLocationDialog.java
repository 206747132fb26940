/*
 * Lets the user enter or edit a labelled location with address, longitude and latitude, optionally
 * filled from the device position. The location is stored in the custom_locations object of
 * ShareStorage, keyed by label. Intent extras prefill the fields, and an _edit extra switches to
 * edit mode. The load button starts LocationServices, whose callback keeps the position and calls
 * startIntentService; that method's ResultReceiver fills the fields from
 * FetchAddressIntentService. Save writes the entry and returns RESULT_OK, carrying the entry back
 * only in edit mode.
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
import miveren.hlibs.android.helper.ShareStorage;
import miveren.hlibs.android.services.FetchAddressIntentService;
import miveren.hlibs.android.services.LocationServices;
import miveren.hlibs.java.JSON;

import org.json.JSONException;
import org.json.JSONObject;

public class AddCustomLocationDialog extends FixedDialog {

    public static final int DEF_ADD_CUSTOMLOC = 295;
    private ProgressDialog progress;
    /**
     * Reset to false each time a lookup starts; when true, the next address result is dropped and
     * the flag is cleared.
     */
    private boolean iscancelrequest;
    private LocationServices tracker;
    private View btnloadloc;

    /**
     * Last position from the tracker callback, read by startIntentService and again by the result
     * receiver.
     */
    private Location mLastLocation;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.hn_add_custom_location);

        btnloadloc = findViewById(R.id.buttonLoadloc);

        String _edit = null;
        Intent data;

        if ((data = getIntent()) != null) {
            final String _geo = data.getStringExtra("_geo");
            final String _add = data.getStringExtra("_add");
            final String _name = data.getStringExtra("_name");
            _edit = data.getStringExtra("_edit");

            // _geo is read as longitude,latitude: for "106.7,10.8" the longitude field gets 106.7
            // and the latitude field gets 10.8; any text after a second comma is ignored.
            if (_geo != null && _geo.contains(",")) {
                final String[] losts = _geo.split(",");

                ((EditText) findViewById(R.id.hn_editext_longitude)).setText(losts[0]);
                ((EditText) findViewById(R.id.hn_editext_latitude)).setText(losts[1]);
            }

            if (_add != null) {
                ((EditText) findViewById(R.id.hn_editext_address)).setText(_add);
            }

            if (_name != null) {
                ((EditText) findViewById(R.id.hn_editext_label)).setText(_name);
            }
        }

        btnloadloc.setOnClickListener(v -> {
            progress = ProgressDialog.show(this, getString(R.string.hn_loading), getString(R.string.hn_get_loc), true);
            progress.show();
            iscancelrequest = false;

            // Each tap builds a new tracker and replaces the field, so the receiver stops only the
            // most recent one.
            tracker = new LocationServices(this, false, location -> { mLastLocation = location; startIntentService(); });
        });

        // Edit mode depends only on the _edit extra being present, not on its value.
        final boolean is_edit = (_edit != null);

        findViewById(R.id.buttonSave).setOnClickListener(v -> {
            ShareStorage storage = new ShareStorage(this);
            final String label = ((EditText) findViewById(R.id.hn_editext_label)).getText().toString();
            final String address = ((EditText) findViewById(R.id.hn_editext_address)).getText().toString();
            final String longitude = ((EditText) findViewById(R.id.hn_editext_longitude)).getText().toString();
            final String latitude = ((EditText) findViewById(R.id.hn_editext_latitude)).getText().toString();

            JSONObject newloc = new JSONObject();
            JSONObject oldref = storage.loadRef("custom_locations");

            // A label that already exists is rejected when adding; in edit mode the entry under
            // that label is removed and then rewritten. The entry removed is the one under the
            // label now in the field, so changing the label in edit mode adds a new key beside the
            // old one.
            if (oldref.has(label) && !is_edit) {
                ((EditText) findViewById(R.id.hn_editext_label)).setError("Label: " + label + " existed!");
                return;
            } else if (oldref.has(label)) oldref.remove(label);

            // Coordinates are stored as the raw field text, not as parsed numbers, so empty or
            // non-numeric input is saved as it is.
            try {
                newloc.put("address", address);
                newloc.put("longitude", longitude);
                newloc.put("latitude", latitude);

                oldref.put(label, newloc);
            } catch (JSONException e) {
            }

            storage.saveRef("custom_locations", oldref);

            Intent data1 = new Intent();

            // Only edit mode returns data: the saved entry with a label key added, as a JSON
            // string under _data; adding returns an empty intent.
            if (is_edit) data1.putExtra("_data", JSON.put(newloc, "label", label).toString());

            setResult(RESULT_OK, data1);
            this.finish();
        });
    }

    /**
     * Passes the receiver and the last position to FetchAddressIntentService; the receiver's
     * Handler binds to the looper of the thread that calls this method, so results are delivered
     * there.
     */
    protected void startIntentService() {
        ResultReceiver mResultReceiver = new ResultReceiver(new Handler()) {
            @Override
            protected void onReceiveResult(int resultCode, Bundle resultData) {
                if (iscancelrequest) {
                    iscancelrequest = false;
                    return;
                }

                String address = resultData.getString(FetchAddressIntentService.RESULT_DATA_KEY);
                // Location updates and the progress dialog stop on any result, whatever its
                // resultCode.
                tracker.stopUpdate();
                progress.dismiss();

                if (mLastLocation != null) {
                    ((EditText) findViewById(R.id.hn_editext_latitude)).setText(String.valueOf(mLastLocation.getLatitude()));
                    ((EditText) findViewById(R.id.hn_editext_longitude)).setText(String.valueOf(mLastLocation.getLongitude()));
                }

                // An empty address shows a snackbar and keeps the previous address text; the
                // coordinates were already filled above.
                if (address.equals("")) {
                    Snackbar.make(btnloadloc, R.string.hnlib_unable_get_loc, Snackbar.LENGTH_SHORT).show();
                } else
                    ((EditText) findViewById(R.id.hn_editext_address)).setText(address);
            }
        };

        Intent i = new Intent(this, FetchAddressIntentService.class);
        i.putExtra(FetchAddressIntentService.RECEIVER, mResultReceiver);
        i.putExtra(FetchAddressIntentService.LOCATION_DATA_EXTRA, mLastLocation);

        startService(i);
    }

}
