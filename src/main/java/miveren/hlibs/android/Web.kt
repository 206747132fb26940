/*
 * Sends HTTP and HTTPS requests through HttpURLConnection, with asynchronous GET, form POST, JSON
 * POST and file download calls, plus a few blocking calls that return the response body as a
 * string. Public entry points normalise the link with getRealLink, choose the plain or HTTPS
 * worker with isSecureLink, and each asynchronous worker runs on a new Thread and hands its result
 * to the passed callbacks on that same background thread. Per-instance headers live in the header
 * map filled by the chaining add methods. Referer, Host, Cookie, the X-Requested-With switch and
 * the cookie switch are process-wide values imported from Net, and any Set-Cookie response
 * overwrites Net's COOKIES for every later request. Fill the header map before calling a request
 * method, because the workers read it on their own thread after the call has returned.
 */
package miveren.hlibs.android

import android.os.StrictMode
import android.util.Base64
import miveren.hlibs.java.A
import miveren.hlibs.java.Net
import miveren.hlibs.java.Net.COOKIES
import miveren.hlibs.java.Net.HOST
import miveren.hlibs.java.Net.REFERER
import miveren.hlibs.java.Net.enable_cookies
import miveren.hlibs.java.Net.force_X
import miveren.hlibs.java.Net.getUserAgent
import miveren.hlibs.java.S
import java.io.BufferedReader
import java.io.ByteArrayOutputStream
import java.io.IOException
import java.io.InputStream
import java.io.InputStreamReader
import java.io.OutputStream
import java.net.HttpURLConnection
import java.net.MalformedURLException
import java.net.URL
import java.net.URLEncoder
import java.security.SecureRandom
import java.util.Locale
import javax.net.ssl.HttpsURLConnection
import javax.net.ssl.SSLContext

/**
 * Holds an optional default link and a map of extra request headers; each request method builds
 * its own connection, so one instance can start several requests at once, and they share the
 * header map and Net's globals.
 */
class Web {
    /**
     * Default target for GET(callback), File and POST(params, action). While it is still empty,
     * those calls pass "" to URL, which throws MalformedURLException, so they end on their failure
     * paths.
     */
    var _link: String = ""
    /**
     * Extra headers sent by _Request, _RequestS, _POST, _POSTS, JSONPostSync, JSONPostSSync and
     * the three-argument Json. _File, _FileS, _GetS, PostSync, PostSSync and the Json overloads
     * that take a fail Runnable do not read this map.
     */
    var header: HashMap<String, String> = HashMap()

    constructor()

    /**
     * Stores the link that the parameterless GET, File and POST(params, action) overloads will
     * request.
     */
    constructor(link: String) {
        this._link = link
    }

    /**
     * Expects key to be the Base64 credential already. All four auth helpers write the same
     * lowercase "authorization" entry, so whichever is called last is the one that gets sent.
     */
    fun addBasicAuthRaw(key: String): Web {
        header["authorization"] = "Basic $key"
        return this
    }

    /**
     * Base64-encodes key as ASCII without line breaks. For example, "user:pass" becomes "Basic
     * dXNlcjpwYXNz". String.toByteArray replaces characters that ASCII cannot hold with '?', so
     * non-ASCII credentials are altered before encoding.
     */
    fun addBasicAuth(key: String): Web {
        header["authorization"] =
            "Basic " + Base64.encodeToString(key.toByteArray(charset("ASCII")), Base64.NO_WRAP)
        return this
    }

    /**
     * Sends the key unchanged after "Bearer ", replacing any Basic or Token value set earlier on
     * this instance.
     */
    fun addBearerAuth(key: String): Web {
        header["authorization"] = "Bearer $key"
        return this
    }

    /**
     * Uses the "Token" scheme word and shares the single "authorization" entry with the other auth
     * helpers.
     */
    fun addTokenAuth(token: String): Web {
        header["authorization"] = "Token $token"
        return this
    }

    /**
     * Replaces any earlier value for the same key. HashMap keys are case-sensitive, so
     * "Authorization" and "authorization" are kept as two separate entries and both are applied to
     * the connection.
     */
    fun addHeader(key: String, value: String): Web {
        header[key] = value
        return this
    }

    /**
     * Per-instance counterpart of Net's force_X switch. It is the only way to get X-Requested-With
     * on _RequestS, which never checks force_X.
     */
    fun forceAjax(): Web {
        addHeader("X-Requested-With", "XMLHttpRequest")
        return this
    }

    /**
     * Failures are dropped: the HTTPS branch gets an empty fail lambda, and the plain branch goes
     * through the two-argument _GET, which passes an empty fail lambda of its own.
     */
    fun GET(url: String, callback: A<String>) {
        val _url = getRealLink(url)
        if (isSecureLink(_url))
            _GETS(_url, callback, {})
        else
            _GET(_url, callback)
    }

    /**
     * The two branches report failure in different formats. The plain worker hands over a bare
     * status code that is turned into text here, so a 404 arrives as "404". The HTTPS worker
     * builds its own message, so the same status arrives as "404. ".
     */
    fun GET(url: String, callback: A<String>, fail: A<String>) {
        val _url = getRealLink(url)
        if (isSecureLink(_url))
            _GETS(_url, callback, fail)
        else
            _GET(_url, false, callback) { fail.a(it.toString()) }
    }


    /**
     * Same routing as GET(url, callback), but the target is _link; failures are not reported.
     */
    fun GET(callback: A<String>) {
        val url = getRealLink(_link)
        if (isSecureLink(url))
            _GETS(url, callback, {})
        else
            _GET(url, callback)

    }

    /**
     * Downloads _link as raw bytes. Both workers call back with an empty array for any failure or
     * for a status outside 200..300, so an empty body cannot be told apart from a failed request.
     */
    fun File(callback: A<ByteArray>) {
        val url = getRealLink(_link)
        if (isSecureLink(url))
            _FileS(url, callback)
        else
            _File(url, callback)


    }

    /**
     * Leaves redirect following untouched by passing follows = false.
     */
    fun _GETS(uri: String, actionwithcode: A<String>, fail: A<String>) {
        this._GETS(uri, false, actionwithcode, fail)
    }

    /**
     * The only path from the GET overloads into _RequestS; the method is fixed to "GET".
     */
    fun _GETS(
        uri: String,
        follows: Boolean,
        actionwithcode: A<String>,
        fail: A<String>
    ) {
        _RequestS(uri, "GET", follows, actionwithcode, fail)
    }

    /**
     * Passes an empty fail lambda, so callers of this overload only hear about successful
     * responses.
     */
    fun _GET(uri: String, result: A<String>) {
        _GET(uri, false, result) {}
    }

    /**
     * fail receives an Int status code, unlike _GETS, whose fail receives a String message.
     */
    fun _GET(uri: String, follows: Boolean, actionwithcode: A<String>, fail: A<Int>) {
        _Request(uri, "GET", follows, actionwithcode, fail)
    }

