/*
 * A stand-in for the HR server the app talks to. It keeps its state (employees, leaves,
 * visitors, login tokens, reset codes) in memory, seeded from stubs/hrserver/seed.txt,
 * and computes every answer from that state: nothing is canned.
 *
 * Run:   java stubs/hrserver/java/hrserver/HrServer.java [port] [seedFile]
 *        (port 8080 and stubs/hrserver/seed.txt by default; binds 127.0.0.1)
 * Tests: HrServer s = HrServer.start(0, seed); ... s.reset(); s.lastSms(); s.stop();
 *
 * JDK only: com.sun.net.httpserver, JSON written by hand.
 */
package hrserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.SecureRandom;
import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class HrServer {

    // ---------------------------------------------------------------- state

    static final class Employee {
        String id, no, name, password, phone, typeId, status, department, avatar, createdAt, updatedAt, pushToken;
        int entitlement;
    }

    static final class Leave {
        String id, userId, type, start, end, hod, hr, md;
        final String[] reliever = new String[3], answer = new String[3], reason = new String[3];
    }

    static final class Visitor {
        String id, hostId, fname, lname, phone, avatar, timeIn, reason;
    }

    private final Path seedFile;
    private final List<Employee> employees = new ArrayList<>();
    private final List<Leave> leaves = new ArrayList<>();
    private final List<Visitor> visitors = new ArrayList<>();
    private final Map<String, String> tokens = new HashMap<>();     // token -> employee id
    private final Map<String, String> resetCodes = new HashMap<>(); // employee_no -> code
    private int nextLeaveId;
    private volatile String lastSms;

    private final SecureRandom random = new SecureRandom();
    private HttpServer http;
    private ExecutorService executor;

    private static final DateTimeFormatter STAMP = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

    private HrServer(Path seedFile) {
        this.seedFile = seedFile;
    }

    // ---------------------------------------------------------------- public API

    public static HrServer start(int port, Path seedFile) {
        HrServer s = new HrServer(seedFile);
        s.reset();
        try {
            s.http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        } catch (IOException e) {
            throw new IllegalStateException("Cannot listen on 127.0.0.1:" + port, e);
        }
        s.executor = Executors.newFixedThreadPool(8, r -> {
            Thread t = new Thread(r, "hrserver");
            t.setDaemon(true);
            return t;
        });
        s.http.setExecutor(s.executor);
        s.http.createContext("/", s::handle);
        s.http.start();
        return s;
    }

    /** Reloads everything from the seed file; drops tokens, reset codes and applied leaves. */
    public synchronized void reset() {
        employees.clear();
        leaves.clear();
        visitors.clear();
        tokens.clear();
        resetCodes.clear();
        lastSms = null;
        Map<String, List<Map<String, String>>> seed = readSeed(seedFile);
        for (Map<String, String> r : seed.getOrDefault("employees", List.of())) {
            Employee e = new Employee();
            e.id = r.get("id"); e.no = r.get("employee_no"); e.name = r.get("name");
            e.password = r.get("password"); e.phone = r.get("phone"); e.typeId = r.get("type_id");
            e.status = r.get("status"); e.department = r.get("department"); e.avatar = r.get("avatar");
            e.entitlement = Integer.parseInt(r.get("entitlement"));
            e.createdAt = r.get("created_at"); e.updatedAt = e.createdAt; e.pushToken = "";
            employees.add(e);
        }
        nextLeaveId = 1;
        for (Map<String, String> r : seed.getOrDefault("leaves", List.of())) {
            Leave l = new Leave();
            l.id = r.get("id"); l.userId = r.get("user_id"); l.type = r.get("type");
            l.start = r.get("startDate"); l.end = r.get("endDate");
            l.hod = r.get("HOD"); l.hr = r.get("HR"); l.md = r.get("MD");
            for (int i = 0; i < 3; i++) {
                l.reliever[i] = r.get("reliever" + (i + 1));
                l.answer[i] = r.get("reliever" + (i + 1) + "_status");
                l.reason[i] = r.get("reliever" + (i + 1) + "_reason");
            }
            leaveDays(l); // fails early on bad seed dates
            leaves.add(l);
            nextLeaveId = Math.max(nextLeaveId, Integer.parseInt(l.id) + 1);
        }
        for (Map<String, String> r : seed.getOrDefault("visitors", List.of())) {
            Visitor v = new Visitor();
            v.id = r.get("id"); v.hostId = r.get("host_id"); v.fname = r.get("fname"); v.lname = r.get("lname");
            v.phone = r.get("phone"); v.avatar = r.get("avatar"); v.timeIn = r.get("time_in"); v.reason = r.get("reason");
            visitors.add(v);
        }
    }

    public void stop() {
        if (http != null) http.stop(0);
        if (executor != null) executor.shutdownNow();
    }

    /** The last "SMS" the server sent (printed to stdout), or null. */
    public String lastSms() {
        return lastSms;
    }

    /** The port actually bound (useful after start(0, ...)). */
    public int port() {
        return http.getAddress().getPort();
    }

    public static void main(String[] args) {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        Path seed = args.length > 1 ? Paths.get(args[1]) : Paths.get("stubs", "hrserver", "seed.txt");
        if (!Files.isRegularFile(seed)) {
            System.err.println("Seed file not found: " + seed.toAbsolutePath()
                    + " (run from the repo root or pass it as the second argument)");
            System.exit(2);
        }
        HrServer s = start(port, seed);
        System.out.println("HR server stand-in listening on http://127.0.0.1:" + s.port() + "/ (seed " + seed + ")");
    }

    // ---------------------------------------------------------------- seed file

    private static Map<String, List<Map<String, String>>> readSeed(Path file) {
        List<String> lines;
        try {
            lines = Files.readAllLines(file, StandardCharsets.UTF_8);
        } catch (IOException e) {
            throw new IllegalStateException("Cannot read seed " + file, e);
        }
        Map<String, List<Map<String, String>>> out = new HashMap<>();
        String section = null;
        String[] header = null;
        for (int n = 0; n < lines.size(); n++) {
            String line = lines.get(n).trim();
            if (line.isEmpty() || line.startsWith("#")) continue;
            if (line.startsWith("[") && line.endsWith("]")) {
                section = line.substring(1, line.length() - 1).trim();
                header = null;
                out.put(section, new ArrayList<>());
                continue;
            }
            if (section == null) throw new IllegalStateException(file + ":" + (n + 1) + ": row outside a [section]");
            String[] cells = line.split("\\|", -1);
            for (int i = 0; i < cells.length; i++) cells[i] = cells[i].trim();
            if (header == null) { header = cells; continue; }
            if (cells.length != header.length)
                throw new IllegalStateException(file + ":" + (n + 1) + ": expected " + header.length + " columns");
            Map<String, String> row = new HashMap<>();
            for (int i = 0; i < cells.length; i++) row.put(header[i], cells[i]);
            out.get(section).add(row);
        }
        return out;
    }

    // ---------------------------------------------------------------- HTTP plumbing

    private static final class Reply {
        final int status;
        final String body;
        Reply(int status, String body) { this.status = status; this.body = body; }
    }

    private interface Action { Reply run(Map<String, String> form, Employee caller, HttpExchange ex); }

    private static final class Route {
        final String method; final boolean auth; final Action action;
        Route(String method, boolean auth, Action action) { this.method = method; this.auth = auth; this.action = action; }
    }

    private final Map<String, Route> routes = buildRoutes();

    private Map<String, Route> buildRoutes() {
        Map<String, Route> m = new HashMap<>();
        m.put("/api/auth/login", new Route("POST", false, (f, c, ex) -> login(f, ex)));
        m.put("/api/auth/newPassword", new Route("POST", false, (f, c, ex) -> newPassword(f)));
        m.put("/api/auth/password_recovery", new Route("POST", false, (f, c, ex) -> passwordRecovery(f)));
        m.put("/api/auth/verify_code_api", new Route("POST", false, (f, c, ex) -> verifyCode(f)));
        m.put("/api/department_employees", new Route("GET", true, (f, c, ex) -> departmentEmployees(c)));
        m.put("/api/applyLeave", new Route("POST", true, (f, c, ex) -> applyLeave(f, c)));
        m.put("/api/leaveHistory", new Route("POST", true, (f, c, ex) -> leaveHistory(f, c)));
        m.put("/api/employee/leave/days", new Route("POST", true, (f, c, ex) -> leaveDaysOf(f)));
        m.put("/api/my_visitors", new Route("GET", true, (f, c, ex) -> myVisitors(c)));
        for (int n = 1; n <= 3; n++) {
            final int slot = n;
            String p = n == 1 ? "reliever" : "reliever" + n;
            m.put("/api/" + p + "-requests", new Route("GET", true, (f, c, ex) -> relieverRequests(slot, c)));
            m.put("/api/" + p + "-approve", new Route("POST", true, (f, c, ex) -> relieverAnswer(slot, true, f, c)));
            m.put("/api/" + p + "-reject", new Route("POST", true, (f, c, ex) -> relieverAnswer(slot, false, f, c)));
        }
        return m;
    }

    private void handle(HttpExchange ex) throws IOException {
        Reply reply;
        try {
            Route route = routes.get(ex.getRequestURI().getPath());
            if (route == null) {
                reply = new Reply(404, error("Not found."));
            } else if (!route.method.equals(ex.getRequestMethod())) {
                reply = new Reply(405, error("Method not allowed."));
            } else {
                Map<String, String> form = parseForm(ex.getRequestURI().getRawQuery());
                form.putAll(parseForm(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)));
                String auth = ex.getRequestHeaders().getFirst("Authorization");
                synchronized (this) {
                    Employee caller = null;
                    if (auth != null && auth.startsWith("Bearer ")) caller = byId(tokens.get(auth.substring(7).trim()));
                    reply = route.auth && caller == null
                            ? new Reply(401, "{\"error\":\"Unauthenticated.\"}")
                            : route.action.run(form, caller, ex);
                }
            }
        } catch (RuntimeException e) {
            reply = new Reply(500, error("Server error: " + e));
        }
        byte[] bytes = reply.body.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(reply.status, bytes.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(bytes);
        }
    }

    private static Map<String, String> parseForm(String s) {
        Map<String, String> m = new LinkedHashMap<>();
        if (s == null || s.isEmpty()) return m;
        for (String pair : s.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            m.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
        return m;
    }

    // ---------------------------------------------------------------- JSON by hand

    /** Already-encoded JSON, inserted as is. */
    private static final class Raw {
        final String json;
        Raw(String json) { this.json = json; }
        @Override public String toString() { return json; }
    }

    /** obj("k1", v1, "k2", v2, ...): String values are quoted, Boolean literal, Raw inserted, List an array. */
    private static Raw obj(Object... kv) {
        StringBuilder sb = new StringBuilder("{");
        for (int i = 0; i < kv.length; i += 2) {
            if (i > 0) sb.append(',');
            sb.append(quote(String.valueOf(kv[i]))).append(':').append(value(kv[i + 1]));
        }
        return new Raw(sb.append('}').toString());
    }

    private static String value(Object v) {
        if (v instanceof Raw || v instanceof Boolean) return v.toString();
        if (v instanceof List) {
            StringBuilder sb = new StringBuilder("[");
            for (Object o : (List<?>) v) sb.append(sb.length() > 1 ? "," : "").append(value(o));
            return sb.append(']').toString();
        }
        return quote(v == null ? "" : String.valueOf(v));
    }

    private static String quote(String s) {
        StringBuilder sb = new StringBuilder("\"");
        for (char c : s.toCharArray()) {
            switch (c) {
                case '"': sb.append("\\\""); break;
                case '\\': sb.append("\\\\"); break;
                case '\n': sb.append("\\n"); break;
                case '\r': sb.append("\\r"); break;
                case '\t': sb.append("\\t"); break;
                default:
                    if (c < 0x20) sb.append(String.format("\\u%04x", (int) c));
                    else sb.append(c);
            }
        }
        return sb.append('"').toString();
    }

    private static String error(String message) { return obj("error", true, "message", message).json; }
    private static Reply ok(Object... kv) { return reply(obj(prepend(kv)).json); }
    private static Reply fail(String message) { return reply(error(message)); }
    private static Reply reply(String json) { return new Reply(200, json); }

    private static Object[] prepend(Object[] kv) {
        Object[] all = new Object[kv.length + 2];
        all[0] = "error"; all[1] = false;
        System.arraycopy(kv, 0, all, 2, kv.length);
        return all;
    }

    // ---------------------------------------------------------------- lookups and rules

    private Employee byId(String id) {
        if (id == null) return null;
        for (Employee e : employees) if (e.id.equals(id)) return e;
        return null;
    }

    private Employee byNo(String no) {
        if (no == null) return null;
        for (Employee e : employees) if (e.no.equalsIgnoreCase(no.trim())) return e;
        return null;
    }

    private Leave leaveById(String id) {
        for (Leave l : leaves) if (l.id.equals(id)) return l;
        return null;
    }

    /** Working days (Mon-Fri) from start to end inclusive. */
    private static int leaveDays(Leave l) {
        int days = 0;
        for (LocalDate d = LocalDate.parse(l.start); !d.isAfter(LocalDate.parse(l.end)); d = d.plusDays(1))
            if (d.getDayOfWeek() != DayOfWeek.SATURDAY && d.getDayOfWeek() != DayOfWeek.SUNDAY) days++;
        return days;
    }

    /** The reliever slot (1..3) the leave waits on, 0 when all named relievers approved, -n when reliever n rejected. */
    private static int waitsOn(Leave l) {
        for (int i = 0; i < 3; i++) {
            if (l.reliever[i].isEmpty()) break;
            if ("rejected".equals(l.answer[i])) return -(i + 1);
            if (!"approved".equals(l.answer[i])) return i + 1;
        }
        return 0;
    }

    private static String hrStatus(Leave l) {
        int w = waitsOn(l);
        if (w > 0) return "Waiting on reliever " + w;
        if (w < 0) return "Rejected by reliever " + (-w);
        return l.hr;
    }

    private int daysGone(Employee e) {
        int gone = 0;
        for (Leave l : leaves) if (l.userId.equals(e.id) && "approved".equalsIgnoreCase(l.hr)) gone += leaveDays(l);
        return gone;
    }

    private static boolean blank(String s) { return s == null || s.trim().isEmpty(); }

    private static boolean validPhone(String s) { return s != null && s.matches("^07\\d{8}$"); }

    private String now() { return LocalDateTime.now().format(STAMP); }

    // ---------------------------------------------------------------- auth endpoints

    private Reply login(Map<String, String> f, HttpExchange ex) {
        Employee e = byNo(f.get("employee_no"));
        if (e == null) return fail("Wrong employee number or password.");
        if (e.password.isEmpty()) return ok("active", "false");
        if (!e.password.equals(f.get("password"))) return fail("Wrong employee number or password.");
        byte[] b = new byte[20];
        random.nextBytes(b);
        StringBuilder token = new StringBuilder();
        for (byte x : b) token.append(String.format("%02x", x));
        tokens.put(token.toString(), e.id);
        e.pushToken = f.getOrDefault("pushToken", "");
        String host = ex.getRequestHeaders().getFirst("Host");
        String avatarUrl = "http://" + (host == null ? "127.0.0.1" : host) + "/storage/avatars/" + e.avatar;
        Raw user = obj("id", e.id, "name", e.name, "employee_no", e.no, "avatar", e.avatar, "type_id", e.typeId,
                "created_at", e.createdAt, "updated_at", e.updatedAt, "deleted_at", "null",
                "avatar_url", avatarUrl, "status", e.status, "phone_no", e.phone);
        return ok("active", "true", "user_data", user, "access_token", token.toString());
    }

    private Reply newPassword(Map<String, String> f) {
        Employee e = byNo(f.get("employee_no"));
        if (e == null) return fail("No employee with that number.");
        if (blank(f.get("password"))) return fail("Enter a password.");
        if (!validPhone(f.get("phone_no"))) return fail("Enter a phone number like 0712345678.");
        e.password = f.get("password");
        e.phone = f.get("phone_no");
        e.updatedAt = now();
        return ok("message", "Password set. Log in with your new password.");
    }

    private Reply passwordRecovery(Map<String, String> f) {
        Employee e = byNo(f.get("employee_no"));
        if (e == null) return fail("No employee with that number.");
        String code = String.format("%06d", random.nextInt(1_000_000));
        resetCodes.put(e.no, code);
        lastSms = "SMS to " + e.phone + ": Your password reset code is " + code;
        System.out.println(lastSms);
        return ok("message", "A reset code has been sent to your phone.");
    }

    private Reply verifyCode(Map<String, String> f) {
        Employee e = byNo(f.get("employee_no"));
        String code = f.get("reset_code");
        if (e == null || code == null || !code.trim().equals(resetCodes.get(e.no))) return fail("Invalid reset code.");
        if (blank(f.get("password"))) return fail("Enter a password.");
        e.password = f.get("password");
        e.updatedAt = now();
        resetCodes.remove(e.no);
        return ok("message", "Password changed. Log in with your new password.");
    }

    // ---------------------------------------------------------------- employee endpoints

    private Reply departmentEmployees(Employee caller) {
        List<Object> list = new ArrayList<>();
        for (Employee e : employees)
            if (e != caller && e.department.equals(caller.department)) list.add(obj("id", e.id, "name", e.name));
        return ok("employees", list);
    }

    private Reply applyLeave(Map<String, String> f, Employee caller) {
        for (String field : new String[] {"type", "startDate", "endDate", "reliever"})
            if (blank(f.get(field))) return fail("Missing field: " + field + ".");
        Leave l = new Leave();
        l.userId = caller.id;
        l.type = f.get("type").trim();
        l.start = f.get("startDate").trim();
        l.end = f.get("endDate").trim();
        try {
            if (LocalDate.parse(l.end).isBefore(LocalDate.parse(l.start)))
                return fail("The end date is before the start date.");
        } catch (DateTimeParseException e) {
            return fail("Dates must look like 2024-12-31.");
        }
        Employee reliever = byId(f.get("reliever").trim());
        if (reliever == null || reliever == caller || !reliever.department.equals(caller.department))
            return fail("The reliever must be a colleague in your department.");
        int days = leaveDays(l);
        if (days == 0) return fail("The leave has no working days.");
        int remaining = caller.entitlement - daysGone(caller);
        if (days > remaining)
            return fail("You asked for " + days + " days but have only " + remaining + " days left.");
        l.id = String.valueOf(nextLeaveId++);
        l.reliever[0] = reliever.id; l.answer[0] = "pending"; l.reason[0] = "";
        for (int i = 1; i < 3; i++) { l.reliever[i] = ""; l.answer[i] = ""; l.reason[i] = ""; }
        l.hod = "pending"; l.hr = "pending"; l.md = "pending";
        leaves.add(l);
        return ok("message", "Leave application sent.", "leave_id", l.id, "leave_days", String.valueOf(days));
    }

    /** Newest first (highest id first). Without userID, the caller's own history. */
    private Reply leaveHistory(Map<String, String> f, Employee caller) {
        Employee e = blank(f.get("userID")) ? caller : byId(f.get("userID").trim());
        if (e == null) return fail("No employee with that id.");
        List<Object> list = new ArrayList<>();
        for (int i = leaves.size() - 1; i >= 0; i--) {
            Leave l = leaves.get(i);
            if (!l.userId.equals(e.id)) continue;
            Employee r = byId(l.reliever[0]);
            list.add(obj("id", l.id, "type", l.type, "startDate", l.start, "endDate", l.end,
                    "reliever", r == null ? "" : r.name, "leave_days", String.valueOf(leaveDays(l)),
                    "HOD", l.hod, "HR", hrStatus(l), "MD", l.md));
        }
        return ok("leaveHistory", list);
    }

    private Reply relieverRequests(int slot, Employee caller) {
        List<Object> list = new ArrayList<>();
        for (Leave l : leaves) {
            if (!caller.id.equals(l.reliever[slot - 1]) || waitsOn(l) != slot) continue;
            Employee applicant = byId(l.userId);
            list.add(obj("id", l.id, "type", l.type, "startDate", l.start, "endDate", l.end,
                    "leave_days", String.valueOf(leaveDays(l)), "user_id", l.userId,
                    "user", obj("name", applicant == null ? "" : applicant.name)));
        }
        return ok("requests", list);
    }

    private Reply relieverAnswer(int slot, boolean approve, Map<String, String> f, Employee caller) {
        String id = f.get("leaveID");
        Leave l = blank(id) ? null : leaveById(id.trim());
        if (l == null) return fail("No such leave.");
        if (!caller.id.equals(l.reliever[slot - 1]) || waitsOn(l) != slot)
            return fail("This leave is not waiting on you as reliever " + slot + ".");
        l.answer[slot - 1] = approve ? "approved" : "rejected";
        l.reason[slot - 1] = f.getOrDefault("reliever_reason", "");
        if (!approve) return ok("message", "Leave rejected.");
        int next = waitsOn(l);
        return ok("message", next > 0 ? "Leave approved. It now goes to reliever " + next + "."
                : "Leave approved. It now goes to HR.");
    }

    private Reply leaveDaysOf(Map<String, String> f) {
        Employee e = blank(f.get("userID")) ? null : byId(f.get("userID").trim());
        if (e == null) return fail("No employee with that id.");
        int gone = daysGone(e);
        return ok("leaveDays", obj("daysGone", String.valueOf(gone),
                "daysRemaining", String.valueOf(e.entitlement - gone)));
    }

    private Reply myVisitors(Employee caller) {
        List<Object> list = new ArrayList<>();
        for (Visitor v : visitors) {
            if (!v.hostId.equals(caller.id)) continue;
            list.add(obj("visitor_id", v.id, "time_in", v.timeIn, "reason", v.reason,
                    "visitor", obj("fname", v.fname, "lname", v.lname, "phone", v.phone, "avatar", v.avatar)));
        }
        return ok("my_visitors", list);
    }
}
