/*
 * Base class that maps a subclass's own declared fields to and from JSON by reflection, with each
 * field name as the key. The JSONObject constructor fills those fields from matching keys.
 * toJSONObject and the static getJsonObject copy field values into a new, separate JSONObject, not
 * into this instance's own entries.
 */
package miveren.hlibs.java;

import java.lang.reflect.Field;

import org.json.JSONObject;

public abstract class JSONSerializable extends JSONObject {
    public JSONObject toJSONObject(){
        JSONObject json = new JSONObject();
        for (Field field : this.getClass().getDeclaredFields()) {
            field.setAccessible(true);
            try {
                json.put(field.getName(), field.get(this));
            }catch(Exception ignored){}
        }
        return json;
    }
    public JSONSerializable(){}
    /**
     * Runs before the subclass's field initializers, so a field that has an initializer ends up
     * with that initializer's value. A missing key or a mismatched type prints a stack trace and
     * leaves that field unset.
     */
    public JSONSerializable(JSONObject json){
        Object object = this;
        for (Field field : object.getClass().getDeclaredFields()) {
            field.setAccessible(true);
            try {
                // Only the last part of the split field name is used as the key.
                String fields[] = S.split(field.getName(),".");
                field.set(object, json.get(fields[fields.length-1]));
            }catch(Exception e){
                e.printStackTrace();
            }
        }
    }
    public JSONSerializable(String raw){
        this(JSON.getJO(raw));
    }

    public static JSONObject getJsonObject(Object object) {
        JSONObject json = new JSONObject();
        for (Field field : object.getClass().getDeclaredFields()) {
            field.setAccessible(true);
            try {
                json.put(field.getName(), field.get(object));
            }catch(Exception ignored){}
        }
        return json;
    }
    public static String jsonEncode(Object object) {
        return getJsonObject(object).toString();
    }
    public String toJSONString(){
        return toJSONObject().toString();
    }
}
