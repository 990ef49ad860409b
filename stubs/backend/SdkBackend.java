/*
 * Stand-in for the channel SDK's back end, its maker's servers, which can't be had here: the login
 * gate, the order server, the pay server and the update server, in one small HTTP server on this
 * machine. The gate and the pay server are sign-in and billing services, and so plain stand-ins.
 * The SDK's fixed hosts reach it through the JVM's http.proxyHost and http.proxyPort settings; it
 * serves such proxied requests by their path. It serves one app, with the id and key it is given,
 * and answers every payment unpaid unless setPaying(true) was called.
 */
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import com.multi.sdk.utils.MD5Util;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class SdkBackend {

    private final HttpServer server;
    private final String appId;
    private final String appKey;
    private final Map<String, Map<String, String>> orders = new ConcurrentHashMap<>();
    private volatile boolean paying;
    private volatile int newestVersion;
    private volatile int oldestVersion;
    private volatile String downloadUrl = "";

    private SdkBackend(int port, String appId, String appKey) throws IOException {
        this.appId = appId;
        this.appKey = appKey;
        server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        route("/api/v1/tokeninfo", exchange -> tokenInfo(form(exchange)));
        route("/api/v1/orderManager/", exchange -> order(form(exchange)));
        route("/api/v1/order/", exchange -> pay(exchange.getRequestURI().getPath(), form(exchange)));
        route("/api/v1/update", exchange -> update(form(exchange)));
        server.start();
    }

    public static SdkBackend start(int port, String appId, String appKey) throws IOException {
        return new SdkBackend(port, appId, appKey);
    }

    public void stop() {
        server.stop(0);
    }

    /** Whether the pay server answers SUCCESS; only a test's own call sets it. */
    public void setPaying(boolean paying) {
        this.paying = paying;
    }

    /** The newest version, with its download address, and the oldest version still allowed. */
    public void setVersions(int newestVersion, String downloadUrl, int oldestVersion) {
        this.newestVersion = newestVersion;
        this.downloadUrl = downloadUrl;
        this.oldestVersion = oldestVersion;
    }

    /** The login gate: the sign is the MD5 of appid + channelid + cinfo + app key, lower-cased. */
    private String tokenInfo(Map<String, String> params) throws JSONException {
        String cinfo = params.get("cinfo");
        String expected = MD5Util.getMD5String((params.get("appid") + params.get("channelid") + cinfo + appKey).toLowerCase());
        if (!expected.equals(params.get("sign"))) {
            return new JSONObject().put("code", 1).put("msg", "sign error").toString();
        }
        String uid = new JSONObject(URLDecoder.decode(cinfo, StandardCharsets.UTF_8)).getString("uid");
        JSONObject data = new JSONObject().put("cuid", uid).put("uname", uid).put("adult", "1");
        return new JSONObject().put("code", 0).put("token", MD5Util.getMD5String(uid + UUID.randomUUID())).put("data", data).toString();
    }

    /** The order server: the sign is the MD5 of the sorted key=value pairs joined by &, lower-cased. */
    private String order(Map<String, String> params) throws JSONException {
        String sign = params.remove("sign");
        StringBuilder pairs = new StringBuilder();
        for (Map.Entry<String, String> entry : new TreeMap<>(params).entrySet()) {
            pairs.append(pairs.length() == 0 ? "" : "&").append(entry.getKey()).append('=').append(entry.getValue());
        }
        JSONObject body = new JSONObject();
        if (!MD5Util.getMD5String(pairs.toString().toLowerCase()).equals(sign)) {
            body.put("code", 401).put("msg", "sign error");
        } else if (!appId.equals(params.get("appid"))) {
            body.put("code", 404).put("msg", "unknown app");
        } else {
            String orderId = UUID.randomUUID().toString().replace("-", "");
            orders.put(orderId, params);
            body.put("code", 200).put("gameorderid", orderId);
        }
        return new JSONObject().put("body", body).toString();
    }

    /** The pay server, at /api/v1/order/{channel}/{appid}: the sign includes the app key. */
    private String pay(String path, Map<String, String> p) {
        String expected = MD5Util.getMD5String(("channelid=" + p.get("channelid") + "&cuid=" + p.get("cuid") + "&serverid=" + p.get("serverid")
                + "&amount=" + p.get("amount") + "&orderid=" + p.get("orderid") + "&transactionid=" + p.get("transactionid")
                + "&transtype=" + p.get("transtype") + "&extend=" + p.get("extend") + "&appkey=" + appKey).toLowerCase());
        boolean known = orders.containsKey(p.get("orderid")) && path.endsWith("/" + p.get("channelid") + "/" + appId);
        if (!expected.equals(p.get("sign")) || !known) {
            return "FAIL";
        }
        return paying ? "SUCCESS" : "UNPAID";
    }

    /** The update server: 2 below the oldest allowed version, 1 below the newest, else 0. */
    private String update(Map<String, String> params) throws JSONException {
        int current = Integer.parseInt(params.get("currentApkVersion"));
        int code = current < oldestVersion ? 2 : current < newestVersion ? 1 : 0;
        return new JSONObject().put("updateCode", code).put("url", downloadUrl).toString();
    }

    private interface Route {
        String answer(HttpExchange exchange) throws Exception;
    }

    /** Answers 200 with the route's body, or 400 with the message of what the request lacked. */
    private void route(String path, Route route) {
        server.createContext(path, exchange -> {
            int status = 200;
            String body;
            try {
                body = route.answer(exchange);
            } catch (Exception e) {
                status = 400;
                body = String.valueOf(e);
            }
            byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(status, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        });
    }

    private static Map<String, String> form(HttpExchange exchange) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (InputStream in = exchange.getRequestBody()) {
            in.transferTo(bytes);
        }
        Map<String, String> params = new HashMap<>();
        for (String pair : bytes.toString(StandardCharsets.UTF_8).split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                params.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return params;
    }
}
