/*
 * Stand-in for the page browser's page server (what DownloadThread asks). One port serves both of
 * its ways: over a socket a request is one line "<query>\r\n" and the reply is the page's length
 * as 4 bytes, then the page; over HTTP it is "GET http://<http.ip>?<query>" and the body is the
 * page. The page is <id>.mz in the data folder, by the query's id. An unknown id gets an empty
 * reply, and so does a page whose time attribute equals the query's time (the phone's copy is
 * that one). In a page, {host} stands for this server's address (127.0.0.1:<port>), so its links
 * to media and images come back here. Over HTTP a path other than "/" is a file of the data folder
 * (media, images, downloads), sent with the content type of its extension. The query of the last
 * page request is kept in lastQuery. It listens on this machine only.
 *
 *   java -cp target/classes pageserver.PageServer [port] [data folder]
 *
 * The port and folder default to the system properties pageserver.port (else 18080) and
 * pageserver.data (else stubs/pages).
 */
package pageserver;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class PageServer implements Runnable {
    private static final Pattern TIME = Pattern.compile("<page[^>]*\\stime=\"([^\"]*)\"");
    private final ServerSocket server;
    private final File data;
    /** the query of the last page request, with the values the phone sent along */
    public volatile String lastQuery;

    public PageServer(int port, File data) throws IOException {
        this.server = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
        this.data = data;
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : Integer.getInteger("pageserver.port", 18080);
        File data = new File(args.length > 1 ? args[1] : System.getProperty("pageserver.data", "stubs/pages"));
        new PageServer(port, data).run();
    }

    public int port() {
        return server.getLocalPort();
    }

    public void close() throws IOException {
        server.close();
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
        String line = readLine(in);
        boolean http = line.startsWith("GET ");
        String query = http ? line.split(" ")[1] : line;
        String path = http ? query.replaceFirst("^http://[^/?]*", "").replaceFirst("\\?.*", "") : "";
        byte[] page = path.length() > 1 ? file(path) : page(query.substring(query.indexOf('?') + 1));
        if (http) {
            while (!readLine(in).isEmpty()) {
                // the request's headers
            }
            String status = page == null ? "404 Not Found" : "200 OK";
            page = page == null ? new byte[0] : page;
            out.write(("HTTP/1.0 " + status + "\r\nContent-Type: " + type(path) + "\r\nContent-Length: " + page.length
                    + "\r\n\r\n").getBytes(StandardCharsets.US_ASCII));
            out.write(page);
        } else {
            DataOutputStream reply = new DataOutputStream(out);
            reply.writeInt(page.length);
            reply.write(page);
        }
        out.flush();
    }

    private byte[] file(String path) throws IOException {
        File file = new File(data, path.substring(1));
        return file.isFile() ? Files.readAllBytes(file.toPath()) : null;
    }

    /** The content type of a file of the data folder, by its extension. */
    public static String type(String path) {
        return path.endsWith(".mid") ? "audio/midi" : path.endsWith(".png") ? "image/png"
                : path.length() > 1 ? "application/octet-stream" : "text/xml; charset=utf-8";
    }

    private byte[] page(String query) throws IOException {
        lastQuery = query;
        Map<String, String> params = new HashMap<String, String>();
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                params.put(pair.substring(0, eq), pair.substring(eq + 1));
            }
        }
        File file = new File(data, params.get("id") + ".mz");
        if (!file.isFile()) {
            return new byte[0];
        }
        String page = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
        Matcher time = TIME.matcher(page);
        return time.find() && time.group(1).equals(params.get("time")) ? new byte[0]
                : page.replace("{host}", "127.0.0.1:" + port()).getBytes(StandardCharsets.UTF_8);
    }

    /** One line of a request, without its line end. */
    public static String readLine(InputStream in) throws IOException {
        ByteArrayOutputStream line = new ByteArrayOutputStream();
        for (int c = in.read(); c != '\n'; c = in.read()) {
            if (c < 0) {
                throw new IOException("request ended");
            }
            line.write(c);
        }
        return line.toString("UTF-8").trim();
    }
}
