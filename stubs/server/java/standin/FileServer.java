/*
 * Serves GET and HEAD under /files/, giving the whole file or one byte range, from the root folder
 * or, for paths that begin with uploads/, from the upload folder that store writes into under a
 * random eight-character prefix.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.UUID;

/**
 * Stand-in server part: the file server. GET or HEAD /files/{path} answers the file from the data
 * folder's files/ (or, for uploads/..., from this run's upload folder), whole or one HTTP Range
 * (bytes=a-b, a-, -n) as 206 with Content-Range; a range past the end is 416.
 */
public final class FileServer {
    public static final String PREFIX = "/files/";
    private final File root;
    private final File uploads;

    FileServer(File root, File uploads) {
        this.root = root;
        this.uploads = uploads;
    }

    /** Keeps an uploaded file and returns its path under /files/ ("uploads/..."). */
    public String store(Http.Part part) throws IOException {
        String name = part.fileName.replaceAll("[^A-Za-z0-9._-]", "_");
        String stored = UUID.randomUUID().toString().substring(0, 8) + "_" + name;
        java.nio.file.Files.write(new File(uploads, stored).toPath(), part.bytes);
        return "uploads/" + stored;
    }

    /** The file a path under /files/ names, or null when there is none. */
    public File find(String path) {
        if (path.contains("..")) return null;
        File f = path.startsWith("uploads/") ? new File(uploads, path.substring(8)) : new File(root, path);
        return f.isFile() ? f : null;
    }

    void handle(HttpExchange ex) throws IOException {
        String method = ex.getRequestMethod();
        if (!"GET".equals(method) && !"HEAD".equals(method)) {
            Http.text(ex, 405, "method not allowed");
            return;
        }
        String path = URLDecoder.decode(ex.getRequestURI().getRawPath().substring(PREFIX.length()), StandardCharsets.UTF_8);
        File f = find(path);
        if (f == null) {
            Http.text(ex, 404, "not found: " + path);
            return;
        }
        long length = f.length();
        long start = 0, end = length - 1;
        int status = 200;
        String range = ex.getRequestHeaders().getFirst("Range");
        if (range != null && range.startsWith("bytes=") && !range.contains(",")) {
            String spec = range.substring(6).trim();
            int dash = spec.indexOf('-');
            String a = spec.substring(0, dash).trim(), b = spec.substring(dash + 1).trim();
            if (a.isEmpty()) {
                start = Math.max(0, length - Long.parseLong(b));
            } else {
                start = Long.parseLong(a);
                if (!b.isEmpty()) end = Math.min(end, Long.parseLong(b));
            }
            if (start >= length || start > end) {
                ex.getResponseHeaders().set("Content-Range", "bytes */" + length);
                Http.text(ex, 416, "range not satisfiable");
                return;
            }
            status = 206;
            ex.getResponseHeaders().set("Content-Range", "bytes " + start + "-" + end + "/" + length);
        }
        String type = URLConnection.guessContentTypeFromName(f.getName());
        ex.getResponseHeaders().set("Content-Type", type == null ? "application/octet-stream" : type);
        ex.getResponseHeaders().set("Accept-Ranges", "bytes");
        long count = end - start + 1;
        if ("HEAD".equals(method)) {
            ex.getResponseHeaders().set("Content-Length", String.valueOf(count));
            ex.sendResponseHeaders(status, -1);
            ex.close();
            return;
        }
        ex.sendResponseHeaders(status, count == 0 ? -1 : count);
        try (RandomAccessFile in = new RandomAccessFile(f, "r"); OutputStream out = ex.getResponseBody()) {
            in.seek(start);
            byte[] buf = new byte[8192];
            while (count > 0) {
                int n = in.read(buf, 0, (int) Math.min(buf.length, count));
                if (n < 0) break;
                out.write(buf, 0, n);
                count -= n;
            }
        }
    }
}
