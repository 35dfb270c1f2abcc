// 平台服务器与企业服务器的替身（真服务器无法取得），只在本机 127.0.0.1 上监听。
// 每个 POST 命令回答数据目录里为它存的 JSON：<数据目录>/<命令路径>.json（如 employee/login.json），
// 也可按请求里的一个字段另存一份：get[type=6].json 只回答含 "type":6 的请求；没有文件时回答 {"rc":0}。
// /platform/getcompanyserver 的 serverAddr 总是本替身的地址；/common/uploadmutifile 收下的文件由 /files/<id> 取回。
// 收到的请求都记在内存里，系统属性 standin.record 给出文件时也逐行追加到该文件。
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StandInServer {

    /** 收到的一个请求 */
    public static class Request {
        public final String method, path, body;

        Request(String method, String path, String body) {
            this.method = method;
            this.path = path;
            this.body = body;
        }

        @Override
        public String toString() {
            return method + " " + path + " " + body;
        }
    }

    private final File dataDir;
    private final List<Request> requests = Collections.synchronizedList(new ArrayList<Request>());
    private final Map<Integer, byte[]> files = new ConcurrentHashMap<>();
    private final Map<Integer, String> fileTypes = new ConcurrentHashMap<>();
    private HttpServer server;

    public StandInServer(File dataDir) {
        this.dataDir = dataDir;
    }

    /** port 为 0 时取任一空闲端口 */
    public StandInServer start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.start();
        return this;
    }

    public String getUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    public List<Request> requests() {
        synchronized (requests) {
            return new ArrayList<>(requests);
        }
    }

    /** 最后一次发给该命令的请求体，没有时为 null */
    public String lastBody(String path) {
        List<Request> all = requests();
        for (int i = all.size() - 1; i >= 0; i--) {
            if (all.get(i).path.equals(path)) {
                return all.get(i).body;
            }
        }
        return null;
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            byte[] in = readAll(ex.getRequestBody());
            String type = ex.getRequestHeaders().getFirst("Content-Type");
            if ("GET".equals(ex.getRequestMethod()) && path.startsWith("/files/")) {
                record(new Request("GET", path, ""));
                Integer id = Integer.valueOf(path.substring(7));
                byte[] data = files.get(id);
                if (data == null) {
                    ex.sendResponseHeaders(404, -1);
                    return;
                }
                ex.getResponseHeaders().set("Content-Type", fileTypes.get(id));
                send(ex, data);
                return;
            }
            String reply;
            if (type != null && type.startsWith("multipart/form-data")) {
                StringBuilder body = new StringBuilder();
                reply = "{\"rc\":0,\"files\":[" + keepFiles(in, type, body) + "]}";
                record(new Request(ex.getRequestMethod(), path, body.toString()));
            } else {
                String body = new String(in, StandardCharsets.UTF_8);
                record(new Request(ex.getRequestMethod(), path, body));
                reply = stored(path, body);
            }
            if (path.equals("/platform/getcompanyserver")) {
                reply = withServerAddr(reply);
            }
            ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            send(ex, reply.getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    private void record(Request r) throws IOException {
        requests.add(r);
        String file = System.getProperty("standin.record");
        if (file != null) {
            try (OutputStream out = new FileOutputStream(file, true)) {
                out.write((r + "\n").getBytes(StandardCharsets.UTF_8));
            }
        }
    }

    /** 数据目录里为该命令存的 JSON，按字段另存的优先 */
    private String stored(String path, String body) throws IOException {
        File f = new File(dataDir, path.substring(1) + ".json");
        String prefix = f.getName().replace(".json", "[");
        File[] all = f.getParentFile().listFiles();
        if (all != null) {
            for (File v : all) {
                String n = v.getName();
                if (n.startsWith(prefix) && n.endsWith("].json")) {
                    String[] kv = n.substring(prefix.length(), n.length() - 6).split("=", 2);
                    if (kv.length == 2 && Pattern.compile("\"" + Pattern.quote(kv[0]) + "\"\\s*:\\s*\"?"
                            + Pattern.quote(kv[1]) + "\"?\\s*[,}]").matcher(body).find()) {
                        return new String(Files.readAllBytes(v.toPath()), StandardCharsets.UTF_8);
                    }
                }
            }
        }
        return f.isFile() ? new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8) : "{\"rc\":0}";
    }

    private String withServerAddr(String json) {
        String addr = "\"serverAddr\":\"" + getUrl() + "\"";
        Matcher m = Pattern.compile("\"serverAddr\"\\s*:\\s*(\"[^\"]*\"|null)").matcher(json);
        if (m.find()) {
            return m.replaceFirst(Matcher.quoteReplacement(addr));
        }
        int i = json.indexOf('{');
        String rest = json.substring(i + 1).trim();
        return json.substring(0, i) + "{" + addr + (rest.startsWith("}") ? "" : ",") + rest;
    }

    /** 拆开 multipart/form-data，留下每个文件，返回 files 数组的各项 */
    private String keepFiles(byte[] in, String type, StringBuilder body) {
        byte[] boundary = ("--" + type.replaceFirst(".*boundary=\"?([^\";]+)\"?.*", "$1"))
                .getBytes(StandardCharsets.ISO_8859_1);
        StringBuilder reply = new StringBuilder();
        int pos = indexOf(in, boundary, 0);
        while (pos >= 0) {
            int start = pos + boundary.length + 2;
            int next = indexOf(in, boundary, start);
            int headEnd = indexOf(in, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            if (next < 0 || headEnd < 0 || headEnd > next) {
                break;
            }
            String head = new String(in, start, headEnd - start, StandardCharsets.UTF_8);
            byte[] data = new byte[Math.max(0, next - 2 - (headEnd + 4))];
            System.arraycopy(in, headEnd + 4, data, 0, data.length);
            Matcher name = Pattern.compile("filename=\"([^\"]*)\"").matcher(head);
            if (name.find()) {
                int id = files.size() + 1;
                files.put(id, data);
                String ct = URLConnection.guessContentTypeFromName(name.group(1));
                fileTypes.put(id, ct != null ? ct : "application/octet-stream");
                reply.append(reply.length() > 0 ? "," : "").append("{\"id\":").append(id)
                        .append(",\"url\":\"").append(getUrl()).append("/files/").append(id).append("\"}");
                body.append(name.group(1)).append(" (").append(data.length).append(" bytes) ");
            } else {
                body.append(head.replaceFirst("(?s).*name=\"([^\"]*)\".*", "$1")).append('=')
                        .append(new String(data, StandardCharsets.UTF_8)).append(' ');
            }
            pos = next;
        }
        return reply.toString();
    }

    private static int indexOf(byte[] a, byte[] b, int from) {
        outer:
        for (int i = from; i <= a.length - b.length; i++) {
            for (int j = 0; j < b.length; j++) {
                if (a[i + j] != b[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    private static void send(HttpExchange ex, byte[] data) throws IOException {
        ex.sendResponseHeaders(200, data.length);
        ex.getResponseBody().write(data);
    }

    /** standin.StandInServer <数据目录> [端口]：一直运行到被结束 */
    public static void main(String[] args) throws IOException {
        StandInServer s = new StandInServer(new File(args[0])).start(args.length > 1 ? Integer.parseInt(args[1]) : 0);
        System.out.println("StandInServer " + s.getUrl());
    }
}
