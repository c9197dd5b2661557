/*
 * Stand-in for the dealer app's backend server, which can't be had: the "pcdealer" service
 * (/feed and /productsearch envelope calls, the /jsonservice opcode API, /xmwfileupload, the
 * push-registration path) and the chat service (PushMessage/api/...). It listens on this machine
 * only (127.0.0.1, port a setting) and computes every reply from the request and its own small
 * JSON data files; what a call stores is kept in state.json of its data folder.
 *
 * Run: java stubserver.StubServer [port (default 8085)] [data folder (default stubs/server/data)]
 * The app's server base URL is then http://127.0.0.1:<port>/pcdealer.
 */
package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class StubServer {
    private final HttpServer http;
    private final ExecutorService pool;
    final Db db;
    final Feed feed;
    final Api api;

    private StubServer(int port, File dataDir) throws IOException {
        db = new Db(dataDir);
        feed = new Feed(db);
        api = new Api(db, feed);
        Dash.install(db, feed, api);
        Orders.install(db, feed, api);
        Spa.install(db, feed, api);
        Docs.install(db, feed, api);
        Returns.install(db, feed, api);
        Accounts.install(db, feed, api);
        Chat.install(db, feed, api);
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        pool = Executors.newFixedThreadPool(8);
        http.setExecutor(pool);
        http.createContext("/", this::serve);
        http.start();
    }

    /** Starts a server on 127.0.0.1 (port 0 picks a free port) that reads and stores in dataDir. */
    public static StubServer start(int port, File dataDir) {
        try {
            return new StubServer(port, dataDir);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public int getPort() {
        return http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    public static void main(String[] args) {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8085;
        File data = new File(args.length > 1 ? args[1] : "stubs/server/data");
        StubServer s = start(port, data);
        System.out.println("Dealer app stub server on http://127.0.0.1:" + s.getPort() + "/pcdealer (data: "
                + data.getAbsolutePath() + ")");
    }

    /** Routes on the path's end, so any base path (…/pcdealer, a demo base) reaches the same calls. */
    private void serve(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        String name = path.substring(path.lastIndexOf('/') + 1);
        int code = 200;
        String type = "application/json; charset=utf-8";
        byte[] out;
        try {
            byte[] body = readAll(ex.getRequestBody());
            String ctype = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
            Object reply;
            synchronized (db) {
                feed.base = "http://" + ex.getRequestHeaders().getFirst("Host") + path.substring(0, path.lastIndexOf('/'));
                if (path.contains("/PushMessage/api/")) {
                    reply = api.chat(name, json(body, ctype));
                } else if (name.equals("jsonservice")) {
                    reply = api.opcode(json(body, ctype));
                } else if (name.equals("xmwfileupload")) {
                    reply = api.upload(body, ctype);
                } else if (name.equals("feed") || name.equals("productsearch") || ("/" + name).equals(db.setting("notifyPath", "/notify"))) {
                    reply = feed.handle(json(body, ctype), name);
                } else {
                    reply = api.get(path, ex.getRequestURI().getRawQuery());
                }
            }
            if (reply instanceof Api.Raw) {
                Api.Raw r = (Api.Raw) reply;
                code = r.code;
                type = r.type;
                out = r.body;
            } else {
                out = Wire.GSON.toJson((JsonElement) reply).getBytes(StandardCharsets.UTF_8);
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            code = 500;
            out = ("{\"status\":\"ERROR\",\"message\":\"" + e + "\"}").getBytes(StandardCharsets.UTF_8);
        }
        if (db.setting("log", 1) == 1) System.out.println(ex.getRequestMethod() + " " + path + " -> " + code + " " + out.length + "B");
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, out.length == 0 ? -1 : out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        in.transferTo(b);
        return b.toByteArray();
    }

    /**
     * The JSON body of a POST. The app sends it raw (Volley JSON request); a form-encoded body is
     * also accepted, taking the first field whose value is a JSON object.
     */
    static JsonObject json(byte[] body, String contentType) {
        String s = new String(body, StandardCharsets.UTF_8).trim();
        if (contentType.startsWith("application/x-www-form-urlencoded") && !s.startsWith("{")) {
            for (String pair : s.split("&")) {
                String v = URLDecoder.decode(pair.substring(pair.indexOf('=') + 1), StandardCharsets.UTF_8).trim();
                if (v.startsWith("{")) {
                    s = v;
                    break;
                }
            }
        }
        try {
            JsonElement e = JsonParser.parseString(s);
            return e.isJsonObject() ? e.getAsJsonObject() : new JsonObject();
        } catch (RuntimeException e) {
            return new JsonObject();
        }
    }
}
