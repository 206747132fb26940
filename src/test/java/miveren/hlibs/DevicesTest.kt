/*
 * Robolectric tests for hlibs device pickers, speech input and web screens. Each test first sets
 * the framework state it needs on the shadows (permissions, bonded Bluetooth devices, Wi-Fi scan
 * results), then builds the screen and reads what the picker puts in its result intent. BTDevices
 * returns the picked device as a JSON string under DEF_REF_KEY, and WifiSelector returns "_ssid"
 * and "_bssid". Voice is driven through the latest shadow SpeechRecognizer, whose triggers feed
 * its result, partial and error callbacks. WebActivity and DialogFacebookLogin are checked through
 * their WebView shadows.
 */
package miveren.hlibs

import android.Manifest
import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothGattCharacteristic
import android.bluetooth.BluetoothGattService
import android.bluetooth.BluetoothManager
import android.content.Intent
import android.net.wifi.ScanResult
import android.net.wifi.WifiManager
import android.os.Bundle
import android.os.Looper
import android.speech.SpeechRecognizer
import android.webkit.WebView
import android.widget.ListView
import androidx.recyclerview.widget.RecyclerView
import miveren.hlibs.android.activity.WebActivity
import miveren.hlibs.android.dialog.BTDevices
import miveren.hlibs.android.dialog.DialogFacebookLogin
import miveren.hlibs.android.dialog.WifiSelector
import miveren.hlibs.android.voice.Voice
import miveren.hlibs.compat.BluetoothCompat
import org.json.JSONObject
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowSpeechRecognizer
import java.util.UUID

@RunWith(RobolectricTestRunner::class)
class DevicesTest {
    private val app = RuntimeEnvironment.getApplication()
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    @Test
    fun bluetoothPickerReturnsTheBondedDeviceAndGattWrites() {
        // BLUETOOTH_CONNECT is granted before the device name and the bonded set are read.
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT)
        val adapter = app.getSystemService(BluetoothManager::class.java).adapter
        shadowOf(adapter).setEnabled(true)
        val speaker = adapter.getRemoteDevice("00:11:22:33:44:55")
        shadowOf(speaker).setName("Speaker")
        // The bonded set is in place before the picker is built, so its list has this device at
        // position 0.
        shadowOf(adapter).setBondedDevices(setOf(speaker))
        val picker = Robolectric.buildActivity(BTDevices::class.java).setup().get()
        val list = picker.findViewById<ListView>(R.id.hnRvListDevices)!!
        // Builds the first row straight from the list adapter. No layout pass is needed, and the
        // row's click is what produces the result.
        val row = list.adapter.getView(0, null, list)
        assertEquals("Speaker", row.findViewById<android.widget.TextView>(R.id.textView).text)
        row.performClick()
        // The result is a JSON string with "devicename" and "address" keys.
        val picked = JSONObject(shadowOf(picker).resultIntent.getStringExtra(BTDevices.DEF_REF_KEY)!!)
        assertEquals("Speaker", picked.getString("devicename")); assertEquals("00:11:22:33:44:55", picked.getString("address"))

