/*
 * Stand-in for the app's web service (Utils.base_URL), which can't be had here: auth_users,
 * sales_content and push_notification, answered from the users, sales content and updates of
 * the sample data. See README.md.
 */
package standins;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

public class WebServiceStandIn implements HttpHandler {

    private final Map<String, Object> data;
    private HttpServer server;

    public WebServiceStandIn(Map<String, Object> data) {
        this.data = data;
    }

    /** Serves under http://localhost:port/service/ (port 0 picks a free one); returns that URL. */
    public String start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        server.createContext("/service/", this);
        server.start();
        return "http://localhost:" + server.getAddress().getPort() + "/service/";
    }

    public void stop() {
        server.stop(0);
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        // the app posts its parameters as a form body
        String body = new String(exchange.getRequestBody().readAllBytes(), "UTF-8");
        String path = exchange.getRequestURI().getPath();
        String endpoint = path.substring(path.lastIndexOf('/') + 1);
        Map<String, String> query = query(body);
        if (endpoint.equals("auth_users")) {
            SyncGatewayStandIn.reply(exchange, 200, login(query));
        } else if (endpoint.equals("sales_content")) {
            SyncGatewayStandIn.reply(exchange, 200, salesContent(query));
        } else if (endpoint.equals("push_notification")) {
            SyncGatewayStandIn.reply(exchange, 200, updates(query));
        } else {
            SyncGatewayStandIn.reply(exchange, 404, SyncGatewayStandIn.error("not_found", "missing"));
        }
    }

    static Map<String, String> query(String raw) throws IOException {
        Map<String, String> query = new HashMap<String, String>();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    query.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
                }
            }
        }
        return query;
    }

    @SuppressWarnings("unchecked")
    private Map<String, Object> user(Map<String, String> query) {
        for (Map<String, Object> user : (List<Map<String, Object>>) data.get("users")) {
            if (user.get("name").equals(query.get("name")) && user.get("password").equals(query.get("password"))) {
                return user;
            }
        }
        return null;
    }

    private Map<String, Object> login(Map<String, String> query) {
        Map<String, Object> user = user(query);
        Map<String, Object> reply = new LinkedHashMap<String, Object>();
        reply.put("boolLoginResponse", user != null ? "true" : "false");
        if (user != null) {
            for (String field : Arrays.asList("ConsultantLevel", "ConsultantID", "ConsultantWebSite")) {
                reply.put(field, user.get(field));
            }
        }
        return reply;
    }

    /** Each sales item of the user, as one entry per language: {Categories, Language, Value}. */
    @SuppressWarnings("unchecked")
    private List<Object> salesContent(Map<String, String> query) {
        List<Object> items = new ArrayList<Object>();
        Map<String, Object> user = user(query);
        if (user == null) {
            return items;
        }
        Map<String, Map<String, String>> content = (Map<String, Map<String, String>>) user.get("sales_content");
        for (Map.Entry<String, Map<String, String>> category : content.entrySet()) {
            for (Map.Entry<String, String> language : category.getValue().entrySet()) {
                Map<String, Object> item = new LinkedHashMap<String, Object>();
                item.put("Categories", Arrays.asList(category.getKey()));
                item.put("Language", language.getKey());
                item.put("Value", language.getValue());
                items.add(item);
            }
        }
        return items;
    }

    /** The updates published after time (ms), and the data's last refresh date. */
    @SuppressWarnings("unchecked")
    private Map<String, Object> updates(Map<String, String> query) {
        long since = query.containsKey("time") ? Long.parseLong(query.get("time")) : 0;
        List<Object> values = new ArrayList<Object>();
        for (Map<String, Object> update : (List<Map<String, Object>>) data.get("updates")) {
            if (((Number) update.get("published")).longValue() > since) {
                values.add(update.get("Value"));
            }
        }
        SimpleDateFormat iso = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
        iso.setTimeZone(TimeZone.getTimeZone("UTC"));
        Map<String, Object> reply = new LinkedHashMap<String, Object>();
        reply.put("Value", values);
        reply.put("last_refresh", Arrays.asList(iso.format(((Number) data.get("last_refresh")).longValue())));
        return reply;
    }
}
