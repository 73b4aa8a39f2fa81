package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Stands in for the servers the app talks to and that cannot be had here, on 127.0.0.1 only:
 * the app's backend behind com.iflytek.zhdj.utils.ShieldAsyncApp (/api/..., see Backend), a file
 * server with HTTP Range (/files/..., see FileServer), the mobilex.uniform upload endpoint
 * (/rest/upload, see RestUpload) and the identity gateway (see Gateway). It starts from the JSON in
 * stubs/server/data/ (or the folder named by the system property "standin.data") and keeps every
 * change in memory until it stops; uploads go to a fresh temporary folder.
 */
public final class StandInServer {
    private final HttpServer server;
    private final ExecutorService executor;
    private final Backend backend;
    private final File uploads;

    private StandInServer(HttpServer server, ExecutorService executor, Backend backend, File uploads) {
        this.server = server;
        this.executor = executor;
        this.backend = backend;
        this.uploads = uploads;
    }

    /** Starts on a free port. */
    public static StandInServer start() throws IOException {
        return start(0);
    }

    public static StandInServer start(int port) throws IOException {
        File data = new File(System.getProperty("standin.data", "stubs/server/data"));
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        String base = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
        File uploads = java.nio.file.Files.createTempDirectory("standin-uploads").toFile();
        FileServer files = new FileServer(new File(data, "files"), uploads);
        final Backend backend = new Backend(data, base, files);
        final RestUpload upload = new RestUpload(files, base);
        server.createContext(Backend.PREFIX, guard(backend::handle));
        server.createContext(FileServer.PREFIX, guard(files::handle));
        server.createContext("/rest/upload", guard(upload::handle));
        Gateway.register(server);
        ExecutorService executor = Executors.newCachedThreadPool();
        server.setExecutor(executor);
        server.start();
        return new StandInServer(server, executor, backend, uploads);
    }

    /** Answers 500 with the error's text when a handler fails, so no request is left hanging. */
    private static HttpHandler guard(final HttpHandler handler) {
        return new HttpHandler() {
            @Override
            public void handle(HttpExchange ex) throws IOException {
                try {
                    handler.handle(ex);
                } catch (Exception e) {
                    Http.text(ex, 500, "stand-in error: " + e);
                } finally {
                    ex.close();
                }
            }
        };
    }

    public int port() {
        return server.getAddress().getPort();
    }

    /** "http://127.0.0.1:{port}/" */
    public String url() {
        return "http://127.0.0.1:" + port() + "/";
    }

    /** The backend's state a test may read: the SMS outbox, accounts, tag clicks. */
    public Backend backend() {
        return backend;
    }

    /**
     * Points the app at this server through the system properties com.iflytek.zhdj.utils.HostSettings
     * reads (see pointAppAt).
     */
    public void pointAppHere() {
        pointAppAt(port());
    }

    /**
     * Points the app at a stand-in server on port: the backend's host and port, the image host
     * (/files/), the web host and the SSO page host (the pages in /files/pages/), the identity
     * gateway's base URL (no trailing slash), its file host and the upload host.
     */
    public static void pointAppAt(int port) {
        String url = "http://127.0.0.1:" + port + "/";
        System.setProperty("zhdj.host.backend", "127.0.0.1");
        System.setProperty("zhdj.host.backendPort", String.valueOf(port));
        System.setProperty("zhdj.host.image", url + FileServer.PREFIX.substring(1));
        System.setProperty("zhdj.host.web", url + "files/pages/");
        System.setProperty("zhdj.host.ssoPortal", url + "files/pages/");
        System.setProperty("zhdj.host.gateway", "http://127.0.0.1:" + port);
        System.setProperty("zhdj.host.sso", url + "gateway-files/");
        System.setProperty("zhdj.host.upload", "http://127.0.0.1:" + port);
    }

    /**
     * One port for the stand-in servers of a JVM (a test run), picked once and kept in the system
     * property "standin.port", with the app pointed at it from the first call: a class that keeps a
     * host from its first load (SkipUrl.URL) then names the server of whichever test runs.
     */
    public static int sharedPort() throws IOException {
        String kept = System.getProperty("standin.port");
        if (kept == null) {
            try (ServerSocket free = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
                kept = String.valueOf(free.getLocalPort());
            }
            System.setProperty("standin.port", kept);
            pointAppAt(Integer.parseInt(kept));
        }
        return Integer.parseInt(kept);
    }

    /** Stops and deletes this run's uploads. */
    public void stop() {
        server.stop(0);
        executor.shutdownNow();
        File[] kept = uploads.listFiles();
        if (kept != null) for (File f : kept) f.delete();
        uploads.delete();
    }

    /** java -cp CLASSES standin.StandInServer [port]: runs until stopped (port 0 or none: a free one). */
    public static void main(String[] args) throws IOException {
        StandInServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println("stand-in server at " + s.url() + " (backend " + s.url() + "api/, files " + s.url()
                + "files/, upload " + s.url() + "rest/upload)");
    }
}
