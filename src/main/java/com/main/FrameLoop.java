/*
 * The portal's frame loop, started by MainMidlet.startApp: it ticks the canvas (MidletHost) about
 * 25 times a second until the application is paused or destroyed.
 */
package com.main;

import unnamed.Application;

public final class FrameLoop implements Runnable {
    public FrameLoop(MainMidlet midlet) {
    }

    public final void run() {
        Application app = MainMidlet.mMainApplication;
        app.paused = false;
        while (!app.paused) {
            app.midlet.tick();
            try {
                Thread.sleep(40);
            } catch (InterruptedException e) {
                return;
            }
        }
    }
}
