/*
 * Activity base that clears FLAG_WATCH_OUTSIDE_TOUCH after each setContentView call made with a
 * layout id. The overloads that take a View are not overridden.
 */
package miveren.hlibs.android.dialog

import android.view.WindowManager

import androidx.appcompat.app.AppCompatActivity

open class FixedDialog : AppCompatActivity() {

    override fun setContentView(layoutResID: Int) {
        super.setContentView(layoutResID)

        window.clearFlags(WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH)
    }
}
