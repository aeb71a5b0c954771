/*
 * Provides static HTTP helpers that post JSON or fetch with GET and return the whole response body
 * as bytes, or null on any error. They also report each call's elapsed time to an optional
 * watcher, and sign a JSON argument map with an uppercase MD5 digest. A static initializer
 * installs a default HTTPS socket factory and hostname verifier once, when the class loads, so
 * they affect every HttpsURLConnection opened in the JVM afterwards.
 */
package com.chen.http;

import com.chen.db.IFaceInvokeWatcher;
import com.chen.json.JsonObject;
import unnamed.JsonValue;
import com.chen.util.DebugTool;
import com.chen.util.IOTool;
import com.chen.util.Log;
import com.chen.util.Md5;
import com.chen.util.TimeTool;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.SecureRandom;
import java.security.cert.X509Certificate;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Map;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLEngine;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

public class HttpTool {
    public static String pay_url = "pay.example";
    private final static String TAG = "HttpTool";

    static {
        // Runs once per class load, before any request method here can be used.
        disableSslVerification();
    }

    /**
     * When set, it receives the request path and its duration in TimeTool.localTime units for
     * every doPost call, including calls that fail.
     */
    private static IFaceInvokeWatcher invokeWatcher;

    public static void setInvokeWatcher(IFaceInvokeWatcher invokeWatcher) {
        HttpTool.invokeWatcher = invokeWatcher;
    }

    /**
     * Uses a 30000 ms read timeout; a null data argument turns the request into a GET.
     */
    public static byte[] doPost(String path, byte[] data) {
        return doPost(path, data, 30000, true);
    }

    public static byte[] doPost(String path, String data, String seesionId) {
        return doPost(path, data, seesionId, 30000, true);
    }

    public static byte[] doPost(String path, byte[] data, int readTimeOut) {
        return doPost(path, data, readTimeOut, true);
    }

    /**
     * Passing a null body sends a plain GET. When a Content-Length is present, the method reads
     * exactly that many bytes and returns null if the stream ends early; without one (-1), it
     * reads until end of stream. The do/while(false) lets each break reach the single return, and
     * the finally block reports the timing even on the null paths.
     */
    public static byte[] doPost(String path, byte[] data, int readTimeOut, boolean log) {
        long startTime = TimeTool.localTime();
        try {
            byte[] b;
            do {
                try {
                    Log.d(TAG, "Post path=" + path);
                    URL url = new URL(path);
                    HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                    conn.setReadTimeout(readTimeOut);
                    conn.setRequestProperty("User-Agent", "Mozilla/5.0 (Windows NT 6.1; WOW64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/39.0.2171.95 Safari/537.36");
                    conn.setRequestProperty("Accept", "*/*");
                    if (data != null) {
                        conn.setRequestMethod("POST");
                        conn.setDoOutput(true);
                        conn.setInstanceFollowRedirects(true);
                        conn.setRequestProperty("Content-Type", "application/json;charset=utf-8");
                        conn.setRequestProperty("Cookie", "IRSSID=qqqqqqqqqqqqqq");
                        conn.setRequestProperty("Content-Length", String.valueOf(data.length));
                        conn.getOutputStream().write(data);
                        // getResponseCode sends the request and waits for the status before the
                        // body is read.
                        Log.d(TAG, "doJsonPost: conn res=%d", conn.getResponseCode());
                    } else {
                        conn.setRequestMethod("GET");
                    }

                    int len = conn.getContentLength();
                    if (len < 0) {
                        b = IOTool.readInputStream(conn.getInputStream());
                        break;
                    }
                    InputStream in = conn.getInputStream();
                    b = new byte[len];
                    boolean ok = IOTool.readFully(in, b);
                    in.close();
                    conn.disconnect();
                    if (!ok) {
                        return null;
                    }
                    break;
                } catch (Throwable ex) {
                    Log.e(TAG, ex);
                    return null;
                }
            } while (false);
            return b;
        } finally {
            if (invokeWatcher != null) {
                invokeWatcher.logMethodInvoke(path, TimeTool.localTime() - startTime);
            }
        }
    }

    /**
     * Differs from the byte[] version by sending the caller's session id as the IRSSID cookie on
     * both POST and GET, and by using fixed 20 s connect and read timeouts. The caller's
     * readTimeOut is applied only after the input stream is already open, so the response headers
     * are always waited for under the 20 s limit.
     */
    public static byte[] doPost(String path, String data, String sessionId, int readTimeOut, boolean log) {
        long startTime = TimeTool.localTime();
        try {
            byte[] b;
            do {
                try {
                    Log.d(TAG, "crmPost path=%s", path);
                    URL url = new URL(path);
                    HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                    conn.setConnectTimeout(20000);
                    conn.setReadTimeout(20000);
                    conn.setRequestProperty("User-Agent", "Mozilla/5.0 (Windows NT 6.1; WOW64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/39.0.2171.95 Safari/537.36");
                    conn.setRequestProperty("Accept", "*/*");
                    if (data != null) {
                        conn.setRequestMethod("POST");
                        conn.setDoOutput(true);
                        conn.setInstanceFollowRedirects(true);
                        conn.setRequestProperty("Content-Type", "application/json;charset=utf-8");
                        conn.setRequestProperty("Cookie", "IRSSID=" + sessionId);
                        // Content-Length counts the UTF-8 bytes, not the characters: for example,
                        // a one-character string "中" gives a length of 3.
                        conn.setRequestProperty("Content-Length", String.valueOf(data.getBytes("UTF-8").length));
                        conn.getOutputStream().write(data.getBytes("UTF-8"));
                        Log.d(TAG, "doJsonPost: conn res=%d", conn.getResponseCode());
                    } else {
                        conn.setRequestMethod("GET");
                        conn.setInstanceFollowRedirects(true);
                        conn.setRequestProperty("Content-Type", "application/json;charset=utf-8");
                        conn.setRequestProperty("Cookie", "IRSSID=" + sessionId);
                    }

                    int len = conn.getContentLength();
                    if (len < 0) {
                        b = IOTool.readInputStream(conn.getInputStream());
                        break;
                    }
                    InputStream in = conn.getInputStream();
                    conn.setReadTimeout(readTimeOut);
                    b = new byte[len];
                    boolean ok = IOTool.readFully(in, b);
                    in.close();
                    conn.disconnect();
                    if (!ok) {
                        return null;
                    }
                    break;
                } catch (Throwable ex) {
                    Log.e(TAG, ex);
                    return null;
                }
            } while (false);
            return b;
        } finally {
            if (invokeWatcher != null) {
                invokeWatcher.logMethodInvoke(path, TimeTool.localTime() - startTime);
            }
        }
    }

