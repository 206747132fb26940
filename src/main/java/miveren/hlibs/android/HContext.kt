/*
 * Offers static helpers for a companion push package and for platform calls that change with the
 * SDK level. These send an explicit broadcast, read a token through a content provider, start
 * services, load drawables and register receivers. The only state is the sharing-key set held in
 * the companion object, which getSharingKey changes.
 */
package miveren.hlibs.android

import android.app.Notification
import android.app.Service
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.ServiceInfo
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Build

import androidx.appcompat.content.res.AppCompatResources

class HContext {
    companion object {

        // Push and connect data with TV system
        const val ACTION_TV_PUSH_SERVICE_GET_STATE = "zalroria-push-status-get-state"
        const val ACTION_TV_PUSH_SERVICE_CHANGE = "zalroria-push-status-change"

        fun sendUpdatePushState(context: Context) {
            val intent = Intent(ACTION_TV_PUSH_SERVICE_GET_STATE)
            intent.setPackage("com.zalroria.tv_push")
            // The broadcast targets one package, and FLAG_INCLUDE_STOPPED_PACKAGES lets it reach
            // that app even while the app is in the stopped state.
            intent.addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES)
            context.sendBroadcast(intent)
        }

        /**
         * The token is read as the MIME type the provider reports for the URI. A null type or any
         * exception, such as a missing provider, yields an empty string.
         */
        fun getTVPushToken(context: Context): String {
            return try {
                context.contentResolver.getType(Uri.parse("content://com.zalroria.tv_push?token"))
                    ?: ""
            } catch (ex: Exception) {
                ""
            }
        }

        const val ACTION_CLOUD_PAYLOAD = "push-new-payload-data"

        /**
         * Update foreground notification
         * for android 10+
         */
        @Suppress("DEPRECATION")
        fun startForeground(
            service: Service,
            id: Int,
            notification: Notification,
            mediaType: Int? = null
        ) {
            // On Android 10+ the overload with a type is used. The type is special-use unless
            // mediaType is given, in which case that value replaces it. Older versions pass no
            // type.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                var type = ServiceInfo.FOREGROUND_SERVICE_TYPE_SPECIAL_USE
                mediaType?.let { type = it }
                service.startForeground(id, notification, type)
            } else {
                service.startForeground(id, notification)
            }
        }

        /**
         * Add list data to get update from package
         */
        private val supportedSharingKeys = mutableSetOf(
            "content://zalroria.hnote.localkeysharing",
            "content://zalroria.tasker.localkeysharing",
            "content://com.zalroria.todos.localkeysharing",
            "content://zalroria.memberships.localkeysharing"
        )

        @JvmStatic
        fun startBackgroudService(context: Context, intent: Intent) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // Failures here are only printed, so the caller gets no signal that the service
                // did not start.
                try {
                    context.startForegroundService(intent)
                } catch (ex: Exception) {
                    ex.printStackTrace()
                }
            } else {
                @Suppress("DEPRECATION")
                context.startService(intent)
            }
        }

        @JvmStatic
        fun DrawableCompat(context: Context?, res: Int): Drawable? {
            // A null context throws NullPointerException at the !! assertion.
            return AppCompatResources.getDrawable(context!!, res)
        }

        /**
         * get all available channel can share data
         */
        fun getSharingKey(currentContent: String): Set<String> {
            // The removal changes the shared set itself, and that same set is returned. A removed
            // key therefore stays absent for every later call from any caller.
            supportedSharingKeys.remove(currentContent)
            return supportedSharingKeys
        }

        /**
         * Register global broadcast receiver
         */
        fun registerGlobalBroadcast(
            context: Context, broadcastReceiver: BroadcastReceiver,
            intent: IntentFilter
        ) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // RECEIVER_EXPORTED lets broadcasts sent by other apps reach the receiver.
                context.registerReceiver(broadcastReceiver, intent, Context.RECEIVER_EXPORTED);
            } else {
                context.registerReceiver(broadcastReceiver, intent);
            }
        }
    }
}
