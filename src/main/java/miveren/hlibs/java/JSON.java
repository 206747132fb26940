/*
 * Helpers over org.json that read, write, convert and search JSONObject and JSONArray values
 * without throwing checked exceptions. Most getters catch any exception and return a fallback: an
 * empty object or array, an empty string, 0 or false. As a result, a missing key, a wrong type or
 * bad text all look like an empty value. deserialize fills a new instance's declared fields from
 * matching keys by reflection. The helpers that walk arrays mostly read elements through these
 * getters, so wrong-typed elements reach callbacks and lists as empty objects or arrays instead of
 * failing.
 */
package miveren.hlibs.java;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class JSON {
    /**
     * Text that fails to parse, for any reason, yields a new empty JSONObject instead of an
     * exception.
     */
    public static JSONObject getJO(String raw) {
        try {
            return new JSONObject(raw);
        } catch (Exception ignored) {
        }
        return new JSONObject();
    }

    /**
     * Unparseable text becomes {} through getJO, so the result is a fresh instance with no field
     * filled from JSON.
     */
    public static Object deserialize(Class<?> _ClassName, String json) {
        return deserialize(_ClassName, getJO(json));
    }

    /**
     * Needs a no-argument constructor that newInstance can call; if creating the instance fails,
     * null is returned. Only the class's own declared fields are visited, and each is matched to
     * the JSON key with the same name.
     */
    public static Object deserialize(Class<?> _ClassName, JSONObject json) {
        try {
            Object object = _ClassName.newInstance();
            for (Field field : _ClassName.getDeclaredFields()) {
                String key = field.getName();
                // Dispatch uses the simple type name, so only String, double, int and boolean
                // fields are filled. Integer, long and every other type keep their constructed
                // values.
                String type = field.getType().getSimpleName();
                field.setAccessible(true);
                // A missing key or an unconvertible value throws here and skips only that field;
                // for example, {"age":"x"} leaves an int age at its constructed value.
                try {
                    switch (type) {
                        case "String" -> field.set(object, json.getString(key));
                        case "double" -> field.setDouble(object, json.getDouble(key));
                        case "int" -> field.setInt(object, json.getInt(key));
                        case "boolean" -> field.setBoolean(object, json.getBoolean(key));
                    }
                } catch (Exception ignored) {
                }
            }
            return object;
        } catch (Exception ignored) {
        }
        return null;
    }

    public static JSONArray getJA(String raw) {
        try {
            return new JSONArray(raw);
        } catch (Exception ignored) {
        }
        return new JSONArray();
    }

    /**
     * A missing key or a value that is not an object gives an empty JSONObject.
     */
    public static JSONObject getJO(JSONObject array, String key) {
        try {
            return array.getJSONObject(key);
        } catch (Exception ignored) {
        }
        return new JSONObject();
    }

    public static JSONObject getJO(JSONArray array, int key) {
        try {
            return array.getJSONObject(key);
        } catch (Exception ignored) {
        }
        return new JSONObject();
    }

    /**
     * Same fallback as getJO(JSONArray, int); toList and Remove read elements through it.
     */
    public static JSONObject getJO_A(JSONArray array, int key) {
        try {
            return array.getJSONObject(key);
        } catch (Exception ignored) {
        }
        return new JSONObject();
    }

    public static JSONArray getJA(JSONObject array, String key) {
        try {
            return array.getJSONArray(key);
        } catch (Exception ignored) {
        }
        return new JSONArray();
    }


    /**
     * Returns "" when the entry at key cannot be read as a string, including an out-of-range
     * index.
     */
    public static String getStringJA(JSONArray array, int key) {
        try {
            return array.getString(key);
        } catch (Exception ignored) {
        }
        return "";
    }

    public static String getString(JSONObject array, String key) {
        try {
            return array.getString(key);
        } catch (Exception ignored) {
        }
        return "";
    }


    /**
     * Only a throwing toString, such as the NullPointerException of a null array, gives the
     * literal "[]".
     */
    public static String getString(JSONArray array) {
        try {
            return array.toString();
        } catch (Exception ignored) {
        }
        return "[]";
    }

    /**
     * A null key fails on unboxing inside the try, so it also returns 0.
     */
    public static Integer getInt(JSONArray array, Integer key) {
        try {
            return array.getInt(key);
        } catch (Exception ignored) {
        }
        return 0;
    }

    public static Boolean getBoolean(JSONArray array, Integer key) {
        try {
            return array.getBoolean(key);
        } catch (Exception ignored) {
        }
        return false;
    }

    /**
     * The null check gives false early; any lookup or conversion failure also gives false.
     */
    public static Boolean getBoolean(JSONObject array, String key) {
        if (array == null) return false;
        try {
            return array.getBoolean(key);
        } catch (Exception ignored) {
        }
        return false;
    }

    public static Integer getInt(JSONObject array, String key) {
        if (array == null) return 0;
        try {
            return array.getInt(key);
        } catch (Exception ignored) {
        }
        return 0;
    }

    /**
     * Missing keys, unconvertible values and a null object all return 0, which cannot be told
     * apart from a stored 0.
     */
    public static long getLong(JSONObject array, String key) {
        try {
            return array.getLong(key);
        } catch (Exception ignored) {
        }
        return 0;
    }

    public static double getDouble(JSONObject array, String key) {
        try {
            return array.getDouble(key);
        } catch (Exception ignored) {
        }
        return 0;
    }


    /**
     * org.json put returns the object it was called on, so the reassignment keeps obj. When put
     * throws, for example on a null key, obj is returned without the entry.
     */
    public static JSONObject put(JSONObject obj, String key, Object value) {
        try {
            obj = obj.put(key, value);
        } catch (Exception ignored) {
        }
        return obj;
    }

    public static JSONObject put(JSONObject obj, String key, String value) {
        try {
            obj = obj.put(key, value);
        } catch (Exception ignored) {
        }
        return obj;
    }

    /**
     * An index past the end pads the gap. A failing put, such as one with a negative index, leaves
     * obj unchanged.
     */
    public static JSONArray put(JSONArray obj, int key, Object value) {
        try {
            obj = obj.put(key, value);
        } catch (Exception ignored) {
        }
        return obj;
    }

    public static JSONArray put(JSONArray obj,JSONObject value) {
        return obj.put(value);
    }

    /**
     * Every index yields one entry, with non-object elements turned into empty JSONObjects, so the
     * list length always equals the array length.
     */
    public static List<JSONObject> toList(JSONArray jsonArray) {
        List<JSONObject> mListData = new ArrayList<>();
        for (int i = 0; i < jsonArray.length(); i++) {
            mListData.add(getJO_A(jsonArray, i));
        }
        return mListData;
    }

    /**
     * Non-array elements become empty JSONArrays, keeping one list entry per index.
     */
    public static List<JSONArray> toListArray(JSONArray jsonArray) {
        List<JSONArray> mListData = new ArrayList<>();
        for (int i = 0; i < jsonArray.length(); i++) {
            mListData.add(getJA_A(jsonArray, i));
        }
        return mListData;
    }

    /**
     * The filter sees the same empty-array fallback for non-array elements and decides inclusion
     * for each element in order.
     */
    public static List<JSONArray> toListArray(JSONArray jsonArray, F1<Boolean, JSONArray> fillter) {
        List<JSONArray> mListData = new ArrayList<>();
        for (int i = 0; i < jsonArray.length(); i++) {
            JSONArray josn = getJA_A(jsonArray, i);
            if (fillter.f(josn)) mListData.add(josn);
        }
        return mListData;
    }

    public static JSONArray getJA_A(JSONArray jsonArray, int index) {
        try {
            return jsonArray.getJSONArray(index);
        } catch (Exception ignored) {
        }
        return new JSONArray();
    }

    /**
     * Unreadable entries become "", so list positions match array indices.
     */
    public static List<String> toListString(JSONArray jsonArray) {
        List<String> mListData = new ArrayList<String>();
        for (int i = 0; i < jsonArray.length(); i++) {
            mListData.add(getStringJA(jsonArray, i));
        }
        return mListData;
    }

    public static JSONArray toJArray(List<JSONObject> array) {
        JSONArray _array = new JSONArray();
        if (array.isEmpty()) return _array;
        for (JSONObject o : array) {
            _array.put(o);
        }
        return _array;
    }

    /**
     * Returns the first accepted element, or null when none matches, unlike the empty-object
     * fallbacks elsewhere. Non-object elements are tested as empty objects.
     */
    public static JSONObject getInArray(JSONArray _array, F1<Boolean, JSONObject> func) {
        for(int i = 0; i< _array.length();i++){
            if (func.f(getJO(_array,i))){
                return getJO(_array,i);
            }
        }
        return null;
    }


    public static boolean containInArray(JSONArray _array, F1<Boolean, JSONObject> func) {
        if (_array == null) return false;
        for(int i = 0; i< _array.length();i++){
            if (func.f(getJO(_array,i))){
                return true;
            }
        }
        return false;
    }

    /**
     * optString turns non-string elements into text, so a stored number 5 matches "5".
     */
    public static boolean containInArray(JSONArray _array, String value) {
        if (_array == null) return false;
        for(int i = 0; i< _array.length();i++){
            if (_array.optString(i).equals(value)){
                return true;
            }
        }
        return false;
    }

    /**
     * Nested elements that are not arrays reach func as empty JSONArrays.
     */
    public static boolean containArrayInArray(JSONArray _array, F1<Boolean, JSONArray> func) {
        if (_array == null) return false;
        for(int i = 0; i< _array.length();i++){
            if (func.f(getJA_A(_array,i))){
                return true;
            }
        }
        return false;
    }

    /**
     * A null input returns null, not an empty array; accepted non-object elements are copied as
     * empty objects.
     */
    public static JSONArray filterArray(JSONArray _array, F1<Boolean, JSONObject> func) {
        JSONArray _a = new JSONArray();
        if (_array == null) return  null;
        for(int i = 0; i< _array.length();i++){
            JSONObject _json = getJO(_array,i);
            if (func.f(_json)){
                _a.put(_json);
            }
        }
        return _a;
    }

    /**
     * Copies every element except the one at index into a new array; an out-of-range index copies
     * all of them. Elements pass through getJO_A, so ["a",{"x":1},{"y":2}] with index 1 gives
     * [{},{"y":2}].
     */
    public static JSONArray Remove(JSONArray array, int index) {
        JSONArray a = new JSONArray();
        for (int i = 0; i < array.length(); i++) {
            if (i != index){
                JSON.put(a, getJO_A(array,i));
            }
        }
        return a;
    }

    public static JSONArray fromListString(List<String> list) {
        JSONArray json = new JSONArray();
        for (String item: list){
            json.put(item);
        }
        return json;
    }
    public static JSONArray fromListJSONObject(List<JSONObject> list) {
        JSONArray json = new JSONArray();
        for (JSONObject item: list){
            json.put(item);
        }
        return json;
    }
    /**
     * func converts each item, and its result is appended in list order.
     */
    public static JSONArray fromList(List<?> list, F1<JSONObject,Object> func) {
        JSONArray json = new JSONArray();
        for (Object item: list){
            json.put(func.f(item));
        }
        return json;
    }

    public static void each(JSONObject json, A<String> func) {
        Iterator<String> iter = json.keys();
        while (iter.hasNext()) {
            func.a(iter.next());
        }
    }

    /**
     * get throws for a missing index or key, and the catch turns that into false; the same holds
     * for the JSONObject overload below.
     */
    public static boolean hasKey(JSONArray json, int key) {
        try {
            if (json.get(key) != null) {
                return true;
            }
        } catch (Exception ignored) {
        }
        return false;
    }

    public static boolean hasKey(JSONObject json, String key) {
        try {
            if (json.get(key) != null) {
                return true;
            }
        } catch (Exception ignored) {
        }
        return false;
    }


    /**
     * Shuffles a list of indices rather than the elements, then copies ar[list[i]] to position i
     * of a new array, so ar itself is untouched. With three elements and shuffled indices [2, 0,
     * 1], the result is [ar[2], ar[0], ar[1]].
     */
    public static JSONArray shuffleArray(JSONArray ar)
    {
        JSONArray ret = new JSONArray();

        ArrayList<Integer> list = new  ArrayList<Integer>(ar.length());
        for (int i = 0; i < ar.length(); i++)
        {
            list.add(i);
        }
        java.util.Collections.shuffle(list);


        for (int i = 0; i < list.size(); i++)
        {
            try {
                ret.put(i,ar.get(list.get(i)));
            }catch (Exception ignored){

            }

        }
        return ret;
    }
}
