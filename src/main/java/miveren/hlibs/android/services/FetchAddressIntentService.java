/*
 * Runs in the background to turn a Location into one address line. It asks Geocoder for at most
 * one match and joins that match's lines with ", ". It then sends the text to the caller's
 * ResultReceiver with a code that tells whether an address was found.
 */
package miveren.hlibs.android.services;

import android.app.IntentService;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.os.Bundle;
import android.os.ResultReceiver;

import java.util.List;
import java.util.Locale;

/**
 * Turns the Location in LOCATION_DATA_EXTRA into an address line with Geocoder and sends it to the
 * ResultReceiver in RECEIVER under RESULT_DATA_KEY: "" when there is no address.
 */
public class FetchAddressIntentService extends IntentService {
    /**
     * Sent as the result code; FAILURE_RESULT goes with an empty address.
     */
    public static final int SUCCESS_RESULT = 0;
    public static final int FAILURE_RESULT = 1;
    public static final String RECEIVER = "miveren.hnlibs.services.RECEIVER";
    public static final String RESULT_DATA_KEY = "miveren.hnlibs.services.RESULT_DATA_KEY";
    public static final String LOCATION_DATA_EXTRA = "miveren.hnlibs.services.LOCATION_DATA_EXTRA";

    public FetchAddressIntentService() {
        super("FetchAddressIntentService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent == null) return;
        ResultReceiver receiver = intent.getParcelableExtra(RECEIVER);
        Location location = intent.getParcelableExtra(LOCATION_DATA_EXTRA);
        String address = "";
        // Without a location or a Geocoder backend, the address stays empty and a failure is
        // reported.
        if (location != null && Geocoder.isPresent()) {
            try {
                List<Address> found = new Geocoder(this, Locale.getDefault())
                        .getFromLocation(location.getLatitude(), location.getLongitude(), 1);
                if (found != null && !found.isEmpty()) {
                    Address first = found.get(0);
                    StringBuilder line = new StringBuilder();
                    // The bound is inclusive: a result with lines "12 Main St" and "City" gives
                    // "12 Main St, City". When getMaxAddressLineIndex is -1, the line stays empty.
                    for (int i = 0; i <= first.getMaxAddressLineIndex(); i++) {
                        if (i > 0) line.append(", ");
                        line.append(first.getAddressLine(i));
                    }
                    address = line.toString();
                }
            } catch (Exception ignored) {
            }
        }
        // With no receiver the lookup still runs, but nothing is sent.
        if (receiver == null) return;
        Bundle bundle = new Bundle();
        bundle.putString(RESULT_DATA_KEY, address);
        // The code is chosen from the text alone: an empty address, whether from no match or a
        // caught exception, gives FAILURE_RESULT.
        receiver.send("".equals(address) ? FAILURE_RESULT : SUCCESS_RESULT, bundle);
    }
}
