package appserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

/**
 * Stand-in for the app's server, which cannot be had: a small working replacement that answers
 * the app's requests (login.php, member_info.php, password.php, course.php, cart.php, exam.php,
 * order.php, banner.php) from members, sessions, carts, orders, marks and wrong answers kept in
 * memory, and the catalogue in catalogue.tsv beside it. Nothing here pays an order: only
 * markPaid, called by a test in the same process, does.
 * Start it by hand with: java -cp target/classes appserver.AppServer [port]
 */
public class AppServer implements HttpHandler {
    /** The host the app's requests name; its addresses are pointed here by the ws.server setting. */
    static final String HOST = "http://app.school.example";
    static final long YEAR = 365L * 24 * 3600 * 1000;

    private final HttpServer http;
    private final Map<String, List<String[]>> catalogue = new HashMap<>();
    private final Map<String, Map<String, String>> members = new LinkedHashMap<>();
    private final Map<String, Map<String, String>> carts = new HashMap<>();
    private final Map<String, Map<String, Long>> bought = new HashMap<>();
    private final Map<String, Map<String, String>> boughtLevels = new HashMap<>();
    private final Map<String, Set<String>> marks = new HashMap<>();
    private final Map<String, Set<String>> wrongs = new HashMap<>();
    private final Map<String, Map<String, Integer>> study = new HashMap<>();
    private final Map<String, String[]> orders = new LinkedHashMap<>();

    static class Refusal extends RuntimeException {
        Refusal(String reason) {
            super(reason);
        }
    }

    public AppServer(int port) throws IOException {
        BufferedReader in = new BufferedReader(new InputStreamReader(AppServer.class.getResourceAsStream("catalogue.tsv"), "UTF-8"));
        for (String line; (line = in.readLine()) != null; ) {
            if (line.isEmpty() || line.startsWith("#"))
                continue;
            String[] row = line.split("\t");
            catalogue.computeIfAbsent(row[0], k -> new ArrayList<>()).add(row);
        }
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/app/", this);
        http.start();
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
    }

