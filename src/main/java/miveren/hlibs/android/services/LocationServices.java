/*
 * Gives the location package's LocationServices a name in the services package, and each
 * constructor forwards its arguments unchanged to the matching superclass constructor.
 */
package miveren.hlibs.android.services;

import android.content.Context;
import android.location.Location;

import miveren.hlibs.java.A;

public class LocationServices extends miveren.hlibs.android.location.LocationServices {
    /**
     * Defaults withCommingHistory to false.
     */
    public LocationServices(Context context){
        super(context,false);
    }
    public LocationServices(Context context, boolean withCommingHistory){
        super(context,withCommingHistory);
    }
    public LocationServices(Context context, boolean withCommingHistory, A<Location> callback){
        super(context,withCommingHistory,callback);
    }
}
