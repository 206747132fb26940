/*
 * Static helpers that post work to the main looper and show toasts. The showUiToast and showToast
 * variants go through r, so they can be called from background threads. Toast shows right away on
 * the calling thread.
 */
package miveren.hlibs.android.helper

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.widget.Toast

import kotlin.ReplaceWith
import kotlin.jvm.JvmStatic

class Ui {

    companion object {

        @Deprecated("Using Ui.r()", replaceWith = ReplaceWith("Ui.r(...)"))
        @JvmStatic
        fun postOnUi(runnable: Runnable?) {
            val handler = Handler(Looper.getMainLooper())
            // A null runnable throws at this !! on the calling thread, before anything is posted.
            handler.post(runnable!!)
        }

        @JvmStatic
        fun r(runnable: Runnable) {
            val handler = Handler(Looper.getMainLooper())
            // The runnable is always queued, so even a call made on the main thread runs later,
            // not inline.
            handler.post(runnable)
        }

        @JvmStatic
        fun showUiToast(context: Context?, messenger: String?) {
            r(Runnable {
                Toast.makeText(
                    context,
                    messenger,
                    Toast.LENGTH_SHORT
                ).show()
            })
        }

        @JvmStatic
        fun showUiToast(context: Context?, messenger: String?, type: Boolean) {
            r(Runnable {
                Toast.makeText(
                    context,
                    messenger,
                    Toast.LENGTH_LONG
                ).show()
            })
        }

        @JvmStatic
        fun showToast(context: Context?, messenger: String?) {
            r(Runnable {
                Toast.makeText(
                    context,
                    messenger,
                    Toast.LENGTH_SHORT
                ).show()
            })
        }

        /**
         * There is no posting here, so this must be called on a thread with a Looper, normally the
         * main one.
         */
        fun Toast(context: Context, messenger: String) {
            Toast.makeText(
                context,
                messenger,
                Toast.LENGTH_SHORT
            ).show()
        }

        fun showToast(context: Context, messengerid: Int) {
            // The string id is resolved on the calling thread, and the text is then shown through
            // the posting overload.
            showToast(context, context.getString(messengerid))
        }
    }
}
