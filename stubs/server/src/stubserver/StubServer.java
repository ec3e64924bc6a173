// Stand-in for the app's servers (backend, DRM licence server, news CDA, NPS feedback) on 127.0.0.1, for tests and local runs.
package stubserver;

import com.google.gson.*;
import com.sun.net.httpserver.*;

import java.io.*;
import java.net.*;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.*;
import java.util.concurrent.*;
import java.util.regex.*;

public final class StubServer {
    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    private static final SecureRandom RANDOM = new SecureRandom();
    private static final long HOUR = 3_600_000L;
    private static final String TERMS = "tpl-terms";
    private static StubServer running;

    private static final class User {
        String email, password, firstName, lastName, phone, uid, uuid, subscriptionEnd;
        boolean subscriptionRunning;
        final Map<Long, String> shelf = new LinkedHashMap<>();            // book id -> orderId ("" = subscription book)
        final Map<String, Map<String, String>> consents = new LinkedHashMap<>(); // template uid -> "category/type" -> level
        final Map<String, JsonObject> locations = new LinkedHashMap<>();  // "bookId/locationId" -> location
        final Set<String> nonces = new HashSet<>();
        final JsonArray reports = new JsonArray();
    }

    private static final class Grant {
        final String email; final long bookId, expires;
        Grant(String email, long bookId, long expires) { this.email = email; this.bookId = bookId; this.expires = expires; }
    }

    private final HttpServer http;
    private final ExecutorService pool;
    private final Path data;
    private final String base;
    private final Map<Long, JsonObject> catalogue = new LinkedHashMap<>();
    private final JsonObject newsData;
    private final Map<String, User> users = new HashMap<>();
    private final Map<String, String> sessions = new HashMap<>();
    private final Map<String, Long> csrfTokens = new HashMap<>();
    private final Map<String, Grant> loginTokens = new HashMap<>(), resetTokens = new HashMap<>(), streamTokens = new HashMap<>();
    private final Map<String, List<String>> mails = new HashMap<>();
    private final JsonArray feedback = new JsonArray();
    private int nextUid = 100001, nextOrder = 1, licenceRequests;

    /** Starts the server (once) on the port named by server_uri_domain_prod in server_strings.xml. */
    public static synchronized StubServer start() throws IOException {
        if (running == null) running = new StubServer(root());
        return running;
    }

    public static void main(String[] args) throws Exception {
        StubServer s = start();
        System.out.println("Stub server on " + s.base + " (data " + s.data + ")");
        Thread.currentThread().join();
    }

    public synchronized void stop() {
        http.stop(0);
        pool.shutdownNow();
        synchronized (StubServer.class) { if (running == this) running = null; }
    }

    public int port() { return http.getAddress().getPort(); }

    // ---- test hooks (never reachable over HTTP): the server's own data grants nothing paid ----
    public synchronized void createUser(String email, String password) {
        addUser(email.toLowerCase(Locale.ROOT), password, "Test", "User", "+358401234567").consents.get(TERMS).replaceAll((k, v) -> "ALLOWED_CONTRACT");
    }

    public synchronized void setSubscriptionRunning(String email, boolean isRunning) {
        User u = user(email);
        u.subscriptionRunning = isRunning;
        u.subscriptionEnd = isoDate(System.currentTimeMillis() + (isRunning ? 30 : -1) * 24 * HOUR);
    }

    /** Changes the password as the web's account page does: the user's sessions end. */
    public synchronized void changePassword(String email, String password) {
        User u = user(email);
        u.password = password;
        sessions.values().removeIf(u.email::equals);
    }

    /** Puts the book on the user's shelf as bought; returns its orderId. */
    public synchronized String addBoughtBook(String email, long bookId) {
        if (!catalogue.containsKey(bookId)) throw new IllegalArgumentException("no book " + bookId);
        String order = "ORD-" + (nextOrder++);
        user(email).shelf.put(bookId, order);
        return order;
    }

    /** Stores the user's last location in the book as the app uploads it from another device: reading (readStatus 1), at the given progress. */
    public synchronized void setLastLocation(String email, long bookId, double progress) {
        user(email).locations.put(bookId + "/last", parse("{bookid:'" + bookId + "',locationid:'" + bookId + "',locationtype:'lastLocation',devicename:'tablet',timestamp:"
                + System.currentTimeMillis() / 1000 + ",readingprogress:" + progress + ",readStatus:1,locationvalue:''}").getAsJsonObject());
    }

    /** Sets the date until which the book stays available in the subscription (its stner "available"). */
    public synchronized void setAvailableUntil(long bookId, long millis) {
        catalogue.get(bookId).getAsJsonObject("stner").addProperty("available", isoDate(millis));
    }

    /** Mails the server sent to this address (password reset links), oldest first. */
    public synchronized List<String> mails(String email) { return new ArrayList<>(mails.getOrDefault(email.toLowerCase(Locale.ROOT), List.of())); }

    public synchronized String feedbackJson() { return feedback.toString(); }

    /** The book ids on the user's shelf. */
    public synchronized Set<Long> shelf(String email) { return new TreeSet<>(user(email).shelf.keySet()); }

    public synchronized String readingReportsJson(String email) { return user(email).reports.toString(); }

    /** The user's stored reading locations (bookmarks, highlights, last locations). */
    public synchronized String locationsJson(String email) { return GSON.toJson(user(email).locations.values()); }

    /** Requests that reached the licence server (each refused). */
    public synchronized int licenceRequests() { return licenceRequests; }

    /** Stores a reading location as another device of the user sends it (one location of a POST's "locations"). */
    public synchronized void putLocation(String email, String location) {
        JsonObject body = new JsonObject();
        body.add("locations", new JsonArray());
        body.getAsJsonArray("locations").add(parse(location));
        saveLocations(user(email), body);
    }