    /**
     * Runs on a new thread and always calls data.a exactly once, either with the body bytes or
     * with an empty array. It sends only the Net globals, not this instance's header map or a
     * User-Agent.
     */
    fun _File(uri: String, data: A<ByteArray>) {
        Thread {
            // A malformed uri turns into null here; the url!! below then throws a
            // NullPointerException, which the next catch turns into an empty result.
            val url: URL? = try {
                URL(uri)
            } catch (e: MalformedURLException) {
                null
            }
            val urlConnection: HttpURLConnection
            try {
                urlConnection = url!!.openConnection() as HttpURLConnection
                urlConnection.readTimeout = TIMEOUT
                urlConnection.connectTimeout = TIMEOUT
            } catch (ex: Exception) {
                data.a(ByteArray(0))
                return@Thread
            }
            try {
                urlConnection.requestMethod = "GET"
                urlConnection.setRequestProperty("Accept-Charset", "UTF-8")
                try {
                    // Only the global Net values are applied. A failure while setting one of them
                    // is printed and the request goes ahead without the rest.
                    if (REFERER != "") {
                        urlConnection.setRequestProperty("Referer", REFERER)
                    }
                    if (force_X) {
                        urlConnection.setRequestProperty("X-Requested-With", "XMLHttpRequest")
                    }
                    if (enable_cookies) {
                        urlConnection.setRequestProperty("Cookie", COOKIES)
                    }

                    if (HOST != "") {
                        urlConnection.setRequestProperty("Host", HOST)
                    } else {
                        urlConnection.setRequestProperty("Host", getHost(uri))
                    }
                } catch (ex: Exception) {
                    ex.printStackTrace()
                }
            } catch (ex: Exception) {
                data.a(ByteArray(0))
                return@Thread
            }
            var inputStream: InputStream? = null
            var code = 200
            // If the stream cannot be opened, the IOException is swallowed: code stays 200 and
            // inputStream stays null. The read below then throws on inputStream!!, and that catch
            // delivers the empty array. HttpURLConnection throws on getInputStream for error
            // statuses such as 404, so error responses end on this path too.
            try {
                inputStream = urlConnection.inputStream
                code = urlConnection.responseCode
            } catch (ex: IOException) {
            } catch (ex: Exception) {
                data.a(ByteArray(0))
                return@Thread
            }

            // Get cookies
            try {
                // Only a header key spelled exactly "Set-Cookie" matches. The whole list of values
                // for the first match goes to Net.joinCookies, and the result replaces the shared
                // COOKIES for every later request from any instance.
                if (enable_cookies) {
                    val map = urlConnection.headerFields
                    for ((key, value) in map) {
                        if (key != null && key == "Set-Cookie") {
                            COOKIES = Net.joinCookies(value)
                            break
                        }
                    }
                }
            } catch (ex: Exception) {
                data.a(ByteArray(0))
                return@Thread
            }


            // The range includes 300. code is read only after the stream opened, so in practice it
            // is the real 2xx or 3xx status.
            if (code >= 200 && code <= 300) {
                val output = ByteArrayOutputStream()
                var len = 0
                val buffer = ByteArray(1024)
                try {
                    // Copies the body in 1024-byte chunks until read returns -1. A read error
                    // part-way through discards what was copied and delivers an empty array.
                    while (inputStream!!.read(buffer, 0, buffer.size).also { len = it } != -1) {
                        output.write(buffer, 0, len)
                    }
                    inputStream.close() // close inputstream
                    data.a(output.toByteArray())
                } catch (ex: Exception) {
                    data.a(ByteArray(0))
                }
            } else {
                data.a(ByteArray(0))
            }
        }.start()
    }

    /**
     * Same flow as _File but with an HTTPS cast, so a plain http URL fails at the cast and yields
     * an empty array. Unlike the other HTTPS workers, it keeps the default socket factory and does
     * not try a TLSv1.3 context.
     */
    fun _FileS(uri: String, data: A<ByteArray>) {
        Thread {
            val url: URL? = try {
                URL(uri)
            } catch (e: MalformedURLException) {
                null
            }
            // Declared before the try so the later blocks can use it. Every path that leaves it
            // unassigned returns from the thread first.
            val urlConnection: HttpsURLConnection
            try {
                urlConnection = url!!.openConnection() as HttpsURLConnection
                urlConnection.readTimeout = TIMEOUT
                urlConnection.connectTimeout = TIMEOUT
            } catch (ex: Exception) {
                ex.printStackTrace()
                data.a(ByteArray(0))
                return@Thread
            }
            try {
                urlConnection.requestMethod = "GET"
                urlConnection.setRequestProperty("Accept-Charset", "UTF-8")
                try {
                    if (REFERER != "") {
                        urlConnection.setRequestProperty("Referer", REFERER)
                    }
                    if (force_X) {
                        urlConnection.setRequestProperty("X-Requested-With", "XMLHttpRequest")
                    }
                    if (enable_cookies) {
                        urlConnection.setRequestProperty("Cookie", COOKIES)
                    }

                    if (HOST != "") {
                        urlConnection.setRequestProperty("Host", HOST)
                    } else {
                        urlConnection.setRequestProperty("Host", getHost(uri))
                    }
                } catch (ex: Exception) {
                    ex.printStackTrace()
                }
            } catch (ex: Exception) {
                data.a(ByteArray(0))
                return@Thread
            }
            // Same handling as _File: an IOException leaves code at 200 and the stream null, and
            // the read below turns that into an empty array.
            var inputStream: InputStream? = null
            var code = 200
            try {
                inputStream = urlConnection.inputStream
                code = urlConnection.responseCode
            } catch (ex: IOException) {
            } catch (ex: Exception) {
                data.a(ByteArray(0))
                return@Thread
            }

            // Get cookies
            try {
                if (enable_cookies) {
                    val map = urlConnection.headerFields
                    for ((key, value) in map) {
                        if (key != null && key == "Set-Cookie") {
                            COOKIES = Net.joinCookies(value)
                            break
                        }
                    }
                }
            } catch (ex: Exception) {
                data.a(ByteArray(0))
                return@Thread
            }


            if (code >= 200 && code <= 300) {
                val output = ByteArrayOutputStream()
                var len = 0
                val buffer = ByteArray(1024)
                try {
                    while (inputStream!!.read(buffer, 0, buffer.size).also { len = it } != -1) {
                        output.write(buffer, 0, len)
                    }
                    inputStream.close() // close inputstream
                    data.a(output.toByteArray())
                } catch (ex: Exception) {
                    data.a(ByteArray(0))
                }
            } else {
                data.a(ByteArray(0))
            }
        }.start()
    }

    /**
     * Asynchronous plain HTTP request with any method. The body goes to actionwithcode only for a
     * status in 200..300; every other outcome goes to fail with a status code. Here code is 400
     * for an unusable URL, the real status for an HTTP error, 0 when no status could be read, and
     * 200 for failures before the response arrived. The response body is read without checking the
     * method, so callers should use methods that return one.
     */
    fun _Request(
        uri: String,
        method: String,
        follows: Boolean,
        actionwithcode: A<String>,
        fail: A<Int>
    ) {
        Thread {
            // Starts at 200, so a failure during setup, such as a method name HttpURLConnection
            // rejects (for example "PATCH", which throws ProtocolException), is reported to fail
            // as 200.
            var code = 200
            val url: URL? = try {
                URL(uri)
            } catch (e: MalformedURLException) {
                null
            }
            val urlConnection: HttpURLConnection
            try {
                urlConnection = url!!.openConnection() as HttpURLConnection
                urlConnection.readTimeout = TIMEOUT
                urlConnection.connectTimeout = TIMEOUT
            } catch (ex: Exception) {
                // A null URL from a malformed uri, or a connection that is not an
                // HttpURLConnection, both end here as 400.
                fail.a(400)
                return@Thread
            }
            try {
                if (follows) {
                    // setFollowRedirects is static, so it switches on redirect following for every
                    // HttpURLConnection created afterwards in the process, not only this one;
                    // instanceFollowRedirects covers the current connection.
                    HttpURLConnection.setFollowRedirects(true)
                    urlConnection.instanceFollowRedirects = true
                }
                urlConnection.requestMethod = method
                urlConnection.setRequestProperty("Accept-Charset", "UTF-8")
                try {
                    if (REFERER != "") {
                        urlConnection.setRequestProperty("Referer", REFERER)
                    }
                    if (force_X) {
                        urlConnection.setRequestProperty("X-Requested-With", "XMLHttpRequest")
                    }
                    if (enable_cookies) {
                        urlConnection.setRequestProperty("Cookie", COOKIES)
                    }

                    if (HOST != "") {
                        urlConnection.setRequestProperty("Host", HOST)
                    } else {
                        urlConnection.setRequestProperty("Host", getHost(uri))
                    }
                    // The instance headers are applied after the Net globals, so an entry such as
                    // "Host" or "Cookie" in the header map replaces the global value for this
                    // request.
                    for (key in header.keys) {
                        urlConnection.setRequestProperty(key, header[key])
                    }
                } catch (ex: Exception) {
                    ex.printStackTrace()
                }
            } catch (ex: Exception) {
                fail.a(code)
                return@Thread
            }
            var inputStream: InputStream? = null
            try {
                inputStream = urlConnection.inputStream
                // The status is read only after the stream opened successfully; on that path it is
                // a success code.
                code = urlConnection.responseCode
            } catch (ex: IOException) {
                // Recovers the real status after an error response. For example, a 404 makes
                // getInputStream throw, responseCode then returns 404, and fail gets 404. If no
                // response arrived at all, responseCode throws too and the code becomes 0.
                code = runCatching { urlConnection.responseCode }.getOrDefault(0)
            } catch (ex: Exception) {
                fail.a(code)
                return@Thread
            }

            try {
                // Get cookies
                if (enable_cookies) {
                    val map = urlConnection.headerFields
                    for ((key, value) in map) {
                        if (key != null && key == "Set-Cookie") {
                            COOKIES = Net.joinCookies(value)
                            break
                        }
                    }
                }


                // Any status outside 200..300 goes to fail, including the 0 set above. If the
                // status is in range but the stream is null, building the reader throws and the
                // catch below sends the same in-range code to fail.
                if (code in 200..300) {
                    val result = StringBuilder()
                    val reader = BufferedReader(InputStreamReader(inputStream, "UTF-8"))
                    var line: String?
                    while (reader.readLine().also { line = it } != null) {
                        result.append(line)
                    }
                    reader.close()
                    actionwithcode.a(result.toString())
                } else { //else if error detected
                    fail.a(code)
                }
            } catch (ex: Exception) {
                fail.a(code)
            }
        }.start()
    }

