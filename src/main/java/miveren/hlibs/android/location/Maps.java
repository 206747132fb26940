/*
 * Builds map links and view intents from coordinates or address text, and reverse-geocodes a
 * Location through the Google Geocoding JSON endpoint using the key given at construction. Every
 * lookup reads only the first entry of results and its address_components; the callback methods
 * answer through their argument, the others return directly. The WOEID strings built here have the
 * form level2,level1/country, and the static WOEID helpers split that form back apart.
 * WOEIDAddress pairs such a string with a display address.
 */
package miveren.hlibs.android.location;

import android.content.Intent;
import android.location.Location;
import android.net.Uri;

import miveren.hlibs.java.A;
import miveren.hlibs.java.JSON;
import miveren.hlibs.java.Net;

import org.json.JSONArray;
import org.json.JSONObject;

public class Maps {

    private final Location location;
    private final String map_api;

    /**
     * Coordinates are used when both are non-empty, latitude first: lon "106.7" and lat "10.8"
     * give .../search/10.8,106.7. If either is empty, the address text is searched instead. lon
     * and lat must not be null.
     */
    public static String getShareGoogleMapLink(String lon, String lat, String address_text) {
        if (!lon.equals("") && !lat.equals(""))
            return String.format("https://www.google.com/maps/search/%s,%s", lat, lon);
        return String.format("https://www.google.com/maps/search/%s", address_text);
    }

    /**
     * Always builds a coordinate search, latitude first, even when the values are empty.
     */
    public static String getShareGoogleMapLink(String lon, String lat) {
        return String.format("https://www.google.com/maps/search/%s,%s", lat, lon);
    }

    /**
     * Empty coordinates force the address-text branch of the three-argument builder.
     */
    public static String getShareGoogleMapLink(String address_text) {
        return getShareGoogleMapLink("", "", address_text);
    }

    /**
     * ACTION_VIEW intents wrapping the matching link from the builders above.
     */
    public static Intent getMapIntent(String lon, String lat, String address_text) {
        return new Intent(Intent.ACTION_VIEW,
                Uri.parse(getShareGoogleMapLink(lon, lat, address_text)));
    }

    public static Intent getMapIntent(String lon, String lat) {
        return new Intent(Intent.ACTION_VIEW,
                Uri.parse(getShareGoogleMapLink(lon, lat)));
    }

    public static Intent getMapIntent(String address) {
        return new Intent(Intent.ACTION_VIEW,
                Uri.parse(getShareGoogleMapLink(address)));
    }

    /**
     * Makes the same choice with a geo: URI, for example geo:10.8,106.7. Without both coordinates
     * it queries geo:0,0?q=<address_text>.
     */
    public static Intent getShareGeoIntent(String lon, String lat, String address_text) {
        if (!lon.equals("") && !lat.equals(""))
            return new Intent(Intent.ACTION_VIEW,
                    Uri.parse(String.format("geo:%s,%s", lat, lon)));
        return new Intent(Intent.ACTION_VIEW,
                Uri.parse(String.format("geo:0,0?q=%s", address_text)));
    }

    public static Intent getShareGeoIntent(String address_text) {
        return Maps.getShareGeoIntent("", "", address_text);
    }

    /**
     * location may be null; only the one-argument getFormatedAddress reads it.
     */
    public Maps(Location location, String map_api) {
        this.location = location;
        this.map_api = map_api;
    }

    public Maps(String map_api) {
        this(null, map_api);
    }

    /**
     * With the String-only constructor the stored location is null, so result gets "" without any
     * request.
     */
    public void getFormatedAddress(A<String> result) {
        getFormatedAddress(location, result);
    }

