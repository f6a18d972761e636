/*
 * Stand-in for two servers outside this project: the config server MainActivity asks for config.json, and the
 * account / payment server of the SDK. A small in-memory replacement on the loopback port that the settings in
 * strings.xml name (config_url, sdk_server_url). It keeps products, accounts, codes, tokens, roles and orders;
 * verification codes are random and "mailed" by printing them.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;

public class StandInServer {

    public static final int PORT = 18765;
    public static final String PRODUCT_ID = "xj_product_1";

    private static class Account {
        String uid;
        String email;
        String password;
        String deviceId;
        boolean guest;
    }

    /** A request the server refuses, with the message the client shows. */
    private static class Refused extends Exception {
        Refused(String message) {
            super(message);
        }
    }

    private final HttpServer server;
    private final SecureRandom random = new SecureRandom();
    private String config = "{\"audit\":false,\"webUrl\":\"http://127.0.0.1:" + PORT + "/web/\"}";
    private final Map<String, JSONObject> products = new HashMap<>();
    private final Map<String, Account> accounts = new HashMap<>();
    private final Map<String, String> codes = new HashMap<>();
    private final Map<String, String> tokens = new HashMap<>();
    private final Map<String, JSONObject> roles = new HashMap<>();
    private final Map<String, JSONObject> orders = new HashMap<>();
    private int nextUid = 100001;

    public StandInServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/config.json", exchange -> reply(exchange, "application/json", getConfig()));
        server.createContext("/web/", exchange -> reply(exchange, "text/html", "<html><body><img src=\"logo.png\" alt=\"XJ\">"
                + "<p id=\"status\">Loading...</p><script src=\"main.js\"></script></body></html>"));
        server.createContext("/terms.html", exchange -> reply(exchange, "text/html", "<h1>Terms of Service</h1>"));
        server.createContext("/privacy.html", exchange -> reply(exchange, "text/html", "<h1>Privacy Policy</h1>"));
        server.createContext("/sdk/", this::handleSdk);
        putProduct(PRODUCT_ID, true);
    }

    public static void main(String[] args) throws IOException {
        new StandInServer(PORT).start();
        System.out.println("[server] listening on 127.0.0.1:" + PORT);
    }

    public void start() {
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    public synchronized String getConfig() {
        return config;
    }

    public synchronized void setConfig(String json) {
        config = json;
    }

    public synchronized void putProduct(String id, boolean verifyCodeEnabled) {
        try {
            products.put(id, new JSONObject()
                    .put("verifyCodeEnabled", verifyCodeEnabled)
                    .put("showServicesAndPrivacyPolicy", false)
                    .put("showLoginServicesAndPrivacyPolicy", false));
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The last code mailed to this address and not used yet. */
    public synchronized String lastCode(String email) {
        return codes.get(email);
    }

    /** The role the game last sent for this account. */
    public synchronized JSONObject role(String uid) {
        return roles.get(uid);
    }

    /** The order the SDK created under this number. */
    public synchronized JSONObject order(String orderNo) {
        return orders.get(orderNo);
    }

    private static void reply(HttpExchange exchange, String type, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", type + "; charset=utf-8");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private void handleSdk(HttpExchange exchange) throws IOException {
        String name = exchange.getRequestURI().getPath().substring("/sdk/".length());
        JSONObject answer = new JSONObject();
        try {
            JSONObject body = new JSONObject(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            try {
                answer.put("code", 0).put("msg", "").put("data", handle(name, body));
            } catch (Refused refused) {
                answer.put("code", 1).put("msg", refused.getMessage());
            }
            System.out.println("[server] " + name + " -> " + answer.getInt("code") + " " + answer.getString("msg"));
        } catch (JSONException e) {
            answer = new JSONObject(Map.of("code", 2, "msg", "Bad request"));
        }
        reply(exchange, "application/json", answer.toString());
    }

    private synchronized JSONObject handle(String name, JSONObject body) throws Refused, JSONException {
        switch (name) {
            case "init":
                return new JSONObject().put("productConfig", product(body));
            case "sendCode": {
                product(body);
                String email = required(body, "email");
                String code = String.format("%06d", random.nextInt(1000000));
                codes.put(email, code);
                System.out.println("[server] mail to " + email + " (" + body.optString("purpose") + "): your code is " + code);
                return new JSONObject();
            }
            case "register": {
                JSONObject product = product(body);
                String email = required(body, "email");
                if (byEmail(email) != null) {
                    throw new Refused("This email is already registered");
                }
                if (product.getBoolean("verifyCodeEnabled") || !body.optString("code").isEmpty()) {
                    useCode(email, body.optString("code"));
                }
                Account account = newAccount(body.optString("deviceId"), false);
                account.email = email;
                account.password = required(body, "password");
                return session(account);
            }
            case "login": {
                product(body);
                Account account = byEmail(required(body, "email"));
                if (account == null || !body.optString("password").equals(account.password)) {
                    throw new Refused("Wrong email or password");
                }
                return session(account);
            }
            case "guestLogin": {
                product(body);
                String deviceId = required(body, "deviceId");
                for (Account account : accounts.values()) {
                    if (account.guest && deviceId.equals(account.deviceId)) {
                        return session(account);
                    }
                }
                return session(newAccount(deviceId, true));
            }
            case "tokenLogin":
                return session(byToken(body));
            case "resetPassword": {
                String email = required(body, "email");
                Account account = byEmail(email);
                if (account == null) {
                    throw new Refused("No account with this email");
                }
                String password = required(body, "password");
                useCode(email, body.optString("code"));
                account.password = password;
                return new JSONObject();
            }
            case "bindEmail": {
                Account account = byToken(body);
                String email = required(body, "email");
                if (!account.guest) {
                    throw new Refused("This account has an email already");
                }
                if (byEmail(email) != null) {
                    throw new Refused("This email is already registered");
                }
                account.email = email;
                account.guest = false;
                return user(account, body.getString("token"));
            }
            case "logout":
                tokens.remove(body.optString("token"));
                return new JSONObject();
            case "role": {
                Account account = byToken(body);
                JSONObject role = new JSONObject(body.toString());
                role.remove("token");
                roles.put(account.uid, role);
                return new JSONObject();
            }
            case "trash":
                delete(byToken(body));
                return new JSONObject();
            case "trashAll": {
                byToken(body);
                String deviceId = required(body, "deviceId");
                for (Account account : accounts.values().toArray(new Account[0])) {
                    if (deviceId.equals(account.deviceId)) {
                        delete(account);
                    }
                }
                return new JSONObject();
            }
            case "order": {
                Account account = byToken(body);
                required(body, "goodsId");
                String orderNo = "SO" + System.currentTimeMillis() + orders.size();
                JSONObject order = new JSONObject(body.toString()).put("uid", account.uid).put("paid", false);
                order.remove("token");
                orders.put(orderNo, order);
                return new JSONObject().put("orderNo", orderNo);
            }
            case "verify": {
                Account account = byToken(body);
                JSONObject order = orders.get(body.optString("orderNo"));
                if (order == null || !order.getString("uid").equals(account.uid)) {
                    throw new Refused("Unknown order");
                }
                required(body, "purchaseToken");
                order.put("paid", true);
                return new JSONObject();
            }
            default:
                throw new Refused("Unknown request " + name);
        }
    }

    private static String required(JSONObject body, String key) throws Refused {
        String value = body.optString(key);
        if (value.isEmpty()) {
            throw new Refused("Missing " + key);
        }
        return value;
    }

    private JSONObject product(JSONObject body) throws Refused {
        JSONObject product = products.get(body.optString("productCode"));
        if (product == null) {
            throw new Refused("Unknown product");
        }
        return product;
    }

    private void useCode(String email, String code) throws Refused {
        if (code.isEmpty() || !code.equals(codes.get(email))) {
            throw new Refused("Wrong verification code");
        }
        codes.remove(email);
    }

    private Account newAccount(String deviceId, boolean guest) {
        Account account = new Account();
        account.uid = String.valueOf(nextUid++);
        account.deviceId = deviceId;
        account.guest = guest;
        accounts.put(account.uid, account);
        return account;
    }

    private Account byEmail(String email) {
        for (Account account : accounts.values()) {
            if (email.equalsIgnoreCase(account.email)) {
                return account;
            }
        }
        return null;
    }

    private Account byToken(JSONObject body) throws Refused {
        Account account = accounts.get(tokens.get(body.optString("token")));
        if (account == null) {
            throw new Refused("Please log in again");
        }
        return account;
    }

    private void delete(Account account) {
        accounts.remove(account.uid);
        tokens.values().removeIf(account.uid::equals);
    }

    private JSONObject session(Account account) throws JSONException {
        byte[] bytes = new byte[16];
        random.nextBytes(bytes);
        StringBuilder token = new StringBuilder();
        for (byte b : bytes) {
            token.append(String.format("%02x", b));
        }
        tokens.put(token.toString(), account.uid);
        return user(account, token.toString());
    }

    private static JSONObject user(Account account, String token) throws JSONException {
        return new JSONObject()
                .put("uid", account.uid)
                .put("displayUid", account.guest ? "Guest " + account.uid : account.email)
                .put("token", token)
                .put("isGuest", account.guest)
                .put("email", account.email == null ? "" : account.email);
    }
}