    /**
     * Blocking form POST on the calling thread. The url is used as given, without getRealLink. The
     * value returned is the response body, or "" on any failure.
     */
    fun POSTSync(url: String, postdata: Array<Array<String>>): String {
        return if (isSecureLink(url)) {
            PostSSync(url, postdata)
        } else {
            PostSync(url, postdata)
        }
    }

    /**
     * Uses the caller's headers map instead of this instance's header field. fail runs with no
     * details on any failure, and callback gets the body even for error statuses when an error
     * stream was available.
     */
    fun Json(url: String, headers: Map<String, String>, json: String, callback: A<String>,fail: Runnable)
    {
        val _url = getRealLink(url)
        if(isSecureLink(_url))
        {
            _JsonS(_url,json,headers,callback,fail)
        }
        else {
            _Json(_url,json,headers,callback,fail)
        }
    }

    /**
     * HTTPS counterpart of _Request, but it reports failures as text to fail. The messages start
     * with a code and a dot: "400. " plus the exception message for an unusable URL, "1. ..." when
     * no stream could be opened, "2. ..." when the status could not be read after the stream
     * opened, and "<status>. " for a status outside 200..300. A null exception message appears as
     * the text "null".
     */
    fun _RequestS(
        uri: String,
        method: String,
        follows: Boolean,
        actionwithcode: A<String>,
        fail: A<String>
    ) {
        // Sends the request with any method; nothing checks that the method returns a body.
        Thread {
            var code = 200
            try {
                val url: URL? = try {
                    URL(uri)
                } catch (e: MalformedURLException) {
                    null
                }
                var inputStream: InputStream? = null
                val urlConnection: HttpsURLConnection
                try {
                    // A plain http URL fails this cast, which also produces a "400. " message.
                    urlConnection = url!!.openConnection() as HttpsURLConnection
                    urlConnection.readTimeout = TIMEOUT
                    urlConnection.connectTimeout = TIMEOUT
                } catch (ex: Exception) {
                    fail.a("400. " + ex.message)
                    return@Thread
                }
                try {
                    if (follows) {
                        HttpURLConnection.setFollowRedirects(true)
                        urlConnection.instanceFollowRedirects = true
                    }

                    // Use a TLSv1.3 context when available, otherwise keep the default factory
                    try {
                        val tlsContext = SSLContext.getInstance("TLSv1.3")
                        tlsContext.init(null, null, SecureRandom())
                        urlConnection.sslSocketFactory = tlsContext.socketFactory
                    } catch (ex: Exception) {
                    }

                    urlConnection.requestMethod = method
                    urlConnection.setRequestProperty("Accept-Charset", "UTF-8")

                    //-------Set header-----------
                    for (key in header.keys) {
                        urlConnection.setRequestProperty(key, header[key])
                    }

                    try {
                        if (REFERER != "") {
                            urlConnection.setRequestProperty("Referer", REFERER)
                        }
                        if (enable_cookies) {
                            urlConnection.setRequestProperty("Cookie", COOKIES)
                        }

                        if (HOST != "") {
                            urlConnection.setRequestProperty("Host", HOST)
                        } else {
                            urlConnection.setRequestProperty("Host", getHost(uri))
                        }
                    } catch (ex: Exception) {
                        ex.printStackTrace()
                    }
                } catch (ex: Exception) {
                    fail.a("$code. " + ex.message)
                    return@Thread
                }
                try {
                    inputStream = urlConnection.inputStream
                    // Because inputStream is assigned first, an IOException from getInputStream
                    // always leaves it null and produces the "1." message; that includes HTTP
                    // error statuses such as 404. The "2." message appears only when responseCode
                    // throws after the stream opened.
                    code = urlConnection.responseCode
                } catch (ex: IOException) {
                    if (inputStream == null) {
                        fail.a("1. Can't connect to server, or no internet connection!")
                    } else {
                        fail.a("2. " + ex.message)
                    }
                    return@Thread
                }

                // Get cookies
                if (enable_cookies) {
                    val map = urlConnection.headerFields
                    for ((key, value) in map) {
                        if (key != null && key == "Set-Cookie") {
                            COOKIES = Net.joinCookies(value)
                            break
                        }
                    }
                }


                try {
                    // Includes 300. On success, line breaks are removed from the body, the same as
                    // in _Request.
                    if (code in 200..300) {
                        val result = StringBuilder()
                        val reader = BufferedReader(InputStreamReader(inputStream, "UTF-8"))
                        var line: String?
                        while (reader.readLine().also { line = it } != null) {
                            result.append(line)
                        }
                        reader.close()
                        actionwithcode.a(result.toString())
                    } else { //else if error detected
                        // Any status outside 200..300, including an in-range status that arrives
                        // with a null stream (which fails when the reader is built and is caught
                        // below), is reported with only the code and a dot, for example "500. ".
                        fail.a("$code. ")
                    }
                } catch (ex: Exception) {
                    fail.a("$code. " + ex.message)
                }
            } catch (ex: Exception) {
                fail.a("$code. " + ex.message)
            }
        }.start()
    }

    fun isSecureLink(link:String):Boolean
    {
        return link.lowercase(Locale.getDefault()).startsWith("https://") || link.startsWith("://")
    }

    fun getRealLink(link:String):String
    {
        var _link = link
        if(link.startsWith("://")) {
            _link = "https$_link"
        }
        else if(link.startsWith(":/")) {
            _link = "http://"+link.substring(2)
        }
        return _link
    }



    /**
     * Uses Net.getRealLink and Net.isSecureLink rather than this class's methods, and sends this
     * instance's header map. Success and failure both go to callback, with failure delivering "",
     * so an empty response body and a failed request look the same.
     */
    fun Json(url: String, json: String,callback: A<String>) {
        val _url = Net.getRealLink(url)
        if(Net.isSecureLink(_url))
            _JsonS(_url, json,header,callback) {
                callback.a("")
            }
        else
            _Json(_url, json,header,callback){
                callback.a("")
            }
    }

    fun Json(url:String,json: String,callback: A<String>,fail: Runnable)
    {
        // This local map hides the header field, so no per-instance headers are sent by this
        // overload.
        val header = LinkedHashMap<String,String>()
        val _url = Net.getRealLink(url)

        if(Net.isSecureLink(_url))
            _JsonS(_url, json,header,callback,fail)
        else
            _Json(_url, json,header,callback,fail)
    }

