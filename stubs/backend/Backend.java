// Stand-in for the app's own backend: the server behind the paths of app.config4.AppConfig and
// app.invitation2.InvitationConfig, on the main and the secondary host of app.core.ServerConfig.
// Not part of the app's build (the pom's compiler excludes backend/**); JDK only. From the project root:
//   java stubs/backend/Backend.java PORT DATA_FOLDER
// It answers every path, GET or POST, with the envelope the app reads (iRet/info/data, see
// http.HttpRequest): DATA_FOLDER/a/b.json holds the data of /a/b; a file whose top level holds
// "iRet" is sent whole; a path with no file gets an empty success. It prints one line a request.
// It also stands in for the storage service the Qiniu SDK uploads to (the app's uploaders send there
// when the host is overridden): a form upload (multipart POST to /: token, key, file, x: fields) is
// stored as DATA_FOLDER/uploads/KEY, served back by GET /uploads/KEY, and answered with the token's
// upload policy returnBody, its $(...) variables filled from the stored file.
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import javax.imageio.ImageIO;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.MessageDigest;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static java.nio.charset.StandardCharsets.ISO_8859_1;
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
            byte[] received = exchange.getRequestBody().readAllBytes();
            String type = exchange.getRequestHeaders().getFirst("Content-Type");
            if (path.equals("/") && type != null && type.startsWith("multipart/form-data")) {
                store(exchange, data, parts(received, type));
                return;
            }
            Path upload = data.resolve(path.replaceFirst("^/+", "")).normalize();
            if (path.startsWith("/uploads/") && upload.startsWith(data.resolve("uploads")) && Files.isRegularFile(upload)) {
                System.out.println(exchange.getRequestMethod() + " " + path);
                send(exchange, 200, Files.probeContentType(upload), Files.readAllBytes(upload));
                return;
            }
            String form = new String(received, UTF_8);
            String sent = String.join(" ", query == null ? "" : query, form).trim();
            System.out.println(exchange.getRequestMethod() + " " + path + (sent.isEmpty() ? "" : " " + decoded(sent)));

            String body = EMPTY;
            Path file = data.resolve(path.replaceFirst("^/+", "") + ".json").normalize();
            if (file.startsWith(data) && Files.isRegularFile(file)) {
                String json = Files.readString(file).trim();
                body = hasTopLevelKey(json, "iRet") ? json : "{\"iRet\":\"1\",\"info\":\"ok\",\"data\":" + json + "}";
            }
            send(exchange, 200, "application/json; charset=utf-8", body.getBytes(UTF_8));
        }
    }

    static void send(HttpExchange exchange, int status, String type, byte[] bytes) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type == null ? "application/octet-stream" : type);
        exchange.sendResponseHeaders(status, bytes.length);
        exchange.getResponseBody().write(bytes);
    }

    /**
     * The storage service's form upload: the file is kept under the form's key (the file's hash when
     * there is none) and the answer is the JSON of the token's returnBody (or hash and key), filled.
     */
    static void store(HttpExchange exchange, Path data, Map<String, byte[]> form) throws IOException {
        Map<String, String> values = new HashMap<>();
        StringBuilder line = new StringBuilder("POST /");
        form.forEach((name, value) -> {
            if (!name.equals("file")) values.put(name, new String(value, UTF_8));
            line.append(' ').append(name).append('=').append(name.equals("file") ? value.length + " bytes" : new String(value, UTF_8));
        });
        System.out.println(line);
        String[] token = values.getOrDefault("token", "").split(":");
        byte[] file = form.get("file");
        if (token.length != 3 || file == null) {
            send(exchange, 401, "application/json", "{\"error\":\"bad token\"}".getBytes(UTF_8));
            return;
        }
        String policy = new String(Base64.getUrlDecoder().decode(token[2]), UTF_8);
        values.put("fname", values.getOrDefault("file.filename", ""));
        values.put("ext", values.get("fname").replaceFirst("^[^.]*", ""));
        values.put("bucket", stringValue(policy, "scope").replaceFirst(":.*", ""));
        values.put("etag", etag(file));
        values.put("hash", values.get("etag"));
        values.putIfAbsent("key", values.get("hash"));
        values.put("fsize", String.valueOf(file.length));
        String mime = URLConnection.guessContentTypeFromStream(new ByteArrayInputStream(file));
        values.put("mimeType", mime != null ? mime : values.getOrDefault("file.type", "application/octet-stream"));
        BufferedImage image = ImageIO.read(new ByteArrayInputStream(file));
        if (image != null) {
            values.put("imageInfo.width", String.valueOf(image.getWidth()));
            values.put("imageInfo.height", String.valueOf(image.getHeight()));
        }
        Path stored = data.resolve("uploads").resolve(values.get("key")).normalize();
        if (!stored.startsWith(data.resolve("uploads"))) {
            send(exchange, 400, "application/json", "{\"error\":\"bad key\"}".getBytes(UTF_8));
            return;
        }
        Files.createDirectories(stored.getParent());
        Files.write(stored, file);
        String returnBody = stringValue(policy, "returnBody");
        if (returnBody.isEmpty()) returnBody = "{\"hash\":\"$(etag)\",\"key\":\"$(key)\"}";
        // A variable the file has no value for (imageInfo of a non-image, an x: field not sent) gives "".
        Matcher variable = Pattern.compile("\\$\\(([^)]+)\\)").matcher(returnBody);
        StringBuilder answer = new StringBuilder();
        while (variable.find()) {
            String value = values.getOrDefault(variable.group(1), "").replace("\\", "\\\\").replace("\"", "\\\"");
            variable.appendReplacement(answer, Matcher.quoteReplacement(value));
        }
        variable.appendTail(answer);
        exchange.getResponseHeaders().set("X-Reqid", values.get("hash"));
        send(exchange, 200, "application/json", answer.toString().getBytes(UTF_8));
    }

    /** The fields of a multipart/form-data body by name; a file part also gives NAME.filename and NAME.type. */
    static Map<String, byte[]> parts(byte[] body, String contentType) {
        String boundary = "--" + contentType.replaceFirst(".*boundary=\"?([^\";]+)\"?.*", "$1");
        Map<String, byte[]> parts = new LinkedHashMap<>();
        for (String part : new String(body, ISO_8859_1).split(Pattern.quote(boundary))) {
            int head = part.indexOf("\r\n\r\n");
            Matcher name = Pattern.compile(";\\s*name=\"([^\"]*)\"").matcher(part.substring(0, Math.max(head, 0)));
            if (head < 0 || !name.find()) continue;
            parts.put(name.group(1), part.substring(head + 4, part.length() - 2).getBytes(ISO_8859_1));
            Matcher file = Pattern.compile("filename=\"([^\"]*)\"[\\s\\S]*?Content-Type:\\s*(\\S+)", Pattern.CASE_INSENSITIVE)
                    .matcher(part.substring(0, head));
            if (file.find()) {
                parts.put(name.group(1) + ".filename", file.group(1).getBytes(ISO_8859_1));
                parts.put(name.group(1) + ".type", file.group(2).getBytes(ISO_8859_1));
            }
        }
        return parts;
    }

    /** The storage service's hash of a file sent whole (a form upload is one 4 MB block at most): 0x16 and its SHA-1, base64url. */
    static String etag(byte[] file) {
        try {
            ByteArrayOutputStream tag = new ByteArrayOutputStream();
            tag.write(0x16);
            tag.write(MessageDigest.getInstance("SHA-1").digest(file));
            return Base64.getUrlEncoder().encodeToString(tag.toByteArray());
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** The text of a top-level string field of a JSON object ("" when there is none), its escaped characters unescaped. */
    static String stringValue(String json, String key) {
        Matcher field = Pattern.compile("\"" + Pattern.quote(key) + "\"\\s*:\\s*\"((?:[^\"\\\\]|\\\\.)*)\"").matcher(json);
        return field.find() ? field.group(1).replaceAll("\\\\(.)", "$1") : "";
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
