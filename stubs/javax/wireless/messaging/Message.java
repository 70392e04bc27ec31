/*
 * Stand-in for the Wireless Messaging API (JSR 120), which no registry serves: the members the
 * SMS queue calls. The connections behind sms:// are org.microemu.cldc.sms.Connection.
 */
package javax.wireless.messaging;

public interface Message {
    String getAddress();
}
