/*
 * Provides the threading for an SMS sender and leaves the actual sending to subclasses. enqueue
 * turns a recipient list and a message into KeyValue items on a shared Vector and wakes the
 * worker. run hands each item, in arrival order, to sendOne, then calls receivePending once per unit
 * of pendingCount. The worker and its callers share queue, pendingCount and stopped, and
 * coordinate only through this object's monitor. Nothing queued is processed until startWorker runs
 * with isReady returning true.
 */
package unnamed;

import java.util.Vector;

/**
 * Abstract, single-worker queue for outgoing SMS messages.
 *
 * <p>Send requests are added with {@link #enqueue(String[], String)} and
 * processed in sequence by one background thread. A separate pending
 * counter requests calls of {@link #receivePending()}.</p>
 *
 * <p>Threading model: the background thread is started by
 * {@link #startWorker(SmsListener, SmsListener, String)} when {@link #isReady()} returns
 * {@code true}. The thread waits until new work is signalled via
 * {@link #enqueue(String[], String)} and ends once {@link #stopped} is set.</p>
 */
public abstract class SmsQueue implements Runnable {

    /**
     * The FIFO queue of pending {@code KeyValue} items holding the
     * recipient number and the message text.
     */
    public final Vector queue = new Vector();
    /**
     * First MIDlet reference passed to {@link #startWorker(SmsListener, SmsListener, String)}.
     */
    public SmsListener midlet;
    /**
     * Second MIDlet reference passed to {@link #startWorker(SmsListener, SmsListener, String)}.
     */
    public SmsListener sendListener;
    /**
     * Address passed to {@link #startWorker(SmsListener, SmsListener, String)}.
     */
    public String address = null;
    /**
     * Soft stop flag. When set to true the worker thread exits once it
     * observes it.
     */
    public volatile boolean stopped = false;
    /**
     * Pending counter used to request a receive without enqueuing a
     * message. Each positive unit requests one {@link #receivePending()} call.
     */
    public volatile int pendingCount = 0; // simple semaphore analogue

    /**
     * Stores the reference fields and starts the background worker if
     * {@link #isReady()} allows it.
     *
     * @param midlet  first MIDlet reference
     * @param sendListener second MIDlet reference
     * @param address destination address (may be {@code null})
     */
    final public void startWorker(SmsListener midlet, SmsListener sendListener, String address) {
        // The references are stored even when isReady is false and no worker is started.
        this.midlet = midlet;
        this.sendListener = sendListener;
        this.address = address;

        if (isReady()) {
            Thread theThread = new Thread(this);
            theThread.start();
        }
    }

    /**
     * Worker thread main loop. Waits for work (queue or pending receive) and
     * invokes the appropriate hooks. Terminates when {@link #stopped} becomes
     * {@code true}.
     */
    public void run() {
        // The emptiness check and wait share the monitor with enqueue's notify, and enqueue adds
        // items before it takes the lock. So a worker that saw an empty queue is already waiting
        // when notify runs, and no wakeup is lost.
        while (!stopped) {

            synchronized (this) {
                if (queue.size() == 0 && pendingCount == 0) {
                    try {
                        this.wait();
                    } catch (InterruptedException e) {
                    }
                }
            }

            // Setting stopped does not wake a waiting worker; the flag is seen only after the next
            // notify.
            if (stopped) {
                return;
            }

            // Process outgoing sends
            while (queue.size() > 0) {
                // The item is removed only after sendOne returns, so it stays at the head while it
                // is sent. An exception from sendOne ends the thread with the item still queued.
                sendOne((KeyValue) queue.firstElement());
                queue.removeElementAt(0);
            }

            // Process pending receive requests
            while (pendingCount > 0) {
                // receivePending runs outside the lock; only the decrement is synchronized.
                receivePending();
                synchronized (this) {
                    pendingCount--;
                }
            }
        }
    }

    /**
     * Must return <code>true</code> when the instance can start processing.
     *
     * @return <code>true</code> if the worker should be started or {@code false} otherwise
     */
    public abstract boolean isReady();

    /**
     * Performs one send operation for the provided pair.
     *
     * @param item KeyValue instance holding the recipient number and the message text
     */
    public abstract void sendOne(KeyValue item);

    /**
     * Performs one pending receive, executed for each unit of {@link #pendingCount}.
     */
    public abstract void receivePending();

    /**
     * Append a send operation for every non-null recipient to the queue and
     * wake the waiting worker thread. This method does not start the worker.
     *
     * @param ad  Recipient addresses array
     * @param msg Message content
     */
    final public void enqueue(String[] ad, String msg) {
        KeyValue newItem;
        // ad[0] is read before the loop, so an empty array throws before anything is queued; null
        // entries in the loop are skipped.
        String info = "Send message '" + msg + "'  to number: " + ad[0];

        for (int i = 0; i < ad.length; i++) {
            if (ad[i] != null) {
                newItem = new KeyValue(ad[i], msg);
                queue.addElement(newItem);
            }
        }

        // Wake waiting thread (if any)
        synchronized (this) {
            this.notify();
        }
    }

}
