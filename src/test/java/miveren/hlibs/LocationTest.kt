/*
 * Tests for hlibs location features. The Geocoder is replaced by PlacesGeocoder, whose static
 * addresses list answers every reverse lookup. LocationTest covers LocationServices updates, the
 * saved-place picker with swipe deletion, the add-place screens and the AddressPicker fallback.
 * The screens share one path: a click requests a location, a simulated fix arrives once the main
 * looper is idled, the screen starts FetchAddressIntentService, and runAddressService runs that
 * service by hand so the geocoder's address reaches the screen. MapsTest calls StandIn.start() and
 * adds places to GeocodeServer before checking the strings Maps builds from the web geocoding
 * answers.
 */
package miveren.hlibs

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.location.Address
import android.location.Geocoder
import android.location.Location
import android.location.LocationManager
import android.os.Looper
import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import miveren.hlibs.android.dialog.AddCustomLocationDialog
import miveren.hlibs.android.dialog.AddLocation
import miveren.hlibs.android.dialog.LocationPickerDialog
import miveren.hlibs.android.helper.ShareStorage
import miveren.hlibs.android.location.AddressPicker
import miveren.hlibs.android.location.LocationServices
import miveren.hlibs.android.location.Maps
import miveren.hlibs.android.services.FetchAddressIntentService
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.Shadows.shadowOf
import standin.GeocodeServer
import standin.StandIn
import java.time.Duration
import java.util.Locale
import java.util.concurrent.CompletableFuture
import java.util.concurrent.TimeUnit

/** The device's geocoder, answering every lookup with the addresses a test sets. */
@Implements(Geocoder::class)
class PlacesGeocoder {
    @Implementation
    fun getFromLocation(latitude: Double, longitude: Double, maxResults: Int): List<Address> = addresses

    companion object {
        /**
         * Shared by every lookup. A test that needs an address sets it before the lookup is
         * triggered.
         */
        var addresses = listOf<Address>()
        @JvmStatic @Implementation
        fun isPresent() = true
    }
}

@RunWith(RobolectricTestRunner::class)
@Config(shadows = [PlacesGeocoder::class])
class LocationTest {
    private val app = RuntimeEnvironment.getApplication()
    private val manager get() = app.getSystemService(LocationManager::class.java)
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()
    /**
     * Builds a fix stamped with the current time, from the GPS provider unless another provider is
     * named.
     */
    private fun at(lat: Double, lng: Double, provider: String = LocationManager.GPS_PROVIDER) =
        Location(provider).apply { latitude = lat; longitude = lng; time = System.currentTimeMillis() }

