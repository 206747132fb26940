/*
 * Requests a location fix from the system LocationManager and hands it to a callback. The
 * constructor tries the passive provider's cached fix in non-realtime mode, and otherwise
 * registers network and/or GPS updates on the main looper with one shared listener. Any fix the
 * listener receives stops updates. A main-looper timer calls stopUpdate after 15 seconds. If
 * nothing was delivered by then, it falls back to the cached passive fix or null. _isResultted
 * keeps later stopUpdate calls from delivering again.
 */
package miveren.hlibs.android.location;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import miveren.hlibs.android.simple.LocationListener;
import miveren.hlibs.java.A;

public class LocationServices {

    /**
     * Distinct request codes let the activity's permission-result handler tell the fine and coarse
     * replies apart.
     */
    public static final int MY_PERMISSIONS_REQUEST_ACCESS_FINE_LOCATION = 12001;
    public static final int MY_PERMISSIONS_REQUEST_ACCESS_COARSE_LOCATION = 12002;
    protected LocationManager locationManager;
    /**
     * Minimum time between updates, in milliseconds: 1000*60*5 = 300000 ms for realtime, and
     * 1000*60*15 = 900000 ms otherwise; the distance below is in meters.
     */
    private final static long REAL_TIME_BW_UPDATES = 1000 * 60 * 5;
    private final static long LOW_TIME_BW_UPDATES = 1000 * 60 * 15;
    private final static long MIN_DISTANCE_CHANGE_FOR_UPDATES = 500;
    protected LocationListener locationListener;
    /**
     * Becomes true once a fix arrives or a result has been given to mCalback; after that
     * stopUpdate only removes updates.
     */
    public boolean _isResultted = false;
    public Location lastLocation;

    private static boolean mRealtime;
    private final Context mContext;
    private A<Location> mCalback;
    /**
     * Milliseconds (15 s) before stopUpdate is forced, which bounds how long updates stay
     * registered.
     */
    private static final int DEF_UPDATE_TIME = 15000;

    /**
     * Fine and coarse permissions are checked and requested separately, each only when not yet
     * granted; the answers arrive later in the activity.
     */
    public static void requestGPSPermisson(Activity activity) {
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, MY_PERMISSIONS_REQUEST_ACCESS_FINE_LOCATION);
        }

        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.ACCESS_COARSE_LOCATION}, MY_PERMISSIONS_REQUEST_ACCESS_COARSE_LOCATION);
        }
    }

    public LocationServices(Context ctx, boolean realtime) {
        this(ctx, realtime, null);
    }

    public LocationServices(Context ctx, boolean realtime, A<Location> calback) {
        this(ctx, (LocationManager) ctx.getSystemService(Context.LOCATION_SERVICE), realtime, calback);
    }

    public LocationServices(Context ctx, LocationManager service, boolean realtime) {
        this(ctx, service, realtime, null);
    }

    /**
     * All work happens here. mCalback may be called before the constructor returns (GPS off,
     * cached fix or exception) or later on the main looper.
     */
    public LocationServices(Context ctx, LocationManager service, boolean realtime, A<Location> calback) {
        mContext = ctx;
        mCalback = calback;
        mRealtime = realtime;
        // The GPS check uses the context's own LocationManager; the service argument is used for
        // the provider queries and registrations below.
        LocationManager locationManager =
                (LocationManager) ctx.getSystemService(Context.LOCATION_SERVICE);
        // checking if GPS enabled
        boolean isGPSEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);

        // With GPS off, no listener, registration or timer is set up, and calback gets null at
        // once.
        if (!isGPSEnabled) {
            if (calback != null) calback.a(null);
            return;
        }

        try {
            // Stores the fix and forwards it only if it is non-null. For any call it still marks
            // the request resulted and removes updates, so the timer later delivers nothing more.
            locationListener = new LocationListener(location -> {
                lastLocation = location;
                if (location != null)
                if (mCalback != null) mCalback.a(location);
                _isResultted = true;
                stopUpdate();
            });
            Location passive_location = null;
            long min_time;
            // Non-realtime mode first asks the passive provider for its cached fix, which can
            // answer without starting any provider.
            if (!realtime) {
                min_time = LOW_TIME_BW_UPDATES;
                if (service.getAllProviders().contains(LocationManager.PASSIVE_PROVIDER))
                    passive_location = service
                            .getLastKnownLocation(LocationManager.PASSIVE_PROVIDER);
            } else {
                min_time = REAL_TIME_BW_UPDATES;

            }
            // Network updates are added only in non-realtime mode with no cached fix, while GPS
            // updates are added in both modes when no cached fix exists. For example,
            // realtime=true registers GPS only, every 300000 ms or 500 m.
            if (passive_location == null && !realtime) {
                if (service.getAllProviders().contains(LocationManager.NETWORK_PROVIDER))
                    service
                            .requestLocationUpdates(LocationManager.NETWORK_PROVIDER, min_time,
                                    MIN_DISTANCE_CHANGE_FOR_UPDATES, locationListener, Looper.getMainLooper());
            }
            if (passive_location == null) {
                if (service.getAllProviders().contains(LocationManager.GPS_PROVIDER))
                    service.requestLocationUpdates(LocationManager.GPS_PROVIDER, min_time,
                            MIN_DISTANCE_CHANGE_FOR_UPDATES, locationListener, Looper.getMainLooper());
            }

            // A cached fix is delivered synchronously. Because _isResultted is already true,
            // stopUpdate here only removes the listener and returns.
            if (mCalback != null && passive_location != null) {
                mCalback.a(passive_location);
                _isResultted = true;
                stopUpdate();
            }
            lastLocation = passive_location;
            new Handler(Looper.getMainLooper()).postDelayed(this::stopUpdate, DEF_UPDATE_TIME);
        } catch (Exception e) {
            // A failure while registering, such as a SecurityException without location
            // permission, reports null, and no timer is posted.
            if (mCalback != null) mCalback.a(null);
        }
    }


    /**
     * Delivers at most one fallback, and only if nothing was delivered yet. In non-realtime mode
     * that is the passive provider's last known fix, which may be null; otherwise it is null.
     */
    public void stopUpdate() {
        if (locationManager == null)
            locationManager = (LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE);
        // Errors from removeUpdates are swallowed so the fallback below still runs.
        try {
            locationManager.removeUpdates(locationListener);
        } catch (Exception e) {
        }
        if (_isResultted) return;
        if (mCalback != null)
            if (locationManager.getAllProviders().contains(LocationManager.PASSIVE_PROVIDER) && !mRealtime) {
                Location passive_location = locationManager
                        .getLastKnownLocation(LocationManager.PASSIVE_PROVIDER);
                mCalback.a(passive_location);
            } else mCalback.a(null);
        // Set even when mCalback is null, so later calls stay silent.
        _isResultted = true;
    }

    /**
     * Returns true when the network provider or the GPS provider is enabled; GPS is checked only
     * when network is off.
     */
    public static boolean isEnable(LocationManager service) {
        if (service.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
            return true;
        } else if (service.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            return true;
        } else {
            return false;
        }
    }
}
