/*
 * Checks three shared rules with small inputs: how ReportPlatform filters and orders a beat's
 * report commands, how MapWrapper reads numbers and strings leniently, and how OkHttpUtil sorts
 * the answers of a local HTTP server into success and failure callbacks.
 */
package com.zenvovel.asdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.sun.net.httpserver.HttpServer;
import com.zenvovel.asdk.analytics.control.beat.ServerEvent;
import com.zenvovel.asdk.analytics.control.common.ReportPlatform;
import com.zenvovel.asdk.core.net.OkHttpUtil;
import com.zenvovel.asdk.core.util.MapWrapper;

import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RulesTest {

    @Test
    public void reportPlatformKeepsOnlyItsOwnEventsInOrder() throws Exception {
        // A null array gives null rather than an empty list, while an empty array gives an empty
        // list.
        assertNull(ReportPlatform.getServerEvents(null, ReportPlatform.TOU_TIAO));
        // Only the ad-3 command is dropped; the other three come back sorted by ascending order,
        // MIN_VALUE (action 2), 5 (action 1), then MAX_VALUE (action 3). The extreme values catch
        // an ordering that subtracts orders, because MIN_VALUE minus MAX_VALUE overflows.
        List<ServerEvent> events = ReportPlatform.getServerEvents(new JSONArray("[{'ad':1,'action':3,'order':"
                + Integer.MAX_VALUE + "},{'ad':3,'action':2,'order':0},{'ad':1,'action':2,'order':"
                + Integer.MIN_VALUE + "},{'ad':1,'action':1,'order':5}]"), ReportPlatform.TOU_TIAO);
        List<Integer> actions = new ArrayList<>();
        for (ServerEvent event : events) {
            actions.add(event.getAction());
        }
        assertEquals(Arrays.asList(2, 1, 3), actions);
        assertEquals(0, ReportPlatform.getServerEvents(new JSONArray(), ReportPlatform.GDT).size());
    }

    @Test
    public void mapWrapperReadsNumbersFromDoublesAndStrings() {
        Map<String, Object> map = new HashMap<>();
        // Covers the three input shapes: a Double as Gson gives it, padded numeric text, and text
        // that is not a number.
        map.put("double", 6.9);
        map.put("text", " 12 ");
        map.put("word", "six");
        // intValue truncates 6.9 to 6.
        assertEquals(6, MapWrapper.getInt("double", map));
        // The text is trimmed, parsed to 12.0 and truncated to 12.
        assertEquals(12, MapWrapper.getInt("text", map));
        assertEquals(-1, MapWrapper.getInt("word", map, -1));
        // A missing key gives String.valueOf(null), which is "null"; that fails to parse, so the
        // default is returned.
        assertEquals(-1, MapWrapper.getInt("missing", map, -1));
        assertEquals(0, MapWrapper.getInt("double", null));
        assertEquals(6.9, MapWrapper.getDouble("double", map), 0);
        // getStr uses String.valueOf, so the Double reads back as "6.9".
        assertEquals("6.9", MapWrapper.getStr("double", map));
        assertEquals("", MapWrapper.getStr("missing", map));
    }

    @Test
    public void okHttpUtilHandsOnJsonAndReportsStatusAndErrors() throws Exception {
        // Port 0 lets the system choose a free loopback port, and a backlog of 0 uses the system
        // default.
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            // Only /json answers with valid JSON, which org.json accepts in single quotes;
            // /missing also gets status 404.
            byte[] body = (path.equals("/json") ? "{'rpt':[]}" : "not json").getBytes("UTF-8");
            exchange.sendResponseHeaders(path.equals("/missing") ? 404 : 200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        final List<String> results = new ArrayList<>();
        OkHttpUtil.HttpListener listener = new OkHttpUtil.HttpListener() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                results.add("success " + jsonObject.optJSONArray("rpt"));
            }

            @Override
            public void onFailure(int code, String msg) {
                results.add("failure " + code);
            }
        };
        // Built from the port actually bound, since it was chosen at start.
        String base = "http://" + InetAddress.getLoopbackAddress().getHostAddress() + ":" + server.getAddress().getPort();
        try {
            for (String path : new String[] {"/json", "/missing", "/text"}) {
                // /json ends in success with "[]", /missing fails with its status 404, and /text
                // gets 200 but its body is not JSON, so parsing throws and it fails with -1.
                OkHttpUtil.postJsonSyncNone(base + path, "{}", listener);
            }
            // Request.Builder.url throws on this string inside the try block, so the call reports
            // -1.
            OkHttpUtil.postJsonSyncNone("not a url", "{}", listener);
        } finally {
            // The server stops even if a call throws.
            server.stop(0);
        }
        // Each call runs synchronously, so the results appear in call order.
        assertEquals(Arrays.asList("success []", "failure 404", "failure -1", "failure -1"), results);
    }
}
