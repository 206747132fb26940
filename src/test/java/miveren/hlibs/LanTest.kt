/*
 * Integration tests for IOTCast: UDP discovery, proto queries and broadcasts against a real peer
 * process, and TCP string and file transfer against a local server socket. Class setup builds a
 * network namespace and a veth pair with the ip tool; these commands need root. Each test then
 * starts lan_peer.py inside the namespace and waits for it to print "ready". The peer reports what
 * it received as stdout lines, which collect in heard, and takes commands on stdin through
 * peerSays, so each exchange is one command followed by a wait for one line.
 * IOTCast.BROADCAST_ADDRESS is static and is pointed at the peer before every test.
 */
package miveren.hlibs

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import androidx.preference.PreferenceManager
import com.zalroria.callhelper.waitFor
import miveren.hlibs.android.arrays.ByteUlts
import miveren.hlibs.android.services.IOTCast
import org.junit.After
import org.junit.AfterClass
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.io.DataInputStream
import java.io.File
import java.net.InetAddress
import java.net.ServerSocket
import java.util.concurrent.CompletableFuture
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit

/**
 * LAN messaging over port 2689. The other device is lan_peer.py in a network namespace of its own
 * (10.89.0.2, this machine 10.89.0.1 on a veth pair), so that both sides can hold UDP port 2689;
 * the TCP uploads go to a server on 127.0.0.1.
 */
@RunWith(RobolectricTestRunner::class)
class LanTest {
    companion object {
        private const val NS = "hlibs-lan"
        private const val HOST = "10.89.0.1"
        private const val PEER = "10.89.0.2"
        /**
         * Returns the command's exit code. stderr is merged into stdout, and the output is never
         * read.
         */
        private fun sh(vararg cmd: String) = ProcessBuilder(*cmd).redirectErrorStream(true).start().waitFor()
        private fun inPeer(vararg cmd: String) = sh("ip", "netns", "exec", NS, *cmd)

        @BeforeClass @JvmStatic
        fun network() {
            // Removes anything left over from an earlier run, so the add commands below do not
            // fail on existing names. The exit codes of this cleanup are ignored.
            down()
            assertEquals(0, sh("ip", "netns", "add", NS))
            assertEquals(0, sh("ip", "link", "add", "hl-lan0", "type", "veth", "peer", "name", "hl-lan1"))
            // Moves one end of the veth pair into the namespace, where the peer process runs.
            sh("ip", "link", "set", "hl-lan1", "netns", NS)
            // Both ends get /24 addresses in the same subnet, so the host and the peer reach each
            // other directly.
            sh("ip", "addr", "add", "$HOST/24", "dev", "hl-lan0"); sh("ip", "link", "set", "hl-lan0", "up")
            inPeer("ip", "addr", "add", "$PEER/24", "dev", "hl-lan1"); inPeer("ip", "link", "set", "hl-lan1", "up")
        }

        @AfterClass @JvmStatic
        fun down() { sh("ip", "netns", "del", NS); sh("ip", "link", "del", "hl-lan0") }
    }

    private val app = RuntimeEnvironment.getApplication()
    private lateinit var peer: Process
    /**
     * A blocking queue, because the reader thread adds lines while the test thread polls them with
     * a timeout.
     */
    private val heard = LinkedBlockingQueue<String>()

    @Before
    fun startPeer() {
        // The script is resolved from the test resources to a file path, so python3 can run it.
        val script = File(javaClass.getResource("/lan_peer.py")!!.toURI()).path
        peer = ProcessBuilder("ip", "netns", "exec", NS, "python3", script, HOST).redirectErrorStream(true).start()
        // A daemon thread, so a peer that never closes its output does not keep the JVM alive. The
        // loop ends when the peer's stream closes.
        Thread { peer.inputStream.bufferedReader().forEachLine { heard += it } }.apply { isDaemon = true }.start()
        // Handshake with the peer. poll returns null after 10 s, which fails this assert.
        assertEquals("ready", heard.poll(10, TimeUnit.SECONDS))
        IOTCast.BROADCAST_ADDRESS = PEER
    }

    @After
    fun stopPeer() = peer.destroy()

    /**
     * Each command is one newline-terminated line, flushed at once so the peer sees it without
     * waiting for more output.
     */
    private fun peerSays(line: String) = peer.outputStream.run { write("$line\n".toByteArray()); flush() }
    /**
     * Returns null on timeout, so the asserts that follow fail instead of hanging.
     */
    private fun peerHeard() = heard.poll(10, TimeUnit.SECONDS)