    public static void main(String[] args) throws IOException {
        AppServer server = new AppServer(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("App server replacement on http://127.0.0.1:" + server.port()
                + " (point the app at it with -Dws.server=http://127.0.0.1:" + server.port() + ")");
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String name = path.substring(path.lastIndexOf('/') + 1);
        byte[] body;
        String type = "application/json; charset=UTF-8";
        int status = 200;
        if (name.endsWith(".php")) {
            Map<String, String> form = new HashMap<>();
            for (String pair : new String(read(exchange.getRequestBody()), "UTF-8").split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0)
                    form.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
            Map<String, Object> reply = new LinkedHashMap<>();
            synchronized (this) {
                try {
                    Object data = answer(name.substring(0, name.length() - 4), form);
                    reply.put("state", "1");
                    if (data instanceof Map && ((Map<?, ?>) data).containsKey("return_data"))
                        reply.putAll((Map<String, Object>) data);
                    else
                        reply.put("return_data", data);
                } catch (Refusal refusal) {
                    reply.put("state", "0");
                    reply.put("return_data", refusal.getMessage());
                }
            }
            body = json(reply).getBytes("UTF-8");
        } else if (path.startsWith("/app/img/") && AppServer.class.getResource(name) != null) {
            body = read(AppServer.class.getResourceAsStream(name));
            type = "image/png";
        } else if (name.equals("share_url_ws_learn.html")) {
            body = ("<html><head><meta charset=\"utf-8\"><title>学习方法</title></head><body><h2>学习方法</h2>"
                    + "<p>先按章节练习，再做模拟考试；错题和标记题反复练习，考前做押题和真题。</p></body></html>").getBytes("UTF-8");
            type = "text/html; charset=UTF-8";
        } else {
            body = "not found".getBytes("UTF-8");
            status = 404;
        }
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        exchange.getResponseBody().write(body);
        exchange.close();
    }

    Object answer(String file, Map<String, String> p) {
        String type = p.getOrDefault("type", "");
        switch (file) {
            case "login":
                return type.equals("register") ? register(p) : login(p);
            case "banner":
                Map<String, Object> home = new LinkedHashMap<>();
                List<Object> banners = new ArrayList<>();
                for (String[] banner : rows("banner"))
                    banners.add(map("img", HOST + "/app/img/" + banner[1]));
                home.put("banner", banners);
                List<Object> free = new ArrayList<>();
                for (String[] course : rows("course"))
                    if (!rows("set", 2, course[1], 3, "true").isEmpty())
                        free.add(map("idx", course[1], "namex", course[3]));
                home.put("free_course", free);
                return home;
            case "password":
                return password(member(p), p);
            case "member_info":
                return memberInfo(member(p), p, type);
            case "course":
                return course(p, type);
            case "cart":
                return cart(member(p), p, type);
            case "exam":
                return exam(member(p), p, type);
            case "order":
                return order(member(p), p, type);
        }
        throw new Refusal("未知请求");
    }

    Object register(Map<String, String> p) {
        String name = freeName(p.getOrDefault("name", ""), null);
        if (p.getOrDefault("password", "").isEmpty())
            throw new Refusal("密码不能为空");
        if (!p.get("password").equals(p.get("password_again")))
            throw new Refusal("两次输入的密码不同");
        Map<String, String> m = new HashMap<>();
        m.put("member_id", String.valueOf(members.size() + 1));
        m.put("name", name);
        m.put("password", p.get("password"));
        for (String key : new String[]{"phone", "qq", "trname", "idcard", "addr"})
            m.put(key, p.getOrDefault(key, ""));
        members.put(m.get("member_id"), m);
        return session(m);
    }

    /** The name trimmed, or a refusal when it is empty or another member than self holds it. */
    String freeName(String name, Map<String, String> self) {
        name = name.trim();
        if (name.isEmpty())
            throw new Refusal("用户名不能为空");
        for (Map<String, String> m : members.values())
            if (m != self && m.get("name").equals(name))
                throw new Refusal("用户名已存在");
        return name;
    }

    Object login(Map<String, String> p) {
        for (Map<String, String> m : members.values())
            if (m.get("name").equals(p.get("name")) && m.get("password").equals(p.get("password")))
                return session(m);
        throw new Refusal("用户名或密码错误");
    }

    Object session(Map<String, String> m) {
        m.put("session_key", UUID.randomUUID().toString().replace("-", ""));
        return map("member_id", m.get("member_id"), "session_key", m.get("session_key"), "name", m.get("name"));
    }

    /** The member whose member_id and session_key were sent, or a refusal. */
    Map<String, String> member(Map<String, String> p) {
        Map<String, String> m = members.get(p.getOrDefault("member_id", ""));
        if (m == null || !m.get("session_key").equals(p.get("session_key")))
            throw new Refusal("请先登录");
        return m;
    }

    Object password(Map<String, String> m, Map<String, String> p) {
        if (!m.get("password").equals(p.get("old_password")))
            throw new Refusal("原密码错误");
        String password = p.getOrDefault("new_password1", "");
        if (password.isEmpty())
            throw new Refusal("新密码不能为空");
        if (!password.equals(p.get("new_password2")))
            throw new Refusal("两次输入的新密码不同");
        m.put("password", password);
        return "密码修改成功";
    }

    Object memberInfo(Map<String, String> m, Map<String, String> p, String type) {
        switch (type) {
            case "gain":
                return map("name", m.get("name"), "trname", m.get("trname"), "phone", m.get("phone"),
                        "qq", m.get("qq"), "idcard", m.get("idcard"), "addr", m.get("addr"));
            case "add":
                for (String key : new String[]{"trname", "phone", "idcard", "addr"})
                    if (p.getOrDefault(key, "").trim().isEmpty())
                        throw new Refusal("请填写完整的真实信息");
                for (String key : new String[]{"trname", "phone", "idcard", "addr"})
                    m.put(key, p.get(key).trim());
                return "资料已保存";
            case "alter":
                String key = p.getOrDefault("upkey", "");
                if (!Arrays.asList("name", "phone", "qq", "addr").contains(key))
                    throw new Refusal("不能修改该项");
                if (key.equals("name"))
                    freeName(p.getOrDefault("upcontent", ""), m);
                m.put(key, p.getOrDefault("upcontent", ""));
                return "修改成功";
            case "is_completion":
                for (String need : new String[]{"trname", "phone", "idcard", "addr"})
                    if (m.get(need).isEmpty())
                        return "0";
                return "1";
        }
        throw new Refusal("未知请求");
    }

    Object course(Map<String, String> p, String type) {
        String idx = p.getOrDefault("idx", "");
        switch (type) {
            case "list":
                List<Object> list = new ArrayList<>();
                for (String[] course : rows("course", 2, p.getOrDefault("parentx", "")))
                    list.add(map("idx", course[1], "namex", course[3]));
                return list;
            case "my":
                Map<String, String> m = member(p);
                List<Object> mine = new ArrayList<>();
                for (String course : bought.getOrDefault(m.get("member_id"), new HashMap<>()).keySet())
                    if (isBought(m, course))
                        mine.add(map("idx", course, "namex", row("course", course)[3]));
                return mine;
            case "info":
                String[] course = row("course", idx);
                Map<String, String> viewer = members.get(p.getOrDefault("member_id", ""));
                boolean buy = viewer != null && viewer.get("session_key").equals(p.get("session_key")) && isBought(viewer, idx);
                List<Object> levels = new ArrayList<>();
                for (String[] level : rows("level", 2, idx))
                    levels.add(map("id", level[1], "name", level[3], "class_hour", level[4], "price", level[5]));
                String levelName = buy ? row("level", boughtLevels.get(viewer.get("member_id")).get(idx))[3] : rows("level", 2, idx).get(0)[3];
                Map<String, Object> info = map("idx", idx, "namex", course[3], "is_buy", buy ? "1" : "0",
                        "remaining_time", buy ? remaining(viewer, idx) : "0,0,0", "end_time", buy ? endTime(viewer, idx) : "",
                        "buy_type_name", levelName);
                info.put("type", levels);
                return info;
            case "chapter":
                requireBought(member(p), idx);
                List<Object> chapters = new ArrayList<>();
                for (String[] chapter : rows("chapter", 2, idx))
                    chapters.add(map("idx", chapter[1], "namex", chapter[3]));
                return chapters;
        }
        throw new Refusal("未知请求");
    }

    Object cart(Map<String, String> m, Map<String, String> p, String type) {
        Map<String, String> cart = carts.computeIfAbsent(m.get("member_id"), k -> new LinkedHashMap<>());
        String idx = p.getOrDefault("idx", "");
        switch (type) {
            case "add":
                row("course", idx);
                if (isBought(m, idx))
                    throw new Refusal("已购买该课程");
                if (cart.containsKey(idx))
                    throw new Refusal("该课程已在购物车中");
                cart.put(idx, rows("level", 2, idx).get(0)[1]);
                return "已加入购物车";
            case "list":
                List<Object> list = new ArrayList<>();
                for (Map.Entry<String, String> item : cart.entrySet()) {
                    String[] level = row("level", item.getValue());
                    list.add(map("idx", item.getKey(), "namex", row("course", item.getKey())[3], "class_hour", level[4],
                            "buy_type_name", level[3], "buy_type_id", level[1], "buy_type_price", level[5]));
                }
                return list;
            case "del":
                if (cart.remove(idx) == null)
                    throw new Refusal("购物车中没有该课程");
                return "已删除";
        }
        throw new Refusal("未知请求");
    }

    Object exam(Map<String, String> m, Map<String, String> p, String type) {
        String idx = p.getOrDefault("idx", "");
        String id = m.get("member_id");
        switch (type) {
            case "setlist":
                requireBought(m, row("chapter", idx)[2]);
                return sets(idx, "set");
            case "free_setlist":
                return sets(idx, "true");
            case "importance":
                requireBought(m, idx);
                return sets(idx, "ya");
            case "label":
                row("question", idx);
                marks.computeIfAbsent(id, k -> new LinkedHashSet<>()).add(idx);
                return "已标记";
            case "unlabel":
                marks.computeIfAbsent(id, k -> new LinkedHashSet<>()).remove(idx);
                return "已取消标记";
            case "sync":
                study.computeIfAbsent(id, k -> new HashMap<>()).merge(idx, 180, Integer::sum);
                return "ok";
            case "subresult":
                row("set", idx);
                for (String question : p.getOrDefault("wrongs", "").split(","))
                    if (!question.isEmpty() && row("question", question, null) != null)
                        wrongs.computeIfAbsent(id, k -> new LinkedHashSet<>()).add(question);
                return "错题已记录";
        }
        // (true_|ya_)(test|exam|wrong|label)_list: a set's questions, or the wrong or marked ones
        // of that kind under a chapter or course.
        String kind = type.startsWith("true_") ? "true" : type.startsWith("ya_") ? "ya" : "set";
        String mode = type.substring(kind.equals("set") ? 0 : kind.length() + 1).replace("_list", "");
        List<String[]> questions = new ArrayList<>();
        String course;
        String examTime = "0,0,0";
        if (mode.equals("test") || mode.equals("exam")) {
            String[] set = row("set", idx);
            if (!set[3].equals(kind))
                throw new Refusal("没有该套题");
            course = courseOf(set[2]);
            examTime = set[5];
            questions.addAll(rows("question", 2, idx));
        } else if (mode.equals("wrong") || mode.equals("label")) {
            course = courseOf(idx);
            Set<String> chosen = (mode.equals("wrong") ? wrongs : marks).getOrDefault(id, new LinkedHashSet<>());
            for (String question : chosen) {
                String[] q = row("question", question);
                String[] set = row("set", q[2]);
                if (set[3].equals(kind) && (set[2].equals(idx) || courseOf(set[2]).equals(idx)))
                    questions.add(q);
            }
        } else {
            throw new Refusal("未知请求");
        }
        boolean buy = isBought(m, course);
        if (!buy && !kind.equals("true"))
            throw new Refusal("请先购买该课程");
        if (questions.isEmpty())
            throw new Refusal("暂无题目");
        List<Object> list = new ArrayList<>();
        for (int i = 0; i < questions.size(); i++) {
            String[] q = questions.get(i);
            List<Object> options = new ArrayList<>();
            for (String option : q[9].split("\\|"))
                options.add(map("key", option.substring(0, option.indexOf('=')), "value", option.substring(option.indexOf('=') + 1)));
            Map<String, Object> item = map("idx", q[1], "namex", "第" + (i + 1) + "题", "type", q[3], "complexity", q[4],
                    "title", q[5], "answer", q[6], "explain", q[7], "book_page", q[8],
                    "is_label", marks.getOrDefault(id, new LinkedHashSet<>()).contains(q[1]) ? "1" : "0");
            item.put("options", options);
            list.add(item);
        }
        // Free real papers are open to every member for a day at a time.
        Map<String, Object> result = map("course_idx", course, "remaining_time", buy ? remaining(m, course) : "24,0,0",
                "end_time", buy ? endTime(m, course) : "", "status_descri", buy ? "已购买" : "免费", "exam_time", examTime);
        result.put("test_list", list);
        return result;
    }

    Object order(Map<String, String> m, Map<String, String> p, String type) {
        String ticket = p.getOrDefault("ticket", "").trim();
        int discount = 0;
        if (!ticket.isEmpty() || type.equals("check_ticket")) {
            String[] row = row("ticket", ticket, "优惠券无效");
            discount = Integer.parseInt(row[2]);
        }
        if (type.equals("check_ticket"))
            return String.valueOf(discount);
        if (!type.equals("submit"))
            throw new Refusal("未知请求");
        int total = 0;
        List<String> names = new ArrayList<>();
        for (String product : p.getOrDefault("product", "").split(",")) {
            if (product.isEmpty())
                continue;
            String[] pair = product.split("\\|");
            String[] level = row("level", pair.length > 1 ? pair[1] : "", "没有该课程等级");
            if (!level[2].equals(pair[0]))
                throw new Refusal("没有该课程等级");
            total += Integer.parseInt(level[5]);
            names.add(row("course", pair[0])[3] + "(" + level[3] + ")");
        }
        if (names.isEmpty())
            throw new Refusal("没有要购买的课程");
        String no = "WS" + new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + (orders.size() + 1);
        String fee = String.valueOf(Math.max(0, total - discount));
        orders.put(no, new String[]{m.get("member_id"), p.get("product"), fee, "unpaid"});
        if ("1".equals(p.get("pay_type"))) {
            Map<String, Object> alipay = map("return_data", "订单已提交", "out_trade_no", no,
                    "subject", names.get(0) + (names.size() > 1 ? "等" + names.size() + "门课程" : ""),
                    "body", String.join("、", names), "total_fee", fee, "notify_url", HOST + "/app/notify.php", "payment_type", "1");
            return alipay;
        } else if ("2".equals(p.get("pay_type"))) {
            // The WeChat fields here are fixed or made up. appid and partnerid are constant
            // strings, and prepayid is this server's own order number. WeChat Pay instead issues
            // the prepay_id from its unified order call, and its app payment expects the package
            // field to be "Sign=WXPay" rather than the prepay id.
            Map<String, Object> wx = map("appid", "ws-app", "partnerid", "ws-partner", "prepayid", no,
                    "noncestr", UUID.randomUUID().toString().replace("-", ""),
                    "timestamp", String.valueOf(System.currentTimeMillis() / 1000), "package", "prepay_id=" + no);
            // WeChat Pay signs the sorted key=value fields with the merchant key, using MD5 or
            // HMAC-SHA256. This sign is instead the SHA-1 hex of the map's toString with the fee
            // appended, so it only fills the field.
            wx.put("sign", sha1(wx.toString() + fee));
            return wx;
        }
        throw new Refusal("不支持的支付方式");
    }

    /**
     * Marks an order paid, as the billing service's notice would: its courses count as bought
     * for a year and leave the cart. Only a test's own call in this process reaches it.
     */
    public synchronized void markPaid(String outTradeNo) {
        String[] order = orders.get(outTradeNo);
        order[3] = "paid";
        for (String product : order[1].split(",")) {
            if (product.isEmpty())
                continue;
            String[] pair = product.split("\\|");
            bought.computeIfAbsent(order[0], k -> new LinkedHashMap<>()).put(pair[0], System.currentTimeMillis());
            boughtLevels.computeIfAbsent(order[0], k -> new HashMap<>()).put(pair[0], pair[1]);
            carts.getOrDefault(order[0], new HashMap<>()).remove(pair[0]);
        }
    }

    boolean isBought(Map<String, String> m, String course) {
        Long at = bought.getOrDefault(m.get("member_id"), new HashMap<>()).get(course);
        return at != null && at + YEAR > System.currentTimeMillis();
    }

    void requireBought(Map<String, String> m, String course) {
        if (!isBought(m, course))
            throw new Refusal("请先购买该课程");
    }

    String remaining(Map<String, String> m, String course) {
        long seconds = (bought.get(m.get("member_id")).get(course) + YEAR - System.currentTimeMillis()) / 1000;
        return seconds / 3600 + "," + seconds % 3600 / 60 + "," + seconds % 60;
    }

    String endTime(Map<String, String> m, String course) {
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date(bought.get(m.get("member_id")).get(course) + YEAR));
    }

