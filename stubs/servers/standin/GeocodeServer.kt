/*
 * Stand-in for the maps geocoding web API (maps.googleapis.com/maps/api/geocode/json): answers a
 * latlng lookup with the nearest known place within 1 km, in the API's result form. Places are
 * added by a test or at start; a request without a key is refused as the real API does.
 */
package standin

import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpHandler
import org.json.JSONArray
import org.json.JSONObject
import java.util.concurrent.CopyOnWriteArrayList
import kotlin.math.cos
import kotlin.math.hypot

object GeocodeServer : HttpHandler {
    /** A place: where it is, its formatted address and its components as (long name, types). */
    class Place(val lat: Double, val lng: Double, val address: String, val components: List<Pair<String, List<String>>>)

    val places = CopyOnWriteArrayList<Place>()

    override fun handle(ex: HttpExchange) {
        val query = (ex.requestURI.rawQuery ?: "").split('&').associate { it.substringBefore('=') to it.substringAfter('=', "") }
        val answer = JSONObject()
        val latlng = query["latlng"]?.split(',')?.mapNotNull { it.toDoubleOrNull() }
        if (ex.requestURI.path != "/maps/api/geocode/json" || query["key"].isNullOrEmpty() || latlng?.size != 2)
            return StandIn.reply(ex, 200, answer.put("status", "REQUEST_DENIED").put("results", JSONArray()).toString())
        val (lat, lng) = latlng
        // metres between two points, close enough at the scale of 1 km
        fun distance(p: Place) = hypot(p.lat - lat, (p.lng - lng) * cos(Math.toRadians(lat))) * 111_320
        val nearest = places.filter { distance(it) <= 1000 }.minByOrNull { distance(it) }
        val results = JSONArray()
        if (nearest != null) results.put(JSONObject().put("formatted_address", nearest.address).put("address_components",
            JSONArray(nearest.components.map { (name, types) -> JSONObject().put("long_name", name).put("types", JSONArray(types)) })))
        StandIn.reply(ex, 200, answer.put("status", if (nearest == null) "ZERO_RESULTS" else "OK").put("results", results).toString())
    }
}