    private User user(String email) {
        User u = users.get(email.toLowerCase(Locale.ROOT));
        if (u == null) throw new IllegalArgumentException("no user " + email);
        return u;
    }

    // ---- setup ----
    private StubServer(Path root) throws IOException {
        data = root.resolve("stubs/server/data");
        String strings = Files.readString(root.resolve("src/main/res/values/server_strings.xml"));
        Matcher m = Pattern.compile("name=\"server_uri_domain_prod\"[^>]*>\\s*http://127\\.0\\.0\\.1:(\\d+)").matcher(strings);
        if (!m.find()) throw new IOException("server_uri_domain_prod names no http://127.0.0.1:PORT");
        int port = Integer.parseInt(m.group(1));
        JsonObject cat = parse(Files.readString(data.resolve("catalogue.json"))).getAsJsonObject();
        for (JsonElement e : cat.getAsJsonArray("books")) {
            JsonObject b = e.getAsJsonObject();
            JsonObject stub = b.getAsJsonObject("stub");
            if (stub.has("epub")) b.addProperty("filesize", Files.size(data.resolve(stub.get("epub").getAsString())));
            if (stub.has("media")) try (var files = Files.list(data.resolve(stub.get("media").getAsString()))) {
                b.addProperty("filesize", files.mapToLong(f -> f.toFile().length()).sum());
            }
            catalogue.put(b.get("id").getAsLong(), b);
        }
        newsData = cat;
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        base = "http://127.0.0.1:" + port();
        pool = Executors.newFixedThreadPool(4, r -> { Thread t = new Thread(r, "stub-server"); t.setDaemon(true); return t; });
        http.setExecutor(pool);
        http.createContext("/", this::serve);
        // The dispatcher thread takes its daemon flag from the thread that starts it.
        Thread starter = new Thread(http::start);
        starter.setDaemon(true);
        starter.start();
        try { starter.join(); } catch (InterruptedException e) { Thread.currentThread().interrupt(); }
    }

    private static Path root() {
        String prop = System.getProperty("stubserver.root");
        if (prop != null) return Paths.get(prop);
        for (Path p = Paths.get("").toAbsolutePath(); p != null; p = p.getParent())
            if (Files.isDirectory(p.resolve("stubs/server/data"))) return p;
        throw new IllegalStateException("stubs/server/data not found above " + Paths.get("").toAbsolutePath());
    }

    // ---- HTTP plumbing ----
    private static final class Ex {
        final HttpExchange h; final String method, path; final Map<String, String> query; final String body;
        Ex(HttpExchange h) throws IOException {
            this.h = h; method = h.getRequestMethod(); path = h.getRequestURI().getRawPath();
            query = form(h.getRequestURI().getRawQuery());
            body = new String(h.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        }
        String q(String k) { return query.get(k); }
        String cookie(String name) {
            for (String line : h.getRequestHeaders().getOrDefault("Cookie", List.of()))
                for (String c : line.split(";")) {
                    int i = c.indexOf('=');
                    if (i > 0 && c.substring(0, i).trim().equals(name)) return c.substring(i + 1).trim();
                }
            return null;
        }
    }

    private static final class Reply extends RuntimeException {
        private static final long serialVersionUID = 1L;
        final int status; final String type; final byte[] bytes;
        Reply(int status, String type, byte[] bytes) { super(null, null, false, false); this.status = status; this.type = type; this.bytes = bytes; }
    }

    private static Reply json(int status, Object body) { return new Reply(status, "application/json; charset=utf-8", (body instanceof JsonElement ? body.toString() : GSON.toJson(body)).getBytes(StandardCharsets.UTF_8)); }
    private static Reply error(int status, String message) { return json(status, Map.of("status", "error", "message", message)); }
    private static Reply ok() { return json(200, Map.of("status", "ok")); }
    private static Reply html(int status, String title, String body) {
        return new Reply(status, "text/html; charset=utf-8", ("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + esc(title)
                + "</title></head><body><h1>" + esc(title) + "</h1>" + body + "</body></html>").getBytes(StandardCharsets.UTF_8));
    }

    private void serve(HttpExchange h) throws IOException {
        Reply r;
        try {
            Ex x = new Ex(h);
            synchronized (this) { r = route(x); }
        } catch (Reply reply) {
            r = reply;
        } catch (JsonParseException | IllegalStateException | IllegalArgumentException | UnsupportedOperationException | ClassCastException | NullPointerException e) {
            r = error(400, "BAD_REQUEST");
        } catch (Exception e) {
            r = error(500, String.valueOf(e));
        }
        try {
            if (r.type != null) h.getResponseHeaders().set("Content-Type", r.type);
            if (!h.getResponseHeaders().containsKey("Cache-Control")) h.getResponseHeaders().set("Cache-Control", "no-store");
            boolean empty = r.bytes.length == 0 || "HEAD".equals(h.getRequestMethod()) || r.status == 204 || r.status == 304;
            h.sendResponseHeaders(r.status, empty ? -1 : r.bytes.length);
            if (!empty) h.getResponseBody().write(r.bytes);
        } finally {
            h.close();
        }
    }

