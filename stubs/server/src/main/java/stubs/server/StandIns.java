// Starts the stand-ins for the outside servers: MlmServer (cloud-MLM and TeamApps) on 127.0.0.1:8765,
// and S3 (Adobe S3Mock, path-style, any keys) on 127.0.0.1:8766 seeded from <data>/s3/<bucket>/<key>.
package stubs.server;

import com.adobe.testing.s3mock.S3MockApplication;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URISyntaxException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;
import java.util.stream.Stream;

public class StandIns {

    public static final int MLM_PORT = 8765;
    public static final int S3_PORT = 8766;

    static MlmServer mlm;
    static S3MockApplication s3;

    public static void start(Path data) throws IOException {
        mlm = new MlmServer(data);
        mlm.start(MLM_PORT);
        // Spring Boot's logging setup fails when the class path mixes slf4j versions.
        System.setProperty("org.springframework.boot.logging.LoggingSystem", "none");
        s3 = S3MockApplication.start(new HashMap<>(Map.of(
                S3MockApplication.PROP_HTTP_PORT, S3_PORT,
                S3MockApplication.PROP_HTTPS_PORT, S3MockApplication.RANDOM_PORT,
                S3MockApplication.PROP_ROOT_DIRECTORY, Files.createTempDirectory("s3").toString(),
                S3MockApplication.PROP_SILENT, true)));
        try (Stream<Path> buckets = Files.list(data.resolve("s3"))) {
            for (Path bucket : buckets.toList()) {
                put(bucket.getFileName().toString(), null);
                try (Stream<Path> files = Files.walk(bucket)) {
                    for (Path file : files.filter(Files::isRegularFile).toList()) {
                        put(bucket.getFileName() + "/" + bucket.relativize(file).toString().replace('\\', '/'), file);
                    }
                }
            }
        }
    }

    public static void stop() {
        mlm.stop();
        s3.stop();
    }

    /** Creates a bucket (file null) or an object at path. */
    static void put(String path, Path file) throws IOException {
        HttpURLConnection connection;
        try {
            connection = (HttpURLConnection) new URI("http", null, "127.0.0.1", S3_PORT, "/" + path, null, null).toURL().openConnection();
        } catch (URISyntaxException e) {
            throw new IOException(e);
        }
        connection.setRequestMethod("PUT");
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", "application/octet-stream");
        try (OutputStream out = connection.getOutputStream()) {
            if (file != null) {
                out.write(Files.readAllBytes(file));
            }
        }
        if (connection.getResponseCode() != 200) {
            throw new IOException("S3 PUT /" + path + ": " + connection.getResponseCode());
        }
        connection.disconnect();
    }

    public static void main(String[] args) throws IOException {
        start(Path.of(args.length > 0 ? args[0] : "stubs/server/data"));
        System.out.println("Stand-ins up: MLM http://127.0.0.1:" + MLM_PORT + "/, S3 http://127.0.0.1:" + S3_PORT + "/");
    }
}
