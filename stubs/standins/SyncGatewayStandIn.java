/*
 * Stand-in for the Sync Gateway (Utils.base_sync_URL), which can't be had here: the plain
 * requests of the Couchbase Lite 1.2 pull replicator (_session, _local checkpoints, _changes by
 * channel, _all_docs with include_docs, a document by revision), with Basic auth, over the
 * documents of the sample data. See README.md.
 */
package standins;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class SyncGatewayStandIn implements HttpHandler {

    private static final ObjectMapper MAPPER = new ObjectMapper();
    private final String database;
    private final String user, password;
    /** The documents in sequence order (sequence = index + 1), each with its _id and _rev. */
    private final List<Map<String, Object>> documents = new ArrayList<Map<String, Object>>();
    private final Map<String, Map<String, Object>> checkpoints = new HashMap<String, Map<String, Object>>();
    private HttpServer server;

    @SuppressWarnings("unchecked")
    public SyncGatewayStandIn(Map<String, Object> data) throws IOException {
        Map<String, Object> gateway = (Map<String, Object>) data.get("sync_gateway");
        database = (String) gateway.get("database");
        user = (String) gateway.get("user");
        password = (String) gateway.get("password");
        for (Map<String, Object> source : (List<Map<String, Object>>) data.get("documents")) {
            Map<String, Object> document = new LinkedHashMap<String, Object>(source);
            document.put("_rev", "1-" + digest(MAPPER.writeValueAsBytes(source)));
            documents.add(document);
        }
    }

    /** Serves the database under http://localhost:port/db/ (port 0 picks a free one); returns that URL. */
    public String start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        server.createContext("/" + database + "/", this);
        server.start();
        return "http://localhost:" + server.getAddress().getPort() + "/" + database + "/";
    }

    public void stop() {
        server.stop(0);
    }

    private static String digest(byte[] bytes) {
        try {
            return String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(bytes)));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        byte[] requestBody = exchange.getRequestBody().readAllBytes();
        String method = exchange.getRequestMethod();
        String path = exchange.getRequestURI().getPath().substring(database.length() + 2);
        Map<String, String> query = WebServiceStandIn.query(exchange.getRequestURI().getRawQuery());
        if (!authorized(exchange.getRequestHeaders().getFirst("Authorization"))) {
            reply(exchange, 401, error("unauthorized", "Login required"));
        } else if (path.equals("_session")) {
            reply(exchange, 200, session());
        } else if (path.startsWith("_local/")) {
            local(exchange, method, path, requestBody);
        } else if (path.equals("_changes")) {
            reply(exchange, 200, changes(query));
        } else if (path.equals("_all_docs") && method.equals("POST")) {
            reply(exchange, 200, allDocs(requestBody));
        } else {
            // Any method reaches here, so a PUT or DELETE of a document is answered as a read and
            // nothing is stored, unlike Sync Gateway, which writes the revision.
            Map<String, Object> document = find(path, query.get("rev"));
            if (document == null) {
                reply(exchange, 404, error("not_found", "missing"));
            } else {
                reply(exchange, 200, withRevisions(document));
            }
        }
    }

    private boolean authorized(String header) {
        // Only Basic credentials of the one configured user pass; Sync Gateway also accepts its
        // own session cookie.
        if (header == null || !header.startsWith("Basic ")) {
            return false;
        }
        String credentials = new String(Base64.getDecoder().decode(header.substring(6)), StandardCharsets.UTF_8);
        return credentials.equals(user + ":" + password);
    }

    private Map<String, Object> session() {
        Map<String, Object> userCtx = new LinkedHashMap<String, Object>();
        userCtx.put("channels", new LinkedHashMap<String, Object>());
        userCtx.put("name", user);
        Map<String, Object> reply = new LinkedHashMap<String, Object>();
        reply.put("authentication_handlers", Arrays.asList("default", "cookie"));
        reply.put("ok", true);
        reply.put("userCtx", userCtx);
        return reply;
    }

    @SuppressWarnings("unchecked")
    private void local(HttpExchange exchange, String method, String path, byte[] body) throws IOException {
        synchronized (checkpoints) {
            if (method.equals("PUT")) {
                Map<String, Object> checkpoint = MAPPER.readValue(body, Map.class);
                Map<String, Object> old = checkpoints.get(path);
                // The _rev sent in the body is ignored and every PUT succeeds with the next
                // revision, whereas Sync Gateway answers a checkpoint PUT with a stale _rev with
                // 409 conflict.
                int revision = old == null ? 1 : Integer.parseInt(((String) old.get("_rev")).substring(2)) + 1;
                checkpoint.put("_id", path);
                checkpoint.put("_rev", "0-" + revision);
                checkpoints.put(path, checkpoint);
                Map<String, Object> reply = new LinkedHashMap<String, Object>();
                reply.put("id", path);
                reply.put("ok", true);
                reply.put("rev", checkpoint.get("_rev"));
                reply(exchange, 201, reply);
            } else if (checkpoints.containsKey(path)) {
                reply(exchange, 200, checkpoints.get(path));
            } else {
                reply(exchange, 404, error("not_found", "missing"));
            }
        }
    }

    /** The changes after since, of the documents in one of the channels asked for. */
    @SuppressWarnings("unchecked")
    private Map<String, Object> changes(Map<String, String> query) {
        // Only the query string is read, so parameters sent in a POST body, which Sync Gateway
        // accepts, are ignored; without channels nothing matches here, while Sync Gateway returns
        // changes in all the user's channels.
        long since = query.containsKey("since") ? Long.parseLong(query.get("since")) : 0;
        List<String> channels = query.containsKey("channels")
                ? Arrays.asList(query.get("channels").split(",")) : Collections.<String>emptyList();
        List<Object> results = new ArrayList<Object>();
        for (int i = (int) since; i < documents.size(); i++) {
            Map<String, Object> document = documents.get(i);
            if (!Collections.disjoint(channels, (List<String>) document.get("channels"))) {
                Map<String, Object> change = new LinkedHashMap<String, Object>();
                change.put("seq", i + 1);
                change.put("id", document.get("_id"));
                change.put("changes", Arrays.asList(Collections.singletonMap("rev", document.get("_rev"))));
                results.add(change);
            }
        }
        Map<String, Object> reply = new LinkedHashMap<String, Object>();
        reply.put("results", results);
        reply.put("last_seq", documents.size());
        return reply;
    }

    @SuppressWarnings("unchecked")
    private Map<String, Object> allDocs(byte[] body) throws IOException {
        List<Object> rows = new ArrayList<Object>();
        for (String key : (List<String>) MAPPER.readValue(body, Map.class).get("keys")) {
            Map<String, Object> document = find(key, null);
            Map<String, Object> row = new LinkedHashMap<String, Object>();
            row.put("key", key);
            if (document == null) {
                row.put("error", "not_found");
            } else {
                row.put("id", key);
                row.put("value", Collections.singletonMap("rev", document.get("_rev")));
                // The doc is always embedded here; Sync Gateway adds it only when
                // include_docs=true is asked.
                row.put("doc", document);
            }
            rows.add(row);
        }
        return Collections.<String, Object>singletonMap("rows", rows);
    }

    private Map<String, Object> find(String id, String rev) {
        for (Map<String, Object> document : documents) {
            if (document.get("_id").equals(id) && (rev == null || rev.equals(document.get("_rev")))) {
                return document;
            }
        }
        return null;
    }

    /**
     * Sync Gateway adds _revisions only when revs=true is asked; here every document reply carries
     * it.
     */
    private static Map<String, Object> withRevisions(Map<String, Object> document) {
        String rev = (String) document.get("_rev");
        Map<String, Object> revisions = new LinkedHashMap<String, Object>();
        revisions.put("start", 1);
        revisions.put("ids", Arrays.asList(rev.substring(2)));
        Map<String, Object> reply = new LinkedHashMap<String, Object>(document);
        reply.put("_revisions", revisions);
        return reply;
    }

    static Map<String, Object> error(String error, String reason) {
        Map<String, Object> reply = new LinkedHashMap<String, Object>();
        reply.put("error", error);
        reply.put("reason", reason);
        return reply;
    }

    static void reply(HttpExchange exchange, int status, Object reply) throws IOException {
        byte[] body = MAPPER.writeValueAsBytes(reply);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }
}