    private Reply route(Ex x) throws IOException {
        String p = x.path, m = x.method;
        Matcher g;
        if (p.startsWith("/license-proxy-widevine/")) {
            licenceRequests++;
            return error(403, "LICENSE_REFUSED"); // a licence server that never grants
        }
        if (p.equals("/nps/feedback") && m.equals("POST")) return nps(x);
        if (p.startsWith("/contentful/")) return contentful(x);
        if (p.startsWith("/covers/") && m.equals("GET")) {
            x.h.getResponseHeaders().set("Cache-Control", "max-age=3600");
            return file(x, data.resolve("covers"), p.substring(8), "image/png");
        }
        if (p.startsWith("/api/") || p.startsWith("/metadata/")) checkCsrf(x);

        if (p.equals("/api/session/csrf") && m.equals("GET")) {
            String t = token();
            csrfTokens.put(t, System.currentTimeMillis() + 24 * HOUR);
            setCookie(x, "X-CSRF-TOKEN", t, 86400);
            return ok();
        }
        if (p.equals("/api/session/login") && m.equals("POST")) {
            Map<String, String> f = form(x.body);
            User u = users.get(String.valueOf(f.get("username")).toLowerCase(Locale.ROOT));
            if (u == null || !u.password.equals(f.get("password"))) return error(401, "INVALID_CREDENTIALS");
            newSession(x, u);
            return ok();
        }
        if (p.equals("/api/session/logout") && m.equals("GET")) {
            String s = x.cookie("SESSION");
            if (s != null) sessions.remove(s);
            setCookie(x, "SESSION", "", 0);
            return ok();
        }
        if (p.startsWith("/api/session/elisaid/")) return error(401, "UNKNOWN_TOKEN"); // no identity provider issues tokens here
        if (p.equals("/api/users") && m.equals("POST")) return register(obj(x.body));
        if (p.equals("/api/users/password/reset") && m.equals("POST")) {
            String email = str(obj(x.body), "email").trim().toLowerCase(Locale.ROOT);
            if (!validEmail(email)) return error(400, "CHECK_EMAILS");
            if (users.containsKey(email)) {
                String t = token();
                resetTokens.put(t, new Grant(email, 0, System.currentTimeMillis() + 24 * HOUR));
                mails.computeIfAbsent(email, k -> new ArrayList<>()).add("Open " + base + "/change_password?token=" + t + " to choose a new password.");
            }
            return ok(); // same answer whether or not the address is known
        }
        if (p.equals("/api/users/password/change") && m.equals("POST")) {
            JsonObject o = obj(x.body);
            Grant gr = resetTokens.get(str(o, "token"));
            if (gr == null || gr.expires < System.currentTimeMillis()) return error(400, "INVALID_TOKEN");
            String pw = str(o, "password");
            if (pw.length() < 6) return error(400, "CHECK_PASSWORD");
            resetTokens.remove(str(o, "token"));
            users.get(gr.email).password = pw;
            sessions.values().removeIf(gr.email::equals);
            return ok();
        }
        if (p.equals("/api/consents/templates") && m.equals("GET")) return json(200, registrationTemplates());
        if (p.equals("/api/session/tokenlogin") && m.equals("GET")) {
            Grant gr = loginTokens.remove(String.valueOf(x.q("token")));
            if (gr == null || gr.expires < System.currentTimeMillis()) return html(401, "Link expired", "<p>Please log in again.</p>");
            newSession(x, users.get(gr.email));
            String to = x.q("redirectPath");
            x.h.getResponseHeaders().set("Location", to != null && to.startsWith("/") && !to.startsWith("//") ? to : "/");
            return new Reply(302, null, new byte[0]);
        }
        if (p.equals("/") && m.equals("GET")) {
            StringBuilder sb = new StringBuilder("<ul>");
            for (JsonObject b : catalogue.values()) sb.append("<li>").append(esc(str(b, "title"))).append("</li>");
            return html(200, "Shop", sb.append("</ul>").toString());
        }
        if (p.startsWith("/news") && m.equals("GET")) {
            StringBuilder sb = new StringBuilder("<ul>");
            for (JsonElement n : newsData.getAsJsonArray("news")) sb.append("<li>").append(esc(str(n.getAsJsonObject(), "title"))).append("</li>");
            return html(200, "News", sb.append("</ul>").toString());
        }
        if (p.startsWith("/api/streaming/") && (g = Pattern.compile("/api/streaming/(\\d+)/media/(\\w+)/([\\w.-]+)").matcher(p)).matches()) {
            Grant gr = streamTokens.get(g.group(2));
            if (gr == null || gr.expires < System.currentTimeMillis() || gr.bookId != Long.parseLong(g.group(1))) return error(403, "STREAM_TOKEN");
            return file(x, data.resolve(str(stub(gr.bookId), "media")), g.group(3), "audio/mp4");
        }

        // ---- everything below needs a session ----
        User u = users.get(sessions.get(String.valueOf(x.cookie("SESSION"))));
        if (u == null) {
            if (p.equals("/profile")) return html(401, "Profile", "<p>Please log in.</p>");
            return error(401, "NOT_LOGGED_IN");
        }
        if (p.equals("/profile") && m.equals("GET"))
            return html(200, "Profile", "<p>" + esc(u.firstName + " " + u.lastName) + "</p><p>" + esc(u.email) + "</p>");
        if (p.equals("/api/me") && m.equals("GET")) return json(200, me(u));
        if (p.equals("/api/session/logintoken") && m.equals("POST")) {
            String t = token();
            loginTokens.put(t, new Grant(u.email, 0, System.currentTimeMillis() + 300_000));
            return new Reply(200, "text/plain; charset=utf-8", t.getBytes(StandardCharsets.UTF_8));
        }
        if (p.equals("/api/consents") && m.equals("GET")) return json(200, consents(u));
        if (p.equals("/api/consents") && m.equals("POST")) return saveConsents(u, obj(x.body));
        if (p.equals("/api/bookshelves/default/books") && m.equals("GET")) {
            JsonArray a = new JsonArray();
            String nids = x.q("nids");
            int limit = x.q("limit") == null ? Integer.MAX_VALUE : Integer.parseInt(x.q("limit"));
            for (Map.Entry<Long, String> e : u.shelf.entrySet())
                if ((nids == null || Arrays.asList(nids.split(",")).contains(e.getKey().toString())) && a.size() < limit) a.add(view(e.getKey(), e.getValue()));
            return json(200, a);
        }
        if (p.equals("/api/ownbooks") && m.equals("GET")) {
            JsonArray a = new JsonArray();
            u.shelf.forEach((id, order) -> a.add(view(id, order)));
            JsonObject o = new JsonObject();
            o.add("books", a);
            return json(200, o);
        }
        if ((g = Pattern.compile("/api/bookshelves/default/nids/(\\d+)").matcher(p)).matches() && m.equals("DELETE"))
            return u.shelf.remove(Long.parseLong(g.group(1))) != null ? ok() : error(404, "NOT_ON_SHELF");
        if ((g = Pattern.compile("/api/bookdetails/(\\d+)").matcher(p)).matches() && m.equals("GET")) {
            long id = Long.parseLong(g.group(1));
            if (!catalogue.containsKey(id)) return error(404, "NO_SUCH_BOOK");
            JsonObject o = new JsonObject();
            o.add("book", view(id, u.shelf.getOrDefault(id, "")));
            return json(200, o);
        }
        if ((g = Pattern.compile("/api/download/([^/]*)/(\\d+)").matcher(p)).matches() && m.equals("GET") && "1".equals(x.q("webRead"))) {
            long id = Long.parseLong(g.group(2));
            if (!catalogue.containsKey(id) || !stub(id).has("webRead")) return error(404, "NO_WEB_READ");
            entitled(u, id);
            if (!u.shelf.get(id).equals(URLDecoder.decode(g.group(1), StandardCharsets.UTF_8))) return error(403, "NOT_BOUGHT");
            return html(200, str(catalogue.get(id), "title"), str(stub(id), "webRead"));
        }
        if ((g = Pattern.compile("/api/download/([^/]+)/(\\d+)").matcher(p)).matches() && m.equals("GET")) {
            long id = Long.parseLong(g.group(2));
            String order = u.shelf.get(id);
            if (order == null || order.isEmpty() || !order.equals(URLDecoder.decode(g.group(1), StandardCharsets.UTF_8))) return error(403, "NOT_BOUGHT");
            String alt = x.q("altBookFormat");
            if (alt != null && !alt.isEmpty() && !catalogue.get(id).getAsJsonArray("altBookFormats").contains(new JsonPrimitive(alt))) return error(400, "NO_SUCH_FORMAT");
            return epub(x, id);
        }
        if ((g = Pattern.compile("/api/subscription/download/(\\d+)").matcher(p)).matches() && m.equals("GET")) {
            long id = Long.parseLong(g.group(1));
            // The signature's key is the app's secret: the server checks its form, freshness and nonce, and the entitlement.
            String nonce = String.valueOf(x.q("nonce")), hash = String.valueOf(x.q("hash"));
            long ts = Long.parseLong(String.valueOf(x.q("timestamp")));
            if (!hash.matches("[0-9a-f]{64}") || !nonce.matches("[A-Za-z0-9]{16}")) return error(400, "BAD_SIGNATURE");
            if (Math.abs(System.currentTimeMillis() / 1000 - ts) > 600) return error(403, "EXPIRED");
            if (!u.shelf.containsKey(id)) return error(403, "NOT_ON_SHELF");
            if (!u.subscriptionRunning) return error(403, "NO_SUBSCRIPTION");
            if (!u.nonces.add(nonce)) return error(403, "NONCE_REUSED");
            return epub(x, id);
        }
        if ((g = Pattern.compile("/metadata/books/(\\d+)/toc").matcher(p)).matches() && m.equals("GET")) {
            long id = Long.parseLong(g.group(1));
            if (!catalogue.containsKey(id) || !stub(id).has("chapters")) return error(404, "NO_TOC");
            JsonObject o = new JsonObject();
            o.add("chapters", stub(id).get("chapters"));
            return json(200, o);
        }
        if (p.equals("/api/streaming/sessiongen") && m.equals("POST")) return json(200, Map.of("drmtodaytoken", token()));
        if ((g = Pattern.compile("/api/streaming/(\\d+)").matcher(p)).matches() && m.equals("GET")) {
            long id = Long.parseLong(g.group(1));
            if (!"mpd".equals(x.q("type")) || x.q("device") == null || x.q("device").isEmpty()) return error(400, "BAD_REQUEST");
            if (!catalogue.containsKey(id) || !stub(id).has("media")) return error(404, "NO_STREAM");
            entitled(u, id);
            String t = token();
            streamTokens.put(t, new Grant(u.email, id, System.currentTimeMillis() + 12 * HOUR));
            String mpd = Files.readString(stub(id).has("manifest") ? data.resolve(str(stub(id), "manifest")) : data.resolve(str(stub(id), "media")).resolve("manifest.mpd"));
            mpd = mpd.replaceFirst("<Period", "<BaseURL>" + base + "/api/streaming/" + id + "/media/" + t + "/</BaseURL>\n\t<Period");
            return new Reply(200, "application/dash+xml", mpd.getBytes(StandardCharsets.UTF_8));
        }
        if ((g = Pattern.compile("/api/readingmetadata/(\\d*)").matcher(p)).matches()) {
            if (m.equals("POST")) return saveLocations(u, obj(x.body));
            JsonArray a = new JsonArray();
            for (JsonObject l : u.locations.values())
                if (g.group(1).isEmpty() ? "lastLocation".equals(str(l, "locationtype")) : str(l, "bookid").equals(g.group(1))) a.add(l);
            JsonObject o = new JsonObject();
            o.add("locations", a);
            return json(200, o);
        }
        if ((g = Pattern.compile("/api/readingReport/(audiobook|ebook)").matcher(p)).matches() && m.equals("POST")) {
            JsonArray reports = obj(x.body).getAsJsonArray("readingReports");
            for (JsonElement e : reports) {
                JsonObject r = e.getAsJsonObject();
                r.get("bookId").getAsLong();
                for (JsonElement i : r.getAsJsonArray("report")) i.getAsJsonObject().get("timestamp").getAsLong();
            }
            JsonObject stored = new JsonObject();
            stored.addProperty("type", g.group(1));
            stored.add("readingReports", reports);
            u.reports.add(stored);
            return ok();
        }
        return error(404, "NOT_FOUND");
    }

