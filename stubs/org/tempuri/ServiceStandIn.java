/*
 * Stand-in for the lost-article SOAP service (service.asmx, namespace http://tempuri.org/) that
 * the app talks to, and for the report PDFs served at /LostReport/LR_<n>.pdf. The real server
 * cannot be had; this one keeps its data in memory for the life of the process and prints each
 * OTP on the console in place of an SMS. Plain JDK 17; binds 127.0.0.1 only.
 */
package org.tempuri;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.*;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.*;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.*;

public class ServiceStandIn {

    private static final String SOAP_NS = "http://schemas.xmlsoap.org/soap/envelope/";
    private static final Pattern PDF_PATH = Pattern.compile("/LostReport/LR_(\\d+)\\.pdf");

    /** A registered user, found by mobile number or e-mail. */
    private static class User {
        String mobile, email, otp;
        boolean verified;
        long otpIssued;
    }

    /** One lost-article report (number n, "n/yyyy") and its articles. */
    private static class Report {
        int number;
        String laNo, registeredOn;
        Map<String, String> fields;
        final List<Article> articles = new ArrayList<Article>();
    }

    /** One lost article; found holds the AddFoundArticleDetailsMobile entry once found. */
    private static class Article {
        int itemId;
        Report report;
        Map<String, String> fields, found;
        String status = "Lost";
    }

    private final HttpServer server;
    private final SecureRandom random = new SecureRandom();
    private final List<User> users = new ArrayList<User>();
    private final List<Report> reports = new ArrayList<Report>();
    private final List<String[]> stations = readCsv("stations.csv");
    private final List<String[]> articleNames = readCsv("articles.csv");
    private int nextItemId = 1;
    private long otpLifetimeMillis = 5 * 60 * 1000L;

