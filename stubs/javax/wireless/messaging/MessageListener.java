/*
 * Stand-in for JSR 120's MessageListener (see Message).
 */
package javax.wireless.messaging;

public interface MessageListener {
    void notifyIncomingMessage(MessageConnection connection);
}
