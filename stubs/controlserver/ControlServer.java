// Stand-in for the control server, which commands the SDK's trackers through the control beat. It
// is not the real server: a small HTTP server on a free loopback port that answers each POST to
// <base>api/ctrl/beat with {"rpt":[...]}, the report commands queued from a JSON file, each handed
// out once, and then an empty array. It prints each beat body that it receives.
package controlserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

public class ControlServer {
    private final HttpServer server;
    private JsonArray queued;

    public ControlServer(String commandsFile) throws IOException {
        queued = JsonParser.parseString(new String(Files.readAllBytes(Paths.get(commandsFile)),
                StandardCharsets.UTF_8)).getAsJsonArray();
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/api/ctrl/beat", this::beat);
        server.start();
    }

    public String getBaseUrl() {
        InetSocketAddress address = server.getAddress();
        return "http://" + address.getAddress().getHostAddress() + ":" + address.getPort() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    private void beat(HttpExchange exchange) throws IOException {
        if (!"POST".equals(exchange.getRequestMethod())) {
            exchange.sendResponseHeaders(405, -1);
            exchange.close();
            return;
        }
        System.out.println("control server <- beat " + JsonParser.parseReader(
                new InputStreamReader(exchange.getRequestBody(), StandardCharsets.UTF_8)));
        JsonObject answer = new JsonObject();
        synchronized (this) {
            answer.add("rpt", queued);
            queued = new JsonArray();
        }
        byte[] body = answer.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
