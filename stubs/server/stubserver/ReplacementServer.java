// Part of the stand-in for the app's web service (which cannot be had), used by tests and the launcher.
package stubserver;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;
import javax.xml.parsers.DocumentBuilderFactory;

import org.json.JSONObject;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

/**
 * The replacement for the app's web service, on a loopback port: SOAP 1.1 POSTs to any .asmx path
 * (main, city-list and loan services), the image handler (paths with ShowImage), the avatar upload
 * (multipart POST to paths with HandlerImageYH), /app.apk, and a tiny HTML page for any other GET.
 */
public final class ReplacementServer {
    static final String SOAP_NS = "http://schemas.xmlsoap.org/soap/envelope/";
    private final HttpServer http;
    private final ExecutorService pool = Executors.newCachedThreadPool();
    private final Db db;
    private final AccountOps account;
    private final Map<String, Object[]> ops = new HashMap<>();
    private final List<String> calls = Collections.synchronizedList(new ArrayList<>());

    private ReplacementServer(String data) throws Exception {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        db = new Db(data, "http://127.0.0.1:" + http.getAddress().getPort());
        EstateOps estates = new EstateOps(db);
        account = new AccountOps(db);
        for (Base o : new Base[] {account, estates, new MineOps(db, estates), new ImOps(db)})
            for (Method m : o.getClass().getDeclaredMethods())
                if (Modifier.isPublic(m.getModifiers()) && m.getParameterCount() == 1 && m.getParameterTypes()[0] == Req.class)
                    ops.put(m.getName(), new Object[] {o, m});
        http.createContext("/", this::handle);
        http.setExecutor(pool);
        http.start();
    }

    /** Starts on a free loopback port with the data set at stubs/server/stubserver/data.json (or -Dstubserver.data). */
    public static ReplacementServer start() {
        String[] tries = {System.getProperty("stubserver.data", ""), "stubs/server/stubserver/data.json", "../stubs/server/stubserver/data.json"};
        for (String t : tries) if (!t.isEmpty() && new File(t).isFile()) return start(new File(t));
        throw new IllegalStateException("data.json not found; run from the project root or set -Dstubserver.data");
    }

    public static ReplacementServer start(File data) {
        try {
            return new ReplacementServer(new String(Files.readAllBytes(data.toPath()), StandardCharsets.UTF_8));
        } catch (Exception e) {
            throw new IllegalStateException("cannot start the replacement server: " + e, e);
        }
    }

    /** "http://127.0.0.1:PORT". */
    public String baseUrl() {
        return db.base;
    }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    /** Copies of the rows of a table (users, codes, attention, collections, comments, bookings, messages, ...). */
    public List<JSONObject> table(String name) {
        synchronized (db) {
            List<JSONObject> out = new ArrayList<>();
            for (JSONObject r : db.t(name)) out.add(Db.copy(r));
            return out;
        }
    }

    /** The code last sent to this mobile (any purpose), or null. */
    public String lastVerificationCode(String mobile) {
        synchronized (db) {
            String code = null;
            for (JSONObject c : db.all("codes", "Mobile", mobile)) code = c.optString("VerificationCode");
            return code;
        }
    }

    /** The operation names called so far, in order. */
    public List<String> calls() {
        return new ArrayList<>(calls);
    }

    /** Runs one operation in process (as a SOAP call would) and returns the reply JSON. */
    public JSONObject call(String op, JSONObject strJson) {
        return dispatch(op, new HashMap<>(), strJson == null ? new JSONObject() : strJson);
    }

    public static void main(String[] args) throws Exception {
        ReplacementServer s = start();
        System.out.println("Replacement server at " + s.baseUrl() + " (city list: " + s.baseUrl() + "/ExternalApp.asmx)");
        Thread.currentThread().join();
    }

