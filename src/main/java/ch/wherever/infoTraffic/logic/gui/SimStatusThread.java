/*
 * Animates a status label with a message and a growing row of dots while hasToWait is false, and
 * clears the label and waits on this thread's monitor while it is true. The label, refresh time
 * and dot limit are static and shared by all instances; each constructor reloads the latter two
 * from configuration.
 */
package ch.wherever.infoTraffic.logic.gui;

import ch.wherever.infoTraffic.logic.util.LogicUtil;

import javax.swing.JLabel;

/**
 * Thread displaying simulation status changes.
 */
public class SimStatusThread extends Thread {

	/**
	 * Must be set through setSimStatusLabel before run starts, because run uses it without a null
	 * check.
	 */
	private static JLabel simStatusLabel;

	private static long refreshTime = 300;

	private static int maxNumberOfDots = 10;

	private boolean hasToWait = true;

	private String dots = "";
	
	private Thread notifyThread;

	private String myMsg;
	
	public SimStatusThread(String msg) {
		super();
		this.myMsg = msg;
		refreshTime = LogicUtil.getIntProperty("SimulationRunningRefreshTime");
		maxNumberOfDots = LogicUtil.getIntProperty("SimulationRunningMaxNumberOfDots");
		notifyThread = new NotifyThread(this);
		notifyThread.start();
	}

	public void run() {
		while (true) {
			// WAIT PART
			synchronized (this) {
				while (hasToWait) {
					try {
						simStatusLabel.setText("");
						dots = "";
						simStatusLabel.repaint();
						wait();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				// / DO IT
				doIt();
			}
		}
	}

	private void doIt() {
		simStatusLabel.setText(myMsg + dots);
		simStatusLabel.repaint();
		try {
			sleep(refreshTime);
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		// Dots grow by one per refresh and reset at the limit: with a limit of 3 the label shows
		// msg, msg., msg.., msg..., then msg again.
		if (dots.length() >= maxNumberOfDots) {
			dots = "";
		} else {
			dots += ".";
		}
	}

	public static void setRefreshTime(long refreshTime) {
		SimStatusThread.refreshTime = refreshTime;
	}

	public static void setSimStatusLabel(JLabel simStatusLabel) {
		SimStatusThread.simStatusLabel = simStatusLabel;
	}

	public static void setMaxNumberOfDots(int maxNumberOfDots) {
		SimStatusThread.maxNumberOfDots = maxNumberOfDots;
	}

	public void setHasToWait(boolean hasToWait) {
		this.hasToWait = hasToWait;
		synchronized (this.notifyThread) {
			notifyThread.notify();
		}
	}

	public boolean hasToWait() {
		return hasToWait;
	}

	public void setMyMsg(String msg) {
		this.myMsg = msg;
	}
}