    // ---- accounts ----
    private Reply register(JsonObject o) {
        String email = str(o, "username").trim().toLowerCase(Locale.ROOT), phone = str(o, "phone").replaceAll("[\\s().-]", "");
        if (!validEmail(email)) return error(400, "CHECK_EMAILS");
        if (users.containsKey(email)) return error(400, "EMAIL_IN_USE");
        if (!phone.matches("\\+?[0-9]{7,15}")) return error(400, "CHECK_PHONE_NUMBER");
        if (str(o, "password").length() < 6) return error(400, "CHECK_PASSWORD");
        if (str(o, "firstName").isBlank() || str(o, "lastName").isBlank()) return error(400, "CHECK_NAME");
        Map<String, String> agreed = new HashMap<>();
        for (JsonElement e : o.getAsJsonArray("consents")) agreed.put(str(e.getAsJsonObject(), "uid"), str(e.getAsJsonObject(), "permitted"));
        JsonArray templates = registrationTemplates();
        Set<String> known = new HashSet<>();
        for (JsonElement t : templates) known.add(str(t.getAsJsonObject(), "uid"));
        if (!o.get("acceptTerms").getAsBoolean() || !"ALLOWED_CONTRACT".equals(agreed.get(TERMS)) || !known.containsAll(agreed.keySet()))
            return error(400, "CHECK_CONSENTS");
        User u = addUser(email, str(o, "password"), str(o, "firstName"), str(o, "lastName"), phone);
        for (JsonElement t : templates) {
            String uid = str(t.getAsJsonObject(), "uid");
            for (String key : u.consents.get(uid).keySet())
                u.consents.get(uid).put(key, agreed.containsKey(uid) ? (uid.equals(TERMS) ? "ALLOWED_CONTRACT" : "ALLOWED_CONSENT") : "DENIED");
        }
        JsonObject r = new JsonObject();
        r.addProperty("status", "ok");
        r.add("profile", profile(u));
        return json(200, r);
    }

