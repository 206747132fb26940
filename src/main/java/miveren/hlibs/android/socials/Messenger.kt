/*
 * Opens a t.me link for the given id, first pinned to one messenger package; if that start throws,
 * the same link is retried with no package set so any handler can open it.
 */
package miveren.hlibs.android.socials

import android.content.Context
import android.content.Intent
import android.net.Uri

class Messenger {
	companion object{
		@JvmStatic
		fun startTelegramID(context: Context,uid:String) {
			try {
				val intent = Intent(Intent.ACTION_VIEW,
					Uri.parse("https://t.me/$uid"))
				intent.setPackage("org.telegram.messenger")
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
				context.startActivity(intent)
			} catch (ex: java.lang.Exception) {
				val intent = Intent(Intent.ACTION_VIEW,
					Uri.parse("https://t.me/$uid"))
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
				context.startActivity(intent)
			}
		}
	}
}
