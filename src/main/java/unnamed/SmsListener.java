/*
 * What an SMS handler (SmsQueue, SmsConnection) tells the MIDlet that started it: how each sent
 * text went, and the texts and errors that arrive. Both MIDlets of the suite are one.
 */
package unnamed;

public interface SmsListener {
    void handleOutgoingOk(KeyValue message);

    void handleOutgoingCancel(KeyValue message, String reason);

    void handleOutgoingError(KeyValue message, String reason);

    void handleIncomingMessage(String sender, String text);

    void handleIncomingError(String message);
}
