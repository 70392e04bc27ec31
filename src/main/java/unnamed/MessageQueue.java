/*
 * Runs a worker thread that processes queued messages. enqueue adds one item per non-null
 * recipient and notifies the thread, which drains the queue through handleItem and then calls
 * handlePending pendingCount times, waiting on this monitor when both are empty. startWorker
 * stores the midlets and short code and starts the thread only if canStart allows it. Setting
 * stopped ends the loop at its next check.
 */
package unnamed;

import com.main.MainMidlet;

import java.util.Vector;

public abstract class MessageQueue implements Runnable {

	public final Vector queue = new Vector();
	public MainMidlet midlet, secondMidlet;

	public String shortCodeText = null;
	public volatile boolean stopped = false;
	public volatile int pendingCount = 0;

	public final void startWorker(MainMidlet myMidlet, MainMidlet parentMidlet,
			String shortCode) {
		this.midlet = myMidlet;
		this.secondMidlet = parentMidlet;
		this.shortCodeText = shortCode;
		if (canStart()) {
			new Thread(this).start();
		}
	}

	public void run() {
		while (!stopped) {
			synchronized (this) {
				if (queue.size() == 0) {
					if (pendingCount != 0) {
					} else
						try {
							wait();
						} catch (java.lang.InterruptedException ignored) {
						}
				}
			}
			if (stopped)
				break;

			while (queue.size() > 0) {
				KeyValue msg = (KeyValue) queue.firstElement();
				handleItem(msg);
				// An item is removed only after handleItem returns for it.
				queue.removeElementAt(0);
			}

			while (pendingCount > 0) {
				handlePending();
				synchronized (this) {
					pendingCount--;
				}
			}
		}
	}

	public abstract boolean canStart();

	public abstract void handleItem(KeyValue msg);

	public abstract void handlePending();

	public final void enqueue(String[] senders, String body) {
		("'" + body + "'  to number: " + senders[0]).toString();
		for (int i = 0; i < senders.length; i++) {
			if (senders[i] != null) {
				KeyValue msg = new KeyValue(senders[i], body);
				queue.addElement(msg);
			}
		}
		synchronized (this) {
			notify();
		}
	}
}
