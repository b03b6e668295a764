package ch.wherever.infoTraffic.dyna.gui.listener;

import ch.wherever.infoTraffic.InfoTrafficApplication;
import ch.wherever.infoTraffic.dyna.gui.DynaTrafficGui;
import ch.wherever.infoTraffic.dyna.model.DynaTrafficModel;
import ch.wherever.infoTraffic.dyna.util.DynaGraphExporter;
import ch.wherever.infoTraffic.dyna.util.DynaGraphImporter;
import ch.wherever.infoTraffic.dyna.util.DynaMessages;
import ch.wherever.infoTraffic.dyna.util.DynaTrafficFileFilter;
import ch.wherever.infoTraffic.dyna.util.DynaTrafficFileView;
import ch.wherever.infoTraffic.dyna.util.DynaTrafficUtils;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;

/**
 * Behandelt Menuereignisse.
 *
 */
public class MenuListener implements ActionListener {
	
	// Attribute
	
	/**
	 * Referenz auf das Hauptfenster.
	 */
	private DynaTrafficGui gui;

	/**
	 * Referenz auf das Modell.
	 */
	private DynaTrafficModel model;

	/**
	 * FileFilter für den FileChooser.
	 */
	private DynaTrafficFileFilter filter;
	
	// Konstruktor
	/**
	 * Konstruktor, dem das Hauptfenster und das Modell übergeben werden.
	 * 
	 * @param gui das Hauptfenster
	 * @param model das Modell
	 */
	public MenuListener(DynaTrafficGui gui, DynaTrafficModel model) {
		
		// Übernehmen.
		this.gui = gui;
		this.model = model;	
		
		// Erstellen des FileFilters.
		filter = new DynaTrafficFileFilter();

	}

	// Methoden.
	
	/**
	 * Behandelt Menü-Ereignisse.
	 * 
	 * @see java.awt.event.ActionListener#actionPerformed(ActionEvent e)
	 */
	@Override
	public void actionPerformed(ActionEvent e) {
		
		// Stoppen der Simulation, falls diese läuft.
		if (model.isRunning()) {
			// Every menu command stops a running simulation first, including About. Loading or
			// saving never overlaps with running steps.
			model.stop();
		}
		// Speichern der Situationsparameter.
		if (e.getActionCommand().equals("SaveSitsMenu")) {
			saveSettings();
		}
		// Laden der Situationsparameter.
		else if (e.getActionCommand().equals("LoadOwnMenu")) {
			loadSettings();
			// Loaded settings always leave extended mode, whatever mode they were saved in.
			model.setInExtendedModus(false);
		}
		// Laden einer erweiterten Situation 1. 
		else if (e.getActionCommand().equals("Extended1")) {
			// The extended situations are graph ids 8 and 9. Extended mode is switched on even if
			// the user declines the discard question in loadGraph.
			loadGraph(8);
			model.setInExtendedModus(true);
		}
		// Laden einer erweiterten Situation 2. 
		else if (e.getActionCommand().equals("Extended2")) {
			loadGraph(9);
			model.setInExtendedModus(true);
		}
		// Dialog mit Infos über InfoTraffic.
		else if (e.getActionCommand().equals("AboutMenu")) {
			InfoTrafficApplication.showAboutInfoTraffic(gui);
		}
		// Beenden der Anwendung.
		else if (e.getActionCommand().equals("ExitMenu")) {
			System.exit(0);
		}
		else {
			// Preset commands have the form "<SituationName> <n>". Dropping the last two
			// characters, the space and one digit, leaves the name, so "Name 3" becomes "Name".
			// All other commands must be at least two characters long for substring.
			String actionCommand = e.getActionCommand();
			// Den String bis auf die letzten zwei Zeichen kopieren, um später zu vergleichen.
			String subString = actionCommand.substring(0, actionCommand.length()-2);
			
			// Laden einer von 9 vorgefertigten Situationen.
			if (subString.equals(DynaTrafficUtils.lang.getProperty("SituationName"))) {
				// Only the single-digit ids 1 to 9 can match, because the prefix check removed
				// exactly one digit.
				for (int i=1; i < 10; i++) {
					if (actionCommand.equals(DynaTrafficUtils.lang.getProperty("SituationName")+" "+i)) {
						loadGraph(i);
						model.setInExtendedModus(false);
					}
				}									
			}
		}
			
	}
	