    /** The course a chapter belongs to, or the course itself. */
    String courseOf(String idx) {
        String[] chapter = row("chapter", idx, null);
        return chapter != null ? chapter[2] : row("course", idx)[1];
    }

    List<Object> sets(String parent, String kind) {
        List<Object> list = new ArrayList<>();
        for (String[] set : rows("set", 2, parent, 3, kind))
            list.add(map("idx", set[1], "namex", set[4]));
        return list;
    }

    /** Rows of a kind whose columns hold the given values: column, value, column, value, … */
    List<String[]> rows(String kind, Object... where) {
        List<String[]> found = new ArrayList<>();
        outer:
        for (String[] row : catalogue.getOrDefault(kind, new ArrayList<>())) {
            for (int i = 0; i < where.length; i += 2)
                if (!row[(Integer) where[i]].equals(where[i + 1]))
                    continue outer;
            found.add(row);
        }
        return found;
    }

    String[] row(String kind, String id) {
        return row(kind, id, "没有该" + kind);
    }

    /** The row of a kind with this id; a refusal with the given reason when there is none, or null. */
    String[] row(String kind, String id, String reason) {
        List<String[]> found = rows(kind, 1, id);
        if (found.isEmpty() && reason != null)
            throw new Refusal(reason);
        return found.isEmpty() ? null : found.get(0);
    }

