/*
 * Bootstraps the MIDlet and turns SMS send outcomes into screen changes. The constructor shows a
 * loading canvas and runs its loop on the calling thread. That loop calls advanceStartup once per
 * pass while the canvas is visible. Steps 0 to 5 build the Application and AppController in order,
 * and step 5 ends the loop and starts the SMS worker if the messaging API is present. Afterwards
 * startApp launches a FrameLoop thread, and the SmsListener callbacks move
 * ContentScreen.currentScreen between named states before asking the controller's midlet to
 * refresh.
 */
package com.main;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.midlet.MIDlet;

import unnamed.Task;
import unnamed.AppConfig;
import unnamed.DebugLog;
import unnamed.FileBrowser;
import unnamed.KeyValue;
import unnamed.ContentScreen;
import unnamed.Application;
import unnamed.PlayerScreen;
import unnamed.ActivationState;
import unnamed.SmsQueue;
import unnamed.SmsListener;
import unnamed.SmsConnection;
import unnamed.AppController;

public class MainMidlet extends MIDlet implements CommandListener, SmsListener {

    /**
     * Stays null when the wireless messaging class cannot be loaded, and then no SMS worker is
     * started.
     */
    public static SmsQueue smsHandler = null;
    private String smsTarget;
    /**
     * Set in the constructor before the startup loop runs, so startup steps can already reach this
     * instance through it.
     */
    public static MainMidlet theMidlet;
    
    public Command exitCommand;
    public static PlayerScreen playerGUI = null;
    /**
     * Set by pauseApp when it paused a playing player; reset by startApp0123456789.
     */
    private boolean wasPlayerPaused;
    public ContentScreen mMainScreen;
    public static Application mMainApplication;
    public AppController mScreenManager;
    public static Display mDisplay;
    
    /**
     * Loop condition of LoadingCanvas.run; step 5 of advanceStartup clears it, which ends the loop
     * and lets the constructor return.
     */
    public static boolean isLoading = true;
    public static boolean isUTF = true;

    public LoadingCanvas loadingCanvas;
    /**
     * Index of the next startup step; it grows by one per completed call, so values above 5 fall
     * to the default branch and do nothing.
     */
    public static int startupStep = 0;

    public static FileBrowser fileSelector;

    public MainMidlet() {
        smsTarget = null;
        exitCommand = new Command("Thoát", Command.EXIT, 1);
        wasPlayerPaused = false;

        mDisplay = Display.getDisplay( this );
        loadingCanvas = new LoadingCanvas();
        mDisplay.setCurrent( loadingCanvas );
        Thread loadingThread = new Thread( loadingCanvas );
        theMidlet = this;
        isLoading = true;
        startupStep = 0;
        // run() is called directly, not start(), so the startup loop runs on this thread and the
        // constructor returns only after isLoading turns false; ActivationState.appVersion is therefore
        // still unset during every startup step.
        loadingThread.run();

        ActivationState.appVersion = getAppProperty( "MIDlet-Version" );
    }

    public Display getDisplay()
    {
        return mDisplay;
    }

    public void startApp() {
        // Returns at once; frame work runs on a new FrameLoop thread given this midlet.
        new Thread( new FrameLoop(this) ).start();
        return;
    }

    public void commandAction(Command command, Displayable displayable) {
        // The screen at index 1 is fetched and stored on every command, whichever command it is.
        mMainScreen = (ContentScreen)mScreenManager.getScreen(1);
        if(command == exitCommand) {
            // Leaving the player drops the static player reference and marks every queued Task
            // cancelled, popping until the stack is empty, before Application.mainScreen is shown.
            playerGUI = null;
            if (PlayerScreen.tasks != null) {
                while (!PlayerScreen.tasks.empty()) {
                    ((Task)PlayerScreen.tasks.pop()).cancelled = true;
                }
            }
            Display.getDisplay(this).setCurrent( Application.mainScreen );
        }
    }

