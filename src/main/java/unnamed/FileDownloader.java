/*
 * Saves the file at url into the FileDownload folder of the phone's last file root, filling the
 * progress bar of the page shown with the bytes received against size (else the length the
 * server gives).
 */
package unnamed;

import com.main.MMidlet;

import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;
import javax.microedition.io.file.FileConnection;
import javax.microedition.io.file.FileSystemRegistry;

/**
 * The whole download happens inside run, in one pass.
 */
public final class FileDownloader implements Runnable {
    private String url;
    private long size;
    private MainCanvas canvas;

    public FileDownloader(Action action, String url, String size, MainCanvas canvas) {
        this.url = url;
        // A missing or unparsable size gives 0, which means the server's length is used.
        this.size = AttributeParser.parseIntOr(size, 0);
        this.canvas = canvas;
    }

    public final void run() {
        HttpConnection http = null;
        InputStream in = null;
        FileConnection file = null;
        OutputStream out = null;
        try {
            // The server is asked first, so that a download that fails leaves no empty file.
            http = (HttpConnection) Connector.open(this.url);
            in = http.openInputStream();
            // The loop keeps the last root listed: with "C:/" then "E:/", root is "E:/". If no
            // root is listed, root stays "".
            String root = "";
            for (Enumeration roots = FileSystemRegistry.listRoots(); roots.hasMoreElements();) {
                root = (String) roots.nextElement();
            }
            String folder = "file:///" + root + "FileDownload/";
            file = (FileConnection) Connector.open(folder);
            if (!file.exists()) {
                file.mkdir();
            }
            file.close();
            // The file name is the part of url after its last '/': ".../games/b.jar" gives
            // "b.jar". An existing file of that name is opened as it is.
            file = (FileConnection) Connector.open(folder + this.url.substring(this.url.lastIndexOf('/') + 1));
            if (!file.exists()) {
                file.create();
            }
            out = file.openOutputStream();
            // http.getLength() is -1 when the server gives no length, and then the progress bar is
            // not updated.
            long total = this.size > 0 ? this.size : http.getLength();
            long received = 0;
            byte[] buffer = new byte[1024];
            int read;
            // read returns -1 at the end of the stream, and the loop also stops on 0.
            while ((read = in.read(buffer)) > 0) {
                out.write(buffer, 0, read);
                received += read;
                // The shared total grows by every byte that any download receives.
                MMidlet.mSumDownload += read;
                if (total > 0 && MainCanvas.screen != null && MainCanvas.screen.block != null) {
                    // The percentage is computed in long, so large files do not overflow: 512 of
                    // 2048 bytes gives 25.
                    MainCanvas.screen.block.progress = (int) (received * 100 / total);
                    this.canvas.repaint();
                }
            }
        } catch (Exception e) {
            ErrorLog.logException(e);
        } finally {
            // Each stream and connection is closed only if it was opened.
            try {
                if (in != null) {
                    in.close();
                }
                if (http != null) {
                    http.close();
                }
                if (out != null) {
                    out.close();
                }
                if (file != null) {
                    file.close();
                }
            } catch (Exception e) {
            }
        }
    }
}