    @Deprecated("Use the Json method. Will remove on next release version")
    fun JSON(url:String,json: String,callback: A<String>,fail: Runnable)
    {
        // Same behaviour as the Json overload with the same parameters; it also sends no
        // per-instance headers because of the local map below.
        val header = LinkedHashMap<String,String>()
        val _url = Net.getRealLink(url)

        if(Net.isSecureLink(_url))
            _JsonS(_url, json,header,callback,fail)
        else
            _Json(_url, json,header,callback,fail)
    }



    /**
     * Blocking JSON POST on the calling thread, sending this instance's header map. It returns the
     * body, or "" on failure. Unlike POSTSync, it does not change the StrictMode thread policy
     * first.
     */
    fun JSONSync(url:String, json: String) : String
    {
        val _url = Net.getRealLink(url)
        if(Net.isSecureLink(_url)) {
            return JSONPostSSync(_url, json)
        }
        else {
            return JSONPostSync(_url,json)
        }
    }

    /**
     * Blocking URL-encoded form POST that returns the body, or "" when the URL, the connection or
     * the I/O fails. Error responses return the error stream's body when one is available, so ""
     * does not always mean failure.
     */
    private fun PostSync(uri: String, params: Array<Array<String>>): String {
        // permitAll lifts every StrictMode check for the calling thread, including network on the
        // main thread. The policy stays in place for that thread after this method returns.
        StrictMode.setThreadPolicy(StrictMode.ThreadPolicy.Builder().permitAll().build())
        val url: URL? = try {
            URL(uri)
        } catch (e: MalformedURLException) {
            return ""
        }
        var urlConnection: HttpURLConnection? = null
        var inputStream: InputStream? = null
        var dataPost = ""
        var reader: BufferedReader? = null
        var writer: OutputStream? = null
        var line: String?
        val result = StringBuilder()

        // Build the url-encoded form body
        try {
            // Builds key=value pairs joined by "&" and trims the trailing "&". Only values are
            // URL-encoded, and any entry whose size is not 2 is skipped. For example, [["q","a
            // b"],["x"]] becomes "q=a+b".
            val res = StringBuilder()
            for (param in params) {
                try {
                    if (param.size == 2) {
                        res.append(param[0] + "=" + URLEncoder.encode(param[1], "UTF-8") + "&")
                    }
                } catch (e2: Exception) {
                    e2.printStackTrace()
                }
            }
            if (res.isNotEmpty())
                res.deleteCharAt(res.length - 1) //Delete last

            dataPost = res.toString()
        } catch (e3: IOException) {
            return ""
        }
        // If the connection cannot be opened, urlConnection stays null and the method falls
        // through to return "".
        try {
            urlConnection = url!!.openConnection() as HttpURLConnection
        } catch (e1: Exception) {
        }
        if (urlConnection != null) {
            // Uses a fixed 30-second read timeout instead of TIMEOUT, and sets no connect timeout.
            urlConnection.readTimeout = 30000 /* milliseconds */
            urlConnection.doOutput = true
            urlConnection.setRequestProperty(
                "User-Agent",
                getUserAgent()
            )

            urlConnection.requestMethod = "POST"
            urlConnection.setRequestProperty("Accept-Charset", "UTF-8")
            urlConnection.setRequestProperty(
                "Content-Type",
                "application/x-www-form-urlencoded"
            )
            // dataPost.length counts UTF-16 characters. The URL-encoded values are ASCII, so this
            // equals the byte count written below unless a key contains non-ASCII characters.
            urlConnection.setRequestProperty("Content-Length", dataPost.length.toString())


            if (REFERER != "") {
                urlConnection.setRequestProperty("Referer", REFERER)
            }
            if (force_X) {
                urlConnection.setRequestProperty("X-Requested-With", "XMLHttpRequest")
            }
            if (enable_cookies) {
                urlConnection.setRequestProperty("Cookie", COOKIES)
            }

            if (HOST != "") {
                urlConnection.setRequestProperty("Host", HOST)
            } else {
                urlConnection.setRequestProperty("Host", getHost(uri))
            }

            try {
                // With no fields, nothing is written and no output stream is opened, so writer
                // stays null.
                if (dataPost.isNotEmpty()) {
                    writer = urlConnection.outputStream
                    writer.write(dataPost.toByteArray(charset("UTF-8")))
                }
                try {
                    // An error status makes getInputStream throw. The error stream is used for any
                    // status other than 200, so a 404 page body is returned like a normal body. If
                    // the status is 200 despite the exception, the stream stays null and the
                    // method returns "".
                    inputStream = urlConnection.inputStream
                } catch (ioe: IOException) {
                    if (urlConnection.responseCode != HttpURLConnection.HTTP_OK) {
                        inputStream = urlConnection.errorStream
                    }
                }

                //Get cookies
                val map = urlConnection.headerFields
                if (enable_cookies) {
                    for ((key, value) in map) {
                        if (key != null && key == "Set-Cookie") {
                            COOKIES = Net.joinCookies(value)
                            break
                        }
                    }
                }


                if (inputStream == null) {
                    return ""
                }
                reader = BufferedReader(InputStreamReader(inputStream, "UTF-8"))
                // Lines are appended without separators, so a multi-line body comes back as one
                // line.
                line = reader.readLine()
                while (line != null) {
                    result.append(line)
                    line = reader.readLine()
                }
                reader.close()
                writer?.close()
                return result.toString()
            } catch (ex: IOException) {
                return ""
            }
        }
        return ""
    }

    /**
     * HTTPS version of PostSync. It first tries a TLSv1.3 socket factory and keeps the default
     * when that fails. A plain http URL fails the cast below and returns "".
     */
    private fun PostSSync(uri: String, params: Array<Array<String>>): String {
        // Same thread-wide StrictMode relaxation as PostSync, for the calling thread.
        StrictMode.setThreadPolicy(StrictMode.ThreadPolicy.Builder().permitAll().build())
        val url: URL? = try {
            URL(uri)
        } catch (e: MalformedURLException) {
            return ""
        }
        var urlConnection: HttpsURLConnection? = null
        var inputStream: InputStream? = null
        var dataPost = ""
        var reader: BufferedReader? = null
        var writer: OutputStream? = null
        var line: String?
        val result = StringBuilder()

        // Build the url-encoded form body
        try {
            val res = StringBuilder()
            for (param in params) {
                try {
                    if (param.size == 2) {
                        res.append(param[0] + "=" + URLEncoder.encode(param[1], "UTF-8") + "&")
                    }
                } catch (e2: Exception) {
                    e2.printStackTrace()
                }
            }
            if (res.isNotEmpty())
                res.deleteCharAt(res.length - 1) //Delete last

            dataPost = res.toString()
        } catch (e3: IOException) {
            return ""
        }
        try {
            urlConnection = url!!.openConnection() as HttpsURLConnection
        } catch (e1: Exception) {
        }
        if (urlConnection != null) {
            // Use a TLSv1.3 context when available, otherwise keep the default factory
            try {
                val tlsContext = SSLContext.getInstance("TLSv1.3")
                tlsContext.init(null, null, SecureRandom())
                urlConnection.sslSocketFactory = tlsContext.socketFactory
            } catch (ex: Exception) {
            }
            urlConnection.readTimeout = 30000 /* milliseconds */
            urlConnection.doOutput = true
            urlConnection.setRequestProperty(
                "User-Agent",
                getUserAgent()
            )

            urlConnection.requestMethod = "POST"
            urlConnection.setRequestProperty("Accept-Charset", "UTF-8")
            urlConnection.setRequestProperty(
                "Content-Type",
                "application/x-www-form-urlencoded"
            )
            urlConnection.setRequestProperty("Content-Length", dataPost.length.toString())


            if (REFERER != "") {
                urlConnection.setRequestProperty("Referer", REFERER)
            }
            if (force_X) {
                urlConnection.setRequestProperty("X-Requested-With", "XMLHttpRequest")
            }
            if (enable_cookies) {
                urlConnection.setRequestProperty("Cookie", COOKIES)
            }

            if (HOST != "") {
                urlConnection.setRequestProperty("Host", HOST)
            } else {
                urlConnection.setRequestProperty("Host", getHost(uri))
            }

            try {
                if (dataPost.isNotEmpty()) {
                    writer = urlConnection.outputStream
                    writer.write(dataPost.toByteArray(charset("UTF-8")))
                }
                // HttpsURLConnection extends HttpURLConnection, so the type check always holds
                // here. A 200 status with a failed stream yields null and then "".
                inputStream = try {
                    urlConnection.inputStream
                } catch (ioe: IOException) {
                    if (urlConnection is HttpURLConnection) {
                        val statusCode = urlConnection.responseCode
                        if (statusCode != HttpURLConnection.HTTP_OK) {
                            urlConnection.errorStream
                        } else {
                            null
                        }
                    } else null
                }

                //Get cookies
                val map = urlConnection.headerFields
                if (enable_cookies) {
                    for ((key, value) in map) {
                        if (key != null && key == "Set-Cookie") {
                            COOKIES = Net.joinCookies(value)
                            break
                        }
                    }
                }


                if (inputStream == null) {
                    return ""
                }
                reader = BufferedReader(InputStreamReader(inputStream, "UTF-8"))
                line = reader.readLine()
                while (line != null) {
                    result.append(line)
                    line = reader.readLine()
                }
                reader.close()
                writer?.close()
                return result.toString()
            } catch (ex: IOException) {
                return ""
            }
        }
        return ""
    }

