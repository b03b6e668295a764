/*
 * Static actions on the shared truth table model: clearing values, skipped while a simulation is
 * active, and testing the table configuration.
 */
package ch.wherever.infoTraffic.logic.gui;

import ch.wherever.infoTraffic.logic.LogicApplication;

public class LogicControl {
	
	public static void clearValues() {
		if (!LogicApplication.truthTableModel.getSituationModel().isSimulationActive()) {
			LogicApplication.truthTableModel.clearValues();
		}
	}	
	
	public static void testFormula() {
		LogicApplication.truthTableModel.getSituationModel().testTableConfig();
	}
}
