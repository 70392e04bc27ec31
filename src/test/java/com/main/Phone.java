package com.main;

import java.io.File;
import java.util.Collections;
import java.util.function.BooleanSupplier;

import org.microemu.MIDletBridge;
import org.microemu.app.Headless;
import org.microemu.cldc.file.FileSystem;

import pageserver.PageServer;
import unnamed.AppConfig;
import unnamed.MainCanvas;
import unnamed.Portal;

/**
 * Starts the page browser once per test JVM, as MicroEmulator's headless mode starts a MIDlet,
 * with the page server stand-in on a free port of this machine in place of the configured one
 * and the device's files (sent texts, contacts, and the root e/ of the emulator's JSR-75 file
 * system, registered here as the README's --impl org.microemu.cldc.file.FileSystem does it) under
 * target/test-device.
 */
public final class Phone {
    public static PageServer server;

    public static synchronized void start() throws Exception {
        if (server != null) {
            return;
        }
        System.setProperty("java.awt.headless", "true");
        System.setProperty("device.dir", "target/test-device");
        new File("target/test-device/fs/e").mkdirs();
        new FileSystem().registerImplementation(Collections.singletonMap("fsRoot", "target/test-device/fs"));
        Headless.main(new String[] {"--appclassloader", "system", "--resizableDevice", "240", "321", "com.main.MMidlet"});
        await(() -> MainCanvas.screen != null);
        server = new PageServer(0, new File("stubs/pages"));
        new Thread(server).start();
        AppConfig.agentProperties.put("socket.port", String.valueOf(server.port()));
        AppConfig.agentProperties.put("http.ip", "127.0.0.1:" + server.port());
    }

    /** Presses the keys one by one: each goes to the screen shown, on the display's event thread. */
    public static void keys(int... codes) throws InterruptedException {
        for (int code : codes) {
            MIDletBridge.getMIDletAccess(MMidlet.mMidlet).getDisplayAccess().keyPressed(code);
            Portal.onDisplay(MMidlet.mDisplay, () -> {
            });
        }
    }

    public static void await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
            Thread.sleep(100);
        }
        if (!condition.getAsBoolean()) {
            throw new AssertionError("timed out");
        }
    }
}
