/*
 * Wraps HttpURLConnection and HttpsURLConnection in helpers for form POSTs, GET/HEAD/DELETE, JSON
 * and raw bodies, and resumable file downloads, plus a few blocking variants that return the body
 * directly. Each asynchronous method starts its own Thread and reports back only through the
 * callbacks it was given, so those callbacks run on that worker thread, not on the caller's. The
 * static fields USER_AGENT, AUTH_BEARER, COOKIES, HOST, REFERER, force_X, enable_cookies, TIMEOUT
 * and iscancel_getfile are read while each request is built, so changing one affects every later
 * request from any thread. POST, GET and DOWNLOAD first rewrite shorthand prefixes with
 * getRealLink, then pick the http or https variant by the URL's scheme.
 */
package miveren.hlibs.java;

import android.util.Log;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;

public class Net {
    /**
     * When non-empty, this is sent as "Authorization: Bearer <value>", but only by the three
     * method-based string requests (getString and the two getStringS taking a method name). The
     * form, JSON, raw and download requests never send it. An empty string means no header.
     */
    private static String AUTH_BEARER = "";
    /**
     * Chunk size in bytes for each read in the download loops, so a progress callback can fire at
     * most once per chunk.
     */
    public static final int BUFFER_LENGTH = 16384;
    /**
     * Default User-Agent that every request built in this class sends until setUserAgent replaces
     * it.
     */
    private static String USER_AGENT = "Mozilla/5.0 (Linux; U; Android 2.3; en-us; LG-P930 Build/GRJ90) AppleWebKit/533.1 (KHTML, like Gecko) Version/4.0 Mobile Safari/533.1";

    /**
     * Takes effect for requests built after the call; requests already started keep the header
     * they were given.
     */
    public static void setUserAgent(String userAgent) {
        USER_AGENT = userAgent;
    }

    public static String getUserAgent() {
        return USER_AGENT;
    }

    /**
     * Store the token without the "Bearer " prefix, because that prefix is added when the header
     * is built. Pass "" to stop sending the header.
     */
    public static void withAuthorization(String secretkey) {
        // Auth with bearer
        AUTH_BEARER = secretkey;
    }

    /**
     * Form POST over http in which every failure path (no connection, no readable body, I/O error,
     * or a status that makes getInputStream throw) ends with function receiving "". Callers
     * therefore cannot tell an empty body from a failure.
     */
    public static void getString(String url, String[][] fields, A<String> function) {
        getString(url, fields, function, () -> function.a(""));
    }

    /**
     * HTTPS counterpart of the overload above, with the same rule that every failure is delivered
     * to function as "".
     */
    public static void getStringS(String url, String[][] fields, A<String> function) {
        getStringS(url, fields, function, () -> function.a(""));
    }

    /**
     * Cancellation flag that the download loops poll once per chunk. Each getFile/getFileS call
     * resets it to false before starting. One static flag is shared by every download in progress,
     * so setting it to true stops all of them at their next chunk.
     */
    public static Boolean iscancel_getfile = false;

    /**
     * Streams into a caller-supplied stream with no path, so nothing is resumed by Range and
     * nothing is deleted on cancel. The downloader closes the stream when it finishes or is
     * cancelled, and the byte count is dropped from the progress reports.
     */
    public static void getFile(FileOutputStream fOut, String url, A1<Integer, Boolean> function, Runnable event) {
        getFile(fOut, url, null, (p, s, canceable) -> function.a(p, canceable), event);
    }

    /**
     * Downloads to a file path over plain HTTP, adapting the two-value progress callback by
     * dropping the byte count.
     */
    public static void getFile(String url, String path, A1<Integer, Boolean> function, Runnable event) {
        getFile(null, url, path, (p, s, canceable) -> function.a(p, canceable), event);
    }

    public static void getFile(String url, String path, A2<Integer, Long, Boolean> function, Runnable event) {
        getFile(null, url, path, function, event);
    }

    /**
     * HTTPS download to a path, keeping the full three-value progress callback.
     */
    public static void getFileS(String url, String path, A2<Integer, Long, Boolean> function, Runnable event) {
        getFileS(null, url, path, function, event);
    }

    /**
     * Runs the download on a new thread. Progress arrives as (percent, bytes so far, whether the
     * total size is known): one 0 call before the first chunk, then one call each time the integer
     * percent changes. The value 100 is sent only once, after the output is flushed and closed.
     * When the size is unknown, calls carry percent 1 and fire at most once a second. event runs
     * on cancellation and on an IOException; with a null event an IOException ends the thread
     * silently.
     */
    public static void getFile(FileOutputStream fOut, String url, String path, A2<Integer, Long, Boolean> function, Runnable event) {
        // Reset here, on the caller's thread, so a cancel left over from an earlier download does
        // not stop this one as soon as its loop starts. The same reset means a cancel set before
        // this call is lost.
        iscancel_getfile = false;
        new Thread(() -> {
            FileOutputStream fileoutput = null;
            InputStream inputStream = null;

            try {
                URL _url = new URL(url);
                HttpURLConnection urlConnection = (HttpURLConnection) _url.openConnection();
                // Asks for an uncompressed body so that getContentLength counts the same bytes
                // that are written to the file, and the percentages match what ends up on disk.
                urlConnection.setRequestProperty("Accept-Encoding", "identity");
                urlConnection.setRequestProperty("User-Agent", USER_AGENT);
                urlConnection.setRequestProperty("Accept", "*/*");

                // Sends the shared cookie string but, unlike the string requests, never updates
                // COOKIES from the response.
                if (enable_cookies) {
                    urlConnection.setRequestProperty("Cookie", COOKIES);
                }

                // Bytes already on disk. It stays 0 for a new file or when writing to a caller
                // stream with a null path.
                long downloadedSize = 0;
                if (path != null) {
                    File tempFile = new File(path);
                    if (tempFile.exists()) {
                        // Resume
                        downloadedSize = tempFile.length();
                        // Example: a 1000-byte partial file sends "Range: bytes=1000-", which asks
                        // only for the remaining bytes.
                        urlConnection.setRequestProperty("Range", "bytes=" + downloadedSize + "-");
                    }
                }

                urlConnection.setInstanceFollowRedirects(true);
                // getResponseCode sends the request and reads the status line, so the connect call
                // below matters only for a connection swapped in after a 302.
                int responseCode = urlConnection.getResponseCode();


                // Only a 302 is followed by hand, by opening a fresh connection to the Location
                // header. Any other status goes on with the current connection.
                if (responseCode == HttpURLConnection.HTTP_MOVED_TEMP) {
                    String newUrl = urlConnection.getHeaderField("Location");
                    urlConnection.disconnect();
                    urlConnection = (HttpURLConnection) new URL(newUrl).openConnection();
                }

                urlConnection.connect();
                // getInputStream throws an IOException for error statuses such as 404 or 416,
                // which lands in the catch block and runs event.
                inputStream = new BufferedInputStream(urlConnection.getInputStream());
                // A 200 means the server sent the whole file instead of the requested range. The
                // count is reset so the file is truncated rather than appended to; a 206 keeps the
                // offset.
                if (urlConnection.getResponseCode() == HttpURLConnection.HTTP_OK) downloadedSize = 0;
                fileoutput = fOut;
                if (fileoutput == null) {
                    // A caller-supplied stream is used as given. Otherwise downloadedSize chooses
                    // between truncating the file and appending to it.
                    fileoutput = downloadedSize == 0 ? new FileOutputStream(path) : new FileOutputStream(path, true);
                }

                byte[] data = new byte[BUFFER_LENGTH];
                // The Content-Length of a 206 covers only the remaining bytes, so the offset is
                // added back. Example: 1000 bytes on disk and a Content-Length of 4000 give a
                // total of 5000. An unknown length (-1) on a new download gives -1, which selects
                // the time-based reporting branch.
                long total = downloadedSize + urlConnection.getContentLength();
                // True when the response reports a zero-length body. The output is closed and 100
                // is reported without reading anything.
                if (total == downloadedSize) { //already downloaded
                    fileoutput.flush();
                    fileoutput.close();
                    inputStream.close();
                    function.a(100, downloadedSize, total > 0);
                    return;
                }
                // First report, sent before any bytes. The flag tells the callback whether
                // percentages will follow.
                function.a(0, 0L, total > 0);

                long time = System.currentTimeMillis();

                int count;
                int progress_old = 0;
                while ((count = inputStream.read(data, 0, BUFFER_LENGTH)) > 0) {
                    // Checked after each read but before that chunk is written, so the chunk just
                    // read is discarded. The partial file at path is deleted, so the next call for
                    // the same path starts from zero.
                    if (iscancel_getfile) {
                        fileoutput.flush();
                        fileoutput.close();
                        inputStream.close();
                        if (path != null) new File(path).delete();
                        if (event != null) event.run();
                        return;
                    }
                    downloadedSize += count;

                    if (total > 0) {
                        int progress;
                        // Integer percent from the running count. Example: a total of 20000 with
                        // 5000 bytes read gives 25, and the callback fires only when this differs
                        // from the previous value. The product is computed in long arithmetic, so
                        // it does not overflow at downloadedSize * 100 for files larger than about
                        // 21 MB.
                        if (progress_old != (progress = (int) (downloadedSize * 100 / total))) {
                            // 100 is held back here so that the only 100 report comes after the
                            // output is flushed and closed.
                            if (progress != 100) function.a(progress, downloadedSize, true);
                            progress_old = progress;
                        }
                    } else if (System.currentTimeMillis() - time > 1000) {
                        function.a(1, downloadedSize, false);
                        time = System.currentTimeMillis();
                    }

                    // Written after the cancel check and the progress call, so a report can
                    // briefly count a chunk that is not yet on disk.
                    fileoutput.write(data, 0, count);
                }

                fileoutput.flush();
                fileoutput.close();

                inputStream.close();

                // Final report. It is also sent when the size is unknown, with the flag false.
                function.a(100, downloadedSize, total > 0);
            } catch (IOException ignored) {
                // Only IOException reaches this point. The streams are closed and event runs only
                // when event is non-null.
                if (event != null) {
                    try {
                        if (fileoutput != null) {
                            fileoutput.close();
                        }

                        if (inputStream != null) {
                            inputStream.close();
                        }
                    } catch (Exception ignored3) {
                    }
                    event.run();
                }
            }
        }).start();
    }