    static Map<String, Object> map(Object... pairs) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (int i = 0; i < pairs.length; i += 2)
            map.put((String) pairs[i], pairs[i + 1]);
        return map;
    }

    static String json(Object value) {
        if (value instanceof Map) {
            StringBuilder sb = new StringBuilder("{");
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet())
                sb.append(sb.length() > 1 ? "," : "").append(json(entry.getKey())).append(':').append(json(entry.getValue()));
            return sb.append('}').toString();
        }
        if (value instanceof List) {
            StringBuilder sb = new StringBuilder("[");
            for (Object item : (List<?>) value)
                sb.append(sb.length() > 1 ? "," : "").append(json(item));
            return sb.append(']').toString();
        }
        StringBuilder sb = new StringBuilder("\"");
        for (char c : String.valueOf(value).toCharArray())
            sb.append(c == '"' || c == '\\' ? "\\" + c : c < ' ' ? String.format("\\u%04x", (int) c) : String.valueOf(c));
        return sb.append('"').toString();
    }

    static String sha1(String text) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("SHA-1").digest(text.getBytes("UTF-8")))
                hex.append(String.format("%02x", b));
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    static byte[] read(InputStream in) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) > 0; )
            bytes.write(buffer, 0, n);
        in.close();
        return bytes.toByteArray();
    }
}
