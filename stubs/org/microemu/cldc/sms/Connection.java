/*
 * Stand-in for the phone's SMS, plugged into MicroEmulator's Connector for sms:// URLs (the
 * emulator opens org.microemu.cldc.<scheme>.Connection). sms://<number> sends: each text is
 * appended as one line to <device.dir>/sms/<number>.txt, where device.dir is a system property
 * (default target/device). A number that is not digits, with an optional leading +, is refused as
 * a phone refuses it. sms://:<port> receives: each line "<sender> <text>" put into
 * <device.dir>/sms/inbox-<port>.txt arrives once as a text message, and its listener is told.
 * While the system property sms.deny is true, the phone's user refuses every send, as a phone's
 * permission prompt answered no: send throws a SecurityException. It bills nothing.
 */
package org.microemu.cldc.sms;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.LinkedList;
import java.util.List;

import javax.wireless.messaging.Message;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.MessageListener;
import javax.wireless.messaging.TextMessage;

import org.microemu.microedition.io.ConnectionImplementation;

public class Connection implements ConnectionImplementation, MessageConnection {
    private String number;
    private String port;
    private final LinkedList<Message> inbox = new LinkedList<Message>();
    private volatile boolean closed;

    public static File folder() {
        return new File(System.getProperty("device.dir", "target/device"), "sms");
    }

    public javax.microedition.io.Connection openConnection(String name, int mode, boolean timeouts) throws IOException {
        Connection connection = new Connection();
        String address = name.substring("sms://".length());
        if (address.startsWith(":")) {
            connection.port = address.substring(1);
        } else if (address.matches("\\+?[0-9]+")) {
            connection.number = address;
        } else {
            throw new IllegalArgumentException("Invalid address: " + name);
        }
        return connection;
    }

    public Message newMessage(String type) {
        return new Text("sms://" + number);
    }

    public void send(Message message) throws IOException {
        if (Boolean.getBoolean("sms.deny")) {
            throw new SecurityException("sending refused by the user");
        }
        folder().mkdirs();
        try (Writer out = new OutputStreamWriter(new FileOutputStream(new File(folder(), number + ".txt"), true), "UTF-8")) {
            out.write(((TextMessage) message).getPayloadText() + "\n");
        }
    }

    public Message receive() throws IOException {
        synchronized (inbox) {
            while (inbox.isEmpty()) {
                try {
                    inbox.wait();
                } catch (InterruptedException e) {
                    throw new IOException(e);
                }
            }
            return inbox.removeFirst();
        }
    }

    /** Watches the inbox file and hands each new line to receive, telling the listener. */
    public void setMessageListener(final MessageListener listener) {
        Thread watcher = new Thread() {
            public void run() {
                File file = new File(folder(), "inbox-" + port + ".txt");
                int seen = 0;
                while (!closed) {
                    try {
                        List<String> lines = file.exists() ? Files.readAllLines(file.toPath(), StandardCharsets.UTF_8) : new LinkedList<String>();
                        for (; seen < lines.size(); seen++) {
                            String line = lines.get(seen);
                            int space = line.indexOf(' ');
                            Text text = new Text("sms://" + line.substring(0, Math.max(space, 0)));
                            text.setPayloadText(line.substring(space + 1));
                            synchronized (inbox) {
                                inbox.add(text);
                                inbox.notify();
                            }
                            listener.notifyIncomingMessage(Connection.this);
                        }
                        Thread.sleep(500);
                    } catch (Exception e) {
                        return;
                    }
                }
            }
        };
        watcher.setDaemon(true);
        watcher.start();
    }

    public void close() {
        closed = true;
    }

    private static final class Text implements TextMessage {
        private final String address;
        private String text;

        Text(String address) {
            this.address = address;
        }

        public String getAddress() {
            return address;
        }

        public String getPayloadText() {
            return text;
        }

        public void setPayloadText(String text) {
            this.text = text;
        }
    }
}
