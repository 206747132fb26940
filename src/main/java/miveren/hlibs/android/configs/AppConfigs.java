/*
 * Static shortcuts over the app's default SharedPreferences for reading and writing booleans,
 * strings and string sets. Writes go through apply, which updates memory at once and persists in
 * the background, so these methods return before the data reaches disk.
 */
package miveren.hlibs.android.configs;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import java.util.Set;

public class AppConfigs {
	public static boolean getBool(Context context, String key){
		// An absent key reads as false.
		return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(key, false);
	}
	
	public static void putBool(Context context, String key, Boolean value){
		PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean(key, value).apply();
	}
	
	@SuppressWarnings("deprecation")
	public static void setString(Context context, String key,String value){
		PreferenceManager.getDefaultSharedPreferences(context).edit().putString(key, value).apply();
	}

    @SuppressWarnings("deprecation")
    public static void putString(Context context, String key,String value){
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString(key, value).apply();
    }
	
	public static void remove(Context context, String key){
		PreferenceManager.getDefaultSharedPreferences(context).edit().remove(key).apply();
	}
	
	public static String getString(Context context, String key){
		// An absent key reads as "", which cannot be told apart from a stored empty string.
		String value = PreferenceManager.getDefaultSharedPreferences(context).getString(key, "");
		return value;
	}
	
	public static SharedPreferences getPrefs(Context context){
		return PreferenceManager.getDefaultSharedPreferences(context);
	}

	@SuppressWarnings("deprecation")
	public static Set<String> getList(Context context, String key) {
		// Returns null, not an empty set, when the key is absent.
		return getPrefs(context).getStringSet(key, null);
	}
}
