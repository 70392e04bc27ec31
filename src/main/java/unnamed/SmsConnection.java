/*
 * Sends and receives SMS text messages through the Wireless Messaging API for an SmsQueue. sendOne
 * opens a connection per message to the key as number, sends the value as text and reports
 * success, cancellation or error to sendListener. isReady opens a server connection on address and
 * registers this object as listener; each notification increments pendingCount and wakes a thread
 * waiting on this object. receivePending receives one message from that connection, blocking until
 * one arrives, and passes the sender and text to midlet.
 */
package unnamed;

import java.io.InterruptedIOException;

import javax.microedition.io.Connector;
import javax.wireless.messaging.Message;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.MessageListener;
import javax.wireless.messaging.TextMessage;

public final class SmsConnection extends SmsQueue implements MessageListener {
   private MessageConnection connection;

   public final void sendOne(KeyValue message) {
      String sendTo = new StringBuffer().append("sms://").append(message.key).toString();

      MessageConnection conn = null;
      try {
         conn = (MessageConnection)Connector.open(sendTo);
         TextMessage msg = (TextMessage)conn.newMessage("text");
         msg.setPayloadText(message.value);
         conn.send(msg);
         conn.close();
         this.sendListener.handleOutgoingOk(message);
      } catch(SecurityException e) {
         this.sendListener.handleOutgoingCancel(message, "Security");
      } catch(InterruptedIOException e) {
         this.sendListener.handleOutgoingCancel(message, "Interrupted");
      } catch(NullPointerException e) {
         e.printStackTrace();
         this.sendListener.handleOutgoingCancel(message, "Interrupted");
      } catch(Exception e) {
         this.sendListener
            .handleOutgoingError(message,
               new StringBuffer().append("Outgoing Error:").append(e).toString());
      } finally {
         // Closes the connection of a send that failed too; closing a closed one does nothing.
         try {
            if(conn != null) {
               conn.close();
            }
         } catch(Exception e) {
         }
      }
   }

   public final void receivePending() {
      try {
         Message received = this.connection.receive();
         if(received instanceof TextMessage) {
            TextMessage tm = (TextMessage)received;
            String msg = tm.getPayloadText();
            String addr = tm.getAddress();
            String senderNumber = null;
            int prefixLen = 0;
            if(addr.startsWith("sms://")) {
               prefixLen = "sms://".length();
            }

            // strip the port suffix from the sender address
            int colonIdx;
            if((colonIdx = addr.lastIndexOf(':')) > prefixLen) {
               senderNumber = addr.substring(prefixLen, colonIdx);
            } else {
               senderNumber = addr.substring(prefixLen);
            }

            this.midlet.handleIncomingMessage(senderNumber, msg);
         } else {
            this.midlet.handleIncomingError("Incoming Error: Non-text message received");
         }
      } catch(Exception e) {
         this.midlet
            .handleIncomingError(
               new StringBuffer().append("Incoming Error: \'").append(e.getMessage()).append("\'").toString());
      }

   }

   /**
    * Only counts the message and wakes a thread waiting on this object; the actual receive happens
    * in receivePending.
    */
   public final synchronized void notifyIncomingMessage(MessageConnection messageConnection) {
      ++this.pendingCount;
      synchronized(this) {
         this.notify();
      }
   }

   /**
    * Each call opens a new inbound connection on address; any failure leaves connection null and
    * returns false.
    */
   public final boolean isReady() {
      try {
         this.connection = (MessageConnection)Connector
            .open(new StringBuffer().append("sms://:").append(this.address).toString());
         this.connection.setMessageListener(this);
      } catch(Exception e) {
         this.connection = null;
      }

      if(this.connection != null) {
         return true;
      } else {
         return false;
      }
   }
}
