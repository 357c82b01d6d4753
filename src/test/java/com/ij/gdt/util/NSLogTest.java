/*
 * Checks that NSLog.e writes to logcat under the tag with 1.0.3 appended and reports the error to
 * the log server named in api.properties as a JSON object with exactly four keys. It also checks
 * that logging while no server listens throws nothing.
 */
package com.ij.gdt.util;

import com.ij.gdt.ADShow;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowLog;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URL;
import java.util.Properties;
import java.util.Scanner;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class NSLogTest {

    @Test
    public void anErrorLogReachesTheLogServerAndNoServerThrowsNothing() throws Exception {
        // No server listens yet, so the report can't be delivered; the test goes on only if that
        // failure stays inside NSLog.
        NSLog.e("Unheard", "msg", new IllegalStateException("boom"));
        assertEquals("msg", ShadowLog.getLogsForTag("Unheard1.0.3").get(0).msg);

        Properties settings = new Properties();
        settings.load(getClass().getResourceAsStream("/com/ij/gdt/net/api.properties"));
        URL logUrl = new URL(settings.getProperty("log_url"));
        final BlockingQueue<String> received = new LinkedBlockingQueue<String>();
        // Binds the exact port and path of log_url on the loopback address, so the real request
        // from ApiService lands here.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", logUrl.getPort()), 0);
        server.createContext(logUrl.getPath(), new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                // The "\\A" delimiter matches only at the start of input, so next() returns the
                // whole body.
                String body = new Scanner(exchange.getRequestBody(), "UTF-8").useDelimiter("\\A").next();
                // The -1 length sends no response body; 200 is the only code reportLog accepts.
                exchange.sendResponseHeaders(200, -1);
                exchange.close();
                received.add(body);
            }
        });
        server.start();
        try {
            // Loads MediumCode from the test app's manifest, and the report carries that value.
            ADShow.init(RuntimeEnvironment.getApplication());
            ShadowBuild.setSerial("SN-4711");
            NSLog.e("Tag", "msg", new IllegalStateException("boom"));

            JSONObject log;
            // Skips any late report from the first call; a poll that times out after 10 s returns
            // null, which fails the parse instead of waiting forever.
            do {
                log = new JSONObject(received.poll(10, TimeUnit.SECONDS));
            } while (log.getString("Description").startsWith("Unheard"));
            assertEquals("DJ10001", log.getString("MediumCode"));
            assertEquals("SN-4711", log.getString("serial_no"));
            assertEquals("Tag1.0.3>>msgjava.lang.IllegalStateException: boom", log.getString("Description"));
            assertTrue(log.getString("LogTime").matches("\\d{4}-\\d{2}-\\d{2} \\d{2}:\\d{2}:\\d{2}"));
            // Only the four keys checked above, nothing more.
            assertEquals(4, log.length());
        } finally {
            server.stop(0);
        }
    }
}
