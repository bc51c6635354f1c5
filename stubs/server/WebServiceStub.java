/*
 * Stand-in for the app's web service, which cannot be had: a working replacement, written from
 * what the client sends and reads. It keeps users and their passwords, uploaded profiles, last
 * known locations and messages in memory, checks alias and password on each request, and finds
 * the users in range by distance. A mail server, a geocoder and a map renderer are not rebuilt:
 * invites are appended to an outbox file, places are looked up in a small data file, and map
 * tiles are plain PNGs marked with their x, y and zoom.
 *
 * Start: java stubs/server/WebServiceStub.java [port, 8080] [folder of places.txt and outbox.txt]
 * The app reaches it through the JVM proxy setting (-Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort).
 */
package stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

public final class WebServiceStub {
    /** Search areas by range index, in km: 100 m, 1 km, 5 km, 50 km, any. */
    private static final double[] RANGES_KM = {0.1, 1, 5, 50, Double.MAX_VALUE};

    private static final class User {
        String password;
        String profileHex;
        double latitude;
        double longitude;
        boolean located;
    }

    private static final class Stored {
        String to;
        String from;
        long time;
        String text;
    }

    private final Map<String, User> users = new LinkedHashMap<>();
    private final List<Stored> messages = new ArrayList<>();
    private final SecureRandom random = new SecureRandom();
    private final File places;
    private final File outbox;
    private long lastTime;

    private WebServiceStub(File places, File outbox) {
        this.places = places;
        this.outbox = outbox;
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        File folder = new File(args.length > 1 ? args[1] : "stubs/server");
        start(port, new File(folder, "places.txt"), new File(folder, "outbox.txt"));
        System.out.println("web service stand-in on 127.0.0.1:" + port);
    }