    /**
     * Asynchronous HTTPS JSON POST that sends neither the instance header map nor Referer or
     * Cookie. It always follows redirects and always sets X-Requested-With. callback gets the body
     * or error body; fail runs on any exception.
     */
    private fun JSONPostS(
        uri: String,
        json: String,
        callback: A<String>,
        fail: Runnable
    ) {
        Thread {
            val url: URL? = try {
                URL(uri)
            } catch (e: MalformedURLException) {
                null
            }
            // Content-Length below uses this byte count instead of json.length, because UTF-8 may
            // use several bytes per character; "é" is 1 character but 2 bytes.
            val messageBody: ByteArray = json.toByteArray(charset("UTF-8"))
            val urlConnection: HttpsURLConnection
            try {
                urlConnection = url!!.openConnection() as HttpsURLConnection
                urlConnection.readTimeout = TIMEOUT
                urlConnection.connectTimeout = TIMEOUT
            } catch (ex: Exception) {
                fail.run()
                return@Thread
            }
            try {
                // Turns on redirect following process-wide through the static setter, regardless
                // of any follows choice made elsewhere.
                HttpURLConnection.setFollowRedirects(true)
                urlConnection.instanceFollowRedirects = true
                //---Set user agent
                urlConnection.setRequestProperty(
                    "User-Agent",
                    getUserAgent()
                )
                urlConnection.setRequestProperty("Content-Type", "application/json; charset=UTF-8")
                urlConnection.requestMethod = "POST"
                urlConnection.doOutput = true
                urlConnection.setRequestProperty("Accept-Charset", "UTF-8")
                urlConnection.setRequestProperty("Content-Length", messageBody.size.toString())
                try {
                    // Set unconditionally here, whatever the force_X setting.
                    urlConnection.setRequestProperty("X-Requested-With", "XMLHttpRequest")
                    if (HOST != "") {
                        urlConnection.setRequestProperty("Host", HOST)
                    } else {
                        urlConnection.setRequestProperty("Host", getHost(uri))
                    }
                } catch (ex: Exception) {
                    ex.printStackTrace()
                }
            } catch (ex: Exception) {
                fail.run()
                return@Thread
            }
            var outputStream: OutputStream?
            try {
                // The body is written and closed before the response is read, because
                // getInputStream sends the request and ends the output phase.
                outputStream = urlConnection.outputStream
                outputStream.write(messageBody)
                outputStream.close()
            } catch (ex: Exception) {
                fail.run()
                return@Thread
            }
            try {
                var inputStream: InputStream? = null
                try {
                    // When getInputStream throws, the error stream is used for any status other
                    // than 200. If no stream is left, building the reader throws and the catch
                    // runs fail.
                    inputStream = urlConnection.inputStream
                } catch (ioe: IOException) {
                    if (urlConnection is HttpURLConnection) {
                        val statusCode = urlConnection.responseCode
                        if (statusCode != HttpURLConnection.HTTP_OK) {
                            inputStream = urlConnection.errorStream
                        }
                    }
                }

                val result = StringBuilder()
                var line: String?
                val reader = BufferedReader(InputStreamReader(inputStream, "UTF-8"))
                while (reader.readLine().also { line = it } != null) {
                    result.append(line)
                }
                reader.close()
                callback.a(result.toString())
            } catch (ex: Exception) {
                fail.run()
            }
        }.start()
    }

    /**
     * Plain HTTP twin of JSONPostS with the same headers, redirect behaviour and failure handling.
     */
    private fun JSONPost(
        uri: String,
        json: String,
        callback: A<String>,
        fail: Runnable
    ) {
        Thread {
            val url: URL? = try {
                URL(uri)
            } catch (e: MalformedURLException) {
                null
            }
            // Byte length of the UTF-8 body, used for Content-Length so multibyte characters are
            // counted correctly.
            val messageBody: ByteArray = json.toByteArray(charset("UTF-8"))
            val urlConnection: HttpURLConnection
            try {
                urlConnection = url!!.openConnection() as HttpURLConnection
                urlConnection.readTimeout = TIMEOUT
                urlConnection.connectTimeout = TIMEOUT
            } catch (ex: Exception) {
                fail.run()
                return@Thread
            }
            try {
                HttpURLConnection.setFollowRedirects(true)
                urlConnection.instanceFollowRedirects = true
                //---Set user agent
                urlConnection.setRequestProperty(
                    "User-Agent",
                    getUserAgent()
                )
                urlConnection.setRequestProperty("Content-Type", "application/json; charset=UTF-8")
                urlConnection.requestMethod = "POST"
                urlConnection.doOutput = true
                urlConnection.setRequestProperty("Accept-Charset", "UTF-8")
                urlConnection.setRequestProperty("Content-Length", messageBody.size.toString())
                try {
                    urlConnection.setRequestProperty("X-Requested-With", "XMLHttpRequest")
                    if (HOST != "") {
                        urlConnection.setRequestProperty("Host", HOST)
                    } else {
                        urlConnection.setRequestProperty("Host", getHost(uri))
                    }
                } catch (ex: Exception) {
                    ex.printStackTrace()
                }
            } catch (ex: Exception) {
                fail.run()
                return@Thread
            }
            var outputStream: OutputStream?
            try {
                outputStream = urlConnection.outputStream
                outputStream.write(messageBody)
                outputStream.close()
            } catch (ex: Exception) {
                fail.run()
                return@Thread
            }
            try {
                var inputStream: InputStream? = null
                try {
                    inputStream = urlConnection.inputStream
                } catch (ioe: IOException) {
                    if (urlConnection is HttpURLConnection) {
                        val statusCode = urlConnection.responseCode
                        if (statusCode != HttpURLConnection.HTTP_OK) {
                            inputStream = urlConnection.errorStream
                        }
                    }
                }

                val result = StringBuilder()
                var line: String?
                val reader = BufferedReader(InputStreamReader(inputStream, "UTF-8"))
                while (reader.readLine().also { line = it } != null) {
                    result.append(line)
                }
                reader.close()
                callback.a(result.toString())
            } catch (ex: Exception) {
                fail.run()
            }
        }.start()
    }