    private User addUser(String email, String password, String first, String last, String phone) {
        if (users.containsKey(email)) throw new IllegalArgumentException("user exists: " + email);
        User u = new User();
        u.email = email; u.password = password; u.firstName = first; u.lastName = last; u.phone = phone;
        u.uid = String.valueOf(nextUid++); u.uuid = UUID.randomUUID().toString();
        for (Long id : catalogue.keySet()) { // subscription books: nothing bought; a web-read book comes on the shelf when bought
            if (!catalogue.get(id).has("webReadAvailable")) u.shelf.put(id, "");
        }
        for (JsonElement t : registrationTemplates()) {
            Map<String, String> levels = new LinkedHashMap<>();
            for (JsonElement pe : t.getAsJsonObject().getAsJsonArray("permissions"))
                levels.put(str(pe.getAsJsonObject(), "category") + "/" + str(pe.getAsJsonObject(), "type"), "DENIED");
            u.consents.put(str(t.getAsJsonObject(), "uid"), levels);
        }
        users.put(email, u);
        return u;
    }

    private void newSession(Ex x, User u) {
        String s = token();
        sessions.put(s, u.email);
        setCookie(x, "SESSION", s, 14 * 86400);
    }

    private void checkCsrf(Ex x) {
        String t = x.h.getRequestHeaders().getFirst("X-CSRF-TOKEN");
        if (t == null || x.method.equals("GET")) return;
        Long exp = csrfTokens.get(t);
        if (exp == null || exp < System.currentTimeMillis()) throw error(403, "CSRF_TOKEN");
    }

    private JsonObject profile(User u) {
        JsonObject p = new JsonObject();
        p.addProperty("uid", u.uid);
        p.addProperty("uuid", u.uuid);
        return p;
    }

    private JsonObject me(User u) {
        JsonObject stner = new JsonObject(), info = new JsonObject(), me = new JsonObject();
        stner.addProperty("state", u.subscriptionRunning ? "active" : "ended");
        stner.addProperty("running", u.subscriptionRunning);
        if (u.subscriptionEnd != null) stner.addProperty("end", u.subscriptionEnd);
        info.add("stner", stner);
        me.add("info", info);
        me.add("profile", profile(u));
        return me;
    }

    // ---- consents ----
    private static JsonArray registrationTemplates() {
        return parse("[{uid:'" + TERMS + "',type:'mandatoryBundle',includeProductPermissions:false,heading:'Terms of use',"
                + "label:'I accept the terms of use and the privacy policy.',footer:null,"
                + "permissions:[{category:'service',type:'TERMS',title:'Terms of use',description:'Needed to use the service.'}]},"
                + "{uid:'tpl-marketing',type:'consentBundle',includeProductPermissions:false,heading:'News and offers',"
                + "label:'Send me news and offers.',permissions:[{category:'marketing',type:'EMAIL',title:'By e-mail',description:null},"
                + "{category:'marketing',type:'SMS',title:'By text message',description:null}]},"
                + "{uid:'tpl-research',type:'consentBundle',includeProductPermissions:false,heading:'Reading statistics',"
                + "label:'Use my reading data to improve recommendations.',permissions:[{category:'analytics',type:'PROFILING',"
                + "title:'Recommendations',description:'Based on the books you read.'}]}]").getAsJsonArray();
    }