    @Test
    fun pingsProtoQueriesAndBroadcastsOverUdp() {
        // the service starts this device's listener, as it does on a device, before any scan
        Robolectric.buildService(IOTCast::class.java, Intent(app, IOTCast::class.java).setAction(IOTCast.ACTION_REFRESH)).create().startCommand(0, 1)
        // Waits up to 100 × 50 ms = 5 s for the listener socket to be bound. Once it is bound, the
        // remaining iterations return without sleeping.
        repeat(100) { if (IOTCast.serverBroadcast?.socketRelay?.isBound != true) Thread.sleep(50) }
        val pingbacks = LinkedBlockingQueue<String>()
        IOTCast.scanNearby(app) { pingbacks += it }
        assertEquals("got iotcast from $HOST", peerHeard())
        assertEquals("ping:peer|$PEER", pingbacks.poll(10, TimeUnit.SECONDS))

        peerSays("iotcast")
        assertTrue(peerHeard()!!.matches(Regex("got ping:.+ from $HOST")))

        // A query for "proto.color" is answered from the default preference "proto_color" as
        // "proto:color:blue".
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("proto_color", "blue").commit()
        peerSays("proto.color")
        assertEquals("got proto:color:blue from $HOST", peerHeard())
        IOTCast.scanProto(app, "size") { pingbacks += it }
        assertEquals("got proto.size from $HOST", peerHeard())
        // Skips other pingbacks until the size reply arrives. If poll times out, the sequence ends
        // and first throws.
        assertEquals("proto:size:peer-size|$PEER", generateSequence { pingbacks.poll(10, TimeUnit.SECONDS) }.first { it.startsWith("proto:size") })

        val shared = mutableListOf<Intent>()
        app.registerReceiver(object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) { shared += intent }
        }, IntentFilter("android.intent.action.IOT_BROADCAST"), Context.RECEIVER_EXPORTED)
        // A "broadcast:" message from the peer is re-sent as an app broadcast that carries the
        // text and the sender's IP.
        peerSays("broadcast:hello")
        waitFor("LAN broadcast") { shared.isNotEmpty() }
        assertEquals("hello", shared.single().getStringExtra(Intent.EXTRA_TEXT))
        assertEquals(PEER, shared.single().getStringExtra("android.intent.extra.IP"))

        IOTCast.sendStringBroadCast(app, "hi all")
        assertEquals("got broadcast:hi all from $HOST", peerHeard())
    }

    @Test
    fun stringAndFileGoOverTcp() {
        // Listens on IOTCast.BROADCAST_PORT on loopback only, with a backlog of 5.
        val server = ServerSocket(IOTCast.BROADCAST_PORT, 5, InetAddress.getLoopbackAddress())
        val received = LinkedBlockingQueue<Pair<String, ByteArray>>()
        Thread {
            // Accepts exactly five connections, one for each sendString, socketUploadString and
            // socketUpload call below.
            repeat(5) {
                server.accept().use { socket ->
                    val input = DataInputStream(socket.getInputStream())
                    // Each request starts with a 5-byte header that ByteUlts.getLenght turns into
                    // the length of the path text that follows.
                    val head = ByteArray(5).also { input.readFully(it) }
                    val text = String(ByteArray(ByteUlts.getLenght(head)).also { input.readFully(it) })
                    // Reads and discards the one byte that follows the text.
                    input.readFully(ByteArray(1))
                    // For uploads, everything after that byte up to end of stream is the file
                    // content.
                    val rest = if (text.startsWith("upload/")) input.readBytes() else ByteArray(0)
                    // Replies use the same framing through packagesByte. Uploads and paths
                    // containing "quiet" get no reply, so their callers must end in the error
                    // callback.
                    if (!text.startsWith("upload/") && "quiet" !in text) socket.getOutputStream().write(ByteUlts.packagesByte("ok:$text".toByteArray()))
                    received += text to rest
                }
            }
        }.start()
        try {
            val answer = CompletableFuture<String>()
            // The path is built as "<kind>/<text>/", e.g. "note/hello/".
            IOTCast.sendString("127.0.0.1", "note", "hello", { answer.complete(it) }) { answer.complete("error") }
            assertEquals("ok:note/hello/", answer.get(10, TimeUnit.SECONDS))
            assertEquals("note/hello/", received.poll(10, TimeUnit.SECONDS)!!.first)

            val saved = CompletableFuture<String>()
            IOTCast.socketUploadString("127.0.0.1", "a.txt", "docs", { saved.complete(it) }) { saved.complete("error") }
            assertEquals("ok:uploadstring/docs/a.txt", saved.get(10, TimeUnit.SECONDS))
            // Drains the record of the string upload, so the next poll returns the file upload.
            received.poll(10, TimeUnit.SECONDS)

            // 40 000 bytes cycling through 0..96, so any offset or reordering shows up in the
            // array comparison.
            val content = ByteArray(40_000) { (it % 97).toByte() }
            val done = CompletableFuture<Long>()
            // Progress reports (size, end). Only the final report, with end set, completes the
            // future with the total size.
            IOTCast.socketUpload("127.0.0.1", "b.bin", "docs", content.inputStream(), { size, end -> if (end) done.complete(size) }) { done.complete(-1) }
            assertEquals(40_000L, done.get(10, TimeUnit.SECONDS))
            val (name, bytes) = received.poll(10, TimeUnit.SECONDS)!!
            assertEquals("upload/docs/b.bin", name)
            assertArrayEquals(content, bytes)

            val unanswered = CompletableFuture<String>()
            IOTCast.sendString("127.0.0.1", "quiet", "hello", { unanswered.complete(it) }) { unanswered.complete("error") }
            assertEquals("error", unanswered.get(10, TimeUnit.SECONDS))
            val unsaved = CompletableFuture<String>()
            IOTCast.socketUploadString("127.0.0.1", "a.txt", "quiet", { unsaved.complete(it) }) { unsaved.complete("error") }
            assertEquals("error", unsaved.get(10, TimeUnit.SECONDS))
            val cut = CompletableFuture<String>()
            // An empty input stream ends before any reply can be read, so the error callback runs
            // without a socket.
            IOTCast.sendStreamString(ByteArray(0).inputStream(), java.io.ByteArrayOutputStream(), "note", "hello", { cut.complete(it) }) { cut.complete("error") }
            assertEquals("error", cut.get(10, TimeUnit.SECONDS))
        } finally {
            // Closes the port in finally, so it is released even when an assert fails.
            server.close()
        }
    }
}