    /**
     * A null location answers "" synchronously. Otherwise the request goes through Net.getString,
     * and result later gets results[0].formatted_address, or "" when results is empty. result may
     * be null.
     */
    public void getFormatedAddress(Location location, A<String> result) {
        if (location == null) {
            if (result != null) result.a("");
            return;
        }
        Net.getString(
                "https://maps.googleapis.com/maps/api/geocode/json?latlng=" + location.getLatitude() + "," + location.getLongitude() + "&key=" +
                        map_api,
                null, callback -> {
                    JSONArray results = JSON.getJA(JSON.getJO(callback), "results");
                    if (results.length() > 0) {
                        JSONObject c = JSON.getJO_A(results, 0);
                        String formatted_address = JSON.getString(c, "formatted_address");
                        if (result != null)
                            result.a(formatted_address);
                    } else if (result != null) result.a("");
                });
    }

    /**
     * For "A,B/C" the part before "/" is "A,B", and the text after the first comma, "B", is
     * returned. "B/C" gives "B". Input without "/" comes back unchanged, even if it has commas.
     */
    public static String getAddressCityFromWOEID(String woeid) {
        if (woeid.contains("/")) {
            woeid = woeid.split("/")[0];
            if (woeid.contains(",")) {
                woeid = woeid.split(",")[1];
            }
        }
        return woeid;
    }

    /**
     * Same parsing, but keeps the text before the first comma: "A,B/C" gives "A" and "B/C" gives
     * "B".
     */
    public static String getProFromWOEID(String woeid) {
        if (woeid.contains("/")) {
            woeid = woeid.split("/")[0];
            if (woeid.contains(",")) {
                woeid = woeid.split(",")[0];
            }
        }
        return woeid;
    }

    /**
     * Drops the country: "A,B/C" gives "A,B". Input without "/" is returned as is.
     */
    public static String getNoCountryFromWOEID(String woeid) {
        if (woeid.contains("/")) {
            woeid = woeid.split("/")[0];
        }
        return woeid;
    }

    /**
     * A null location returns without ever calling callback. For any other location callback must
     * be non-null; it receives null when the response has no results.
     */
    public void getSimpleWOEID(Location location, final A<WOEIDAddress> callback) {
        if (location == null) return;
        Net.getString(
                "https://maps.googleapis.com/maps/api/geocode/json?latlng=" + location.getLatitude() + "," +
                        location.getLongitude() + "&key=" + map_api, null, str -> {
                    JSONArray results = JSON.getJA(JSON.getJO(str), "results");
                    if (results.length() > 0) {
                        JSONObject c = JSON.getJO_A(results, 0);
                        JSONArray address_component = JSON.getJA(c, "address_components");
                        // country holds the level-2 area, level-1 area and country. road holds
                        // street number or premise, route, and sublocality levels 3, 2 and 1.
                        String[] country = new String[]{"", "", ""};
                        String[] road = new String[]{"", "", "", "", ""};
                        String locality = "";
                        for (int i = 0; i < address_component.length(); i++) {
                            JSONObject c1 = JSON.getJO(address_component, i);
                            // types is the array's JSON text, so each test is a substring match
                            // and one component can fill several slots. A later component
                            // overwrites an earlier one in the same slot.
                            String types = JSON.getJA(c1, "types").toString();
                            if (types.contains("administrative_area_level_2"))
                                country[0] = JSON.getString(c1, "long_name");
                            if (types.contains("street_number"))
                                road[0] = JSON.getString(c1, "long_name");
                            if (types.contains("premise"))
                                road[0] = JSON.getString(c1, "long_name");
                            if (types.contains("route")) {
                                road[1] = JSON.getString(c1, "long_name");
                                // "Unnamed Road" is cleared so the route slot can stay empty or be
                                // filled by sublocality_level_4.
                                if ("Unnamed Road".equals(road[1])) road[1] = "";
                            }
                            // This sees road[1] as it stands at this component, so the outcome
                            // depends on order: a route component listed later still overwrites
                            // it.
                            if (types.contains("sublocality_level_4") && "".equals(road[1]))
                                road[1] = JSON.getString(c1, "long_name");
                            if (types.contains("sublocality_level_3"))
                                road[2] = JSON.getString(c1, "long_name");
                            if (types.contains("sublocality_level_2"))
                                road[3] = JSON.getString(c1, "long_name");
                            if (types.contains("sublocality_level_1"))
                                road[4] = JSON.getString(c1, "long_name");

                            if (types.contains("administrative_area_level_1"))
                                country[1] = JSON.getString(c1, "long_name");
                            // The quotes are part of the match, so "sublocality_level_1" is not
                            // counted as locality.
                            if (types.contains("\"locality\""))
                                locality = JSON.getString(c1, "long_name");
                            if (types.contains("country"))
                                country[2] = JSON.getString(c1, "long_name");
                        }
                        // Locality fills a missing level-1 area.
                        if ("".equals(country[1])) country[1] = locality;
                        // The prefix is the level-2 area, else sublocality level 1, else nothing.
                        // With country[0]="", road[4]="W", country[1]="P" and country[2]="N", the
                        // result is "W,P/N".
                        String wid = (!"".equals(country[0]) ? country[0] + "," :
                                "".equals(road[4]) ? "" : road[4] + ",") + country[1] + "/" + country[2];
                        // Non-empty road parts are joined with ", ", and road[4] is appended
                        // without a separator. With only road[0]="12" and road[1]="R" the text is
                        // "12, R, ".
                        String text = (!"".equals(road[0]) ? road[0] + ", " : "") +
                                (!"".equals(road[1]) ? road[1] + ", " : "") +
                                (!"".equals(road[2]) ? road[2] + ", " : "") +
                                (!"".equals(road[3]) ? road[3] + ", " : "") +
                                (!"".equals(road[4]) ? road[4] : "");
                        callback.a(new WOEIDAddress(wid, text));
                    } else {
                        callback.a(null);
                    }

                });
    }