    private ServiceStandIn(int port) {
        try {
            server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                serve(exchange);
            }
        });
        server.start();
    }

    /** Starts the service on 127.0.0.1:port (0 picks a free port). */
    public static ServiceStandIn start(int port) {
        return new ServiceStandIn(port);
    }

    public static void main(String[] args) {
        ServiceStandIn s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("Service stand-in at http://127.0.0.1:" + s.getPort() + "/service.asmx");
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    /** How long an OTP stays valid, counted from its issue, also for OTPs already issued. */
    public synchronized void setOtpLifetimeMillis(long millis) {
        otpLifetimeMillis = millis;
    }

    /** The pending OTP of a registered mobile number or e-mail, or null: the console in place of an SMS. */
    public synchronized String lastOtp(String identity) {
        User u = findUser(identity);
        return u == null ? null : u.otp;
    }

    private void serve(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        Matcher m = PDF_PATH.matcher(path);
        if ("POST".equals(ex.getRequestMethod()) && "/service.asmx".equals(path)) {
            String op = "?";
            try {
                DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
                factory.setNamespaceAware(true);
                Element body = (Element) factory.newDocumentBuilder().parse(new ByteArrayInputStream(
                        ex.getRequestBody().readAllBytes())).getElementsByTagNameNS(SOAP_NS, "Body").item(0);
                Element request = (Element) body.getElementsByTagName("*").item(0);
                op = request.getLocalName();
                String result = call(op, request, ex.getRequestHeaders().getFirst("Host"));
                if (result != null) {
                    send(ex, 200, "text/xml; charset=utf-8", envelope("<" + op + "Response xmlns=\"http://tempuri.org/\">"
                            + (result.isEmpty() ? "<" + op + "Result />" : "<" + op + "Result>" + result + "</" + op + "Result>")
                            + "</" + op + "Response>"));
                    return;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            send(ex, 500, "text/xml; charset=utf-8", envelope("<soap:Fault><faultcode>soap:Client</faultcode><faultstring>"
                    + esc("Unknown operation or bad request: " + op) + "</faultstring></soap:Fault>"));
            return;
        }
        byte[] pdf = "GET".equals(ex.getRequestMethod()) && m.matches() ? pdf(Integer.parseInt(m.group(1))) : null;
        if (pdf != null) send(ex, 200, "application/pdf", pdf);
        else send(ex, 404, "text/plain; charset=utf-8", "Not found".getBytes(StandardCharsets.UTF_8));
    }

    /**
     * Runs one operation; returns the inner XML of its result element, or null for an unknown operation.
     * host is the request's Host header, the address that report links name.
     */
    private synchronized String call(String op, Element request, String host) {
        Map<String, String> f = fields(request);
        StringBuilder sb = new StringBuilder();
        switch (op) {
            case "UserRegistration":
                return register(f);
            case "ValidateIdentity":
            case "GetNewOTP": {
                User u = findUser(f.get("Identity"));
                if (u == null) return "0";
                issueOtp(u, f.get("Identity"));
                return "1";
            }
            case "ValidateLoginOTP": {
                User u = findUser(f.get("Identity"));
                if (u == null || u.otp == null) return "0";
                if (System.currentTimeMillis() - u.otpIssued >= otpLifetimeMillis) return "2";
                if (!u.otp.equals(f.get("OTPCODE"))) return "3";
                u.verified = true;
                u.otp = null;
                return "1";
            }
            case "getPSForMobile": {
                int k = "2".equals(f.get("langID")) ? 3 : 0;
                for (String[] r : stations) {
                    sb.append("<PoliceStationList>").append(el("DIVID", r[0])).append(el("DIVName", r[3 + k]))
                            .append(el("SDIVID", r[1])).append(el("SDIVName", r[4 + k]))
                            .append(el("PSID", r[2])).append(el("PSName", r[5 + k])).append("</PoliceStationList>");
                }
                return sb.toString();
            }
            case "InsertDetails":
                return insertDetails(f, lists(request, "ArticleDetails"));
            case "GetFIRNosList":
            case "GetFoundArticleListMobile":
                for (Report r : reports) {
                    for (Article a : r.articles) {
                        if (op.equals("GetFIRNosList") ? r.fields.get("RegisteredBy").equals(f.get("identity"))
                                : String.valueOf(a.fields.get("ArticleID")).equals(f.get("articleID")) && matches(a, f)) {
                            sb.append(lostArticle(a, f.get("langID"), host));
                        }
                    }
                }
                return sb.toString();
            case "AddFoundArticleDetailsMobile": {
                List<Map<String, String>> entries = lists(request, "AddFoundArticleDetaisMobile");
                boolean allKnown = !entries.isEmpty();
                for (Map<String, String> entry : entries) {
                    boolean known = false;
                    for (Report r : reports) {
                        for (Article a : r.articles) {
                            if (r.laNo.equals(entry.get("lano")) && String.valueOf(a.itemId).equals(entry.get("itemID"))
                                    && String.valueOf(a.fields.get("ArticleID")).equals(entry.get("ID"))) {
                                a.status = "Found";
                                a.found = entry;
                                known = true;
                            }
                        }
                    }
                    allKnown &= known;
                }
                return allKnown ? "1" : "0";
            }
            default:
                return null;
        }
    }

    /** 1 registered, 2 already registered and verified, 3 registered but not verified (new OTP), 0 a value missing. */
    private String register(Map<String, String> f) {
        for (String key : new String[]{"name", "mobileNo", "emailId", "dob", "IDType", "IDValue"}) {
            if (blank(f.get(key))) return "0";
        }
        User u = findUser(f.get("mobileNo"));
        if (u == null) u = findUser(f.get("emailId"));
        if (u != null && u.verified) return "2";
        String result = u == null ? "1" : "3";
        if (u == null) users.add(u = new User());
        u.mobile = f.get("mobileNo").trim();
        u.email = f.get("emailId").trim();
        issueOtp(u, u.mobile);
        return result;
    }

    /** Stores a report; returns its number "n/yyyy", or "" when a required value or every article is missing. */
    private String insertDetails(Map<String, String> f, List<Map<String, String>> articles) {
        for (String key : new String[]{"Name", "Address", "MobileNo", "RegisteredBy", "OccurencePlace", "PoliceStation", "BriefFacts"}) {
            if (blank(f.get(key))) return "";
        }
        if (articles.isEmpty()) return "";
        Report r = new Report();
        r.number = reports.size() + 1;
        r.laNo = r.number + "/" + Calendar.getInstance().get(Calendar.YEAR);
        r.registeredOn = new SimpleDateFormat("dd/MM/yyyy").format(new Date());
        r.fields = f;
        for (Map<String, String> fields : articles) {
            Article a = new Article();
            a.itemId = nextItemId++;
            a.report = r;
            a.fields = fields;
            r.articles.add(a);
        }
        reports.add(r);
        return r.laNo;
    }

    private void issueOtp(User u, String identity) {
        u.otp = String.format("%06d", random.nextInt(1000000));
        u.otpIssued = System.currentTimeMillis();
        System.out.println("OTP for " + identity.trim() + ": " + u.otp);
    }

    private User findUser(String identity) {
        if (blank(identity)) return null;
        for (User u : users) {
            if (identity.trim().equals(u.mobile) || identity.trim().equalsIgnoreCase(u.email)) return u;
        }
        return null;
    }

    /** True when each wanted value val1..val3 is unused ("#" or blank) or within ItemID1Val..ItemID3Val, ignoring case. */
    private static boolean matches(Article a, Map<String, String> f) {
        for (int i = 1; i <= 3; i++) {
            String wanted = f.get("val" + i), have = a.fields.get("ItemID" + i + "Val");
            if (!blank(wanted) && (have == null || !have.toLowerCase().contains(wanted.trim().toLowerCase()))) return false;
        }
        return true;
    }

    private String lostArticle(Article a, String langId, String host) {
        return "<LostArticle>" + el("LANo", a.report.laNo) + el("ItemID", String.valueOf(a.itemId))
                + el("ArticleID", a.fields.get("ArticleID")) + el("ArticleName", articleName(a.fields.get("ArticleID"), langId))
                + el("Description", description(a))
                + el("ReportURL", "http://" + host + "/LostReport/LR_" + a.report.number + ".pdf")
                + el("Status", a.status) + el("RegisteredOn", a.report.registeredOn) + "</LostArticle>";
    }

    private String articleName(String id, String langId) {
        for (String[] r : articleNames) {
            if (r[0].equals(id)) return "2".equals(langId) ? r[2] : r[1];
        }
        return "Article " + id;
    }

    /** The used item values joined by ", ", then the brief description in parentheses. */
    private static String description(Article a) {
        StringBuilder sb = new StringBuilder();
        for (int i = 1; i <= 3; i++) {
            String v = a.fields.get("ItemID" + i + "Val");
            if (!blank(v)) sb.append(sb.length() > 0 ? ", " : "").append(v.trim());
        }
        String d = a.fields.get("articleDescription");
        if (!blank(d)) sb.append(sb.length() > 0 ? " (" + d.trim() + ")" : d.trim());
        return sb.toString();
    }

    /** The report as a one-page PDF 1.4 in Helvetica, or null for an unknown report. */
    private synchronized byte[] pdf(int number) {
        if (number < 1 || number > reports.size()) return null;
        Report r = reports.get(number - 1);
        Map<String, String> f = r.fields;
        String station = f.get("PoliceStation");
        for (String[] s : stations) {
            if (s[2].equals(station)) station = s[5];
        }
        List<String> lines = new ArrayList<String>(List.of("Lost Article Report No. " + r.laNo,
                "Registered on: " + r.registeredOn, "", "Name: " + f.get("Name"), "Address: " + f.get("Address"),
                "Mobile: " + f.get("MobileNo"), "Place of loss: " + f.get("OccurencePlace"),
                "Date of loss: " + f.get("DateOfLossFrom") + " " + f.get("TimeOfLossFrom") + " to "
                        + f.get("DateOfLossTo") + " " + f.get("TimeOfLossTo"),
                "Police station: " + station, "Brief facts: " + f.get("BriefFacts"), "", "Articles:"));
        for (Article a : r.articles) {
            lines.add(a.itemId + ". " + articleName(a.fields.get("ArticleID"), "1") + ": " + description(a) + " - " + a.status);
        }
        StringBuilder text = new StringBuilder("BT /F1 11 Tf 14 TL 50 800 Td\n");
        for (String line : lines) {
            text.append('(');
            for (char c : line.toCharArray()) {
                if (c == '(' || c == ')' || c == '\\') text.append('\\');
                text.append(c >= 32 && c < 127 ? c : '?');
            }
            text.append(") Tj T*\n");
        }
        text.append("ET\n");
        String[] objects = {"<< /Type /Catalog /Pages 2 0 R >>", "<< /Type /Pages /Kids [3 0 R] /Count 1 >>",
                "<< /Type /Page /Parent 2 0 R /MediaBox [0 0 595 842] /Resources << /Font << /F1 4 0 R >> >> /Contents 5 0 R >>",
                "<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica /Encoding /WinAnsiEncoding >>",
                "<< /Length " + text.length() + " >>\nstream\n" + text + "endstream"};
        // All text is ASCII by now, so a character is a byte and the offsets are string lengths.
        StringBuilder out = new StringBuilder("%PDF-1.4\n");
        StringBuilder xref = new StringBuilder("xref\n0 " + (objects.length + 1) + "\n0000000000 65535 f \n");
        for (int i = 0; i < objects.length; i++) {
            xref.append(String.format("%010d 00000 n \n", out.length()));
            out.append(i + 1).append(" 0 obj\n").append(objects[i]).append("\nendobj\n");
        }
        int start = out.length();
        out.append(xref).append("trailer\n<< /Size ").append(objects.length + 1).append(" /Root 1 0 R >>\nstartxref\n")
                .append(start).append("\n%%EOF\n");
        return out.toString().getBytes(StandardCharsets.US_ASCII);
    }

    /** The text of each child element of e that has no element children, by local name. */
    private static Map<String, String> fields(Element e) {
        Map<String, String> map = new LinkedHashMap<String, String>();
        for (Node n = e.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n instanceof Element && ((Element) n).getElementsByTagName("*").getLength() == 0) {
                map.put(n.getLocalName(), n.getTextContent());
            }
        }
        return map;
    }

    private static List<Map<String, String>> lists(Element e, String name) {
        List<Map<String, String>> list = new ArrayList<Map<String, String>>();
        NodeList nodes = e.getElementsByTagNameNS("*", name);
        for (int i = 0; i < nodes.getLength(); i++) list.add(fields((Element) nodes.item(i)));
        return list;
    }

    /** Blank, unused ("#") or the text "null". */
    private static boolean blank(String s) {
        return s == null || s.trim().isEmpty() || s.trim().equals("#") || s.equals("null");
    }

    private static byte[] envelope(String body) {
        return ("<?xml version=\"1.0\" encoding=\"utf-8\"?><soap:Envelope xmlns:soap=\"" + SOAP_NS + "\""
                + " xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\">"
                + "<soap:Body>" + body + "</soap:Body></soap:Envelope>").getBytes(StandardCharsets.UTF_8);
    }

    private static String el(String name, String text) {
        return "<" + name + ">" + esc(text == null ? "" : text) + "</" + name + ">";
    }

    private static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;").replace("'", "&apos;");
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    private static List<String[]> readCsv(String name) {
        List<String[]> rows = new ArrayList<String[]>();
        try (InputStream in = ServiceStandIn.class.getResourceAsStream(name)) {
            String[] lines = new String(in.readAllBytes(), StandardCharsets.UTF_8).split("\r?\n");
            for (int i = 1; i < lines.length; i++) {
                if (!lines[i].isBlank()) rows.add(lines[i].split(",", -1));
            }
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return rows;
    }
}