    /** Starts the server on the loopback address. */
    public static HttpServer start(int port, File places, File outbox) throws IOException {
        System.setProperty("java.awt.headless", "true");
        WebServiceStub stub = new WebServiceStub(places, outbox);
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", stub::handle);
        server.start();
        return server;
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.ISO_8859_1);
        Map<String, String> form = parseForm(body.trim());
        if (path.equals("/mt")) {
            Map<String, String> query = parseForm(exchange.getRequestURI().getQuery());
            reply(exchange, 200, tile(query.get("x"), query.get("y"), query.get("zoom")));
            return;
        }
        String answer;
        synchronized (this) {
            answer = answer(path.substring(path.lastIndexOf('/') + 1), form);
        }
        System.out.println(path + " " + body.trim() + " -> " + answer);
        if (answer == null) {
            reply(exchange, 403, "alias or password refused".getBytes(StandardCharsets.ISO_8859_1));
        } else {
            reply(exchange, 200, answer.getBytes(StandardCharsets.ISO_8859_1));
        }
    }

    /** The answer to a form posted to a page, or null when the alias and password are refused. */
    private String answer(String page, Map<String, String> form) throws IOException {
        if (page.equals("register_user.php")) {
            String alias = form.getOrDefault("user_alias", "");
            if (alias.isEmpty()) {
                return "r;0;no alias;";
            }
            if (users.containsKey(alias)) {
                return "r;2;alias taken;";
            }
            User user = new User();
            user.password = Long.toHexString(random.nextLong() & Long.MAX_VALUE);
            users.put(alias, user);
            return "r;1;" + user.password + ";";
        }
        if (page.equals("tellafriend.php")) {
            try (FileWriter writer = new FileWriter(outbox, true)) {
                writer.write("to=" + form.get("to") + " from=" + form.get("from") + "\n");
            }
            return "t;1;";
        }
        String alias = form.containsKey("from_user_alias") ? form.get("from_user_alias") : form.get("user_alias");
        String password = form.containsKey("from_user_pw") ? form.get("from_user_pw") : form.get("user_pw");
        User caller = alias == null ? null : users.get(alias);
        if (caller == null || !caller.password.equals(password)) {
            return null;
        }
        switch (page) {
            case "upload_profile.php":
                caller.profileHex = form.get("user_data");
                return "u;1;";
            case "gps_find_match_new.php":
                return findMatches(alias, caller, form);
            case "gps_load_other_profile.php":
                User other = users.get(form.get("match_alias"));
                return other == null || other.profileHex == null ? "" : other.profileHex;
            case "add_message.php":
                String to = form.get("to_user_alias");
                if (to == null || !users.containsKey(to)) {
                    return "m;0;";
                }
                Stored message = new Stored();
                message.to = to;
                message.from = alias;
                message.time = lastTime = Math.max(System.currentTimeMillis(), lastTime + 1);
                message.text = form.getOrDefault("msg_contents", "");
                messages.add(message);
                return "m;1;";
            case "get_new_msgs.php":
                return newMessages(alias, form.getOrDefault("last_msg_time", ""));
            case "find_location.php":
                return findLocation(form);
            default:
                return "e;0;unknown page;";
        }
    }

    /** Records the caller's location, then lists the other users in range with a profile. */
    private String findMatches(String alias, User caller, Map<String, String> form) {
        caller.latitude = Double.parseDouble(form.get("latitude"));
        caller.longitude = Double.parseDouble(form.get("longitude"));
        caller.located = true;
        int area = Integer.parseInt(form.getOrDefault("search_area", "4"));
        double range = RANGES_KM[Math.max(0, Math.min(area, RANGES_KM.length - 1))];
        StringBuilder found = new StringBuilder();
        int count = 0;
        for (Map.Entry<String, User> entry : users.entrySet()) {
            User other = entry.getValue();
            if (!entry.getKey().equals(alias) && other.profileHex != null && other.located
                    && distanceKm(caller, other) <= range) {
                found.append('|').append(entry.getKey()).append(';').append(other.profileHex).append(';');
                count++;
            }
        }
        return "f;" + count + ";" + found;
    }

    private static double distanceKm(User a, User b) {
        double dLat = Math.toRadians(b.latitude - a.latitude);
        double dLon = Math.toRadians(b.longitude - a.longitude);
        double h = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(a.latitude))
                * Math.cos(Math.toRadians(b.latitude)) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
        return 6371.0 * 2 * Math.atan2(Math.sqrt(h), Math.sqrt(1 - h));
    }

    /** The messages to the caller stored after last_msg_time, oldest first. */
    private String newMessages(String alias, String lastSeen) {
        long after = lastSeen.isEmpty() ? 0 : Long.parseLong(lastSeen);
        StringBuilder list = new StringBuilder();
        int count = 0;
        long newest = after;
        for (Stored message : messages) {
            if (message.to.equals(alias) && message.time > after) {
                list.append(message.from).append(';').append(message.time).append(';').append(message.text).append(';');
                newest = Math.max(newest, message.time);
                count++;
            }
        }
        return "n;" + count + ";" + newest + ";" + list;
    }

    /** Looks a place up by country and zip, or by country and city, in the places file. */
    private String findLocation(Map<String, String> form) throws IOException {
        String country = form.getOrDefault("country", "").trim();
        String city = form.getOrDefault("city", "").trim();
        String zip = form.getOrDefault("zip", "").trim().replace(" ", "");
        for (String line : Files.readAllLines(places.toPath(), StandardCharsets.UTF_8)) {
            String[] place = line.split(";");
            if (place.length < 6 || line.startsWith("#") || !place[0].equalsIgnoreCase(country)) {
                continue;
            }
            boolean zipMatches = !zip.isEmpty() && place[3].replace(" ", "").equalsIgnoreCase(zip);
            boolean cityMatches = !city.isEmpty() && place[2].equalsIgnoreCase(city);
            if (zipMatches || cityMatches) {
                return "l;1;" + place[4] + ";" + place[5] + ";";
            }
        }
        return "l;0;No place found for " + (zip.isEmpty() ? city : zip) + " in " + country + ";;";
    }

    /** A plain 256x256 tile marked with its x, y and zoom. */
    private static byte[] tile(String x, String y, String zoom) throws IOException {
        BufferedImage image = new BufferedImage(256, 256, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(new Color(0xE8F0D8));
        g.fillRect(0, 0, 256, 256);
        g.setColor(Color.GRAY);
        g.drawRect(0, 0, 255, 255);
        g.drawString("x=" + x + " y=" + y + " zoom=" + zoom, 20, 128);
        g.dispose();
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "png", png);
        return png.toByteArray();
    }

    /** The fields of a form body or query, their values URL-decoded. */
    private static Map<String, String> parseForm(String text) {
        Map<String, String> form = new HashMap<>();
        if (text == null) {
            return form;
        }
        for (String pair : text.split("&")) {
            int equals = pair.indexOf('=');
            if (equals > 0) {
                form.put(pair.substring(0, equals), URLDecoder.decode(pair.substring(equals + 1), StandardCharsets.UTF_8));
            }
        }
        return form;
    }

    private static void reply(HttpExchange exchange, int status, byte[] body) throws IOException {
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
