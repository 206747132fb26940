/*
 * A JSONArray subclass that exposes only the empty constructor and the one that parses JSON text.
 */
package miveren.hlibs.android.json

import org.json.JSONArray

class JArray:JSONArray {
    constructor() : super()
    constructor(json:String):super(json)
}