    /**
     * Plain HTTP JSON POST used by the Json overloads. It sends the given headers map, always
     * follows redirects and always adds X-Requested-With. callback gets the body or error body;
     * fail runs with no details on any exception.
     */
    private fun _Json(uri: String, json: String, headers: Map<String, String>, callback: A<String>, fail: Runnable) {
        Thread {
            val url: URL? = try {
                URL(uri)
            } catch (e: MalformedURLException) {
                null
            }
            val messageBody: ByteArray = json.toByteArray(charset("UTF-8"))
            val urlConnection: HttpURLConnection
            try {
                urlConnection = url!!.openConnection() as HttpURLConnection
                urlConnection.readTimeout = TIMEOUT
                urlConnection.connectTimeout = TIMEOUT
            } catch (ex: Exception) {
                fail.run()
                return@Thread
            }
            try {
                HttpURLConnection.setFollowRedirects(true)
                urlConnection.instanceFollowRedirects = true
                //---Set user agent
                urlConnection.setRequestProperty(
                    "User-Agent",
                    getUserAgent()
                )
                urlConnection.setRequestProperty("Content-Type", "application/json; charset=UTF-8")
                urlConnection.requestMethod = "POST"
                urlConnection.doOutput = true
                urlConnection.setRequestProperty("Accept-Charset", "UTF-8")
                urlConnection.setRequestProperty("Content-Length", messageBody.size.toString())

                //--- Add header
                for (key in headers.keys) {
                    urlConnection.setRequestProperty(key,headers[key])
                }
                try {
                    urlConnection.setRequestProperty("X-Requested-With", "XMLHttpRequest")
                    if (HOST != "") {
                        urlConnection.setRequestProperty("Host", HOST)
                    } else {
                        urlConnection.setRequestProperty("Host", getHost(uri))
                    }
                } catch (ex: Exception) {
                    ex.printStackTrace()
                }
            } catch (ex: Exception) {
                fail.run()
                return@Thread
            }
            var outputStream: OutputStream?
            try {
                outputStream = urlConnection.outputStream
                outputStream.write(messageBody)
                outputStream.close()
            } catch (ex: Exception) {
                fail.run()
                return@Thread
            }
            try {
                var inputStream: InputStream? = null
                try {
                    // Same fallback as the other JSON workers: the error stream for a status other
                    // than 200, otherwise null, which makes the reader construction throw and
                    // leads to fail.
                    inputStream = urlConnection.inputStream
                } catch (ioe: IOException) {
                    if (urlConnection is HttpURLConnection) {
                        val statusCode = urlConnection.responseCode
                        if (statusCode != HttpURLConnection.HTTP_OK) {
                            inputStream = urlConnection.errorStream
                        }
                    }
                }

                val result = StringBuilder()
                var line: String?
                val reader = BufferedReader(InputStreamReader(inputStream, "UTF-8"))
                while (reader.readLine().also { line = it } != null) {
                    result.append(line)
                }
                reader.close()
                callback.a(result.toString())
            } catch (ex: Exception) {
                fail.run()
            }
        }.start()
    }

    /**
     * HTTPS twin of _Json. It keeps the connection's default socket factory and does not try the
     * TLSv1.3 context used by _RequestS and the form POST workers.
     */
    private fun _JsonS(uri: String, json: String, headers: Map<String, String>, callback: A<String>, fail: Runnable) {
        Thread {
            val url: URL? = try {
                URL(uri)
            } catch (e: MalformedURLException) {
                null
            }
            val messageBody: ByteArray = json.toByteArray(charset("UTF-8"))
            val urlConnection: HttpsURLConnection
            try {
                urlConnection = url!!.openConnection() as HttpsURLConnection
                urlConnection.readTimeout = TIMEOUT
                urlConnection.connectTimeout = TIMEOUT
            } catch (ex: Exception) {
                fail.run()
                return@Thread
            }
            try {
                HttpURLConnection.setFollowRedirects(true)
                urlConnection.instanceFollowRedirects = true
                //---Set user agent
                urlConnection.setRequestProperty(
                    "User-Agent",
                    getUserAgent()
                )
                urlConnection.setRequestProperty("Content-Type", "application/json; charset=UTF-8")
                urlConnection.requestMethod = "POST"
                urlConnection.doOutput = true
                urlConnection.setRequestProperty("Accept-Charset", "UTF-8")
                urlConnection.setRequestProperty("Content-Length", messageBody.size.toString())

                //-- Set header
                for(key in headers.keys)
                    urlConnection.setRequestProperty(key,headers[key])
                try {
                    urlConnection.setRequestProperty("X-Requested-With", "XMLHttpRequest")
                    if (HOST != "") {
                        urlConnection.setRequestProperty("Host", HOST)
                    } else {
                        urlConnection.setRequestProperty("Host", getHost(uri))
                    }
                } catch (ex: Exception) {
                    ex.printStackTrace()
                }
            } catch (ex: Exception) {
                fail.run()
                return@Thread
            }
            var outputStream: OutputStream?
            try {
                outputStream = urlConnection.outputStream
                outputStream.write(messageBody)
                outputStream.close()
            } catch (ex: Exception) {
                fail.run()
                return@Thread
            }
            try {
                var inputStream: InputStream? = null
                try {
                    inputStream = urlConnection.inputStream
                } catch (ioe: IOException) {
                    if (urlConnection is HttpURLConnection) {
                        val statusCode = urlConnection.responseCode
                        if (statusCode != HttpURLConnection.HTTP_OK) {
                            inputStream = urlConnection.errorStream
                        }
                    }
                }

                val result = StringBuilder()
                var line: String?
                val reader = BufferedReader(InputStreamReader(inputStream, "UTF-8"))
                while (reader.readLine().also { line = it } != null) {
                    result.append(line)
                }
                reader.close()
                callback.a(result.toString())
            } catch (ex: Exception) {
                fail.run()
            }
        }.start()
    }

    /**
     * HTTPS request with any method, nullable callbacks and a User-Agent header, but without the
     * instance header map. fail gets 400 for an unusable URL, the status for a response outside
     * 200..300, and 200 for setup failures and for a stream that could not be opened.
     */
    fun _GetS(
        uri: String,
        method: String?,
        follows: Boolean,
        actionwithcode: A<String>?,
        fail: A<Int>?
    ) {
        Thread {
            var code = 200
            try {
                var inputStream: InputStream? = null
                val urlConnection: HttpsURLConnection
                val url: URL? = try {
                    URL(uri)
                } catch (e: MalformedURLException) {
                    null
                }
                try {
                    // A plain http URL fails this cast and is reported as 400, the same as a
                    // malformed URL.
                    urlConnection = url!!.openConnection() as HttpsURLConnection
                    urlConnection.readTimeout = TIMEOUT
                    urlConnection.connectTimeout = TIMEOUT
                } catch (ex: Exception) {
                    fail?.a(400)
                    return@Thread
                }
                // Use a TLSv1.3 context when available, otherwise keep the default factory
                try {
                    val tlsContext = SSLContext.getInstance("TLSv1.3")
                    tlsContext.init(null, null, SecureRandom())
                    urlConnection.sslSocketFactory = tlsContext.socketFactory
                } catch (ex: Exception) {
                }
                try {
                    if (follows) {
                        HttpURLConnection.setFollowRedirects(true)
                        urlConnection.instanceFollowRedirects = true
                    }

                    urlConnection.setRequestProperty("User-Agent", getUserAgent())
                    // method is passed through as given. A name the connection rejects throws here
                    // and is reported to fail as 200.
                    urlConnection.requestMethod = method
                    urlConnection.setRequestProperty("Accept-Charset", "UTF-8")
                    try {
                        if (REFERER != "") {
                            urlConnection.setRequestProperty("Referer", REFERER)
                        }
                        if (force_X) {
                            urlConnection.setRequestProperty("X-Requested-With", "XMLHttpRequest")
                        }
                        if (enable_cookies) {
                            urlConnection.setRequestProperty("Cookie", COOKIES)
                        }

                        if (HOST != "") {
                            urlConnection.setRequestProperty("Host", HOST)
                        } else {
                            urlConnection.setRequestProperty("Host", getHost(uri))
                        }
                    } catch (ex: Exception) {
                        ex.printStackTrace()
                    }
                } catch (ex: Exception) {
                    fail?.a(code)
                    return@Thread
                }
                // An IOException from getInputStream is swallowed, so code stays 200 and
                // inputStream stays null. This covers HTTP error statuses such as 404. Building
                // the reader below then throws, and the outer catch reports 200, not the real
                // status.
                try {
                    inputStream = urlConnection.inputStream
                    code = urlConnection.responseCode
                } catch (ex: IOException) {
                } catch (ex: Exception) {
                    fail?.a(code)
                    return@Thread
                }

                // Get cookies
                if (enable_cookies) {
                    val map = urlConnection.headerFields
                    for ((key, value) in map) {
                        if (key != null && key == "Set-Cookie") {
                            COOKIES = Net.joinCookies(value)
                            break
                        }
                    }
                }


                // Includes 300. Lines are joined without separators before being passed to
                // actionwithcode.
                if (code in 200..300) {

                    val result = StringBuilder()
                    var line: String?
                    val reader = BufferedReader(InputStreamReader(inputStream, "UTF-8"))

                    while (reader.readLine().also { line = it } != null) {
                        result.append(line)
                    }
                    reader.close()
                    actionwithcode?.a(result.toString())
                } else { //else if error detected
                    fail?.a(code)
                }
            } catch (ex: Exception) {
                fail?.a(code)
            }
        }.start()
    }

