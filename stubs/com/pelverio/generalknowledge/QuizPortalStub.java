// Stand-in for the app's server, for tests and the start only: the carrier billing service
// (subscribe, verify, status and their Mobitel twins mobi, mobiverify, mobistatus) and the user
// store (api-v2.php), on one JDK HttpServer bound to 127.0.0.1. Point OkHTTPClient at it with the
// system properties API_URRL and SUB_URL. It answers unpaid: nobody is registered until a test's
// own call to register() says so. The PIN "SMS" is printed.
package com.pelverio.generalknowledge;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Pattern;

public class QuizPortalStub {

    private final HttpServer server;
    private final SecureRandom random = new SecureRandom();
    private final Map<String, String> telByReference = new ConcurrentHashMap<>();
    private final Map<String, String> pinByTel = new ConcurrentHashMap<>();
    private final Set<String> registered = ConcurrentHashMap.newKeySet();
    private final List<Map<String, String>> users = new CopyOnWriteArrayList<>();

    // starts on a free port
    public QuizPortalStub() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public String baseAddress() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public String lastPinSentTo(String tel) {
        return pinByTel.get(tel);
    }

    // a paid subscription: only a test's own call makes one
    public void register(String tel) {
        registered.add(tel);
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().substring(1);
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        JSONObject answer;
        try {
            if (path.equals("api-v2.php")) {
                answer = saveUser(form(exchange.getRequestHeaders().getFirst("Content-Type"), body));
            } else if (path.equals("subscribe") || path.equals("mobi")) {
                answer = sendPin(new JSONObject(body).getString("subscriberId"));
            } else if (path.equals("verify") || path.equals("mobiverify")) {
                JSONObject request = new JSONObject(body);
                answer = verify(request.getString("otp"), request.getString("referenceNo"));
            } else if (path.equals("status") || path.equals("mobistatus")) {
                answer = status(new JSONObject(body).getString("subscribId"));
            } else {
                exchange.sendResponseHeaders(404, -1);
                exchange.close();
                return;
            }
        } catch (JSONException | RuntimeException e) {
            exchange.sendResponseHeaders(400, -1);
            exchange.close();
            return;
        }
        byte[] out = answer.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(200, out.length);
        exchange.getResponseBody().write(out);
        exchange.close();
    }

    private static JSONObject answer(String statusCode, String statusDetail) throws JSONException {
        return new JSONObject().put("statusCode", statusCode).put("statusDetail", statusDetail);
    }

    private JSONObject sendPin(String tel) throws JSONException {
        if (registered.contains(tel)) {
            return answer("E1351", "You are already registered");
        }
        String referenceNo = UUID.randomUUID().toString();
        String pin = String.format("%06d", random.nextInt(1000000));
        telByReference.put(referenceNo, tel);
        pinByTel.put(tel, pin);
        System.out.println("SMS to " + tel + ": your PIN is " + pin);
        return answer("S1000", "PIN sent").put("referenceNo", referenceNo);
    }

    private JSONObject verify(String otp, String referenceNo) throws JSONException {
        String tel = telByReference.get(referenceNo);
        if (tel == null || !otp.equals(pinByTel.get(tel))) {
            return answer("E1850", "Invalid PIN");
        }
        if (registered.contains(tel)) {
            return answer("E1351", "You are already registered").put("subscriberId", tel);
        }
        return answer("S1000", "PIN verified").put("subscriberId", tel);
    }

    private JSONObject status(String tel) throws JSONException {
        if (registered.contains(tel)) {
            return answer("S1000", "Subscribed").put("subscriptionStatus", "REGISTERED");
        }
        return answer("E1300", "Not subscribed: no payment").put("subscriptionStatus", "UNREGISTERED");
    }

    private JSONObject saveUser(Map<String, String> form) throws JSONException {
        String email = form.get("get_email");
        if (email == null) {
            users.add(form);
            return new JSONObject().put("status", "Success");
        }
        for (Map<String, String> user : users) {
            if (email.equals(user.get("email"))) {
                return new JSONObject().put("status", "Exist");
            }
        }
        return new JSONObject().put("status", "Not Exist");
    }

    // a multipart/form-data body: each part's name and value
    private static Map<String, String> form(String contentType, String body) {
        String boundary = "--" + contentType.substring(contentType.indexOf("boundary=") + 9);
        Map<String, String> fields = new HashMap<>();
        for (String part : body.split(Pattern.quote(boundary))) {
            int name = part.indexOf("name=\"");
            int value = part.indexOf("\r\n\r\n");
            if (name >= 0 && value >= 0) {
                fields.put(part.substring(name + 6, part.indexOf('"', name + 6)), part.substring(value + 4, part.length() - 2));
            }
        }
        return fields;
    }
}
