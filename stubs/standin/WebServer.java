// Stand-in for the update site and the statistics server: one small HTTP server on 127.0.0.1. A GET is answered with
// the file of the folder at that path (the slug's feed server-mods/<slug>/files.rss and the files it names), or 404;
// each POST (a statistics report) is printed with its path and body, kept in posts, and answered 200.
package standin;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

public class WebServer {
    private final HttpServer http;
    public PrintStream out = System.out;
    /** Each statistics POST so far, as "path body". */
    public final List<String> posts = new CopyOnWriteArrayList<String>();

    /** Serves the folder on the given port (0: a free one) until stop. */
    public WebServer(final File folder, int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            if (exchange.getRequestMethod().equals("POST")) {
                String post = path + " " + new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
                posts.add(post);
                out.println("[web] POST " + post);
                answer(exchange, 200, new byte[0]);
                return;
            }
            File file = new File(folder, path);
            boolean found = file.isFile();
            out.println("[web] GET " + path + (found ? "" : " 404"));
            answer(exchange, found ? 200 : 404, found ? Files.readAllBytes(file.toPath()) : new byte[0]);
        });
        http.start();
    }

    private static void answer(HttpExchange exchange, int code, byte[] body) throws IOException {
        exchange.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
    }

    /** Arguments: the folder to serve and the port. */
    public static void main(String[] args) throws IOException {
        File folder = new File(args.length > 0 ? args[0] : "target/site").getAbsoluteFile();
        WebServer server = new WebServer(folder, args.length > 1 ? Integer.parseInt(args[1]) : 8123);
        System.out.println("[web] serving " + folder + " on http://127.0.0.1:" + server.port());
    }
}
