// Stand-in for the school's portal servers (student portal, education office, the school's own site)
// that the app posts to: reached as an HTTP proxy (and, for the portal and the office, which answer
// only over TLS, as an HTTPS proxy), it answers from stubs/portal/portal-data.json held in memory.
package portal;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsExchange;
import com.sun.net.httpserver.HttpsServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.time.LocalDate;
import java.util.HashMap;
import java.util.Map;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves the app's portal requests from one JSON document loaded by start. Start opens a plain
 * HTTP server, a TLS server using the context from tls, and a socket whose accept thread turns
 * each CONNECT into a byte tunnel to the TLS side. Both servers pass every exchange to handle.
 * Handle takes the host from the absolute request URI or the Host header, parses the form body and
 * lets route pick a reply by host and path; unknown paths give 404 and thrown errors give 500.
 * Most replies are success/message objects or objects with a result list. Sign-in tokens, parent
 * sign-ups, password changes, study time and inserted penalties and certificates change the loaded
 * document in place, so later requests in the same run see them.
 */
public class PortalServer {

    static final String PORTAL = "www.student-portal.example/portal/selectDB/";
    static final String OFFICE = "www.education-office.example/portal/mobile/jsonPDO/";
    static final String[] NOTICE_TEXT = {"notiTitle", "dateTime", "notiContent", "urlTitle", "url", "url_title", "link_url", "fileName"};
    static final String[] SUBJECTS = {"total", "kor", "eng", "math", "sci", "soc", "etc"};

    private static SSLContext tls;

    private final HttpServer server;
    private final HttpsServer secure;
    private final ServerSocket tunnel;
    private final JSONObject data, school;
    private final String schoolBase;

    private PortalServer(HttpServer server, JSONObject data) throws IOException, JSONException {
        this.server = server;
        secure = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        secure.setHttpsConfigurator(new HttpsConfigurator(tls()));
        tunnel = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
        this.data = data;
        school = data.getJSONObject("school");
        schoolBase = URI.create(school.getString("schoolDomain")).getHost() + school.getString("schoolUrl") + "/jsonPDO/";
    }

    public static PortalServer start(int port) throws IOException {
        String file = System.getProperty("portal.data", "stubs/portal/portal-data.json");
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        PortalServer portal;
        try {
            portal = new PortalServer(server, new JSONObject(new String(Files.readAllBytes(Paths.get(file)), StandardCharsets.UTF_8)));
        } catch (JSONException e) {
            throw new IOException(file + ": " + e.getMessage(), e);
        }
        server.createContext("/", portal::handle);
        server.start();
        portal.secure.createContext("/", portal::handle);
        portal.secure.start();
        Thread accept = new Thread(portal::accept);
        accept.setDaemon(true);
        accept.start();
        return portal;
    }

    public int port() {
        return server.getAddress().getPort();
    }

    /** The HTTPS proxy port (https.proxyPort): CONNECT tunnels to the TLS side. */
    public int tlsPort() {
        return tunnel.getLocalPort();
    }

    public void stop() {
        server.stop(0);
        secure.stop(0);
        try {
            tunnel.close();
        } catch (IOException ignored) {
        }
    }

    public static void main(String[] args) throws IOException {
        PortalServer portal = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("portal stand-in on port " + portal.port() + " (HTTPS proxy port " + portal.tlsPort() + ")");
    }

