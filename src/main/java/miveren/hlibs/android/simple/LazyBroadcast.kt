package miveren.hlibs.android.simple

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import miveren.hlibs.java.A

/** A BroadcastReceiver that hands each intent to a callback. */
class LazyBroadcast(private val onReceive: A<Intent>) : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        onReceive.a(intent)
    }
}
