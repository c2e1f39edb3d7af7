// Stand-in for the shop's server, which can't be had here: a small HTTP server on this machine
// that answers every request of the app from its own data file (stubs/server/shop-data.json)
// and the files beside it. State changes (logins, passwords, settlements) live in memory.
// Run: mvn -q test-compile exec:java [-Dserver.port=8090]
package shopserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

/**
 * Answers every HTTP request on the loopback address through one synchronized handler, which
 * serves /files/ by bare file name (404 when absent) and otherwise parses a form body and replies
 * with JSON, always with HTTP 200 and a "code" field that is "0" on success. Login and version
 * checks need no token; every other path needs a token issued by login and kept only in memory,
 * and a password change drops them all. Sales and settlement lists are returned newest first, one
 * page at a time. Launching a settlement appends a record and marks its orders settled in the
 * loaded JSON alone, which is never written back to the file.
 */
public class ShopServer {

    private final HttpServer http;
    private final Path folder;
    private final JsonObject data;
    private final Set<String> tokens = new HashSet<>();

    public ShopServer(int port, Path dataFile) throws IOException {
        folder = dataFile.getParent();
        data = new Gson().fromJson(new String(Files.readAllBytes(dataFile), StandardCharsets.UTF_8), JsonObject.class);
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/", this::handle);
        http.start();
    }

    public int getPort() {
        return http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
    }

    public static void main(String[] args) throws IOException {
        int port = Integer.parseInt(args.length > 0 ? args[0] : "8090");
        ShopServer server = new ShopServer(port, Paths.get(args.length > 1 ? args[1] : "stubs/server/shop-data.json"));
        System.out.println("shop server stand-in on http://127.0.0.1:" + server.getPort() + "/");
    }

    private synchronized void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        if (path.startsWith("/files/")) {
            Path file = folder.resolve("files").resolve(Paths.get(path.substring(7)).getFileName());
            byte[] bytes = Files.exists(file) ? Files.readAllBytes(file) : null;
            exchange.sendResponseHeaders(bytes == null ? 404 : 200, bytes == null ? -1 : bytes.length);
            if (bytes != null) {
                exchange.getResponseBody().write(bytes);
            }
            exchange.close();
            return;
        }
        Map<String, String> params = parse(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
        String base = "http://" + exchange.getRequestHeaders().getFirst("Host") + "/files/";
        JsonObject reply;
        if (path.equals("/shop/login")) {
            reply = login(params, base);
        } else if (path.equals("/app/version")) {
            JsonObject version = data.getAsJsonObject("version");
            reply = ok();
            reply.add("newCode", version.get("newCode"));
            reply.add("newName", version.get("newName"));
            reply.add("updateContent", version.get("updateContent"));
            reply.addProperty("updateUrl", base + version.get("file").getAsString());
        } else if (!tokens.contains(params.get("token"))) {
            reply = error("401", "登录已失效，请重新登录");
        } else if (path.equals("/shop/password")) {
            reply = changePassword(params);
        } else if (path.equals("/shop/deposit")) {
            JsonObject deposit = data.getAsJsonObject("deposit").deepCopy();
            deposit.add("merchantId", shop().get("merchantId"));
            reply = ok();
            reply.add("securityDeposit", deposit);
        } else if (path.equals("/sale/data")) {
            reply = sales(params);
        } else if (path.equals("/settlement/base")) {
            reply = ok();
            reply.add("settlementBase", settlementBase(unsettled(yesterday())));
        } else if (path.equals("/settlement/orders")) {
            List<JsonObject> orders = unsettled(params.get("endDate"));
            reply = ok();
            reply.add("settlementBase", settlementBase(orders));
            reply.add("orders", toArray(orders));
        } else if (path.equals("/settlement/launch")) {
            reply = launch(params);
        } else if (path.equals("/settlement/list")) {
            reply = settlements(params);
        } else {
            reply = error("404", "未知的请求 " + path);
        }
        byte[] bytes = reply.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
        exchange.sendResponseHeaders(200, bytes.length);
        OutputStream out = exchange.getResponseBody();
        out.write(bytes);
        out.close();
    }

