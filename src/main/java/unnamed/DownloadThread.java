/*
 * Fetches one page or data response on a background thread, first over a raw socket when
 * MMidlet.useSocket is set, and otherwise, or after any socket error, over an HTTP GET. Both paths
 * append the same agent and screen-size parameters to the query. They count bytes in
 * MMidlet.mSumDownload, feed progress to the matching screen's block, and pass the bytes through
 * ResponseDecoder.decode. The decoded result is then stored by PageStore according to requestId
 * and requestMode, replaced by a "nocontent" page when empty, or handed to the Action's execute.
 * The finishing paths clear CursorAnimator.animating and remove requestId from
 * AppConfig.activeDownloads.
 */
package unnamed;

import com.main.MMidlet;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.InputStream;
import java.io.OutputStream;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;
import javax.microedition.io.SocketConnection;

public final class DownloadThread extends Thread
{
    /**
     * Action whose execute receives the decoded bytes; the single-argument constructor leaves it
     * null.
     */
    public Action page;
    /**
     * Query string, sent as-is over the socket and after "?" over HTTP; the agent parameters are
     * appended to it on both paths.
     */
    public String url;
    /**
     * Page name the response belongs to: compared with MainCanvas.screen to route progress and
     * results, used as the PageStore key, and checked for the special values "gv" and
     * "configuration".
     */
    public String requestId;
    public DataInputStream input;
    public OutputStream output;
    /**
     * "1" clears the caches and saves the page persistently, "2" only caches it, and any other
     * value stores nothing.
     */
    public String requestMode;
    /**
     * Set only when a socket is opened; a null value here selects the HTTP path.
     */
    public SocketConnection socket;
    
    public DownloadThread(final String url) {
        this.url = url;
    }
    
    public DownloadThread(final Action page, final String url, final String requestId, final String requestMode) {
        this.page = page;
        this.url = url;
        this.requestId = requestId;
        this.requestMode = requestMode;
    }
    
