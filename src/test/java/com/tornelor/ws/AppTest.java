package com.tornelor.ws;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;
import com.tornelor.ws.utils.Futil;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Scanner;
import java.util.concurrent.Callable;

import appserver.AppServer;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Runs the app against the server replacement, started once in this process on a free loopback
 * port.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    static AppServer server;
    static int members;

    @Before
    public void startServer() throws Exception {
        if (server == null)
            server = new AppServer(0);
        System.setProperty("ws.server", "http://127.0.0.1:" + server.port());
    }

    /** Points the app at a server that answers every request with the same reply. */
    static void reply(String json) throws Exception {
        HttpServer fixed = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        fixed.createContext("/", exchange -> {
            byte[] body = json.getBytes("UTF-8");
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        fixed.start();
        System.setProperty("ws.server", "http://127.0.0.1:" + fixed.getAddress().getPort());
    }

    /** Runs the main looper until the condition holds, or fails after five seconds. */
    static void waitFor(Callable<Boolean> condition) throws Exception {
        for (long end = System.currentTimeMillis() + 5000; System.currentTimeMillis() < end; Thread.sleep(10)) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call())
                return;
        }
        fail("timed out");
    }

    /** Runs the main looper for a second, for a reply that leaves nothing to wait for. */
    static void settle() throws Exception {
        for (int i = 0; i < 100; i++, Thread.sleep(10))
            shadowOf(Looper.getMainLooper()).idle();
    }

    static void waitForToast(final String text) throws Exception {
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return text.equals(ShadowToast.getTextOfLatestToast());
            }
        });
    }

    static <T extends Activity> T start(Class<T> screen, Intent intent) {
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** Starts, as the system would, the screen that activity asked for last. */
    @SuppressWarnings("unchecked")
    static <T extends Activity> T next(Activity activity, Class<T> screen) throws Exception {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertTrue(intent.getComponent().getClassName(), intent.getComponent().getClassName().equals(screen.getName()));
        return start(screen, intent);
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    static void click(Activity activity, int id) {
        View view = activity.findViewById(id);
        assertTrue(view.performClick());
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /** Answers the latest confirm dialog with its positive or negative button. */
    static void answerDialog(boolean confirm) {
        ShadowAlertDialog.getLatestAlertDialog().getButton(confirm ? DialogInterface.BUTTON_POSITIVE : DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Registers a new member on the server and keeps its session as the app does. */
    static String login() throws Exception {
        String name = "member" + (++members) + "x" + System.nanoTime() % 100000;
        JSONObject data = post("login", "type", "register", "name", name, "password", "secret1", "password_again", "secret1", "phone", "13800000000", "qq", "10001")
                .getJSONObject("return_data");
        Futil.saveValue(RuntimeEnvironment.getApplication(), "member_id", data.getString("member_id"), 2);
        Futil.saveValue(RuntimeEnvironment.getApplication(), "session_key", data.getString("session_key"), 2);
        Futil.saveValue(RuntimeEnvironment.getApplication(), "name", name, 2);
        return name;
    }

    /** Orders a course's level for the logged-in member and has the order paid. */
    static void buy(String course, String level) throws Exception {
        server.markPaid(post("order", "type", "submit", "product", course + "|" + level + ",", "ticket", "", "pay_type", "1").getString("out_trade_no"));
    }

    /** Posts to the server with the stored session, as Futil does. */
    static JSONObject post(String file, String... fields) throws Exception {
        StringBuilder form = new StringBuilder("member_id=" + Futil.getValue(RuntimeEnvironment.getApplication(), "member_id", 2)
                + "&session_key=" + Futil.getValue(RuntimeEnvironment.getApplication(), "session_key", 2));
        for (int i = 0; i < fields.length; i += 2)
            form.append('&').append(fields[i]).append('=').append(URLEncoder.encode(fields[i + 1], "UTF-8"));
        HttpURLConnection connection = (HttpURLConnection) new URL("http://127.0.0.1:" + server.port() + "/app/" + file + ".php").openConnection();
        connection.setDoOutput(true);
        try (OutputStream out = connection.getOutputStream()) {
            out.write(form.toString().getBytes("UTF-8"));
        }
        try (InputStream in = connection.getInputStream(); Scanner scanner = new Scanner(in, "UTF-8")) {
            return new JSONObject(scanner.useDelimiter("\\A").next());
        }
    }
}
