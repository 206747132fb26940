/*
 * Stand-in for the sync service and the push server behind it (see README, "Stand-ins").
 * Sync: records per sync token and app (/download, /upload), accounts bound to sync tokens
 * (/login, /logout) and a plain sign-in page (/signin?token=&name=&email=) standing in for the
 * real sign-in service. Push: /push_device queues a message for a device that holds the push
 * token; deliver() hands this install's queued messages to the app's messaging service, as
 * {"payload": <message JSON>}. A path or push token in failing is answered as by a service that is
 * down: 503 with an empty body.
 */
package standin

import android.app.Service
import android.content.Intent
import com.google.firebase.messaging.FirebaseMessaging
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpHandler
import org.json.JSONObject
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import java.net.URLDecoder
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList

object SyncService : HttpHandler {
    /** "syncToken/app" -> the stored record, a JSON string. */
    val records = ConcurrentHashMap<String, String>()
    /** sync token -> {"name", "email"} of the account it is bound to. */
    val accounts = ConcurrentHashMap<String, JSONObject>()
    /** push token -> messages queued for the device that holds it. */
    val devices = ConcurrentHashMap<String, MutableList<String>>()
    val failing: MutableSet<String> = ConcurrentHashMap.newKeySet()

    /** This install's push token: the device the app runs on. */
    val thisDevice: String get() = FirebaseMessaging.getInstance().token.result

    fun reset() {
        records.clear(); accounts.clear(); devices.clear(); failing.clear()
        devices[thisDevice] = CopyOnWriteArrayList()
    }

    fun record(syncToken: String, app: String) = records["$syncToken/$app"]

    override fun handle(ex: HttpExchange) {
        if (ex.requestURI.path == "/signin") return signIn(ex)
        val req = JSONObject(ex.requestBody.readBytes().decodeToString().ifEmpty { "{}" })
        if (ex.requestURI.path in failing || req.optString("sig") in failing) return StandIn.reply(ex, 503, "")
        val answer = JSONObject()
        when (ex.requestURI.path) {
            "/download" -> answer.put("data", records["${req.getString("token")}/${req.getString("app")}"] ?: "null")
            "/upload" -> {
                records["${req.getString("token")}/${req.getString("app")}"] = req.getString("data")
                answer.put("status", true)
            }
            "/login" -> {
                val account = accounts[req.getString("token")]
                if (account != null) answer.put("status", true).put("data", account)
                else answer.put("status", false).put("url", "https://appdata.example/signin?token=${req.getString("token")}")
            }
            "/logout" -> answer.put("status", accounts.remove(req.getString("token")) != null)
            "/push_device" -> {
                val queue = devices[req.getString("sig")]
                queue?.add(req.toString())
                answer.put("status", queue != null)
            }
            else -> return StandIn.reply(ex, 404, "{}")
        }
        StandIn.reply(ex, 200, answer.toString())
    }

    private fun signIn(ex: HttpExchange) {
        val query = (ex.requestURI.rawQuery ?: "").split('&').filter { '=' in it }
            .associate { it.substringBefore('=') to URLDecoder.decode(it.substringAfter('='), "UTF-8") }
        val token = query["token"]
        if (token == null || query["name"] == null || query["email"] == null)
            return StandIn.reply(ex, 400, "<p>token, name and email are needed</p>", "text/html")
        accounts[token] = JSONObject().put("name", query["name"]).put("email", query["email"])
        StandIn.reply(ex, 200, "<p>Signed in as ${query["email"]}</p>", "text/html")
    }

    /** Delivers this install's queued push messages to the app's messaging service; returns how many. */
    fun deliver(): Int {
        val queue = devices[thisDevice] ?: return 0
        val app = RuntimeEnvironment.getApplication()
        val info = app.packageManager.queryIntentServices(
            Intent("com.google.firebase.MESSAGING_EVENT").setPackage(app.packageName), 0).first().serviceInfo
        @Suppress("UNCHECKED_CAST")
        val service = Robolectric.setupService(Class.forName(info.name) as Class<Service>) as FirebaseMessagingService
        val messages = queue.toList()
        queue.removeAll(messages)
        messages.forEach { service.onMessageReceived(RemoteMessage(mapOf("payload" to it))) }
        return messages.size
    }
}