    // Falls back to HTTP when no socket is used or the socket exchange fails.
    @Override
    public final void run() {
        // Holds this object's monitor for the whole exchange, so other code synchronizing on the
        // same instance waits until the response is processed.
        synchronized (this) {
            try {
                if (MMidlet.useSocket) {
                    // Host and port come from agentProperties; a failing open throws into the
                    // catch below, which switches to HTTP.
                    this.socket = (SocketConnection)Connector.open("socket://" + (String)AppConfig.agentProperties.get("socket.ip") + ":" + (String)AppConfig.agentProperties.get("socket.port"));
                }
                if (this.socket == null) {
                    // Clearing the flag makes later downloads skip the socket attempt as well.
                    MMidlet.useSocket = false;
                    this.fetchOverHttp((String)AppConfig.agentProperties.get("http.ip"), this.url);
                    // fetchOverHttp does its own cleanup and activeDownloads removal, so returning
                    // here skips the tail after the synchronized block.
                    return;
                }
                else {
                    this.input = new DataInputStream(this.socket.openInputStream());
                    this.output = this.socket.openOutputStream();
                    // Same parameters as the HTTP query, e.g. url "p=home" becomes
                    // "p=home&v=…&g=…&a=…&mdw=…&mdh=…", sent as a single CRLF-terminated line.
                    final String request = this.url + "&v=" + AppConfig.agentVersion + "&g=" + AppConfig.agentGroup + "&a=" + AppConfig.agentCode + "&mdw=" + AppConfig.SCREEN_WIDTH + "&mdh=" + AppConfig.SCREEN_HEIGHT;
                    new StringBuffer().append("data: ").append(request);
                    this.output.write((request + "\r\n").getBytes());
                    this.output.flush();
                    final ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
                    int received = 0;
                    // Polls every millisecond until the first reply byte arrives, so the length
                    // read starts only once data is present.
                    while (this.input.available() == 0) {
                        Thread.sleep(1L);
                    }
                    // The reply starts with its length as an int
                    int total;
                    // A length of zero or less skips the read loop, so decode receives an empty
                    // array.
                    if ((total = this.input.readInt()) > 0) {
                        while (received < total) {
                            final byte[] buffer = new byte[128];
                            // With fewer than 128 bytes ready, it takes one byte at a time; once
                            // 128 or more are ready, it reads a block into the buffer.
                            if (this.input.available() < 128) {
                                byteArrayOutputStream.write(this.input.readByte());
                                ++received;
                                MMidlet.mSumDownload++;
                            }
                            else {
                                final int read = this.input.read(buffer);
                                byteArrayOutputStream.write(buffer, 0, read);
                                received += read;
                                MMidlet.mSumDownload += read;
                            }
                            if (MainCanvas.screen != null && MainCanvas.screen.getPageName().equals(this.requestId)) {
                                if (MainCanvas.screen.block != null) {
                                    // Percent of the announced length, e.g. 64 of 256 bytes gives
                                    // 25.
                                    MainCanvas.screen.block.progress = received * 100 / total;
                                    MainCanvas.repaintPending = true;
                                }
                                else {
                                    // Without a progress block, or when another page is on screen,
                                    // the cursor animation signals activity instead.
                                    CursorAnimator.animating = true;
                                }
                            }
                            else {
                                CursorAnimator.animating = true;
                            }
                            // Yields after each chunk so the UI thread can repaint.
                            Thread.yield();
                        }
                    }
                    final byte[] decode = ResponseDecoder.decode(byteArrayOutputStream.toByteArray());
                    byteArrayOutputStream.reset();
                    byteArrayOutputStream.close();
                    // "gv" replies are never stored; they only go to the Action below.
                    if (decode.length > 0 && !this.requestId.equals("gv")) {
                        // Configuration is saved and finished here and never reaches the screen or
                        // the Action.
                        if (this.requestId.equals("configuration")) {
                            new PageStore();
                            PageStore.savePage(AppConfig.APP_PREFIX, this.requestId, decode);
                            CursorAnimator.animating = false;
                            AppConfig.activeDownloads.remove(this.requestId);
                            return;
                        }
                        if (this.requestMode.equals("1")) {
                            // Mode 1 clears both the in-memory and stored caches before saving
                            // this page, then System.gc reclaims the dropped data.
                            AppConfig.pageCache.clear();
                            new PageStore();
                            PageStore.clearCache();
                            new PageStore();
                            PageStore.savePage(AppConfig.APP_PREFIX, this.requestId, decode);
                            System.gc();
                        }
                        if (this.requestMode.equals("2")) {
                            new PageStore();
                            PageStore.putCache(this.requestId, decode);
                        }
                    }
                    // Forces the bar to 100 even when the announced length was zero.
                    if (MainCanvas.screen != null && MainCanvas.screen.getPageName().equals(this.requestId) && MainCanvas.screen.block != null) {
                        MainCanvas.screen.block.progress = 100;
                        MainCanvas.repaintPending = true;
                    }
                    CursorAnimator.animating = false;
                    // An empty result shows the "nocontent" page, but only if the requested page
                    // is the one currently displayed.
                    if (decode.length == 0) {
                        if (MainCanvas.screen != null && MainCanvas.screen.getPageName().equals(this.requestId) && MainCanvas.screen.block != null) {
                            final String pageData = new PageStore().loadPage("nocontent");
                            String pageXml;
                            // For a "sendingsms" parent the cancel action comes from the
                            // grandparent's listener, and the screen is cleared first, so the new
                            // page is created with a null parent screen.
                            if (MainCanvas.screen.parentPage.getKey().equals("sendingsms")) {
                                // actionParam has & escaped to &amp; because it is substituted
                                // into XML.
                                pageXml = Utils.replaceAll(Utils.replaceAll(pageData, "{s:cancelAction}", MainCanvas.screen.parentPage.parentPage.listener.actionName), "{s:cancelActionParam}", Utils.replaceAll((String)MainCanvas.screen.parentPage.parentPage.listener.actionParam, "&", "&amp;"));
                                MainCanvas.screen = null;
                            }
                            else {
                                pageXml = Utils.replaceAll(Utils.replaceAll(pageData, "{s:cancelAction}", MainCanvas.screen.parentPage.listener.actionName), "{s:cancelActionParam}", Utils.replaceAll((String)MainCanvas.screen.parentPage.listener.actionParam, "&", "&amp;"));
                            }
                            if (pageXml != null) {
                                MainCanvas.screen = UiPage.createFromXmlString(new Point(0, 0), new Point(AppConfig.SCREEN_WIDTH, AppConfig.SCREEN_HEIGHT), "nocontent", this.requestId, MainCanvas.screen, pageXml, this.page);
                                MainCanvas.repaintPending = true;
                            }
                        }
                    }
                    else if (this.page != null && MainCanvas.screen.getPageName().equals(this.requestId) || this.requestId.equals("gv")) {
                        if (this.requestId.equals("gv")) {
                            // A "gv" reply ends the pending version check.
                            MMidlet.checkVersion = false;
                        }
                        // autoSend is cleared before execute runs.
                        this.page.autoSend = false;
                        this.page.execute(decode);
                    }
                }
            }
            catch (Exception ex) {
                // Any failure on the socket side, including one in the middle of a read, retries
                // the same url over HTTP and disables sockets for later requests.
                MMidlet.useSocket = false;
                this.fetchOverHttp((String)AppConfig.agentProperties.get("http.ip"), this.url);
            }
            finally {
                // Close errors are ignored, and because all three closes share one try, an
                // exception from one skips the rest.
                try {
                    this.output.close();
                    this.input.close();
                    this.socket.close();
                }
                catch (Exception ex) {}
            }
        }
        // Reached after a completed socket exchange; resets the animation and frees requestId for
        // new downloads.
        try {
            CursorAnimator.animating = false;
            AppConfig.activeDownloads.remove(this.requestId);
        }
        catch (Exception ex) {}
    }
    
