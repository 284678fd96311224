/*
 * Drives PushService against a local HTTP server that records each request path and answers every
 * request with the same JSON body carrying code "99999". Registering an activity must call the
 * add-device URL with a non-empty channel id. A broadcast of ACTION_PUSH aimed at the app's
 * package must reach the callback added to the observer. Unbind must call the logout URL and stop
 * later broadcasts from reaching it. Requests arrive on the server's threads, so the test waits on
 * the recorded list instead of reading it at once.
 */
package com.cyvorio.base.service.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Push: registering binds this device's channel id on the server, a push broadcast reaches the
 * registered callbacks, and unbinding removes the device on the server.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PushServiceTest {
    private HttpServer server;
    private String base;
    /**
     * Written by server handler threads and read by the test thread; CopyOnWriteArrayList lets
     * both do so without extra locking.
     */
    private final List<String> requests = new CopyOnWriteArrayList<>();

    @Before
    public void setUp() throws IOException {
        // Port 0 lets the system pick a free port, which is read back below to build base.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                requests.add(exchange.getRequestURI().toString());
                // Same reply for every path; the test only checks which paths were requested.
                byte[] body = "{\"code\":\"99999\",\"message\":\"\"}".getBytes("UTF-8");
                exchange.sendResponseHeaders(200, body.length);
                OutputStream out = exchange.getResponseBody();
                out.write(body);
                out.close();
            }
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    @Test
    public void registerBindsDeviceAndPushesReachCallbacks() {
        // Both URLs put the device id in the bPushChannelID query parameter, which is how the
        // asserts below see which id was sent.
        PushService service = new PushService() {
            @Override
            public String getAddDeviceUrl(String deviceID) {
                return base + "/add-device?bPushChannelID=" + deviceID;
            }

            @Override
            public String getRemoveDeviceUrl(String deviceID) {
                return base + "/logout?bPushChannelID=" + deviceID;
            }
        };
        // A one-element array lets the anonymous callback store a result the test method can read.
        final String[] received = new String[1];
        PushCallback callback = new PushCallback() {
            @Override
            public void onReceive(String message) {
                received[0] = message;
            }
        };
        service.getObserver().addPushCallback(callback);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

        // This call is what sends the add-device request; it is the first one the server records.
        service.registerActivity(activity, "");
        waitForRequests(1);
        assertTrue(requests.get(0).startsWith("/add-device?bPushChannelID="));
        // Being longer than the prefix means a non-empty device id followed the parameter name.
        assertTrue(requests.get(0).length() > "/add-device?bPushChannelID=".length());

        // setPackage limits the broadcast to this app's package.
        activity.getApplicationContext().sendBroadcast(
                new Intent(PushService.ACTION_PUSH).setPackage(activity.getPackageName())
                        .putExtra("msg", "{\"msgType\":3,\"title\":\"t\"}"));
        // Robolectric queues broadcast delivery on the main looper; without idle() the receiver
        // would not have run and received[0] would still be null.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("{\"msgType\":3,\"title\":\"t\"}", received[0]);

        // unbind should produce the second recorded request, the logout; the final broadcast
        // checks that delivery stops as well.
        service.unbind();
        waitForRequests(2);
        assertTrue(requests.get(1).startsWith("/logout"));

        // Cleared first so that any delivery after unbind would show up as a non-null value.
        received[0] = null;
        activity.getApplicationContext().sendBroadcast(
                new Intent(PushService.ACTION_PUSH).setPackage(activity.getPackageName()).putExtra("msg", "{}"));
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(received[0]);
    }

    /**
     * Waits up to 10 seconds, sleeping 20 ms at a time, for at least count requests; an interrupt
     * ends the wait early.
     */
    private void waitForRequests(int count) {
        long end = System.currentTimeMillis() + 10000;
        while (requests.size() < count && System.currentTimeMillis() < end) {
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                return;
            }
        }
        // assertNotNull on null fails the test when fewer than count requests came in; otherwise
        // it passes with the count-th request, for example requests.get(1) when count is 2.
        assertNotNull(requests.size() >= count ? requests.get(count - 1) : null);
    }
}
