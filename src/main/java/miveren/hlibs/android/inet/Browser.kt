package miveren.hlibs.android.inet

import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.browser.customtabs.CustomTabsIntent
import miveren.hlibs.R

object Browser {
    /** Opens the link in a browser tab (Custom Tabs); throws when no browser can open it. */
    @JvmStatic
    fun startTab(context: Context, link: String) {
        val tab = CustomTabsIntent.Builder().build()
        tab.intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        tab.launchUrl(context, Uri.parse(link))
    }

    @JvmStatic
    fun openLink(context: Context, link: String) {
        context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(link)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
    }

    /** Writes an email to the developer about this app. */
    @JvmStatic
    fun contactUs(context: Context) {
        val app = context.applicationInfo.loadLabel(context.packageManager).toString()
        Emails.sendMail(arrayOf(context.getString(R.string.hn_feedback_email)), app, "", context.getString(R.string.contact_us), context)
    }
}