    /**
     * Returning form of the lookup above with the same parsing rules, so a change to one should be
     * mirrored in the other. Net.getString is called without a callback and its String is parsed
     * in place. location must be non-null, because its coordinates are read first. Returns null
     * when results is empty.
     */
    public WOEIDAddress getSimpleWOEID(Location location) {
        String loc_str =
                "https://maps.googleapis.com/maps/api/geocode/json?latlng=" + location.getLatitude() + "," +
                        location.getLongitude() + "&key=" + map_api;
        WOEIDAddress w = null;
        JSONArray results = JSON.getJA(JSON.getJO(Net.getString(loc_str, null)), "results");
        if (results.length() > 0) {
            JSONObject c = JSON.getJO_A(results, 0);
            JSONArray address_component = JSON.getJA(c, "address_components");
            String[] country = new String[]{"", "", ""};
            String[] road = new String[]{"", "", "", "", ""};
            String locality = "";
            for (int i = 0; i < address_component.length(); i++) {
                JSONObject c1 = JSON.getJO(address_component, i);
                String types = JSON.getJA(c1, "types").toString();
                if (types.contains("administrative_area_level_2"))
                    country[0] = JSON.getString(c1, "long_name");
                if (types.contains("street_number"))
                    road[0] = JSON.getString(c1, "long_name");
                if (types.contains("premise"))
                    road[0] = JSON.getString(c1, "long_name");
                if (types.contains("route")) {
                    road[1] = JSON.getString(c1, "long_name");
                    if ("Unnamed Road".equals(road[1])) road[1] = "";
                }
                if (types.contains("sublocality_level_4") && "".equals(road[1]))
                    road[1] = JSON.getString(c1, "long_name");
                if (types.contains("sublocality_level_3"))
                    road[2] = JSON.getString(c1, "long_name");
                if (types.contains("sublocality_level_2"))
                    road[3] = JSON.getString(c1, "long_name");
                if (types.contains("sublocality_level_1"))
                    road[4] = JSON.getString(c1, "long_name");

                if (types.contains("administrative_area_level_1"))
                    country[1] = JSON.getString(c1, "long_name");
                if (types.contains("\"locality\""))
                    locality = JSON.getString(c1, "long_name");
                if (types.contains("country"))
                    country[2] = JSON.getString(c1, "long_name");
            }
            if ("".equals(country[1])) country[1] = locality;
            String wid = (!"".equals(country[0]) ? country[0] + "," :
                    "".equals(road[4]) ? "" : road[4] + ",") + country[1] + "/" + country[2];
            String text = (!"".equals(road[0]) ? road[0] + ", " : "") +
                    (!"".equals(road[1]) ? road[1] + ", " : "") +
                    (!"".equals(road[2]) ? road[2] + ", " : "") +
                    (!"".equals(road[3]) ? road[3] + ", " : "") +
                    (!"".equals(road[4]) ? road[4] : "");
            w = new WOEIDAddress(wid, text);
        }

        return w;
    }