    private JsonObject consents(User u) {
        JsonArray templates = new JsonArray(), consents = new JsonArray();
        for (JsonElement e : registrationTemplates()) {
            JsonObject t = e.getAsJsonObject();
            if (str(t, "uid").equals(TERMS)) continue; // the contract is not switched off on the privacy screen
            JsonObject group = new JsonObject(), pt = new JsonObject();
            group.addProperty("title", str(t, "heading"));
            group.addProperty("description", str(t, "label"));
            group.add("permissions", t.get("permissions"));
            JsonArray groups = new JsonArray();
            groups.add(group);
            for (String k : List.of("uid", "type", "includeProductPermissions", "heading")) pt.add(k, t.get(k));
            pt.add("permissionGroups", groups);
            templates.add(pt);
        }
        for (Map.Entry<String, Map<String, String>> c : u.consents.entrySet()) {
            JsonArray perms = new JsonArray();
            c.getValue().forEach((key, level) -> {
                JsonObject pe = new JsonObject();
                pe.addProperty("category", key.substring(0, key.indexOf('/')));
                pe.addProperty("type", key.substring(key.indexOf('/') + 1));
                pe.addProperty("permissionLevel", level);
                perms.add(pe);
            });
            JsonObject co = new JsonObject();
            co.addProperty("templateUid", c.getKey());
            co.add("permissions", perms);
            consents.add(co);
        }
        JsonObject r = new JsonObject();
        r.add("templates", templates);
        r.add("consents", consents);
        return r;
    }

    private Reply saveConsents(User u, JsonObject body) {
        Map<String, Map<String, String>> changes = new LinkedHashMap<>();
        for (JsonElement e : body.getAsJsonArray("consents")) {
            String uid = str(e.getAsJsonObject(), "templateUid");
            Map<String, String> levels = u.consents.get(uid);
            if (levels == null || uid.equals(TERMS)) return error(400, "UNKNOWN_TEMPLATE");
            for (JsonElement pe : e.getAsJsonObject().getAsJsonArray("permissions")) {
                JsonObject po = pe.getAsJsonObject();
                String key = str(po, "category") + "/" + str(po, "type"), level = str(po, "permissionLevel");
                if (!levels.containsKey(key) || !level.matches("ALLOWED_CONSENT|DENIED")) return error(400, "UNKNOWN_PERMISSION");
                changes.computeIfAbsent(uid, k -> new LinkedHashMap<>()).put(key, level);
            }
        }
        changes.forEach((uid, levels) -> u.consents.get(uid).putAll(levels));
        return new Reply(200, "application/json", new byte[0]); // the app takes only an empty body as success
    }

    // ---- books ----
    private JsonObject stub(long id) { return catalogue.get(id).getAsJsonObject("stub"); }

    private JsonObject view(long id, String orderId) {
        JsonObject b = catalogue.get(id).deepCopy();
        b.remove("stub");
        for (String k : List.of("coverImage", "coverImage800")) if (b.has(k)) b.addProperty(k, base + str(b, k));
        b.addProperty("orderId", orderId);
        return b;
    }

    private void entitled(User u, long id) {
        String order = u.shelf.get(id);
        if (order == null) throw error(403, "NOT_ON_SHELF");
        if (order.isEmpty() && !u.subscriptionRunning) throw error(403, "NO_SUBSCRIPTION");
    }

    private Reply epub(Ex x, long id) throws IOException {
        if (!catalogue.containsKey(id) || !stub(id).has("epub")) return error(404, "NO_EBOOK");
        return file(x, data, str(stub(id), "epub"), "application/epub+zip");
    }

    private static Reply file(Ex x, Path dir, String name, String type) throws IOException {
        Path f = dir.resolve(name).normalize();
        if (!f.startsWith(dir) || !Files.isRegularFile(f)) return error(404, "NOT_FOUND");
        byte[] all = Files.readAllBytes(f);
        x.h.getResponseHeaders().set("Accept-Ranges", "bytes");
        Matcher r = Pattern.compile("bytes=(\\d+)-(\\d*)").matcher(String.valueOf(x.h.getRequestHeaders().getFirst("Range")));
        if (!r.matches()) return new Reply(200, type, all);
        int from = Integer.parseInt(r.group(1)), to = r.group(2).isEmpty() ? all.length - 1 : Math.min(all.length - 1, Integer.parseInt(r.group(2)));
        if (from >= all.length || from > to) {
            x.h.getResponseHeaders().set("Content-Range", "bytes */" + all.length);
            return new Reply(416, null, new byte[0]);
        }
        x.h.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + to + "/" + all.length);
        return new Reply(206, type, Arrays.copyOfRange(all, from, to + 1));
    }

    // ---- reading metadata ----
    private Reply saveLocations(User u, JsonObject body) {
        List<Runnable> changes = new ArrayList<>();
        for (JsonElement e : body.getAsJsonArray("locations")) {
            JsonObject l = e.getAsJsonObject().deepCopy();
            String book = String.valueOf(Long.parseLong(str(l, "bookid"))), loc = str(l, "locationid"), action = str(l, "action");
            if (loc.isEmpty()) return error(400, "NO_LOCATION_ID");
            l.addProperty("bookid", book);
            l.addProperty("locationid", loc);
            l.remove("action");
            if (action.equals("delete")) {
                changes.add(() -> u.locations.values().removeIf(o -> str(o, "bookid").equals(book) && str(o, "locationid").equals(loc)));
            } else if (action.equals("add")) {
                String type = str(l, "locationtype");
                if (!type.matches("bookmark|highlight|lastLocation")) return error(400, "BAD_LOCATION_TYPE");
                long at = l.get("timestamp").getAsLong();
                String key = book + "/" + (type.equals("lastLocation") ? "last" : loc);
                // One last position per user and book: the newest; an older one (a device's stale or empty position) does not replace it.
                changes.add(() -> u.locations.merge(key, l, (kept, sent) -> type.equals("lastLocation") && kept.get("timestamp").getAsLong() > at ? kept : sent));
            } else return error(400, "BAD_ACTION");
        }
        changes.forEach(Runnable::run);
        return ok();
    }

