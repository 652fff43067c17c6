// Stand-in for the game's scans server (its site can't be reached here): a small HTTP server on
// 127.0.0.1 that serves the crossword files kept beside this class, stubs/scans/<id>.txt, in the
// game's text format. In those files lines starting with "//" are dropped and the rest are joined
// without line breaks, as the game itself joins the lines it reads. load-from-file.txt, the file
// that the game's "load from file" reads, is served as the download page.
// Point the game at it with the system property scans.server = getBase().
package scans;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Duration;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.stream.Stream;

public class ScansServer {
    private static final String FILE_FOR_LOAD_FROM_FILE = "load-from-file.txt";

    private final HttpServer server;
    private final Map<Integer, String> scans;
    private final byte[] fileForLoadFromFile;

    private ScansServer(HttpServer server, Map<Integer, String> scans, byte[] fileForLoadFromFile) {
        this.server = server;
        this.scans = scans;
        this.fileForLoadFromFile = fileForLoadFromFile;
    }

    /** Starts on a free port of 127.0.0.1; the game's paths append to getBase(). */
    public static ScansServer start() throws IOException {
        Path dir = findDir();
        Map<Integer, String> scans = new TreeMap<>();
        try (Stream<Path> files = Files.list(dir)) {
            for (Path file : (Iterable<Path>) files::iterator) {
                String name = file.getFileName().toString();
                if (name.matches("[0-9]+\\.txt")) {
                    scans.put(Integer.parseInt(name.substring(0, name.length() - 4)), readScan(file));
                }
            }
        }
        Path file = dir.resolve(FILE_FOR_LOAD_FROM_FILE);
        byte[] fileForLoadFromFile = Files.exists(file) ? Files.readAllBytes(file) : new byte[0];

        HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        ScansServer result = new ScansServer(http, scans, fileForLoadFromFile);
        http.createContext("/swc/", result::handle);
        http.start();
        return result;
    }

    public String getBase() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/swc/";
    }

    public void stop() {
        server.stop(0);
    }

    public static void main(String[] args) throws IOException {
        ScansServer server = start();
        System.out.println(server.getBase());
    }

    /** The directory of <id>.txt: on the class path beside this class, else stubs/scans. */
    private static Path findDir() throws IOException {
        for (URL url : Collections.list(ScansServer.class.getClassLoader().getResources("scans"))) {
            if (url.getProtocol().equals("file")) {
                try {
                    Path dir = Paths.get(url.toURI());
                    try (Stream<Path> files = Files.list(dir)) {
                        if (files.anyMatch(p -> p.getFileName().toString().matches("[0-9]+\\.txt"))) {
                            return dir;
                        }
                    }
                } catch (URISyntaxException ignored) {
                }
            }
        }
        return Paths.get("stubs", "scans");
    }

    private static String readScan(Path file) throws IOException {
        StringBuilder sb = new StringBuilder();
        for (String line : Files.readAllLines(file, StandardCharsets.UTF_8)) {
            if (!line.startsWith("//")) {
                sb.append(line);
            }
        }
        return sb.toString();
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String query = exchange.getRequestURI().getRawQuery();
        String name = path.substring(path.lastIndexOf('/') + 1);
        switch (name) {
            case "getList.php":
            case "getFullList.php":
                send(exchange, 200, "application/json; charset=UTF-8", list());
                break;
            case "getTimeToNextScan.php":
                send(exchange, 200, "text/plain; charset=UTF-8", timeToNextScan());
                break;
            case "getScans.php":
                String ids = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
                send(exchange, 200, "application/json; charset=UTF-8", scans(ids));
                break;
            case "getScan.php":
                send(exchange, 200, "text/plain; charset=UTF-8", scan(parameter(query, "ID")));
                break;
            case "applyPromo.php":
                // No code is valid here: the game takes only "1" as an accepted code.
                send(exchange, 200, "text/plain; charset=UTF-8", "0");
                break;
            case "download":
                exchange.getResponseHeaders().add("Content-Disposition", "attachment; filename=\"" + FILE_FOR_LOAD_FROM_FILE + "\"");
                send(exchange, 200, "text/plain; charset=UTF-8", fileForLoadFromFile);
                break;
            default:
                send(exchange, 404, "text/plain; charset=UTF-8", "");
        }
    }

    /** ["1001","1002"] */
    private String list() {
        List<String> items = new ArrayList<>();
        for (Integer id : scans.keySet()) {
            items.add("\"" + id + "\"");
        }
        return "[" + String.join(",", items) + "]";
    }

    /** hh:mm:ss until the next scan, here the next local midnight. */
    private static String timeToNextScan() {
        LocalDateTime now = LocalDateTime.now();
        long seconds = Duration.between(now, LocalDate.now().plusDays(1).atStartOfDay()).getSeconds();
        return String.format("%02d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60);
    }

    /** Body [1001,1002]: a JSON array of the bodies as strings, in order, "" for an unknown id. */
    private String scans(String ids) {
        List<String> items = new ArrayList<>();
        for (String id : ids.replace("[", "").replace("]", "").replace("\"", "").split(",")) {
            if (!id.trim().isEmpty()) {
                items.add(jsonString(scan(id.trim())));
            }
        }
        return "[" + String.join(",", items) + "]";
    }

    private String scan(String id) {
        try {
            String body = scans.get(Integer.parseInt(id));
            return body == null ? "" : body;
        } catch (NumberFormatException e) {
            return "";
        }
    }

    private static String parameter(String query, String name) {
        if (query != null) {
            for (String pair : query.split("&")) {
                if (pair.startsWith(name + "=")) {
                    return pair.substring(name.length() + 1);
                }
            }
        }
        return "";
    }

    /** Non-ASCII as \\uXXXX, so the answer reads the same in any default charset. */
    private static String jsonString(String s) {
        StringBuilder sb = new StringBuilder("\"");
        for (char c : s.toCharArray()) {
            if (c == '"' || c == '\\') {
                sb.append('\\').append(c);
            } else if (c < 0x20 || c > 0x7e) {
                sb.append(String.format("\\u%04x", (int) c));
            } else {
                sb.append(c);
            }
        }
        return sb.append('"').toString();
    }

    private static void send(HttpExchange exchange, int status, String contentType, String body) throws IOException {
        send(exchange, status, contentType, body.getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange exchange, int status, String contentType, byte[] body) throws IOException {
        exchange.getResponseHeaders().add("Content-Type", contentType);
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(body);
        }
    }
}