    private JsonObject login(Map<String, String> params, String base) {
        JsonObject shop = shop();
        if (!shop.get("account").getAsString().equals(params.get("account"))
                || !shop.get("password").getAsString().equals(params.get("password"))) {
            return error("1001", "账号或密码错误");
        }
        String token = UUID.randomUUID().toString();
        tokens.add(token);
        JsonObject reply = ok();
        reply.addProperty("token", token);
        reply.add("shopName", shop.get("shopName"));
        reply.addProperty("shopLogo", base + shop.get("shopLogo").getAsString());
        reply.add("loginName", shop.get("loginName"));
        return reply;
    }

    /** A new password ends every login, so each device logs in again. */
    private JsonObject changePassword(Map<String, String> params) {
        String newPassword = params.get("newPassword");
        if (!shop().get("password").getAsString().equals(params.get("oldPassword"))) {
            return error("1002", "原密码错误");
        }
        if (newPassword == null || newPassword.length() < 6) {
            return error("1003", "新密码至少 6 位");
        }
        shop().addProperty("password", newPassword);
        tokens.clear();
        return ok();
    }

    /** Sales verified between startDate and endDate, newest first, one page of them. */
    private JsonObject sales(Map<String, String> params) {
        String start = params.get("startDate");
        String end = params.get("endDate");
        List<JsonObject> rows = new ArrayList<>();
        float totalSales = 0;
        int totalCount = 0;
        for (JsonElement element : data.getAsJsonArray("sales")) {
            JsonObject sale = element.getAsJsonObject();
            String date = sale.get("verifyDate").getAsString();
            if (date.compareTo(start) >= 0 && date.compareTo(end) <= 0) {
                rows.add(0, sale);
                totalSales += sale.get("productAmount").getAsFloat();
                totalCount += sale.get("verifyQuantity").getAsInt();
            }
        }
        JsonObject reply = page(rows, params, "details");
        reply.addProperty("totalSales", Math.round(totalSales * 100) / 100f);
        reply.addProperty("totalCount", totalCount);
        return reply;
    }

