/*
 * Stand-in for the portal's service server, the one HttpTask asks at the addresses of
 * ActivationState (register, sendmessage, checkversion, GetConfig, RequestMsg). The portal runs
 * with this server as its HTTP proxy (-Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=<port>), so each
 * request comes as "GET http://<host>/<page>.aspx?<query>"; the page and the query pick the
 * answer, which is XML read from the data folder or built from it:
 *
 *   GetConfig.aspx    MenuID=<id>, Lasttime=<time>: the menu menu/<id>.xml, or an empty reply
 *                     when the menu's time is Lasttime (the phone has that menu already);
 *                     errcode 1 when there is none.
 *   RequestMsg.aspx   a=<code>, Message=[MOBI ]<keyword>[ ...]: the reply service/<keyword>.xml,
 *                     errcode 1 for an unknown keyword. Message "MOBI SEARCH <text>" looks for
 *                     <text> in the names of the services of menu ServiceID and its submenus,
 *                     five a page (page=<n>), errcode 4. This server is also the billing: a code
 *                     that is not in paid gets errcode 2 (activation needed), one paid until a
 *                     day gone by errcode 10 (expired; count is the number to renew at).
 *                     Message "MOBI <sms> <code>", a game of a list bought by its text, gets
 *                     errcode 3, a page made of the game's entry (i) with that sms in a file
 *                     of service/: its name, type, size and icon.
 *   register.aspx     a=<code>[&c=1]: errcode 1, activation is always refused.
 *   sendmessage.aspx  ActiveCode, RecipientNumber, Content: the text goes to the phone's SMS
 *                     stand-in (a line of <device.dir>/sms/<number>.txt) and the answer is
 *                     errcode 0 with the free texts left today in remainmsg; an address that is
 *                     no phone number gets errcode 1, a code that has sent the day's texts
 *                     (freesmsday of menu 0's general) errcode 2.
 *   checkversion.aspx v=<version>: errcode 0 with the download address when version.txt
 *                     ("<version> <address>") names a newer version, else errcode 1.
 *
 * Any other path is a file of the data folder (the images of albums, games and pages, the songs),
 * sent with the content type of its extension. Each answer is sent 0.2 s after its request, as
 * over a phone network: the portal's start asks for the main menu before it shows the menu, and
 * takes the answer in only once the menu is up.
 *
 *   java -cp target/suite.jar serviceserver.ServiceServer [port] [data folder]
 *
 * The port and folder default to the system properties serviceserver.port (else 18081) and
 * serviceserver.data (else stubs/service). It listens on this machine only.
 */
package serviceserver;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardOpenOption;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import pageserver.PageServer;

public final class ServiceServer implements Runnable {
    private static final Pattern SERVICE = Pattern.compile("<service\\b[^>]*?(/>|>.*?</service>)", Pattern.DOTALL);
    private static final Pattern NAME = Pattern.compile("\\bname=\"([^\"]*)\"");
    private static final Pattern SUBMENU = Pattern.compile("<menu\\b[^>]*?\\bid=\"([0-9]+)\"");
    private static final Pattern TIME = Pattern.compile("<time>([^<]*)</time>");
    private static final Pattern GAME = Pattern.compile("<i\\s[^>]*>");
    private static final Pattern FREE_PER_DAY = Pattern.compile("<freesmsday\\s+value=\"([0-9]+)\"");
    private static final int PAGE = 5;

    /**
     * The codes paid for, each with the last day it is paid until (yyyyMMdd). This server sells
     * nothing, so it is empty; only a test that starts the server in its own process puts a code
     * here.
     */
    public final Map<String, String> paid = new ConcurrentHashMap<String, String>();
    /** The address and query of each request, in the order they came. */
    public final List<String> requests = new CopyOnWriteArrayList<String>();
    private final Map<String, Integer> sentToday = new HashMap<String, Integer>();
    private final ServerSocket server;
    private final File data;

    public ServiceServer(int port, File data) throws IOException {
        this.server = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
        this.data = data;
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : Integer.getInteger("serviceserver.port", 18081);
        File data = new File(args.length > 1 ? args[1] : System.getProperty("serviceserver.data", "stubs/service"));
        new ServiceServer(port, data).run();
    }

    public int port() {
        return server.getLocalPort();
    }

    public void run() {
        while (!server.isClosed()) {
            try (Socket socket = server.accept()) {
                serve(socket.getInputStream(), socket.getOutputStream());
            } catch (IOException e) {
                // a client that went away; the next one is served
            }
        }
    }

