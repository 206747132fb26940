/*
 * Stand-in host for the app's HTTPS back ends (see README, "Stand-ins"): one HTTPS server on
 * 127.0.0.1:443 for every host name the app calls. The build points those names at this machine
 * (target/standin.hosts through -Djdk.net.hosts.file) and makes the certificate the JVM trusts
 * (target/standin.p12). Each host name is served by the stand-in registered for it.
 */
package standin

import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpHandler
import com.sun.net.httpserver.HttpsConfigurator
import com.sun.net.httpserver.HttpsServer
import java.io.File
import java.net.InetAddress
import java.net.InetSocketAddress
import java.security.KeyStore
import javax.net.ssl.KeyManagerFactory
import javax.net.ssl.SSLContext

object StandIn {
    private val hosts = mapOf<String, HttpHandler>(
        "appdata.example" to SyncService,
        "appdata.sync-host.example" to SyncService,
        "sync.example" to SyncService,
        "appdata.sync-service.example" to SyncService,
        "update-server.example" to UpdateServer,
        "updates.example" to BetaServer,
        "reports.example" to ReportServer,
        "maps.googleapis.com" to GeocodeServer,
    )
    private var server: HttpsServer? = null

    /** Starts the server once per JVM and clears the stand-ins' state. */
    fun start() {
        SyncService.reset()
        ReportServer.reports.clear()
        GeocodeServer.places.clear()
        if (server != null) return
        for (p in listOf("http", "https")) { System.clearProperty("$p.proxyHost"); System.clearProperty("$p.proxyPort") }
        System.setProperty("sun.net.httpserver.nodelay", "true")
        val pass = "changeit".toCharArray()
        val keys = KeyStore.getInstance("PKCS12")
        File(System.getProperty("javax.net.ssl.trustStore")).inputStream().use { keys.load(it, pass) }
        val kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm()).apply { init(keys, pass) }
        // "TLS" from provider #1, Conscrypt once App has started: SunJSSE's engine fails beside it
        val tls = SSLContext.getInstance("TLS").apply { init(kmf.keyManagers, null, null) }
        server = HttpsServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 443), 0).apply {
            httpsConfigurator = HttpsConfigurator(tls)
            createContext("/") { ex ->
                val handler = hosts[ex.requestHeaders.getFirst("Host")?.substringBefore(':')]
                if (handler == null) reply(ex, 404, "no such host") else handler.handle(ex)
            }
            start()
        }
    }

    fun reply(ex: HttpExchange, code: Int, body: String, type: String = "application/json") {
        val bytes = body.toByteArray()
        ex.responseHeaders.add("Content-Type", type)
        ex.sendResponseHeaders(code, bytes.size.toLong())
        ex.responseBody.use { it.write(bytes) }
    }
}
