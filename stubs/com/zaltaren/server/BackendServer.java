/*
 * Stand-in for the app's backend server (the one R.string.root names): one small HTTP server on
 * 127.0.0.1 that keeps users, tokens, balances, transactions, vouchers, reset codes, offers and a
 * number-prefix table, and computes each reply in the JSON shape its caller in the app reads.
 * Its starting data is data.json beside this file (read from the class path when it is there,
 * else from stubs/com/zaltaren/server/data.json under the working directory); every start loads
 * it afresh. Start: BackendServer.start(port) or main([port]); stop(); publish(key, value) changes
 * the published update data (e.g. publish("version_code", "2")).
 */
package com.zaltaren.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.UUID;

public class BackendServer implements HttpHandler {
    public static final int PORT = 18765;
    static final String BRAND = "21";
    static final String DATA_FILE = "stubs/com/zaltaren/server/data.json";
    static final String BAD_USER = "Invalid or Diabled User";

    final HttpServer server;
    final JSONObject data;
    final JSONObject users;
    long lastTransactionId;

    public BackendServer(int port) throws IOException, JSONException {
        InputStream resource = BackendServer.class.getResourceAsStream("data.json");
        byte[] bytes = resource != null ? resource.readAllBytes() : Files.readAllBytes(Paths.get(DATA_FILE));
        data = new JSONObject(new String(bytes, StandardCharsets.UTF_8));
        users = data.getJSONObject("users");
        JSONObject all = data.getJSONObject("transactions");
        for (Iterator<String> ids = all.keys(); ids.hasNext(); ) {
            JSONArray list = all.getJSONArray(ids.next());
            for (int i = 0; i < list.length(); i++)
                lastTransactionId = Math.max(lastTransactionId, list.getJSONObject(i).getLong("transaction_id"));
        }
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this);
        server.start();
    }

    public static BackendServer start(int port) throws IOException, JSONException {
        return new BackendServer(port);
    }

    public void stop() {
        server.stop(0);
    }

    /** Sets (or with null removes) one field of the published update reply. */
    public synchronized void publish(String key, String value) throws JSONException {
        data.getJSONObject("update").put(key, value);
    }

    /** The live record of a user (balance, tocken, password, ...), for tests to look at. */
    public synchronized JSONObject user(String id) {
        return users.optJSONObject(id);
    }

    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : PORT;
        start(port);
        System.out.println("Backend stand-in listening on http://127.0.0.1:" + port + "/");
    }

    @Override
    public synchronized void handle(HttpExchange exchange) throws IOException {
        String[] path = exchange.getRequestURI().getRawPath().substring(1).split("/");
        Map<String, String> in = form(exchange.getRequestURI().getRawQuery());
        in.putAll(form(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)));
        JSONObject reply;
        try {
            reply = answer(path, in);
        } catch (JSONException | RuntimeException e) {
            reply = refusal("Bad request: " + e);
        }
        byte[] body = (reply == null ? "{}" : reply.toString()).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(reply == null ? 404 : 200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    JSONObject answer(String[] path, Map<String, String> in) throws JSONException {
        String endpoint = path[0];
        // Path forms: prepaid_offer/<op>/<circle>/<iex>/<id>, dth_offer/<op>/<iex>/<id>,
        // local|global/<number>/<iex>/<id>; the transaction page sends brand; changepass sends none.
        if (endpoint.equals("prepaid_offer"))
            in.put("iex", path[3]);
        else if (endpoint.equals("dth_offer") || endpoint.equals("local") || endpoint.equals("global"))
            in.put("iex", path[2]);
        String brand = in.containsKey("iex") ? in.get("iex") : in.get("brand");
        boolean brandOptional = endpoint.equals("transfer") || endpoint.equals("changepass");
        if (brand == null ? !brandOptional : !brand.equals(BRAND))
            return refusal("Unknown brand");
        switch (endpoint) {
            case "update":
                return new JSONObject(data.getJSONObject("update").toString());
            case "login":
                return login(in);
            case "signup":
                return signup(in);
            case "agent":
                return agents(in);
            case "verifyqr":
                return verify(in);
            case "transfer":
                return transfer(in);
            case "adamantium":
                return voucher(in);
            case "transaction":
                return transactions(in);
            case "changepass":
                return changePassword(in);
            case "resetpassword":
                return resetPassword(in);
            case "prepaid_offer":
                return new JSONObject().put("offers", list(data.getJSONObject("prepaid_offers"), path[1] + "/" + path[2]));
            case "dth_offer":
                return new JSONObject().put("offers", list(data.getJSONObject("dth_offers"), path[1]));
            case "local":
            case "global":
                JSONObject hit = path[1].length() >= 5 ? data.getJSONObject("prefixes").optJSONObject(path[1].substring(0, 5)) : null;
                return obj("operator", hit == null ? "" : hit.getString("operator"), "circle", hit == null ? "" : hit.getString("circle"));
            case "r_prepaid":
            case "r_other":
                return recharge(in);
            default:
                return null;
        }
    }

    JSONObject login(Map<String, String> in) throws JSONException {
        JSONObject user = find("username", in.get("username"));
        if (user == null)
            user = find("email", in.get("username"));
        if (user == null || !user.getString("password").equals(in.get("password")))
            return obj("status", "Login Failed", "message", "Invalid username or password");
        user.put("tocken", newToken());
        return obj("status", "success", "message", "Welcome " + user.getString("name")).put("details", details(user));
    }

    JSONObject signup(Map<String, String> in) throws JSONException {
        for (String key : new String[]{"username", "password", "mobile", "name", "email"}) {
            if (in.getOrDefault(key, "").isEmpty())
                return obj("error", "true", "message", "The " + key + " is missing");
            if (!key.startsWith("pass") && !key.equals("name") && find(key, in.get(key)) != null)
                return obj("error", "true", "message", "The " + key + " " + in.get(key) + " is already taken");
        }
        long id = 0;
        for (Iterator<String> ids = users.keys(); ids.hasNext(); )
            id = Math.max(id, Long.parseLong(ids.next()));
        JSONObject user = obj("id", String.valueOf(id + 1), "username", in.get("username"), "password", in.get("password"),
                "name", in.get("name"), "email", in.get("email"), "mobile", in.get("mobile"), "balance", "0.00", "tocken", newToken());
        users.put(user.getString("id"), user.put("agents", new JSONArray()));
        return obj("error", "false", "message", "Welcome " + in.get("name") + ", your wallet id is VBT" + user.getString("id"))
                .put("app_data", details(user));
    }

    JSONObject agents(Map<String, String> in) throws JSONException {
        JSONObject user = authorised(in, "id");
        if (user == null)
            return obj("error", "true", "description", BAD_USER);
        JSONArray rows = new JSONArray();
        JSONArray ids = user.getJSONArray("agents");
        for (int i = 0; i < ids.length(); i++) {
            JSONObject agent = users.getJSONObject(ids.getString(i));
            rows.put(obj("name", agent.getString("name"), "email", agent.getString("email"), "id", agent.getString("id"),
                    "balance", agent.getString("balance"), "mobile", agent.getString("mobile")));
        }
        return new JSONObject().put("data", rows);
    }

    JSONObject verify(Map<String, String> in) throws JSONException {
        JSONObject user = in.containsKey("email") ? find("email", in.get("email"))
                : in.containsKey("mobile") ? find("mobile", in.get("mobile")) : byId(in.get("id"));
        if (user == null)
            return obj("id", "", "name", "", "email", "unknown", "mobile", "");
        return obj("id", user.getString("id"), "name", user.getString("name"), "email", user.getString("email"),
                "mobile", user.getString("mobile"));
    }

    JSONObject transfer(Map<String, String> in) throws JSONException {
        JSONObject payer = authorised(in, "from_id");
        if (payer == null)
            return obj("error", "true", "description", BAD_USER);
        JSONObject payee = byId(in.get("to_user"));
        BigDecimal amount = amount(in.get("amount"));
        String failure = payee == null ? "No such user" : payee == payer ? "You cannot transfer to your own wallet"
                : amount == null ? "Invalid amount" : balance(payer).compareTo(amount) < 0 ? "Insufficient balance" : null;
        String payeeName = payee == null ? "" : payee.getString("name");
        JSONObject reply = obj("error", failure == null ? "false" : "true",
                "description", failure == null ? "Fund Transfered To " + payeeName : failure,
                "name", payeeName, "amount", amount == null ? in.getOrDefault("amount", "") : money(amount));
        if (failure != null)
            return reply.put("balance", payer.getString("balance"));
        record(payer, amount, amount.negate(), "Fund Transfered To " + payeeName, "SUCCESS");
        record(payee, amount, amount, "Fund Received From " + payer.getString("name"), "SUCCESS");
        payer.put("tocken", newToken());
        return reply.put("balance", payer.getString("balance")).put("ref_no", payer.getString("tocken"));
    }

    JSONObject voucher(Map<String, String> in) throws JSONException {
        JSONObject user = authorised(in, "id");
        if (user == null)
            return obj("error", "true", "description", BAD_USER);
        String code = in.getOrDefault("voucher_code", "");
        JSONObject vouchers = data.getJSONObject("vouchers");
        if (!vouchers.has(code))
            return obj("error", "true", "description", "Invalid voucher code");
        if (vouchers.getString(code).equals("used"))
            return obj("error", "true", "description", "This voucher has already been redeemed");
        BigDecimal amount = new BigDecimal(vouchers.getString(code));
        vouchers.put(code, "used");
        record(user, amount, amount, "Fund Received From Voucher " + code, "SUCCESS");
        return obj("error", "false", "description", "Rs " + money(amount) + " added to your wallet",
                "after_balance", user.getString("balance"));
    }

    JSONObject transactions(Map<String, String> in) throws JSONException {
        JSONArray all = data.getJSONObject("transactions").optJSONArray(in.getOrDefault("id", ""));
        int total = all == null ? 0 : all.length();
        int page = in.getOrDefault("page", "").matches("[1-9][0-9]{0,5}") ? Integer.parseInt(in.get("page")) : 1;
        JSONArray rows = new JSONArray();
        // Newest first, ten a page.
        for (int i = (page - 1) * 10; i < Math.min(page * 10, total); i++)
            rows.put(all.getJSONObject(total - 1 - i));
        return new JSONObject().put("total", total).put("current_page", page)
                .put("last_page", Math.max(1, (total + 9) / 10)).put("data", rows);
    }

    JSONObject changePassword(Map<String, String> in) throws JSONException {
        JSONObject user = authorised(in, "id");
        if (user == null)
            return obj("error", "true", "result", BAD_USER);
        if (!user.getString("password").equals(in.get("current_password")))
            return obj("error", "true", "result", "The current password is wrong");
        if (in.getOrDefault("new_password", "").isEmpty())
            return obj("error", "true", "result", "The new password is empty");
        user.put("password", in.get("new_password")).put("tocken", newToken());
        return obj("error", "false", "result", "Password changed", "ref_no", user.getString("tocken"));
    }

    JSONObject resetPassword(Map<String, String> in) throws JSONException {
        JSONObject codes = data.getJSONObject("reset_codes");
        String code = in.getOrDefault("verification_code", "");
        String password = in.getOrDefault("password", "");
        if (!codes.has(code))
            return obj("error", "true", "description", "Invalid verification code");
        if (password.isEmpty() || !password.equals(in.get("confirm_password")))
            return obj("error", "true", "description", "The passwords do not match");
        users.getJSONObject(codes.getString(code)).put("password", password);
        codes.remove(code);
        return obj("error", "false", "description", "Password reset, please login");
    }

    JSONObject recharge(Map<String, String> in) throws JSONException {
        JSONObject user = authorised(in, "id");
        if (user == null)
            return obj("status", "FAILURE", "description", "Intrusion");
        // Operator names per service (1 prepaid, 2 postpaid, 3 data card, 4 DTH); a prepaid
        // topup/special choice comes as parent.
        JSONObject names = data.getJSONObject("operators").optJSONObject(in.getOrDefault("service", ""));
        String code = in.containsKey("parent") ? in.get("parent") : in.getOrDefault("operator", "");
        String operator = names == null || !names.has(code) ? null : names.getString(code);
        String number = in.getOrDefault("number", "");
        BigDecimal amount = amount(in.get("amount"));
        String failure = operator == null ? "Invalid operator" : !number.matches("[0-9]{4,}") ? "Invalid number"
                : amount == null ? "Invalid amount" : balance(user).compareTo(amount) < 0 ? "Insufficient balance" : null;
        if (failure != null)
            return obj("status", "FAILURE", "description", failure, "after_balance", user.getString("balance"));
        if (data.getJSONArray("refund_numbers").toString().contains("\"" + number + "\"")) {
            record(user, amount, BigDecimal.ZERO, number + " (" + operator + "-REFUNDED)", "REFUNDED");
            return obj("status", "FAILURE", "description", "Recharge failed at " + operator + ", Rs " + money(amount) + " refunded",
                    "after_balance", user.getString("balance"));
        }
        record(user, amount, amount.negate(), number + " (" + operator + "-SUCCESS)", "SUCCESS");
        user.put("tocken", newToken());
        return obj("status", "SUCCESS", "description", "Recharge of Rs " + money(amount) + " to " + number + " successful",
                "after_balance", user.getString("balance"), "ref_no", user.getString("tocken"));
    }

    /** Moves delta into the user's balance and adds a transaction of the given amount. */
    void record(JSONObject user, BigDecimal amount, BigDecimal delta, String description, String status) throws JSONException {
        String before = user.getString("balance");
        user.put("balance", money(new BigDecimal(before).add(delta)));
        JSONObject all = data.getJSONObject("transactions");
        if (!all.has(user.getString("id")))
            all.put(user.getString("id"), new JSONArray());
        String now = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
        all.getJSONArray(user.getString("id")).put(obj("transaction_id", String.valueOf(++lastTransactionId),
                "amount", money(amount), "status", status, "description", description, "created_at", now,
                "updated_at", now, "previous_balance", before, "after_balance", user.getString("balance")));
    }

    /** The user with that id whose token matches the request's tocken, else null. */
    JSONObject authorised(Map<String, String> in, String idKey) throws JSONException {
        JSONObject user = users.optJSONObject(in.getOrDefault(idKey, ""));
        return user != null && user.getString("tocken").equals(in.get("tocken")) ? user : null;
    }

    /** Looks a user up by id, also in the wallet-id form "VBT" + id. */
    JSONObject byId(String id) {
        if (id != null && id.toUpperCase().startsWith("VBT"))
            id = id.substring(3);
        return id == null ? null : users.optJSONObject(id);
    }

    JSONObject find(String key, String value) throws JSONException {
        for (Iterator<String> ids = users.keys(); value != null && ids.hasNext(); ) {
            JSONObject user = users.getJSONObject(ids.next());
            if (user.getString(key).equalsIgnoreCase(value))
                return user;
        }
        return null;
    }

    JSONObject details(JSONObject user) throws JSONException {
        return obj("id", user.getString("id"), "name", user.getString("name"), "email", user.getString("email"),
                "mobile", user.getString("mobile"), "balance", user.getString("balance"), "tocken", user.getString("tocken"));
    }

    JSONObject refusal(String message) {
        try {
            return obj("error", "true", "status", "FAILURE", "message", message, "description", message, "result", message);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    static JSONArray list(JSONObject table, String key) {
        JSONArray found = table.optJSONArray(key);
        return found == null ? new JSONArray() : found;
    }

    static BigDecimal balance(JSONObject user) throws JSONException {
        return new BigDecimal(user.getString("balance"));
    }

    /** A positive amount of at most two decimals, else null. */
    static BigDecimal amount(String text) {
        return text != null && text.trim().matches("[0-9]{1,9}(\\.[0-9]{1,2})?") && new BigDecimal(text.trim()).signum() > 0
                ? new BigDecimal(text.trim()) : null;
    }

    static String money(BigDecimal value) {
        return value.setScale(2, RoundingMode.HALF_UP).toPlainString();
    }

    static String newToken() {
        return UUID.randomUUID().toString().replace("-", "");
    }

    static JSONObject obj(String... keysAndValues) throws JSONException {
        JSONObject o = new JSONObject();
        for (int i = 0; i < keysAndValues.length; i += 2)
            o.put(keysAndValues[i], keysAndValues[i + 1]);
        return o;
    }

    static Map<String, String> form(String text) {
        Map<String, String> fields = new HashMap<>();
        for (String pair : text == null || text.isEmpty() ? new String[0] : text.split("&")) {
            int eq = pair.indexOf('=');
            fields.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8),
                    eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
        return fields;
    }
}
