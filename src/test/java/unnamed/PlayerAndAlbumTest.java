package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static unnamed.Portal.await;
import static unnamed.Portal.keys;
import static unnamed.Portal.open;
import static unnamed.Portal.shows;

import java.io.File;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import javax.microedition.lcdui.Command;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;

import com.main.MainMidlet;

/** The album's large image and its saving, and the music player with its song download. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class PlayerAndAlbumTest {
    static ContentScreen screen;

    @Before
    public void home() throws Exception {
        Portal.home();
    }

    @BeforeClass
    public static void start() throws Exception {
        screen = Portal.start("1.0");
        Portal.server.paid.put(ActivationState.activeCode, "99991231");
    }

    static void command(String name) throws Exception {
        Field f = PlayerScreen.class.getDeclaredField(name);
        f.setAccessible(true);
        MainMidlet.playerGUI.commandAction((Command) f.get(MainMidlet.playerGUI), MainMidlet.playerGUI);
    }

    /** In the file list shown, moves down that many rows and gives the command, as its soft key does. */
    static void fileList(int down, String command) throws Exception {
        await(() -> MainMidlet.mDisplay.getCurrent() == MainMidlet.fileSelector);
        Field f = FileBrowser.class.getDeclaredField(command);
        f.setAccessible(true);
        DisplayAccess display = MIDletBridge.getMIDletAccess().getDisplayAccess();
        for (int i = 0; i < down; i++) {
            display.keyPressed(-2);
        }
        Command c = (Command) f.get(MainMidlet.fileSelector);
        Portal.onDisplay(MainMidlet.mDisplay, () -> display.commandAction(c, MainMidlet.fileSelector));
    }

    @Test
    public void a_anAlbumImageOpenedLargeIsSavedIntoTheFolderChosen() throws Exception {
        open(1, "21");
        shows("SCREEN_VIEW_ALBUM");
        keys(-4, -5);
        shows("SCREEN_VIEW_IMAGE_LANGE");
        await(() -> ContentScreen.cachedImages[1] != null);
        String name = ((LinkItem) screen.albumItems.elementAt(1)).name;
        File saved = new File(System.getProperty("user.home"), ".microemulator/filesystem/e/" + name);
        saved.delete();
        // Lưu downloads the image, then lists the phone's roots (c/, e/, Thoat); Thoat goes back
        keys(-5);
        assertEquals("SCREEN_DOWNLOAD_IMAGE", screen.currentScreen);
        fileList(2, "selectCommand");
        await(() -> MainMidlet.mDisplay.getCurrent() == Application.mainScreen);
        shows("SCREEN_VIEW_IMAGE_LANGE");
        // Lưu again; in e/ the "..." row goes back to the roots; e/ opened again, Luu writes the
        // image under its name there
        keys(-5);
        fileList(1, "selectCommand");
        fileList(0, "selectCommand");
        assertEquals("[Roots]", MainMidlet.fileSelector.getTitle());
        assertEquals("Thoat", MainMidlet.fileSelector.getString(2));
        fileList(1, "selectCommand");
        fileList(0, "createCommand");
        await(() -> MainMidlet.mDisplay.getCurrent() == Application.mainScreen);
        assertArrayEquals(Files.readAllBytes(new File("stubs/service/img/2.png").toPath()), Files.readAllBytes(saved.toPath()));
        keys(-7);
        shows("SCREEN_VIEW_ALBUM");
    }

    /** A server that sends no length and the image in two pieces, as a slow network does. */
    @Test
    public void a_anAlbumImageSentWithoutItsLengthIsShownLargeWhole() throws Exception {
        open(1, "21");
        shows("SCREEN_VIEW_ALBUM");
        await(() -> ContentScreen.albumImages[3] != null);
        byte[] png = Files.readAllBytes(new File("stubs/service/img/2.png").toPath());
        ServerSocket socket = new ServerSocket(0);
        Thread thread = new Thread(() -> {
            while (true) {
                try (Socket s = socket.accept(); OutputStream out = s.getOutputStream()) {
                    out.write("HTTP/1.0 200 OK\r\nContent-Type: image/png\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
                    out.write(png, 0, 100);
                    out.flush();
                    Thread.sleep(200);
                    out.write(png, 100, png.length - 100);
                } catch (Exception e) {
                    return;
                }
            }
        });
        thread.setDaemon(true);
        thread.start();
        System.setProperty("http.proxyPort", String.valueOf(socket.getLocalPort()));
        try {
            keys(-4, -5);
            shows("SCREEN_VIEW_IMAGE_LANGE");
            await(() -> ContentScreen.cachedImages[1] != null);
        } finally {
            System.setProperty("http.proxyPort", String.valueOf(Portal.server.port()));
            socket.close();
        }
        // the phone, which has drawn the image, takes the key back; the image is the whole 42x42
        keys(-7);
        shows("SCREEN_VIEW_ALBUM");
        assertEquals(42, ContentScreen.cachedImages[1].getHeight());
    }

    @Test
    public void b_theSongPlaysPausesForAnSmsAndExitReturnsToThePortal() throws Exception {
        open(1, "23");
        await(() -> MainMidlet.playerGUI != null && MainMidlet.mDisplay.getCurrent() == MainMidlet.playerGUI);
        await(() -> MainMidlet.playerGUI.isPlaying());
        assertEquals("Trống cơm", BitmapFont.toDisplay(MainMidlet.playerGUI.playerItem.song));

        // pausing the MIDlet pauses the song and the portal's frames; it plays on when asked
        MainMidlet.theMidlet.pauseApp();
        assertTrue(!MainMidlet.playerGUI.isPlaying());
        assertTrue(MainMidlet.mMainApplication.paused);
        MainMidlet.theMidlet.startApp();
        await(() -> !MainMidlet.mMainApplication.paused);
        command("playCommand");
        assertTrue(MainMidlet.playerGUI.isPlaying());

        // ordering the song by SMS pauses it until the text has gone
        command("smsCommand");
        await(() -> MainMidlet.playerGUI.isPlaying());

        // exit leaves the player
        MainMidlet.theMidlet.commandAction(MainMidlet.theMidlet.exitCommand, MainMidlet.playerGUI);
        await(() -> MainMidlet.mDisplay.getCurrent() == Application.mainScreen);
    }

    @Test
    public void c_theSongIsSavedIntoFileDownloadOfTheLastFileRoot() throws Exception {
        // the emulator's file roots are the folders of ~/.microemulator/filesystem
        File saved = new File(System.getProperty("user.home"), ".microemulator/filesystem/e/FileDownload/tune.mid");
        saved.delete();
        open(1, "23");
        await(() -> MainMidlet.playerGUI != null && MainMidlet.mDisplay.getCurrent() == MainMidlet.playerGUI);
        command("downloadCommand");
        await(() -> PlayerScreen.savedFile.endsWith("FileDownload/tune.mid"));

        assertEquals(PlayerScreen.downloadTotal, PlayerScreen.downloadDone);
        assertArrayEquals(Files.readAllBytes(new File("stubs/service/media/tune.mid").toPath()), Files.readAllBytes(saved.toPath()));
    }

    @Test
    public void d_aSongTheCardCannotTakeShowsTheFailureAndIsTriedAgainAfterAPause() throws Exception {
        // a folder of the song's name stands where the file goes
        File saved = new File(System.getProperty("user.home"), ".microemulator/filesystem/e/FileDownload/tune.mid");
        saved.delete();
        saved.mkdirs();
        try {
            open(1, "23");
            await(() -> MainMidlet.playerGUI != null && MainMidlet.playerGUI.isPlaying());
            long before = Portal.server.requests.stream().filter(r -> r.endsWith("/media/tune.mid")).count();
            command("downloadCommand");
            await(() -> PlayerScreen.downloadStatus.startsWith("Không tải được bài hát"));
            // the next try comes 5 s later: within a second the song was asked once for the download
            Thread.sleep(1000);
            assertEquals(before + 1, Portal.server.requests.stream().filter(r -> r.endsWith("/media/tune.mid")).count());
            MainMidlet.theMidlet.commandAction(MainMidlet.theMidlet.exitCommand, MainMidlet.playerGUI);
        } finally {
            saved.delete();
        }
    }
}