    /**
     * Builds the WOEID from the level-2 area, level-1 area and country only, with no sublocality
     * or locality fallback. The display text is results[0].formatted_address. A missing level-2
     * area gives "P/N". Returns null when results is empty.
     */
    public WOEIDAddress getFullWOEID(Location location) {
        String loc_str =
                "https://maps.googleapis.com/maps/api/geocode/json?latlng=" + location.getLatitude() + "," +
                        location.getLongitude() + "&key=" + map_api;
        WOEIDAddress w = null;
        JSONArray results = JSON.getJA(JSON.getJO(Net.getString(loc_str, null)), "results");
        String formatted_address = results.length() > 0 ? JSON.getString(JSON.getJO_A(results, 0), "formatted_address") : "";
        if (results.length() > 0) {
            JSONObject c = JSON.getJO_A(results, 0);
            JSONArray address_component = JSON.getJA(c, "address_components");
            String[] country = new String[]{"", "", ""};
            for (int i = 0; i < address_component.length(); i++) {
                JSONObject c1 = JSON.getJO(address_component, i);
                String types = JSON.getJA(c1, "types").toString();
                if (types.contains("administrative_area_level_2"))
                    country[0] = JSON.getString(c1, "long_name");
                if (types.contains("administrative_area_level_1"))
                    country[1] = JSON.getString(c1, "long_name");
                if (types.contains("country"))
                    country[2] = JSON.getString(c1, "long_name");
            }
            String wid = (!"".equals(country[0]) ? country[0] + "," : "") + country[1] + "/" + country[2];
            String text = formatted_address;
            w = new WOEIDAddress(wid, text);
        }

        return w;
    }

    /**
     * Returns the same WOEID string as getFullWOEID without the display text, and "" instead of
     * null when results is empty.
     */
    public String getFullWOEIDAddress(Location location) {
        String loc_str =
                "https://maps.googleapis.com/maps/api/geocode/json?latlng=" + location.getLatitude() + "," +
                        location.getLongitude() + "&key=" + map_api;
        JSONArray results = JSON.getJA(JSON.getJO(Net.getString(loc_str, null)), "results");
        if (results.length() > 0) {
            JSONObject c = JSON.getJO_A(results, 0);
            JSONArray address_component = JSON.getJA(c, "address_components");
            String[] country = new String[]{"", "", ""};
            for (int i = 0; i < address_component.length(); i++) {
                JSONObject c1 = JSON.getJO(address_component, i);
                String types = JSON.getJA(c1, "types").toString();
                if (types.contains("administrative_area_level_2"))
                    country[0] = JSON.getString(c1, "long_name");
                if (types.contains("administrative_area_level_1"))
                    country[1] = JSON.getString(c1, "long_name");
                if (types.contains("country"))
                    country[2] = JSON.getString(c1, "long_name");
            }
            String wid = (!"".equals(country[0]) ? country[0] + "," : "") + country[1] + "/" + country[2];
            return wid;
        }
        return "";
    }

    /**
     * Inner (non-static) class, so each instance belongs to a Maps instance; code outside Maps
     * must create one as maps.new WOEIDAddress(...).
     */
    public class WOEIDAddress {
        /**
         * Has the form level2,level1/country, which the static WOEID helpers can split.
         */
        public String woeidAddress;
        public String fullAddress;

        public WOEIDAddress(String woeid, String fullAddress) {
            this.woeidAddress = woeid;
            this.fullAddress = fullAddress;
        }
    }
}
