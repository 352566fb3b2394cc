// Stand-in for the CRM mobile REST server, for tests and the README's run command
package stubserver;

import com.fasterxml.jackson.core.JacksonException;
import com.fasterxml.jackson.databind.*;
import com.fasterxml.jackson.databind.node.*;
import com.sun.net.httpserver.*;
import java.io.*;
import java.net.*;
import java.util.*;
import static java.nio.charset.StandardCharsets.UTF_8;

/**
 * Serves a fixed JSON dataset, read from stubs/server/data.json, over HTTP on the loopback
 * address, choosing a handler by a "METHOD path" key; a three-segment path with no exact route
 * falls back to a wildcard route whose last segment must name an entity, else 404. A login whose
 * Basic credentials match an entry under users stores a random token in memory, and every route
 * except login and the board page requires that token as a Bearer header. Posted board parameters
 * get sequential ids ("p1", "p2", ...), which the board page renders as escaped HTML when given a
 * valid token. A Fail becomes its own status code, a JSON parse error becomes 400 and any other
 * runtime error becomes 500.
 */
public final class CrmServer {
    private static final ObjectMapper M = new ObjectMapper();

    public final ObjectNode data = (ObjectNode) M.readTree(new File("stubs/server/data.json"));
    private final HttpServer http; // no executor: all requests run on its one dispatcher thread
    private final Set<String> tokens = new HashSet<>();
    private final Map<String, JsonNode> params = new HashMap<>();
    private final Map<String, Route> routes = Map.of(
            "GET session/v1/session", this::login,
            "GET infoboard/board_v2", this::board,
            "GET settings/v1/app", r -> data.get("appSettings"),
            "GET metadata/v1/entities/filter", this::filter,
            "GET metadata/v1/entities/icons", r -> pick(r, "icons", "icon"),
            "GET metadata/v1/masks/app", r -> pick(r, "masks", "mask", "quickMasks", "quickMask"),
            "POST infoboard/board/v2/params", r -> {
                String id = "p" + (params.size() + 1);
                params.put(id, body(r));
                return id;
            },
            "GET workspace/v1/*", r -> records(r.entity, r.q.get("pk"), null, null),
            "GET lookup/v1/*", this::lookup,
            "POST doublets/v1/*", this::doublets);

    // returns a JsonNode (sent as JSON) or a String (HTML if it starts with '<', else plain text)
    private interface Route { Object handle(Req r) throws IOException; }

    private record Req(HttpExchange x, Map<String, String> q, JsonNode entity) {}

    private static final class Fail extends RuntimeException {
        final int code;

        Fail(int code, String msg) { super(msg); this.code = code; }
    }

    private CrmServer(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/", this::handle);
        http.start();
    }

    public static CrmServer start(int port) throws IOException { return new CrmServer(port); }

    public int port() { return http.getAddress().getPort(); }

    private void handle(HttpExchange x) throws IOException {
        try {
            URI u = x.getRequestURI();
            String path = u.getRawPath().substring(1) + ";", m = x.getRequestMethod() + " ";
            int semi = path.indexOf(';'); // matrix parameters (;k=v) join the query parameters
            String[] p = path.substring(0, semi).split("/");
            String key = m + path.substring(0, semi);
            JsonNode entity = null;
            if (!routes.containsKey(key) && p.length == 3 && routes.containsKey(key = m + p[0] + "/" + p[1] + "/*"))
                entity = entity(p[2]);
            Route h = routes.get(key);
            String a = x.getRequestHeaders().getFirst("Authorization");
            if (h == null || key.endsWith("*") && entity == null) throw new Fail(404, "Not found");
            if (!key.matches("GET (session/v1/session|infoboard/board_v2)") && (a == null || !a.startsWith("Bearer ") || !tokens.contains(a.substring(7))))
                throw new Fail(401, "Invalid session");
            send(x, 200, h.handle(new Req(x, pairs(Objects.toString(u.getRawQuery(), "") + "&" + path.substring(semi + 1)), entity)));
        } catch (Fail f) {
            send(x, f.code, f.getMessage());
        } catch (JacksonException e) {
            send(x, 400, "Invalid JSON");
        } catch (RuntimeException e) {
            send(x, 500, e.toString());
        } finally {
            x.close();
        }
    }

    private JsonNode login(Req r) {
        param(r, "loginType");
        param(r, "deviceName");
        String a = r.x.getRequestHeaders().getFirst("Authorization"), token = UUID.randomUUID().toString();
        String[] up = {};
        try {
            if (a.startsWith("Basic ")) up = new String(Base64.getDecoder().decode(a.substring(6)), UTF_8).split(":", 2);
        } catch (RuntimeException ignored) { // no header or bad base64
        }
        for (var u : data.get("users").properties())
            if (up.length == 2 && u.getKey().equalsIgnoreCase(up[0]) && u.getValue().asText().equals(up[1])) {
                tokens.add(token);
                return M.createObjectNode().put("shortCut", u.getKey()).put("sessionToken", token).put("locale", "de");
            }
        throw new Fail(401, "Invalid user or password");
    }