    // ---- NPS feedback ----
    private Reply nps(Ex x) {
        JsonObject o = obj(x.body);
        int score = o.get("npsScore").getAsInt();
        if (str(o, "service").isEmpty() || score < 0 || score > 10 || !o.get("user").isJsonObject()) return error(400, "BAD_FEEDBACK");
        o.get("sessionId").getAsLong();
        o.get("timestamp").getAsLong();
        feedback.add(o);
        return json(202, Map.of("status", "accepted"));
    }

    // ---- news: a content delivery API for the SDK (sys / fields / includes) ----
    private Reply contentful(Ex x) {
        String auth = x.h.getRequestHeaders().getFirst("Authorization");
        // Any non-empty Bearer value passes in this stub, unlike the real content delivery API,
        // which answers 401 AccessTokenInvalid to a token the space does not accept.
        if (auth == null || !auth.startsWith("Bearer ") || auth.length() <= 7) return cdaError(401, "AccessTokenInvalid");
        Matcher g = Pattern.compile("/contentful/spaces/([^/]+)(?:/environments/([^/]+))?(?:/(\\w+)(?:/([^/]+))?)?/?").matcher(x.path);
        if (!g.matches() || !x.method.equals("GET")) return cdaError(404, "NotFound");
        String space = g.group(1), env = g.group(2) == null ? "master" : g.group(2), kind = g.group(3), id = g.group(4);
        if (kind == null) return json(200, parse("{sys:{type:'Space',id:'" + space + "'},name:'News',locales:[{code:'en-US',default:true,name:'English',fallbackCode:null}]}"));
        JsonArray items = new JsonArray(), entries = new JsonArray(), assets = new JsonArray();
        switch (kind) {
            case "locales" -> items.add(parse("{sys:{type:'Locale',id:'en'},code:'en-US',name:'English',default:true,fallbackCode:null}"));
            case "content_types" -> {
                items.add(parse("{sys:{type:'ContentType',id:'newsItem'},name:'News item',displayField:'title',fields:["
                        + "{id:'title',name:'Title',type:'Symbol'},{id:'category',name:'Category',type:'Link',linkType:'Entry'},"
                        + "{id:'visibleForUsers',name:'Visible for users',type:'Symbol'},{id:'cover',name:'Cover',type:'Link',linkType:'Asset'},"
                        + "{id:'url',name:'Url',type:'Symbol'},{id:'startDate',name:'Start date',type:'Date'},{id:'endDate',name:'End date',type:'Date'}]}"));
                items.add(parse("{sys:{type:'ContentType',id:'newsItemCategory'},name:'News category',displayField:'value',fields:["
                        + "{id:'value',name:'Value',type:'Symbol'},{id:'url',name:'Url',type:'Symbol'},{id:'mainCategory',name:'Main category',type:'Boolean'}]}"));
            }
            case "entries", "assets" -> {
                long now = System.currentTimeMillis();
                for (JsonElement e : newsData.getAsJsonArray("newsCategories")) {
                    JsonObject c = e.getAsJsonObject().deepCopy();
                    String cid = str(c, "id");
                    c.remove("id");
                    entries.add(entry(space, env, "newsItemCategory", cid, c));
                }
                for (JsonElement e : newsData.getAsJsonArray("news")) {
                    JsonObject n = e.getAsJsonObject(), f = new JsonObject(), file = new JsonObject(), af = new JsonObject();
                    f.addProperty("title", str(n, "title"));
                    f.add("category", link("Entry", str(n, "category")));
                    f.addProperty("visibleForUsers", str(n, "visibleForUsers"));
                    f.add("cover", link("Asset", "asset-" + str(n, "id")));
                    f.addProperty("url", str(n, "url"));
                    f.addProperty("startDate", cdaDate(now - n.get("startDaysAgo").getAsLong() * 24 * HOUR));
                    f.addProperty("endDate", cdaDate(now + n.get("endInDays").getAsLong() * 24 * HOUR));
                    entries.add(entry(space, env, "newsItem", str(n, "id"), f));
                    file.addProperty("url", base + "/covers/" + str(n, "cover"));
                    file.addProperty("fileName", str(n, "cover"));
                    file.addProperty("contentType", "image/png");
                    af.addProperty("title", str(n, "title"));
                    af.add("file", file);
                    JsonObject asset = entry(space, env, null, "asset-" + str(n, "id"), af);
                    asset.getAsJsonObject("sys").addProperty("type", "Asset");
                    assets.add(asset);
                }
                List<JsonObject> picked = new ArrayList<>();
                for (JsonElement e : kind.equals("assets") ? assets : entries) {
                    JsonObject o = e.getAsJsonObject();
                    // Only content_type and sys.id narrow the results in this stub; any other
                    // query filter is ignored, unlike the real service, which also applies field
                    // and operator filters.
                    String ct = x.q("content_type");
                    if (ct != null && (!o.getAsJsonObject("sys").has("contentType") || !ct.equals(o.getAsJsonObject("sys").getAsJsonObject("contentType").getAsJsonObject("sys").get("id").getAsString()))) continue;
                    if ((id != null && !id.equals(sysId(o))) || (x.q("sys.id") != null && !x.q("sys.id").equals(sysId(o)))) continue;
                    picked.add(o);
                }
                String order = x.q("order");
                // Only a single fields.* order is honoured here; an order by sys.* or a
                // comma-separated list leaves the items unsorted, unlike the real service, which
                // sorts by those too.
                if (order != null && order.replace("-", "").startsWith("fields.")) {
                    String field = order.replace("-", "").substring(7);
                    Comparator<JsonObject> by = Comparator.comparing(o -> o.getAsJsonObject("fields").has(field) ? o.getAsJsonObject("fields").get(field).getAsString() : "");
                    picked.sort(order.startsWith("-") ? by.reversed() : by);
                }
                if (id != null) return picked.isEmpty() ? cdaError(404, "NotFound") : json(200, picked.get(0));
                int skip = x.q("skip") == null ? 0 : Integer.parseInt(x.q("skip")), limit = x.q("limit") == null ? 100 : Math.min(1000, Integer.parseInt(x.q("limit")));
                for (int i = skip; i < Math.min(picked.size(), skip + limit); i++) items.add(picked.get(i));
                JsonObject arr = array(items, picked.size(), skip, limit), includes = new JsonObject();
                JsonArray linkedEntries = new JsonArray(), linkedAssets = new JsonArray(); // linked resources not among the items
                // Unlike the real service, which includes only resources the items link to, down
                // to the include depth, this stub adds every entry and asset that is not among the
                // items.
                for (JsonElement e : entries) if (!items.contains(e)) linkedEntries.add(e);
                for (JsonElement e : assets) if (!items.contains(e)) linkedAssets.add(e);
                includes.add("Entry", linkedEntries);
                includes.add("Asset", linkedAssets);
                arr.add("includes", includes);
                return json(200, arr);
            }
            default -> { return cdaError(404, "NotFound"); }
        }
        if (id != null) {
            for (JsonElement e : items) if (id.equals(sysId(e.getAsJsonObject()))) return json(200, e);
            return cdaError(404, "NotFound");
        }
        return json(200, array(items, items.size(), 0, 1000));
    }

