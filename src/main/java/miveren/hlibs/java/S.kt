/*
 * Holds string helpers called as plain functions: substring cuts around marker text, literal
 * splitting and joining, language-tagged text selection, loose link repair, digit checks, number
 * formatting and conversion between string sets and JSON arrays. Several build on one another:
 * fromXtoY chains fromXToEnd and getTo, translate chains getFromToEnd and getTo, and isLink relies
 * on fixLink returning null.
 */
package miveren.hlibs.java

import android.text.TextUtils
import java.io.UnsupportedEncodingException
import java.nio.charset.Charset
import java.text.DecimalFormat
import java.text.NumberFormat
import java.util.LinkedHashSet
import java.util.Locale
import java.util.regex.Pattern
import org.json.JSONArray
import org.json.JSONException

object S {

    fun isBlank(s: String?): Boolean = s == null || s.trim { it <= ' ' } == ""

    /**
     * Returns the text after the first match, or an empty string when the marker is absent, unlike
     * getTo, which returns the whole input in that case.
     */
    fun getFromToEnd(haystack: String, from_detect: String): String = haystack.indexOf(from_detect).let {
        if (it >= 0) haystack.substring(it + from_detect.length, haystack.length) else ""
    }

    @JvmStatic
    fun getTo(haystack: String, from_detect: String?): String = haystack.indexOf(from_detect!!).let {
        if (it >= 0) haystack.substring(0, it) else haystack
    }

    fun Joint(arr: Array<String>): String = StringBuilder().also { builder -> arr.forEach { builder.append(it) } }.toString()

    fun Joint(arr: Array<String>, glue: String?): String = StringBuilder().also { builder ->
        arr.forEachIndexed { idx, s ->
            if (idx != 0) builder.append(glue)
            builder.append(s)
        }
    }.toString()

    /**
     * Each delimiter is first replaced by one fixed separator string built from bytes, and the
     * result is then split once on that separator.
     */
    fun listSpilit(s: String, detect: Array<String>): Array<String> = try {
        @Suppress("LocalVariableName")
        val _replacement = String(byteArrayOf(0xE9.toByte(), 0x9A.toByte(), 0xE5.toByte(), 0x10.toByte(), 0x63.toByte()), charset("UTF-8"))
        TextUtils.split(detect.fold(s) { acc, curr -> acc.replace(curr, _replacement) }, _replacement)
    } catch (e: UnsupportedEncodingException) {
        arrayOf(s)
    }

    /**
     * For "Hi[[vi]]Chao[[fr]]Salut" and "vi", the text after "[[vi]]" is "Chao[[fr]]Salut", which
     * is cut at "[[" to give "Chao"; without the tag, the text before the first "[[" is returned.
     */
    fun translate(langcode: String, input: String): String {
        val _input = if (input.contains("[[$langcode]]")) getFromToEnd(input, "[[${langcode}]]") else input
        return getTo(_input, "[[")
    }

    @JvmStatic
    fun split(input: String, detector: String?): Array<String> {
        // Pattern.quote makes the detector literal, and limit 0 plus dropLastWhile removes
        // trailing empty pieces, so "a,b,," split on "," gives [a, b].
        return input.split(Regex(Pattern.quote(detector)), 0).dropLastWhile { it.isEmpty() }.toTypedArray()
    }

    fun split(input: String, detector: String?, limit: Int): Array<String> {
        // Negative limits are raised to 0, because Kotlin's split rejects them.
        return input.split(Regex(Pattern.quote(detector)), limit.coerceAtLeast(0)).toTypedArray()
    }

    fun fromXtoY(input: String, x: String, y: String?): String {
        return getTo(fromXToEnd(input, x), y)
    }

    fun fromXToEnd(input: String, detect: String): String = input
        .indexOf(detect)
        .let { index: Int -> if (index >= 0) input.substring(index + detect.length, input.length) else "" }

    fun translate(input: String): String {
        return getTo(input, "[[")
    }

    fun isHasDigit(s: String): Boolean = arrayOf("0", "1", "2", "3", "4", "5", "6", "7", "8", "9")
        .any({ s.contains(it) })

    // Returns the 1-based index of the longest entry contained in checker, or 0 if none matches
    fun indexInArray(arr: Array<String>, checker: String): Int {
        var bestIdx = 0
        var maxScore = 0
        // For [ab, abc] and "xABCx", both entries match but abc is longer, so 2 is returned; the
        // lengths compared are those of the untrimmed entries.
        for (idx in arr.indices) {
            val checkingValue = arr[idx]
            val normalized = checker.trim({ it <= ' ' }).lowercase(Locale.getDefault())
            if (normalized.contains(checkingValue.trim({ it <= ' ' }).lowercase(Locale.getDefault())) && checkingValue.length > maxScore) {
                bestIdx = idx + 1
                maxScore = checkingValue.length
            }
        }
        return bestIdx
    }

    fun isContainDigitOnly(data: String): Boolean {
        // Dots and commas also pass, so "1,234.5" is true; empty input is false because the
        // pattern needs at least one character.
        return data.matches(Regex("[0-9.,]+"))
    }

    fun isLink(checkLink: String): Boolean = fixLink(checkLink) != null

    fun fixLink(checkLink: String): String? {
        if (isBlank(checkLink)) return null
        var true_link = checkLink
        if (!true_link.startsWith("http://") && !true_link.startsWith("https://")) {
            true_link =
                if (true_link.startsWith("://")) "https$true_link"
                    else if (true_link.startsWith(":/")) "http://${true_link.substring(2)}"
                    else if (// no scheme, but a known domain suffix followed by a path
                            true_link.contains(".com/") ||
                            true_link.contains(".net/") ||
                            true_link.contains(".org/") ||
                            true_link.contains(".us/") ||
                            true_link.contains(".app/") ||
                            true_link.contains(".com.vn/") ||
                            true_link.contains(".vn/")
                    ) "https://$true_link"
                    else return null
        }
        return true_link
    }

    fun nice(changeValue: Long): String {
        // Locale.US fixes the grouping separator to a comma, so 1234567 gives "1,234,567".
        return (NumberFormat.getInstance(Locale.US) as DecimalFormat)
            .apply { applyPattern("#,###") }
            .format(changeValue)
    }

    fun setToJSONArray(listTags: Set<String>): JSONArray = JSONArray().also { jArr ->
            listTags.forEach { jArr.put(it) }
        }

    @Throws(JSONException::class)
    fun JSONArraytoSet(array: JSONArray): Set<String> = LinkedHashSet<String>().also { set ->
            for (id in 0 until array.length()) {
                set.add(array.getString(id))
            }
        }
}
