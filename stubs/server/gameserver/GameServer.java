// Stand-in for the game's server, which is not part of this app: a plain HTTP server on 127.0.0.1 that the
// start and the tests point AppConfig.serverUrl at. It answers config (update info from the values it is
// started with, and the md5 of the update file it serves), user (an account derived from a WeChat auth
// code, or an openid it has given out), report (recorded) and the update file itself.
package gameserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class GameServer {
    public static final String UPDATE_FILE = "update/game.apk";

    private final HttpServer server;
    private final int version;
    private final int checkVersion;
    private final String updateLog;
    private final String splashCodeId;
    private final byte[] updateFile;
    // logins so far of each openid given out
    private final Map<String, Integer> logins = new ConcurrentHashMap<>();
    // "event=value" of each report, in order
    public final List<String> reports = new CopyOnWriteArrayList<>();

    public GameServer(int version, int checkVersion, String updateLog, String splashCodeId, byte[] updateFile)
            throws IOException {
        this.version = version;
        this.checkVersion = checkVersion;
        this.updateLog = updateLog;
        this.splashCodeId = splashCodeId;
        this.updateFile = updateFile;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath().substring(1);
            Map<String, String> query = parse(exchange.getRequestURI().getRawQuery());
            if (path.equals("config")) {
                send(exchange, 200, new JSONObject().put("version", version).put("url", url() + UPDATE_FILE)
                        .put("checkVersion", checkVersion).put("updateLog", updateLog)
                        .put("md5", md5(updateFile)).put("splashCodeId", splashCodeId).toString());
            } else if (path.equals("user")) {
                user(exchange, query);
            } else if (path.equals("report") && query.containsKey("event")) {
                reports.add(query.get("event") + "=" + query.get("value"));
                send(exchange, 200, "{\"ok\":true}");
            } else if (path.equals(UPDATE_FILE)) {
                exchange.sendResponseHeaders(200, updateFile.length);
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(updateFile);
                }
            } else {
                send(exchange, 404, "{\"error\":\"not found\"}");
            }
        } catch (Exception e) {
            send(exchange, 500, "{\"error\":\"" + e.getClass().getSimpleName() + "\"}");
        }
    }

    private void user(HttpExchange exchange, Map<String, String> query) throws Exception {
        String code = query.get("code");
        String openId = query.get("openid");
        if (code != null && !code.isEmpty()) {
            openId = "o" + md5(code.getBytes(StandardCharsets.UTF_8)).substring(0, 16);
            logins.putIfAbsent(openId, 0);
        }
        if (openId == null || !logins.containsKey(openId)) {
            send(exchange, 403, "{\"error\":\"unknown user\"}");
            return;
        }
        // status: 0 for a player's first login, 1 for a returning player
        int before = logins.merge(openId, 1, Integer::sum) - 1;
        send(exchange, 200, new JSONObject().put("openid", openId)
                .put("nickname", "player" + openId.substring(openId.length() - 4))
                .put("photo", url() + "photo/" + openId + ".png")
                .put("status", before == 0 ? 0 : 1).toString());
    }

    private static Map<String, String> parse(String rawQuery) throws Exception {
        Map<String, String> query = new HashMap<>();
        if (rawQuery != null) {
            for (String pair : rawQuery.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    query.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
                }
            }
        }
        return query;
    }

    static String md5(byte[] data) throws Exception {
        return String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(data)));
    }

    private static void send(HttpExchange exchange, int status, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
