package unnamed;

import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import org.microemu.app.Headless;

import com.main.MainMidlet;

/**
 * Starts the portal once per test JVM, as MicroEmulator's headless mode starts a MIDlet, with the
 * device's files (sent texts) under target/test-device; presses keys on its canvas.
 */
final class Portal {
    static MidletHost host;

    static synchronized void start() throws Exception {
        if (host != null) {
            return;
        }
        System.setProperty("java.awt.headless", "true");
        System.setProperty("device.dir", "target/test-device");
        Headless.main(new String[] {"--appclassloader", "system", "com.main.MainMidlet"});
        await(() -> MainMidlet.mMainApplication != null && MainMidlet.mMainApplication.initialized);
        host = MainMidlet.mMainApplication.midlet;
    }

    static void await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
            Thread.sleep(100);
        }
        assertTrue("timed out", condition.getAsBoolean());
    }

    static Screen current() throws Exception {
        Field f = MidletHost.class.getDeclaredField("current");
        f.setAccessible(true);
        return (Screen) f.get(host);
    }

    /** The content screen, once the logo has made way for it. */
    static ContentScreen screen() throws Exception {
        await(() -> {
            try {
                return current() instanceof ContentScreen;
            } catch (Exception e) {
                return false;
            }
        });
        return (ContentScreen) current();
    }

    static void keys(int... codes) {
        for (int i = 0; i < codes.length; i++) {
            host.keyPressed(codes[i]);
        }
    }

    static String label(Object item) {
        return BitmapFont.toDisplay(((MenuItem) item).name);
    }
}
