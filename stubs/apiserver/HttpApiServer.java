// Stand-in for the app's HTTP APIs (phone binding, share links, scan-to-sign-in, log upload,
// settings sync, the account check and the phone area list, Google and WeChat sign-in, the avatar upload), which can't be had here. Serves on loopback the paths that the app's retrofit
// ApiService, log upload and settings sync call, answering in the app's envelope {"code":0,
// "data":...} or {"code":N, "errorMessage":...}; 401 where the authorization token is unknown.
// An avatar posted to upload.php?token= (multipart, its "file" part) becomes that account's avatar (Account.headimg),
// served back by GET under its path, and the center tells the account's apps (UpdateInfo).
package apiserver;

import center.Center;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

public class HttpApiServer {

    private final ApiState state;
    private final Gson gson = new Gson();
    private HttpServer server;
    /** The center, which tells an account's apps of its new avatar. */
    CenterServer center;
    /** Sizes of the log archives uploaded, in order. */
    public final List<Integer> uploads = Collections.synchronizedList(new ArrayList<>());

    public HttpApiServer(ApiState state) {
        this.state = state;
    }

    /** Listens on 127.0.0.1 at the given port (0 for any free one); returns the port. */
    public int start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.start();
        return server.getAddress().getPort();
    }

    public void stop() {
        if (server != null) server.stop(0);
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            String method = ex.getRequestMethod();
            byte[] body = readAll(ex.getRequestBody());
            if ("POST".equals(method) && path.equals("/dump.php")) {
                uploads.add(body.length);
                reply(ex, 200, ok(null));
                return;
            }
            if ("POST".equals(method) && path.endsWith("/upload.php")) {
                String query = ex.getRequestURI().getQuery();
                ApiState.Account account = state.byToken(query == null ? null : query.replaceFirst("^token=", ""));
                byte[] file = filePart(ex.getRequestHeaders().getFirst("Content-Type"), body);
                if (account == null || file == null) {
                    reply(ex, 400, error(400, "no such account or no file"));
                    return;
                }
                String headimg = "avatar/" + account.userId + "-" + state.images.size() + ".jpg";
                state.images.put(headimg, file);
                account.headimg = headimg;
                if (center != null) center.sendToAccount(account, CenterServer.UPDATE_INFO, Center.UpdateInfo.newBuilder().setHeadimg(headimg).build());
                JsonObject data = new JsonObject();
                data.addProperty("headimg", headimg);
                reply(ex, 200, ok(data));
                return;
            }
            if ("GET".equals(method) && state.images.containsKey(path.substring(1))) {
                byte[] out = state.images.get(path.substring(1));
                ex.getResponseHeaders().set("Content-Type", "image/jpeg");
                ex.sendResponseHeaders(200, out.length);
                try (OutputStream os = ex.getResponseBody()) {
                    os.write(out);
                }
                return;
            }
            if ("POST".equals(method) && path.equals("/config-center/sync-config")) {
                // The settings as one JSON object of key to value, as the app's setting store takes them.
                JsonObject settings = new JsonObject();
                state.settings.forEach(settings::addProperty);
                reply(ex, 200, settings);
                return;
            }
            if ("GET".equals(method) && path.equals("/code.php")) {
                // The phone area list, as the sign-in screens keep it: [[country, code], ...].
                com.google.gson.JsonArray areas = new com.google.gson.JsonArray();
                state.phoneAreas.forEach((country, code) -> {
                    com.google.gson.JsonArray area = new com.google.gson.JsonArray();
                    area.add(country);
                    area.add(code);
                    areas.add(area);
                });
                byte[] out = gson.toJson(areas).getBytes(StandardCharsets.UTF_8);
                ex.sendResponseHeaders(200, out.length);
                try (OutputStream os = ex.getResponseBody()) {
                    os.write(out);
                }
                return;
            }
            JsonObject req = body.length == 0 ? new JsonObject()
                    : gson.fromJson(new String(body, StandardCharsets.UTF_8), JsonObject.class);
            ApiState.Account caller = state.byToken(bearer(ex.getRequestHeaders().getFirst("authorization")));
            switch (method + " " + path) {
                case "POST /api/login/phonecode": {
                    JsonObject user = req.getAsJsonObject("user");
                    ApiState.Account account = state.byToken(str(user, "token"));
                    if (account == null) account = state.account(str(user, "account"));
                    if (account == null) {
                        reply(ex, 200, error(ApiState.NO_ACCOUNT, "no such account"));
                        break;
                    }
                    state.sendCode(str(req.getAsJsonObject("updater"), "phone"));
                    JsonObject data = new JsonObject();
                    data.addProperty("token", account.token);
                    reply(ex, 200, ok(data));
                    break;
                }
                case "POST /api/login/checkAccount": {
                    JsonObject data = new JsonObject();
                    data.addProperty("exist", state.account(str(req, "account")) != null);
                    reply(ex, 200, ok(data));
                    break;
                }
                case "POST /api/login/google": {
                    // Google's identity token stands for the email Google signed in; a new email gets its account.
                    String email = state.googleTokens.get(str(req, "identityToken"));
                    if (email == null) {
                        reply(ex, 200, error(ApiState.NOT_SIGNED_IN, "identity token not valid"));
                        break;
                    }
                    ApiState.Account account = state.account(email);
                    if (account == null) account = state.addAccount(email, UUID.randomUUID().toString());
                    reply(ex, 200, ok(user(account)));
                    break;
                }
                case "POST /api/login/wechat": {
                    // WeChat's code is good once, for the account WeChat issued it to.
                    ApiState.Account account = state.account(state.wechatCodes.remove(String.valueOf(str(req, "code"))));
                    if (account == null) {
                        reply(ex, 200, error(ApiState.WRONG_CODE, "code not valid"));
                        break;
                    }
                    JsonObject data = new JsonObject();
                    data.addProperty("is_registered", 1);
                    data.addProperty("token", account.token);
                    data.add("toDeskUser", user(account));
                    reply(ex, 200, ok(data));
                    break;
                }
                case "POST /api/login/bindingPhone": {
                    if (caller == null) {
                        reply(ex, 401, error(401, "unauthorized"));
                        break;
                    }
                    String phone = str(req, "phone");
                    if (!state.checkCode(phone, str(req, "code"))) {
                        reply(ex, 200, error(ApiState.WRONG_CODE, "wrong verification code"));
                        break;
                    }
                    state.useCode(phone);
                    caller.phone = phone;
                    JsonObject data = new JsonObject();
                    data.addProperty("token", caller.token);
                    reply(ex, 200, ok(data));
                    break;
                }
                case "POST /api/connection/info": {
                    String account = str(req.getAsJsonObject("user"), "account");
                    if (state.account(account) == null) {
                        reply(ex, 200, error(ApiState.NO_ACCOUNT, "no such account"));
                        break;
                    }
                    String id = str(req.getAsJsonObject("machine"), "id");
                    JsonObject data = new JsonObject();
                    data.addProperty("connectionUrl", "http://" + ex.getRequestHeaders().getFirst("Host")
                            + "/connect/" + id + "?s=" + UUID.randomUUID());
                    reply(ex, 200, ok(data));
                    break;
                }
                case "GET /api/qrcode/verifyToken":
                case "POST /api/qrcode/login": {
                    // authorized by the scanned code: good while its device waits to be signed in
                    String code = bearer(ex.getRequestHeaders().getFirst("authorization"));
                    ApiState.Account account = state.byToken(str(req.getAsJsonObject("user"), "token"));
                    if (!"".equals(code == null ? null : state.qrCodes.get(code))) {
                        reply(ex, 200, error(ApiState.WRONG_CODE, "qr code expired"));
                    } else if (path.endsWith("/login") && account == null) {
                        reply(ex, 200, error(ApiState.NOT_SIGNED_IN, "token expired"));
                    } else {
                        if (account != null) state.qrCodes.put(code, account.name);
                        reply(ex, 200, ok(new JsonObject()));
                    }
                    break;
                }
                case "POST /api/qrcode/autoLogin": {
                    JsonObject user = req.getAsJsonObject("user");
                    if (state.byToken(str(user, "token")) == null) {
                        reply(ex, 200, error(ApiState.NOT_SIGNED_IN, "token expired"));
                    } else {
                        reply(ex, 200, ok(new JsonObject()));
                    }
                    break;
                }
                default:
                    reply(ex, 404, error(404, "no such path: " + path));
            }
        } catch (RuntimeException e) {
            reply(ex, 400, error(400, "bad request: " + e));
        }
    }

    private static JsonObject user(ApiState.Account account) {
        JsonObject user = new JsonObject();
        user.addProperty("id", account.name);
        user.addProperty("nickname", account.nickname);
        user.addProperty("token", account.token);
        user.addProperty(account.name.contains("@") ? "email" : "phone", account.name);
        return user;
    }

    /** The content of a multipart body's part named "file", or null. */
    private static byte[] filePart(String contentType, byte[] body) {
        if (contentType == null || !contentType.contains("boundary=")) return null;
        String text = new String(body, StandardCharsets.ISO_8859_1); // a byte a char
        int name = text.indexOf("name=\"file\"");
        int start = name < 0 ? -1 : text.indexOf("\r\n\r\n", name) + 4;
        int end = start < 4 ? -1 : text.indexOf("\r\n--" + contentType.substring(contentType.indexOf("boundary=") + 9).replace("\"", ""), start);
        return end < 0 ? null : java.util.Arrays.copyOfRange(body, start, end);
    }

    private static String bearer(String header) {
        if (header == null) return null;
        return header.startsWith("Bearer ") ? header.substring(7) : header;
    }

    private static String str(JsonObject o, String name) {
        return o == null || !o.has(name) || o.get(name).isJsonNull() ? null : o.get(name).getAsString();
    }

    private static JsonObject ok(JsonObject data) {
        JsonObject o = new JsonObject();
        o.addProperty("code", 0);
        if (data != null) o.add("data", data);
        return o;
    }

    private static JsonObject error(int code, String message) {
        JsonObject o = new JsonObject();
        o.addProperty("code", code);
        o.addProperty("errorMessage", message);
        return o;
    }

    private void reply(HttpExchange ex, int status, JsonObject json) throws IOException {
        byte[] out = gson.toJson(json).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(status, out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        byte[] b = new byte[8192];
        int n;
        while ((n = in.read(b)) > 0) buf.write(b, 0, n);
        return buf.toByteArray();
    }
}
