package ch.wherever.infoTraffic.logic.gui;

/**
 * Thread waking up a waiting SimStatusThread. SimStatusThread.setHasToWait notifies this
 * thread, which then notifies the status thread on the status thread's own monitor.
 */
public class NotifyThread extends Thread {

	private Thread target;

	public NotifyThread(SimStatusThread target) {
		super();
		this.target = target;
	}

	public void run() {
		while (true) {
			synchronized (this) {
				try {
					wait();
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
			synchronized (target) {
				target.notify();
			}
		}
	}
}
