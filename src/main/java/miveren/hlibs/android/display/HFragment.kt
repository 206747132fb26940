/*
 * Fragment base that stores the Context it receives in onAttach in mContext and offers
 * postDelayed, which runs an action on the main thread after time milliseconds.
 */
package miveren.hlibs.android.display

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.view.MenuItem

import androidx.fragment.app.Fragment

open class HFragment : Fragment() {
    protected var mContext: Context? = null

    fun postDelayed(time: Long, action: Runnable) {
        // A new main-looper Handler is made on each call, so the action runs on the main thread
        // whatever thread posts it.
        val handler = Handler(Looper.getMainLooper())
        handler.postDelayed(action, time)
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        mContext = context
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return super.onOptionsItemSelected(item)
    }
}
