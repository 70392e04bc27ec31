/*
 * Downloads a file from an HTTP URL into a FileDownload folder on the device's last listed file
 * root, retrying until it succeeds or is stopped. run builds the save path and calls download,
 * which streams the response body into the file. download catches its own errors, so it signals
 * success only by setting stopped. Status text, progress counters and the saved path are written
 * to PlayerScreen statics and shown by repainting playGUI.
 */
package unnamed;

import com.main.MainMidlet;

import java.io.DataOutputStream;
import java.io.InputStream;
import java.util.Enumeration;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;
import javax.microedition.io.file.FileConnection;
import javax.microedition.io.file.FileSystemRegistry;
import javax.microedition.lcdui.List;

public final class DownloadTask extends Task
        implements Runnable {

    /**
     * Only stores the arguments; nothing is opened until run.
     */
    public DownloadTask(String url, MainMidlet mainMidlet, PlayerScreen playerGUI) {
        savePath = "";
        stopped = false;
        playGUI = playerGUI;
        this.url = url;
        fileName = url.substring(url.lastIndexOf('/'));
    }

    // Retries the download until it succeeds or is stopped
    public final void run() {
        // Repeats until a download succeeds or stopped is set. Any exception in this block leads to
        // another try, 5 s after the failure is shown.
        do {
            if (stopped || cancelled) {
                break;
            }
            try {
                List choosedisk = new List("O dia", List.IMPLICIT);
                Enumeration enums = FileSystemRegistry.listRoots();
                PlayerScreen.fileRoots = "";
                // Also collects every root into PlayerScreen.fileRoots, each with a '/' prefix. With no roots,
                // getString(-1) throws and the attempt repeats.
                for (; enums.hasMoreElements(); System.out.println(choosedisk.getString(choosedisk.size() - 1))) {
                    String str = (String) enums.nextElement();
                    choosedisk.append(str, null);
                    PlayerScreen.fileRoots = PlayerScreen.fileRoots + "/" + str;
                }

                FileConnection filecon =
                        (FileConnection) Connector.open("file:///" + choosedisk.getString(choosedisk.size() - 1) + "FileDownload");
                if (!filecon.exists()) {
                    filecon.mkdir();
                }
                filecon.close();
                savePath = "file:///" + choosedisk.getString(choosedisk.size() - 1) + "FileDownload" + fileName;
                // Encoded spaces are dropped, not decoded: /my%20song.mp3 becomes /mysong.mp3.
                savePath = replace(savePath, "%20", "");
                download();
            } catch (Exception ex) {
            }
            // Also reached after a successful download, but then stopped is true, so the wait is
            // skipped and the check at the top of the loop exits.
            if (!stopped && !cancelled) {
                PlayerScreen.downloadStatus = "Kh\u00F4ng t\u1EA3i \u0111\u01B0\u1EE3c b\u00E0i h\u00E1t. \u0110ang th\u1EED l\u1EA1i...";
                playGUI.repaint();
                try {
                    Thread.sleep(5000L);
                } catch (InterruptedException ie) {
                }
            }
        } while (true);
    }

    private void download() {
        HttpConnection http = null;
        InputStream fis = null;
        FileConnection file = null;
        DataOutputStream fos = null;
        try {
            http = (HttpConnection) Connector.open(url, Connector.READ);
            fis = http.openDataInputStream();
            file = (FileConnection) Connector.open(savePath, Connector.READ_WRITE);
            if (!file.exists()) {
                file.create();
            }
            // An older file of that name keeps none of its bytes past the new ones.
            file.truncate(0);
            fos = file.openDataOutputStream();
            PlayerScreen.downloadStatus = "\u0110ang t\u1EA3i b\u00E0i h\u00E1t. Xin h\u00E3y \u0111\u1EE3i...";
            int total = 0;
            byte data[] = new byte[1024];
            // A read returning 0 or -1 ends the copy, including when the very first read returns
            // nothing.
            int size = fis.read(data);
            do {
                if (size <= 0) {
                    break;
                }
                fos.write(data, 0, size);
                total += size;
                // Advances progress by one step per more than 3000 bytes, which is every third
                // full 1024-byte read. It stays 5 below downloadTotal until the end.
                if (PlayerScreen.downloadDone < PlayerScreen.downloadTotal - 5L && total > 3000) {
                    PlayerScreen.downloadDone++;
                    total = 0;
                    playGUI.repaint();
                }
                size = fis.read(data);
                Thread.yield();
            } while (true);
            // Progress jumps to full here because the loop leaves it up to 5 steps short.
            PlayerScreen.downloadDone = PlayerScreen.downloadTotal;
            PlayerScreen.downloadStatus = "L\u01B0u tr\u1EEF th\u00E0nh c\u00F4ng.";
            PlayerScreen.savedFile = savePath;
            playGUI.repaint();
            // stopped is set before the streams are closed, so an exception from any close goes to
            // the catch, clears it again, and run waits and retries.
            stopped = true;
            fis.close();
            http.close();
            fos.close();
            file.close();
        } catch (Exception exception) {
            stopped = false;
            // What this try opened is closed before the next.
            try {
                if (fis != null) {
                    fis.close();
                }
                if (http != null) {
                    http.close();
                }
                if (fos != null) {
                    fos.close();
                }
                if (file != null) {
                    file.close();
                }
            } catch (Exception e) {
            }
        }
    }

    /**
     * Replaces every non-overlapping match from left to right by cutting the text off up to and
     * including each match. find must be non-empty, since an empty string matches at index 0 each
     * time and the loop never ends.
     */
    private static String replace(String original, String find, String replacement) {
        int i = 0;
        StringBuffer sb = new StringBuffer();
        while (-1 != (i = original.indexOf(find))) {
            sb.append(original.substring(0, i) + replacement);
            original = original.substring(i + find.length());
        }
        sb.append(original);
        original = sb.toString();
        return original;
    }
    private String url;
    private String savePath;
    private String fileName;
    private PlayerScreen playGUI;
    /**
     * Set true only by a completed download. Being public, it can also be set from outside to end
     * run at its next check.
     */
    public boolean stopped;
}
