/*
 * Stand-in for Aliyun OSS and its STS credential server (neither can be had here): one small HTTP
 * server on this machine. GET /sts answers STS JSON credentials; PUT /<bucket>/<key> stores the
 * object under <dir>/<bucket>/<key> and answers the headers the OSS SDK checks (ETag, request id,
 * CRC64). refuseNext(n) makes the next n uploads fail with 403 AccessDenied.
 *
 * Run: java -cp target/classes standin.oss.OssStandInServer [port] [dir]
 * Then point the upload views at it: endpoint "http://127.0.0.1:<port>", sts
 * "http://127.0.0.1:<port>/sts".
 */
package standin.oss;

import com.alibaba.sdk.android.oss.common.utils.CRC64;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.time.Instant;
import java.time.temporal.ChronoUnit;
import java.util.UUID;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Serves STS JSON and object PUTs on the loopback address with four handler threads; the refuse
 * countdown is shared by all of them, and getAndUpdate lets each refused upload take exactly one
 * count.
 */
public final class OssStandInServer {
    private final HttpServer server;
    private final File dir;
    private final AtomicInteger refuse = new AtomicInteger();

    private OssStandInServer(int port, File dir) throws IOException {
        this.dir = dir;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.setExecutor(Executors.newFixedThreadPool(4));
        server.createContext("/sts", this::sts);
        server.createContext("/", this::object);
        server.start();
    }

    public static OssStandInServer start(int port, File dir) throws IOException {
        return new OssStandInServer(port, dir);
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public String getEndpoint() {
        return "http://127.0.0.1:" + getPort();
    }

    public String getStsUrl() {
        return getEndpoint() + "/sts";
    }

    /** The stored object, or null. */
    public File getObject(String bucket, String key) {
        File file = new File(new File(dir, bucket), key);
        return file.isFile() ? file : null;
    }

    public void refuseNext(int count) {
        refuse.set(count);
    }

    public void stop() {
        server.stop(0);
    }

    private void sts(HttpExchange exchange) throws IOException {
        String expiration = Instant.now().plus(1, ChronoUnit.HOURS).truncatedTo(ChronoUnit.SECONDS).toString();
        // The key id and secret are fixed strings and only the token differs per call; Expiration
        // is one hour ahead in second-precision ISO-8601 UTC.
        String json = "{\"StatusCode\":200,\"AccessKeyId\":\"STS.standin\",\"AccessKeySecret\":\"standin-secret\","
                + "\"SecurityToken\":\"" + UUID.randomUUID() + "\",\"Expiration\":\"" + expiration + "\"}";
        send(exchange, 200, "application/json", json.getBytes(StandardCharsets.UTF_8));
    }

    private void object(HttpExchange exchange) throws IOException {
        String requestId = UUID.randomUUID().toString().replace("-", "").toUpperCase();
        exchange.getResponseHeaders().add("x-oss-request-id", requestId);
        byte[] body = readAll(exchange.getRequestBody());
        String path = exchange.getRequestURI().getPath();
        int slash = path.indexOf('/', 1);
        // Only PUT to a bucket/key path is handled; unlike OSS, GET, HEAD and multipart requests
        // all get 405, and no request signature is checked, so any credentials pass.
        if (!"PUT".equals(exchange.getRequestMethod()) || slash < 0) {
            error(exchange, 405, "MethodNotAllowed", requestId);
            return;
        }
        if (refuse.getAndUpdate(n -> Math.max(0, n - 1)) > 0) {
            error(exchange, 403, "AccessDenied", requestId);
            return;
        }
        File target = new File(new File(dir, path.substring(1, slash)), path.substring(slash + 1));
        target.getParentFile().mkdirs();
        Files.write(target.toPath(), body);
        CRC64 crc = new CRC64();
        crc.update(body, body.length);
        exchange.getResponseHeaders().add("ETag", "\"" + md5Hex(body) + "\"");
        exchange.getResponseHeaders().add("x-oss-hash-crc64ecma", Long.toUnsignedString(crc.getValue()));
        send(exchange, 200, null, new byte[0]);
    }

    private static void error(HttpExchange exchange, int status, String code, String requestId) throws IOException {
        String xml = "<?xml version=\"1.0\" encoding=\"UTF-8\"?><Error><Code>" + code + "</Code><Message>" + code
                + "</Message><RequestId>" + requestId + "</RequestId><HostId>127.0.0.1</HostId></Error>";
        send(exchange, status, "application/xml", xml.getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        if (type != null) exchange.getResponseHeaders().add("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        in.transferTo(out);
        return out.toByteArray();
    }

    private static String md5Hex(byte[] data) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(data)) sb.append(String.format("%02X", b));
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 7080;
        File dir = new File(args.length > 1 ? args[1] : "target/oss-stand-in");
        OssStandInServer server = start(port, dir);
        System.out.println("OSS stand-in on " + server.getEndpoint() + ", STS at " + server.getStsUrl()
                + ", objects in " + dir.getAbsolutePath());
    }
}
