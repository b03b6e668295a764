package ch.wherever.infoTraffic.queue.gui.listener;

import ch.wherever.infoTraffic.InfoTrafficApplication;
import ch.wherever.infoTraffic.queue.gui.QueueTrafficGUI;
import ch.wherever.infoTraffic.queue.model.Situation;
import ch.wherever.infoTraffic.queue.util.ControlIO;
import ch.wherever.infoTraffic.queue.util.QueueTrafficFileFilter;
import ch.wherever.infoTraffic.queue.util.QueueUtils;
import ch.wherever.infoTraffic.queue.util.SituationIO;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.IOException;

import javax.swing.JEditorPane;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;

/**
 * MenuListener controls entries of menu. This includes loading a situation,
 * loading a control, saving a control, and exiting Queueing Traffic.
 * 
 *
 */
public class MenuListener implements ActionListener, HyperlinkListener {
	
	/**
	 * the Situation incl. tracks and lanes.
	 */
	private Situation sit;
	
	/**
	 * the GUI of Queueing Traffic
	 */
	private QueueTrafficGUI qtGUI;
	
	/**
	 * the file filter for control files.
	 */
	private QueueTrafficFileFilter fileFilter;

	/**
	 * the pane that displays HTML
	 */
	private JEditorPane html;

	/**
	 * Constructs a new MenuListener
	 * 
	 * @param qtGUI  the GUI of Queueing Traffic
	 * @param sit    the Situation
	 */
	public MenuListener(QueueTrafficGUI qtGUI, Situation sit) {
		this.qtGUI = qtGUI;
		this.sit = sit;
		this.fileFilter = new QueueTrafficFileFilter();
	}
	
	/**
	 * Invoked when an action occurs. Actions are loading a situation, 
	 * loading a control (phases, distribution and traffic volume),
	 * saving a control and exiting QueueingTraffic.
	 * 
	 * @see javax.swing.AbstractButton#addActionListener
	 * @param e ActionEvent
	 */
	public void actionPerformed(ActionEvent e) {
		// Menu commands are matched against localized labels, "Situation 1" to "Situation 6", so
		// the command strings depend on the language properties.
		for(int i = 1; i < 7; i++) {
			if(e.getActionCommand().equals(QueueUtils.lang.getProperty("Situation") + " " + i)) {
				loadSituation(i);
			}
		}
		if(e.getActionCommand().equals(QueueUtils.lang.getProperty("LoadControl"))) {
			loadControl();
		}
		if(e.getActionCommand().equals(QueueUtils.lang.getProperty("SaveControl"))) {
			saveControl();
		}
		if(e.getActionCommand().equals(QueueUtils.lang.getProperty("Exit"))) {
			exitControl();
		}
		if(e.getActionCommand().equals(QueueUtils.lang.getProperty("AboutQT"))) {
			aboutQT();
		}
	}
	
	/**
	 * This loads the given number situation.
	 * 
	 * @param i  the number of the situation in /data/xml. For example the 1 in situation1.xml.
	 */
	public void loadSituation(int i) {
		if (QueueUtils.debug) System.out.println("Load a situation");
		// A relative path, resolved against the working directory.
		SituationIO situationIO = new SituationIO("data/xml/situation" + i + ".xml");
		sit = situationIO.readSituation();
		sit.getPhases().addFirstPhase();
		qtGUI.setSituation(sit);
		sit.getPhases().repaint(2);
	}
	
