// Stand-in for the app's own server (AppSettings.ashx and privatespace/*), with a plain stand-in for its sign-in service.
package appserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Answers the app's requests on 127.0.0.1 from what it receives and keeps. Settings and update
 * info come from the settings file; devices, reports, accounts and codes are kept in the store
 * file. Run: AppServer [port] [settings file] [store file].
 */
public class AppServer {
    private static final Pattern PART_NAME = Pattern.compile("name=\"([^\"]*)\"");
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
    private static final SecureRandom RANDOM = new SecureRandom();

    /** Everything the server keeps between requests. */
    static class Store {
        Map<String, Map<String, String>> devices = new LinkedHashMap<>();
        List<Map<String, String>> reports = new ArrayList<>();
        Map<String, String> phones = new LinkedHashMap<>();
        Set<String> loggedOff = new HashSet<>();
        Map<String, String> authCodes = new LinkedHashMap<>();
        Map<String, Map<String, String>> users = new LinkedHashMap<>();
    }

    private final File settingsFile;
    private final File storeFile;
    private final HttpServer http;
    private Store store;

    public AppServer(int port, File settingsFile, File storeFile) throws IOException {
        this.settingsFile = settingsFile;
        this.storeFile = storeFile;
        store = storeFile.exists()
                ? GSON.fromJson(new String(Files.readAllBytes(storeFile.toPath()), StandardCharsets.UTF_8), Store.class)
                : new Store();
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/", this::handle);
    }

    public AppServer start() {
        http.start();
        return this;
    }

    public void stop() {
        http.stop(0);
    }

    public int getPort() {
        return http.getAddress().getPort();
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8866;
        File settings = new File(args.length > 1 ? args[1] : "stubs/appserver/settings.json");
        File store = new File(args.length > 2 ? args[2] : "target/appserver/store.json");
        AppServer server = new AppServer(port, settings, store).start();
        System.out.println("App server on http://127.0.0.1:" + server.getPort() + " (store " + store + ")");
    }

    private synchronized void handle(HttpExchange exchange) throws IOException {
        Map<String, String> in = new LinkedHashMap<>();
        readQuery(exchange.getRequestURI().getRawQuery(), in);
        readBody(exchange, in);
        String path = exchange.getRequestURI().getPath();
        String name = path.substring(path.lastIndexOf('/') + 1);
        JsonObject out;
        try {
            out = answer(name, in);
        } catch (RuntimeException e) {
            out = null;
        }
        byte[] bytes = (out == null ? "{\"code\":0}" : out.toString()).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(out == null ? 404 : 200, bytes.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(bytes);
        }
    }

