package miveren.hlibs.android.models;

import android.content.Context;

import org.json.JSONObject;

import miveren.hlibs.android.helper.ShareStorage;

/** The user's library settings (day/night mode...), kept as userconfigs.json in the app's data folder. */
public class UserConfigs {
    private static final String REF_NAME = "userconfigs";
    public static JSONObject userconfigs;

    public static JSONObject getConfig(Context context) {
        if (userconfigs == null) userconfigs = new ShareStorage(context).loadRef(REF_NAME);
        return userconfigs;
    }

    public static void saveConfig(Context context) {
        new ShareStorage(context).saveRef(REF_NAME, getConfig(context));
    }
}
