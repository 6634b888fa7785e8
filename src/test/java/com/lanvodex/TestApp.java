/*
 * Starts the device application once per JVM on the test config, after wiping target/test-run and
 * recreating the folders it writes into, and offers HTTP helpers that call the local API on
 * Config.port and return the body as a string. start is synchronized and guarded by started, so
 * every test class can call it from @BeforeAll and only the first call boots the app.
 */
package com.lanvodex;

import java.io.File;
import java.io.IOException;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Comparator;
import java.util.stream.Stream;

/**
 * Starts the device application once per test run, as Main joins it, on a test config.
 */
public class TestApp {
    public static final String CONFIG = "src/test/resources/test-config.json";
    private static final HttpClient client = HttpClient.newHttpClient();
    private static boolean started;

    public static synchronized void start() throws Exception {
        if (started) {
            return;
        }
        Path run = Paths.get("target/test-run");
        if (Files.exists(run)) {
            try (Stream<Path> files = Files.walk(run)) {
                // Reverse order deletes files before their directories; any delete that fails is
                // ignored.
                files.sorted(Comparator.reverseOrder()).map(Path::toFile).forEach(File::delete);
            }
        }
        for (String dir : new String[]{"dist", "gcode", "media", "db", "control"}) {
            Files.createDirectories(run.resolve(dir));
        }
        // If Main.main throws, started stays false and the next call tries again.
        Main.main(new String[]{CONFIG});
        started = true;
    }

    public static HttpResponse<String> get(String path) throws IOException, InterruptedException {
        return send(HttpRequest.newBuilder(uri(path)).GET());
    }

    public static HttpResponse<String> post(String path) throws IOException, InterruptedException {
        return send(HttpRequest.newBuilder(uri(path)).POST(HttpRequest.BodyPublishers.noBody()));
    }

    public static HttpResponse<String> delete(String path) throws IOException, InterruptedException {
        return send(HttpRequest.newBuilder(uri(path)).DELETE());
    }

    /**
     * path must begin with a slash and carries its own query string unencoded, so a space has to
     * be passed as %20 by the caller.
     */
    private static URI uri(String path) {
        return URI.create("http://localhost:" + Config.port + path);
    }

    private static HttpResponse<String> send(HttpRequest.Builder request) throws IOException, InterruptedException {
        return client.send(request.build(), HttpResponse.BodyHandlers.ofString());
    }
}