	/**
	 * This loads a Control. A control is a whole situation 
	 * including distribution and traffic volume. 
	 * A dialog pops up to ensure that the equivalent
	 * situation is correct too.
	 */
	private void loadControl() {
		if (QueueUtils.debug) System.out.println("Load a control");

		JFileChooser fc = new JFileChooser();
		fc.setFileFilter(fileFilter);
		fc.setVisible(true);
		
		// Show it.
		int returnVal = fc.showOpenDialog(fc);
		// Process the results.
		if (returnVal == JFileChooser.APPROVE_OPTION){

			// Kept so the previous situation can be read again if loading fails.
			String oldFilename = sit.getFilename();
			try {
				ControlIO controlIO = new ControlIO(fc.getSelectedFile());
				String filename = controlIO.readFilename();
				// CANCEL_OPTION stands for the same situation: only the control is loaded
				int choice = JOptionPane.CANCEL_OPTION;
				if(!sit.getFilename().equals(filename)) {
					choice = JOptionPane.showConfirmDialog(
							qtGUI.getContentPane(), 
							QueueUtils.lang.getProperty("LoadSituationDialog"),
							QueueUtils.lang.getProperty("LoadSituationDialogTitle"),
							JOptionPane.YES_NO_OPTION);
				}
				
				// If the dialog is closed without an answer it returns CLOSED_OPTION, which
				// matches no case, so nothing is loaded.
				switch(choice) {
				case JOptionPane.YES_OPTION:
					// The old phases are cleared first. The GUI is switched to the new situation
					// before the control is read, so phases, distribution and volume go into the
					// new situation's objects.
					sit.getPhases().clearPhases();
					sit.getPhases().repaint(2);
					SituationIO situationIO = new SituationIO(filename);
					sit = situationIO.readSituation();
					if (QueueUtils.debug) {
						System.out.println("Tracks: " + sit.getNumberOfTracks());
						System.out.println("Phases: " + sit.getPhases().getNumberOfPhases());
					}
					qtGUI.setSituation(sit);
					controlIO.readPhases(sit.getPhases());
					controlIO.readDistribution(sit.getSimulation());
					controlIO.readTrafficVolume(sit);
					sit.repaint();
					break;
				case JOptionPane.NO_OPTION:
					if (QueueUtils.debug) System.out.println("Situation and Traffic Control wasn't loaded");
					break;
				case JOptionPane.CANCEL_OPTION:
					sit.getPhases().clearPhases();
					sit.getPhases().repaint(2);
					controlIO.readPhases(sit.getPhases());
					controlIO.readDistribution(sit.getSimulation());
					controlIO.readTrafficVolume(sit);
					sit.repaint();
					break;
				}
			} catch(Exception e) {
				// Any exception, from reading the file or from applying it, ends here. The
				// situation is then read again from its previous file and handed to the window.
				JOptionPane.showMessageDialog(qtGUI.getContentPane(), 
						QueueUtils.lang.getProperty("WrongFileDialog"),
						QueueUtils.lang.getProperty("WrongFileDialogTitle"),
						JOptionPane.WARNING_MESSAGE);
				SituationIO situationIO = new SituationIO(oldFilename);
				sit = situationIO.readSituation();
				sit.getPhases().addFirstPhase();
				qtGUI.setSituation(sit);
				sit.getPhases().repaint(2);
			}
		}
	}

	/**
	 *	This method is called when the user wants to save the current 
	 * Control to a file. 
	 */
	private void saveControl() {
		if (QueueUtils.debug) System.out.println("Save the current Control");
		JFileChooser jfc = new JFileChooser(); 
		jfc.setFileFilter(fileFilter);
		jfc.setVisible(true);
		
		
		int returnVal = jfc.showSaveDialog(jfc);
		if(returnVal == JFileChooser.APPROVE_OPTION){
			// The filter's extension is appended unless the name already ends with it: "plan"
			// becomes "plan." plus the extension.
			String fileSuffix = "."+fileFilter.getExtension();
			String fileName = jfc.getSelectedFile().getPath();
			if(!fileName.endsWith(fileSuffix)) {
				fileName = fileName + fileSuffix;
			}
			ControlIO controlIO = new ControlIO(sit);
			controlIO.writeToFile(new File(fileName));
		}
	}
	
	/**
	 * This method is called when the user wants to exit the Queueing Traffic
	 * application.
	 */
	private void exitControl() {
		// Ends the JVM at once with exit status 0.
		System.exit(0);
	}

	/**
	 * Shows About dialog
	 */
	private void aboutQT() {
		InfoTrafficApplication.showAboutInfoTraffic(qtGUI);
	}
	
	/**
	 * Shows a URL in the HTML pane
	 */
	public void hyperlinkUpdate(HyperlinkEvent e) {
		// Only clicks on a link (ACTIVATED) load the page; hover events are ignored.
		if (e.getEventType() == HyperlinkEvent.EventType.ACTIVATED) {
			try {
				html = (JEditorPane) e.getSource();
				html.setPage(e.getURL());
			} catch (IOException e1) {
				e1.printStackTrace();
			}
		}
	}

}