    private static String sysId(JsonObject o) { return o.getAsJsonObject("sys").get("id").getAsString(); }

    private static JsonObject array(JsonArray items, int total, int skip, int limit) {
        JsonObject a = parse("{sys:{type:'Array'}}").getAsJsonObject();
        a.addProperty("total", total);
        a.addProperty("skip", skip);
        a.addProperty("limit", limit);
        a.add("items", items);
        return a;
    }

    private static JsonObject entry(String space, String env, String type, String id, JsonObject fields) {
        JsonObject sys = new JsonObject(), e = new JsonObject();
        sys.addProperty("type", "Entry");
        sys.addProperty("id", id);
        sys.add("space", link("Space", space));
        sys.add("environment", link("Environment", env));
        if (type != null) sys.add("contentType", link("ContentType", type));
        // Every entry and asset gets the same fixed creation and update times and revision 1,
        // where the real service reports each resource's own.
        sys.addProperty("createdAt", "2024-01-01T00:00:00.000Z");
        sys.addProperty("updatedAt", "2024-01-01T00:00:00.000Z");
        sys.addProperty("revision", 1);
        sys.addProperty("locale", "en-US");
        e.add("sys", sys);
        e.add("fields", fields);
        return e;
    }

    private static JsonObject link(String type, String id) {
        return parse("{sys:{type:'Link',linkType:'" + type + "',id:'" + id + "'}}").getAsJsonObject();
    }

    private static Reply cdaError(int status, String id) {
        return json(status, parse("{sys:{type:'Error',id:'" + id + "'},message:'" + id + "'}"));
    }

    // ---- small helpers ----
    @SuppressWarnings("deprecation")
    private static JsonElement parse(String s) { return new JsonParser().parse(s); }

    private static JsonObject obj(String s) { return parse(s).getAsJsonObject(); }

    private static String str(JsonObject o, String k) {
        JsonElement e = o.get(k);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    private static Map<String, String> form(String s) {
        Map<String, String> m = new LinkedHashMap<>();
        if (s == null || s.isEmpty()) return m;
        for (String kv : s.split("&")) {
            int i = kv.indexOf('=');
            m.put(URLDecoder.decode(i < 0 ? kv : kv.substring(0, i), StandardCharsets.UTF_8), i < 0 ? "" : URLDecoder.decode(kv.substring(i + 1), StandardCharsets.UTF_8));
        }
        return m;
    }

    private static void setCookie(Ex x, String name, String value, int maxAge) {
        String expires = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss 'GMT'", Locale.US) {{ setTimeZone(TimeZone.getTimeZone("GMT")); }}
                .format(new Date(System.currentTimeMillis() + maxAge * 1000L));
        x.h.getResponseHeaders().add("Set-Cookie", name + "=" + value + "; Path=/; Max-Age=" + maxAge + "; Expires=" + expires + (name.equals("SESSION") ? "; HttpOnly" : ""));
    }

    private static boolean validEmail(String s) { return s.matches("[^@\\s]+@[^@\\s]+\\.[A-Za-z]{2,}"); }

    private static String token() {
        byte[] b = new byte[18];
        RANDOM.nextBytes(b);
        return Base64.getUrlEncoder().withoutPadding().encodeToString(b).replace('-', 'x').replace('_', 'y');
    }

    private static String isoDate(long ms) { return new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.ENGLISH).format(new Date(ms)); }

    private static String cdaDate(long ms) {
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd'T'HH:mmZ", Locale.ENGLISH);
        f.setTimeZone(TimeZone.getTimeZone("UTC"));
        return f.format(new Date(ms));
    }

    private static String esc(String s) { return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;"); }
}
