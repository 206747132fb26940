/*
 * Deprecated helper that shows a long toast on the main thread, adding padding and a black
 * background when the toast exposes a view.
 */
package miveren.hlibs.android.display

import android.content.Context
import android.graphics.Color
import android.util.TypedValue
import android.widget.Toast

import miveren.hlibs.android.helper.Ui

import kotlin.jvm.JvmStatic

@Deprecated("Using Ui.showUiToast")
class HToast {

    companion object {

        @JvmStatic
        fun Make(context: Context, title: String?) {
            // Ui.r posts the work to the main looper, so Make can be called from any thread.
            Ui.r(Runnable {
                val toast = Toast.makeText(context, title, Toast.LENGTH_LONG)
                // On recent Android versions, text toasts return a null view; in that case styling
                // is skipped and only show runs.
                if (toast.view != null) {
                    val dpValue = 20.0f
                    val d = context.resources.displayMetrics
                    // 20 dp is converted to pixels. At density 2.0 that gives 40 px on the left
                    // and right and 20 px on the top and bottom.
                    val padding =
                        TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dpValue, d).toInt()
                    toast.view?.setPadding(
                        padding,
                        padding / 2,
                        padding,
                        padding / 2
                    )
                    toast.view?.setBackgroundColor(Color.BLACK)

                }
                toast.show()
            })
        }
    }
}
