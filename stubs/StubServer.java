/*
 * STAND-IN SERVER, not the real one. The app's web API (Authenticate, RegisterUser, VerifyOTP,
 * ChangePWD, getKnowledgeSharing, getfeedback, PostFeedback), its web site and the news RSS feed
 * can't be reached from here, so this small server, written from the app's callers, does their
 * work on this machine. Its data lives in memory, seeded from stubs/data.json at each start; the
 * OTP that the real server would send by SMS is printed instead.
 *
 * Start it from the project's folder (Gson comes with the build):
 *   java -cp ~/.m2/repository/com/google/code/gson/gson/2.10.1/gson-2.10.1.jar stubs/StubServer.java 8080
 * Tests start it in-process on a free port with StubServer.start(0).
 */
package com.lemon.labourlaw.stubs;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class StubServer {
    static final Path DIR = Paths.get("stubs");

    /** A registered account; it may sign in once its OTP is verified. */
    static class User {
        String name, email, mobile, password, otp;
        boolean verified;
    }

    final HttpServer server;
    final List<User> users = new ArrayList<>();
    final JsonArray knowledgeSharing, feedback, news;
    final SecureRandom random = new SecureRandom();

    StubServer(int port, Path dataFile) throws IOException {
        JsonObject data = JsonParser.parseString(Files.readString(dataFile)).getAsJsonObject();
        for (JsonElement e : data.getAsJsonArray("users")) {
            JsonObject u = e.getAsJsonObject();
            User user = new User();
            user.name = u.get("FirstName").getAsString();
            user.email = u.get("Email").getAsString();
            user.mobile = u.get("ContactNo").getAsString();
            user.password = u.get("Password").getAsString();
            user.verified = true;
            users.add(user);
        }
        knowledgeSharing = data.getAsJsonArray("knowledgeSharing");
        feedback = data.getAsJsonArray("feedback");
        news = data.getAsJsonArray("news");
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/api/", this::api);
        server.createContext("/news/rss/", this::rss);
        server.createContext("/files/", this::file);
        server.createContext("/Home/TermsCondition", ex -> send(ex, 200, "text/html",
                "<html><body><h1>Terms and Conditions</h1><p>Stand-in page.</p></body></html>"));
    }

    public static StubServer start(int port) throws IOException {
        return start(port, DIR.resolve("data.json"));
    }

    /** Starts it seeded from another data file of the same shape. */
    public static StubServer start(int port, Path dataFile) throws IOException {
        StubServer stub = new StubServer(port, dataFile);
        stub.server.start();
        return stub;
    }

    public int port() {
        return server.getAddress().getPort();
    }

    /** The OTP that the stand-in SMS would carry to this user, for tests that play the user. */
    public synchronized String otp(String username) {
        return find(username).otp;
    }

    public void stop() {
        server.stop(0);
    }

    public static void main(String[] args) throws IOException {
        StubServer stub = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("Stand-in server at http://localhost:" + stub.port() + "/ (API under /api/)");
    }

    /*---- the web API: every call is a POST named by the path's last part ----*/
    synchronized void api(HttpExchange ex) throws IOException {
        String call = ex.getRequestURI().getPath().substring("/api/".length());
        Map<String, String> q = query(ex.getRequestURI().getRawQuery());
        JsonObject body = null;
        byte[] raw = ex.getRequestBody().readAllBytes();
        if (raw.length > 0) {
            body = JsonParser.parseString(new String(raw, StandardCharsets.UTF_8)).getAsJsonObject();
        }
        JsonObject out;
        switch (call) {
            case "Authenticate": out = authenticate(text(body, "username"), text(body, "password")); break;
            case "RegisterUser": out = register(body); break;
            case "VerifyOTP": out = verifyOtp(q.get("p_username"), q.get("p_OTP")); break;
            case "ChangePWD": out = changePassword(text(body, "p_username"), text(body, "p_currPWD"), text(body, "p_newPWD")); break;
            case "getKnowledgeSharing": out = knowledgeSharing("http://" + ex.getRequestHeaders().getFirst("Host") + "/files/"); break;
            case "getfeedback": out = list("Feedback", feedback); break;
            case "PostFeedback": out = postFeedback(body); break;
            default: send(ex, 404, "text/plain", "no such call: " + call); return;
        }
        send(ex, 200, "application/json", out.toString());
    }

    User find(String username) {
        for (User user : users) {
            if (user.mobile.equals(username) || user.email.equalsIgnoreCase(username)) return user;
        }
        return null;
    }

    JsonObject authenticate(String username, String password) {
        User user = find(username);
        if (user == null || !user.password.equals(password)) return result(false, "Invalid Username or Password.");
        if (!user.verified) return result(false, "Please verify your Mobile No. with the OTP first.");
        JsonObject out = result(true, "Welcome " + user.name + ".");
        out.addProperty("Value2", user.mobile);
        return out;
    }

    JsonObject register(JsonObject body) {
        String email = text(body, "Email"), mobile = text(body, "ContactNo"), password = text(body, "Password");
        if (email.isEmpty() || mobile.isEmpty() || password.isEmpty()) return result(false, "Please enter all required fields.");
        if (!password.equals(text(body, "ConfirmPassword"))) return result(false, "Password is not Match.");
        if (find(email) != null) return result(false, "Email ID is already registered.");
        if (find(mobile) != null) return result(false, "Mobile No. is already registered.");
        User user = new User();
        user.name = text(body, "FirstName");
        user.email = email;
        user.mobile = mobile;
        user.password = password;
        user.otp = String.format("%06d", random.nextInt(1000000));
        users.add(user);
        // stands in for the SMS
        System.out.println("[stand-in SMS] OTP for " + mobile + ": " + user.otp);
        JsonObject out = result(true, "OTP has been sent to your Mobile No.");
        out.addProperty("Value2", mobile);
        return out;
    }

    JsonObject verifyOtp(String username, String otp) {
        User user = find(username);
        if (user == null || user.otp == null || !user.otp.equals(otp)) return result(false, "Invalid OTP.");
        user.verified = true;
        user.otp = null;
        return result(true, "Mobile No. verified.");
    }

    JsonObject changePassword(String username, String current, String next) {
        User user = find(username);
        if (user == null || !user.password.equals(current)) return result(false, "Current Password is wrong.");
        if (next == null || next.isEmpty()) return result(false, "Please Enter New Password.");
        user.password = next;
        return result(true, "Password changed successfully.");
    }

    JsonObject knowledgeSharing(String fileBase) {
        JsonArray items = new JsonArray();
        for (JsonElement e : knowledgeSharing) {
            JsonObject item = e.getAsJsonObject().deepCopy();
            item.addProperty("RefFile", fileBase + item.remove("File").getAsString());
            items.add(item);
        }
        return list("KnowledgeSharing", items);
    }

    JsonObject postFeedback(JsonObject body) {
        String name = text(body, "Name"), email = text(body, "EmailId"), description = text(body, "Description");
        if (name.isEmpty() || email.isEmpty() || description.isEmpty()) return result(false, "Please enter all required fields.");
        JsonObject entry = new JsonObject();
        entry.addProperty("Name", name);
        entry.addProperty("EmailId", email);
        entry.addProperty("Description", description);
        entry.add("Answers", new JsonArray());
        feedback.add(entry);
        return result(true, "Thank you, your Query / Feedback has been posted.");
    }

    static JsonObject list(String key, JsonArray items) {
        if (items.size() == 0) return result(false, "No Record Found.");
        JsonObject out = result(true, "");
        out.add(key, items);
        return out;
    }

    static JsonObject result(boolean key, String value) {
        JsonObject out = new JsonObject();
        out.addProperty("Key", key);
        out.addProperty("Value", value);
        return out;
    }

    static String text(JsonObject body, String key) {
        return body == null || !body.has(key) || body.get(key).isJsonNull() ? "" : body.get(key).getAsString().trim();
    }

    static Map<String, String> query(String raw) {
        Map<String, String> out = new HashMap<>();
        if (raw == null) return out;
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) out.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
        return out;
    }

    /*---- the news feed: .../q/WORDS/... -> an RSS 2.0 channel of the items holding every word. The
           JVM's URL client sends a tag's spaces raw, so the path may end at the first of them. ----*/
    synchronized void rss(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        int at = path.indexOf("/q/");
        String words = at < 0 ? "" : path.substring(at + 3).split("/")[0].toLowerCase(Locale.ROOT);
        StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?><rss version=\"2.0\"><channel>"
                + "<generator>labourlaw stand-in</generator><title>" + escape(words) + " - News</title>"
                + "<link>http://localhost/news</link><description>Stand-in news feed</description>");
        for (JsonElement e : news) {
            JsonObject item = e.getAsJsonObject();
            String haystack = (item.get("title").getAsString() + " " + item.get("description").getAsString()).toLowerCase(Locale.ROOT);
            boolean match = !words.isBlank();
            for (String word : words.trim().split("\\s+")) match &= haystack.contains(word);
            if (match) {
                xml.append("<item>");
                for (String tag : new String[]{"title", "link", "pubDate", "description"}) {
                    xml.append('<').append(tag).append('>').append(escape(item.get(tag).getAsString())).append("</").append(tag).append('>');
                }
                xml.append("</item>");
            }
        }
        send(ex, 200, "application/rss+xml; charset=UTF-8", xml.append("</channel></rss>").toString());
    }

    static String escape(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    /*---- the reference files that getKnowledgeSharing names ----*/
    void file(HttpExchange ex) throws IOException {
        Path file = DIR.resolve("files").resolve(Paths.get(ex.getRequestURI().getPath()).getFileName().toString());
        if (!Files.isRegularFile(file)) {
            send(ex, 404, "text/plain", "not found");
            return;
        }
        byte[] bytes = Files.readAllBytes(file);
        ex.getResponseHeaders().set("Content-Type", "application/pdf");
        ex.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    static void send(HttpExchange ex, int code, String type, String text) throws IOException {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }
}
