/*
 * Converts strings and doubles into numbers, booleans and URL-encoded text, returning a fallback
 * instead of throwing when parsing fails. The helpers are stateless companion functions, and the
 * deprecated tryParse overloads only delegate to the newer parse functions.
 */
package miveren.hlibs.other

import java.net.URLEncoder
import kotlin.jvm.JvmStatic

class Parse {
    companion object {
        @JvmStatic
        fun doubleToInt(v: Double): Int {
            // Floors before converting, so -2.5 gives -3 rather than -2.
            return Math.floor(v).toInt()
        }

        /**
         * URL Encode raw url string
         */
        fun toUrl(rawUrl: String?): String {
            return try {
                // Any exception, such as from a null input, yields an empty string.
                URLEncoder.encode(rawUrl, "UTF-8")
            } catch (e: Exception) {
                ""
            }
        }

        fun parseBoolean(string: String?, default: Boolean): Boolean {
            var result = default
            try {
                // Only "true" or "false" in any letter case is parsed, so "yes" or null keeps the
                // default instead of becoming false.
                if (string.equals("true", true) || string.equals("false", true))
                    result = java.lang.Boolean.parseBoolean(string)
            } catch (ignored: Exception) {
            }
            return result
        }

        fun parseBoolean(string: String?): Boolean {
            return java.lang.Boolean.parseBoolean(string)
        }

        fun dToI(d: Double?): Int {
            // Throws on null instead of falling back.
            return Math.floor(d!!).toInt()
        }

        fun parseInt(s: String, default: Int): Int {
            var result = default
            try {
                // Text like " 5" or "5.0" fails here and keeps the default.
                result = Integer.parseInt(s)
            } catch (ignored: Exception) {
            }
            return result
        }

        fun parseIntZero(s: String): Int {
            var i = 0
            try {
                i = Integer.parseInt(s)
            } catch (e: Exception) {
            }
            return i
        }

        fun parseDoubleZero(s: String): Double {
            var d = 0.0
            try {
                d = java.lang.Double.parseDouble(s)
            } catch (e: Exception) {
            }
            return d
        }

        @Deprecated("Use parseInt", replaceWith = ReplaceWith("parseInt(s,i)"))
        fun tryParseInt(s: String, i: Int): Int {
            return parseInt(s, i)
        }

        @Deprecated("Use parseIntZero", replaceWith = ReplaceWith("parseIntZero(s)"))
        fun tryParseInt(s: String): Int {
            return parseIntZero(s)
        }

        @Deprecated("Use parseIntZero", replaceWith = ReplaceWith("parseIntZero(s)"))
        fun tryParseDouble(s: String): Double {
            return parseDoubleZero(s)
        }

        fun parseLong(s: String, d: Long): Long {
            var result = d
            try {
                // Values outside the Long range throw here and return d.
                result = java.lang.Long.parseLong(s)
            } catch (ignored: Exception) {
            }
            return result
        }
    }
}
