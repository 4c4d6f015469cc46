/*
 * Small working replacement for the vendor's tracking server, which can't be had here: it answers
 * check-server.php, login.php and vehicle-details.php from a data file of users and vehicles, read
 * anew on each request. Every host that the app asks for is served alike; the key is not checked.
 * Run: TrackingServer [port] [data file], then point the app at it with -Dhttp.proxyHost=127.0.0.1
 * -Dhttp.proxyPort=<port>.
 */
package trackingserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;

public class TrackingServer {
    private final Path dataFile;

    TrackingServer(Path dataFile) {
        this.dataFile = dataFile;
    }

    public static HttpServer start(int port, Path dataFile) throws IOException {
        final TrackingServer server = new TrackingServer(dataFile);
        HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", server::handle);
        http.start();
        return http;
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        Path data = Paths.get(args.length > 1 ? args[1] : "stubs/server/tracking-data.json");
        start(port, data);
        System.out.println("tracking server on 127.0.0.1:" + port + ", data " + data);
    }

    void handle(HttpExchange exchange) throws IOException {
        Map<String, String> form = parseForm(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
        JsonObject data = new JsonParser().parse(Files.readString(dataFile)).getAsJsonObject();
        String path = exchange.getRequestURI().getPath();
        JsonObject answer;
        if (path.equals("/check-server.php")) {
            answer = checkServer(data, form);
        } else if (path.equals("/login.php")) {
            answer = login(data, form);
        } else if (path.equals("/vehicle-details.php")) {
            answer = vehicleDetails(data, form);
        } else {
            answer = null;
        }
        byte[] body = answer == null ? "Not Found".getBytes(StandardCharsets.UTF_8) : answer.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", answer == null ? "text/plain" : "application/json");
        exchange.sendResponseHeaders(answer == null ? 404 : 200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    static JsonObject checkServer(JsonObject data, Map<String, String> form) {
        JsonObject user = findUser(data, form.get("username"));
        if (user == null) {
            return failure("User not found");
        }
        JsonObject answer = success();
        answer.add("server", user.get("server"));
        answer.add("c_type", user.get("c_type"));
        answer.add("c_name", user.get("c_name"));
        return answer;
    }

    static JsonObject login(JsonObject data, Map<String, String> form) {
        JsonObject user = findUser(data, form.get("username"));
        if (user == null || !user.get("password").getAsString().equals(form.get("passwrd"))) {
            return failure("Invalid username or password");
        }
        JsonObject record = new JsonObject();
        record.add("usrname", user.get("username"));
        for (String key : new String[]{"distid", "displayname", "verno", "alert"}) {
            record.add(key, user.get(key));
        }
        JsonArray records = new JsonArray();
        records.add(record);
        JsonObject answer = success();
        answer.add("data", records);
        return answer;
    }

    static JsonObject vehicleDetails(JsonObject data, Map<String, String> form) {
        JsonElement vehicles = data.getAsJsonObject("vehicles").get(String.valueOf(form.get("distid")));
        JsonObject answer = success();
        answer.add("vehmaster", vehicles == null ? new JsonArray() : vehicles);
        return answer;
    }

    static JsonObject findUser(JsonObject data, String username) {
        for (JsonElement user : data.getAsJsonArray("users")) {
            if (user.getAsJsonObject().get("username").getAsString().equals(username)) {
                return user.getAsJsonObject();
            }
        }
        return null;
    }

    static JsonObject success() {
        JsonObject answer = new JsonObject();
        answer.addProperty("type", 1);
        return answer;
    }

    static JsonObject failure(String message) {
        JsonObject answer = new JsonObject();
        answer.addProperty("type", 0);
        answer.addProperty("msg", message);
        return answer;
    }

    static Map<String, String> parseForm(String body) {
        Map<String, String> form = new HashMap<>();
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                form.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return form;
    }
}