    @Before
    fun setUp() {
        // Both location permissions are granted and both GPS and network providers are enabled
        // before each test.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true)
        shadowOf(manager).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true)
    }

    /** Runs the address service on what the screen started, as Android would. */
    private fun runAddressService() {
        // Takes the service the screen started and fails if it is not FetchAddressIntentService.
        val intent = shadowOf(app).nextStartedService
        assertEquals(FetchAddressIntentService::class.java.name, intent.component!!.className)
        val service = Robolectric.buildIntentService(FetchAddressIntentService::class.java, intent).create()
        // handleIntent runs the service's work on this thread. The looper is then idled so its
        // answer reaches the screen.
        service.handleIntent(); idle()
    }

    @Test
    fun updatesReachTheCallbackAndStop() {
        val got = mutableListOf<Location?>()
        LocationServices(app, false) { got += it }
        shadowOf(manager).simulateLocation(at(10.0, 106.0))
        idle()
        assertEquals(10.0, got.single()!!.latitude, 0.0)
        shadowOf(manager).simulateLocation(at(11.0, 106.0))
        idle()
        // A second fix is not delivered: this LocationServices reports one location and then stops
        // listening.
        assertEquals(1, got.size)

        got.clear()
        LocationServices(app, false) { got += it }
        // With no fix at all, 16 s of idling makes the callback run once, and a later fix adds
        // nothing.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(16))
        assertEquals(1, got.size)
        shadowOf(manager).simulateLocation(at(13.0, 106.0)); idle()
        assertEquals(1, got.size)

        got.clear()
        // A last known passive location is delivered during construction, before any looper
        // idling.
        shadowOf(manager).setLastKnownLocation(LocationManager.PASSIVE_PROVIDER, at(12.0, 106.0, LocationManager.PASSIVE_PROVIDER))
        LocationServices(app, false) { got += it }
        assertEquals(12.0, got.single()!!.latitude, 0.0)
    }

    @Test
    fun pickerListsSavedPlacesSwipeDeletesAndFindsTheCurrentPlace() {
        // Saved places are one JSON object keyed by label, with coordinates stored as strings.
        ShareStorage(app).saveRef("custom_locations", JSONObject()
            .put("Home", JSONObject().put("address", "1 Main St").put("longitude", "106.7").put("latitude", "10.8"))
            .put("Work", JSONObject().put("address", "2 Side St").put("longitude", "106.6").put("latitude", "10.7")))
        val picker = Robolectric.buildActivity(LocationPickerDialog::class.java).setup().get()
        val list = picker.findViewById<RecyclerView>(R.id.hn_recyleview_listsave_location)!!
        list.measure(0, 0); list.layout(0, 0, 1000, 2000)
        // Finds the row labelled "Work" instead of assuming a position, since the test does not
        // rely on the row order of the JSON object.
        val work = (0 until 2).first { list.findViewHolderForAdapterPosition(it)!!.itemView.findViewById<android.widget.TextView>(R.id.textViewLabel).text == "Work" }
        swipe(list, work)
        // Swiping the row removes the place from storage, not only from the list.
        assertTrue(!ShareStorage(app).loadRef("custom_locations").has("Work"))
        // The list is laid out again after the change, so view holders exist for the rows that
        // remain.
        list.measure(0, 0); list.layout(0, 0, 1000, 2000)
        list.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        shadowOf(picker).resultIntent.let {
            assertEquals("1 Main St", it.getStringExtra("address")); assertEquals("Home", it.getStringExtra("label"))
            assertEquals("106.7", it.getStringExtra("longitude")); assertEquals("10.8", it.getStringExtra("latitude"))
        }
        // Adds "Gym" straight into storage. The result with code 295 and RESULT_OK makes the
        // picker reload, so the list then holds Home and Gym.
        ShareStorage(app).saveRef("custom_locations", ShareStorage(app).loadRef("custom_locations").put("Gym", JSONObject().put("address", "3 Park Ave")))
        shadowOf(picker).callOnActivityResult(295, Activity.RESULT_OK, null)
        list.measure(0, 0); list.layout(0, 0, 1000, 2000)
        swipe(list, 0)
        // Position 0 was Home, so only Gym remains in storage.
        assertEquals(listOf("Gym"), ShareStorage(app).loadRef("custom_locations").keys().asSequence().toList())
        list.measure(0, 0); list.layout(0, 0, 1000, 2000)
        swipe(list, 0)
        shadowOf(picker).callOnActivityResult(295, Activity.RESULT_CANCELED, null)
        // After the last swipe, a cancelled result leaves the list empty.
        assertEquals(0, list.adapter!!.itemCount)

        PlacesGeocoder.addresses = listOf(Address(Locale.US).apply { setAddressLine(0, "5 Harbour Rd") })
        val current = Robolectric.buildActivity(LocationPickerDialog::class.java).setup().get()
        current.findViewById<android.view.View>(R.id.hnlibs_btnGetlocation)!!.performClick()
        // Clicking the current-location button makes the picker wait for a fix; this one leads to
        // the address service.
        shadowOf(manager).simulateLocation(at(10.77, 106.70)); idle()
        runAddressService()
        assertEquals("5 Harbour Rd", shadowOf(current).resultIntent.getStringExtra("address"))
        // The geocoded line is returned as "address", and the picker finishes.
        assertTrue(current.isFinishing)
    }

    @Test
    fun addPlaceScreensReturnTheirExtras() {
        // "_geo" is longitude first, so "106.7,10.8" stores latitude "10.8". "_edit" is set with
        // the place name "Gym".
        val add = Robolectric.buildActivity(AddCustomLocationDialog::class.java, Intent(app, AddCustomLocationDialog::class.java)
            .putExtra("_geo", "106.7,10.8").putExtra("_name", "Gym").putExtra("_edit", "1")).setup().get()
        add.findViewById<EditText>(R.id.hn_editext_address)!!.setText("9 Park Ave")
        add.findViewById<android.view.View>(R.id.buttonSave)!!.performClick()
        val saved = JSONObject(shadowOf(add).resultIntent.getStringExtra("_data")!!)
        assertEquals("Gym", saved.getString("label")); assertEquals("9 Park Ave", saved.getString("address"))
        // Saving writes the place into custom_locations under its label as well as returning it.
        assertEquals("10.8", ShareStorage(app).loadRef("custom_locations").getJSONObject("Gym").getString("latitude"))

        PlacesGeocoder.addresses = listOf(Address(Locale.US).apply { setAddressLine(0, "7 Lake St") })
        val here = Robolectric.buildActivity(AddLocation::class.java).setup().get()
        here.findViewById<android.view.View>(R.id.buttonLoadloc)!!.performClick()
        shadowOf(manager).simulateLocation(at(21.0, 105.8)); idle()
        runAddressService()
        assertEquals("7 Lake St", here.findViewById<EditText>(R.id.hn_editext_address)!!.text.toString())
        // The fix's latitude 21.0 is written into the latitude field as "21.0".
        assertEquals("21.0", here.findViewById<EditText>(R.id.hn_editext_latitude)!!.text.toString())
        here.findViewById<EditText>(R.id.hn_editext_label)!!.setText("Lake")
        here.findViewById<android.view.View>(R.id.buttonSave)!!.performClick()
        JSONObject(shadowOf(here).resultIntent.getStringExtra("_data")!!).let {
            // This screen's result uses "loc_"-prefixed keys, unlike the saved-place entries.
            assertEquals("Lake", it.getString("loc_label")); assertEquals("7 Lake St", it.getString("loc_address")); assertEquals("105.8", it.getString("loc_longitude"))
        }
    }

    @Test
    fun addressPickerFallsBackToTheBuiltInScreen() {
        val caller = Robolectric.buildActivity(Activity::class.java).setup().get()
        // With checkActivities on, starting an intent that no activity resolves throws, which
        // makes AddressPicker fall back to its own AddLocation screen.
        shadowOf(app).checkActivities(true)
        AddressPicker.startAddressPicker(caller, 7)
        assertEquals(AddLocation::class.java.name, shadowOf(caller).nextStartedActivityForResult.intent.component!!.className)
    }
}