        val gatt = speaker.connectGatt(app, false, object : android.bluetooth.BluetoothGattCallback() {})
        val characteristic = BluetoothGattCharacteristic(UUID.randomUUID(), BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE, BluetoothGattCharacteristic.PERMISSION_WRITE)
        // Attaches the characteristic to a primary service, so it has a parent service when it is
        // written below.
        BluetoothGattService(UUID.randomUUID(), BluetoothGattService.SERVICE_TYPE_PRIMARY).addCharacteristic(characteristic)
        gatt.connect()
        BluetoothCompat.writeCharacteristic(byteArrayOf(1, 2, 3), characteristic, gatt)
        // The shadow GATT records the last bytes written, which must equal the payload passed to
        // writeCharacteristic.
        assertArrayEquals(byteArrayOf(1, 2, 3), shadowOf(gatt).latestWrittenBytes)
    }

    @Test
    fun wifiPickerReturnsThePickedNetwork() {
        // "Home" is the second scan result, so it is expected at adapter position 1.
        val home = ScanResult().apply { SSID = "Home"; BSSID = "aa:bb:cc:dd:ee:ff" }
        shadowOf(app.getSystemService(WifiManager::class.java)).setScanResults(listOf(ScanResult().apply { SSID = "Cafe"; BSSID = "11:11:11:11:11:11" }, home))
        val picker = Robolectric.buildActivity(WifiSelector::class.java).setup().get()
        val list = picker.findViewById<RecyclerView>(R.id.hn_rcvListWifi)!!
        // A RecyclerView creates no view holders until it is measured and laid out. Without this,
        // findViewHolderForAdapterPosition returns null.
        list.measure(0, 0); list.layout(0, 0, 1000, 2000)
        list.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        val result = shadowOf(picker).resultIntent
        // Both values are read as CharSequence extras and compared as strings.
        assertEquals("Home", result.getCharSequenceExtra("_ssid").toString())
        assertEquals("aa:bb:cc:dd:ee:ff", result.getCharSequenceExtra("_bssid").toString())
    }

    @Test
    fun voiceStartsWithItsLanguageAndHandsOnResultsAndErrors() {
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO)
        // One list per Voice callback, so each kind of event can be counted on its own.
        val results = mutableListOf<ArrayList<*>>(); val partial = mutableListOf<ArrayList<*>>(); val errors = mutableListOf<Int>()
        val voice = Voice(app, { results += it }, { partial += it }, { errors += it })
        voice.start("en")
        val recognizer = ShadowSpeechRecognizer.getLatestSpeechRecognizer()
        val intent = shadowOf(recognizer).lastRecognizerIntent
        assertEquals("en", intent.getStringExtra("android.speech.extra.LANGUAGE"))
        // The recognizer intent asks for at most 4 results.
        assertEquals(4, intent.getIntExtra("android.speech.extra.MAX_RESULTS", 0))
        shadowOf(recognizer).triggerOnPartialResults(Bundle().apply { putStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION, arrayListOf("xin")) })
        // stopListen, init and a new start create a fresh recognizer, which is why the latest
        // recognizer is fetched again before results are triggered.
        voice.stopListen(); voice.init(); voice.start("en")
        shadowOf(ShadowSpeechRecognizer.getLatestSpeechRecognizer()).triggerOnResults(Bundle().apply { putStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION, arrayListOf("xin chao")) })
        // The partial result from the first recognizer and the final result from the second each
        // arrive exactly once.
        assertEquals(listOf("xin"), partial.single()); assertEquals(listOf("xin chao"), results.single())
        // With no result or partial callbacks and no language argument, start() is expected to ask
        // for "vi".
        Voice(app, null, null) { errors += it }.start()
        val next = ShadowSpeechRecognizer.getLatestSpeechRecognizer()
        assertEquals("vi", shadowOf(next).lastRecognizerIntent.getStringExtra("android.speech.extra.LANGUAGE"))
        shadowOf(next).triggerOnError(SpeechRecognizer.ERROR_NO_MATCH)
        // Only the second Voice instance reports an error, so the list holds exactly one
        // ERROR_NO_MATCH.
        assertEquals(listOf(SpeechRecognizer.ERROR_NO_MATCH), errors)
    }

    @Test
    fun webScreensOpenTheirPageAndTheSignInReturnsItsResult() {
        val caller = Robolectric.buildActivity(com.zalroria.callhelper.MainActivity::class.java).setup().get()
        // Clears what MainActivity started during setup, so the next started activity is the one
        // WebActivity.start requests.
        shadowOf(caller).clearNextStartedActivities()
        WebActivity.start("https://help.example/p", "Help", caller)
        val page = Robolectric.buildActivity(WebActivity::class.java, shadowOf(caller).nextStartedActivity).setup().get()
        // The second argument of WebActivity.start becomes the activity title.
        assertEquals("Help", page.title)
        assertEquals("https://help.example/p", shadowOf(page.findViewById<WebView>(R.id.webview)).lastLoadedUrl)

        val login = Robolectric.buildActivity(DialogFacebookLogin::class.java, Intent(app, DialogFacebookLogin::class.java)
            .putExtra("fb_login_url", "https://m.facebook.com/login")).setup().get()
        val web = login.findViewById<WebView>(R.id.webview)!!
        val client = shadowOf(web).webViewClient
        // The login dialog claims the dialog URL by returning true and keeps the WebView visible.
        assertTrue(client.shouldOverrideUrlLoading(web, "https://m.facebook.com/dialog"))
        assertEquals(android.view.View.VISIBLE, web.visibility)
        // A URL carrying call=fb.login_ready is returned whole as "result_data", and the dialog
        // finishes.
        client.shouldOverrideUrlLoading(web, "https://openid.example/cb?call=fb.login_ready&code=1")
        assertEquals("https://openid.example/cb?call=fb.login_ready&code=1", shadowOf(login).resultIntent.getStringExtra("result_data"))
        assertTrue(login.isFinishing)

        val other = Robolectric.buildActivity(DialogFacebookLogin::class.java, Intent(app, DialogFacebookLogin::class.java)
            .putExtra("fb_login_url", "https://m.facebook.com/login")).setup().get()
        val otherWeb = other.findViewById<WebView>(R.id.webview)!!
        // A finished page whose URL carries call=users.fb_ready also becomes "result_data"; it
        // arrives through onPageFinished rather than through a URL override.
        shadowOf(otherWeb).webViewClient.onPageFinished(otherWeb, "https://openid.example/cb?call=users.fb_ready")
        assertEquals("https://openid.example/cb?call=users.fb_ready", shadowOf(other).resultIntent.getStringExtra("result_data"))
    }
}
