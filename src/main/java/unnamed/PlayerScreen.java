/*
 * The portal's music player: a canvas that plays the song of a MusicItem from its mp3 url through
 * MMAPI and shows the song, author, album and state, and the progress (downloadDone of
 * downloadTotal steps), status (downloadStatus) and saved path (savedFile) of the song's download,
 * which DownloadTask writes. Its commands: play/pause, download, order by SMS (the item's sms to
 * its target, with playback paused until MainMidlet hears how the send went) and MainMidlet's exit
 * command, which returns to the portal. Downloads are kept in tasks so that exit can cancel them.
 */
package unnamed;

import java.util.Stack;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.media.Manager;
import javax.microedition.media.Player;

import com.main.MainMidlet;

public final class PlayerScreen extends Canvas implements CommandListener {
    public static Stack tasks = new Stack();
    /**the download's steps in all, the steps done, its status and the file it saved*/
    public static long downloadTotal = 50L;
    public static long downloadDone = 0L;
    public static String downloadStatus = "";
    public static String savedFile = "";
    /**the file roots the last download saw, each after a '/'*/
    public static String fileRoots = "";

    public Player player;
    public MusicItem playerItem;
    private String state = "";
    private MainMidlet midlet;
    private Command playCommand = new Command("Phát/Tạm dừng", Command.SCREEN, 1);
    private Command downloadCommand = new Command("Tải về", Command.SCREEN, 2);
    private Command smsCommand = new Command("Nhắn tin", Command.SCREEN, 3);

    public PlayerScreen(Display display, MainMidlet midlet, MusicItem item) {
        this.midlet = midlet;
        this.playerItem = item;
        addCommand(playCommand);
        addCommand(downloadCommand);
        addCommand(smsCommand);
        addCommand(midlet.exitCommand);
        setCommandListener(this);
    }

    public final boolean isPlaying() {
        return player != null && player.getState() == Player.STARTED;
    }

    public final void startPlayback() {
        state = AppConfig.LOADING_MESSAGE;
        repaint();
        new Thread() {
            public void run() {
                try {
                    player = Manager.createPlayer(playerItem.mp3);
                    // A phone that plays no http locator (MicroEmulator's Manager answers null)
                    // gets the stream itself, with the content type the server gives.
                    if (player == null) {
                        HttpConnection http = (HttpConnection) Connector.open(playerItem.mp3);
                        player = Manager.createPlayer(http.openInputStream(), http.getType());
                    }
                    player.start();
                    state = AppConfig.PLAYING_MESSAGE;
                } catch (Exception e) {
                    state = String.valueOf(e.getMessage());
                }
                repaint();
            }
        }.start();
    }

    public final void pause() {
        try {
            player.stop();
            state = AppConfig.PAUSE;
        } catch (Exception e) {
        }
        repaint();
    }

    public final void resume() {
        try {
            player.start();
            state = AppConfig.PLAYING_MESSAGE;
        } catch (Exception e) {
        }
        repaint();
    }

    public final void stopAndReset() {
        player.close();
        player = null;
        state = "";
        downloadDone = 0L;
        downloadStatus = "";
        savedFile = "";
    }

    public final void commandAction(Command c, Displayable d) {
        if (c == playCommand) {
            if (isPlaying()) {
                pause();
            } else if (player != null) {
                resume();
            } else {
                startPlayback();
            }
        } else if (c == downloadCommand) {
            downloadDone = 0L;
            DownloadTask task = new DownloadTask(playerItem.mp3, midlet, this);
            tasks.push(task);
            new Thread(task).start();
        } else if (c == smsCommand) {
            if (isPlaying()) {
                pause();
            }
            MainMidlet.smsHandler.enqueue(new String[] {playerItem.target}, playerItem.sms);
        } else {
            midlet.commandAction(c, d);
        }
    }

    protected final void paint(Graphics g) {
        int w = getWidth();
        g.setColor(0xFFFFFF);
        g.fillRect(0, 0, w, getHeight());
        g.setColor(0x000000);
        int y = 5;
        String[] lines = {playerItem.song, playerItem.author, playerItem.albumName, state, downloadStatus, savedFile};
        for (int i = 0; i < lines.length; i++) {
            if (lines[i] != null) {
                g.drawString(BitmapFont.toDisplay(lines[i]), 5, y, Graphics.TOP | Graphics.LEFT);
                y += g.getFont().getHeight() + 2;
            }
        }
        if (downloadDone > 0) {
            g.drawRect(5, y, w - 10, 6);
            g.fillRect(5, y, (int) ((w - 10) * downloadDone / downloadTotal), 6);
        }
    }
}
