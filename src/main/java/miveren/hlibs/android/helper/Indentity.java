/*
 * Builds a device identifier once per process and caches it in a static field. The identifier is
 * the model plus the eth0 MAC address from sysfs, or, when that is unreadable, the model plus an
 * 8-character random code kept in default shared preferences under "_rdcode".
 */
package miveren.hlibs.android.helper;

import android.content.Context;
import android.os.Build;
import android.preference.PreferenceManager;

public class Indentity {
    private static String Indentity = "";

    public static String getIndentity(Context context) {
        if (Indentity.equals("")) {
            String mac = Assets.readStringFile("/sys/class/net/eth0/address").trim();
            if (!"".equals(mac)) {
                // substring(6) drops the first two octets, e.g. "aa:bb:cc:dd:ee:ff" becomes
                // "cc:dd:ee:ff" and then "ccddeeff".
                Indentity = Build.MODEL + "_" + mac.substring(6).replace(":", "");
            } else {
                String str = PreferenceManager.getDefaultSharedPreferences(context).getString("_rdcode", "");
                if ("".equals(str)) {
                    str = Random.getRandomString(8);
                    PreferenceManager.getDefaultSharedPreferences(context).edit().putString("_rdcode", str).apply();
                }
                Indentity = Build.MODEL + "_" + str;
            }
        }
        return Indentity;
    }
}
