// Host stand-in for the template server (the code's https://downloads.example/artphoto/ is a
// placeholder that resolves nowhere). Serves, on this machine's loopback, the files the project
// ships in stubs/downloads/example/artphoto/: GET /artphoto/templates.zip (templates.json, its
// "${base}" replaced by this server's address, plus the style images) and GET /artphoto/img/NAME
// (one style image). start() points the app at it through the system property
// artphoto.templates.url.
package downloads.example;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class TemplateServer {

    public static final String URL_PROPERTY = "artphoto.templates.url";

    public static HttpServer start() throws IOException {
        return start(new File("stubs/downloads/example/artphoto"));
    }

    public static HttpServer start(final File root) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        final String base = "http://localhost:" + server.getAddress().getPort();
        server.createContext("/artphoto/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                String path = exchange.getRequestURI().getPath().substring("/artphoto/".length());
                byte[] body = null;
                if (path.equals("templates.zip")) {
                    body = zip(root, base);
                } else if (path.startsWith("img/") && !path.contains("..")) {
                    File file = new File(root, path);
                    body = file.isFile() ? Files.readAllBytes(file.toPath()) : null;
                }
                exchange.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : body.length);
                if (body != null) {
                    try (OutputStream out = exchange.getResponseBody()) {
                        out.write(body);
                    }
                }
                exchange.close();
            }
        });
        server.start();
        System.setProperty(URL_PROPERTY, base + "/artphoto/templates.zip");
        return server;
    }

    private static byte[] zip(File root, String base) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            String json = new String(Files.readAllBytes(new File(root, "templates.json").toPath()), StandardCharsets.UTF_8);
            zip.putNextEntry(new ZipEntry("templates.json"));
            zip.write(json.replace("${base}", base).getBytes(StandardCharsets.UTF_8));
            for (File image : new File(root, "img").listFiles()) {
                zip.putNextEntry(new ZipEntry("img/" + image.getName()));
                zip.write(Files.readAllBytes(image.toPath()));
            }
        }
        return bytes.toByteArray();
    }

    public static void main(String[] args) throws IOException {
        start();
        System.out.println(System.getProperty(URL_PROPERTY));
    }
}
