// Stand-in for the app's web server, its payment gateway page and its SMS verification service,
// written for this project: keeps its records in memory and serves content from its data folder.
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.nio.file.DirectoryStream;
import java.nio.file.Files;
import java.nio.file.NoSuchFileException;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;

import static java.nio.charset.StandardCharsets.UTF_8;

public class StubServer {
    /** Test-only: when true the gateway page reports a payment, else a cancelled one. */
    public static boolean gatewayPaid = false;
    /** The data folder's tables by file name (= the endpoint serving them); tests may edit them. */
    public static final Map<String, List<Map<String, String>>> data = new ConcurrentHashMap<>();
    /** Params of every request received, per endpoint, oldest first. */
    public static final Map<String, List<Map<String, String>>> records = new ConcurrentHashMap<>();
    /** Last SMS code sent, per mobile. */
    public static final Map<String, String> smsCodes = new ConcurrentHashMap<>();

    static final Set<String> LOGS = Set.of("insert_textmessage_log", "insert_subgroup_text_log", "inserlogsubliminal",
            "inserlogsubliminal_subgroup", "insertImgeLog", "updateImageLog", "updateviewImage", "updateviewMakeImage",
            "updateviewVoicce", "updateShowSubliminal", "inserException");
    static final Map<String, Map<String, String>> users = new HashMap<>();    // by userId
    static final Map<String, Map<String, String>> issued = new HashMap<>();   // gateway OK, by tracking code
    static final Map<String, Map<String, String>> paid = new HashMap<>();     // recorded payments, by phone
    static final List<Map<String, String>> questions = new ArrayList<>();
    static final Random rnd = new Random();
    static int seq = 100000;
    static HttpServer server;
    static Path dir;

