// Stand-in for the app's own backend: the server behind the paths of app.config4.AppConfig and
// app.invitation2.InvitationConfig, on the main and the secondary host of app.core.ServerConfig.
// Not part of the app's build (the pom's compiler excludes backend/**); JDK only. From the project root:
//   java stubs/backend/Backend.java PORT DATA_FOLDER
// It answers every path, GET or POST, with the envelope the app reads (iRet/info/data, see
// http.HttpRequest): DATA_FOLDER/a/b.json holds the data of /a/b; a file whose top level holds
// "iRet" is sent whole; a path with no file gets an empty success. It prints one line a request.
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.concurrent.Executors;

import static java.nio.charset.StandardCharsets.UTF_8;

public class Backend {
    static final String EMPTY = "{\"iRet\":\"1\",\"info\":\"ok\",\"data\":{\"list\":[]}}";

    public static void main(String[] args) throws IOException {
        if (args.length != 2) {
            System.err.println("usage: java stubs/backend/Backend.java PORT DATA_FOLDER");
            System.exit(2);
        }
        Path data = Path.of(args[1]).toAbsolutePath().normalize();
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), Integer.parseInt(args[0])), 0);
        server.createContext("/", exchange -> answer(exchange, data));
        server.setExecutor(Executors.newCachedThreadPool());
        server.start();
        System.out.println("backend stand-in on http://127.0.0.1:" + args[0] + ", data from " + data);
    }

    static void answer(HttpExchange exchange, Path data) throws IOException {
        try (exchange) {
            String path = exchange.getRequestURI().getPath();
            String query = exchange.getRequestURI().getRawQuery();
            String form = new String(exchange.getRequestBody().readAllBytes(), UTF_8);
            String sent = String.join(" ", query == null ? "" : query, form).trim();
            System.out.println(exchange.getRequestMethod() + " " + path + (sent.isEmpty() ? "" : " " + decoded(sent)));

            String body = EMPTY;
            Path file = data.resolve(path.replaceFirst("^/+", "") + ".json").normalize();
            if (file.startsWith(data) && Files.isRegularFile(file)) {
                String json = Files.readString(file).trim();
                body = hasTopLevelKey(json, "iRet") ? json : "{\"iRet\":\"1\",\"info\":\"ok\",\"data\":" + json + "}";
            }
            byte[] bytes = body.getBytes(UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            exchange.sendResponseHeaders(200, bytes.length);
            exchange.getResponseBody().write(bytes);
        }
    }

    /** The form or query as the app meant it (URL-decoded), or as sent when it is not URL-encoded. */
    static String decoded(String sent) {
        try {
            return URLDecoder.decode(sent, UTF_8);
        } catch (IllegalArgumentException notEncoded) {
            return sent;
        }
    }

    /** True when the JSON text is an object with this key at its top level. */
    static boolean hasTopLevelKey(String json, String key) {
        int depth = 0;
        for (int i = 0; i < json.length(); i++) {
            char c = json.charAt(i);
            if (c == '"') {
                int start = ++i;
                while (i < json.length() && json.charAt(i) != '"') i += json.charAt(i) == '\\' ? 2 : 1;
                if (depth == 1 && json.startsWith("{") && json.substring(start, Math.min(i, json.length())).equals(key)
                        && json.substring(Math.min(i + 1, json.length())).trim().startsWith(":")) {
                    return true;
                }
            } else if (c == '{' || c == '[') {
                depth++;
            } else if (c == '}' || c == ']') {
                depth--;
            }
        }
        return false;
    }
}
