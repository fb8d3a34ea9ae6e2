/*
 * Stand-in for the fleet web services at http://www.fleet-service.example/webservices/, which
 * can't be reached here. A small HTTP server on 127.0.0.1 that the app reaches through the JVM's
 * proxy setting; it answers Util's six calls from fleet-data.json beside this file, in the
 * [{"status":...},{"data":...}] shape the app reads.
 */
package fleet;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FleetService implements HttpHandler {

    private static HttpServer server;

    private final JSONObject data;
    private final JSONArray payments = new JSONArray();

    private FleetService(JSONObject data) {
        this.data = data;
    }

    /** Starts the server once and points the JVM's HTTP proxy at it. */
    public static synchronized void start() throws Exception {
        if (server == null) {
            String json = new String(Files.readAllBytes(Paths.get("stubs/fleet/fleet-data.json")), "UTF-8");
            server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
            server.createContext("/webservices/", new FleetService(new JSONObject(json)));
            server.start();
        }
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
    }

    @Override
    public void handle(HttpExchange exchange) {
        try {
            String path = exchange.getRequestURI().getPath();
            Object answer = answer(path.substring(path.indexOf("/webservices/") + 13), query(exchange.getRequestURI().getRawQuery()));
            JSONArray reply = new JSONArray()
                    .put(new JSONObject().put("status", answer == null ? "FAILURE" : "SUCCESS"))
                    .put(new JSONObject().put("data", answer == null ? new JSONArray() : answer));
            byte[] body = reply.toString().getBytes("UTF-8");
            exchange.sendResponseHeaders(200, body.length);
            OutputStream out = exchange.getResponseBody();
            out.write(body);
            out.close();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            exchange.close();
        }
    }

    private synchronized Object answer(String path, Map<String, String> q) throws Exception {
        if (path.equals("vehicleAis140Details/getVehAis140Details")) {
            List<JSONObject> vehicles = select("vehicles", "vehId", q.get("vehId"));
            return vehicles.isEmpty() ? null : new JSONArray(vehicles);
        }
        if (path.equals("users/authenticateZicomUserJson")) {
            List<JSONObject> users = select("users", "usrName", q.get("usrName"));
            if (users.isEmpty() || !users.get(0).getString("pwd").equals(q.get("pwd"))) {
                return null;
            }
            return new JSONObject(users.get(0), new String[]{"usrId", "usrName", "orgId", "depId", "orgName", "depName"});
        }
        if (path.equals("vehicle/getVehiclesByOrgDep")) {
            JSONArray vehicles = new JSONArray();
            for (JSONObject vehicle : select("vehicles", "orgName", q.get("org"))) {
                if (vehicle.getString("depName").equals(q.get("dep"))) {
                    vehicles.put(new JSONObject(vehicle, new String[]{"vehId", "vehNumber"}));
                }
            }
            return vehicles.length() == 0 ? null : vehicles;
        }
        if (path.equals("vehicle/getLatestLocationByVehId")) {
            List<JSONObject> locations = newestFirst(select("locations", "vehId", q.get("vehId")));
            return locations.isEmpty() ? null : locations.get(0);
        }
        if (path.equals("alertSystem/getNotificationsDataV2")) {
            List<JSONObject> notifications = newestFirst(select("notifications", "usrId", q.get("usr")));
            int max = Math.min(Integer.parseInt(q.get("maxResults")), notifications.size());
            return new JSONArray(notifications.subList(0, max));
        }
        if (path.equals("paymentResponse/paymentResponseWs")) {
            JSONObject payment = new JSONObject(q);
            payments.put(payment);
            return payment;
        }
        return null;
    }

    private List<JSONObject> select(String table, String key, String value) throws Exception {
        List<JSONObject> rows = new ArrayList<JSONObject>();
        JSONArray all = data.getJSONArray(table);
        for (int i = 0; i < all.length(); i++) {
            if (String.valueOf(all.getJSONObject(i).get(key)).equals(value)) {
                rows.add(all.getJSONObject(i));
            }
        }
        return rows;
    }

    private static List<JSONObject> newestFirst(List<JSONObject> rows) {
        Collections.sort(rows, new Comparator<JSONObject>() {
            @Override
            public int compare(JSONObject a, JSONObject b) {
                return b.optString("time").compareTo(a.optString("time"));
            }
        });
        return rows;
    }

    private static Map<String, String> query(String rawQuery) throws Exception {
        Map<String, String> q = new HashMap<String, String>();
        for (String pair : (rawQuery == null ? "" : rawQuery).split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                q.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return q;
    }
}
