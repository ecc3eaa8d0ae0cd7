/*
 * Stand-in for the festival's server (https://fest.example/Android/ and
 * https://festival.example/Android/), which can't be had here. It keeps profiles, event
 * registrations and payments in memory while it runs and answers each endpoint the app posts to
 * from that state. The payment gateway is a billing service and is not rebuilt: a payment's page
 * only shows the payment, which stays unpaid unless a test's own call to markPaid marks it paid.
 *
 * Surefire starts it as a JUnit RunListener for each test run (pom.xml) and stops it when the run
 * ends. It listens on this machine's port 443; the hosts file and trust store that build-android.sh
 * writes point both names at it. Settings (system properties): fest.keystore, the server's TLS key;
 * fest.workshops, the app's workshop.json, whose workshops it sells by name; fest.leaderboard, the
 * JSON file that getLeaderBoard.php replies; fest.closed=true, registrations closed.
 */
package example.fest.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.runner.Description;
import org.junit.runner.Result;
import org.junit.runner.notification.RunListener;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class FestServer extends RunListener {

    private static final String PAYMENT_PAGE = "https://fest.example/Android/payment.php?id=";
    /** The ticket programs TicketsActivity sells; the combos hold what their blurbs list. */
    private static final List<String> TICKETS = Arrays.asList("Main Event Registration",
            "Hospitality Registration", "Vest and Nest Combo", "Nites Combo", "Compete.Sleep.Rave.Repeat Combo");
    private static final List<String> GIVES_MAIN = Arrays.asList("Main Event Registration",
            "Vest and Nest Combo", "Compete.Sleep.Rave.Repeat Combo");
    private static final List<String> GIVES_HOSPITALITY = Arrays.asList("Hospitality Registration",
            "Vest and Nest Combo", "Compete.Sleep.Rave.Repeat Combo");

    private static HttpsServer server;
    /** email -> user id */
    private static final Map<String, String> profiles = new HashMap<>();
    /** event id + " " + user id */
    private static final Set<String> registrations = new HashSet<>();
    /** payment id - 1 -> payment */
    private static final List<Payment> payments = new ArrayList<>();

    private static class Payment {
        final String userId;
        final String program;
        boolean paid;

        Payment(String userId, String program) {
            this.userId = userId;
            this.program = program;
        }
    }

    @Override
    public void testRunStarted(Description description) throws Exception {
        start();
    }

    @Override
    public void testRunFinished(Result result) {
        stop();
    }

    public static synchronized void start() throws Exception {
        char[] password = "changeit".toCharArray();
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(System.getProperty("fest.keystore"))) {
            keyStore.load(in, password);
        }
        KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keys.init(keyStore, password);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(keys.getKeyManagers(), null, null);
        server = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 443), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(ssl));
        server.createContext("/Android/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                Map<String, String> params = new HashMap<>();
                readForm(exchange.getRequestURI().getRawQuery(), params);
                readForm(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), params);
                String path = exchange.getRequestURI().getPath();
                String reply = answer(path.substring(path.lastIndexOf('/') + 1), params);
                byte[] body = (reply == null ? "Not Found" : reply).getBytes(StandardCharsets.UTF_8);
                exchange.getResponseHeaders().set("Content-Type",
                        (path.endsWith("/payment.php") ? "text/html" : "text/plain") + "; charset=UTF-8");
                exchange.getResponseHeaders().set("Cache-Control", "no-cache");
                exchange.sendResponseHeaders(reply == null ? 404 : 200, body.length);
                exchange.getResponseBody().write(body);
                exchange.close();
            }
        });
        server.start();
    }

    public static synchronized void stop() {
        server.stop(0);
    }

    private static void readForm(String form, Map<String, String> params) {
        if (form == null || form.isEmpty()) {
            return;
        }
        for (String pair : form.split("&")) {
            String[] keyValue = pair.split("=", 2);
            params.put(URLDecoder.decode(keyValue[0], StandardCharsets.UTF_8),
                    keyValue.length > 1 ? URLDecoder.decode(keyValue[1], StandardCharsets.UTF_8) : "");
        }
    }

    /** The reply of one endpoint to its parameters, or null for an unknown endpoint. */
    public static synchronized String answer(String endpoint, Map<String, String> params) throws IOException {
        String userId = params.get("ragam_id");
        boolean knownUser = profiles.containsValue(userId);
        switch (endpoint) {
            case "checkProfile.php":
                return profiles.getOrDefault(params.get("email"), "FAILURE");
            case "saveProfile.php":
                for (String field : new String[]{"name", "email", "phone", "college"}) {
                    if (params.get(field) == null || params.get(field).trim().isEmpty()) {
                        return "FAILURE";
                    }
                }
                if (!profiles.containsKey(params.get("email"))) {
                    profiles.put(params.get("email"), "FEST" + (1001 + profiles.size()));
                }
                return profiles.get(params.get("email"));
            case "checkEventRegistration.php":
                return result(registrations.contains(params.get("event_id") + " " + userId));
            case "addEventRegistration.php":
                return result(knownUser && registrations.add(params.get("EventID") + " " + userId));
            case "deleteEventRegistration.php":
                return result(registrations.remove(params.get("EventID") + " " + userId));
            case "sendPayment.php":
                String program = params.get("ProgramName");
                if (!knownUser || !(TICKETS.contains(program) || workshops().containsValue(program))) {
                    return "Failure";
                }
                payments.add(new Payment(userId, program));
                return PAYMENT_PAGE + payments.size();
            case "payment.php":
                Payment payment = payment(params.get("id"));
                return payment == null ? null : "<html><body><h2>Payment " + params.get("id") + "</h2><p>"
                        + payment.program + " for " + payment.userId + "</p><p>Status: "
                        + (payment.paid ? "paid" : "unpaid") + "</p><p>The payment gateway is not part of this"
                        + " stand-in; nothing is charged.</p></body></html>";
            case "checkWorkshopRegistration.php":
                return result(hasPaid(userId, Arrays.asList(workshops().get(params.get("WorkshopID")))));
            case "checkMainRegistration.php":
                return Boolean.getBoolean("fest.closed") ? "ALL_CLOSED" : result(hasPaid(userId, GIVES_MAIN));
            case "checkHospitalityRegistration.php":
                return Boolean.getBoolean("fest.closed") ? "ALL_CLOSED" : result(hasPaid(userId, GIVES_HOSPITALITY));
            case "getLeaderBoard.php":
                return new String(Files.readAllBytes(Paths.get(System.getProperty("fest.leaderboard"))),
                        StandardCharsets.UTF_8);
            default:
                return null;
        }
    }

    /** Marks paid the payment whose page is at paymentUrl; only tests call this. */
    public static synchronized void markPaid(String paymentUrl) {
        payment(paymentUrl.substring(PAYMENT_PAGE.length())).paid = true;
    }

    private static Payment payment(String id) {
        try {
            return payments.get(Integer.parseInt(id) - 1);
        } catch (RuntimeException e) {
            return null;
        }
    }

    private static boolean hasPaid(String userId, List<String> programs) {
        for (Payment payment : payments) {
            if (payment.paid && payment.userId.equals(userId) && programs.contains(payment.program)) {
                return true;
            }
        }
        return false;
    }

    /** Workshop id -> name, from the app's workshop.json. */
    private static Map<String, String> workshops() throws IOException {
        Map<String, String> workshops = new HashMap<>();
        try {
            JSONArray list = new JSONObject(new String(Files.readAllBytes(Paths.get(System.getProperty("fest.workshops"))),
                    StandardCharsets.UTF_8)).getJSONArray("WORKSHOP");
            for (int i = 0; i < list.length(); i++) {
                workshops.put(list.getJSONObject(i).getString("id"), list.getJSONObject(i).getString("name"));
            }
        } catch (org.json.JSONException e) {
            throw new IOException(e);
        }
        return workshops;
    }

    private static String result(boolean success) {
        return success ? "SUCCESS" : "FAILURE";
    }
}
