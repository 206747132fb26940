/*
 * A JSONObject whose typed put overloads and getString swallow exceptions: on failure they print
 * the stack trace, put returns this, and getString returns an empty string. It also copies data by
 * reflection in two directions. One method copies values from another JSONObject into this
 * subclass's own declared fields. The other copies another object's declared fields into keys of
 * this object.
 */
package miveren.hlibs.android.json

import miveren.hlibs.java.A
import miveren.hlibs.java.S
import org.json.JSONObject
import java.util.Objects

open class JObject:JSONObject {
    constructor():super()
    constructor(json: String):super(json)
    /**
     * The callback gets the new, empty object, so a caller can fill it inline at construction.
     */
    constructor(callback: A<JObject>):super(){ callback.a(this)}

    override fun put(name: String, value: Boolean): JSONObject {
        return try{
            super.put(name, value)!!
        } catch (ex:Exception){
            ex.printStackTrace(); this
        };
    }

    override fun put(name: String, value: Double): JSONObject {
        return try{super.put(name, value)!! } catch (ex:Exception){ex.printStackTrace(); this };
    }

    /**
     * Only fields declared on the runtime subclass are set, not inherited ones. A key that is
     * missing, or a value whose type does not fit, prints a trace and leaves that field as it was.
     */
    fun from(jsonObject:JSONObject){
        val fds = this::class.java.declaredFields
        for (f in fds){
            f.isAccessible = true;
            try{
                val name = f.getName();
                f.set(this, jsonObject.get(S.split(name, ".").last()))
            }catch (e:Exception){ e.printStackTrace() };
        }
    }

    /**
     * Each declared field of data's class is put under the field's own name. Fields that cannot be
     * read or stored are skipped silently.
     */
    fun fromObject(data:Objects){
        val fds = data::class.java.declaredFields
        for (f in fds){
            f.isAccessible = true;
            try{
                val name = f.getName();
                this.put(name, f.get(data))
            }catch (ignored:Exception){ };
        }
    }

    override fun put(name: String, value: Int): JSONObject {
        return try{super.put(name, value)!! } catch (ex:Exception){ex.printStackTrace(); this };
    }

    override fun put(name: String, value: Long): JSONObject {
        return try{super.put(name, value)!! } catch (ex:Exception){ex.printStackTrace(); this };
    }

    override fun put(name: String, value: Any?): JSONObject {
        return try{super.put(name, value)!!} catch (ex:Exception){ex.printStackTrace(); this };
    }

    /**
     * A missing or non-convertible key yields an empty string instead of throwing.
     */
    override fun getString(name: String): String {
        return try {
            super.getString(name)!!;
        } catch (ex:Exception){ ex.printStackTrace(); return ""};
    }
}