    /**
     * Same flow as getFile, but over HttpsURLConnection. An http URL makes the cast throw
     * ClassCastException, which is caught together with IOException and runs event.
     */
    public static void getFileS(FileOutputStream fOut, String url, String path, A2<Integer, Long, Boolean> function, Runnable event) {
        iscancel_getfile = false;
        new Thread(() -> {
            FileOutputStream fileoutput = null;
            InputStream inputStream = null;

            try {
                URL _url = new URL(url);
                HttpsURLConnection urlConnection = (HttpsURLConnection) _url.openConnection();
                try {
                    // Installs a TLSv1.3 socket factory where the platform provides one. If
                    // getInstance or init throws, the empty catch leaves the default factory in
                    // place.
                    SSLContext sslContext = SSLContext.getInstance("TLSv1.3");
                    sslContext.init(null, null, new SecureRandom());
                    urlConnection.setSSLSocketFactory(sslContext.getSocketFactory());
                } catch (Exception ignored) {
                }
                urlConnection.setRequestProperty("Accept-Encoding", "identity");
                urlConnection.setRequestProperty("User-Agent", USER_AGENT);
                urlConnection.setRequestProperty("Accept", "*/*");

                // Like getFile, this sends the shared cookies but never stores any returned ones.
                if (enable_cookies) {
                    urlConnection.setRequestProperty("Cookie", COOKIES);
                }

                long downloadedSize = 0;
                if (path != null) {
                    File tempFile = new File(path);
                    if (tempFile.exists()) {
                        // Resume
                        downloadedSize = tempFile.length();
                        // Same resume rule as getFile: ask for the bytes after those already in
                        // the file.
                        urlConnection.setRequestProperty("Range", "bytes=" + downloadedSize + "-");
                    }
                }

                urlConnection.setInstanceFollowRedirects(true);
                int responseCode = urlConnection.getResponseCode();


                if (responseCode == HttpURLConnection.HTTP_MOVED_TEMP) {
                    String newUrl = urlConnection.getHeaderField("Location");
                    urlConnection.disconnect();
                    // A redirect to an http Location fails this cast, and the catch below handles
                    // it like an I/O error.
                    urlConnection = (HttpsURLConnection) new URL(newUrl).openConnection();
                }

                urlConnection.connect();
                inputStream = new BufferedInputStream(urlConnection.getInputStream());
                // A 200 instead of a 206 means the whole file is coming, so the file is rewritten
                // from the start.
                if (urlConnection.getResponseCode() == HttpURLConnection.HTTP_OK) downloadedSize = 0;
                fileoutput = fOut;
                if (fileoutput == null) {
                    fileoutput = downloadedSize == 0 ? new FileOutputStream(path) : new FileOutputStream(path, true);
                }

                byte[] data = new byte[BUFFER_LENGTH];
                // Remaining length plus offset, as in getFile; -1 for an unknown length switches
                // to the once-a-second heartbeat.
                long total = downloadedSize + urlConnection.getContentLength();
                if (total == downloadedSize) { //already downloaded
                    fileoutput.flush();
                    fileoutput.close();
                    inputStream.close();
                    function.a(100, downloadedSize, total > 0);
                    return;
                }
                function.a(0, 0L, total > 0);

                long time = System.currentTimeMillis();

                int count;
                int progress_old = 0;
                while ((count = inputStream.read(data, 0, BUFFER_LENGTH)) > 0) {
                    // Same cancel order as getFile: check, close both streams, delete the partial
                    // file, then run event.
                    if (iscancel_getfile) {
                        fileoutput.flush();
                        fileoutput.close();
                        inputStream.close();
                        if (path != null) new File(path).delete();
                        if (event != null) event.run();
                        return;
                    }
                    downloadedSize += count;

                    if (total > 0) {
                        int progress;
                        if (progress_old != (progress = (int) (downloadedSize * 100 / total))) {
                            // 100 is held back until the output is closed, as in getFile.
                            if (progress != 100) function.a(progress, downloadedSize, true);
                            progress_old = progress;
                        }
                    } else if (System.currentTimeMillis() - time > 1000) {
                        function.a(1, downloadedSize, false);
                        time = System.currentTimeMillis();
                    }

                    fileoutput.write(data, 0, count);
                }

                fileoutput.flush();
                fileoutput.close();

                inputStream.close();

                function.a(100, downloadedSize, total > 0);

            } catch (IOException | ClassCastException ignored) {
                if (event != null) {
                    try {
                        if (fileoutput != null) {
                            fileoutput.close();
                        }

                        if (inputStream != null) {
                            inputStream.close();
                        }
                    } catch (Exception ignored3) {
                    }
                    event.run();
                }
            }
        }).start();
    }

    /**
     * Form POST over http with no error callback. A non-200 reply makes getInputStream throw and
     * leaves no stream to read, so event runs instead.
     */
    public static void getString(String url, String[][] fields, A<String> function, Runnable event) {
        getString(url, fields, function, null, event);
    }

    /**
     * HTTPS version of the overload above, with the same routing of non-200 replies to event.
     */
    public static void getStringS(String url, String[][] fields, A<String> function, Runnable event) {
        getStringS(url, fields, function, null, event);
    }

    /**
     * Form POST with only the error side supplied. Because success is null, even a 200 reply
     * reaches errorFuntion, with code 200 and the body. Other statuses arrive with their error
     * body.
     */
    public static void getString(String url, String[][] fields, A1<Integer, String> errorFuntion, Runnable event) {
        getString(url, fields, null, errorFuntion, event);
    }

    /**
     * followRedirect false only skips turning redirects on; the connection still uses whatever
     * static default HttpURLConnection.setFollowRedirects last set.
     */
    public static void getStringGET(String url, A<String> function, A<Integer> errorFunction) {
        getStringGET(url, false, function, errorFunction);
    }

    public static void getStringGETS(String url, A<String> function, A<Integer> errorFunction) {
        getStringGETS(url, false, function, errorFunction);
    }

    /**
     * Passes a null error callback, so failures reported through the error path are dropped.
     */
    public static void getStringGET(String url, A<String> function) {
        getStringGET(url, false, function, null);
    }

