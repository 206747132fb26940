/*
 * Maps two boolean flags in the shared user config JSON to one of three day/night modes, applies
 * the matching AppCompat default night mode and caches the result in a static field. getConfigMode
 * reads and applies the mode once, then returns the cached value. setMode writes the flags, saves
 * the config, clears the cache and calls getConfigMode so the new mode is applied at once.
 */
package miveren.hlibs.android.daynight;

import android.content.Context;

import androidx.appcompat.app.AppCompatDelegate;

import miveren.hlibs.android.models.UserConfigs;
import miveren.hlibs.java.JSON;

import org.json.JSONException;

public class DayNightConfig {
    public static final int DAY_MODE = 1;
    public static final int NIGHT_MODE = 2;
    public static final int AUTO_MODE = 3;

    /**
     * Cached mode; 0 means not yet resolved, so the next getConfigMode call reads the config
     * again.
     */
    private static int saved_mode;

    public static int getConfigMode() {
        if (saved_mode != 0) return saved_mode;

        // Returns 0 without caching while the config is not loaded, so a later call can still
        // resolve it.
        if(UserConfigs.userconfigs == null)
            return 0;

        if(UserConfigs.userconfigs.has("day_night_mode_night")) {
            if(JSON.getBoolean(UserConfigs.userconfigs, "day_night_mode_night")) {
                AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES);
                saved_mode = NIGHT_MODE;
            }
        }
        // Checked after the night flag, so when both flags are true the auto mode wins: night is
        // applied first, then replaced by follow-system, and saved_mode ends as AUTO_MODE.
        if(UserConfigs.userconfigs.has("day_night_mode_auto")) {
            if(JSON.getBoolean(UserConfigs.userconfigs, "day_night_mode_auto")) {
                AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM);
                saved_mode = AUTO_MODE;
            }
        }
        // Neither flag true, or both absent, falls back to day mode.
        if (saved_mode == 0) {
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
            saved_mode = DAY_MODE;
        }
        return saved_mode;
    }

    /**
     * A mode value other than the three constants writes no flags, but the config is still saved
     * and re-resolved from its current flags.
     */
    public static void setMode(int mode, Context c) {
        switch (mode) {
            case DAY_MODE:
                try {
                    UserConfigs.userconfigs.put("day_night_mode_auto", false);
                    UserConfigs.userconfigs.put("day_night_mode_night", false);
                } catch (JSONException e) {}
                break;

            case NIGHT_MODE:
                try {
                    UserConfigs.userconfigs.put("day_night_mode_auto", false);
                    UserConfigs.userconfigs.put("day_night_mode_night", true);
                } catch (JSONException e) {}
                break;

            case AUTO_MODE:
                try
                {
                    UserConfigs.userconfigs.put("day_night_mode_auto", true);
                    UserConfigs.userconfigs.put("day_night_mode_night", false);
                } catch (JSONException e) {}
                break;
        }

        UserConfigs.saveConfig(c);
        // Clearing the cache first forces getConfigMode to re-read the flags just written and
        // apply them.
        saved_mode = 0;

        getConfigMode();
    }
}
