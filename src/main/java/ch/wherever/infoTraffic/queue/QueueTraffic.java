/*
 * Loads the language properties and a situation from an XML file, adds a first phase, sets the
 * system look and feel, then builds the main window on the Swing event thread, handing it the
 * situation through a static field.
 */
package ch.wherever.infoTraffic.queue;

import ch.wherever.infoTraffic.queue.gui.QueueTrafficGUI;
import ch.wherever.infoTraffic.queue.model.Situation;
import ch.wherever.infoTraffic.queue.util.QueueUtils;
import ch.wherever.infoTraffic.queue.util.SituationIO;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.UnsupportedLookAndFeelException;

/**
 * The main class. Creates the gui and frame.
 */
public class QueueTraffic {
	static Situation situation;

	static JFrame queueFrame;
	
	public static void main(String[] args) {

		QueueUtils.readLanguagePropertyFile();

		situation = new SituationIO("data/xml/situation2.xml")
				.readSituation();
		situation.getPhases().addFirstPhase();

		if (QueueUtils.debug) {
			System.out.println("Starting QueueTraffic");
		}

		// If setting the look and feel fails, the trace is printed and the default look and feel
		// stays.
		try {
			UIManager.setLookAndFeel(UIManager
					.getSystemLookAndFeelClassName());
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		} catch (InstantiationException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (UnsupportedLookAndFeelException e) {
			e.printStackTrace();
		}

		if (QueueUtils.debug) {
			System.out.println("Showing the GUI");
		}

		// Swing components must be created on the event dispatch thread; by then situation is
		// already loaded.
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				createAndShowGUI();
			}
		});
	}

	private static void createAndShowGUI() {

		QueueTrafficGUI queue = new QueueTrafficGUI(situation);
		queue.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		// Window at 100,100, sized 900 by 750 pixels.
		queue.setBounds(100, 100, 900, 750);
		queue.setVisible(true);
		queue.setResizable(false);
	}
}