    public static synchronized void start() throws Exception {
        if (server != null) return;
        dir = Paths.get(System.getProperty("stubserver.data", "stubs/server/data"));
        try (DirectoryStream<Path> files = Files.newDirectoryStream(dir, "*.tsv")) {
            for (Path f : files) data.put(f.getFileName().toString().replace(".tsv", ""), readTsv(f));
        }
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 18765), 0);
        server.createContext("/", StubServer::handle);
        server.setExecutor(Executors.newFixedThreadPool(4, r -> {
            Thread t = new Thread(r, "stubserver");
            t.setDaemon(true);
            return t;
        }));
        // Started from a daemon thread so that the dispatcher thread is a daemon too.
        Thread t = new Thread(server::start);
        t.setDaemon(true);
        t.start();
        t.join();
    }

    static List<Map<String, String>> readTsv(Path f) throws IOException {
        List<Map<String, String>> rows = new ArrayList<>();
        String[] head = null;
        for (String line : Files.readAllLines(f)) {
            if (line.isEmpty() || line.startsWith("#")) continue;
            String[] v = line.split("\t", -1);
            if (head == null) {
                head = v;
                continue;
            }
            Map<String, String> row = new LinkedHashMap<>();
            for (int i = 0; i < head.length; i++) row.put(head[i], v[i]);
            rows.add(row);
        }
        return rows;
    }

    static void handle(HttpExchange ex) throws IOException {
        try {
            Map<String, String> p = new HashMap<>();
            String q = ex.getRequestURI().getRawQuery();
            for (String s : (q + "&" + new String(ex.getRequestBody().readAllBytes(), UTF_8)).split("&")) {
                int i = s.indexOf('=');
                if (i > 0) p.put(URLDecoder.decode(s.substring(0, i), UTF_8), URLDecoder.decode(s.substring(i + 1), UTF_8));
            }
            String ep = ex.getRequestURI().getPath().replaceAll("^/(sms/)?|\\.(php|ashx)/?$", "");
            records.computeIfAbsent(ep, k -> new CopyOnWriteArrayList<>()).add(p);
            if (ep.startsWith("download") || ep.startsWith("media/") || ep.startsWith("pages/")) {
                Path f = dir.resolve(ep.startsWith("download") ? "media/" + new File(p.get("name")).getName() : ep);
                if (ep.startsWith("pages/") && !Files.exists(f)) f = dir.resolve("pages/index.html");
                String type = URLConnection.guessContentTypeFromName(f.toString());
                send(ex, 200, type == null ? "application/octet-stream" : type, Files.readAllBytes(f));
                return;
            }
            String s = answer(ep, p);
            if (s == null) send(ex, 404, "text/html", "not found".getBytes());
            else send(ex, 200, s.startsWith("{") ? "application/json" : "text/html", s.getBytes(UTF_8));
        } catch (NoSuchFileException e) {
            send(ex, 404, "text/html", "not found".getBytes());
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 500, "text/html", String.valueOf(e).getBytes(UTF_8));
        }
    }

    static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type.startsWith("text") || type.endsWith("json") ? type + "; charset=utf-8" : type);
        ex.sendResponseHeaders(code, body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    static String myInfo(List<Map<String, String>> rows) throws Exception {
        return new JSONObject().put("my_info", new JSONArray(rows)).toString();
    }

    static Map<String, String> user(String userId, String dIns) {
        return users.computeIfAbsent(userId, k -> new HashMap<>(Map.of("id", "" + ++seq, "userId", userId, "state", "deactive",
                "codeTrk", "0", "payment", "0", "phone", "",
                "d_ins", dIns != null ? dIns : new SimpleDateFormat("yyyyMMdd").format(new Date()))));
    }

    static synchronized String answer(String ep, Map<String, String> p) throws Exception {
        String userId = p.get("userId");
        List<Map<String, String>> rows = new ArrayList<>();
        if (LOGS.contains(ep)) return "save";
        switch (ep) {
            case "getvideoHelper":
                for (Map<String, String> r : data.get(ep)) if (r.get("name").equals(p.get("name"))) rows.add(r);
                return myInfo(rows);
            case "saveUserInfo": {
                Map<String, String> u = user(userId, p.get("d_ins"));
                if (!"-".equals(p.get("phone"))) u.put("phone", p.get("phone"));
                // A tracking code the gateway reported paid records the payment, once.
                Map<String, String> pay = issued.remove(p.get("codeTrk"));
                if (pay != null) {
                    paid.put(pay.get("phone"), pay);
                    u.putAll(pay);
                }
                return "su" + u.get("id");
            }
            case "getDataAc":
                if (users.containsKey(userId)) rows.add(users.get(userId));
                return myInfo(rows);
            case "checkAlreadyAct2": {
                String phone = p.get("phone");
                if (paid.containsKey(phone)) {
                    user(userId, null).putAll(paid.get(phone));
                    return "active";
                }
                for (Map<String, String> u : users.values()) if (phone.equals(u.get("phone"))) return "deactive";
                return "notfound";
            }
            case "syncAccount":
                user(userId, null).put("phone", p.get("phone"));
                return "save";
            case "updateTest":
                return "notUpdate";
            case "sendpay": {
                String mobile = p.get("Mobile"), amount = p.get("Amount");
                if (mobile == null || mobile.isEmpty() || amount == null || amount.isEmpty()) return "NULL,0";
                String code = "" + ++seq;
                if (!gatewayPaid) return "CANCELL," + code;
                if (!amount.equals(data.get("getPrice").get(0).get("pweb"))) return "Mony," + code;
                issued.put(code, Map.of("phone", mobile, "codeTrk", code, "payment", amount, "state", "active"));
                return "OK," + code;
            }
            case "AutoSendCode": {
                String code = "" + (10000 + rnd.nextInt(90000));
                smsCodes.put(p.get("Mobile"), code);
                System.out.println("SMS to " + p.get("Mobile") + ": " + code);
                return "" + ++seq;
            }
            case "CheckSendCode":
                return "" + p.get("Code").equals(smsCodes.get(p.get("Mobile")));
            case "inserQuestion": {
                Map<String, String> q = new HashMap<>(p);
                q.put("id", "" + ++seq);
                q.put("flag", "0");
                q.put("javab", "");
                // Questions on a subject the data folder has a ready answer for get it at once.
                for (Map<String, String> a : data.get("answers"))
                    if (p.get("soal").contains(a.get("keyword"))) {
                        q.put("javab", a.get("answer"));
                        break;
                    }
                questions.add(q);
                return "save";
            }
            case "getListMyQuestion":
                for (Map<String, String> q : questions)
                    if (q.get("userId").equals(userId) || !q.get("mobile").isEmpty() && q.get("mobile").equals(p.get("mobile"))) rows.add(q);
                return myInfo(rows);
            case "getMyUnreadMessages":
                for (Map<String, String> q : questions)
                    if (q.get("userId").equals(userId) && q.get("flag").equals("0") && !q.get("javab").isEmpty()) rows.add(q);
                return myInfo(rows);
            case "updateFlagFAQ":
                for (Map<String, String> q : questions)
                    if (q.get("id").equals(p.get("id")) && q.get("userId").equals(userId)) q.put("flag", "1");
                return "save";
        }
        return data.containsKey(ep) ? myInfo(data.get(ep)) : null;
    }
}
