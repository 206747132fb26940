/*
 * Tests the Web and Net HTTP clients against an HttpServer bound to loopback on a free port,
 * started before each test and stopped after it. /echo sends back the request's method, its
 * X-Test, Authorization and Content-Type headers and its body as JSON, so a test checks what the
 * client sent by reading the reply. /file streams a 300,000-byte payload in 1,000-byte pieces with
 * a pause after each, so downloads report progress along the way. Asynchronous calls complete a
 * CompletableFuture from their callback, and the test waits at most ten seconds for it.
 */
package miveren.hlibs

import com.sun.net.httpserver.HttpServer
import miveren.hlibs.android.Web
import miveren.hlibs.java.Net
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.io.File
import java.net.InetAddress
import java.net.InetSocketAddress
import java.util.concurrent.CompletableFuture
import java.util.concurrent.TimeUnit

/** The HTTP client against a small server on this machine that echoes each request. */
@RunWith(RobolectricTestRunner::class)
class WebTest {
    /**
     * Download targets are written here, so every test starts with no files.
     */
    @get:Rule val folder = TemporaryFolder()
    private lateinit var server: HttpServer
    private lateinit var base: String
    /**
     * The values cycle with period 251, which does not divide 1,000, so neighbouring chunks differ
     * and a chunk written out of place fails the byte comparison.
     */
    private val payload = ByteArray(300_000) { (it % 251).toByte() }