    /**
     * Blocking HTTPS JSON POST on the calling thread that sends this instance's header map. It
     * returns "" when the URL, connection setup, body write or response read fails. An error
     * status still returns the error stream's body when one exists.
     */
    private fun JSONPostSSync(uri: String, json: String): String {
        val result = StringBuilder()
        val url: URL? = try {
            URL(uri)
        } catch (e: MalformedURLException) {
            return result.toString()
        }
        val messageBody: ByteArray = json.toByteArray(charset("UTF-8"))
        val urlConnection: HttpsURLConnection
        try {
            urlConnection = url!!.openConnection() as HttpsURLConnection
            urlConnection.readTimeout = TIMEOUT
            urlConnection.connectTimeout = TIMEOUT
            // The static setter turns on redirect following for all later HttpURLConnections in
            // the process.
            HttpURLConnection.setFollowRedirects(true)
            urlConnection.instanceFollowRedirects = true
            //---Set user agent
            urlConnection.setRequestProperty(
                "User-Agent",
                getUserAgent()
            )
            urlConnection.setRequestProperty("Content-Type", "application/json; charset=UTF-8")
            urlConnection.requestMethod = "POST"
            urlConnection.doOutput = true
            urlConnection.setRequestProperty("Accept-Charset", "UTF-8")
            urlConnection.setRequestProperty("Content-Length", messageBody.size.toString())

            //--- Add header
            for (key in header.keys) {
                urlConnection.setRequestProperty(key,header[key])
            }
            try {
                urlConnection.setRequestProperty("X-Requested-With", "XMLHttpRequest")
                if (HOST != "") {
                    urlConnection.setRequestProperty("Host", HOST)
                } else {
                    urlConnection.setRequestProperty("Host", getHost(uri))
                }
            } catch (ex: Exception) {
                ex.printStackTrace()
            }
        } catch (ex: Exception) {
            return result.toString()
        }
        var outputStream: OutputStream?
        try {
            outputStream = urlConnection.outputStream
            outputStream.write(messageBody)
            outputStream.close()
        } catch (ex: Exception) {
            return result.toString()
        }
        try {
            var inputStream: InputStream? = null
            try {
                // The error stream is used for any status other than 200. A missing stream makes
                // the reader construction throw, and the method returns "".
                inputStream = urlConnection.inputStream
            } catch (ioe: IOException) {
                if (urlConnection is HttpURLConnection) {
                    val statusCode = urlConnection.responseCode
                    if (statusCode != HttpURLConnection.HTTP_OK) {
                        inputStream = urlConnection.errorStream
                    }
                }
            }

            var line: String?
            val reader = BufferedReader(InputStreamReader(inputStream, "UTF-8"))
            while (reader.readLine().also { line = it } != null) {
                result.append(line)
            }
            reader.close()
            return result.toString()
        } catch (ex: Exception) {
            return ""
        }
    }

    /**
     * Plain HTTP version of JSONPostSSync with the same headers, return values and blocking
     * behaviour.
     */
    private fun JSONPostSync(uri: String, json: String): String {
        val result = StringBuilder()
        val url: URL? = try {
            URL(uri)
        } catch (e: MalformedURLException) {
            return result.toString()
        }
        val messageBody: ByteArray = json.toByteArray(charset("UTF-8"))
        val urlConnection: HttpURLConnection
        try {
            urlConnection = url!!.openConnection() as HttpURLConnection
            urlConnection.readTimeout = TIMEOUT
            urlConnection.connectTimeout = TIMEOUT
            HttpURLConnection.setFollowRedirects(true)
            urlConnection.instanceFollowRedirects = true
            //---Set user agent
            urlConnection.setRequestProperty(
                "User-Agent",
                getUserAgent()
            )
            urlConnection.setRequestProperty("Content-Type", "application/json; charset=UTF-8")
            urlConnection.requestMethod = "POST"
            urlConnection.doOutput = true
            urlConnection.setRequestProperty("Accept-Charset", "UTF-8")
            urlConnection.setRequestProperty("Content-Length", messageBody.size.toString())

            //--- Add header
            for (key in header.keys) {
                urlConnection.setRequestProperty(key,header[key])
            }
            try {
                urlConnection.setRequestProperty("X-Requested-With", "XMLHttpRequest")
                if (HOST != "") {
                    urlConnection.setRequestProperty("Host", HOST)
                } else {
                    urlConnection.setRequestProperty("Host", getHost(uri))
                }
            } catch (ex: Exception) {
                ex.printStackTrace()
            }
        } catch (ex: Exception) {
            return result.toString()
        }
        var outputStream: OutputStream?
        try {
            outputStream = urlConnection.outputStream
            outputStream.write(messageBody)
            outputStream.close()
        } catch (ex: Exception) {
            return result.toString()
        }
        try {
            var inputStream: InputStream? = null
            try {
                inputStream = urlConnection.inputStream
            } catch (ioe: IOException) {
                if (urlConnection is HttpURLConnection) {
                    val statusCode = urlConnection.responseCode
                    if (statusCode != HttpURLConnection.HTTP_OK) {
                        inputStream = urlConnection.errorStream
                    }
                }
            }

            var line: String?
            val reader = BufferedReader(InputStreamReader(inputStream, "UTF-8"))
            while (reader.readLine().also { line = it } != null) {
                result.append(line)
            }
            reader.close()
            return result.toString()
        } catch (ex: Exception) {
            return ""
        }
    }


    private fun getHost(url: String): String {
        return S.getTo(url.replace("http://", "").replace("https://", ""), "/")
    }

    /**
     * Posts the form fields to _link. No fail callback is passed, so failures and non-200
     * responses give the caller no notice.
     */
    fun POST(params: Array<Array<String>>?, action: A<String>?) {
        val url = getRealLink(_link)
        if (isSecureLink(url))
            _POSTS(url, params, action)
        else {
            _POST(url, params, action)
        }
    }

    /**
     * Same as the previous overload but with an explicit uri, which is expanded through
     * getRealLink.
     */
    fun POST(uri:String,params: Array<Array<String>>?, action: A<String>?){
        val url = getRealLink(uri)
        if (isSecureLink(url))
            _POSTS(url, params, action)
        else {
            _POST(url, params, action)
        }
    }

