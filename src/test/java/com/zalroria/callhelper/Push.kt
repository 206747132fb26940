package com.zalroria.callhelper

import android.os.Looper
import miveren.hlibs.android.Web
import org.json.JSONObject
import org.junit.Assert.assertTrue
import org.robolectric.Shadows.shadowOf
import standin.SyncService

/** Sends a message to this install through the stand-in push server and hands it to the app. */
fun push(message: JSONObject) {
    val answer = Web().JSONSync("https://appdata.sync-service.example/push_device", message.put("sig", SyncService.thisDevice).toString())
    assertTrue(JSONObject(answer).getBoolean("status"))
    SyncService.deliver()
    shadowOf(Looper.getMainLooper()).idle()
}