    // ---- HTTP ----

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath(), method = ex.getRequestMethod();
            byte[] body = readAll(ex.getRequestBody());
            if (method.equals("POST") && path.toLowerCase().endsWith(".asmx")) soap(ex, body);
            else if (method.equals("POST") && path.contains("HandlerImageYH")) upload(ex, body);
            else if (path.contains("ShowImage")) image(ex);
            else if (path.endsWith(".apk")) send(ex, 200, "application/vnd.android.package-archive", apk());
            else page(ex);
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 500, "text/plain; charset=utf-8", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] b = new byte[8192];
        for (int n; (n = in.read(b)) > 0;) out.write(b, 0, n);
        return out.toByteArray();
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream o = ex.getResponseBody()) {
            o.write(body);
        }
    }

    private static Map<String, String> query(String q) {
        Map<String, String> m = new LinkedHashMap<>();
        if (q != null) for (String p : q.split("&")) {
            int i = p.indexOf('=');
            if (i > 0) m.put(URLDecoder.decode(p.substring(0, i), StandardCharsets.UTF_8), URLDecoder.decode(p.substring(i + 1), StandardCharsets.UTF_8));
        }
        return m;
    }

    // ---- SOAP ----

    private void soap(HttpExchange ex, byte[] body) throws IOException {
        String action = String.valueOf(ex.getRequestHeaders().getFirst("SOAPAction")).replace("\"", "");
        String op = action.substring(action.lastIndexOf('/') + 1);
        Map<String, String> params = new LinkedHashMap<>();
        JSONObject reply;
        try {
            DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
            f.setNamespaceAware(true);
            f.setExpandEntityReferences(false);
            f.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
            Node b = f.newDocumentBuilder().parse(new java.io.ByteArrayInputStream(body)).getElementsByTagNameNS(SOAP_NS, "Body").item(0);
            Element call = b == null ? null : first(b.getFirstChild());
            if (call == null) throw new IllegalArgumentException("no operation");
            op = call.getLocalName() == null ? call.getNodeName() : call.getLocalName();
            for (Element p = first(call.getFirstChild()); p != null; p = first(p.getNextSibling()))
                params.put(p.getLocalName() == null ? p.getNodeName() : p.getLocalName(), p.getTextContent());
            String json = params.getOrDefault("strJson", "").trim();
            reply = dispatch(op, params, json.isEmpty() ? new JSONObject() : new JSONObject(json));
        } catch (Exception e) {
            reply = Db.obj("Code", "0", "Mes", "请求格式错误", "Obj", new JSONObject());
        }
        String xml = "<?xml version=\"1.0\" encoding=\"utf-8\"?><soap:Envelope xmlns:soap=\"" + SOAP_NS + "\"><soap:Body><"
                + op + "Response xmlns=\"http://tempuri.org/\"><" + op + "Result>" + escape(reply.toString()) + "</" + op
                + "Result></" + op + "Response></soap:Body></soap:Envelope>";
        send(ex, 200, "text/xml; charset=utf-8", xml.getBytes(StandardCharsets.UTF_8));
    }

    private static Element first(Node n) {
        while (n != null && n.getNodeType() != Node.ELEMENT_NODE) n = n.getNextSibling();
        return (Element) n;
    }

    static String escape(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    /** One operation: Code "1" with its result, or Code "0" with the failure's message. */
    private JSONObject dispatch(String op, Map<String, String> params, JSONObject json) {
        calls.add(op);
        Object[] target = ops.get(op);
        if (target == null) return Db.obj("Code", "0", "Mes", "未知的操作", "Obj", new JSONObject());
        try {
            synchronized (db) {
                return (JSONObject) Db.strings(((Method) target[1]).invoke(target[0], new Req(op, params, json)));
            }
        } catch (InvocationTargetException e) {
            if (e.getCause() instanceof Req.Fail) return Db.obj("Code", "0", "Mes", e.getCause().getMessage(), "Obj", new JSONObject());
            e.getCause().printStackTrace();
            return Db.obj("Code", "0", "Mes", "服务器内部错误", "Obj", new JSONObject());
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    // ---- avatar upload (multipart/form-data: text part strJson, file part Header) ----

    private void upload(HttpExchange ex, byte[] body) throws IOException {
        String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
        int at = type.indexOf("boundary=");
        JSONObject reply;
        if (at < 0) {
            reply = Db.obj("Code", "0", "Mes", "请求格式错误", "Obj", new JSONObject());
        } else {
            String boundary = type.substring(at + 9).split(";")[0].replace("\"", "").trim();
            Map<String, byte[]> parts = multipart(body, boundary);
            calls.add("HandlerImageYH");
            try {
                byte[] json = parts.get("strJson");
                JSONObject fields = json == null ? new JSONObject() : new JSONObject(new String(json, StandardCharsets.UTF_8));
                synchronized (db) {
                    reply = (JSONObject) Db.strings(account.upload(fields, parts.get("Header")));
                }
            } catch (Req.Fail f) {
                reply = Db.obj("Code", "0", "Mes", f.getMessage(), "Obj", new JSONObject());
            } catch (Exception e) {
                reply = Db.obj("Code", "0", "Mes", "请求格式错误", "Obj", new JSONObject());
            }
        }
        send(ex, 200, "application/json; charset=utf-8", reply.toString().getBytes(StandardCharsets.UTF_8));
    }

    /** Part name -> content bytes. */
    static Map<String, byte[]> multipart(byte[] body, String boundary) {
        Map<String, byte[]> parts = new HashMap<>();
        byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delim, 0);
        while (pos >= 0) {
            int start = pos + delim.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') break;
            int next = indexOf(body, delim, start);
            if (next < 0) break;
            int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            if (headEnd > 0 && headEnd < next) {
                String head = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
                java.util.regex.Matcher m = java.util.regex.Pattern.compile("name=\"([^\"]*)\"").matcher(head);
                int end = next - 2 >= headEnd + 4 ? next - 2 : next;
                if (m.find()) parts.put(m.group(1), java.util.Arrays.copyOfRange(body, headEnd + 4, end));
            }
            pos = next;
        }
        return parts;
    }

    private static int indexOf(byte[] a, byte[] b, int from) {
        outer:
        for (int i = Math.max(0, from); i <= a.length - b.length; i++) {
            for (int j = 0; j < b.length; j++) if (a[i + j] != b[j]) continue outer;
            return i;
        }
        return -1;
    }

    // ---- images, the APK, web pages ----

    /** Uploaded images as stored; a "qr" id a QR code of the invitation code after it; any other id a small PNG of a colour taken from the id. */
    private void image(HttpExchange ex) throws IOException, WriterException {
        Map<String, String> q = query(ex.getRequestURI().getRawQuery());
        String id = q.getOrDefault("ImageID", "");
        byte[] stored;
        synchronized (db) {
            stored = db.images.get(id);
        }
        if (stored != null) {
            send(ex, 200, stored.length > 3 && stored[1] == 'P' ? "image/png" : "image/jpeg", stored);
            return;
        }
        int w = (int) Math.max(1, Math.min(128, Db.num(q.get("ImageWidth"), 32)));
        int h = (int) Math.max(1, Math.min(128, Db.num(q.get("ImageHeight"), w)));
        BufferedImage img;
        if (id.startsWith("qr")) {
            BitMatrix qr = new QRCodeWriter().encode(id.substring(2), BarcodeFormat.QR_CODE, w, h);
            img = new BufferedImage(qr.getWidth(), qr.getHeight(), BufferedImage.TYPE_INT_RGB);
            for (int y = 0; y < qr.getHeight(); y++)
                for (int x = 0; x < qr.getWidth(); x++) img.setRGB(x, y, qr.get(x, y) ? 0 : 0xffffff);
        } else {
            img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
            java.awt.Graphics2D g = img.createGraphics();
            g.setColor(new Color(Color.HSBtoRGB((id.hashCode() & 0xffff) / 65536f, 0.45f, 0.85f)));
            g.fillRect(0, 0, w, h);
            g.dispose();
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        send(ex, 200, "image/png", out.toByteArray());
    }

    private static byte[] apk() throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (ZipOutputStream z = new ZipOutputStream(out)) {
            z.putNextEntry(new ZipEntry("README.txt"));
            z.write("placeholder package from the replacement server".getBytes(StandardCharsets.UTF_8));
        }
        return out.toByteArray();
    }

    /** Pages the app opens in web views: a minimal page naming the path and the query. */
    private void page(HttpExchange ex) throws IOException {
        String path = escape(ex.getRequestURI().getPath()), q = escape(String.valueOf(query(ex.getRequestURI().getRawQuery())));
        String html = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + path + "</title><script>function SetShopLeadZan(n){}</script>"
                + "</head><body><h1>" + path + "</h1><p>" + q + "</p></body></html>";
        send(ex, 200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
    }
}