    /**
     * The stand-in's certificate (made once per JVM with the JDK's keytool, for the portal's and the office's
     * hosts), as a context that serves it and trusts it: a client that is to reach the stand-in over TLS uses it.
     */
    public static synchronized SSLContext tls() throws IOException {
        if (tls != null) return tls;
        char[] pass = "portal".toCharArray();
        Path store = Files.createTempFile("portal", ".p12");
        Files.delete(store);
        try {
            Process keytool = new ProcessBuilder(Paths.get(System.getProperty("java.home"), "bin", "keytool").toString(),
                    "-genkeypair", "-alias", "portal", "-keyalg", "RSA", "-keysize", "2048", "-validity", "2",
                    "-dname", "CN=portal stand-in", "-ext", "SAN=dns:" + PORTAL.split("/")[0] + ",dns:" + OFFICE.split("/")[0],
                    "-storetype", "PKCS12", "-keystore", store.toString(), "-storepass", "portal", "-keypass", "portal")
                    .redirectErrorStream(true).start();
            byte[] said = keytool.getInputStream().readAllBytes();
            if (keytool.waitFor() != 0) throw new IOException("keytool: " + new String(said));
            KeyStore keys = KeyStore.getInstance("PKCS12");
            try (InputStream in = Files.newInputStream(store)) {
                keys.load(in, pass);
            }
            KeyManagerFactory km = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            km.init(keys, pass);
            TrustManagerFactory tm = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            tm.init(keys);
            SSLContext context = SSLContext.getInstance("TLS");
            context.init(km.getKeyManagers(), tm.getTrustManagers(), null);
            return tls = context;
        } catch (GeneralSecurityException | InterruptedException e) {
            throw new IOException(e);
        } finally {
            Files.deleteIfExists(store);
        }
    }

    private void accept() {
        while (true) {
            try {
                Socket client = tunnel.accept();
                Thread t = new Thread(() -> connect(client));
                t.setDaemon(true);
                t.start();
            } catch (IOException closed) {
                return;
            }
        }
    }

    // Answers a CONNECT (its header read up to the blank line) and passes the bytes both ways
    // between the client and the TLS side, until either closes.
    private void connect(Socket client) {
        try (Socket c = client; Socket s = new Socket(InetAddress.getLoopbackAddress(), secure.getAddress().getPort())) {
            InputStream in = c.getInputStream();
            // Unlike a standard HTTP proxy, which opens a tunnel to the host and port named in the
            // CONNECT line, this stub never parses that line. It reads the header only to skip it,
            // taking four CR or LF bytes in a row as its end, and always tunnels to its own TLS
            // server.
            for (int b, ends = 0; ends < 4 && (b = in.read()) >= 0; ) ends = b == '\r' || b == '\n' ? ends + 1 : 0;
            c.getOutputStream().write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
            Thread up = new Thread(() -> {
                try {
                    in.transferTo(s.getOutputStream());
                } catch (IOException ignored) {
                }
            });
            up.setDaemon(true);
            up.start();
            s.getInputStream().transferTo(c.getOutputStream());
        } catch (IOException ignored) {
        }
    }