    /**
     * Asynchronous URL-encoded form POST. action gets the body only when code is 200. fail gets 0
     * when the connection cannot be made, no stream is available or an IOException escapes;
     * otherwise it gets the code.
     */
    fun _POST(
        uri: String,
        params: Array<Array<String>>?,
        action: A<String>?,
        fail: A<Int>? = null
    ) {
        Thread {
            try {
                val mainData = StringBuilder()
                // A null params list gives an empty body; fields are encoded the same way as in
                // PostSync.
                if (params != null) for (param in params) {
                    try {
                        if (param.size == 2) {
                            mainData.append(param[0] + "=" + URLEncoder.encode(param[1], "UTF-8") + "&")
                        }
                    } catch (e1: Exception) {
                        e1.printStackTrace()
                    }
                }
                if (mainData.isNotEmpty()) {
                    mainData.deleteCharAt(mainData.length - 1) //Delete last
                }
                val dataPost = mainData.toString()
                var code = 200
                var inputStream: InputStream? = null
                val url: URL? = try {
                    URL(uri)
                } catch (e: MalformedURLException) {
                    null
                }
                // A malformed uri gives a null URL, url!! throws, and that is caught here, so both
                // cases end with fail(0).
                val urlConnection: HttpURLConnection? = try {
                    url!!.openConnection() as HttpURLConnection
                } catch (e1: Exception) {
                    null
                }
                if (urlConnection == null) {
                    fail?.a(0)
                    return@Thread
                }


                urlConnection.readTimeout = 30000 /* milliseconds */
                urlConnection.doOutput = true
                urlConnection.requestMethod = "POST"
                urlConnection.setRequestProperty("Accept-Charset", "UTF-8")
                urlConnection.setRequestProperty(
                    "Content-Type",
                    "application/x-www-form-urlencoded"
                )
                urlConnection.setRequestProperty("Content-Length", dataPost.length.toString())

                if (REFERER != "") {
                    urlConnection.setRequestProperty("Referer", REFERER)
                }
                if (force_X) {
                    urlConnection.setRequestProperty("X-Requested-With", "XMLHttpRequest")
                }
                if (enable_cookies) {
                    urlConnection.setRequestProperty("Cookie", COOKIES)
                }

                if (HOST != "") {
                    urlConnection.setRequestProperty("Host", HOST)
                } else {
                    urlConnection.setRequestProperty("Host", getHost(uri))
                }

                //-------Set header-----------
                for (key in header.keys) {
                    urlConnection.setRequestProperty(key, header.getValue(key))
                }


                var writer: OutputStream?
                if (dataPost.isNotEmpty()) {
                    writer = urlConnection.outputStream
                    writer.write(
                        dataPost.toByteArray(charset("UTF-8"))
                    )
                } else {
                    writer = null
                }
                // responseCode is read only when getInputStream fails, so any status whose stream
                // opens, such as 201, keeps code at 200 and counts as success.
                try {
                    inputStream = urlConnection.inputStream
                } catch (ioe: IOException) {
                    if (urlConnection is HttpURLConnection) {
                        code = urlConnection.responseCode
                        // The error stream is used for any status other than 200. When
                        // getInputStream throws with a 200 status, the stream stays null and the
                        // check below reports 0.
                        if (code != 200) {
                            inputStream = urlConnection.errorStream
                        }
                    }
                }

                //Get cookies
                val map = urlConnection.headerFields
                if (enable_cookies) {
                    for ((key, value) in map) {
                        if (key != null && key == "Set-Cookie") {
                            COOKIES = Net.joinCookies(value)
                            break
                        }
                    }
                }


                if (inputStream == null) {
                    fail?.a(0)
                    return@Thread
                }
                val result = StringBuilder()
                var line: String?
                val reader = BufferedReader(InputStreamReader(inputStream, "UTF-8"))

                while (reader.readLine().also { line = it } != null) {
                    result.append(line)
                }
                reader.close()
                writer?.close()
                // A null action also sends the result to fail, so with a null action a successful
                // 200 response is reported as fail(200).
                if (action != null && code == 200) {
                    action.a(result.toString())
                } else {
                    fail?.a(code)
                }
            } catch (ex: IOException) {
                fail?.a(0)
            }
        }.start()
    }

    /**
     * HTTPS counterpart of _POST with the same success rule (code 200 only) and the same fail
     * codes. It first tries a TLSv1.3 socket factory.
     */
    fun _POSTS(
        uri: String,
        params: Array<Array<String>>?,
        action: A<String>?,
        fail: A<Int>? = null
    ) {
        Thread {
            try {
                val mainData = StringBuilder()
                if (params != null) for (param in params) {
                    try {
                        if (param.size == 2) {
                            mainData.append(param[0] + "=" + URLEncoder.encode(param[1], "UTF-8") + "&")
                        }
                    } catch (e1: Exception) {
                        e1.printStackTrace()
                    }
                }
                if (mainData.isNotEmpty()) {
                    mainData.deleteCharAt(mainData.length - 1) //Delete last
                }
                val dataPost = mainData.toString()
                var code = 200
                var inputStream: InputStream? = null
                val url: URL? = try {
                    URL(uri)
                } catch (e: MalformedURLException) {
                    null
                }
                // A plain http URL fails the HTTPS cast, so it is reported as fail(0), the same as
                // a malformed URL.
                val urlConnection: HttpsURLConnection? = try {
                    url!!.openConnection() as HttpsURLConnection
                } catch (e1: Exception) {
                    null
                }
                if (urlConnection == null) {
                    fail?.a(0)
                    return@Thread
                }

                // Use a TLSv1.3 context when available, otherwise keep the default factory
                try {
                    val tlsContext = SSLContext.getInstance("TLSv1.3")
                    tlsContext.init(null, null, SecureRandom())
                    urlConnection.sslSocketFactory = tlsContext.socketFactory
                } catch (ex: Exception) {
                }

                urlConnection.readTimeout = 30000 /* milliseconds */
                urlConnection.doOutput = true
                urlConnection.requestMethod = "POST"
                urlConnection.setRequestProperty("Accept-Charset", "UTF-8")
                urlConnection.setRequestProperty(
                    "Content-Type",
                    "application/x-www-form-urlencoded"
                )
                urlConnection.setRequestProperty("Content-Length", dataPost.length.toString())

                if (REFERER != "") {
                    urlConnection.setRequestProperty("Referer", REFERER)
                }
                if (force_X) {
                    urlConnection.setRequestProperty("X-Requested-With", "XMLHttpRequest")
                }
                if (enable_cookies) {
                    urlConnection.setRequestProperty("Cookie", COOKIES)
                }

                if (HOST != "") {
                    urlConnection.setRequestProperty("Host", HOST)
                } else {
                    urlConnection.setRequestProperty("Host", getHost(uri))
                }

                //-------Set header-----------
                for (key in header.keys) {
                    urlConnection.setRequestProperty(key, header.getValue(key))
                }


                var writer: OutputStream?
                if (dataPost.isNotEmpty()) {
                    writer = urlConnection.outputStream
                    writer.write(
                        dataPost.toByteArray(charset("UTF-8"))
                    )
                } else {
                    writer = null
                }
                try {
                    inputStream = urlConnection.inputStream
                } catch (ioe: IOException) {
                    // Same fallback as _POST: the real status is read only when getInputStream
                    // throws, and the error stream replaces the stream for anything other than
                    // 200.
                    code = urlConnection.responseCode
                    if (code != 200) {
                        inputStream = urlConnection.errorStream
                    }
                }

                //Get cookies
                val map = urlConnection.headerFields
                if (enable_cookies) {
                    for ((key, value) in map) {
                        if (key != null && key == "Set-Cookie") {
                            COOKIES = Net.joinCookies(value)
                            break
                        }
                    }
                }


                if (inputStream == null) {
                    fail?.a(0)
                    return@Thread
                }
                val result = StringBuilder()
                var line: String?
                val reader = BufferedReader(InputStreamReader(inputStream, "UTF-8"))

                while (reader.readLine().also { line = it } != null) {
                    result.append(line)
                }
                reader.close()
                writer?.close()
                if (action != null && code == 200) {
                    action.a(result.toString())
                } else {
                    fail?.a(code)
                }
            } catch (ex: IOException) {
                fail?.a(0)
            }
        }.start()
    }

    companion object {

        /**
         * Read and connect timeout in milliseconds, shared by every instance. Workers read it when
         * they open a connection, so a change affects only connections opened later. The form POST
         * methods use a fixed 30000 ms read timeout instead.
         */
        var TIMEOUT = 30000
    }
}
