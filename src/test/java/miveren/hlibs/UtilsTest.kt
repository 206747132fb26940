/*
 * Exercises the library's helpers in one place. It covers JSON getters that fall back to empty
 * values, deserialization into plain classes, string, number and date helpers, byte packet
 * framing, and hashing and AES helpers checked against the JDK's own providers. Place, Spot and
 * Tag are fixtures for three ways of mapping JSON: a plain class filled by JSON.deserialize, a
 * JObject subclass filled by from, and a JSONSerializable built from a JSONObject.
 */
package miveren.hlibs

import miveren.hlibs.android.arrays.ArrayString
import miveren.hlibs.android.arrays.ByteUlts
import miveren.hlibs.android.arrays.ListItems
import miveren.hlibs.android.helper.DateFormater
import miveren.hlibs.android.helper.OJSON
import miveren.hlibs.android.helper.Random
import miveren.hlibs.android.json.JObject
import miveren.hlibs.android.systems.Encrypt
import miveren.hlibs.java.JSON
import miveren.hlibs.java.JSONSerializable
import miveren.hlibs.java.S
import miveren.hlibs.other.Parse
import org.json.JSONArray
import org.json.JSONObject
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.security.MessageDigest
import java.util.Calendar
import javax.crypto.Cipher
import javax.crypto.Mac
import javax.crypto.spec.SecretKeySpec

/**
 * Every field has a default so the class can be built without arguments; the test expects each
 * field to be set from the key of the same name, across String, Double, Int and Boolean.
 */
class Place {
    var name: String = ""
    var lat: Double = 0.0
    var visits: Int = 0
    var saved: Boolean = false
}

class Spot : JObject() {
    var name = ""
}

/**
 * Nothing here assigns label, yet the test expects it to hold "work" after the superclass has been
 * given the JSONObject.
 */
class Tag(json: JSONObject) : JSONSerializable(json) {
    var label: String? = null
}

@RunWith(RobolectricTestRunner::class)
class UtilsTest {
    @Test
    fun jsonSafeGettersConversionsAndDeserialize() {
        // One object holds each JSON type the getters read, so the missing-key, wrong-type and
        // nested cases all share one input.
        val o = JSON.getJO("""{"s":"a","n":3,"b":true,"d":1.5,"o":{"k":1},"a":[{"x":1},{"x":2}]}""")
        assertEquals("", JSON.getString(o, "missing"))
        // "s" holds "a", not a number; the getter is expected to give 0 rather than throw.
        assertEquals(0, JSON.getInt(o, "s").toInt())
        assertEquals(3L, JSON.getLong(o, "n"))
        assertTrue(JSON.getBoolean(o, "b"))
        // Text that does not parse gives an empty object, and reading the object "o" as an array
        // gives an empty array.
        assertEquals(0, JSON.getJO("not json").length())
        assertEquals(0, JSON.getJA(o, "o").length())
        val list = JSON.toList(JSON.getJA(o, "a"))
        assertEquals(2, JSON.getInt(list[1], "x").toInt())
        // Of the items with x=1 and x=2, only the second passes x > 1, so one is left.
        assertEquals(1, JSON.filterArray(JSON.getJA(o, "a")) { it.getInt("x") > 1 }.length())
        assertEquals(listOf("p", "q"), JSON.toListString(JSON.fromListString(listOf("p", "q"))))
        assertEquals(1, JSON.Remove(JSONArray("[1,2]"), 0).length())

        val place = JSON.deserialize(Place::class.java, """{"name":"Home","lat":10.5,"visits":4,"saved":true}""") as Place
        assertEquals("Home", place.name); assertEquals(10.5, place.lat, 0.0); assertEquals(4, place.visits); assertTrue(place.saved)
        assertEquals("Home", JSONSerializable.getJsonObject(place).getString("name"))
        assertEquals("work", Tag(JSONObject("""{"label":"work"}""")).label)

        assertEquals("", JObject("""{"a":1}""").getString("missing"))
        assertEquals("Home", Spot().apply { from(JSONObject("""{"name":"Home"}""")) }.name)
        // JSON cannot hold NaN, and JSONObject.put rejects it; OJSON is expected to drop the key
        // without throwing.
        assertFalse(OJSON().put("nan", Double.NaN as Any).has("nan"))
    }

