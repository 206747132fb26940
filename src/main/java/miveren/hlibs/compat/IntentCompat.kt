/*
 * Supplies PendingIntent flags: Android 12 and later require a mutability flag, so FLAG_IMMUTABLE
 * is added there, while earlier versions get only FLAG_UPDATE_CURRENT.
 */
package miveren.hlibs.compat

import android.app.PendingIntent
import android.os.Build

class IntentCompat {
    companion object {
        fun getPendingCurrent(): Int {
            return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT
            } else PendingIntent.FLAG_UPDATE_CURRENT
        }
    }
}