    /** The reply to one request, or null when the request names nothing the server keeps. */
    private JsonObject answer(String name, Map<String, String> in) throws IOException {
        JsonObject settings = JsonParser.parseString(
                new String(Files.readAllBytes(settingsFile.toPath()), StandardCharsets.UTF_8)).getAsJsonObject();
        JsonObject app = settings.getAsJsonObject("settings");
        JsonObject out = new JsonObject();
        switch (name + ":" + in.getOrDefault("type", "")) {
            case "AppSettings.ashx:2002":
                return app;
            case "AppSettings.ashx:79": {
                String userCode = in.getOrDefault("usercode", "");
                if (userCode.isEmpty()) {
                    userCode = Long.toString(Math.abs(RANDOM.nextLong()), 36);
                }
                store.devices.put(userCode, in);
                out.addProperty("code", 1);
                out.addProperty("usercode", userCode);
                out.add("userinfo", app.get("userinfo"));
                out.add("abTest", app.get("abTest"));
                break;
            }
            case "AppSettings.ashx:86":
            case "AppSettings.ashx:87":
            case "AppSettings.ashx:90":
                if (!store.devices.containsKey(in.getOrDefault("usercode", in.get("userCode")))) {
                    return null;
                }
                store.reports.add(in);
                out.addProperty("code", 1);
                break;
            case "AppSettings.ashx:89":
                if (!store.devices.containsKey(in.get("usercode"))) {
                    return null;
                }
                String phone = in.getOrDefault("mobilephone", "");
                store.phones.remove(phone);
                if (!phone.isEmpty()) {
                    store.loggedOff.add(phone);
                }
                // The reply is the account's user info once cleared: that of a user without one.
                save();
                return app.getAsJsonObject("userinfo");
            case "getauthcode:": {
                String code = String.format("%06d", RANDOM.nextInt(1000000));
                store.authCodes.put(in.get("num"), code);
                System.out.println("sign-in code for " + in.get("num") + ": " + code);
                out.addProperty("code", 1);
                out.addProperty("authcode", code);
                break;
            }
            case "verifyauthcode:":
                out.addProperty("code", in.get("code") != null
                        && in.get("code").equals(store.authCodes.remove(in.get("num"))) ? 1 : 0);
                break;
            case "login:": {
                String num = in.get("phone");
                if (store.loggedOff.contains(num)) {
                    out.addProperty("code", 0);
                    out.addProperty("msg", "logoff");
                    return out;
                }
                JsonObject userInfo = app.getAsJsonObject("userinfo").deepCopy();
                userInfo.addProperty("mobilePhone", num);
                store.phones.put(num, in.get("deviceId"));
                out.addProperty("code", 1);
                out.add("userinfo", userInfo);
                break;
            }
            case "signemail:": {
                Map<String, String> user = null;
                for (Map<String, String> u : store.users.values()) {
                    if (u.get("deviceId").equals(in.get("deviceId"))) {
                        user = u;
                    }
                }
                if (user == null) {
                    user = new LinkedHashMap<>();
                    user.put("user_id", Long.toString(Math.abs(RANDOM.nextLong()), 36));
                    store.users.put(user.get("user_id"), user);
                }
                user.putAll(in);
                user.put("indent_code", String.format("%06d", RANDOM.nextInt(1000000)));
                System.out.println("recovery mail to " + in.get("email") + ": code " + user.get("indent_code"));
                out.addProperty("code", 1);
                out.addProperty("user_id", user.get("user_id"));
                break;
            }
            case "queryuser:": {
                Map<String, String> user = store.users.get(in.get("user_id"));
                if (user == null) {
                    return null;
                }
                out.addProperty("code", 1);
                for (String key : new String[]{"user_id", "email", "indent_code"}) {
                    out.addProperty(key, user.get(key));
                }
                return out;
            }
            case "updateemail:":
                for (Map<String, String> u : store.users.values()) {
                    if (u.get("email").equals(in.get("old_email"))) {
                        u.put("email", in.get("new_email"));
                        out.addProperty("code", 1);
                    }
                }
                if (!out.has("code")) {
                    return null;
                }
                break;
            case "update:": {
                JsonObject update = settings.getAsJsonObject("update");
                boolean newer = update.get("versionCode").getAsInt() > Integer.parseInt(in.get("versionCode"));
                if (newer) {
                    out = update.deepCopy();
                }
                out.addProperty("update", newer);
                return out;
            }
            default:
                return null;
        }
        save();
        return out;
    }

    private void save() throws IOException {
        storeFile.getAbsoluteFile().getParentFile().mkdirs();
        Files.write(storeFile.toPath(), GSON.toJson(store).getBytes(StandardCharsets.UTF_8));
    }

    private static void readQuery(String query, Map<String, String> in) {
        if (query == null || query.isEmpty()) {
            return;
        }
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            in.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8),
                    eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
    }

    /** Fields of a multipart form body (every helper of the app posts multipart). */
    private static void readBody(HttpExchange exchange, Map<String, String> in) throws IOException {
        String type = String.valueOf(exchange.getRequestHeaders().getFirst("Content-Type"));
        byte[] bytes = exchange.getRequestBody().readAllBytes();
        int at = type.indexOf("boundary=");
        if (!type.startsWith("multipart/") || at < 0) {
            return;
        }
        // Latin-1 keeps one char per byte; each value is then read back as UTF-8.
        String body = new String(bytes, StandardCharsets.ISO_8859_1);
        for (String part : body.split(Pattern.quote("--" + type.substring(at + 9)))) {
            int sep = part.indexOf("\r\n\r\n");
            Matcher name = PART_NAME.matcher(part.substring(0, Math.max(sep, 0)));
            if (sep < 0 || !name.find()) {
                continue;
            }
            String value = part.substring(sep + 4, part.endsWith("\r\n") ? part.length() - 2 : part.length());
            in.put(name.group(1), new String(value.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
        }
    }
}