    private JsonObject settlements(Map<String, String> params) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonElement element : data.getAsJsonArray("settlements")) {
            rows.add(0, element.getAsJsonObject());
        }
        return page(rows, params, "settlements");
    }

    private JsonObject page(List<JsonObject> rows, Map<String, String> params, String listName) {
        int pageNum = Math.max(1, Integer.parseInt(params.getOrDefault("pageNum", "1")));
        int pageSize = Math.max(1, Integer.parseInt(params.getOrDefault("pageSize", "10")));
        int begin = Math.min(rows.size(), (pageNum - 1) * pageSize);
        int end = Math.min(rows.size(), begin + pageSize);
        JsonObject pageInfo = new JsonObject();
        pageInfo.addProperty("pageNum", pageNum);
        pageInfo.addProperty("pageSize", pageSize);
        pageInfo.addProperty("totalNum", rows.size());
        pageInfo.addProperty("totalPage", Math.max(1, (rows.size() + pageSize - 1) / pageSize));
        pageInfo.addProperty("beginNum", begin);
        pageInfo.addProperty("endNum", end);
        JsonObject reply = ok();
        reply.add(listName, toArray(rows.subList(begin, end)));
        reply.add("pageInfo", pageInfo);
        return reply;
    }

    /** The unsettled orders finished on or before endDate (yyyy-MM-dd). */
    private List<JsonObject> unsettled(String endDate) {
        List<JsonObject> orders = new ArrayList<>();
        for (JsonElement element : data.getAsJsonArray("orders")) {
            JsonObject order = element.getAsJsonObject();
            if (!order.get("settled").getAsBoolean() && endDate != null
                    && order.get("finishTime").getAsString().substring(0, 10).compareTo(endDate) <= 0) {
                orders.add(order);
            }
        }
        return orders;
    }

    /**
     * From the first unsettled day to the end date (yesterday), with the totals split into online
     * (settlement type 1) and offline.
     */
    private JsonObject settlementBase(List<JsonObject> orders) {
        float online = 0, below = 0;
        int onlineNumber = 0, belowNumber = 0;
        String start = yesterday();
        for (JsonObject order : orders) {
            String day = order.get("finishTime").getAsString().substring(0, 10);
            start = day.compareTo(start) < 0 ? day : start;
            if (order.get("settlementType").getAsInt() == 1) {
                online += order.get("settlementPrice").getAsFloat();
                onlineNumber++;
            } else {
                below += order.get("settlementPrice").getAsFloat();
                belowNumber++;
            }
        }
        JsonObject base = new JsonObject();
        base.addProperty("start", start);
        base.addProperty("end", yesterday());
        base.addProperty("minAmount", data.get("minSettleAmount").getAsFloat());
        base.addProperty("totalAmount", round(online + below));
        base.addProperty("totalNumber", orders.size());
        base.addProperty("onlineAmount", round(online));
        base.addProperty("onlineNumber", onlineNumber);
        base.addProperty("belowAmount", round(below));
        base.addProperty("belowNumber", belowNumber);
        return base;
    }

    /**
     * Settles the unsettled orders up to endDate into a new record. method 1 (by amount) needs
     * the minimum; the amount sent must be the one the orders add up to.
     */
    private JsonObject launch(Map<String, String> params) {
        List<JsonObject> orders = unsettled(params.get("endDate"));
        JsonObject base = settlementBase(orders);
        float total = base.get("totalAmount").getAsFloat();
        int method = Integer.parseInt(params.getOrDefault("method", "2"));
        if (orders.isEmpty()) {
            return error("2001", "没有可结算订单");
        }
        if (method == 1 && total < base.get("minAmount").getAsFloat()) {
            return error("2002", "未达到最低结算金额");
        }
        if (Math.abs(Float.parseFloat(params.getOrDefault("totalAmount", "0")) - total) > 0.005f) {
            return error("2003", "结算金额已变化，请重新查询");
        }
        JsonArray records = data.getAsJsonArray("settlements");
        JsonObject settlement = new JsonObject();
        settlement.addProperty("ids", "S" + new SimpleDateFormat("yyyyMMddHHmmss", Locale.CHINA).format(new Date())
                + records.size());
        settlement.add("merchantId", shop().get("merchantId"));
        settlement.addProperty("launchTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date()));
        settlement.addProperty("startTime", base.get("start").getAsString());
        settlement.addProperty("endTime", params.get("endDate"));
        settlement.addProperty("totalAmount", String.format(Locale.US, "%.2f", total));
        settlement.addProperty("onlineAmount", String.format(Locale.US, "%.2f", base.get("onlineAmount").getAsFloat()));
        settlement.addProperty("belowAmount", String.format(Locale.US, "%.2f", base.get("belowAmount").getAsFloat()));
        settlement.add("totalNumber", base.get("totalNumber"));
        settlement.add("onlineNumber", base.get("onlineNumber"));
        settlement.add("belowNumber", base.get("belowNumber"));
        settlement.addProperty("settleType", method);
        settlement.addProperty("state", 0);
        settlement.addProperty("onlineState", base.get("onlineNumber").getAsInt() > 0 ? 0 : -1);
        settlement.addProperty("belowState", base.get("belowNumber").getAsInt() > 0 ? 0 : -1);
        settlement.add("accountType", shop().get("accountType"));
        settlement.add("accountNo", shop().get("accountNo"));
        records.add(settlement);
        for (JsonObject order : orders) {
            order.addProperty("settled", true);
        }
        JsonObject reply = ok();
        reply.add("settlement", settlement);
        return reply;
    }

    private JsonObject shop() {
        return data.getAsJsonObject("shop");
    }

    private static String yesterday() {
        return LocalDate.now().minusDays(1).toString();
    }

    private static float round(float amount) {
        return Math.round(amount * 100) / 100f;
    }

    private static JsonArray toArray(List<JsonObject> rows) {
        JsonArray array = new JsonArray();
        for (JsonObject row : rows) {
            array.add(row);
        }
        return array;
    }

    private static JsonObject ok() {
        JsonObject reply = new JsonObject();
        reply.addProperty("code", "0");
        return reply;
    }

    private static JsonObject error(String code, String message) {
        JsonObject reply = new JsonObject();
        reply.addProperty("code", code);
        reply.addProperty("msg", message);
        return reply;
    }

    private static Map<String, String> parse(String form) {
        Map<String, String> params = new HashMap<>();
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                params.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return params;
    }
}
