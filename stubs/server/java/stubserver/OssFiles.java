// Part of the stand-in for the app's backend: OSS-compatible upload (PUT) and the file server (seed media, uploads).
package stubserver;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;
import java.util.Locale;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The Alibaba OSS client PUTs /bucket/key (path style), /key (custom domain, as for an IP endpoint)
 * or /key on host bucket.HOST. The body is stored under the key; the app then builds
 * http://cdn.example/KEY, so GET /KEY (and /bucket/KEY) serve it back.
 */
class OssFiles {
    private static final Pattern RANGE = Pattern.compile("bytes=(\\d*)-(\\d*)");
    private final Store store;
    private final Path media;

    OssFiles(Store store, Path media) {
        this.store = store;
        this.media = media;
    }

    void put(HttpExchange ex, String path, byte[] body) throws IOException {
        String key = path.replaceFirst("^/+", "");
        String host = String.valueOf(ex.getRequestHeaders().getFirst("Host")).replaceFirst(":\\d+$", "");
        boolean bucketInHost = host.matches("[^.]+\\.(127\\.0\\.0\\.1|localhost)");
        // Any first path segment is dropped as the bucket name without checking that the bucket
        // exists, whereas OSS answers a request for an unknown bucket with a NoSuchBucket error.
        if (!bucketInHost && key.contains("/")) key = key.substring(key.indexOf('/') + 1); // path style: drop the bucket
        if (key.isEmpty()) {
            StubServer.send(ex, 400, "text/plain", "no object key".getBytes(StandardCharsets.UTF_8));
            return;
        }
        synchronized (store) {
            store.objects.put(key, body);
        }
        ex.getResponseHeaders().set("ETag", "\"" + md5(body) + "\"");
        ex.getResponseHeaders().set("x-oss-request-id", UUID.randomUUID().toString().replace("-", "").toUpperCase(Locale.ROOT));
        StubServer.send(ex, 200, "text/plain", new byte[0]);
    }

    /** /media/NAME from the media folder, else an uploaded object; decorations like @!cardCover are dropped. */
    void get(HttpExchange ex, String path) throws IOException {
        String clean = path.replaceFirst("@[^/]*$", "");
        byte[] bytes = null;
        if (clean.startsWith("/media/") && !clean.contains("..")) {
            Path f = media.resolve(clean.substring("/media/".length()));
            if (Files.isRegularFile(f)) bytes = Files.readAllBytes(f);
        } else {
            String key = clean.replaceFirst("^/+", "");
            synchronized (store) {
                bytes = store.objects.get(key);
                if (bytes == null && key.contains("/")) bytes = store.objects.get(key.substring(key.indexOf('/') + 1));
            }
        }
        // Errors here are plain text, while OSS returns an XML error body, with NoSuchKey for a
        // missing object.
        if (bytes == null) {
            StubServer.send(ex, 404, "text/plain; charset=UTF-8", ("not found: " + path).getBytes(StandardCharsets.UTF_8));
            return;
        }
        ex.getResponseHeaders().set("Accept-Ranges", "bytes");
        String range = ex.getRequestHeaders().getFirst("Range");
        Matcher m = range == null ? null : RANGE.matcher(range.trim());
        if (m != null && m.matches() && !(m.group(1).isEmpty() && m.group(2).isEmpty())) {
            int len = bytes.length;
            int from = m.group(1).isEmpty() ? Math.max(0, len - Integer.parseInt(m.group(2))) : Integer.parseInt(m.group(1));
            int to = m.group(1).isEmpty() || m.group(2).isEmpty() ? len - 1 : Math.min(len - 1, Integer.parseInt(m.group(2)));
            if (from >= len || from > to) {
                ex.getResponseHeaders().set("Content-Range", "bytes */" + len);
                StubServer.send(ex, 416, "text/plain", new byte[0]);
                return;
            }
            ex.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + to + "/" + len);
            StubServer.send(ex, 206, contentType(clean), Arrays.copyOfRange(bytes, from, to + 1));
            return;
        }
        StubServer.send(ex, 200, contentType(clean), bytes);
    }

    /**
     * The type is guessed from the name's extension and the PUT's Content-Type is not kept, while
     * OSS stores the uploaded Content-Type and returns it on GET.
     */
    static String contentType(String name) {
        String n = name.toLowerCase(Locale.ROOT);
        if (n.endsWith(".png")) return "image/png";
        if (n.endsWith(".jpg") || n.endsWith(".jpeg")) return "image/jpeg";
        if (n.endsWith(".gif")) return "image/gif";
        if (n.endsWith(".mp4")) return "video/mp4";
        if (n.endsWith(".apk")) return "application/vnd.android.package-archive";
        return "application/octet-stream";
    }

    static String md5(byte[] body) {
        try {
            return String.format("%032X", new BigInteger(1, MessageDigest.getInstance("MD5").digest(body)));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
