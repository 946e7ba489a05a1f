/*
 * Stand-in for the app's recharge server, which can't be had here. It answers every call the app
 * makes (form POSTs answered with {"server":[{...}]}, the plan and offer calls' flat replies, and
 * the pages the WebViews load) on http://localhost:8089/, the base of the app's URL strings, and
 * keeps real state in memory: signed-in keys, users with balances, passwords and PINs, their
 * users below them, banks, recharges, fund requests, top-ups and ledger entries. Operators,
 * circles, plans, offers, user types, packages and news are seed data. What would reach other
 * companies' systems it decides itself, plainly: a recharge on an active operator succeeds and on
 * an inactive one fails; a bill's amount follows from its bill ID; the payment gateway page
 * (add_fun1) takes no payment. A form whose key it doesn't know gets the plain text
 * "Invalid-Login", which the screens check for.
 * Alone: mvn -q exec:java -Dexec.classpathScope=test -Dexec.mainClass=rechargeserver.StandInServer
 */
package rechargeserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StandInServer {
    public static final int PORT = 8089;
    /** The seeded account's sign-in, as the README gives it. */
    public static final String SEED_USER = "9876543210", SEED_PASSWORD = "ravi@123", SEED_PIN = "1234";
    static final double UPI_MIN = 10, UPI_MAX = 10000, FUND_MIN = 100, FUND_MAX = 50000;
    /** The user types a user may add, by ID: user_types lists them and add_user takes one. */
    static final Map<String, String> USER_TYPES = new TreeMap<>(Map.of("2", "Distributor", "3", "Retailer"));
    static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("dd-MMM-yyyy", Locale.US);
    static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("dd-MMM-yyyy HH:mm:ss", Locale.US);

    static class User {
        String id, name, mobile, email = "", password, pin, type, parent;
        double rch, dmr;
    }

    static class Operator {
        String id, name, category, status;
        double rate;
    }

    static class Recharge {
        String txnid, user, operator, number, status, successid;
        LocalDateTime time;
        double amount, opening, closing;
    }

    static class Entry {
        String user, member, type;
        LocalDateTime time;
        double in, out, opening, closing;
    }

    static class Bank {
        String id, user, name, holder, acno, ifsc, branch;
    }

    static class FundRequest {
        String id, from, to, mode, bank, info, state = "Pending";
        LocalDateTime time;
        double amount;
    }

    static class Topup {
        String user, tr;
        double amount;
        boolean settled;
    }

    private static StandInServer running;
    private final HttpServer http;
    private final SecureRandom random = new SecureRandom();
    private int serial;
    final Map<String, User> users = new LinkedHashMap<>();
    final Map<String, String> keys = new HashMap<>();
    final Map<String, Operator> operators = new LinkedHashMap<>();
    final Map<String, String> circles = new LinkedHashMap<>();
    final List<Recharge> recharges = new ArrayList<>();
    final List<Entry> ledger = new ArrayList<>();
    final List<Bank> banks = new ArrayList<>();
    final List<FundRequest> fundRequests = new ArrayList<>();
    final Map<String, Topup> topups = new HashMap<>();
    final List<String> news = new ArrayList<>(), queries = new ArrayList<>(), complaints = new ArrayList<>();

    private StandInServer() throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", PORT), 50);
        http.createContext("/", this::handle);
        http.start();
    }

    /** Starts the server once per JVM and lays its seed data anew. */
    public static synchronized StandInServer start() throws IOException {
        if (running == null) {
            running = new StandInServer();
        }
        running.reset();
        return running;
    }

    /** Stops listening, as a server out of reach would; the next start() listens again. */
    public static synchronized void stop() {
        if (running != null) {
            running.http.stop(0);
            running = null;
        }
    }

    public static void main(String[] args) throws IOException {
        start();
        System.out.println("Server stand-in listening on http://localhost:" + PORT + "/ ; sign in as " + SEED_USER + " / " + SEED_PASSWORD + " (PIN " + SEED_PIN + ")");
    }

    public synchronized void reset() {
        users.clear(); keys.clear(); operators.clear(); circles.clear(); recharges.clear(); ledger.clear();
        banks.clear(); fundRequests.clear(); topups.clear(); news.clear(); queries.clear(); complaints.clear();
        serial = 1000;
        user("U1000", "JustPaySum Admin", "9000000001", "admin@123", "9999", "Admin", null, 100000);
        user("U1001", "Ravi Kumar", SEED_USER, SEED_PASSWORD, SEED_PIN, "Distributor", "U1000", 5000).dmr = 1500;
        user("U1002", "Sunita Sharma", "9123456780", "sunita@123", "4321", "Retailer", "U1001", 800);
        user("U1003", "Arjun Mehta", "9988776655", "arjun@123", "5678", "Retailer", "U1001", 250);
        bank("U1000", "State Bank of India", "JustPaySum Services", "30012345678", "SBIN0001234", "Connaught Place");
        bank("U1000", "HDFC Bank", "JustPaySum Services", "50100123456789", "HDFC0000123", "Karol Bagh");
        FundRequest request = new FundRequest();
        request.id = "FR" + next(); request.from = "U1002"; request.to = "U1001"; request.amount = 2000;
        request.mode = "NEFT"; request.bank = "HDFC Bank"; request.info = "UTR20261201001"; request.time = LocalDateTime.now().minusDays(1);
        fundRequests.add(request);
        operator("1", "Airtel", "Prepaid", "Active", 3); operator("2", "Jio", "Prepaid", "Active", 2.5);
        operator("3", "Vi", "Prepaid", "Active", 3.5); operator("4", "BSNL", "Prepaid", "Inactive", 4);
        operator("11", "Airtel Postpaid", "Postpaid", "Active", 1); operator("12", "Jio Postpaid", "Postpaid", "Active", 1);
        operator("21", "Tata Play", "DTH", "Active", 3.5); operator("22", "Dish TV", "DTH", "Active", 4);
        operator("23", "Airtel Digital TV", "DTH", "Active", 3.5);
        operator("31", "BSES Rajdhani", "Electricity", "Active", 0.5); operator("32", "MSEDCL", "Electricity", "Active", 0.5);
        String[] names = {"Delhi NCR", "Mumbai", "Karnataka", "Tamil Nadu", "UP East"};
        for (int i = 0; i < names.length; i++) {
            circles.put(String.valueOf(i + 1), names[i]);
        }
        news.add("Recharge commission on Vi raised to 3.5 % this month.");
        news.add("Electricity bills of BSES Rajdhani can now be paid here.");
        news.add("Fund requests are approved within 30 minutes on working days.");
    }

    private User user(String id, String name, String mobile, String password, String pin, String type, String parent, double rch) {
        User u = new User();
        u.id = id; u.name = name; u.mobile = mobile; u.password = password; u.pin = pin; u.type = type; u.parent = parent; u.rch = rch;
        users.put(id, u);
        return u;
    }

    private Bank bank(String user, String name, String holder, String acno, String ifsc, String branch) {
        Bank b = new Bank();
        b.id = "B" + next(); b.user = user; b.name = name; b.holder = holder; b.acno = acno; b.ifsc = ifsc; b.branch = branch;
        banks.add(b);
        return b;
    }

    private void operator(String id, String name, String category, String status, double rate) {
        Operator o = new Operator();
        o.id = id; o.name = name; o.category = category; o.status = status; o.rate = rate;
        operators.put(id, o);
    }

    private int next() {
        return ++serial;
    }

    // ---------------------------------------------------------------- HTTP

    private synchronized void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().substring(1);
        Map<String, String> form = parse(exchange.getRequestURI().getRawQuery());
        try (InputStream in = exchange.getRequestBody()) {
            form.putAll(parse(new String(in.readAllBytes(), StandardCharsets.UTF_8)));
        }
        byte[] body;
        String type = "application/json; charset=UTF-8";
        int code = 200;
        try {
            if (path.startsWith("op/") || path.startsWith("today-sale/")) {
                try (InputStream image = StandInServer.class.getResourceAsStream("operator.png")) {
                    body = image.readAllBytes();
                }
                type = "image/png";
            } else if (path.equals("add_fun1") || path.equals("dth-info") || path.equals("electricity-info")) {
                body = page(path, form).getBytes(StandardCharsets.UTF_8);
                type = "text/html; charset=UTF-8";
            } else {
                Object reply = call(path, form);
                if (reply == null) {
                    code = 404;
                    body = ("no call " + path).getBytes(StandardCharsets.UTF_8);
                } else {
                    body = reply.toString().getBytes(StandardCharsets.UTF_8);
                }
            }
        } catch (JSONException | RuntimeException e) {
            code = 500;
            body = String.valueOf(e).getBytes(StandardCharsets.UTF_8);
        }
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(code, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    static Map<String, String> parse(String encoded) {
        Map<String, String> map = new HashMap<>();
        if (encoded == null || encoded.isEmpty()) {
            return map;
        }
        for (String pair : encoded.split("&")) {
            int eq = pair.indexOf('=');
            String name = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            map.put(URLDecoder.decode(name, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
        return map;
    }

    // ---------------------------------------------------------------- replies

    static JSONObject wrap(JSONObject server) throws JSONException {
        return new JSONObject().put("server", new JSONArray().put(server));
    }

    static JSONObject status(String status, String msg) throws JSONException {
        return wrap(new JSONObject().put("STATUS", status).put("MSG", msg).put("DATACOUNT", "0").put("DATA", new JSONArray()));
    }

    static JSONObject fail(String msg) throws JSONException {
        return status("0", msg);
    }

    static JSONObject ok(String msg) throws JSONException {
        return status("1", msg);
    }

    static JSONObject rows(JSONArray data, String msg) throws JSONException {
        return wrap(new JSONObject().put("STATUS", "1").put("MSG", msg).put("DATACOUNT", String.valueOf(data.length())).put("DATA", data));
    }

    static JSONObject row(String... pairs) throws JSONException {
        JSONObject row = new JSONObject();
        for (int i = 0; i < pairs.length; i += 2) {
            row.put(pairs[i], pairs[i + 1]);
        }
        return row;
    }

    static String money(double value) {
        return String.format(Locale.US, "%.2f", value);
    }

    static double amount(String text) {
        try {
            double value = Double.parseDouble(text.trim());
            return value > 0 && value < 1e9 ? Math.round(value * 100) / 100.0 : -1;
        } catch (RuntimeException e) {
            return -1;
        }
    }

    static String get(Map<String, String> form, String name) {
        String value = form.get(name);
        return value == null ? "" : value.trim();
    }

    /** The user whose key the form carries; operators sends it as "username". */
    private User signedIn(Map<String, String> form) {
        String id = keys.get(get(form, form.containsKey("key") ? "key" : "username"));
        return id == null ? null : users.get(id);
    }

    private List<User> children(User parent) {
        List<User> list = new ArrayList<>();
        for (User u : users.values()) {
            if (parent.id.equals(u.parent)) {
                list.add(u);
            }
        }
        return list;
    }

    private void entry(User user, String member, String type, double in, double out) {
        Entry e = new Entry();
        e.user = user.id; e.member = member; e.type = type; e.in = in; e.out = out; e.time = LocalDateTime.now();
        e.opening = user.rch;
        user.rch = Math.round((user.rch + in - out) * 100) / 100.0;
        e.closing = user.rch;
        ledger.add(e);
    }

    /** Moves amount from one user's balance to another's, with a ledger entry for each. */
    private void move(User from, User to, double amount, String type) {
        entry(from, to.name, type, 0, amount);
        entry(to, from.name, type, amount, 0);
    }

    /** The day range of from and to (dd-MMM-yyyy), today where both are empty; null if unreadable. */
    static LocalDate[] range(Map<String, String> form) {
        String from = get(form, "from"), to = get(form, "to");
        try {
            LocalDate start = from.isEmpty() ? LocalDate.now() : LocalDate.parse(from, DAY);
            LocalDate end = to.isEmpty() ? start : LocalDate.parse(to, DAY);
            return new LocalDate[]{start, end};
        } catch (DateTimeParseException e) {
            return null;
        }
    }

    static boolean within(LocalDateTime time, LocalDate[] range) {
        LocalDate day = time.toLocalDate();
        return !day.isBefore(range[0]) && !day.isAfter(range[1]);
    }

    private Object call(String path, Map<String, String> form) throws JSONException {
        switch (path) {
            case "login": {
                String name = get(form, "username");
                for (User u : users.values()) {
                    if ((u.id.equalsIgnoreCase(name) || u.mobile.equals(name)) && u.password.equals(form.get("password"))) {
                        String key = UUID.randomUUID().toString();
                        keys.put(key, u.id);
                        return wrap(new JSONObject().put("STATUS", "1").put("MSG", "Welcome " + u.name).put("KEY", key));
                    }
                }
                return fail("Invalid User Name or Password");
            }
            case "upi_amt_range":
                return ok("Amount range: \u20B9 " + money(UPI_MIN) + " to \u20B9 " + money(UPI_MAX));
            case "amt_range":
                return ok("Amount range: \u20B9 " + money(FUND_MIN) + " to \u20B9 " + money(FUND_MAX));
        }
        User me = signedIn(form);
        boolean flat = path.equals("browse_plan") || path.equals("dth_plan") || path.equals("offer_check_new");
        if (me == null) {
            return flat ? new JSONObject().put("status", "0").put("records", new JSONArray()) : "Invalid-Login";
        }
        if (flat) {
            return plans(path, form);
        }
        switch (path) {
            case "profile":
                return wrap(new JSONObject().put("STATUS", "1").put("MSG", "").put("ID", me.id).put("NAME", me.name)
                        .put("RCHBAL", money(me.rch)).put("DMRBAL", money(me.dmr)).put("MOBILE", me.mobile).put("DSGN", me.type));
            case "latest_news":
            case "latest_news_2": {
                JSONArray data = new JSONArray();
                for (String text : news) {
                    data.put(row("TEXT", text));
                }
                return rows(data, "");
            }
            case "reset_pin":
                if (!me.password.equals(form.get("current_pass"))) {
                    return fail("Wrong Password");
                }
                me.pin = String.format(Locale.US, "%04d", random.nextInt(10000));
                return ok("Your new PIN is " + me.pin);
            case "change_password":
            case "change_pin": {
                boolean pin = path.equals("change_pin");
                String fresh = get(form, "new");
                if (!(pin ? me.pin : me.password).equals(form.get("old"))) {
                    return fail(pin ? "Wrong Old PIN" : "Wrong Old Password");
                }
                if (pin ? !fresh.matches("\\d{4}") : fresh.length() < 4) {
                    return fail(pin ? "PIN must be 4 digits" : "Password must have at least 4 characters");
                }
                if (pin) {
                    me.pin = fresh;
                } else {
                    me.password = fresh;
                }
                return ok(pin ? "PIN Changed" : "Password Changed");
            }
            case "send_query":
                if (get(form, "query").isEmpty()) {
                    return fail("Enter Your Query");
                }
                queries.add(me.id + ": " + get(form, "query"));
                return ok("Query received, ticket Q" + queries.size());
            case "complain": {
                Recharge r = visibleRecharge(me, get(form, "txnid"));
                if (r == null) {
                    return fail("Unknown Transaction");
                }
                complaints.add(r.txnid + ": " + get(form, "msg"));
                return ok("Complaint registered for TXNID " + r.txnid);
            }
            case "operators": {
                JSONArray data = new JSONArray();
                for (Operator o : operators.values()) {
                    if (o.category.equalsIgnoreCase(get(form, "category"))) {
                        data.put(row("NAME", o.name, "ID", o.id, "STATUS", o.status, "IMGURL", "op/" + o.id + ".png"));
                    }
                }
                return data.length() == 0 ? fail("No Operator Found") : rows(data, "");
            }
            case "operator_circles": {
                JSONArray data = new JSONArray();
                for (Map.Entry<String, String> c : circles.entrySet()) {
                    data.put(row("ID", c.getKey(), "NAME", c.getValue()));
                }
                return rows(data, "");
            }
            case "recharge":
                return recharge(me, form);
            case "today_sale":
            case "search_recharge": {
                LocalDate[] range = path.equals("today_sale") ? range(form) : null;
                if (path.equals("today_sale") && range == null) {
                    return fail("Invalid Date");
                }
                JSONArray data = new JSONArray();
                for (int i = recharges.size() - 1; i >= 0; i--) {
                    Recharge r = recharges.get(i);
                    boolean wanted = range != null ? within(r.time, range) : r.number.equals(get(form, "number"));
                    if (wanted && visibleRecharge(me, r.txnid) != null) {
                        data.put(row("DATE", TIME.format(r.time), "TXNID", r.txnid, "MEMBER", users.get(r.user).name,
                                "OPERATOR", operators.get(r.operator).name, "NUMBER", r.number, "AMT", money(r.amount),
                                "RECHARGESTATUS", r.status, "CLOSINGBAL", money(r.closing), "OPENINGBAL", money(r.opening), "SUCCESSID", r.successid));
                    }
                }
                return rows(data, "");
            }
            case "ledger":
            case "stock_report": {
                LocalDate[] range = path.equals("ledger") ? range(form) : null;
                if (path.equals("ledger") && range == null) {
                    return fail("Invalid Date");
                }
                JSONArray data = new JSONArray();
                for (Entry e : ledger) {
                    boolean wanted = range != null ? within(e.time, range) : e.type.equals("Stock Transfer");
                    if (e.user.equals(me.id) && wanted) {
                        data.put(row("DATE", TIME.format(e.time), "MEMBER", e.member, "TYPE", e.type, "IN", money(e.in),
                                "OUT", money(e.out), "OPENING", money(e.opening), "CLOSING", money(e.closing)));
                    }
                }
                return rows(data, "");
            }
            case "daily_income":
                return dailyIncome(me, form);
            case "my_commission": {
                JSONArray data = new JSONArray();
                for (Operator o : operators.values()) {
                    if (o.category.equalsIgnoreCase(get(form, "category"))) {
                        data.put(row("OPERATOR", o.name, "REFERRAL", money(o.rate) + " %"));
                    }
                }
                return rows(data, "");
            }
            case "add_bank": {
                if (get(form, "bank").isEmpty() || get(form, "acno").isEmpty() || get(form, "ifsc").isEmpty()) {
                    return fail("Enter Bank Name, Account Number and IFSC");
                }
                for (Bank b : banks) {
                    if (b.user.equals(me.id) && b.acno.equals(get(form, "acno"))) {
                        return fail("Account Already Added");
                    }
                }
                bank(me.id, get(form, "bank"), get(form, "holder"), get(form, "acno"), get(form, "ifsc"), get(form, "branch"));
                return ok("Bank Added");
            }
            case "my_banks":
            case "parent_bank_list": {
                boolean mine = path.equals("my_banks");
                if (!mine && me.parent == null) {
                    return fail("No Parent Account");
                }
                JSONArray data = new JSONArray();
                for (Bank b : banks) {
                    if (b.user.equals(mine ? me.id : me.parent)) {
                        data.put(mine ? row("NAME", b.name, "HOLDER", b.holder, "ACNO", b.acno, "IFSC", b.ifsc, "BRANCH", b.branch)
                                : row("ID", b.id, "NAME", b.name + " (" + b.acno + ")"));
                    }
                }
                return rows(data, data.length() == 0 ? "No Bank Found" : "");
            }
            case "user_types": {
                JSONArray data = new JSONArray();
                for (Map.Entry<String, String> t : USER_TYPES.entrySet()) {
                    data.put(row("ID", t.getKey(), "TYPE", t.getValue()));
                }
                return rows(data, "");
            }
            case "login_types":
                return rows(new JSONArray().put(row("ID", "1", "TYPE", "Mobile App")).put(row("ID", "2", "TYPE", "Web")).put(row("ID", "3", "TYPE", "App and Web")), "");
            case "package_list":
                return rows(new JSONArray().put(row("ID", "1", "PACKAGE", "Basic")).put(row("ID", "2", "PACKAGE", "Silver")).put(row("ID", "3", "PACKAGE", "Gold")), "");
            case "add_user":
                return addUser(me, form);
            case "user_list": {
                JSONArray data = new JSONArray();
                for (User u : children(me)) {
                    data.put(row("ID", u.id, "NAME", u.name, "MOBILE", u.mobile, "RCHBAL", money(u.rch), "TYPE", u.type));
                }
                return rows(data, "");
            }
            case "stock_transfer": {
                User to = users.get(get(form, "id"));
                double amt = amount(get(form, "amt"));
                if (to == null || !me.id.equals(to.parent)) {
                    return fail("Choose a User Below You");
                }
                if (amt < 0) {
                    return fail("Enter Valid Amount");
                }
                if (!me.pin.equals(form.get("pin"))) {
                    return fail("Wrong PIN");
                }
                if (me.rch < amt) {
                    return fail("Insufficient Balance");
                }
                move(me, to, amt, "Stock Transfer");
                return ok("\u20B9 " + money(amt) + " Transferred to " + to.name);
            }
            case "request_stock": {
                double amt = amount(get(form, "amt"));
                Bank bank = null;
                for (Bank b : banks) {
                    if (b.id.equals(get(form, "bank")) && b.user.equals(me.parent)) {
                        bank = b;
                    }
                }
                if (amt < 0) {
                    return fail("Enter Valid Amount");
                }
                if (bank == null) {
                    return fail("Choose Your Parent's Bank");
                }
                FundRequest request = new FundRequest();
                request.id = "FR" + next(); request.from = me.id; request.to = me.parent; request.amount = amt;
                request.mode = get(form, "mode"); request.bank = bank.name; request.info = get(form, "info"); request.time = LocalDateTime.now();
                fundRequests.add(request);
                return ok("Request of \u20B9 " + money(amt) + " Sent to " + users.get(me.parent).name);
            }
            case "fund_requests": {
                JSONArray data = new JSONArray();
                for (FundRequest f : fundRequests) {
                    if (f.to.equals(me.id) && f.state.equals("Pending")) {
                        data.put(row("DATE", TIME.format(f.time), "ID", f.id, "MEMBER", users.get(f.from).name, "BANK", f.bank,
                                "REFNO", f.info, "AMOUNT", money(f.amount)));
                    }
                }
                return rows(data, "");
            }
            case "fund_requests_approve":
            case "fund_requests_cancel": {
                FundRequest request = null;
                for (FundRequest f : fundRequests) {
                    if (f.id.equals(get(form, "id")) && f.to.equals(me.id) && f.state.equals("Pending")) {
                        request = f;
                    }
                }
                if (request == null) {
                    return fail("Request Not Found");
                }
                if (path.equals("fund_requests_cancel")) {
                    request.state = "Cancelled";
                    return ok("Request Cancelled");
                }
                if (!me.pin.equals(form.get("pin"))) {
                    return fail("Wrong PIN");
                }
                if (me.rch < request.amount) {
                    return fail("Insufficient Balance");
                }
                move(me, users.get(request.from), request.amount, "Fund Request");
                request.state = "Approved";
                return ok("\u20B9 " + money(request.amount) + " Sent to " + users.get(request.from).name);
            }
            case "add_fund": {
                double amt = amount(get(form, "amt"));
                if (amt < UPI_MIN || amt > UPI_MAX) {
                    return fail("Amount must be from \u20B9 " + money(UPI_MIN) + " to \u20B9 " + money(UPI_MAX));
                }
                Topup topup = new Topup();
                topup.user = me.id; topup.amount = amt; topup.tr = "TR" + next();
                topups.put(topup.tr, topup);
                return wrap(new JSONObject().put("STATUS", "1").put("MSG", "").put("VALUE_PA", "justpaysum@upi").put("VALUE_PN", "JustPaySum")
                        .put("VALUE_TID", "TID" + next()).put("VALUE_TR", topup.tr).put("VALUE_TN", "Balance top-up of " + me.id));
            }
            case "response": {
                Topup topup = topups.get(get(form, "txnRef"));
                if (topup == null || !topup.user.equals(me.id) || topup.settled) {
                    return wrap(new JSONObject().put("STATUS", "Failed").put("MSG", "Unknown Top-up"));
                }
                String upi = get(form, "status");
                if (upi.equalsIgnoreCase("SUCCESS")) {
                    topup.settled = true;
                    entry(me, "UPI " + get(form, "txnid"), "UPI Top-up", topup.amount, 0);
                    return wrap(new JSONObject().put("STATUS", "Success").put("MSG", "\u20B9 " + money(topup.amount) + " Added to Your Balance"));
                }
                if (upi.equalsIgnoreCase("FAILURE")) {
                    topup.settled = true;
                    return wrap(new JSONObject().put("STATUS", "Failed").put("MSG", "Payment Failed, Nothing Added"));
                }
                return wrap(new JSONObject().put("STATUS", "Pending").put("MSG", "Payment Pending"));
            }
        }
        return null;
    }

    /** The recharge of that TXNID if it is this user's or a user's below it. */
    private Recharge visibleRecharge(User me, String txnid) {
        for (Recharge r : recharges) {
            if (r.txnid.equals(txnid) && (r.user.equals(me.id) || me.id.equals(users.get(r.user).parent))) {
                return r;
            }
        }
        return null;
    }

    private JSONObject recharge(User me, Map<String, String> form) throws JSONException {
        Operator operator = operators.get(get(form, "operator"));
        String number = get(form, "number").isEmpty() ? get(form, "customermobile") : get(form, "number");
        double amt = amount(get(form, "amount"));
        String refusal = operator == null ? "Unknown Operator" : number.isEmpty() ? "Enter Number" : amt < 0 ? "Enter Valid Amount"
                : !me.pin.equals(form.get("pin")) ? "Wrong PIN" : me.rch < amt ? "Insufficient Balance" : null;
        if (refusal != null) {
            return wrap(new JSONObject().put("STATUS", "0").put("MSG", refusal).put("RECHARGESTATUS", "Failure"));
        }
        Recharge r = new Recharge();
        r.txnid = "TXN" + next(); r.user = me.id; r.operator = operator.id; r.number = number; r.amount = amt;
        r.time = LocalDateTime.now(); r.opening = me.rch;
        boolean active = operator.status.equalsIgnoreCase("Active");
        if (active) {
            entry(me, me.name, "Recharge " + operator.name + " " + number, 0, amt);
            r.status = "Success";
            r.successid = "OP" + next();
        } else {
            r.status = "Failure";
            r.successid = "";
        }
        r.closing = me.rch;
        recharges.add(r);
        return wrap(new JSONObject().put("STATUS", "1").put("RECHARGESTATUS", r.status)
                .put("MSG", active ? "Recharge Success, TXNID " + r.txnid : "Recharge Failure"));
    }

    /**
     * Per operator, the successful recharges of this user and of the users below it in the range:
     * the amount, the commission this user earns on all of them, the commission it passes on to
     * the users below it for theirs, and what remains.
     */
    private JSONObject dailyIncome(User me, Map<String, String> form) throws JSONException {
        LocalDate[] range = range(form);
        if (range == null) {
            return fail("Invalid Date");
        }
        Map<String, double[]> sums = new LinkedHashMap<>();
        for (Recharge r : recharges) {
            User by = users.get(r.user);
            boolean own = by.id.equals(me.id);
            if (r.status.equals("Success") && within(r.time, range) && (own || me.id.equals(by.parent))) {
                double commission = r.amount * operators.get(r.operator).rate / 100;
                double[] sum = sums.computeIfAbsent(r.operator, k -> new double[3]);
                sum[0] += r.amount;
                sum[1] += commission;
                sum[2] += own ? 0 : commission;
            }
        }
        JSONArray data = new JSONArray();
        for (Map.Entry<String, double[]> s : sums.entrySet()) {
            double[] v = s.getValue();
            data.put(row("OPERATOR", operators.get(s.getKey()).name, "AMOUNT", money(v[0]), "COMMISSION_IN", money(v[1]),
                    "COMMISSION_OUT", money(v[2]), "PROFIT", money(v[1] - v[2])));
        }
        return rows(data, "");
    }

    private JSONObject addUser(User me, Map<String, String> form) throws JSONException {
        String mobile = get(form, "mob");
        if (get(form, "name").isEmpty() || !mobile.matches("\\d{10}")) {
            return fail("Enter Name and 10 digit Mobile");
        }
        if (!USER_TYPES.containsKey(get(form, "utype"))) {
            return fail("Choose User Type");
        }
        for (User u : users.values()) {
            if (u.mobile.equals(mobile)) {
                return fail("Mobile Already Registered");
            }
        }
        User u = user("U" + next(), get(form, "name"), mobile, "welcome" + mobile.substring(6), "0000", USER_TYPES.get(get(form, "utype")), me.id, 0);
        u.email = get(form, "email");
        return ok("User " + u.id + " Added. Password: " + u.password + ", PIN: " + u.pin);
    }

    /** browse_plan, dth_plan and offer_check_new, which answer flat: {"status","records":[{rs,desc[,validity]}]}. */
    private JSONObject plans(String path, Map<String, String> form) throws JSONException {
        Operator o = operators.get(get(form, "opr"));
        JSONArray records = new JSONArray();
        if (o != null && o.status.equalsIgnoreCase("Active")) {
            if (path.equals("browse_plan") && (o.category.equals("Prepaid") || o.category.equals("Postpaid"))) {
                String circle = circles.getOrDefault(get(form, "circle"), "All Circles");
                String[][] plans = o.category.equals("Prepaid")
                        ? new String[][]{{"199", "1 GB/day, unlimited calls", "28 Days"}, {"299", "1.5 GB/day, unlimited calls, 100 SMS/day", "28 Days"},
                        {"719", "1.5 GB/day, unlimited calls, 100 SMS/day", "84 Days"}, {"2999", "2.5 GB/day, unlimited calls, 100 SMS/day", "365 Days"}}
                        : new String[][]{{"399", "40 GB, unlimited calls", "1 Month"}, {"599", "75 GB, unlimited calls, 1 family add-on", "1 Month"}};
                for (String[] p : plans) {
                    records.put(new JSONObject().put("rs", p[0]).put("desc", o.name + " " + circle + ": " + p[1]).put("validity", p[2]));
                }
            } else if (path.equals("dth_plan") && o.category.equals("DTH")) {
                records.put(new JSONObject().put("rs", "153").put("desc", o.name + " Basic: 100 free-to-air channels, 1 month"));
                records.put(new JSONObject().put("rs", "269").put("desc", o.name + " Family: 180 channels, 1 month"));
                records.put(new JSONObject().put("rs", "399").put("desc", o.name + " HD Family: 230 channels with 40 HD, 1 month"));
            } else if (path.equals("offer_check_new") && (o.category.equals("Prepaid") || o.category.equals("DTH"))) {
                String num = get(form, "num");
                if (o.category.equals("Prepaid")) {
                    records.put(new JSONObject().put("rs", "179").put("desc", "Offer for " + num + ": 2 GB/day, unlimited calls, 28 days"));
                    records.put(new JSONObject().put("rs", "49").put("desc", "Offer for " + num + ": 6 GB data add-on, 1 day"));
                } else {
                    records.put(new JSONObject().put("rs", "1499").put("desc", "Offer for " + num + ": 6 months of your pack, 1 month free"));
                }
            }
        }
        return new JSONObject().put("status", records.length() == 0 ? "0" : "1").put("records", records);
    }

    // ---------------------------------------------------------------- pages

    private String page(String path, Map<String, String> form) {
        User me = signedIn(form);
        Operator o = operators.get(get(form, "opr"));
        StringBuilder html = new StringBuilder("<html><body>");
        if (me == null) {
            html.append("<h3>Invalid Login</h3>");
        } else if (path.equals("add_fun1")) {
            html.append("<h3>Payment Gateway</h3><p>Add \u20B9 ").append(esc(get(form, "amt"))).append(" to ").append(esc(me.name))
                    .append(" (").append(me.id).append(").</p><p>Not paid: this stand-in takes no payment, and no balance changes.</p>");
        } else if (o == null) {
            html.append("<h3>Unknown Operator</h3>");
        } else if (path.equals("dth-info")) {
            String num = get(form, "num");
            Recharge last = null;
            for (Recharge r : recharges) {
                if (r.number.equals(num) && r.operator.equals(o.id) && r.status.equals("Success")) {
                    last = r;
                }
            }
            html.append("<h3>").append(esc(o.name)).append(" Customer ").append(esc(num)).append("</h3>");
            html.append(last == null ? "<p>No recharge made here yet.</p>"
                    : "<p>Last recharge: \u20B9 " + money(last.amount) + " on " + TIME.format(last.time) + "</p><p>Active till " + DAY.format(last.time.plusDays(30)) + "</p>");
        } else {
            String billid = get(form, "billid");
            int due = 100 + Math.floorMod(billid.hashCode(), 1900);
            html.append("<h3>").append(esc(o.name)).append(" Bill</h3><p>Consumer ID: ").append(esc(billid)).append("</p><p>Mobile: ")
                    .append(esc(get(form, "num"))).append("</p><p>Amount Due: \u20B9 ").append(money(due)).append("</p><p>Due Date: ")
                    .append(DAY.format(LocalDate.now().plusDays(15))).append("</p>");
        }
        return html.append("</body></html>").toString();
    }

    static String esc(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }
}