    /**
     * A HEAD reply has no body, so a 2xx status reaches success with an empty string.
     */
    public static void getStringHEAD(String url, A<String> success, A<Integer> error) {
        getString(url, "HEAD", false, success, error);
    }

    /**
     * DELETE through the same string request; the reply body, if any, goes to success.
     */
    public static void getStringDELETE(String url, A<String> success, A<Integer> error) {
        getString(url, "DELETE", false, success, error);
    }

    public static void getStringGET(String url, boolean followRedirect, A<String> success, A<Integer> error) {
        getString(url, "GET", followRedirect, success, error);
    }

    /**
     * HTTPS GET through the method-based getStringS, which installs a TLSv1.3 socket factory when
     * available.
     */
    public static void getStringGETS(String url, boolean followRedirect, A<String> success, A<Integer> error) {
        getStringS(url, "GET", followRedirect, success, error);
    }

    /**
     * Same request flow as the method-based getStringS below, but without the TLSv1.3 socket
     * factory and with a hook. fConnection receives the connection after the method,
     * Accept-Charset and Authorization are set, and before Referer, cookies and Host are added, so
     * it can add headers or change settings before anything is sent. fConnection must be non-null.
     */
    public static void getStringS(String url, A<HttpURLConnection> fConnection, String method, boolean followRedirect, A<String> success, A<Integer> error) {
        new Thread(() -> {
            String data = " ";
            // Any exception caught before a status is read reaches the final error call with this
            // 200.
            int responseCode = HttpsURLConnection.HTTP_OK;
            try {
                URL url2 = null;
                try {
                    url2 = new URL(url);
                } catch (MalformedURLException e) {
                }

                HttpsURLConnection connection;
                try {
                    // A malformed URL leaves url2 null, and an http URL fails the
                    // HttpsURLConnection cast. Both end in this catch and report 400.
                    connection = (HttpsURLConnection) url2.openConnection();
                    connection.setReadTimeout(TIMEOUT);
                    connection.setConnectTimeout(TIMEOUT);
                } catch (Exception e) {
                    error.a(HttpsURLConnection.HTTP_BAD_REQUEST); // Bad request...
                    return;
                }


                if (followRedirect) {
                    // setFollowRedirects is a static switch for every HttpURLConnection created
                    // afterwards in the process, not only this one.
                    HttpURLConnection.setFollowRedirects(true);
                    connection.setInstanceFollowRedirects(true);
                }

                connection.setRequestProperty("User-Agent", USER_AGENT);

                connection.setRequestMethod(method);
                connection.setRequestProperty("Accept-Charset", "UTF-8");

                if (!AUTH_BEARER.equals("")) {
                    connection.setRequestProperty("Authorization", "Bearer " + AUTH_BEARER);
                }

                // Called before the optional shared headers below, so those headers are set after
                // the hook runs and can replace values the hook set for the same names.
                fConnection.a(connection);

                // Optional shared headers. The catch keeps an exception from any of them,
                // including the one from deriving the Host value, from stopping the request.
                try {
                    if (!REFERER.equals("")) {
                        connection.setRequestProperty("Referer", REFERER);
                    }
                    if (force_X) {
                        connection.setRequestProperty("X-Requested-With", "XMLHttpRequest");
                    }
                    if (enable_cookies) {
                        connection.setRequestProperty("Cookie", COOKIES);
                    }
                    if (!HOST.equals("")) {
                        connection.setRequestProperty("Host", HOST);
                    } else {
                        // Without an override, the Host value comes from the URL with its scheme
                        // removed; see getHost.
                        connection.setRequestProperty("Host", Net.getHost(url));
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }

                InputStream responseStream = null;
                try {
                    // getInputStream sends the request and throws for 4xx and 5xx statuses. The
                    // status is then read separately, falling back to 0 when even that fails, for
                    // example when the connection itself could not be made.
                    responseStream = connection.getInputStream();
                    responseCode = connection.getResponseCode();

                } catch (IOException e) {
                    try { responseCode = connection.getResponseCode(); } catch (IOException e1) { responseCode = 0; }
                }

                try {
                    if (enable_cookies) {
                        // Cookies are captured before the status check, so error responses can
                        // also replace COOKIES. Only the first header named exactly "Set-Cookie"
                        // is used, and its values replace the stored string instead of merging
                        // with it.
                        Set<Map.Entry<String, List<String>>> entrySet = connection.getHeaderFields().entrySet();
                        for (Map.Entry<String, List<String>> entry : entrySet) {
                            String headerName = entry.getKey();
                            if (headerName != null && headerName.equals("Set-Cookie")) {
                                COOKIES = joinCookies(entry.getValue());
                                break;
                            }
                        }
                    }

                    // Statuses from 200 through 300 inclusive count as success. 301 and above go
                    // to error with the code.
                    if (responseCode >= HttpsURLConnection.HTTP_OK && responseCode <= HttpsURLConnection.HTTP_MULT_CHOICE) {
                        StringBuilder contents = new StringBuilder();
                        BufferedReader responseBuffer = new BufferedReader(new InputStreamReader((responseStream), "UTF-8"));

                        String recievedData = "";
                        // readLine strips line breaks, so a body of "a\nb" arrives as "ab".
                        while ((recievedData = responseBuffer.readLine()) != null) {
                            contents.append(recievedData);
                        }
                        responseBuffer.close();

                        data = contents.toString();
                        if (success != null) success.a(data);

                        return;
                    } else {
                        if (error != null) {
                            error.a(responseCode);
                        }
                        return;
                    }

                } catch (Exception e4) {
                }
            } catch (Exception e2) {
            }
            // Reached only when an exception escaped the blocks above. responseCode holds the last
            // status read, or the initial 200.
            if (error != null) error.a(responseCode);
        }).start();
    }

    /**
     * Plain-HTTP request with any method: optional redirect following, shared headers and cookies,
     * then the body of a 200–300 reply goes to success and any other status to error.
     */
    public static void getString(String url, String method, boolean followRedirect, A<String> success, A<Integer> error) {
        new Thread(() -> {
            String data = " ";
            int responseCode = HttpURLConnection.HTTP_OK;
            try {
                URL url2 = null;
                try {
                    url2 = new URL(url);
                } catch (MalformedURLException e) {
                }

                HttpURLConnection connection;
                try {
                    // Any failure to open the connection, including a null url2 from a malformed
                    // URL, reports 400 to error and ends the thread.
                    connection = (HttpURLConnection) url2.openConnection();
                    connection.setReadTimeout(TIMEOUT);
                    connection.setConnectTimeout(TIMEOUT);
                } catch (Exception e) {
                    error.a(HttpURLConnection.HTTP_BAD_REQUEST); // Bad request...
                    return;
                }


                if (followRedirect) {
                    HttpURLConnection.setFollowRedirects(true);
                    connection.setInstanceFollowRedirects(true);
                }

                connection.setRequestProperty("User-Agent", USER_AGENT);

                // Header order does not matter here because nothing is sent until getInputStream
                // below.
                if (!AUTH_BEARER.equals("")) {
                    connection.setRequestProperty("Authorization", "Bearer " + AUTH_BEARER);
                }

                connection.setRequestMethod(method);

                connection.setRequestProperty("Accept-Charset", "UTF-8");

                try {
                    if (!REFERER.equals("")) {
                        connection.setRequestProperty("Referer", REFERER);
                    }
                    if (force_X) {
                        connection.setRequestProperty("X-Requested-With", "XMLHttpRequest");
                    }
                    if (enable_cookies) {
                        connection.setRequestProperty("Cookie", COOKIES);
                    }
                    if (!HOST.equals("")) {
                        connection.setRequestProperty("Host", HOST);
                    } else {
                        connection.setRequestProperty("Host", Net.getHost(url));
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }

                InputStream responseStream = null;
                try {
                    responseStream = connection.getInputStream();
                    responseCode = connection.getResponseCode();

                } catch (IOException e) {
                    // A status that could not be read becomes 0, which falls outside 200–300 and
                    // is reported to error.
                    try { responseCode = connection.getResponseCode(); } catch (IOException e1) { responseCode = 0; }
                }

                try {
                    // Same cookie capture as the HTTPS variants: the first Set-Cookie header
                    // replaces COOKIES, even on error replies.
                    if (enable_cookies) {
                        Set<Map.Entry<String, List<String>>> entrySet = connection.getHeaderFields().entrySet();
                        for (Map.Entry<String, List<String>> entry : entrySet) {
                            String headerName = entry.getKey();
                            if (headerName != null && headerName.equals("Set-Cookie")) {
                                COOKIES = joinCookies(entry.getValue());
                                break;
                            }
                        }
                    }

                    if (responseCode >= HttpURLConnection.HTTP_OK && responseCode <= HttpURLConnection.HTTP_MULT_CHOICE) {
                        StringBuilder contents = new StringBuilder();
                        BufferedReader responseBuffer = new BufferedReader(new InputStreamReader((responseStream), "UTF-8"));

                        String recievedData = "";
                        while ((recievedData = responseBuffer.readLine()) != null) {
                            contents.append(recievedData);
                        }
                        responseBuffer.close();

                        data = contents.toString();
                        if (success != null) success.a(data);

                        return;
                    } else {
                        if (error != null) {
                            error.a(responseCode);
                        }
                        return;
                    }

                } catch (Exception e4) {
                }
            } catch (Exception e2) {
            }
            // Only exceptions thrown after the connection was opened reach this call.
            if (error != null) error.a(responseCode);
        }).start();
    }

    public static boolean isSecureLink(String url) {
        return url.toLowerCase().startsWith("https://") || url.startsWith("://");
    }

    /** The name=value part of each Set-Cookie value, joined as one Cookie header. */
    public static String joinCookies(List<String> setCookies) {
        StringBuilder cookies = new StringBuilder();
        // Example: ["a=1; Path=/", "b=2; HttpOnly"] gives "a=1; b=2", and an empty list gives "".
        for (String cookie : setCookies) cookies.append(cookies.length() > 0 ? "; " : "").append(cookie.split(";")[0]);
        return cookies.toString();
    }

    public static String getRealLink(String url) {
        if (url.startsWith("://")) {
            url = "https" + url;
        } else if (url.startsWith(":/")) {
            url = "http://" + url.substring(":/".length());
        }
        return url;
    }

    /**
     * Form POST routed by scheme after shorthand expansion. callback receives the body, or "" on
     * any failure.
     */
    public static void POST(String url, String[][] fields, A<String> callback) {
        url = Net.getRealLink(url);
        if (Net.isSecureLink(url))
            Net.getStringS(url, fields, callback);
        else
            Net.getString(url, fields, callback);
    }

    /**
     * Both error paths call callback with "", so a failed request and an empty body look the same.
     * Success needs a status from 200 through 300.
     */
    public static void GET(String url, A<String> callback) {
        url = Net.getRealLink(url);
        if (Net.isSecureLink(url))
            Net.getStringGETS(url, callback, (p) -> callback.a(""));
        else
            Net.getStringGET(url, callback, (p) -> callback.a(""));
    }

    /**
     * asyncDownloadSuccess receives every progress call, not just completion, as percent plus
     * whether the size is known. failed runs on I/O errors and also on cancellation through
     * iscancel_getfile.
     */
    public static void DOWNLOAD(String url, String path, A1<Integer, Boolean> asyncDownloadSuccess, Runnable failed) {
        url = Net.getRealLink(url);
        if (Net.isSecureLink(url))
            Net.getFileS(url, path, (p, s, c) -> asyncDownloadSuccess.a(p, c), failed);
        else
            Net.getFile(url, path, asyncDownloadSuccess, failed);
    }

    /**
     * Cookie header value sent when enable_cookies is true. The string and form requests replace
     * it from Set-Cookie; the downloads, JSON and raw posts never change it.
     */
    public static String COOKIES = "";
    /**
     * When non-empty, this replaces the Host header derived from each URL. The downloads and the
     * two blocking form posts never send a Host header.
     */
    public static String HOST = "";
    /**
     * Adds "X-Requested-With: XMLHttpRequest" to the string and form requests. JSONPostSync,
     * JSONPost, RawPost and Raw send that header regardless, and JSend never does.
     */
    public static boolean force_X = false;
    /**
     * Turns on both sending COOKIES and capturing Set-Cookie from responses that read headers.
     */
    public static boolean enable_cookies = false;
    /**
     * Connect and read timeout in milliseconds for the method-based string requests, the blocking
     * GET, and the JSON and raw posts. The form posts and JSend use fixed read timeouts instead,
     * and the downloads set none.
     */
    private static int TIMEOUT = 10000;

    /**
     * HTTPS version of getString(url, method, ...) with a TLSv1.3 socket factory installed when
     * available. An http URL fails the HttpsURLConnection cast and reports 400.
     */
    public static void getStringS(String url, String requestMethod, boolean followRedirect, A<String> success, A<Integer> error) {
        new Thread(() -> {
            String data = " ";
            int responseCode = HttpURLConnection.HTTP_OK;
            try {
                URL url2 = null;
                try {
                    url2 = new URL(url);
                } catch (MalformedURLException e) {
                }

                HttpsURLConnection connection;
                try {
                    connection = (HttpsURLConnection) url2.openConnection();
                    connection.setReadTimeout(TIMEOUT);
                    connection.setConnectTimeout(TIMEOUT);
                } catch (Exception e) {
                    error.a(HttpURLConnection.HTTP_BAD_REQUEST); // Bad request...
                    return;
                }
                try {
                    // Set before any header and before the request is sent, since a socket factory
                    // can no longer be changed once the connection is made.
                    SSLContext sslContext = SSLContext.getInstance("TLSv1.3");
                    sslContext.init(null, null, new SecureRandom());
                    connection.setSSLSocketFactory(sslContext.getSocketFactory());
                } catch (Exception ignored) {
                }
                if (followRedirect) {
                    HttpURLConnection.setFollowRedirects(true);
                    connection.setInstanceFollowRedirects(true);
                }

                connection.setRequestProperty("User-Agent", USER_AGENT);

                connection.setRequestMethod(requestMethod);
                connection.setRequestProperty("Accept-Charset", "UTF-8");
                if (!AUTH_BEARER.equals("")) {
                    connection.setRequestProperty("Authorization", "Bearer " + AUTH_BEARER);
                }

                try {
                    if (!REFERER.equals("")) {
                        connection.setRequestProperty("Referer", REFERER);
                    }
                    if (force_X) {
                        connection.setRequestProperty("X-Requested-With", "XMLHttpRequest");
                    }
                    if (enable_cookies) {
                        connection.setRequestProperty("Cookie", COOKIES);
                    }
                    if (!HOST.equals("")) {
                        connection.setRequestProperty("Host", HOST);
                    } else {
                        connection.setRequestProperty("Host", Net.getHost(url));
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }

                InputStream responseStream = null;
                try {
                    responseStream = connection.getInputStream();
                    responseCode = connection.getResponseCode();

                } catch (IOException e) {
                    // A 0 here means no status could be read at all; it fails the 200–300 test and
                    // goes to error.
                    try { responseCode = connection.getResponseCode(); } catch (IOException e1) { responseCode = 0; }
                }

                try {
                    if (enable_cookies) {
                        Set<Map.Entry<String, List<String>>> entrySet = connection.getHeaderFields().entrySet();
                        for (Map.Entry<String, List<String>> entry : entrySet) {
                            String headerName = entry.getKey();
                            if (headerName != null && headerName.equals("Set-Cookie")) {
                                COOKIES = joinCookies(entry.getValue());
                                break;
                            }
                        }
                    }

                    // Same success window as the other string requests: 200 through 300 inclusive.
                    if (responseCode >= HttpsURLConnection.HTTP_OK && responseCode <= HttpsURLConnection.HTTP_MULT_CHOICE) {
                        StringBuilder contents = new StringBuilder();
                        BufferedReader responseBuffer = new BufferedReader(new InputStreamReader((responseStream), "UTF-8"));

                        String recievedData = "";
                        while ((recievedData = responseBuffer.readLine()) != null) {
                            contents.append(recievedData);
                        }
                        responseBuffer.close();

                        data = contents.toString();
                        if (success != null) success.a(data);

                        return;
                    } else {
                        if (error != null) {
                            error.a(responseCode);
                        }
                        return;
                    }

                } catch (Exception e4) {
                }
            } catch (Exception e2) {
            }
            // Reached only from the catch blocks, with the last status read or the initial 200.
            if (error != null) error.a(responseCode);
        }).start();
    }

    /**
     * Blocking JSON POST that runs on the calling thread and always follows redirects. It returns
     * the reply body, which is the error body for a non-200 status, or "" on any exception,
     * including the one from a null url after a malformed address.
     */
    public static String JSONPostSync(String sUrl, String JSONString) {
        String data = "";
        try {
            InputStream is = null;
            OutputStream os = null;
            URL url = null;
            try {
                url = new URL(sUrl);
            } catch (MalformedURLException e) {
            }
            // Encoded once so that Content-Length counts UTF-8 bytes, not characters: "é" is one
            // character but two bytes.
            byte[] bytes = JSONString.getBytes("UTF-8");

            HttpURLConnection con = (HttpURLConnection) url.openConnection();
            con.setReadTimeout(TIMEOUT);
            con.setConnectTimeout(TIMEOUT);
            // Turns on redirects for every later HttpURLConnection in the process, as a side
            // effect of this call.
            HttpURLConnection.setFollowRedirects(true);
            con.setInstanceFollowRedirects(true);
            con.setRequestProperty("User-Agent", USER_AGENT);
            con.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
            con.setRequestMethod("POST");
            con.setDoOutput(true);

            con.setRequestProperty("Accept-Charset", "UTF-8");
            con.setRequestProperty("Content-Length", String.valueOf(bytes.length));


            try {
                con.setRequestProperty("X-Requested-With", "XMLHttpRequest");
                if (!HOST.equals("")) {
                    con.setRequestProperty("Host", HOST);
                } else {
                    con.setRequestProperty("Host", Net.getHost(sUrl));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            byte[] outputInBytes = bytes;
            // getOutputStream sends the headers, so every setRequestProperty call must come before
            // it.
            os = con.getOutputStream();
            os.write(outputInBytes);
            if (os != null) os.close();

            // For 4xx and 5xx statuses getInputStream throws and the error stream is read instead,
            // so the returned string may be an error body. A missing error stream leaves is null,
            // the reader constructor throws, and the result is "".
            try {
                is = con.getInputStream();
            } catch (IOException ex) {
                if (con instanceof HttpURLConnection) {
                    if (con.getResponseCode() != HttpURLConnection.HTTP_OK)
                        is = con.getErrorStream();
                }
            }
            StringBuilder contents = new StringBuilder();
            BufferedReader responseBuffer = new BufferedReader(new InputStreamReader((is), "UTF-8"));

            String temp = "";
            while ((temp = responseBuffer.readLine()) != null) {
                contents.append(temp);
            }
            responseBuffer.close();

            data = contents.toString();
            return data;
        } catch (Exception e3) {
            return "";
        }
    }

    /**
     * Asynchronous JSON POST. callback gets the reply body (the error body for a non-200 status),
     * and error runs when the connection cannot be opened or when any later exception occurs.
     */
    public static void JSONPost(String url, String JSONString, A<String> callback, Runnable error) {
        new Thread(() -> {
            InputStream is = null;
            OutputStream os = null;
            URL _url = null;
            try {
                _url = new URL(url);
            } catch (MalformedURLException e) {
            }
            try {
                byte[] bytes = JSONString.getBytes(StandardCharsets.UTF_8);
                HttpURLConnection con;
                try {
                    // A malformed URL leaves _url null, and the resulting exception runs error
                    // directly and ends the thread.
                    con = (HttpURLConnection) _url.openConnection();
                    con.setReadTimeout(TIMEOUT);
                    con.setConnectTimeout(TIMEOUT);
                } catch (Exception e) {
                    error.run();
                    return;
                }
                HttpURLConnection.setFollowRedirects(true);
                con.setInstanceFollowRedirects(true);
                con.setRequestProperty("User-Agent", USER_AGENT);
                con.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
                con.setRequestMethod("POST");
                con.setDoOutput(true);

                con.setRequestProperty("Accept-Charset", "UTF-8");
                // Byte length of the UTF-8 body, so multi-byte characters are counted correctly.
                con.setRequestProperty("Content-Length", String.valueOf(bytes.length));
                try {
                    con.setRequestProperty("X-Requested-With", "XMLHttpRequest");
                    if (!HOST.equals("")) {
                        con.setRequestProperty("Host", HOST);
                    } else {
                        con.setRequestProperty("Host", Net.getHost(url));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                os = con.getOutputStream();
                os.write(bytes);
                if (os != null) os.close();

                try {
                    is = con.getInputStream();
                } catch (IOException ex) {
                    // The error stream replaces the normal one for non-200 replies, so callback
                    // receives error bodies too.
                    if (con instanceof HttpURLConnection) {
                        if (con.getResponseCode() != HttpURLConnection.HTTP_OK)
                            is = con.getErrorStream();
                    }
                }

                StringBuilder contents = new StringBuilder();
                BufferedReader responseBuffer = new BufferedReader(new InputStreamReader((is), "UTF-8"));

                String temp = "";
                while ((temp = responseBuffer.readLine()) != null) {
                    contents.append(temp);
                }
                responseBuffer.close();
                // The status is not passed on, so callback cannot tell a success body from an
                // error body.
                if (callback != null) callback.a(contents.toString());
                return;
            } catch (Exception e3) {
            }
            if (error != null) error.run();
        }).start();
    }


    /**
     * Asynchronous POST of a UTF-8 string with a caller-chosen Content-Type. callback receives the
     * body and the status for statuses 200 through 300. Any other status, and any exception,
     * reaches error with the status read so far.
     */
    public static void RawPost(String url, String rawString, String contentType, A1<String, Integer> callback, A<Integer> error) {
        new Thread(() -> {
            InputStream is = null;
            OutputStream os = null;
            URL _url = null;
            byte[] bytes = null;
            try {
                bytes = rawString.getBytes(StandardCharsets.UTF_8);
            } catch (Exception e) {
            }
            // Stays 400 until getResponseCode succeeds, so failures before a status is known
            // report 400.
            int responseCode = HttpURLConnection.HTTP_BAD_REQUEST;
            try {
                try {
                    _url = new URL(url);
                } catch (MalformedURLException e) {
                }

                HttpURLConnection con;
                try {
                    con = (HttpURLConnection) _url.openConnection();
                    con.setReadTimeout(TIMEOUT);
                    con.setConnectTimeout(TIMEOUT);
                } catch (Exception e) {
                    error.a(HttpURLConnection.HTTP_BAD_REQUEST); // Bad request...
                    return;
                }

                HttpURLConnection.setFollowRedirects(true);
                con.setInstanceFollowRedirects(true);
                con.setRequestProperty("User-Agent", USER_AGENT);
                con.setRequestProperty("Content-Type", contentType);
                con.setRequestMethod("POST");
                con.setDoOutput(true);

                con.setRequestProperty("Accept-Charset", "UTF-8");
                con.setRequestProperty("Content-Length", String.valueOf(bytes.length));
                try {
                    con.setRequestProperty("X-Requested-With", "XMLHttpRequest");
                    if (!HOST.equals("")) {
                        con.setRequestProperty("Host", HOST);
                    } else {
                        con.setRequestProperty("Host", Net.getHost(url));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                os = con.getOutputStream();
                os.write(bytes);
                if (os != null) os.close();

                // Read explicitly before the body, so the code is known even when getInputStream
                // throws; in that case is stays null and the success block is skipped.
                responseCode = con.getResponseCode();

                try {
                    is = con.getInputStream();
                } catch (IOException ex) {
                }

                // Example: a 404 skips this block, leaves the try normally and reaches error with
                // 404.
                if (responseCode >= HttpsURLConnection.HTTP_OK && responseCode <= HttpsURLConnection.HTTP_MULT_CHOICE) {
                    StringBuilder contents = new StringBuilder();
                    BufferedReader responseBuffer = new BufferedReader(new InputStreamReader((is), "UTF-8"));

                    String temp = "";
                    while ((temp = responseBuffer.readLine()) != null) {
                        contents.append(temp);
                    }
                    responseBuffer.close();
                    if (callback != null)
                        callback.a(contents.toString(), responseCode);
                    return;
                }
            } catch (Exception e3) {
            }
            if (error != null) error.a(responseCode);
        }).start();
    }

    /**
     * Like RawPost but with any method and different status handling. The body, or the error body,
     * always goes to callback with a code, and error gets 400 only after an exception.
     */
    public static void Raw(String url, String requestMethod, String rawString, String contentType, A1<String, Integer> callback, A<Integer> error) {
        new Thread(() -> {
            InputStream is = null;
            OutputStream os = null;
            URL _url = null;
            byte[] bytes = null;
            try {
                bytes = rawString.getBytes(StandardCharsets.UTF_8);
            } catch (Exception e) {
            }
            try {
                try {
                    _url = new URL(url);
                } catch (MalformedURLException e) {
                }

                HttpURLConnection con;
                try {
                    con = (HttpURLConnection) _url.openConnection();
                    con.setReadTimeout(TIMEOUT);
                    con.setConnectTimeout(TIMEOUT);
                } catch (Exception e) {
                    error.a(HttpURLConnection.HTTP_BAD_REQUEST); // Bad request...
                    return;
                }
                HttpURLConnection.setFollowRedirects(true);
                con.setInstanceFollowRedirects(true);
                con.setRequestProperty("User-Agent", USER_AGENT);
                con.setRequestProperty("Content-Type", contentType);
                con.setRequestMethod(requestMethod);
                // Output is enabled for every method, so even a GET here is sent with the body
                // written below.
                con.setDoOutput(true);

                con.setRequestProperty("Accept-Charset", "UTF-8");
                con.setRequestProperty("Content-Length", String.valueOf(bytes.length));
                try {
                    con.setRequestProperty("X-Requested-With", "XMLHttpRequest");
                    if (!HOST.equals("")) {
                        con.setRequestProperty("Host", HOST);
                    } else {
                        con.setRequestProperty("Host", Net.getHost(url));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                os = con.getOutputStream();
                os.write(bytes);
                if (os != null) os.close();


                // Stays 200 whenever getInputStream succeeds, so a 201 or 204 reply reaches
                // callback as 200. The real code is read only after getInputStream throws.
                int responseCode = HttpURLConnection.HTTP_OK;

                try {
                    is = con.getInputStream();
                } catch (IOException ex) {
                    if (con instanceof HttpURLConnection) {
                        responseCode = con.getResponseCode();
                        if (responseCode != HttpURLConnection.HTTP_OK)
                            is = con.getErrorStream();
                    }
                }

                StringBuilder contents = new StringBuilder();
                BufferedReader responseBuffer = new BufferedReader(new InputStreamReader((is), "UTF-8"));

                String temp = "";
                while ((temp = responseBuffer.readLine()) != null) {
                    contents.append(temp);
                }
                responseBuffer.close();
                if (callback != null) callback.a(contents.toString(), responseCode);
                return;
            } catch (Exception e3) {
            }
            // Every exception is reported as 400, whatever status the server may have returned.
            if (error != null) error.a(HttpURLConnection.HTTP_BAD_REQUEST);
        }).start();
    }

    private static String getHost(String url) {
        return S.getTo(url.replace("http://", "").replace("https://", ""), "/");
    }

    /**
     * When non-empty, this is sent as Referer by the string and form requests. The JSON, raw and
     * download requests never send it.
     */
    public static String REFERER = "";

    /**
     * JSON POST through JSend with a caller fallback. The overload below substitutes a no-op, so
     * its failures are silent.
     */
    public static void JPOST(String url, String content, A<String> callback, Runnable fallBack) {
        JSend(url, "POST", content, callback, fallBack);
    }

    public static void JPOST(String url, String content, A<String> callback) {
        JSend(url, "POST", content, callback, () -> {
        });
    }

    /**
     * JSON PUT through JSend; failures run a no-op.
     */
    public static void JPUT(String url, String content, A<String> callback) {
        JSend(url, "PUT", content, callback, () -> {
        });
    }

    /**
     * Sends a UTF-8 JSON body with "Accept: application/json" and a fixed 4-second read timeout,
     * with no connect timeout. A status that makes getInputStream throw, which covers 4xx and 5xx,
     * runs callback_fail without reading the error body; a readable reply goes to callback.
     */
    private static void JSend(String url, String method, String content, A<String> callback, Runnable callback_fail) {
        new Thread(() -> {
            InputStream is = null;
            OutputStream os = null;
            URL _url = null;
            byte[] bytes = null;
            try {
                bytes = content.getBytes(StandardCharsets.UTF_8);
            } catch (Exception e) {
            }
            try {
                try {
                    _url = new URL(url);
                } catch (MalformedURLException e) {
                }

                HttpURLConnection con;
                try {
                    // A malformed URL leaves _url null, so this throws and con is set to null,
                    // which routes to callback_fail.
                    con = (HttpURLConnection) _url.openConnection();
                } catch (Exception e) {
                    con = null;
                }
                if (con == null) {
                    if (callback_fail != null) callback_fail.run();
                    return;
                }
                con.setReadTimeout(4000);
                con.setDoOutput(true);
                con.setRequestProperty("User-Agent", USER_AGENT);
                con.setRequestMethod(method);
                con.setRequestProperty("Accept-Charset", "UTF-8");
                con.setRequestProperty("Content-Type", "application/json");
                con.setRequestProperty("Accept", "application/json");
                // Counts the UTF-8 bytes written below, not the characters of content.
                con.setRequestProperty("Content-Length", String.valueOf(bytes.length));
                if (!"".equals(HOST)) {
                    con.setRequestProperty("Host", HOST);
                } else {
                    con.setRequestProperty("Host", getHost(url));
                }
                os = con.getOutputStream();
                os.write(bytes);

                try {
                    is = con.getInputStream();
                } catch (IOException ex) {
                }
                if (is == null) {
                    if (callback_fail != null) callback_fail.run();
                    return;
                }

                StringBuilder contents = new StringBuilder();
                BufferedReader responseBuffer = new BufferedReader(new InputStreamReader((is), "UTF-8"));

                String temp = "";
                while ((temp = responseBuffer.readLine()) != null) {
                    contents.append(temp);
                }
                responseBuffer.close();
                // The output stream is closed only after the reply has been read completely.
                if (os != null) os.close();
                if (callback != null) callback.a(contents.toString());
                return;
            } catch (IOException e) {
            }
            // Reached after an IOException such as a timeout or a refused connection.
            if (callback_fail != null) callback_fail.run();
        }).start();
    }

    /**
     * Form POST over HTTPS with application/x-www-form-urlencoded fields. success gets the body
     * only for status 200, error gets any other status with its error body, and failed runs when
     * the connection cannot be opened, no body stream is available, or an IOException occurs.
     */
    public static void getStringS(String url, String[][] fields, A<String> success, A1<Integer, String> error, Runnable failed) {
        new Thread(() -> {
            try {
                StringBuilder data = new StringBuilder();
                // Null entries and entries whose length is not 2 are skipped. Only values are
                // URL-encoded, and keys are appended as given. Example: {{"q","a b"},{"n","1"}}
                // builds "q=a+b&n=1".
                if (fields != null)
                    for (String[] f : fields) {
                        if (f != null) {
                            try {
                                if (f.length != 2) continue;
                                data.append(f[0]).append("=").append(URLEncoder.encode(f[1], "UTF-8")).append("&");
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                // Drops the trailing "&"; an empty body stays empty.
                if (data.length() != 0) data.deleteCharAt(data.length() - 1);
                String post_data = data.toString();


                InputStream is = null;
                OutputStream os = null;
                URL _url = null;
                try {
                    _url = new URL(url);
                } catch (MalformedURLException e) {
                }


                HttpsURLConnection con;
                try {
                    con = (HttpsURLConnection) _url.openConnection();
                    try {
                        SSLContext sslContext = SSLContext.getInstance("TLSv1.3");
                        sslContext.init(null, null, new SecureRandom());
                        con.setSSLSocketFactory(sslContext.getSocketFactory());
                    } catch (Exception ignored) {
                    }
                } catch (Exception e) {
                    // Reached when opening fails, including a null _url from a malformed URL or an
                    // http URL failing the HttpsURLConnection cast.
                    failed.run();
                    return;
                }
                // 30-second read timeout, independent of TIMEOUT; no connect timeout is set.
                con.setReadTimeout(30000);
                con.setDoOutput(true);
                con.setRequestProperty("User-Agent", USER_AGENT);
                con.setRequestMethod("POST");

                con.setRequestProperty("Accept-Charset", "UTF-8");
                con.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                // Character length of the encoded body. The encoded values are ASCII, so this
                // matches the bytes written as long as the keys are ASCII too.
                con.setRequestProperty("Content-Length", String.valueOf(post_data.length()));
                if (!REFERER.equals("")) {
                    con.setRequestProperty("Referer", REFERER);
                }
                if (force_X) {
                    con.setRequestProperty("X-Requested-With", "XMLHttpRequest");
                }
                if (enable_cookies) {
                    con.setRequestProperty("Cookie", COOKIES);
                }

                if (!"".equals(HOST)) {
                    con.setRequestProperty("Host", HOST);
                } else {
                    con.setRequestProperty("Host", getHost(url));
                }
                int responseCode = HttpURLConnection.HTTP_OK;
                // With no usable fields nothing is written to the body, and the request goes out
                // with Content-Length 0.
                if (post_data.length() > 0) {
                    os = con.getOutputStream();
                    os.write(post_data.getBytes());
                }
                try {
                    is = con.getInputStream();
                } catch (IOException ex) {
                    // The real status is read only when getInputStream throws and error is
                    // non-null. Otherwise responseCode stays 200, so a 201 counts as success. With
                    // error null, a failing status leaves is null and runs failed.
                    if (error != null && con instanceof HttpURLConnection) {
                        responseCode = con.getResponseCode();

                        if (responseCode != HttpURLConnection.HTTP_OK) {
                            is = con.getErrorStream();
                        }
                    }
                }
                // Headers are read before the null-stream check, so cookies from a failed reply
                // are still stored.
                Map<String, List<String>> headerFields = con.getHeaderFields();
                if (enable_cookies) {
                    Set<Map.Entry<String, List<String>>> entrySet = headerFields.entrySet();
                    for (Map.Entry<String, List<String>> entry : entrySet) {
                        String headerName = entry.getKey();
                        if (headerName != null && headerName.equals("Set-Cookie")) {
                            COOKIES = joinCookies(entry.getValue());
                            break;
                        }
                    }
                }

                if (is == null) {
                    if (failed != null) failed.run();
                    return;
                }

                StringBuilder contents = new StringBuilder();
                BufferedReader responseBuffer = new BufferedReader(new InputStreamReader((is), "UTF-8"));
                String temp = "";
                while ((temp = responseBuffer.readLine()) != null) {
                    contents.append(temp);
                }
                responseBuffer.close();
                if (os != null) os.close();
                // Example: a 403 with error set reaches error(403, errorBody). With success null,
                // even a 200 goes to error.
                if (success != null && responseCode == HttpsURLConnection.HTTP_OK)
                    success.a(contents.toString());
                else if (error != null) error.a(responseCode, contents.toString());
                return;
            } catch (IOException e3) {
                if (failed != null) failed.run();
            }
        }).start();
    }

    /**
     * Plain-HTTP version of the HTTPS form POST above, with the same field encoding, 30-second
     * read timeout, status routing and cookie capture.
     */
    public static void getString(String url, String[][] fields, A<String> success, A1<Integer, String> error, Runnable failed) {
        new Thread(() -> {
            try {
                StringBuilder data = new StringBuilder();
                if (fields != null) {
                    for (String[] f : fields) {
                        if (f != null) {
                            try {
                                // Entries of any other length are skipped, as in the HTTPS
                                // variant; values are URL-encoded and keys are not.
                                if (f.length != 2) continue;
                                data.append(f[0]).append("=").append(URLEncoder.encode(f[1], "UTF-8")).append("&");
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
                if (data.length() != 0) data.deleteCharAt(data.length() - 1);
                String post_data = data.toString();
                InputStream is = null;
                OutputStream os = null;
                URL _url = null;
                try {
                    _url = new URL(url);
                } catch (MalformedURLException e) {
                }


                HttpURLConnection con;
                try {
                    con = (HttpURLConnection) _url.openConnection();
                } catch (Exception e) {
                    // A malformed URL leaves _url null; the exception here runs failed and ends
                    // the thread.
                    failed.run();
                    return;
                }
                con.setReadTimeout(30000);
                con.setDoOutput(true);
                con.setRequestProperty("User-Agent", USER_AGENT);
                con.setRequestMethod("POST");

                con.setRequestProperty("Accept-Charset", "UTF-8");
                con.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                con.setRequestProperty("Content-Length", String.valueOf(post_data.length()));
                if (!REFERER.equals("")) {
                    con.setRequestProperty("Referer", REFERER);
                }
                if (force_X) {
                    con.setRequestProperty("X-Requested-With", "XMLHttpRequest");
                }
                if (enable_cookies) {
                    con.setRequestProperty("Cookie", COOKIES);
                }
                if (!"".equals(HOST)) {
                    con.setRequestProperty("Host", HOST);
                } else {
                    con.setRequestProperty("Host", getHost(url));
                }
                int responseCode = HttpURLConnection.HTTP_OK;
                if (post_data.length() > 0) {
                    os = con.getOutputStream();
                    os.write(post_data.getBytes());
                }
                try {
                    is = con.getInputStream();
                } catch (IOException ex) {
                    // Only with an error callback is the real status read and the error body
                    // taken; without one, is stays null and failed runs.
                    if (error != null && con instanceof HttpURLConnection) {
                        responseCode = con.getResponseCode();

                        if (responseCode != HttpURLConnection.HTTP_OK) {
                            is = con.getErrorStream();
                        }
                    }
                }
                Map<String, List<String>> headerFields = con.getHeaderFields();
                if (enable_cookies) {
                    Set<Map.Entry<String, List<String>>> entrySet = headerFields.entrySet();
                    for (Map.Entry<String, List<String>> entry : entrySet) {
                        String headerName = entry.getKey();
                        if (headerName != null && headerName.equals("Set-Cookie")) {
                            COOKIES = joinCookies(entry.getValue());
                            break;
                        }
                    }
                }

                if (is == null) {
                    if (failed != null) failed.run();
                    return;
                }

                StringBuilder contents = new StringBuilder();
                BufferedReader responseBuffer = new BufferedReader(new InputStreamReader((is), "UTF-8"));
                String temp = "";
                while ((temp = responseBuffer.readLine()) != null) {
                    contents.append(temp);
                }
                responseBuffer.close();
                if (os != null) os.close();
                // Routing uses the status of 200 assumed above unless getInputStream threw, so any
                // 2xx reply without an exception counts as success.
                if (success != null && responseCode == HttpURLConnection.HTTP_OK)
                    success.a(contents.toString());
                else if (error != null) error.a(responseCode, contents.toString());
                return;
            } catch (IOException e3) {
                if (failed != null) failed.run();
            }
        }).start();
    }


    /**
     * Blocking HTTPS form POST that returns the reply body, the error body for a non-200 status,
     * or "" on failure. Unlike the asynchronous form posts it sends no Host header, uses a
     * 4-second read timeout, and always opens the output stream, even for an empty body.
     */
    public static String getStringS(String url, String[][] fields) {
        try {
            StringBuilder data0 = new StringBuilder();
            // Entries are not filtered here. Each must be non-null with at least two elements;
            // otherwise the exception propagates to the caller, because only IOException is caught
            // below.
            if (fields != null)
                for (String[] f : fields) {
                    try {
                        data0.append(f[0]).append("=").append(URLEncoder.encode(f[1], "UTF-8")).append("&");
                    } catch (UnsupportedEncodingException ignored) {
                    }
                }
            if (data0.length() != 0) data0.deleteCharAt(data0.length() - 1);
            String post_data = data0.toString();


            InputStream is = null;
            OutputStream os = null;
            URL _url = null;
            try {
                _url = new URL(url);
            } catch (MalformedURLException e) {
            }

            HttpsURLConnection con = null;
            try {
                // An http URL fails the cast and a malformed one leaves _url null; either case
                // prints the trace and returns "".
                con = (HttpsURLConnection) _url.openConnection();
            } catch (Exception e) {
                e.printStackTrace();
                return "";
            }
            con.setReadTimeout(4000);
            con.setDoOutput(true);
            con.setRequestProperty("User-Agent", USER_AGENT);
            con.setRequestMethod("POST");

            con.setRequestProperty("Accept-Charset", "UTF-8");
            con.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            con.setRequestProperty("Content-Length", String.valueOf(post_data.length()));
            if (!REFERER.equals("")) {
                con.setRequestProperty("Referer", REFERER);
            }
            if (force_X) {
                con.setRequestProperty("X-Requested-With", "XMLHttpRequest");
            }
            if (enable_cookies) {
                con.setRequestProperty("Cookie", COOKIES);
            }
            os = con.getOutputStream();
            os.write(post_data.getBytes());
            try {
                is = con.getInputStream();
            } catch (IOException ex) {
                if (con instanceof HttpURLConnection) {
                    if (con.getResponseCode() != HttpURLConnection.HTTP_OK)
                        is = con.getErrorStream();
                }
            }
            // Cookies are taken from the reply headers even when the status was an error.
            Map<String, List<String>> headerFields = con.getHeaderFields();
            if (enable_cookies) {
                Set<Map.Entry<String, List<String>>> entrySet = headerFields.entrySet();
                for (Map.Entry<String, List<String>> entry : entrySet) {
                    String headerName = entry.getKey();
                    if (headerName != null && headerName.equals("Set-Cookie")) {
                        COOKIES = joinCookies(entry.getValue());
                        break;
                    }
                }
            }

            if (is == null) return "";

            StringBuilder contents0 = new StringBuilder();
            BufferedReader responseBuffer = new BufferedReader(new InputStreamReader((is), "UTF-8"));
            String temp = "";
            while ((temp = responseBuffer.readLine()) != null) {
                contents0.append(temp);
            }
            responseBuffer.close();
            if (os != null) os.close();
            return contents0.toString();
        } catch (IOException e3) {
            // Android rejects cleartext traffic by default with an IOException whose message
            // starts with "Cleartext HTTP". That case is logged at error level before returning
            // "".
            if (e3.getMessage() != null && e3.getMessage().startsWith("Cleartext HTTP"))
                Log.e("Fucking Google", e3.getMessage());
            return "";
        }
    }

    /**
     * Plain-HTTP version of the blocking form post above, with the same return rules and the same
     * unfiltered field entries.
     */
    public static String getString(String url, String[][] fields) {
        try {
            StringBuilder data0 = new StringBuilder();
            if (fields != null)
                for (String[] f : fields) {
                    try {
                        data0.append(f[0]).append("=").append(URLEncoder.encode(f[1], "UTF-8")).append("&");
                    } catch (UnsupportedEncodingException ignored) {
                    }
                }
            if (data0.length() != 0) data0.deleteCharAt(data0.length() - 1);
            String post_data = data0.toString();


            InputStream is = null;
            OutputStream os = null;
            URL _url = null;
            try {
                _url = new URL(url);
            } catch (MalformedURLException e) {
            }

            HttpURLConnection con = null;
            try {
                // A malformed URL leaves _url null, so the exception prints a trace and "" is
                // returned.
                con = (HttpURLConnection) _url.openConnection();
            } catch (Exception e) {
                e.printStackTrace();
                return "";
            }
            con.setReadTimeout(4000);
            con.setDoOutput(true);
            con.setRequestProperty("User-Agent", USER_AGENT);
            con.setRequestMethod("POST");

            con.setRequestProperty("Accept-Charset", "UTF-8");
            con.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            con.setRequestProperty("Content-Length", String.valueOf(post_data.length()));
            if (!REFERER.equals("")) {
                con.setRequestProperty("Referer", REFERER);
            }
            if (force_X) {
                con.setRequestProperty("X-Requested-With", "XMLHttpRequest");
            }
            if (enable_cookies) {
                con.setRequestProperty("Cookie", COOKIES);
            }
            os = con.getOutputStream();
            os.write(post_data.getBytes());
            try {
                is = con.getInputStream();
            } catch (IOException ex) {
                if (con instanceof HttpURLConnection) {
                    // Error statuses hand back their error body as if it were the reply.
                    if (con.getResponseCode() != HttpURLConnection.HTTP_OK)
                        is = con.getErrorStream();
                }
            }
            Map<String, List<String>> headerFields = con.getHeaderFields();
            if (enable_cookies) {
                Set<Map.Entry<String, List<String>>> entrySet = headerFields.entrySet();
                for (Map.Entry<String, List<String>> entry : entrySet) {
                    String headerName = entry.getKey();
                    if (headerName != null && headerName.equals("Set-Cookie")) {
                        COOKIES = joinCookies(entry.getValue());
                        break;
                    }
                }
            }

            if (is == null) return "";

            StringBuilder contents0 = new StringBuilder();
            BufferedReader responseBuffer = new BufferedReader(new InputStreamReader((is), "UTF-8"));
            String temp = "";
            while ((temp = responseBuffer.readLine()) != null) {
                contents0.append(temp);
            }
            responseBuffer.close();
            if (os != null) os.close();
            return contents0.toString();
        } catch (IOException e3) {
            if (e3.getMessage() != null && e3.getMessage().startsWith("Cleartext HTTP"))
                Log.e("Fucking Google", e3.getMessage());
            return "";
        }
    }

    /**
     * Blocking GET that returns the body, the error body of a non-200 status, or "" on any
     * failure. It uses TIMEOUT for both timeouts, follows redirects on this connection only, and
     * sends the shared Referer, X-Requested-With, cookie and Host headers.
     */
    public static String getStringGET(String url) {
        try {
            InputStream is = null;
            URL _url = null;

            try {
                _url = new URL(url);
            } catch (MalformedURLException e) {
            }

            HttpURLConnection con = null;

            try {
                con = (HttpURLConnection) _url.openConnection();
            } catch (Exception e) {
                return "";
            }
            con.setReadTimeout(TIMEOUT);
            con.setConnectTimeout(TIMEOUT);
            con.setRequestProperty("User-Agent", USER_AGENT);
            con.setRequestMethod("GET");

            con.setRequestProperty("Accept-Charset", "UTF-8");

            con.setInstanceFollowRedirects(true);

            if (!REFERER.equals("")) {
                con.setRequestProperty("Referer", REFERER);
            }
            if (force_X) {
                con.setRequestProperty("X-Requested-With", "XMLHttpRequest");
            }
            if (enable_cookies) {
                con.setRequestProperty("Cookie", COOKIES);
            }

            if (!HOST.equals("")) {
                con.setRequestProperty("Host", HOST);
            } else {
                con.setRequestProperty("Host", getHost(url));
            }

            try {
                is = con.getInputStream();
            } catch (IOException ex) {
                if (con instanceof HttpURLConnection) {
                    if (con.getResponseCode() != HttpURLConnection.HTTP_OK)
                        is = con.getErrorStream();
                }
            }

            if (enable_cookies) {
                Set<Map.Entry<String, List<String>>> entrySet = con.getHeaderFields().entrySet();
                for (Map.Entry<String, List<String>> entry : entrySet) {
                    String headerName = entry.getKey();
                    if (headerName != null && headerName.equals("Set-Cookie")) {
                        COOKIES = joinCookies(entry.getValue());
                        break;
                    }
                }
            }
            // Wrapped separately so that a null stream (a non-200 reply without an error body) or
            // a read error still returns "" instead of propagating.
            try {
                StringBuilder contents0 = new StringBuilder();
                BufferedReader responseBuffer = new BufferedReader(new InputStreamReader((is), "UTF-8"));
                String temp = "";
                while ((temp = responseBuffer.readLine()) != null) {
                    contents0.append(temp);
                }
                responseBuffer.close();
                return contents0.toString();
            } catch (Exception e) {
            }
        } catch (IOException e3) {
        }
        return "";
    }

    /**
     * Starts an asynchronous GET whose body is logged at warning level under the tag "Network". No
     * error callback is passed, so failures reported through the error path are dropped.
     */
    public static void testLink(String uri, A<Boolean> ae) {
        Net.getStringGET(uri, s -> Log.w("Network", s), null);
    }

    /**
     * Sets TIMEOUT to 1000 ms; the field's initial value is 10000.
     */
    public static void resetTIMEOUT() {
        TIMEOUT = 1000;
    }

    /**
     * Value in milliseconds, read as each later request is built. For URLConnection timeouts, 0
     * means wait without limit.
     */
    public static void setTIMEOUT(int times) {
        TIMEOUT = times;
    }
}