    /**
     * Initialises an "SSL" context with null key and trust managers, so the JRE defaults are used,
     * and makes its socket factory the HttpsURLConnection default. It logs the JVM version and
     * data model and prints the protocols the context supports and enables. The new hostname
     * verifier only delegates to the previous default one, and any failure is logged without
     * stopping the class from loading.
     */
    private static void disableSslVerification() {
        try {
            // Create a trust manager that does not validate certificate chains
            TrustManager[] trustAllCerts = new TrustManager[]{new X509TrustManager() {
                public java.security.cert.X509Certificate[] getAcceptedIssuers() {
                    return null;
                }

                public void checkClientTrusted(X509Certificate[] certs, String authType) {
                }


                public void checkServerTrusted(X509Certificate[] certs, String authType) {
                }
            }};

            // Install the default trust managers
            SSLContext sc = SSLContext.getInstance("SSL");
            sc.init(null, null, new java.security.SecureRandom());
            SSLSocketFactory factory = sc.getSocketFactory();
            HttpsURLConnection.setDefaultSSLSocketFactory(factory);
            Log.d(TAG, "javaVersion=%s", System.getProperty("java.version"));
            Log.d(TAG, "archModel=%s", System.getProperty("sun.arch.data.model"));
            SSLEngine e=sc.createSSLEngine();
            DebugTool.printStringArray("支持协议",e.getSupportedProtocols());
            DebugTool.printStringArray("启用协议",e.getEnabledProtocols());
            // Create host name verifier delegating to the platform default
            final HostnameVerifier defaultVerifier = HttpsURLConnection.getDefaultHostnameVerifier();
            HostnameVerifier allHostsValid = new HostnameVerifier() {
                public boolean verify(String hostname, SSLSession session) {
                    return defaultVerifier.verify(hostname, session);
                }
            };

            // Install the host verifier
            HttpsURLConnection.setDefaultHostnameVerifier(allHostsValid);
        } catch (Throwable e) {
            Log.e(TAG, e);
        }
    }

    /**
     * Sorts the entries by key with String.compareTo, so uppercase keys come before lowercase
     * ones. It then joins them as k=v&, appends the fixed key pair, and MD5-hashes the UTF-8
     * bytes. For example, {b:"2", a:"1"} gives "a=1&b=2&key=YOUR_SIGN_KEY". Any "sign" entry
     * already in jarg is included in the hash and then overwritten.
     */
    public static void sign(JsonObject jarg) {
        Object[] datas = jarg.entrySet().toArray();
        Arrays.sort(datas, new Comparator<Object>() {
            public int compare(Object o1, Object o2) {
                Map.Entry<String, JsonValue> e1 = (Map.Entry<String, JsonValue>) o1;
                Map.Entry<String, JsonValue> e2 = (Map.Entry<String, JsonValue>) o2;
                return e1.getKey().compareTo(e2.getKey());
            }
        });
        StringBuilder sb = new StringBuilder(256);
        for (int i = 0; i < datas.length; i++) {
            Map.Entry<String, JsonValue> entry = (Map.Entry<String, JsonValue>) datas[i];
            sb.append(entry.getKey()).append("=").append(entry.getValue().asString()).append("&");
        }
        // logged before the key is appended so the signing key stays out of the log
        Log.d(TAG, "sb='%s'", sb);
        sb.append("key=YOUR_SIGN_KEY");
        try {
            byte[] data = sb.toString().getBytes("UTF-8");
            byte[] md5 = Md5.encode(data, 0, data.length);

            sb.setLength(0);
            for (int i = 0; i < md5.length; i++) {
                // Masking with 0xFF stops negative bytes from being sign-extended, and the zero
                // padding keeps two hex digits per byte: for example, 0x0A becomes "0a" and ends
                // up as "0A" in the uppercase result.
                String hex = Integer.toHexString(md5[i] & 0xFF);
                if (hex.length() < 2)
                    sb.append('0');
                sb.append(hex);
            }
            jarg.put("sign", sb.toString().toUpperCase());
        } catch (Throwable e) {
            Log.e(TAG, e);
        }
    }
}
