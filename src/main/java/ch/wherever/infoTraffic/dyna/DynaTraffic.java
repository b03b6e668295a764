package ch.wherever.infoTraffic.dyna;

import ch.wherever.infoTraffic.dyna.gui.DynaTrafficGui;
import ch.wherever.infoTraffic.dyna.model.DynaTrafficModel;
import ch.wherever.infoTraffic.dyna.util.DynaTrafficUtils;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;

/**
 * This is the main class of the DynaTraffic project. The GUI is instantiated here.
 *
 */
public class DynaTraffic {

	private static DynaTrafficModel dynaModel;
	
	/**
	 * This is the method where the program starts.
	 */
	public static void main(String[] args){

		//Read properties file
		DynaTrafficUtils.readConfigFile();
		// Both property files are read before the GUI task is queued, so createAndShowGUI runs
		// only after both reads have returned.
		DynaTrafficUtils.readLanguagePropertyFile();

		//All GUI events processed in the Event-dispatching thread. This is the only thread accessing the GUI.
	    SwingUtilities.invokeLater(new Runnable() {
	        // Runs on the event-dispatch thread, so the model and frame below are created on the
	        // same thread that later paints them.
	        public void run() {
	            createAndShowGUI();
	        }
	    });
	}

	/**
	 * Initialise the DynaTraffic gui
	 * 
	 * @throws HeadlessException
	 */
	private static void createAndShowGUI(){
		
		dynaModel = new DynaTrafficModel();
		
		DynaTrafficGui dynaGui = new DynaTrafficGui(dynaModel);
		dynaGui.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		dynaGui.setBounds(100, 100, DynaTrafficUtils.Width, DynaTrafficUtils.Height);
		dynaGui.setVisible(true);
		dynaGui.setResizable(true);
		
	}
	

}
