/*
 * Stand-in for JSR 120's TextMessage (see Message): the members the SMS queue calls.
 */
package javax.wireless.messaging;

public interface TextMessage extends Message {
    String getPayloadText();

    void setPayloadText(String text);
}