    // Runs one startup step per call; called repeatedly by the loading canvas.
    public final void advanceStartup() {
        // Order matters: the controller in step 1 copies the midlet from the Application built in
        // step 0, init in step 2 precedes bindScreens in step 3, and step 4 copies the midlet
        // reference again after binding.
        switch ( startupStep ) {
        default:
            break;
        case 0:
            mMainApplication = new Application(this, mDisplay);
            break;
        case 1:
            mScreenManager = new AppController();
            mScreenManager.midlet = mMainApplication.midlet;
            break;
        case 2:
            mScreenManager.init();
            break;
        case 3:
            mMainApplication.bindScreens(mScreenManager);
            break;
        case 4:
            mScreenManager.midlet = mMainApplication.midlet;
            break;
        case 5:
            // A fresh Application loads stage 0; an already initialized one only finishes loading.
            if ( !mMainApplication.initialized ) {
                mMainApplication.loadStage( 0 );
            }
            else {
                mMainApplication.finishLoad();
            }
            // Cleared before SMS setup, so the loading loop stops after this call; initSmsHandler
            // fills smsTarget, so it must run before startWorker.
            isLoading = false;
            initSmsHandler();
            if ( smsHandler != null )
                smsHandler.startWorker(this, this, smsTarget);
            
            break;
        }
        // If a step throws, this line is skipped, so LoadingCanvas.run logs the exception and the
        // same step is retried on the next pass.
        startupStep = startupStep + 1;
    }

    public void pauseApp() {
        // Only a player that exists and is playing gets paused.
        wasPlayerPaused = playerGUI != null && playerGUI.isPlaying();
        if( wasPlayerPaused )
            playerGUI.pause();
        mMainApplication.onPause();
    }

    public void destroyApp(boolean flag) {
        mMainApplication.onDestroy();
    }

    public void startApp0123456789() {
        // Resets only the pause flag; unlike startApp it starts no thread.
        wasPlayerPaused = false;
    }

    public void pauseApp0123456789() {
        pauseApp();
    }

    public void destroyApp0123456789(boolean flag) {
        destroyApp(flag);
    }

    public void exit() {
        // Cleanup in destroyApp runs before the platform is told the MIDlet has ended.
        destroyApp(true);
        notifyDestroyed();
    }

    public AppController getScreenManager()
    {
        return mScreenManager;
    }

    /**
     * Probes for the wireless messaging API by loading one of its classes; if that fails the
     * exception is swallowed, smsHandler keeps its value, and the result reports whether any
     * handler exists, including one from an earlier call.
     */
    private boolean initSmsHandler() {
        boolean flag = false;
        smsTarget = AppConfig.smsTarget;
        try {
            Class.forName("javax.wireless.messaging.Message");
            smsHandler = new SmsConnection();
        }
        catch( Exception ex) {
        }
        flag = smsHandler != null;
        return flag;
    }

    public void handleIncomingError(String msg) {
    }

    /**
     * With no player open, the current screen name picks the next one. Waiting states move to
     * their success states. A confirmed phone number change also stores 1 in record 8 of MOBION_RS
     * and sets retryCount to 1. The monthly and common active-code waits reset the screen and go
     * to SCREEN_MAIN. With a player open, only the player is resumed.
     */
    public void handleOutgoingOk(KeyValue message) {
        if (playerGUI == null) {
            mScreenManager.getScreen(1);
            ContentScreen contentScreen = (ContentScreen) mScreenManager.getScreen(1);
            if (contentScreen.currentScreen.equals("SCREEN_GPRS")) {
                contentScreen.currentScreen = "SCREEN_GPRS_SUCCESS";
            } else if (contentScreen.currentScreen.equals("SCREEN_CHANGE_PHONE_NUMBER")) {
                ActivationState.saveRmsRecord("MOBION_RS", 8,
                        Integer.toString(1).getBytes());
                ActivationState.retryCount = 1;
                contentScreen.currentScreen = "SCREEN_CHANGE_PHONE_NUMBER_SUCCESS";
            } else if (contentScreen.currentScreen.equals("SCREEN_WAITING_SEND_SERVICE")) {
                contentScreen.currentScreen = "SCREEN_SERVICE_SUCCESS";
            } else if (contentScreen.currentScreen.equals("SCREEN_WAITING_SEND_SERVICE_PARAM")) {
                // The first parameter replaces dialogText and later ones are appended after an
                // underscore, so texts a then b give a_b.
                if (contentScreen.paramIndex == 0) {
                    contentScreen.dialogText = contentScreen.background.getText();
                } else {
                    contentScreen.dialogText = contentScreen.dialogText + "_" + contentScreen.background.getText();
                }
                contentScreen.background.changed = false;
                contentScreen.currentScreen = "SCREEN_SERVICE_HAVE_PARAM_SUCCESS";
            } else if (!contentScreen.currentScreen.equals("SCREEN_SEND_ACTIVE_CODE")) {
                if (contentScreen.currentScreen.equals("SCREEN_ACTIVECODE_EVERYMONTH_WATING") || contentScreen.currentScreen.equals("SCREEN_ACTIVECODE_COMMON_WATING")) {
                    contentScreen.initialize();
                    contentScreen.currentScreen = "SCREEN_MAIN";
                }
            }
            mScreenManager.midlet.refresh();
        } else {
            playerGUI.resume();
        }
    }

