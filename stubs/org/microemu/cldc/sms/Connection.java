/*
 * Stand-in for the phone's SMS, plugged into MicroEmulator's Connector for sms:// URLs (the
 * emulator opens org.microemu.cldc.<scheme>.Connection). sms://<number> sends: each text is
 * appended as one line to <device.dir>/sms/<number>.txt, where device.dir is a system property
 * (default target/device). A number that is not digits, with an optional leading +, is refused as
 * a phone refuses it. sms://:<port> opens as the server connection the MIDlets listen on; no text
 * arrives on it. While the system property sms.deny is true, the phone's user refuses every send,
 * as a phone's permission prompt answered no: send throws a SecurityException. It bills nothing.
 */
package org.microemu.cldc.sms;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;

import javax.wireless.messaging.Message;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.MessageListener;
import javax.wireless.messaging.TextMessage;

import org.microemu.microedition.io.ConnectionImplementation;

public class Connection implements ConnectionImplementation, MessageConnection {
    private String number;

    public static File folder() {
        return new File(System.getProperty("device.dir", "target/device"), "sms");
    }

    public javax.microedition.io.Connection openConnection(String name, int mode, boolean timeouts) throws IOException {
        Connection connection = new Connection();
        String address = name.substring("sms://".length());
        if (address.matches("\\+?[0-9]+")) {
            connection.number = address;
        } else if (!address.startsWith(":")) {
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
        throw new IOException("no text arrives");
    }

    public void setMessageListener(MessageListener listener) {
    }

    public void close() {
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
