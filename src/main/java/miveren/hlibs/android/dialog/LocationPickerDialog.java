/*
 * Lets the user pick a location either from saved custom locations or from the device's current
 * position, and returns it as result extras. onCreate wires the add-location button, then
 * updateLocationManager sets up the current-location button according to whether a GPS or network
 * provider is on, and updateListData fills a swipeable list from "custom_locations" in
 * ShareStorage. Tapping a saved row returns its label, address, longitude and latitude. The
 * current-location path starts LocationServices, whose callback stores mLastLocation and calls
 * startIntentService, which asks FetchAddressIntentService for an address and returns only that.
 */
package miveren.hlibs.android.dialog;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;
import android.provider.Settings;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.snackbar.Snackbar;

import miveren.hlibs.R;
import miveren.hlibs.android.helper.ShareStorage;
import miveren.hlibs.android.services.FetchAddressIntentService;
import miveren.hlibs.android.services.LocationServices;
import miveren.hlibs.android.list.SwipeableAdaptor;
import miveren.hlibs.java.JSON;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class LocationPickerDialog extends FullScreenDialog {

    /**
     * Request code for callers to match in onActivityResult.
     */
    public static final int DEF_LOC_PICKER = 989;
    private Button buttonUpdateLoc;
    private boolean iscancelrequest;
    private ProgressDialog progress;
    private SwipeableAdaptor<JSONObject> locationData;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.hn_location_picker_dialog);
        this.setTitle(this.getString(R.string.hn_select_location));
        buttonUpdateLoc = findViewById(R.id.hnlibs_btnGetlocation);
        recyclerView = findViewById(R.id.hn_recyleview_listsave_location);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        findViewById(R.id.hnlibs_btnAddMoreLocation).setOnClickListener(v -> {
                    // Request code 295 is what onActivityResult checks to reload the saved list
                    // after a location is added.
                    LocationPickerDialog.this.startActivityForResult(new Intent(LocationPickerDialog.this, AddCustomLocationDialog.class), 295);
                }
        );
        // Both calls use buttonUpdateLoc and recyclerView, so they must come after the
        // findViewById lookups above.
        updateLocationManager();
        updateListData();

    }

    /**
     * Called again from every onActivityResult, so coming back from location settings with a
     * provider turned on switches the button to its current-location mode.
     */
    void updateLocationManager() {
        LocationManager manager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        boolean enable = manager.isProviderEnabled(LocationManager.GPS_PROVIDER) || manager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        if (!enable) {
            buttonUpdateLoc.setText(R.string.hnlibs_tap_open_gps);
            buttonUpdateLoc.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, R.drawable.hnlibs_ic_add_location);
            buttonUpdateLoc.setOnClickListener(v -> {
                LocationPickerDialog.this.startActivityForResult(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS), 1);
            });
        } else {
            buttonUpdateLoc.setText(R.string.hnlibs_use_current_location);
            buttonUpdateLoc.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, R.drawable.hnlibs_ic_my_location);
            buttonUpdateLoc.setOnClickListener(v -> {
                // The progress dialog stays up until the address reply arrives in
                // startIntentService's receiver; iscancelrequest is cleared so that reply is not
                // dropped.
                progress = ProgressDialog.show(LocationPickerDialog.this, LocationPickerDialog.this.getString(R.string.hn_loading), LocationPickerDialog.this.getString(R.string.hn_get_loc), true);
                progress.show();
                iscancelrequest = false;
                // The callback must store the fix before startIntentService runs, because that
                // method sends mLastLocation to the address service.
                tracker = new LocationServices(LocationPickerDialog.this, false, location -> { mLastLocation = location; startIntentService(); });
            });
        }
    }

    private LocationServices tracker;
    private Location mLastLocation;

    private RecyclerView recyclerView;

    /**
     * Stored "custom_locations" is a JSON object keyed by label, each value a location object; the
     * key is copied into the item as "label" so rows and the removal callback can use it.
     */
    void updateListData() {
        List<JSONObject> arr = new ArrayList<>();
        ShareStorage storage = new ShareStorage(this);
        JSONObject customlocation = storage.loadRef("custom_locations");
        if (locationData == null) {
            // first run
            if (customlocation.length() <= 0) return;
            for (int i = 0; i < customlocation.names().length(); i++) {
                try {
                    String label = customlocation.names().get(i).toString();
                    JSONObject item = customlocation.getJSONObject(label);
                    item.put("label", label);
                    arr.add(item);
                } catch (JSONException ignored) {
                }
            }
            // The first callback binds a row and makes its tap return that entry's fields; the
            // second deletes the entry's label key from stored custom_locations and saves it back.
            locationData = new SwipeableAdaptor<>(this, arr, R.layout.hn_item_location_view, (holder, arr1, pos) -> {
                JSONObject jsonObject = arr1.get(pos);
                holder.itemView.setOnClickListener(view -> {
                    Intent intent = new Intent();
                    intent.putExtra("address", JSON.getString(jsonObject, "address"));
                    intent.putExtra("label", JSON.getString(jsonObject, "label"));
                    intent.putExtra("longitude", JSON.getString(jsonObject, "longitude"));
                    intent.putExtra("latitude", JSON.getString(jsonObject, "latitude"));
                    LocationPickerDialog.this.setResult(Activity.RESULT_OK, intent);
                    LocationPickerDialog.this.finish();
                });
                TextView textViewLabel = holder.itemView.findViewById(R.id.textViewLabel);
                TextView textViewAddress = holder.itemView.findViewById(R.id.textViewAddress);
                textViewLabel.setText(JSON.getString(jsonObject, "label"));
                textViewAddress.setText(JSON.getString(jsonObject, "address"));
            }, entry -> {
                // Storage is read again here instead of reusing customlocation, so earlier
                // removals in the same session are kept.
                JSONObject saved = storage.loadRef("custom_locations");
                saved.remove(JSON.getString(entry, "label"));
                storage.saveRef("custom_locations", saved);
            });
            locationData.setSwipeable(recyclerView);
        } else {
            // The existing adapter is reused: its data is cleared, refilled from storage and then
            // redrawn.
            locationData.data.clear();
            // length() counts the object's keys, the same bound as names().length() in the
            // first-run branch; an entry whose value is not an object is skipped by the catch.
            for (int i = 0; i < customlocation.length(); i++) {
                try {
                    String label = customlocation.names().get(i).toString();
                    JSONObject item = customlocation.getJSONObject(label);
                    item.put("label", label);
                    locationData.data.add(item);
                } catch (JSONException ignored) {
                }
            }
            locationData.notifyDataSetChanged();
        }
    }

    protected void startIntentService() {
        // new Handler() binds to the looper of the thread calling startIntentService, and
        // onReceiveResult runs there, touching views and finishing the activity.
        ResultReceiver mResultReceiver = new ResultReceiver(new Handler()) {
            @Override
            protected void onReceiveResult(int resultCode, Bundle resultData) {

                // A set flag makes exactly one reply get dropped, after which the flag is cleared.
                if (LocationPickerDialog.this.iscancelrequest) {
                    LocationPickerDialog.this.iscancelrequest = false;
                    return;
                }
                String address = resultData.getString(FetchAddressIntentService.RESULT_DATA_KEY);
                // Location updates stop and the progress dialog closes before the address is
                // checked, so both outcomes leave the screen idle.
                LocationPickerDialog.this.tracker.stopUpdate();
                LocationPickerDialog.this.progress.dismiss();
                // Empty result means the address could not be resolved
                if (address.equals("")) {
                    // The screen stays open, so the user can retry or pick a saved location.
                    Snackbar.make(LocationPickerDialog.this.buttonUpdateLoc, R.string.hnlib_unable_get_loc, Snackbar.LENGTH_LONG).show();
                } else {
                    // Unlike a saved row, this path returns only the address, with no label or
                    // coordinates.
                    Intent intent = new Intent();
                    intent.putExtra("address", address);
                    LocationPickerDialog.this.setResult(RESULT_OK, intent);
                    LocationPickerDialog.this.finish();
                }
            }
        };
        Intent intent = new Intent(this, FetchAddressIntentService.class);
        intent.putExtra(FetchAddressIntentService.RECEIVER, mResultReceiver);
        // Pass the location data as an extra to the service.
        intent.putExtra(FetchAddressIntentService.LOCATION_DATA_EXTRA, mLastLocation);
        // Start the service.
        startService(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Runs after every returning activity, including the location settings opened with request
        // code 1.
        updateLocationManager();
        if (requestCode == 295) {
            updateListData();
        }
    }

}
