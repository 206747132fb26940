/*
 * Sends an email by building an ACTION_SENDTO intent with recipients, subject and body, wrapping
 * it in a chooser and starting it. If no activity can take it, a short toast is shown instead.
 * There are two static overloads. The first also attaches a file path as a stream extra and shows
 * fixed chooser text. The second uses the caller's title as the chooser text.
 */
package miveren.hlibs.android.inet

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.widget.Toast

class Emails {
    companion object {
        @JvmStatic
        fun sendMail(receiver:Array<String>?, sj:String?, data:String?, files:String, title:String?, context:Context){
            context.let {
                val intent = Intent(Intent.ACTION_SENDTO)
                intent.type = "text/plain"
                intent.putExtra(Intent.EXTRA_EMAIL, receiver)
                intent.putExtra(Intent.EXTRA_SUBJECT, sj)
                intent.putExtra(Intent.EXTRA_STREAM, Uri.parse("file://$files"))
                intent.putExtra(Intent.EXTRA_TEXT, data)
                // ACTION_SENDTO resolves against this mailto: URI, so the chooser offers only apps
                // that handle mail links.
                intent.data = Uri.parse("mailto:")
                // NEW_TASK lets the call work when context is not an Activity, such as an
                // application context.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                try {
                    context.startActivity(Intent.createChooser(intent, "Send mail..."))
                } catch (ex:ActivityNotFoundException) {
                    Toast.makeText(
                        context, "There are no email clients installed.",
                        Toast.LENGTH_SHORT
                    ).show()
                }
            }
        }

        @JvmStatic
        fun sendMail(receiver:Array<String>?, sj:String?, data:String?, title:String?, context:Context){
            val intent = Intent(Intent.ACTION_SENDTO)
            intent.type = "text/plain"
            intent.putExtra(Intent.EXTRA_EMAIL, receiver)
            intent.putExtra(Intent.EXTRA_SUBJECT, sj)
            intent.putExtra(Intent.EXTRA_TEXT, data)
            intent.data = Uri.parse("mailto:")
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            try {
                context.startActivity(Intent.createChooser(intent, title))
            } catch (ex:ActivityNotFoundException) {
                Toast.makeText(
                    context, "There are no email clients installed.",
                    Toast.LENGTH_SHORT
                ).show()
            }
        }
    }
}