    private void serve(InputStream in, OutputStream out) throws IOException {
        String target = PageServer.readLine(in).split(" ")[1];
        requests.add(target);
        while (!PageServer.readLine(in).isEmpty()) {
            // the request's headers
        }
        int q = target.indexOf('?');
        String path = (q < 0 ? target : target.substring(0, q)).replaceFirst("^[a-z]+://[^/]*", "");
        Map<String, String> query = new HashMap<String, String>();
        for (String pair : (q < 0 ? "" : target.substring(q + 1)).split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                query.put(pair.substring(0, eq), decode(pair.substring(eq + 1)));
            }
        }
        String page = path.substring(path.lastIndexOf('/') + 1).toLowerCase();
        byte[] body;
        String type = "text/xml; charset=utf-8";
        if (page.equals("getconfig.aspx")) {
            body = menu(query.get("MenuID"), query.get("Lasttime"));
        } else if (page.equals("requestmsg.aspx")) {
            body = service(query).getBytes(StandardCharsets.UTF_8);
        } else if (page.equals("register.aspx")) {
            body = reply("1", "Activation refused", "").getBytes(StandardCharsets.UTF_8);
        } else if (page.equals("sendmessage.aspx")) {
            body = sendMessage(query).getBytes(StandardCharsets.UTF_8);
        } else if (page.equals("checkversion.aspx")) {
            body = checkVersion(query.get("v")).getBytes(StandardCharsets.UTF_8);
        } else {
            File file = new File(data, path);
            if (path.contains("..") || !file.isFile()) {
                out.write("HTTP/1.0 404 Not Found\r\nContent-Length: 0\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
                return;
            }
            body = Files.readAllBytes(file.toPath());
            type = PageServer.type(path);
        }
        try {
            Thread.sleep(200);
        } catch (InterruptedException e) {
            return;
        }
        out.write(("HTTP/1.0 200 OK\r\nContent-Type: " + type + "\r\nContent-Length: " + body.length
                + "\r\n\r\n").getBytes(StandardCharsets.US_ASCII));
        out.write(body);
        out.flush();
    }

    /** The menu, or nothing when its time is the phone's Lasttime (the phone has that one). */
    private byte[] menu(String id, String lasttime) throws IOException {
        File file = new File(data, "menu/" + id + ".xml");
        if (id == null || !id.matches("-?[0-9]+") || !file.isFile()) {
            return reply("1", "No such menu", "").getBytes(StandardCharsets.UTF_8);
        }
        byte[] menu = Files.readAllBytes(file.toPath());
        Matcher time = TIME.matcher(new String(menu, StandardCharsets.UTF_8));
        return time.find() && time.group(1).equals(lasttime) ? new byte[0] : menu;
    }

    private String service(Map<String, String> query) throws IOException {
        String until = paid.get(String.valueOf(query.get("a")));
        if (until == null) {
            return reply("2", "Please activate the service", "");
        }
        if (until.compareTo(LocalDate.now().format(DateTimeFormatter.BASIC_ISO_DATE)) < 0) {
            return reply("10", "Your subscription has expired", "<count>" + shortCode() + "</count>");
        }
        String message = String.valueOf(query.get("Message")).trim();
        if (message.startsWith("MOBI ") && message.lastIndexOf(' ') > 4) {
            String game = game(message.substring(5, message.lastIndexOf(' ')).trim());
            if (game != null) {
                return game;
            }
        }
        String[] words = message.split(" +");
        int first = words[0].equals("MOBI") && words.length > 1 ? 1 : 0;
        if (words[first].equals("SEARCH")) {
            StringBuilder text = new StringBuilder();
            for (int i = first + 1; i < words.length; i++) {
                text.append(i > first + 1 ? " " : "").append(words[i]);
            }
            int page = query.get("page") == null ? 1 : Integer.parseInt(query.get("page"));
            return search(String.valueOf(query.get("ServiceID")), text.toString(), Math.max(page, 1));
        }
        File file = new File(data, "service/" + words[first] + ".xml");
        if (!words[first].matches("[A-Za-z0-9]+") || !file.isFile()) {
            return reply("1", "No such service", "");
        }
        return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
    }

