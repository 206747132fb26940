package miveren.hlibs.android.simple;

import android.location.Location;

import androidx.annotation.NonNull;

import miveren.hlibs.java.A;

/** A location listener that hands each location to a callback. */
public class LocationListener implements android.location.LocationListener {
    private final A<Location> onLocation;

    public LocationListener(A<Location> onLocation) {
        this.onLocation = onLocation;
    }

    @Override
    public void onLocationChanged(@NonNull Location location) {
        onLocation.a(location);
    }
}
