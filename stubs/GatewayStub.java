/*
 * GatewayStub: a stand-in for the recharge company's gateway server, which can't be had.
 * It keeps accounts, balances and transactions in memory and computes every reply from the
 * request; for tests and tries only.
 * Mode 3 (IP/port): /MarsExinConnectionStatus and /MarsExinRequest. GPRS (mode 2):
 * /requestform.aspx and /responseform.aspx on host gateway.example, reached by pointing
 * http.proxyHost/http.proxyPort at this server (absolute-form request URIs are answered).
 * Run: java stubs/GatewayStub.java PORT     In tests: GatewayStub.start(0) ... stop().
 */
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.*;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class GatewayStub {
    public static final long OPENING_BALANCE = 1000;
    /** The two-letter recharge codes of the app's operator arrays (mode 3). */
    static final List<String> CODES = Arrays.asList(("RV RA RI TB RB DU DR DL RD TD RR DM DC RZ"
            + " PV PA PB PD PI PR RG DB DD DT DV DS DE RH RX RY").split(" "));
    /** XX<number>A<amount> (mode 3) or R(OPERATOR)<number>A<amount>, also T(..), P(..) (GPRS). */
    static final String RECHARGE = "([A-Z]{2}|[RTP]\\([^)]+\\))(\\d+)A([1-9]\\d{0,8})";

    static class Account { String user, pwd, authno; long bal; final List<Tx> txs = new ArrayList<>(); }
    static class Tx { String ref, cmd, number, status, transid = "NIL"; int asks; Account acc; }

    private final HttpServer server;
    private final Map<String, Account> byUser = new HashMap<>(), byAuthno = new HashMap<>();
    private final Map<String, Tx> recharges = new HashMap<>();
    private final Map<String, String> gprsAsks = new HashMap<>(), gprsTexts = new HashMap<>();
    private int lastTransId;

    private GatewayStub(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    /** Starts a stub on 127.0.0.1; port 0 picks a free one. */
    public static GatewayStub start(int port) {
        try { return new GatewayStub(port); } catch (IOException e) { throw new UncheckedIOException(e); }
    }

    public int port() { return server.getAddress().getPort(); }

    public void stop() { server.stop(0); }

    public static void main(String[] args) {
        GatewayStub s = start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println("GatewayStub listening on 127.0.0.1:" + s.port());
    }

    private void handle(HttpExchange ex) throws IOException {
        String reply;
        try {
            String path = ex.getRequestURI().getRawPath();
            reply = reply(path == null ? "" : path, query(ex.getRequestURI().getRawQuery()));
        } catch (RuntimeException | UnsupportedEncodingException e) {
            reply = "Error: " + e;
        }
        byte[] body = (reply == null ? "Not found" : reply).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "text/plain; charset=UTF-8");
        ex.sendResponseHeaders(reply == null ? 404 : 200, body.length);
        try (OutputStream out = ex.getResponseBody()) { out.write(body); }
    }

    static Map<String, String> query(String raw) throws UnsupportedEncodingException {
        Map<String, String> q = new HashMap<>();
        if (raw != null) for (String p : raw.split("&")) {
            int i = p.indexOf('=');
            if (i > 0) q.put(URLDecoder.decode(p.substring(0, i), "UTF-8"), URLDecoder.decode(p.substring(i + 1), "UTF-8"));
        }
        return q;
    }

    private static String get(Map<String, String> q, String key) { String v = q.get(key); return v == null ? "" : v; }

    private static Matcher match(String regex, String s) { Matcher m = Pattern.compile(regex).matcher(s); return m.matches() ? m : null; }

    synchronized String reply(String path, Map<String, String> q) throws UnsupportedEncodingException {
        if (path.endsWith("/MarsExinConnectionStatus")) return "MARSExin OK";
        boolean ipPort = path.endsWith("/MarsExinRequest"), gprsReq = path.endsWith("/requestform.aspx");
        if (!ipPort && !gprsReq && !path.endsWith("/responseform.aspx")) return null;
        Account a = login(get(q, "userid"), get(q, "password"), get(q, "authno"));
        if (a == null) return "Invalid User Id or Password.";
        String cmd = get(q, "reqcommand").trim(), ref = get(q, "sourceref");
        if (ipPort) return run(a, cmd, ref);
        if (!gprsReq) return gprsReply(a, ref);
        gprsAsks.remove(ref);
        gprsTexts.remove(ref);
        Matcher m = match("CR(\\d+)", cmd);
        if (m != null) gprsAsks.put(ref, m.group(1));
        else {
            Tx before = recharges.get(ref);
            String r = run(a, cmd, ref);
            if (recharges.get(ref) == before) gprsTexts.put(ref, r); // not a recharge: keep the reply
        }
        return "REQUEST OK";
    }

    /** First request of a userid opens its account (or claims one made by SC for that authno). */
    private Account login(String user, String pwd, String authno) {
        if (user.isEmpty()) return null;
        Account a = byUser.get(user);
        if (a == null) {
            a = byAuthno.get(authno);
            if (a == null || a.user != null) {
                a = new Account();
                a.authno = authno;
                a.bal = OPENING_BALANCE;
                if (!authno.isEmpty()) byAuthno.putIfAbsent(authno, a);
            }
            a.user = user;
            a.pwd = pwd;
            byUser.put(user, a);
        }
        return a.pwd.equals(pwd) ? a : null;
    }

    private String run(Account a, String cmd, String ref) throws UnsupportedEncodingException {
        Matcher m;
        if (cmd.equals("GIVESTATUS")) { Tx t = mine(a, ref); ask(t); return statusLine(t, ref); }
        if (cmd.equals("CB")) return "Your balance is " + a.bal + " FS";
        if (cmd.equals("SENDPENDING")) {
            StringBuilder s = new StringBuilder();
            for (Tx t : a.txs) if ("PENDING".equals(t.status)) s.append(s.length() > 0 ? ";" : "").append(desc(t));
            return s.length() > 0 ? s.toString() : "No pending request.";
        }
        if (cmd.equals("CR")) {
            StringBuilder s = new StringBuilder();
            for (int i = a.txs.size() - 1; i >= Math.max(0, a.txs.size() - 3); i--) s.append(desc(a.txs.get(i))).append(';');
            return s + "current balance is " + a.bal;
        }
        if ((m = match("CR(\\d+)", cmd)) != null) {
            Tx t = lastTo(a, m.group(1));
            if (t == null) return "No recharge found for " + m.group(1);
            ask(t);
            return statusLine(t, t.ref);
        }
        if ((m = match("ST(\\d+)A(\\d{1,9})P(\\d*)", cmd)) != null) {
            Account b = find(m.group(1));
            long amt = Long.parseLong(m.group(2));
            if (b == null) return "Account " + m.group(1) + " not found";
            if (amt <= 0 || amt > a.bal) return "Transfer FAILED: low balance";
            a.bal -= amt;
            b.bal += amt;
            tx(a, ref, "Transfer " + amt + " to " + m.group(1), "SUCCESS");
            tx(b, ref, "Received " + amt + " from " + a.authno, "SUCCESS");
            return "Amount transferred " + amt + " to " + m.group(1) + " your balance is " + a.bal;
        }
        if ((m = match("SB(\\S+)", cmd)) != null) {
            Account b = find(m.group(1));
            return b == null ? "Account " + m.group(1) + " not found" : "Balance of " + m.group(1) + " is " + b.bal + " FS";
        }
        if ((m = match("SC (.+),(\\d+)", cmd)) != null) {
            // the app URL-encodes the name once more inside the command
            String name = URLDecoder.decode(m.group(1), "UTF-8"), mob = m.group(2);
            if (byAuthno.containsKey(mob)) return "Account " + mob + " already exists";
            Account b = new Account();
            b.authno = mob;
            byAuthno.put(mob, b);
            return "User " + name + " created for " + mob;
        }
        if (cmd.startsWith("CW")) {
            String[] p = cmd.substring(2).split(" ", -1);
            if (p.length != 3 || !p[0].equals(a.pwd) || p[1].isEmpty() || !p[1].equals(p[2])) return "Password not changed.";
            a.pwd = p[1];
            return "Acno " + a.authno + " password changed to " + p[1];
        }
        if ((m = match(RECHARGE, cmd)) != null && (m.group(1).length() > 2 || CODES.contains(m.group(1)))) {
            long amt = Long.parseLong(m.group(3));
            Tx t = tx(a, ref, cmd, amt <= a.bal ? "PENDING" : "FAILED");
            t.number = m.group(2);
            recharges.put(ref, t);
            if (t.status.equals("FAILED")) return "Recharge FAILED: low balance";
            a.bal -= amt;
            return "Request ACCEPTED: " + cmd + " ref " + ref + ", balance " + a.bal;
        }
        return "Invalid command.";
    }

    /** GPRS responseform: the reply to REF in the words MyService sorts. */
    private String gprsReply(Account a, String ref) {
        String mob = gprsAsks.get(ref);
        if (mob != null) {
            Tx t = lastTo(a, mob);
            return t == null ? "FAILED no recharge found for " + mob : gprsWord(t);
        }
        String text = gprsTexts.get(ref);
        if (text != null) return text;
        Tx t = mine(a, ref);
        return t == null ? "NO MATCHING DATA" : gprsWord(t);
    }

    private String gprsWord(Tx t) {
        ask(t);
        if (t.status.equals("FAILED")) return "Failed low balance";
        if (t.status.equals("PENDING")) return t.cmd + " under process";
        return "CONFIRM " + t.cmd + " transid " + t.transid + " balance " + t.acc.bal;
    }

    /** A status ask: the first leaves a recharge PENDING, a later one settles it as SUCCESS. */
    private void ask(Tx t) {
        if (t != null && t.status.equals("PENDING") && ++t.asks > 1) {
            t.status = "SUCCESS";
            t.transid = "T" + (++lastTransId);
        }
    }

    private static String statusLine(Tx t, String ref) {
        if (t == null) return "status=NOT FOUND transid=NIL yourref=" + ref;
        return "status=" + t.status + " transid=" + t.transid + " yourref=" + t.ref
                + (t.status.equals("SUCCESS") ? " curbal=" + t.acc.bal : "");
    }

    private static String desc(Tx t) {
        return t.cmd + " ref " + t.ref + " " + t.status + ("NIL".equals(t.transid) ? "" : " " + t.transid);
    }

    private Tx tx(Account a, String ref, String cmd, String status) {
        Tx t = new Tx();
        t.acc = a;
        t.ref = ref;
        t.cmd = cmd;
        t.status = status;
        a.txs.add(t);
        return t;
    }

    private Tx mine(Account a, String ref) { Tx t = recharges.get(ref); return t != null && t.acc == a ? t : null; }

    private static Tx lastTo(Account a, String mobile) {
        for (int i = a.txs.size() - 1; i >= 0; i--) if (mobile.equals(a.txs.get(i).number)) return a.txs.get(i);
        return null;
    }

    private Account find(String acc) { Account b = byAuthno.get(acc); return b != null ? b : byUser.get(acc); }
}
