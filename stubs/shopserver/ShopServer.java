package shopserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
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
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the shop's server, which can't be had here: a small HTTP server on this machine's
 * loopback that answers the app's form posts with JSON ("status" "1" done, "0" not). It stores what
 * the app sends (senders, customers, shared products, orders) in memory; the catalogue (categories,
 * products, the promo code, users' wallet amounts) comes from catalog.json beside it, and product
 * images from images/.
 */
public class ShopServer {
    private static final File DIR = new File("stubs/shopserver");
    private final HttpServer http;
    private final JsonObject catalog;
    private final Map<String, String> userIds = new HashMap<>();
    private final Map<String, List<Map<String, String>>> senders = new HashMap<>();
    private final Map<String, List<Map<String, String>>> customers = new HashMap<>();
    private final Map<String, List<Object>> shared = new HashMap<>();
    private final Map<String, Map<String, String>> pendingOrders = new HashMap<>();
    private final Map<String, List<Map<String, String>>> orders = new HashMap<>();
    private final Gson gson = new Gson();

    private ShopServer(int port) throws IOException {
        catalog = JsonParser.parseString(new String(Files.readAllBytes(new File(DIR, "catalog.json").toPath()), StandardCharsets.UTF_8)).getAsJsonObject();
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::handle);
        http.start();
    }

    /** Starts a server on the port (0: any free one). */
    public static ShopServer start(int port) throws IOException {
        return new ShopServer(port);
    }

    public String url() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
    }

    private synchronized void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        if (path.startsWith("/images/")) {
            File image = new File(DIR, path.substring(1));
            byte[] bytes = image.isFile() ? Files.readAllBytes(image.toPath()) : new byte[0];
            send(exchange, image.isFile() ? 200 : 404, "image/png", bytes);
            return;
        }
        Map<String, String> form = form(exchange.getRequestBody());
        Map<String, Object> answer = answer(path, form);
        send(exchange, answer == null ? 404 : 200, "application/json", gson.toJson(answer).getBytes(StandardCharsets.UTF_8));
    }

    private Map<String, Object> answer(String path, Map<String, String> form) {
        String user = form.get("user_id");
        switch (path) {
            case "/login":
                return login(form.get("phone"));
            case "/categories":
                return reply("categoryArrayList", catalog.get("categories"));
            case "/products":
                return reply("products", products(form.get("category"), form.get("search")));
            case "/variant":
                return variant(user, form.get("code"));
            case "/shared":
                return list("sharedHistoryChildArrayList", shared.get(user));
            case "/sender/save":
                return save(senders, user, form);
            case "/sender/list":
                return list("addressDetails", senders.get(user));
            case "/customer/save":
                return save(customers, user, form);
            case "/customer/list":
                return list("addressDetails", customers.get(user));
            case "/order/approve":
                return approve(user, form);
            case "/order/confirm":
                return confirm(user, form.get("case_id"));
            case "/promocode":
                Map<String, Object> promo = reply(null, null);
                for (Map.Entry<String, JsonElement> e : catalog.getAsJsonObject("promo").entrySet()) {
                    promo.put(e.getKey(), e.getValue().getAsString());
                }
                return promo;
            default:
                return null;
        }
    }

    private static Map<String, Object> reply(String key, Object value) {
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("status", "1");
        if (key != null) {
            answer.put(key, value);
        }
        return answer;
    }

    private static Map<String, Object> refuse() {
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("status", "0");
        return answer;
    }

    /** A list the user holds, or status "0" when there is none. */
    private static Map<String, Object> list(String key, List<?> items) {
        return items == null || items.isEmpty() ? refuse() : reply(key, items);
    }

    /** Finds or makes the user with this phone number. */
    private Map<String, Object> login(String phone) {
        if (phone == null || phone.trim().isEmpty()) {
            return refuse();
        }
        String id = userIds.get(phone);
        if (id == null) {
            id = String.valueOf(userIds.size() + 1);
            userIds.put(phone, id);
        }
        String wallet = "0";
        for (JsonElement known : catalog.getAsJsonArray("users")) {
            if (phone.equals(known.getAsJsonObject().get("phone").getAsString())) {
                wallet = known.getAsJsonObject().get("wallet_amt").getAsString();
            }
        }
        Map<String, String> detail = new LinkedHashMap<>();
        detail.put("user_id", id);
        detail.put("phone", phone);
        Map<String, Object> answer = reply("user", java.util.Collections.singletonList(detail));
        answer.put("wallet_amt", wallet);
        return answer;
    }

    /** Whether the category named leaf is the one named name, or lies below it. */
    private static boolean holds(JsonObject category, String name, String leaf, boolean inside) {
        String own = category.get("pcat").getAsString();
        inside |= own.equals(name);
        if (inside && own.equals(leaf)) {
            return true;
        }
        for (String level : new String[]{"subcategory", "childcategory"}) {
            if (category.has(level)) {
                for (JsonElement below : category.getAsJsonArray(level)) {
                    if (holds(below.getAsJsonObject(), name, leaf, inside)) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    private List<Map<String, Object>> products(String category, String search) {
        List<Map<String, Object>> found = new ArrayList<>();
        for (JsonElement element : catalog.getAsJsonArray("products")) {
            JsonObject product = element.getAsJsonObject();
            String leaf = product.get("category").getAsString();
            boolean inCategory = category == null || category.isEmpty();
            for (JsonElement top : catalog.getAsJsonArray("categories")) {
                inCategory |= holds(top.getAsJsonObject(), category, leaf, false);
            }
            String name = product.get("product_name").getAsString();
            if (inCategory && (search == null || name.toLowerCase().contains(search.toLowerCase()))) {
                found.add(product(product, true));
            }
        }
        return found;
    }

    private Map<String, Object> product(JsonObject product, boolean full) {
        Map<String, Object> p = new LinkedHashMap<>();
        for (String key : full ? new String[]{"productUCode", "product_name", "price", "mrp", "shipCharge", "weight"}
                : new String[]{"productUCode", "product_name", "price"}) {
            p.put(key, product.get(key).getAsString());
        }
        List<Map<String, String>> images = new ArrayList<>();
        for (JsonElement image : product.getAsJsonArray("images")) {
            images.add(java.util.Collections.singletonMap("image", url() + "/images/" + image.getAsString()));
        }
        if (full) {
            p.put("category_name", product.get("category").getAsString());
            p.put("imageCount", String.valueOf(images.size()));
        }
        p.put("imagearray", images);
        return p;
    }

    /** A product's variant; the server records it among the user's shared products. */
    private Map<String, Object> variant(String user, String code) {
        for (JsonElement element : catalog.getAsJsonArray("products")) {
            if (element.getAsJsonObject().get("productUCode").getAsString().equals(code)) {
                Map<String, Object> variant = product(element.getAsJsonObject(), false);
                shared.computeIfAbsent(user, k -> new ArrayList<>()).add(variant);
                return reply("data", variant);
            }
        }
        return refuse();
    }

    private static Map<String, Object> save(Map<String, List<Map<String, String>>> book, String user, Map<String, String> form) {
        if (user == null || form.get("name") == null || form.get("name").isEmpty()) {
            return refuse();
        }
        Map<String, String> entry = new LinkedHashMap<>(form);
        entry.remove("tag");
        entry.remove("user_id");
        book.computeIfAbsent(user, k -> new ArrayList<>()).add(entry);
        return reply(null, null);
    }

    /** Keeps the order as the user's pending order, if its cart holds items. */
    private Map<String, Object> approve(String user, Map<String, String> form) {
        try {
            JsonArray cart = JsonParser.parseString(form.get("cart")).getAsJsonArray();
            if (user == null || cart.size() == 0) {
                return refuse();
            }
        } catch (RuntimeException e) {
            return refuse();
        }
        pendingOrders.put(user, form);
        return reply(null, null);
    }

    /** Confirms the user's approved order, paid in the given way; without one, refuses. */
    private Map<String, Object> confirm(String user, String caseId) {
        Map<String, String> order = pendingOrders.remove(user);
        if (order == null) {
            return refuse();
        }
        order.put("case_id", caseId);
        List<Map<String, String>> placed = orders.computeIfAbsent(user, k -> new ArrayList<>());
        placed.add(order);
        String oid = String.valueOf(orders.values().stream().mapToInt(List::size).sum());
        Map<String, Object> answer = reply("oid", oid);
        answer.put("o_id", "INV-" + oid);
        return answer;
    }

    private static Map<String, String> form(InputStream body) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = body.read(buffer)) > 0; ) {
            bytes.write(buffer, 0, n);
        }
        Map<String, String> form = new LinkedHashMap<>();
        for (String pair : new String(bytes.toByteArray(), StandardCharsets.UTF_8).split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                form.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return form;
    }

    private static void send(HttpExchange exchange, int code, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
