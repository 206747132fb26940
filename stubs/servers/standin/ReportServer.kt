/* Stand-in for the crash-report server (see README, "Stand-ins"): keeps each JSON report POSTed to it. */
package standin

import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpHandler
import org.json.JSONObject
import java.util.concurrent.CopyOnWriteArrayList

object ReportServer : HttpHandler {
    val reports = CopyOnWriteArrayList<JSONObject>()

    override fun handle(ex: HttpExchange) {
        if (ex.requestMethod != "POST") return StandIn.reply(ex, 405, "{}")
        reports += JSONObject(ex.requestBody.readBytes().decodeToString())
        StandIn.reply(ex, 200, "{}")
    }
}