/** Geocoding against the stand-in of the maps web API; the stand-ins run in the default sandbox. */
@RunWith(RobolectricTestRunner::class)
class MapsTest {
    private fun at(lat: Double, lng: Double) = Location("gps").apply { latitude = lat; longitude = lng }

    @Test
    fun mapsGeocodesThroughItsWebApiAndBuildsLinks() {
        StandIn.start()
        // Each place has a position, a formatted address and address components, each component
        // tagged with its types.
        GeocodeServer.places += GeocodeServer.Place(10.7769, 106.7009, "1 Le Loi, District 1, Ho Chi Minh City, Vietnam",
            listOf("1" to listOf("street_number"), "Le Loi" to listOf("route"), "District 1" to listOf("administrative_area_level_2"),
                "Ho Chi Minh City" to listOf("administrative_area_level_1"), "Vietnam" to listOf("country")))
        val address = CompletableFuture<String>()
        // Queries a point about 0.0001° from the stored place, and the formatted address of that
        // place comes back.
        Maps(at(10.7770, 106.7010), "test-key").getFormatedAddress { address.complete(it) }
        assertEquals("1 Le Loi, District 1, Ho Chi Minh City, Vietnam", address.get(10, TimeUnit.SECONDS))
        val woeid = CompletableFuture<Maps.WOEIDAddress?>()
        Maps("test-key").getSimpleWOEID(at(10.7770, 106.7010)) { woeid.complete(it) }
        val found = woeid.get(10, TimeUnit.SECONDS)!!
        // woeidAddress joins administrative level 2 and level 1 with a comma, then adds "/" and
        // the country. fullAddress is the street number and the route, each followed by ", ".
        assertEquals("District 1,Ho Chi Minh City/Vietnam", found.woeidAddress)
        assertEquals("1, Le Loi, ", found.fullAddress)
        // The city is taken from between the comma and the slash.
        assertEquals("Ho Chi Minh City", Maps.getAddressCityFromWOEID(found.woeidAddress))
        val none = CompletableFuture<Maps.WOEIDAddress?>()
        // A point with no stored place nearby gives null here and an empty string from
        // getFormatedAddress.
        Maps("test-key").getSimpleWOEID(at(48.85, 2.35)) { none.complete(it) }
        assertNull(none.get(10, TimeUnit.SECONDS))
        val noAddress = CompletableFuture<String>()
        Maps(at(48.85, 2.35), "test-key").getFormatedAddress { noAddress.complete(it) }
        assertEquals("", noAddress.get(10, TimeUnit.SECONDS))

        GeocodeServer.places += GeocodeServer.Place(21.0340, 105.8530, "12 Hang Bac, Ha Noi, Vietnam",
            listOf("12" to listOf("street_number"), "Hang Bac" to listOf("route"), "Cluster 4" to listOf("sublocality_level_4"),
                "Hang Bac Ward" to listOf("sublocality_level_1"), "Ha Noi" to listOf("administrative_area_level_1"), "Vietnam" to listOf("country")))
        val street = CompletableFuture<Maps.WOEIDAddress?>()
        Maps("test-key").getSimpleWOEID(at(21.0340, 105.8530)) { street.complete(it) }
        // With sublocality parts present, fullAddress is number, route and sublocality level 1,
        // without a trailing separator. Sublocality level 4 is left out.
        assertEquals("12, Hang Bac, Hang Bac Ward", street.get(10, TimeUnit.SECONDS)!!.fullAddress)
        // Without administrative level 2, the WOEID is just "<level 1>/<country>".
        assertEquals("Ha Noi/Vietnam", Maps("test-key").getFullWOEIDAddress(at(21.0340, 105.8530)))
        assertEquals("Ha Noi/Vietnam", Maps("test-key").getFullWOEID(at(21.0340, 105.8530)).woeidAddress)

        // Arguments are longitude, then latitude, while both links put latitude first, e.g.
        // "10.8,106.7".
        assertEquals("https://www.google.com/maps/search/10.8,106.7", Maps.getShareGoogleMapLink("106.7", "10.8", "x"))
        assertEquals("geo:10.8,106.7", Maps.getShareGeoIntent("106.7", "10.8", "x").dataString)
        // The address-only form searches by name from geo:0,0.
        assertEquals("geo:0,0?q=Le Loi", Maps.getShareGeoIntent("Le Loi").data.toString())
    }
}