    /** The page of the game whose entry of a game list has this sms, or null when none has. */
    private String game(String sms) throws IOException {
        for (File file : new File(data, "service").listFiles()) {
            for (Matcher m = GAME.matcher(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8)); m.find();) {
                if (attribute(m.group(), "sms").equals(sms)) {
                    String name = attribute(m.group(), "n");
                    return reply("3", "", "", "<content contenttitle=\"" + name + "\" contenttype=\"3\"><bold>" + name + "</bold> "
                            + attribute(m.group(), "t") + ", " + attribute(m.group(), "size") + " <img>" + attribute(m.group(), "u") + "</img></content>");
                }
            }
        }
        return null;
    }

    private static String attribute(String element, String name) {
        Matcher m = Pattern.compile("\\s" + name + "=\"([^\"]*)\"").matcher(element);
        return m.find() ? m.group(1) : "";
    }

    /** The services of the menu and its submenus whose name holds the text, one page of them. */
    private String search(String menuId, String text, int page) throws IOException {
        StringBuilder found = new StringBuilder();
        int count = 0;
        for (String service : services(menuId, new HashMap<String, Boolean>())) {
            Matcher name = NAME.matcher(service);
            if (name.find() && name.group(1).toLowerCase().contains(text.toLowerCase())) {
                if (count >= (page - 1) * PAGE && count < page * PAGE) {
                    found.append(service);
                }
                count++;
            }
        }
        int pages = Math.max(1, (count + PAGE - 1) / PAGE);
        return reply("4", "", "", "<content contenttitle=\"" + text.replace("&", "&amp;").replace("\"", "&quot;").replace("<", "&lt;")
                + "\" pageindex=\"" + page
                + "\" pagesum=\"" + pages + "\"><![CDATA[<menu>" + found + "</menu>]]></content>");
    }

    private List<String> services(String menuId, Map<String, Boolean> seen) throws IOException {
        List<String> all = new ArrayList<String>();
        File file = new File(data, "menu/" + menuId + ".xml");
        if (seen.put(menuId, true) != null || !file.isFile()) {
            return all;
        }
        String menu = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
        for (Matcher m = SERVICE.matcher(menu); m.find();) {
            all.add(m.group());
        }
        for (Matcher m = SUBMENU.matcher(menu); m.find();) {
            all.addAll(services(m.group(1), seen));
        }
        return all;
    }

    private synchronized String sendMessage(Map<String, String> query) throws IOException {
        String number = String.valueOf(query.get("RecipientNumber"));
        if (!number.matches("\\+?[0-9]+")) {
            return reply("1", "Invalid number", "");
        }
        Matcher perDay = FREE_PER_DAY.matcher(new String(menu("0", null), StandardCharsets.UTF_8));
        int limit = perDay.find() ? Integer.parseInt(perDay.group(1)) : Integer.MAX_VALUE;
        String key = query.get("ActiveCode") + " " + LocalDate.now();
        int sent = sentToday.containsKey(key) ? sentToday.get(key) : 0;
        if (sent >= limit) {
            return reply("2", "No free messages left today", "");
        }
        File folder = new File(System.getProperty("device.dir", "target/device"), "sms");
        folder.mkdirs();
        Files.write(new File(folder, number + ".txt").toPath(), (query.get("Content") + "\n").getBytes(StandardCharsets.UTF_8),
                StandardOpenOption.CREATE, StandardOpenOption.APPEND);
        sentToday.put(key, sent + 1);
        return reply("0", "Sent", "<remainmsg>" + (limit - sent - 1) + "/" + limit + "</remainmsg>");
    }

    private String checkVersion(String version) throws IOException {
        String[] latest = new String(Files.readAllBytes(new File(data, "version.txt").toPath()), StandardCharsets.UTF_8).trim().split("\\s+");
        String[] have = String.valueOf(version).split("\\.");
        String[] want = latest[0].split("\\.");
        for (int i = 0; i < want.length; i++) {
            int a = i < have.length && have[i].matches("[0-9]+") ? Integer.parseInt(have[i]) : 0;
            int b = Integer.parseInt(want[i]);
            if (a != b) {
                return a < b ? reply("0", latest[1], "") : reply("1", "You have the latest version", "");
            }
        }
        return reply("1", "You have the latest version", "");
    }

    /** The number that renewals are sent to, the getactivecode target of menu 0. */
    private String shortCode() throws IOException {
        Matcher m = Pattern.compile("<getactivecode[^>]*\\btarget=\"([^\"]*)\"").matcher(new String(menu("0", null), StandardCharsets.UTF_8));
        return m.find() ? m.group(1) : "";
    }

    private static String reply(String errcode, String errmsg, String extra) {
        return reply(errcode, errmsg, extra, "");
    }

    /** The answer's root holds the content parts first (the portal reads them by position). */
    private static String reply(String errcode, String errmsg, String extra, String content) {
        return "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<response>" + content + "<errcode>" + errcode + "</errcode><errmsg>"
                + errmsg + "</errmsg>" + extra + "</response>\n";
    }

    /** Undoes the %XX escapes and reads '+' as a space, as a web server reads a query value. */
    private static String decode(String s) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if (c == '%' && i + 2 < s.length() && s.substring(i + 1, i + 3).matches("[0-9A-Fa-f]{2}")) {
                bytes.write(Integer.parseInt(s.substring(i + 1, i + 3), 16));
                i += 2;
            } else if (c == '+') {
                bytes.write(' ');
            } else {
                byte[] b = String.valueOf(c).getBytes(StandardCharsets.UTF_8);
                bytes.write(b, 0, b.length);
            }
        }
        return new String(bytes.toByteArray(), StandardCharsets.UTF_8);
    }
}
