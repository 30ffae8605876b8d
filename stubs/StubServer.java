// Stand-in for www.paginasamarillas.es, the vendor's hosts, the activation server and the proxy
// (p.webshare.io:9999), for running PSPro on a machine without those servers.
//
// Run: java -Djdk.net.hosts.file=stubs/hosts stubs/StubServer.java <keystore.p12> <password> <vendorFolder> [businesses.csv]
// Listens on https 443 and http 80 (every name, dispatched on the Host header) and on 9999 as an HTTP proxy.
// The search results are computed from the businesses file (default stubs/businesses.csv).

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URI;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.text.Normalizer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class StubServer {

    static final int PAGE_SIZE = 10;
    static List<Business> businesses = new ArrayList<>();
    static Path vendorFolder;

    record Business(String id, String name, String street, String postcode, String locality,
                    String phone, String email, String website, String activity, String fax) {
        String slug() {
            return fold(name).replaceAll("[^a-z0-9]+", "-").replaceAll("^-|-$", "") + "_" + id;
        }
    }

    public static void main(String[] args) throws Exception {
        if (args.length < 3) {
            System.err.println("usage: java StubServer.java <keystore.p12> <password> <vendorFolder> [businesses.csv]");
            System.exit(2);
        }
        vendorFolder = Paths.get(args[2]).toAbsolutePath().normalize();
        loadBusinesses(Paths.get(args.length > 3 ? args[3] : "stubs/businesses.csv"));

        char[] password = args[1].toCharArray();
        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(args[0])) {
            ks.load(in, password);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, password);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), null, null);

        HttpsServer https = HttpsServer.create(new InetSocketAddress(443), 50);
        https.setHttpsConfigurator(new HttpsConfigurator(ssl));
        https.createContext("/", StubServer::handle);
        https.setExecutor(Executors.newCachedThreadPool());
        https.start();

        HttpServer http = HttpServer.create(new InetSocketAddress(80), 50);
        http.createContext("/", StubServer::handle);
        http.setExecutor(Executors.newCachedThreadPool());
        http.start();

        Proxy.start(9999);

        System.out.println("StubServer ready: https 443, http 80, proxy 9999 (" + businesses.size() + " businesses, vendor folder " + vendorFolder + ")");
    }

    static void loadBusinesses(Path csv) throws IOException {
        for (String line : Files.readAllLines(csv, StandardCharsets.UTF_8)) {
            if (line.isBlank() || line.startsWith("#") || line.startsWith("id;")) continue;
            String[] f = line.split(";", -1);
            businesses.add(new Business(f[0], f[1], f[2], f[3], f[4], f[5], f[6], f[7], f[8], f[9]));
        }
    }

    // ---- dispatch on the Host header ----

    static void handle(HttpExchange ex) throws IOException {
        try {
            String host = ex.getRequestHeaders().getFirst("Host");
            host = host == null ? "" : host.replaceAll(":\\d+$", "").toLowerCase(Locale.ROOT);
            switch (host) {
                case "www.paginasamarillas.es", "paginasamarillas.es" -> yellowPages(ex);
                case "www.vendor.example", "download1.vendor.example", "download2.vendor.example" -> vendorFile(ex);
                case "help.vendor.example", "e-support.vendor.example", "redirections.vendor.example" ->
                        send(ex, 200, "text/html; charset=utf-8", "<html><body><p>PSPro - " + host + " (stand-in)</p></body></html>");
                case "activation.vendor.example" -> send(ex, 403, "text/plain; charset=utf-8", "REFUSED");
                default -> send(ex, 404, "text/plain; charset=utf-8", "Unknown host " + host);
            }
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 500, "text/plain; charset=utf-8", "Error");
        } finally {
            ex.close();
        }
    }

    static void send(HttpExchange ex, int status, String type, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", type);
        if (ex.getRequestMethod().equals("HEAD")) {
            ex.getResponseHeaders().set("Content-Length", String.valueOf(bytes.length));
            ex.sendResponseHeaders(status, -1);
            return;
        }
        ex.sendResponseHeaders(status, bytes.length);
        ex.getResponseBody().write(bytes);
    }

    // ---- vendor hosts: static files ----

    static void vendorFile(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        if (path.contains("..")) {
            send(ex, 403, "text/plain; charset=utf-8", "Forbidden");
            return;
        }
        Path file = vendorFolder.resolve(path.replaceFirst("^/+", "")).normalize();
        if (!file.startsWith(vendorFolder) || !Files.isRegularFile(file)) {
            send(ex, 404, "text/plain; charset=utf-8", "Not found");
            return;
        }
        String name = file.getFileName().toString();
        String type = name.endsWith(".txt") ? "text/plain; charset=utf-8" : "application/octet-stream";
        long length = Files.size(file);
        ex.getResponseHeaders().set("Content-Type", type);
        if (ex.getRequestMethod().equals("HEAD")) {
            ex.getResponseHeaders().set("Content-Length", String.valueOf(length));
            ex.sendResponseHeaders(200, -1);
            return;
        }
        ex.sendResponseHeaders(200, length);
        try (OutputStream out = ex.getResponseBody()) {
            Files.copy(file, out);
        }
    }

    // ---- www.paginasamarillas.es ----

    static void yellowPages(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        Map<String, String> q = query(ex.getRequestURI().getRawQuery());
        if (path.equals("/") || path.isEmpty()) {
            send(ex, 200, "text/html; charset=utf-8", page("Páginas Amarillas - Empresas y profesionales",
                    "<h1>Páginas Amarillas</h1>\n<p>Busca empresas y profesionales en toda España.</p>\n" + form("", "")));
        } else if (path.equals("/search")) {
            search(ex, q.getOrDefault("what", ""), q.getOrDefault("where", ""), q.getOrDefault("page", "1"));
        } else if (path.startsWith("/ficha/")) {
            String slug = path.substring("/ficha/".length());
            for (Business b : businesses) {
                if (b.slug().equals(slug)) {
                    send(ex, 200, "text/html; charset=utf-8", page(b.name() + " - Páginas Amarillas", details(b)));
                    return;
                }
            }
            send(ex, 404, "text/html; charset=utf-8", page("Página no encontrada", "<h1>Página no encontrada</h1>"));
        } else {
            send(ex, 404, "text/html; charset=utf-8", page("Página no encontrada", "<h1>Página no encontrada</h1>"));
        }
    }

    static void search(HttpExchange ex, String what, String where, String pageText) throws IOException {
        int page;
        try {
            page = Math.max(1, Integer.parseInt(pageText.trim()));
        } catch (NumberFormatException e) {
            page = 1;
        }
        String w = fold(what.trim()), l = fold(where.trim());
        List<Business> found = new ArrayList<>();
        for (Business b : businesses) {
            boolean whatOk = w.isEmpty() || fold(b.activity()).contains(w) || fold(b.name()).contains(w);
            boolean whereOk = l.isEmpty() || fold(b.locality()).contains(l);
            if (whatOk && whereOk) found.add(b);
        }
        int pages = (found.size() + PAGE_SIZE - 1) / PAGE_SIZE;

        String label = (what.isBlank() ? "Empresas" : what.trim()) + (where.isBlank() ? " en España" : " en " + where.trim());
        StringBuilder body = new StringBuilder();
        body.append(form(what, where));
        body.append("<h1>").append(esc(label)).append("</h1>\n");
        if (found.isEmpty() || page > pages) {
            body.append("<p class=\"sin-resultados\">Sin resultados para esta búsqueda.</p>\n");
        } else {
            body.append("<p>Resultados encontrados: ").append(found.size()).append(" empresas</p>\n");
            int first = (page - 1) * PAGE_SIZE;
            for (int i = first; i < Math.min(first + PAGE_SIZE, found.size()); i++) {
                body.append(item(found.get(i), (char) ('A' + (i - first))));
            }
            body.append("<div class=\"paginacion\">\n");
            for (int p = 1; p <= pages; p++) {
                if (p == page) {
                    body.append("<span>").append(p).append("</span>\n");
                } else {
                    body.append("<a href=\"/search?what=").append(enc(what)).append("&amp;where=").append(enc(where))
                        .append("&amp;page=").append(p).append("\">").append(p).append("</a>\n");
                }
            }
            body.append("</div>\n");
        }
        send(ex, 200, "text/html; charset=utf-8", page(label + " - Páginas Amarillas", body.toString()));
    }

    static String item(Business b, char letter) {
        StringBuilder s = new StringBuilder();
        s.append("<div class=\"listado-item\">\n");
        s.append("<span class=\"letra\">").append(letter).append("</span>\n");
        s.append("<h2><span itemprop=\"name\">").append(b.name()).append("</span></h2>\n");
        s.append("<div><span itemprop=\"streetAddress\">").append(b.street()).append("</span>, <span itemprop=\"postalcode\">")
         .append(b.postcode()).append("</span> <span itemprop=\"addresslocality\">").append(b.locality()).append("</span></div>\n");
        s.append("<span itemprop=\"telephone\">").append(b.phone()).append("</span>\n");
        if (!b.email().isEmpty()) s.append("<a class=\"envio-consulta\" href=\"").append(b.email().replace("@", "%40")).append("\">Enviar email</a>\n");
        if (!b.website().isEmpty()) s.append("<a class=\"web\" href=\"").append(b.website()).append("\">Web</a>\n");
        s.append("<span class=\"categ\">").append(b.activity()).append("</span>\n");
        s.append("<a class=\"business-icon\" href=\"https://www.paginasamarillas.es/ficha/").append(b.slug()).append("\">Ver ficha</a>\n");
        s.append("</div>\n");
        return s.toString();
    }

    static String details(Business b) {
        StringBuilder s = new StringBuilder();
        s.append("<h1>").append(b.name()).append("</h1>\n");
        s.append("<p class=\"actividad\">").append(b.activity()).append("</p>\n");
        s.append("<p class=\"direccion\">").append(b.street()).append(", ").append(b.postcode()).append(" ").append(b.locality()).append("</p>\n");
        s.append("<p class=\"telefono\">Teléfono: <a href=\"tel:").append(b.phone().replace(" ", "")).append("\">").append(b.phone()).append("</a></p>\n");
        if (!b.fax().isEmpty()) s.append("<p class=\"fax\">Fax: <a href=\"fax:").append(b.fax()).append("\">").append(b.fax()).append("</a></p>\n");
        if (!b.website().isEmpty()) s.append("<p class=\"web\"><a href=\"").append(b.website()).append("\">").append(b.website()).append("</a></p>\n");
        s.append("<p><a href=\"/\">Nueva búsqueda</a></p>\n");
        return s.toString();
    }

    static String form(String what, String where) {
        return "<form action=\"/search\" method=\"get\">\n"
             + "<label>Qué <input type=\"text\" name=\"what\" value=\"" + esc(what) + "\" placeholder=\"Actividad o nombre\"></label>\n"
             + "<label>Dónde <input type=\"text\" name=\"where\" value=\"" + esc(where) + "\" placeholder=\"Localidad\"></label>\n"
             + "<button type=\"submit\">Buscar</button>\n"
             + "</form>\n";
    }

    static String page(String title, String body) {
        return "<!DOCTYPE html>\n<html lang=\"es\">\n<head>\n<meta charset=\"utf-8\">\n<title>" + esc(title) + "</title>\n</head>\n<body>\n"
             + body + "</body>\n</html>\n";
    }

    // ---- helpers ----

    static Map<String, String> query(String raw) {
        Map<String, String> m = new HashMap<>();
        if (raw == null) return m;
        for (String pair : raw.split("&")) {
            int i = pair.indexOf('=');
            if (i < 0) continue;
            m.put(URLDecoder.decode(pair.substring(0, i), StandardCharsets.UTF_8), URLDecoder.decode(pair.substring(i + 1), StandardCharsets.UTF_8));
        }
        return m;
    }

    // lower case, without accents
    static String fold(String s) {
        return Normalizer.normalize(s, Normalizer.Form.NFD).replaceAll("\\p{M}", "").toLowerCase(Locale.ROOT);
    }

    static String enc(String s) {
        return URLEncoder.encode(s, StandardCharsets.UTF_8);
    }

    static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    // ---- HTTP proxy: CONNECT tunnels and plain http://host/path requests ----

    static class Proxy {
        static void start(int port) throws IOException {
            ServerSocket server = new ServerSocket(port);
            Thread accept = new Thread(() -> {
                while (true) {
                    try {
                        Socket client = server.accept();
                        new Thread(() -> serve(client)).start();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }, "proxy-accept");
            accept.start();
        }

        static void serve(Socket client) {
            try (client) {
                InputStream in = client.getInputStream();
                String head = readHead(in);
                if (head == null) return;
                String[] lines = head.split("\r\n");
                String[] request = lines[0].split(" ");
                if (request.length < 3) return;
                OutputStream out = client.getOutputStream();
                if (request[0].equalsIgnoreCase("CONNECT")) {
                    String target = request[1];
                    int colon = target.lastIndexOf(':');
                    Socket upstream;
                    try {
                        upstream = new Socket(target.substring(0, colon), Integer.parseInt(target.substring(colon + 1)));
                    } catch (Exception e) {
                        out.write("HTTP/1.1 502 Bad Gateway\r\nContent-Length: 0\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1));
                        return;
                    }
                    out.write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1));
                    out.flush();
                    relay(client, upstream, new byte[0]);
                } else {
                    URI uri = URI.create(request[1]);
                    if (uri.getHost() == null) {
                        out.write("HTTP/1.1 400 Bad Request\r\nContent-Length: 0\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1));
                        return;
                    }
                    String path = (uri.getRawPath() == null || uri.getRawPath().isEmpty() ? "/" : uri.getRawPath())
                                + (uri.getRawQuery() == null ? "" : "?" + uri.getRawQuery());
                    StringBuilder sb = new StringBuilder(request[0] + " " + path + " " + request[2] + "\r\n");
                    for (int i = 1; i < lines.length; i++) {
                        String h = lines[i].toLowerCase(Locale.ROOT);
                        if (h.startsWith("proxy-connection:") || h.startsWith("connection:")) continue;
                        sb.append(lines[i]).append("\r\n");
                    }
                    sb.append("Connection: close\r\n\r\n");
                    Socket upstream;
                    try {
                        upstream = new Socket(uri.getHost(), uri.getPort() < 0 ? 80 : uri.getPort());
                    } catch (Exception e) {
                        out.write("HTTP/1.1 502 Bad Gateway\r\nContent-Length: 0\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1));
                        return;
                    }
                    relay(client, upstream, sb.toString().getBytes(StandardCharsets.ISO_8859_1));
                }
            } catch (IOException e) {
                // connection closed by one side
            }
        }

        // the request head, up to the empty line, read byte by byte so that nothing after it is consumed
        static String readHead(InputStream in) throws IOException {
            ByteArrayOutputStream buf = new ByteArrayOutputStream();
            int c;
            while ((c = in.read()) != -1) {
                buf.write(c);
                if (c == '\n') {
                    String s = buf.toString(StandardCharsets.ISO_8859_1);
                    if (s.endsWith("\r\n\r\n")) return s.substring(0, s.length() - 4);
                }
                if (buf.size() > 65536) return null;
            }
            return null;
        }

        static void relay(Socket client, Socket upstream, byte[] first) throws IOException {
            try (upstream) {
                upstream.getOutputStream().write(first);
                Thread up = new Thread(() -> {
                    try {
                        client.getInputStream().transferTo(upstream.getOutputStream());
                        upstream.shutdownOutput();
                    } catch (IOException e) {
                        // closed
                    }
                });
                up.start();
                try {
                    upstream.getInputStream().transferTo(client.getOutputStream());
                } catch (IOException e) {
                    // closed
                }
            }
        }
    }
}