    public void handleOutgoingError(KeyValue message, String msg) {
        // Unlike the other outgoing callbacks, this one does not check for an open player.
        ContentScreen gui = (ContentScreen)mScreenManager.getScreen(1);
        gui.currentScreen = "ERROR_MESSAGE_SEND";
        mScreenManager.midlet.refresh();
    }

    public void handleOutgoingCancel(KeyValue message, String msg) {
        // Each waiting state returns to the screen it came from; for example,
        // SCREEN_WAITING_SEND_SERVICE_PARAM goes back to SCREEN_SERVICE_HAVE_PARAM. Entry screens
        // stay put, and any state not listed falls to SCREEN_ACTIVECODE. Nothing happens while a
        // player is open.
        if (playerGUI == null) {
            mScreenManager.getScreen(1);
            ContentScreen gui = (ContentScreen) mScreenManager.getScreen(1);
            if (gui.currentScreen.equals("SCREEN_FREE_SMS")) {
                gui.currentScreen = "SCREEN_FREE_SMS";
            } else if (gui.currentScreen.equals("SCREEN_GPRS")) {
                gui.currentScreen = "SCREEN_GPRS";
            } else if (gui.currentScreen.equals("SCREEN_CHANGE_PHONE_NUMBER")) {
                gui.currentScreen = "SCREEN_CHANGE_PHONE_NUMBER";
            } else if (gui.currentScreen.equals("SCREEN_WAITING_SEND_SERVICE")) {
                gui.currentScreen = "SCREEN_SERVICE";
            } else if (gui.currentScreen.equals("SCREEN_SERVICE")) {
                gui.currentScreen = "SCREEN_SERVICE";
            } else if (gui.currentScreen.equals("SCREEN_WAITING_SEND_SERVICE_PARAM")) {
                gui.currentScreen = "SCREEN_SERVICE_HAVE_PARAM";
            } else if (gui.currentScreen.equals("SCREEN_ACTIVECODE_EVERYMONTH_WATING")) {
                gui.currentScreen = "SCREEN_ACTIVECODE_EVERYMONTH";
            } else if (gui.currentScreen.equals("SCREEN_ACTIVECODE_COMMON_WATING")) {
                gui.currentScreen = "SCREEN_ACTIVECODE_COMMON";
            } else {
                gui.currentScreen = "SCREEN_ACTIVECODE";
            }

            // An EXPIRED hint overrides the choice above and lands on SCREEN_SERVICE.
            if (gui.hint.equals("EXPIRED")) {
                gui.currentScreen = "SCREEN_SERVICE";
            }
            mScreenManager.midlet.refresh();
        }
    }

    public void handleIncomingMessage(String msg, String smsTarget) {
    }

    /**
     * Startup driver: run() loops on the caller's thread until isLoading is false, and paint draws
     * nothing, so the screen stays blank while loading.
     */
    final class LoadingCanvas extends Canvas implements Runnable {

        /**
         * Counts loop passes, including passes where the canvas was hidden or a step threw.
         */
        public int frameCount;
        public boolean hidden;

        public final void paint(Graphics g)
        {
        }

        public final void hideNotify()
        {
            hidden = true;
        }

        public final void showNotify()
        {
            hidden = false;
        }

        public final void run()
        {
            while (MainMidlet.isLoading)
            {
                try
                {
                    // While the canvas is hidden, steps are skipped rather than queued, and the
                    // loop keeps spinning until showNotify clears the flag.
                    if (!hidden)
                        advanceStartup();
                    frameCount++;
                }
                catch (Exception ex)
                {
                    DebugLog.logException(ex);
                }
                // serviceRepaints blocks until the pending repaint is painted, so each loop pass
                // waits for one paint.
                repaint();
                serviceRepaints();
            }
        }

        public LoadingCanvas() {
            frameCount = 3;
            hidden = false;
        }
    }
}