    @Test
    fun textAndNumberHelpers() {
        assertEquals("ab", S.getTo("ab:cd", ":"))
        // A limit of 2 splits at the first dot only, so "b.c" stays whole.
        assertArrayEquals(arrayOf("a", "b.c"), S.split("a.b.c", ".", 2))
        // The text holds one version per language after [[code]] markers; "fr" picks the piece
        // between [[fr]] and the next marker.
        assertEquals("bonjour", S.translate("fr", "hello[[fr]]bonjour[[vi]]xin chao"))
        assertEquals(2, S.indexInArray(arrayOf("ha", "ha noi"), "Ha Noi city"))
        // A link without a scheme gets https, and text with spaces is not a link, so it gives
        // null.
        assertEquals("https://example.com/a", S.fixLink("example.com/a"))
        assertEquals(null, S.fixLink("not a link"))
        assertEquals("1,234,567", S.nice(1234567))
        // Bad input gives back the given fallback; doubleToInt cuts 2.9 to 2; toUrl form-encodes a
        // space as + and & as %26.
        assertEquals(7, Parse.parseInt("x", 7)); assertTrue(Parse.parseBoolean("x", true)); assertEquals(2, Parse.doubleToInt(2.9)); assertEquals("a+b%26", Parse.toUrl("a b&"))
        assertTrue(Random.getRandomString(128).matches(Regex("[0-9A-Za-z]{128}")))
        assertTrue(Random.getRandomNum(6).matches(Regex("[0-9]{6}")))
        // Calendar months count from zero, so set(2024, 1, 1) is 1 February, written day first.
        assertEquals("01/02/2024", DateFormater.getDateShortVi(Calendar.getInstance().apply { set(2024, 1, 1) }.time))
        // The trailing Z makes the time UTC, so the expected milliseconds do not depend on the
        // machine's time zone.
        assertEquals(1706745600000L, DateFormater.fromJSString("2024-02-01T00:00:00.000Z").time)
        assertTrue(ArrayString.ContaintStart(arrayOf("http"), "https://x"))
        assertArrayEquals(arrayOf("a", "b"), ArrayString.fromList(listOf("a", "b")))
        assertTrue(ListItems.Existed(listOf(1, 2)) { it == 2 })
        assertArrayEquals(arrayOf("name", "Home"), ListItems.ConvertPost(Place().apply { name = "Home" })[0])
    }

    @Test
    fun packetFramingRoundTrip() {
        // it % 200 runs from 0 to 199, so after the +1 every byte is between 1 and 200 and none is
        // zero.
        val payload = ByteArray(40000) { (it % 200 + 1).toByte() }
        val packet = ByteUlts.packagesByte(payload)
        // A framed packet must be recognised, report the 40,000-byte payload length and unpack to
        // the same bytes; unframed bytes unpack to null.
        assertTrue(ByteUlts.detectProtocol(packet))
        assertEquals(40000, ByteUlts.getLenght(packet))
        assertArrayEquals(payload, ByteUlts.unpackageByte(packet))
        assertEquals(null, ByteUlts.unpackageByte("plain".toByteArray()))
    }

    @Test
    fun cryptoMatchesTheJdk() {
        // Naming the SunJCE provider ties the expected value to the JDK's implementation; each
        // byte becomes two lowercase hex digits.
        val mac = Mac.getInstance("HmacSHA256", "SunJCE").apply { init(SecretKeySpec("k".toByteArray(), "HmacSHA256")) }
        assertEquals(mac.doFinal("msg".toByteArray()).joinToString("") { "%02x".format(it) }, Encrypt.HMAC_SHA256("msg", "k"))
        // SHA-512 gives 64 bytes, which is 128 hex characters.
        assertEquals(128, Encrypt.HMAC_SHA512("msg", "k").length)

        // The expected key is the SHA-256 digest of the password, used as a 256-bit AES key in ECB
        // mode with PKCS5 padding; Encrypt must produce the same ciphertext bytes.
        val key = SecretKeySpec(MessageDigest.getInstance("SHA-256").digest("secret".toByteArray()), "AES")
        val jdk = Cipher.getInstance("AES/ECB/PKCS5Padding", "SunJCE").apply { init(Cipher.ENCRYPT_MODE, key) }
        assertArrayEquals(jdk.doFinal("hello".toByteArray()), Encrypt.encrypt("secret", "hello".toByteArray()))
        assertEquals("hello", Encrypt.decrypt("secret", Encrypt.encrypt("secret", "hello")))
        assertEquals("plain", Encrypt.encrypt("", "plain"))
        assertArrayEquals(MessageDigest.getInstance("SHA-1", "SUN").digest("x".toByteArray()), Encrypt.SHA1("x".toByteArray()))
    }
}
