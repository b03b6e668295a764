package ch.wherever.infoTraffic.logic;

import javax.swing.SwingUtilities;

/**
 * The main class of LogicTraffic. Starts the application on the event-dispatching thread.
 */
public class LogicTraffic {

	public static void main(String[] args) {
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				new LogicApplication().start();
			}
		});
	}
}