    // One request at a time (of the plain and the TLS side), so the data needs no other locking.
    private synchronized void handle(HttpExchange ex) throws IOException {
        URI uri = ex.getRequestURI();
        String host = uri.getHost();
        if (host == null) {
            String h = ex.getRequestHeaders().getFirst("Host");
            host = h == null ? "" : h.replaceFirst(":\\d+$", "");
        }
        int status = 200;
        String body;
        try {
            JSONObject answer = route(host + uri.getPath(), ex instanceof HttpsExchange, form(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)));
            if (answer == null) {
                status = 404;
                body = "Not Found: " + host + uri.getPath();
            } else {
                body = answer.toString();
            }
        } catch (Exception e) {
            status = 500;
            body = e.toString();
        }
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "text/html");
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    private JSONObject route(String where, boolean overTls, Map<String, String> p) throws JSONException {
        if ((where.startsWith(PORTAL) || where.startsWith(OFFICE)) && !overTls) return null;
        if (where.startsWith(PORTAL)) {
            if (!school.getString("schoolCode").equals(p.get("userCode"))) return no("학교 코드가 올바르지 않습니다.");
            switch (where.substring(PORTAL.length())) {
                case "login_pdo.php": return login(p);
                case "firstlogin_pdo.php": return firstLogin(p);
                case "passchange_pdo.php": return passChange(p);
                case "FindParentPass_pdo.php": return parentPass(p);
                case "studytime_pdo.php": return studyTime(p);
            }
        } else if (where.equals(OFFICE + "typePassCheck.php")) {
            JSONObject u = user(p.get("userID"));
            return u != null && u.getString("password").equals(p.get("userPass")) && u.getString("type").equals(p.get("userType"))
                    ? ok("인증되었습니다.") : no("사용자 정보가 일치하지 않습니다.");
        } else if (where.startsWith(schoolBase)) {
            JSONObject s = student(p.get("studentKey"));
            switch (where.substring(schoolBase.length())) {
                case "notiListView.php": return notices(null);
                case "notiPrivateListView.php": return notices(p.get("userID"));
                case "penaltyInfo.php": return list(data.getJSONArray("penaltyItems"), "penaltyKey", "penaltyTitle");
                case "studentChangche.php": return list(rows(s, "changche"), "actName", "actText");
                case "studentWeekday.php": return weekday(rows(s, "attendance"));
                case "personPenalty.php": return list(rows(s, "penalties"), "penaltyTitle", "penaltyDate", "markJumsu");
                case "studentList.php": return studentList(p);
                case "penaltyInsert.php": return penaltyInsert(p);
                case "certificateInsert.php": return certificateInsert(p);
            }
        }
        return null;
    }

    private JSONObject login(Map<String, String> p) throws JSONException {
        JSONObject u = user(p.get("userID"));
        if (u == null || !u.getString("password").equals(p.get("userPassword"))) return no("아이디 또는 비밀번호가 일치하지 않습니다.");
        if (!u.getString("type").equals(p.get("humanType"))) return no("사용자 구분(교사/학부모/학생)을 확인해 주세요.");
        u.put("token", p.get("userToken"));
        JSONObject r = ok(name(u) + "님 환영합니다.")
                .put("userID", u.getString("id")).put("userPassword", u.getString("password")).put("humanType", u.getString("type"));
        for (String k : new String[]{"schoolCode", "schoolDomain", "schoolUrl", "schoolHomepage", "schoolName"}) r.put(k, school.getString(k));
        return r;
    }

    // First sign-in: a student's number and name reveal the initial password, until it has been changed.
    private JSONObject firstLogin(Map<String, String> p) throws JSONException {
        JSONObject u = user(p.get("userID")), s = student(p.get("userID"));
        if (u == null || s == null || !s.getString("studentName").equals(p.get("userName"))) return no("학번과 이름이 일치하는 학생이 없습니다.");
        if (u.optBoolean("changed")) return no("이미 비밀번호를 변경했습니다. 변경한 비밀번호로 로그인하세요.");
        return ok(s.getString("studentName") + " 학생의 아이디는 " + u.getString("id") + ", 초기 비밀번호는 " + u.getString("password") + " 입니다.")
                .put("userCode", school.getString("schoolCode")).put("userID", u.getString("id")).put("schoolName", school.getString("schoolName"));
    }

    private JSONObject passChange(Map<String, String> p) throws JSONException {
        JSONObject u = user(p.get("userID"));
        String pass = p.get("userNewPass");
        if (u == null || !u.getString("password").equals(p.get("userPass"))) return no("아이디 또는 현재 비밀번호가 일치하지 않습니다.");
        if (pass == null || pass.isEmpty()) return no("새 비밀번호를 입력해 주세요.");
        if (!pass.equals(p.get("userPassConfirm"))) return no("새 비밀번호와 확인이 일치하지 않습니다.");
        u.put("password", pass).put("changed", true);
        return ok("비밀번호가 변경되었습니다. 새 비밀번호로 로그인하세요.");
    }

    // A parent signs up (or is reminded of the password) with the child's number and the child's password.
    private JSONObject parentPass(Map<String, String> p) throws JSONException {
        JSONObject child = user(p.get("hakBun"));
        String id = p.get("parentID");
        if (child == null || !child.getString("type").equals("student") || !child.getString("password").equals(p.get("hakPass")))
            return no("학번 또는 학생 비밀번호가 일치하지 않습니다.");
        if (id == null || id.isEmpty()) return no("학부모 아이디를 입력해 주세요.");
        JSONObject u = user(id);
        if (u == null) {
            data.getJSONArray("users").put(new JSONObject().put("id", id).put("password", child.getString("password"))
                    .put("type", "parent").put("name", name(child) + " 학부모").put("child", child.getString("id")));
            return ok("학부모 아이디 " + id + "(으)로 등록되었습니다. 비밀번호는 학생 비밀번호와 같습니다.");
        }
        if (u.getString("type").equals("parent") && child.getString("id").equals(u.optString("child")))
            return ok("학부모 아이디 " + id + "의 비밀번호는 " + u.getString("password") + " 입니다.");
        return no("이미 사용 중인 아이디입니다.");
    }

    // Study time in seconds per subject, added up per user.
    private JSONObject studyTime(Map<String, String> p) throws JSONException {
        JSONObject u = user(p.get("userId"));
        if (u == null) return no("등록되지 않은 사용자입니다.");
        int[] add = new int[SUBJECTS.length];
        try {
            for (int i = 0; i < add.length; i++) add[i] = Integer.parseInt(p.get(SUBJECTS[i]));
        } catch (NumberFormatException e) {
            return no("공부 시간이 올바르지 않습니다.");
        }
        JSONObject kept = u.optJSONObject("studytime");
        if (kept == null) u.put("studytime", kept = new JSONObject());
        for (int i = 0; i < add.length; i++) kept.put(SUBJECTS[i], kept.optInt(SUBJECTS[i]) + add[i]);
        return ok("공부 시간이 저장되었습니다. (누적 " + kept.getInt("total") + "초)");
    }

    // Public notices (no "to") or the ones addressed to one user.
    private JSONObject notices(String to) throws JSONException {
        JSONArray all = data.getJSONArray("notices"), out = new JSONArray();
        for (int i = 0; i < all.length(); i++) {
            JSONObject n = all.getJSONObject(i);
            if (to == null ? n.has("to") : !to.equals(n.optString("to", null))) continue;
            JSONObject r = new JSONObject().put("alarmID", n.getInt("alarmID")).put("tongsinmun", n.getInt("tongsinmun"));
            for (String k : NOTICE_TEXT) r.put(k, n.optString(k, ""));
            out.put(r);
        }
        return new JSONObject().put("result", out);
    }

    private JSONObject weekday(JSONArray rows) throws JSONException {
        JSONObject r = new JSONObject();
        String[][] kinds = {{"wechul", "외출"}, {"jote", "조퇴"}, {"keolgwa", "결과"}, {"keolseok", "결석"}};
        for (String[] k : kinds) {
            int n = 0;
            for (int i = 0; i < rows.length(); i++) if (k[1].equals(rows.getJSONObject(i).getString("absenceKey"))) n++;
            r.put(k[0], new JSONArray().put(new JSONObject().put(k[0] + "Tot", String.valueOf(n))));
        }
        return r.put("result", list(rows, "absenceKey", "classTime", "historyDate").getJSONArray("result"));
    }

    private JSONObject studentList(Map<String, String> p) throws JSONException {
        JSONObject u = user(p.get("userID"));
        JSONArray all = data.getJSONArray("students"), mine = new JSONArray();
        if (u != null && u.getString("type").equals("teacher") && "teacher".equals(p.get("userType")))
            for (int i = 0; i < all.length(); i++)
                if (u.getString("id").equals(all.getJSONObject(i).optString("teacher"))) mine.put(all.getJSONObject(i));
        return list(mine, "studentID", "studentName");
    }

    private JSONObject penaltyInsert(Map<String, String> p) throws JSONException {
        JSONObject s = scanned(p);
        if (s.has("success")) return s;
        JSONArray items = data.getJSONArray("penaltyItems");
        for (int i = 0; i < items.length(); i++) {
            JSONObject item = items.getJSONObject(i);
            if (!item.getString("penaltyKey").equals(p.get("penaltyCode"))) continue;
            String title = item.getString("penaltyTitle"), point = String.valueOf(item.getInt("point"));
            rows(s, "penalties").put(row("penaltyTitle", title, "penaltyDate", today(), "markJumsu", point));
            return ok(s.getString("studentName") + " 학생에게 " + title + " (" + point + "점)을 기록했습니다.");
        }
        return no("없는 벌점 항목입니다.");
    }

    // A certificate goes on the student's guidance list (0 points); an outing or early leave also on attendance.
    private JSONObject certificateInsert(Map<String, String> p) throws JSONException {
        JSONObject s = scanned(p);
        if (s.has("success")) return s;
        JSONObject c = data.getJSONObject("certificates").optJSONObject(String.valueOf(p.get("certificateCode")));
        String time = data.getJSONObject("classTimes").optString(String.valueOf(p.get("classTimeCode")), null);
        if (c == null || time == null) return no("증명서 또는 교시가 올바르지 않습니다.");
        String title = c.getString("name") + " (" + time + ")";
        rows(s, "penalties").put(row("penaltyTitle", title, "penaltyDate", today(), "markJumsu", "0"));
        if (c.has("absenceKey")) rows(s, "attendance").put(row("absenceKey", c.getString("absenceKey"), "classTime", time, "historyDate", today()));
        return ok(s.getString("studentName") + " 학생에게 " + title + "을 발급했습니다.");
    }

    // The scanned student, or the refusal when the scanner is no teacher or the code names no student.
    private JSONObject scanned(Map<String, String> p) throws JSONException {
        JSONObject t = user(p.get("teacherId")), s = student(p.get("userId"));
        if (t == null || !t.getString("type").equals("teacher")) return no("교사만 기록할 수 있습니다.");
        return s != null ? s : no("등록되지 않은 학생입니다.");
    }

    /** The stored user (what the app has sent shows there: its token, its study time), or null. */
    public synchronized JSONObject user(String id) throws JSONException {
        return find(data.getJSONArray("users"), "id", id);
    }

    private JSONObject student(String id) throws JSONException {
        return find(data.getJSONArray("students"), "studentID", id);
    }

    private String name(JSONObject u) throws JSONException {
        JSONObject s = student(u.getString("id"));
        return s != null ? s.getString("studentName") : u.optString("name", u.getString("id"));
    }

    private static JSONObject find(JSONArray a, String key, String value) throws JSONException {
        for (int i = 0; i < a.length(); i++) if (a.getJSONObject(i).getString(key).equals(value)) return a.getJSONObject(i);
        return null;
    }

    private static JSONArray rows(JSONObject student, String key) throws JSONException {
        return student == null ? new JSONArray() : student.getJSONArray(key);
    }

    // {"result":[...]} with just the given keys of each row.
    private static JSONObject list(JSONArray rows, String... keys) throws JSONException {
        JSONArray out = new JSONArray();
        for (int i = 0; i < rows.length(); i++) {
            JSONObject r = new JSONObject();
            for (String k : keys) r.put(k, rows.getJSONObject(i).getString(k));
            out.put(r);
        }
        return new JSONObject().put("result", out);
    }

    private static JSONObject row(String... kv) throws JSONException {
        JSONObject r = new JSONObject();
        for (int i = 0; i < kv.length; i += 2) r.put(kv[i], kv[i + 1]);
        return r;
    }

    private static String today() {
        return LocalDate.now().toString();
    }

    private static JSONObject ok(String message) throws JSONException {
        return new JSONObject().put("success", true).put("message", message);
    }

    private static JSONObject no(String message) throws JSONException {
        return new JSONObject().put("success", false).put("message", message);
    }

    static Map<String, String> form(String body) {
        Map<String, String> m = new HashMap<>();
        for (String pair : body.split("&")) {
            if (pair.isEmpty()) continue;
            int i = pair.indexOf('=');
            m.put(URLDecoder.decode(i < 0 ? pair : pair.substring(0, i), StandardCharsets.UTF_8),
                    i < 0 ? "" : URLDecoder.decode(pair.substring(i + 1), StandardCharsets.UTF_8));
        }
        return m;
    }
}
