/*
 * The constructor starts the request at once on a new thread. It encodes the map as a form body,
 * posts it to the resolved address, reads the whole reply with read, and parses it as one JSON
 * object. The outcome reaches one of the two listener methods through a main-looper handler.
 * UrlFragmentActivity and LoadNetImageView also use resolve for address rewriting, and
 * LoadNetImageView uses read for reading streams.
 */
package com.tornelor.ws.httptools;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

/**
 * POSTs a map as a form off the main thread and hands the JSON reply to the listener on the main
 * thread.
 */
public class GetJSONObjectPostUtil {
    /**
     * Static and bound to the main looper, so callbacks run on the main thread whichever thread
     * built the object.
     */
    private static final Handler handler = new Handler(Looper.getMainLooper());

    public GetJSONObjectPostUtil(final String url, final Map<String, String> map, final GetJsonListener listener) {
        new Thread() {
            @Override
            public void run() {
                try {
                    // Pairs are joined with & in the map's own iteration order. Keys and values
                    // are URL-encoded as UTF-8 and a null value is sent as empty, so {a=1, b=x y}
                    // becomes a=1&b=x+y.
                    StringBuilder form = new StringBuilder();
                    for (Map.Entry<String, String> entry : map.entrySet()) {
                        if (form.length() > 0)
                            form.append('&');
                        form.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
                                .append(URLEncoder.encode(entry.getValue() == null ? "" : entry.getValue(), "UTF-8"));
                    }
                    // Passed through resolve first, so a host ending in .example goes to the
                    // ws.server address when that property is set.
                    HttpURLConnection connection = (HttpURLConnection) new URL(resolve(url)).openConnection();
                    // Ten seconds each to connect and to wait for data; a timeout lands in the
                    // catch like any other failure.
                    connection.setConnectTimeout(10000);
                    connection.setReadTimeout(10000);
                    // Enabling output makes HttpURLConnection send a POST with the form as its
                    // body.
                    connection.setDoOutput(true);
                    connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
                    OutputStream out = connection.getOutputStream();
                    out.write(form.toString().getBytes("UTF-8"));
                    out.close();
                    // getInputStream throws on an HTTP error status, and a body that is not a JSON
                    // object makes the parse throw; both reach onFailed.
                    final JSONObject result = new JSONObject(new String(read(connection.getInputStream()), "UTF-8"));
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onSuccessed(result);
                        }
                    });
                } catch (final Exception e) {
                    // Every exception, from the network, an error status or the JSON parse, is
                    // wrapped in an xUtils HttpException, and its own message, which may be null,
                    // goes along as msg.
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onFailed(new HttpException(e), e.getMessage());
                        }
                    });
                }
            }
        }.start();
    }

    /**
     * The server's hosts end in ".example"; the system property ws.server (e.g.
     * http://127.0.0.1:8080) points them at the server replacement.
     */
    public static String resolve(String url) {
        // Only the host is tested. For a host ending in .example, the path and query are appended
        // to the property value and the original scheme, host and port are dropped. Without the
        // property, or for any other host, the address comes back unchanged. A malformed address
        // is logged and returned as given.
        String server = System.getProperty("ws.server");
        try {
            URL u = new URL(url);
            if (server != null && u.getHost().endsWith(".example"))
                return server + u.getFile();
        } catch (java.net.MalformedURLException e) {
            e.printStackTrace();
        }
        return url;
    }

    static byte[] read(InputStream in) throws java.io.IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        // Copies 4096-byte chunks until the stream reports its end, then closes it.
        for (int n; (n = in.read(buffer)) > 0; )
            bytes.write(buffer, 0, n);
        in.close();
        return bytes.toByteArray();
    }
}
