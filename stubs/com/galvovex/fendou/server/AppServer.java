/* Stand-in for the app's server, which is not here: third-party login and the social module name. */
package com.galvovex.fendou.server;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Serves POST /user/thirdLogin and GET /social/module on 127.0.0.1.
 */
public class AppServer {
    private static final String TEXT = "text/plain; charset=utf-8";

    private final HttpServer server;
    private final String socialModuleName;
    private final Map<String, Integer> uids = new HashMap<>();
    private int nextUid = 1001;

    /** port 0 takes any free port. */
    public AppServer(int port, String socialModuleName) throws IOException {
        this.socialModuleName = socialModuleName;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/user/thirdLogin", this::thirdLogin);
        server.createContext("/social/module", ex -> send(ex, 200, TEXT, socialModuleName));
    }

    public void start() {
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    /** Args: port (8765), social module name ("圈子"). */
    public static void main(String[] args) throws IOException {
        AppServer appServer = new AppServer(args.length > 0 ? Integer.parseInt(args[0]) : 8765,
                args.length > 1 ? args[1] : "圈子");
        appServer.start();
        System.out.println("App server at http://127.0.0.1:" + appServer.getPort());
    }

    /** Registers a new user per (uType, code) and answers the account JSON; no code is refused. */
    private void thirdLogin(HttpExchange ex) throws IOException {
        Map<String, String> form = new HashMap<>();
        String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                form.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"),
                        URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        String code = form.get("code");
        if (!"POST".equals(ex.getRequestMethod()) || code == null || code.isEmpty()) {
            send(ex, 400, TEXT, "code is required");
            return;
        }
        int uType;
        try {
            uType = Integer.parseInt(form.get("uType"));
        } catch (NumberFormatException e) {
            send(ex, 400, TEXT, "uType must be a number");
            return;
        }
        boolean first;
        int uid;
        synchronized (uids) {
            String key = uType + ":" + code;
            first = !uids.containsKey(key);
            if (first) {
                uids.put(key, nextUid++);
            }
            uid = uids.get(key);
        }
        Map<String, Object> account = new LinkedHashMap<>();
        account.put("uid", uid);
        account.put("userID", String.valueOf(uid));
        account.put("uType", uType);
        account.put("nickName", form.get("nickName"));
        account.put("faceUrl", form.get("faceUrl"));
        account.put("mobile", "");
        account.put("scores", 0);
        account.put("inviteNum", 0);
        account.put("inviteCode", "INV" + uid);
        account.put("isSuccess", true);
        account.put("isFirstRegister", first);
        send(ex, 200, "application/json; charset=utf-8", new Gson().toJson(account));
    }

    private static void send(HttpExchange ex, int status, String type, String text) throws IOException {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }
}
