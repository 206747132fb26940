/*
 * Holds shared constants used across the library: a preference key, two OneUI size values, a
 * request code, intent actions, an extra name, and the url and title keys.
 */
package miveren.hlibs.android

class HCommons {
    companion object {

        const val PREF_ECF = "miveren.prf.ecf"

        const val COLLAPSED_DIMEN_ONEUI = 52
        const val EXPANDED_DIMEN_ONEUI = 260

        const val CODE_CAST_PICKER = 1000
        const val ACTION_INSTALL_PACKAGE = "android.intent.action.INSTALL_PACKAGE"
        const val EXTRA_IP = "android.intent.extra.IP"

        const val ACTION_VIEW = "android.intent.action.VIEW"
        const val URL = "url"
        const val TITLE = "title"

        /**
         * action for IoT
         */
        const val ACTION_IOT_BROADCAST = "android.intent.action.IOT_BROADCAST"
    }
}
