package miveren.hlibs.android.services;

import android.content.Context;

public class LocationServices extends miveren.hlibs.android.location.LocationServices {
    public LocationServices(Context context){
        super(context,false);
    }
    public LocationServices(Context context, boolean withCommingHistory){
        super(context,withCommingHistory);
    }
}