    private JsonNode filter(Req r) {
        String display = r.q.get("display");
        ObjectNode o = M.createObjectNode();
        ArrayNode out = o.putArray("metaData");
        for (JsonNode e : data.get("entities"))
            if (display == null || display.equals(e.path("display").asText()))
                out.add(((ObjectNode) e).deepCopy().retain("id", "displayName", "attributes"));
        return o;
    }

    // out[name][id] = entity[field] per (name, field) pair and requested existing entity
    private JsonNode pick(Req r, String... nameAndField) {
        ObjectNode o = M.createObjectNode();
        for (int i = 0; i < nameAndField.length; i += 2) o.putObject(nameAndField[i]);
        for (String id : param(r, "entities").split(",")) {
            JsonNode e = entity(id);
            for (int i = 0; e != null && i < nameAndField.length; i += 2)
                ((ObjectNode) o.get(nameAndField[i])).set(id, e.get(nameAndField[i + 1]));
        }
        return o;
    }

    private String board(Req r) {
        if (!tokens.contains(param(r, "token"))) throw new Fail(401, "Invalid session");
        JsonNode p = params.get(param(r, "paramsId"));
        if (p == null) throw new Fail(404, "Unknown paramsId");
        StringBuilder b = new StringBuilder("<!DOCTYPE html><html><body>\n");
        for (var f : p.properties())
            b.append("<p>").append(esc(f.getKey() + ": " + (f.getValue().isValueNode() ? f.getValue().asText() : f.getValue()))).append("</p>\n");
        return b.append("</body></html>\n").toString();
    }

    private JsonNode lookup(Req r) {
        String pk = r.q.get("pk"), text = pk == null ? param(r, "text").toLowerCase(Locale.ROOT) : "";
        ObjectNode o = M.createObjectNode();
        ArrayNode items = o.putArray("items");
        for (JsonNode rec : records(r.entity, pk, null, null).get("elements")) {
            String id = rec.get("pk").asText(), value = rec.path("values").path(r.entity.path("lookupDisplay").asText()).asText();
            if (value.toLowerCase(Locale.ROOT).contains(text))
                items.addObject().put("id", id).putObject("lookupValue").put("pk", id).put("value", value);
        }
        return o;
    }

    private JsonNode doublets(Req r) throws IOException {
        JsonNode b = body(r);
        if (!b.path("values").isObject()) throw new Fail(400, "Missing values");
        return records(r.entity, null, b.get("values"), b.path("pk").asText());
    }

    // record pk, else those sharing a non-empty string value with like (except pk exclude), else all
    private static ObjectNode records(JsonNode entity, String pk, JsonNode like, String exclude) {
        ObjectNode o = M.createObjectNode();
        o.putObject("metaData").put("id", entity.get("id").asText());
        ArrayNode els = o.putArray("elements");
        for (JsonNode rec : entity.path("records")) {
            String id = rec.path("pk").asText();
            if (pk != null ? pk.equals(id) : like == null || !id.equals(exclude) && similar(like, rec.path("values"))) els.add(rec);
        }
        if (pk != null && els.isEmpty()) throw new Fail(404, "Unknown record");
        return o;
    }

    private static boolean similar(JsonNode like, JsonNode values) {
        for (var f : like.properties()) // a missing value or lookup object gives "", which never matches
            if (f.getValue().isTextual() && !f.getValue().asText().isEmpty() && f.getValue().asText().equalsIgnoreCase(values.path(f.getKey()).asText()))
                return true;
        return false;
    }

    private JsonNode entity(String id) {
        for (JsonNode e : data.get("entities")) if (e.path("id").asText().equals(id)) return e;
        return null;
    }

    private static JsonNode body(Req r) throws IOException {
        JsonNode b = M.readTree(r.x.getRequestBody());
        if (b == null || !b.isObject()) throw new Fail(400, "JSON object expected");
        return b;
    }

    private static String param(Req r, String name) {
        String v = r.q.get(name);
        if (v == null) throw new Fail(400, "Missing " + name);
        return v;
    }

    private static Map<String, String> pairs(String s) {
        Map<String, String> m = new HashMap<>();
        for (String kv : s.split("[&;]")) {
            int i = kv.indexOf('=');
            if (i > 0) m.put(URLDecoder.decode(kv.substring(0, i), UTF_8), URLDecoder.decode(kv.substring(i + 1), UTF_8));
        }
        return m;
    }

    private static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    private static void send(HttpExchange x, int code, Object o) throws IOException {
        byte[] b = o.toString().getBytes(UTF_8);
        String type = o instanceof JsonNode ? "application/json" : b.length > 0 && b[0] == '<' ? "text/html" : "text/plain";
        x.getResponseHeaders().set("Content-Type", type + "; charset=UTF-8");
        x.sendResponseHeaders(code, b.length == 0 ? -1 : b.length);
        x.getResponseBody().write(b); // closed by x.close()
    }
}
