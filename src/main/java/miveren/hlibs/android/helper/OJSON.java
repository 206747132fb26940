/*
 * A JSONObject whose put and get overrides catch the checked JSONException and log it instead of
 * throwing, so chained puts need no try block.
 */
package miveren.hlibs.android.helper;

import org.json.JSONObject;

public class OJSON extends JSONObject {
    @Override
    public JSONObject put(String name, Object value) {
        try {
            return super.put(name, value);
        } catch (Exception e) {
            e.printStackTrace();
            // On failure put returns this unchanged, so a chain of puts keeps going.
            return this;
        }
    }

    @Override
    public JSONObject put(String name, int value) {
        try {
            return super.put(name, value);
        } catch (Exception e) {
            e.printStackTrace();
            return this;
        }
    }

    @Override
    public Object get(String name) {
        try {
            return super.get(name);
        } catch (Exception e) {
            e.printStackTrace();
            // A missing key yields a fresh Object rather than null, a non-null placeholder that
            // matches no JSON type.
            return new Object();
        }
    }

    @Override
    public JSONObject put(String name, boolean value) {
        try {
            return super.put(name, value);
        } catch (Exception e) {
            e.printStackTrace();
            return this;
        }
    }
}
