package com.zalroria.callhelper

import android.os.Looper
import org.robolectric.Shadows.shadowOf

/** Runs the main looper until done() holds, for work that ends on another thread; fails after 10 s. */
fun waitFor(what: String, done: () -> Boolean) {
    repeat(100) { shadowOf(Looper.getMainLooper()).idle(); if (done()) return; Thread.sleep(100) }
    throw AssertionError("timed out: $what")
}