    @Before
    fun start() {
        server = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0)
        // A missing header becomes "", so the tests' getString calls never fail on an absent key.
        server.createContext("/echo") { ex ->
            val out = JSONObject().put("method", ex.requestMethod).put("header", ex.requestHeaders.getFirst("X-Test") ?: "")
                .put("auth", ex.requestHeaders.getFirst("Authorization") ?: "")
                .put("type", ex.requestHeaders.getFirst("Content-Type") ?: "").put("body", ex.requestBody.readBytes().decodeToString())
                .toString().toByteArray()
            // The length is sent before the body, and the client reads exactly that many bytes.
            ex.sendResponseHeaders(200, out.size.toLong()); ex.responseBody.use { it.write(out) }
        }
        server.createContext("/file") { ex ->
            ex.sendResponseHeaders(200, payload.size.toLong())
            // A flush and a 1 ms sleep after each piece spread the body over 300 writes, so
            // progress is seen partway through.
            ex.responseBody.use { out -> payload.asList().chunked(1000).forEach { out.write(it.toByteArray()); out.flush(); Thread.sleep(1) } }
        }
        server.start()
        base = "http://127.0.0.1:${server.address.port}"
    }

    @After
    fun stop() = server.stop(0)

    /**
     * The wait is bounded, so a callback that never fires fails the test with a timeout instead of
     * hanging it.
     */
    private fun <T> CompletableFuture<T>.value(): T = get(10, TimeUnit.SECONDS)

    @Test
    fun getWithHeaderFormPostAndJsonPostSyncAndAsync() {
        val got = CompletableFuture<String>()
        // addBearerAuth must add the "Bearer " prefix itself; the echo shows all three request
        // values.
        Web().addHeader("X-Test", "yes").addBearerAuth("k1").GET("$base/echo") { got.complete(it) }
        JSONObject(got.value()).let {
            assertEquals("GET", it.getString("method")); assertEquals("yes", it.getString("header")); assertEquals("Bearer k1", it.getString("auth"))
        }

        // Form pairs are URL-encoded: in "x y&z" the space becomes + and & becomes %26.
        val form = JSONObject(Web().POSTSync("$base/echo", arrayOf(arrayOf("a", "1"), arrayOf("b", "x y&z"))))
        assertEquals("POST", form.getString("method"))
        assertEquals("a=1&b=x+y%26z", form.getString("body"))

        val json = JSONObject(Web().JSONSync("$base/echo", """{"k":"v"}"""))
        assertEquals("""{"k":"v"}""", json.getString("body"))
        // startsWith allows a charset parameter after the media type.
        assertTrue(json.getString("type").startsWith("application/json"))

        val async = CompletableFuture<String>()
        Web().Json("$base/echo", """{"n":1}""") { async.complete(it) }
        assertEquals("""{"n":1}""", JSONObject(async.value()).getString("body"))
    }

    @Test
    fun shortLinksErrorStatusesAndCookies() {
        val short = ":/" + base.removePrefix("http://")
        assertEquals("1", JSONObject(JSONObject(Web().JSONSync("$short/echo", """{"k":"1"}""")).getString("body")).getString("k"))
        val headed = CompletableFuture<String>()
        // This overload takes headers, a body and callbacks for success and failure; failure
        // completes with "failed", so it fails the assert instead of hanging.
        Web().Json("$short/echo", mapOf("X-Test" to "yes"), "{}", { headed.complete(it) }) { headed.complete("failed") }
        assertEquals("yes", JSONObject(headed.value()).getString("header"))
        val posted = CompletableFuture<String>()
        Web().POST("$short/echo", arrayOf(arrayOf("a", "1"))) { posted.complete(it) }
        assertEquals("a=1", JSONObject(posted.value()).getString("body"))

        val missing = CompletableFuture<String>()
        // A failed GET passes its status as the string "404", while _POST and Net.getStringGET
        // pass it as an Int.
        Web().GET("$base/missing", { missing.complete("ok") }) { missing.complete(it) }
        assertEquals("404", missing.value())
        val refused = CompletableFuture<Int>()
        Web()._POST("$base/missing", arrayOf(arrayOf("a", "1")), null) { refused.complete(it) }
        assertEquals(404, refused.value())
        val netMissing = CompletableFuture<Int>()
        Net.getStringGET("$base/missing", { netMissing.complete(200) }) { netMissing.complete(it) }
        assertEquals(404, netMissing.value())
        // A link that cannot be parsed gives an empty string from both helpers.
        assertEquals("", Net.getString("not a link", arrayOf(arrayOf("a", "1"))))
        assertEquals("", Net.getStringS("not a link", arrayOf(arrayOf("a", "1"))))

        // a plain socket: the JDK's HttpServer renames the header to Set-cookie
        val raw = java.net.ServerSocket(0, 5, InetAddress.getLoopbackAddress())
        // The thread answers exactly two connections. Each reply sets two cookies and echoes the
        // Cookie header it received as its body.
        Thread { repeat(2) { raw.accept().use { s ->
            val head = s.getInputStream().bufferedReader().let { r -> generateSequence { r.readLine() }.takeWhile { it.isNotEmpty() }.toList() }
            // Without a Cookie header the body is empty and Content-Length is 0.
            val sent = head.firstOrNull { it.startsWith("Cookie:") }?.substringAfter(':')?.trim() ?: ""
            s.getOutputStream().write(("HTTP/1.1 200 OK\r\nSet-Cookie: sid=1\r\nSet-Cookie: lang=vi; Path=/\r\n" +
                "Content-Length: ${sent.length}\r\nConnection: close\r\n\r\n$sent").toByteArray())
        } } }.start()
        // The cookie store is global state on Net, so it is switched on only for this block and
        // cleared in finally; otherwise later tests would send these cookies.
        Net.enable_cookies = true
        try {
            val first = CompletableFuture<String>()
            Web().GET("http://127.0.0.1:${raw.localPort}/") { first.complete(it) }
            first.value()
            // Both Set-Cookie headers are kept with their attributes such as Path dropped, joined
            // by "; ".
            assertEquals(setOf("sid=1", "lang=vi"), Net.COOKIES.split("; ").toSet())
            val second = CompletableFuture<String>()
            Net.getStringGET("http://127.0.0.1:${raw.localPort}/", { second.complete(it) }) { second.complete("") }
            // The second request goes through Net and must send the stored cookies, so the echoed
            // body equals COOKIES.
            assertEquals(Net.COOKIES, second.value())
        } finally {
            Net.enable_cookies = false
            Net.COOKIES = ""
            raw.close()
        }
    }

    @Test
    fun fileDownloadReportsProgressAndCancelRemovesThePart() {
        val path = File(folder.root, "a.bin").path
        val done = CompletableFuture<Long>()
        val progress = mutableListOf<Int>()
        // The listener gets a percentage, a size and a flag; at 100 it completes with the size,
        // and failure completes with -1.
        Net.getFile("$base/file", path, { p: Int, size: Long, _: Boolean -> progress += p; if (p == 100) done.complete(size) }) { done.complete(-1) }
        assertEquals(payload.size.toLong(), done.value())
        assertArrayEquals(payload, File(path).readBytes())
        // More than two reports, none lower than the one before.
        assertTrue(progress.size > 2 && progress.zipWithNext().all { (a, b) -> a <= b })

        val cancelled = CompletableFuture<Boolean>()
        val part = File(folder.root, "b.bin").path
        // Setting the cancel flag once a partial percentage arrives must end the download through
        // the failure callback and delete the partial file.
        Net.getFile("$base/file", part, { p: Int, _: Long, _: Boolean -> if (p in 1..99) Net.iscancel_getfile = true }) { cancelled.complete(true) }
        assertTrue(cancelled.value())
        assertFalse(File(part).exists())
        val streamCancelled = CompletableFuture<Boolean>()
        // The stream overload must also reach its failure callback when cancelled.
        Net.getFile(java.io.FileOutputStream(File(folder.root, "c.bin")), "$base/file", { p: Int, _: Boolean -> if (p in 1..99) Net.iscancel_getfile = true }) { streamCancelled.complete(true) }
        assertTrue(streamCancelled.value())

        // The file already holds the first 1,000 bytes; afterwards it must equal the whole payload
        // exactly, not the payload added after those bytes.
        val whole = File(folder.root, "d.bin").apply { writeBytes(payload.copyOf(1000)) }
        val again = CompletableFuture<Long>()
        Net.getFile("$base/file", whole.path, { p: Int, size: Long, _: Boolean -> if (p == 100) again.complete(size) }) { again.complete(-1) }
        again.value()
        assertArrayEquals(payload, whole.readBytes())
    }
}
