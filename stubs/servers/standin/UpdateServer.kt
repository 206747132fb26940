/*
 * Stand-in for the app update server (see README, "Stand-ins"): GET /?<package> answers the offer
 * in <dir>/<package>.json ({versionCode, versionName, apkName}); GET /fdroid/repo/<apkName> serves
 * <dir>/<apkName>. dir is stubs/servers/update-server unless -Dstandin.update.dir or a test
 * sets another; edit the offer file there to offer an update.
 * BetaServer stands in for the beta channel (updates.example): it serves the files under its dir
 * by path, such as apps/<package>/manifest-beta.json ({"build": n}) and apps/<package>/app-beta.apk.
 */
package standin

import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpHandler
import java.io.File

object UpdateServer : HttpHandler {
    var dir = File(System.getProperty("standin.update.dir", "stubs/servers/update-server"))

    override fun handle(ex: HttpExchange) {
        val path = ex.requestURI.path
        val file = when {
            path == "/" && ex.requestURI.rawQuery != null -> File(dir, ex.requestURI.rawQuery + ".json")
            path.startsWith("/fdroid/repo/") -> File(dir, path.removePrefix("/fdroid/repo/"))
            else -> null
        }
        if (file == null || !file.isFile || file.parentFile != dir) return StandIn.reply(ex, 404, "{}")
        val bytes = file.readBytes()
        ex.responseHeaders.add("Content-Type", if (file.name.endsWith(".json")) "application/json" else "application/octet-stream")
        ex.sendResponseHeaders(200, bytes.size.toLong())
        ex.responseBody.use { it.write(bytes) }
    }
}

object BetaServer : HttpHandler {
    var dir = File(System.getProperty("standin.beta.dir", "stubs/servers/update-server"))

    override fun handle(ex: HttpExchange) {
        val file = File(dir, ex.requestURI.path).canonicalFile
        if (!file.isFile || !file.path.startsWith(dir.canonicalPath)) return StandIn.reply(ex, 404, "{}")
        val bytes = file.readBytes()
        ex.sendResponseHeaders(200, bytes.size.toLong())
        ex.responseBody.use { it.write(bytes) }
    }
}
