/*
 * The page browser. startApp loads the configuration properties (from RMS, else the jar's
 * /page/configuration.mz), the agent values and the fonts, shows the first page (home) from the
 * jar on MainCanvas, starts the SMS handler and the loop that starts the queued page fetches,
 * repaints when asked, advances the scrolling pause and ends the MIDlet on exit. It also holds the
 * Form where a text box is edited, with the list of the phone's contacts that its Contact command
 * shows, and the SMS callbacks that go on from the sendingsms page.
 */
package com.main;

import java.util.Stack;
import java.util.Vector;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.DateField;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.List;
import javax.microedition.lcdui.TextField;
import javax.microedition.midlet.MIDlet;

import unnamed.Action;
import unnamed.AppConfig;
import unnamed.AttributeParser;
import unnamed.Counter;
import unnamed.KeyValue;
import unnamed.MainCanvas;
import unnamed.PageStore;
import unnamed.Point;
import unnamed.ContactReader;
import unnamed.SmsConnection;
import unnamed.SmsListener;
import unnamed.SmsQueue;
import unnamed.UiPage;
import unnamed.Utils;

public final class MMidlet extends MIDlet implements CommandListener, Runnable, SmsListener {
    /** the id of the first page */
    public static final String HOME = "home";
    public static boolean exitFlag;
    /** true until the page server has answered the version check (the page gv) of this run */
    public static boolean checkVersion = true;
    public static boolean removeSmsData;
    /** page fetches (DownloadThread) waiting to be started */
    public static Stack socketStack = new Stack();
    public static MMidlet mMidlet;
    public static SmsQueue smsHandler;
    public static MainCanvas mCanvas;
    /** 1 while the text of the sendingsms page has been sent */
    public static int smsok;
    public static boolean useSocket = true;
    public static long mSumDownload;
    /** the id of the text box being edited in mainForm */
    public static String key;
    public static Form mainForm;
    public static Command mGetContact;
    public static Display mDisplay;
    private Command ok;
    /** the contacts the Contact command shows, "name:-:number" entries */
    private Vector contacts;

    protected void startApp() {
        if (mCanvas != null) {
            mDisplay.setCurrent(mCanvas);
            return;
        }
        mMidlet = this;
        mDisplay = Display.getDisplay(this);
        AppConfig.agentProperties = Utils.parseProperties("configuration");
        AppConfig.loadAgentInfo();
        mCanvas = new MainCanvas();
        mainForm = new Form("textbox");
        mGetContact = new Command("Contact", Command.ITEM, 2);
        ok = new Command("OK", Command.OK, 1);
        mainForm.addCommand(ok);
        mainForm.setCommandListener(this);
        MainCanvas.screen = UiPage.createFromXmlStream(new Point(0, 0), new Point(AppConfig.SCREEN_WIDTH, AppConfig.SCREEN_HEIGHT),
                HOME, new PageStore().openPageStream(HOME), new Action("newpage", "id=" + HOME));
        mDisplay.setCurrent(mCanvas);
        smsHandler = new SmsConnection();
        smsHandler.startWorker(this, this, (String) AppConfig.agentProperties.get("sms.port"));
        new Thread(this).start();
    }

    protected void pauseApp() {
    }

    protected void destroyApp(boolean unconditional) {
        exitFlag = true;
    }

    public void run() {
        while (!exitFlag) {
            if (!socketStack.isEmpty()) {
                ((Thread) socketStack.pop()).start();
            }
            Counter.tick();
            if (MainCanvas.repaintPending) {
                MainCanvas.repaintPending = false;
                mCanvas.repaint();
            }
            try {
                Thread.sleep(50L);
            } catch (InterruptedException e) {
            }
        }
        notifyDestroyed();
    }

    /**
     * The text box's OK: its value goes with the next request, and the page comes back. Its Contact
     * command shows the phone's contacts in a list, where fire or OK puts the number of the one
     * chosen into the box and brings the box back.
     */
    public void commandAction(Command c, Displayable d) {
        if (d != mainForm) {
            int chosen = ((List) d).getSelectedIndex();
            if (chosen >= 0) {
                String entry = (String) contacts.elementAt(chosen);
                try {
                    ((TextField) mainForm.get(0)).setString(entry.substring(entry.indexOf(":-:") + 3));
                } catch (IllegalArgumentException e) {
                    // a number the field does not take ("+" or spaces in a numeric box) leaves it as it was
                }
            }
            mDisplay.setCurrent(mainForm);
        } else if (c == mGetContact) {
            contacts = new ContactReader().load();
            List list = new List("Contacts", List.IMPLICIT);
            for (int i = 0; i < contacts.size(); i++) {
                String entry = (String) contacts.elementAt(i);
                list.append(entry.substring(0, entry.indexOf(":-:")), null);
            }
            list.addCommand(ok);
            list.setCommandListener(this);
            mDisplay.setCurrent(list);
        } else {
            Object item = mainForm.get(0);
            AppConfig.formValues.put(key, item instanceof TextField ? ((TextField) item).getString()
                    : Utils.formatTimestamp(0, ((DateField) item).getDate()));
            mDisplay.setCurrent(mCanvas);
        }
    }

    public void handleOutgoingOk(KeyValue message) {
        smsSent(1);
    }

    public void handleOutgoingCancel(KeyValue message, String reason) {
        smsSent(0);
    }

    public void handleOutgoingError(KeyValue message, String reason) {
        smsSent(0);
    }

    /**
     * Goes on from the sendingsms page: once the text is sent, with the page's smsAction; else
     * with the failure page.
     */
    private static void smsSent(int ok) {
        UiPage page = MainCanvas.screen;
        smsok = ok;
        if (page != null && "sendingsms".equals(page.getKey())) {
            if (ok == 1) {
                page.runAction(AppConfig.SMS_ACTION);
            } else {
                new Action("sendsms", AttributeParser.firstNonNull((String) page.actions.get(AppConfig.SMS_ACTION + "Param"), "")).execute();
            }
        }
        smsok = 0;
        MainCanvas.repaintPending = true;
    }

    public void handleIncomingMessage(String sender, String text) {
    }

    public void handleIncomingError(String message) {
    }
}