	/**
	 * Die voreingestellten Graphen werden geladen.
	 * 
	 * @param i der Zähler für die Situationennummer
	 */
	private void loadGraph(int i) {
		// Sicherheitsabfrage, ob Einstellungen verworfen werden sollen.
		int answer = DynaMessages.settingsLostMessage(gui.getRootPane());
					
		// Any answer other than yes leaves the model, the graphs and the graph id unchanged.
		// setGraphID runs last because it rebuilds all histories from the situation graph and
		// transition matrix that setGraphs installed.
		if (answer == JOptionPane.YES_OPTION) {
			// Einstellungen werden verworfen.
			model.resetSettings();
			// Neue Graphensituation wird gesetzt.
			gui.setGraphs(i);
			// Setzen der neuen ID.
			model.setGraphID(i);
		}
		// Sonst wird abgebrochen.
	}
	
	/**
	 * Die Situationsparameter werden gespeichert.
	 */
	private void saveSettings() {
		
		File newFile = createFile();
	
		// null means the user cancelled, and nothing is written.
		if (newFile != null) {
			// Exporter wird für das Speichern der Parameter benötigt.
			DynaGraphExporter exporter = new DynaGraphExporter(model);
			exporter.writeToFile(newFile);
		}
	}
	
	/**
	 * Die Situationsparameter werden importiert.
	 */
	private void loadSettings() {
		JFileChooser jfc = new JFileChooser();
		jfc.setFileView(new DynaTrafficFileView());
		jfc.setFileFilter(filter);
		jfc.setVisible(true);
		
		int returnVal = jfc.showOpenDialog(jfc);
		if (returnVal == JFileChooser.APPROVE_OPTION) {
			// The order matters here. The importer fills the model, model.importSettings resets
			// the simulation and applies the values, then the views are zoomed and the GUI fields
			// are refreshed from the model.
			String fileName = jfc.getSelectedFile().getPath();
			// Importer anlegen.
			DynaGraphImporter importer = new DynaGraphImporter(new File(fileName));
			// Parameter importieren.
			importer.importSettings(model);
			// Parameter im Model setzen.
			model.importSettings();
			
			// Autopositionierung der Graphen
			model.getMarkovGraphView().setZoomFitSize();
			model.getSituationGraphView().setZoomFitSize();
			
			// GUI-Felder ersetzen, d.h. Anzeigen der gewählten Parameter.
			gui.importSettings();
		}
	}
	
	/**
	 * Erstellt eine Datei mit dem gewünschten Namen und Extension.
	 * 
	 * @return die Datei, in welcher die Parameter gespeichert werden sollen
	 */
	private File createFile() {
		
		// Neuer FileChooser.
		JFileChooser jfc = new JFileChooser();
		jfc.setFileFilter(filter);
		jfc.setFileView(new DynaTrafficFileView());
		jfc.setVisible(true);
		
		// Anzeigen des FileChoozers.
		int returnVal = jfc.showSaveDialog(jfc);
		if (returnVal == JFileChooser.APPROVE_OPTION) {
			// A missing extension is appended, so "run" is saved as "run.<ext>". A name that
			// already ends with it is kept.
			String fileSuffix = "."+ filter.getExtension();
			String fileName = jfc.getSelectedFile().getPath();
			// Extension anhängen.
			if(!fileName.endsWith(fileSuffix))
				fileName = fileName + fileSuffix;
			File newFile = new File(fileName);
			
			// Falls Datei bereits vorhanden und nicht überschrieben werden soll, wird erneut gefragt.
			if(newFile.exists() && DynaMessages.overWriteMessage(null) == JOptionPane.NO_OPTION) {
				// Nochmaliges Anzeigen des Speichern-Dialogs.
				returnVal = jfc.showSaveDialog(jfc);
				
				// The dialog is shown again only once, and the file chosen there gets no further
				// overwrite question.
				fileName = jfc.getSelectedFile().getPath();
				// Extension anhängen.
				if(!fileName.endsWith(fileSuffix))
					fileName = fileName + fileSuffix;
				newFile = new File(fileName);
				// Falls nicht gespeichert wird (Abbrechen).
				if (returnVal != JFileChooser.APPROVE_OPTION) {
					// Cancelling the second dialog means nothing is saved.
					return null;
				} 
			}
			return newFile;
		}
		// Kein File.
		return null;
	}
	
}