    /**
     * Performs the same exchange as the socket path as a GET to host, but reads the body to end of
     * stream instead of using a length prefix. Exceptions are swallowed, and a non-200 response
     * only leads to cleanup.
     */
    private void fetchOverHttp(final String host, String query) {
        InputStream openDataInputStream = null;
        HttpConnection httpConnection = null;
        try {
            // A null query becomes empty, so the request still carries the agent parameters, as
            // "host?&v=…".
            if (query == null) {
                query = "";
            }
            query = query + "&v=" + AppConfig.agentVersion + "&g=" + AppConfig.agentGroup + "&a=" + AppConfig.agentCode + "&mdw=" + AppConfig.SCREEN_WIDTH + "&mdh=" + AppConfig.SCREEN_HEIGHT;
            String requestUrl;
            // Adds the scheme only when host lacks it.
            if (!(requestUrl = host + "?" + query).startsWith("http://")) {
                requestUrl = "http://" + requestUrl;
            }
            (httpConnection = (HttpConnection)Connector.open(requestUrl)).setRequestMethod("GET");
            // Headers are set before getResponseCode, which sends the request.
            httpConnection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            httpConnection.setRequestProperty("accept", "*/*");
            httpConnection.setRequestProperty("client", "mclient");
            if (httpConnection.getResponseCode() == 200) {
                openDataInputStream = httpConnection.openDataInputStream();
                // Content length from the response header, used as the progress denominator.
                final long length = httpConnection.getLength();
                Thread.yield();
                final ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
                final byte[] buffer = new byte[512];
                int read;
                // received counts bytes read so far, starting with the first chunk.
                int received = read = openDataInputStream.read(buffer);
                while (read > 0) {
                    MMidlet.mSumDownload += read;
                    byteArrayOutputStream.write(buffer, 0, read);
                    if (MainCanvas.screen != null && MainCanvas.screen.getPageName().equals(this.requestId)) {
                        if (MainCanvas.screen.block != null) {
                            // Computed before the next chunk is added, e.g. 512 of 2048 bytes
                            // gives 25; the long result is cast to int.
                            MainCanvas.screen.block.progress = (int)(received * 100 / length);
                            MainCanvas.repaintPending = true;
                        }
                        else {
                            CursorAnimator.animating = true;
                        }
                    }
                    else {
                        CursorAnimator.animating = true;
                    }
                    read = openDataInputStream.read(buffer);
                    // At end of stream read returns -1 and the loop stops; that value is also
                    // added to received but not used afterwards.
                    received += read;
                    Thread.yield();
                }
                final byte[] decode = ResponseDecoder.decode(byteArrayOutputStream.toByteArray());
                byteArrayOutputStream.close();
                // Storage follows the socket path: "gv" is never stored, configuration is saved
                // and returns early, mode 1 clears caches and saves, and mode 2 caches.
                if (decode.length > 0 && !this.requestId.equals("gv")) {
                    if (this.requestId.equals("configuration")) {
                        new PageStore();
                        PageStore.savePage(AppConfig.APP_PREFIX, this.requestId, decode);
                        CursorAnimator.animating = false;
                        AppConfig.activeDownloads.remove(this.requestId);
                        // Returns past the tail below, which is why removal from activeDownloads
                        // happens just above.
                        return;
                    }
                    if (this.requestMode.equals("1")) {
                        AppConfig.pageCache.clear();
                        new PageStore();
                        PageStore.clearCache();
                        new PageStore();
                        PageStore.savePage(AppConfig.APP_PREFIX, this.requestId, decode);
                        System.gc();
                    }
                    if (this.requestMode.equals("2")) {
                        new PageStore();
                        PageStore.putCache(this.requestId, decode);
                    }
                }
                if (MainCanvas.screen != null && MainCanvas.screen.getPageName().equals(this.requestId) && MainCanvas.screen.block != null) {
                    MainCanvas.screen.block.progress = 100;
                    MainCanvas.repaintPending = true;
                }
                CursorAnimator.animating = false;
                // Empty decoded data shows the nocontent page exactly as in run.
                if (decode.length == 0) {
                    if (MainCanvas.screen != null && MainCanvas.screen.getPageName().equals(this.requestId) && MainCanvas.screen.block != null) {
                        final String pageData = new PageStore().loadPage("nocontent");
                        String pageXml;
                        if (MainCanvas.screen.parentPage.getKey().equals("sendingsms")) {
                            pageXml = Utils.replaceAll(Utils.replaceAll(pageData, "{s:cancelAction}", MainCanvas.screen.parentPage.parentPage.listener.actionName), "{s:cancelActionParam}", Utils.replaceAll((String)MainCanvas.screen.parentPage.parentPage.listener.actionParam, "&", "&amp;"));
                            MainCanvas.screen = null;
                        }
                        else {
                            pageXml = Utils.replaceAll(Utils.replaceAll(pageData, "{s:cancelAction}", MainCanvas.screen.parentPage.listener.actionName), "{s:cancelActionParam}", Utils.replaceAll((String)MainCanvas.screen.parentPage.listener.actionParam, "&", "&amp;"));
                        }
                        if (pageXml != null) {
                            MainCanvas.screen = UiPage.createFromXmlString(new Point(0, 0), new Point(AppConfig.SCREEN_WIDTH, AppConfig.SCREEN_HEIGHT), "nocontent", this.requestId, MainCanvas.screen, pageXml, this.page);
                            MainCanvas.repaintPending = true;
                        }
                    }
                }
                else if (this.page != null && MainCanvas.screen.getPageName().equals(this.requestId) || this.requestId.equals("gv")) {
                    if (this.requestId.equals("gv")) {
                        MMidlet.checkVersion = false;
                    }
                    this.page.autoSend = false;
                    this.page.execute(decode);
                }
            }
        }
        catch (Exception ex) {}
        finally {
            // The null checks cover failures that happen before the stream or connection was
            // opened.
            try {
                if (openDataInputStream != null) {
                    openDataInputStream.close();
                }
                if (httpConnection != null) {
                    httpConnection.close();
                }
            }
            catch (Exception ex) {}
        }
        // Runs after success, non-200 replies and swallowed errors alike.
        try {
            CursorAnimator.animating = false;
            AppConfig.activeDownloads.remove(this.requestId);
        }
        catch (Exception ex) {}
    }
}
