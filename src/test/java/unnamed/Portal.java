package unnamed;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import javax.microedition.lcdui.Display;

import org.microemu.app.Headless;

import com.main.MainMidlet;

import serviceserver.ServiceServer;

/**
 * Starts the portal once per test JVM as MicroEmulator's headless mode starts it, with its records
 * in memory, its texts and contacts under target/test-device, the file system and the PIM version
 * of the README's command, the given MIDlet-Version in its descriptor, and the service server
 * stand-in (data stubs/service) on a free port of this machine as its HTTP proxy; then waits for
 * the content screen and the main menu the server sends at the start.
 */
public final class Portal {
    public static ServiceServer server;
    public static MidletHost host;
    public static ContentScreen screen;

    public static synchronized ContentScreen start(String version) throws Exception {
        if (server == null) {
            File jad = new File("target/portal-" + version + ".jad");
            Files.write(jad.toPath(), ("MIDlet-Version: " + version + "\n").getBytes(StandardCharsets.US_ASCII));
            server = new ServiceServer(0, new File("stubs/service"));
            new Thread(server).start();
            System.setProperty("http.proxyHost", "127.0.0.1");
            System.setProperty("http.proxyPort", String.valueOf(server.port()));
            System.setProperty("java.awt.headless", "true");
            System.setProperty("device.dir", "target/test-device");
            System.setProperty("microedition.pim.version", "1.0");
            Headless.main(new String[] {"--appclassloader", "system", "--rms", "memory", "--impl", "org.microemu.cldc.file.FileSystem", "com.main.MainMidlet", "--propertiesjad", jad.getPath()});
            await(() -> MainMidlet.mMainApplication != null && MainMidlet.mMainApplication.initialized);
            host = MainMidlet.mMainApplication.midlet;
            Field current = MidletHost.class.getDeclaredField("current");
            current.setAccessible(true);
            await(() -> {
                try {
                    return current.get(host) instanceof ContentScreen;
                } catch (IllegalAccessException e) {
                    return false;
                }
            });
            screen = (ContentScreen) current.get(host);
            // the start asks the server for the main menu, which keeps it in the records
            await(() -> screen.readRmsRecord("0") != null);
        }
        return screen;
    }

    public static void await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
            Thread.sleep(100);
        }
        if (!condition.getAsBoolean()) {
            throw new AssertionError("timed out");
        }
    }

    /** Waits until the screen shows the given tag. */
    public static void shows(String tag) throws InterruptedException {
        try {
            await(() -> screen.currentScreen.equals(tag));
        } catch (AssertionError e) {
            throw new AssertionError("expected " + tag + ", shows " + screen.currentScreen);
        }
    }

    /** Presses the keys on the display's event thread, where the phone paints too, one by one. */
    public static void keys(int... codes) throws InterruptedException {
        for (int code : codes) {
            onDisplay(MainMidlet.mDisplay, () -> host.keyPressed(code));
        }
    }

    /**
     * Runs the step on the display's event thread after the events before it; a step the phone
     * does not take within 10 s fails the test.
     */
    public static void onDisplay(Display display, Runnable step) throws InterruptedException {
        CountDownLatch done = new CountDownLatch(1);
        display.callSerially(() -> {
            step.run();
            done.countDown();
        });
        if (!done.await(10, TimeUnit.SECONDS)) {
            throw new AssertionError("the phone takes no more keys");
        }
    }

    /** Presses the keypad keys ('0' to '9', '*', '#') of the characters of keypad, one by one. */
    public static void type(String keypad) throws InterruptedException {
        keys(keypad.chars().toArray());
    }

    /**
     * Back to the main menu with the first cell chosen, once the answers to what the last test
     * asked (a menu or the version check that a new start of the menu sends) came.
     */
    public static void home() throws Exception {
        for (int i = 0; i < 8 && !screen.currentScreen.equals("SCREEN_MAIN"); i++) {
            keys(-7);
        }
        shows("SCREEN_MAIN");
        Thread.sleep(600);
        for (int i = 0; i < 10 && screen.gridColumnIndex + screen.gridRow > 0; i++) {
            keys(-3);
        }
    }

    /** From there, opens main menu entry n, then the entry with the given id of its submenu. */
    public static void open(int n, String id) throws Exception {
        choose(n, id);
        keys(-5);
    }

    /** As open, but stops on the submenu's entry with the given id. */
    public static void choose(int n, String id) throws Exception {
        for (int i = 0; i < n; i++) {
            keys(-4);
        }
        keys(-5);
        await(() -> screen.pendingItems.stream().anyMatch(item -> id.equals(((MenuItem) item).id)));
        for (int i = 0; i < 10 && !((MenuItem) screen.pendingItems.elementAt(screen.serviceIndex)).id.equals(id); i++) {
            keys(-2);
        }
    }

    /**
     * Presses the key on the display's event thread, which then paints nothing for the given time,
     * as on a busy phone.
     */
    public static void keyOnBusyPhone(int code, long millis) {
        MainMidlet.mDisplay.callSerially(() -> {
            host.keyPressed(code);
            try {
                Thread.sleep(millis);
            } catch (InterruptedException e) {
                // the phone goes on
            }
        });
    }
}
