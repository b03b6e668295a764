/*
 * Wires the situation, truth-table and formula models to their panels and to the main view, and
 * listens to all three models, passing every change on to its own LogicListeners. start creates
 * the situation model first, because its variable names seed the table and the formula. It then
 * registers the models as listeners of each other, builds the panels and the view, and selects the
 * first table row. The remaining methods act on these models together: loading a situation or a
 * saved configuration, saving one, copying the formula into the table, and testing the table
 * against the situation.
 */
package ch.wherever.infoTraffic.logic;

import ch.wherever.infoTraffic.logic.gui.FormulaPanel;
import ch.wherever.infoTraffic.logic.gui.SituationPanel;
import ch.wherever.infoTraffic.logic.gui.TruthTablePanel;
import ch.wherever.infoTraffic.logic.model.FormulaModel;
import ch.wherever.infoTraffic.logic.model.SituationModel;
import ch.wherever.infoTraffic.logic.model.TruthTableModel;
import ch.wherever.infoTraffic.logic.model.formula.FormulaEventListener;
import ch.wherever.infoTraffic.logic.model.situation.SituationEventListener;
import ch.wherever.infoTraffic.logic.model.table.TableEventListener;
import ch.wherever.infoTraffic.logic.util.ConfigurationIO;
import ch.wherever.infoTraffic.logic.util.LogicUtil;

import java.io.File;
import java.util.ArrayList;

import javax.swing.UIManager;
import javax.swing.UnsupportedLookAndFeelException;

public class LogicApplication implements FormulaEventListener, SituationEventListener, TableEventListener {

	/**
	 * Static, so all instances share one table model, and each call to start replaces it.
	 */
	public static TruthTableModel truthTableModel;
	public FormulaModel formulaModel;
	public SituationModel situationModel;
	private FormulaPanel formulaPanel; 
	private LogicView logicView;

	/**
	 * Raw list; notifyLogicChanged casts every entry to LogicListener, so only LogicListener
	 * objects may be added.
	 */
	protected ArrayList listeners = new ArrayList();

	public void start() {
		try {
			// Set before any component is created, so every panel built below uses the system look
			// and feel; a failure only prints and keeps the default.
			UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		} catch (InstantiationException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (UnsupportedLookAndFeelException e) {
			e.printStackTrace();
		}
		situationModel = new SituationModel(this);
		// Taken before the table and formula models exist, so both start with the situation's
		// variable names.
		String[] vars = situationModel.getVariables();
		situationModel.addSituationEventListener(this);

		truthTableModel = new TruthTableModel(vars,this);
		// The table notifies the application and the situation, and the situation notifies the
		// table, which keeps those two models in step in both directions.
		truthTableModel.addTableEventListener(this);
		truthTableModel.addTableEventListener(situationModel);
		situationModel.addSituationEventListener(truthTableModel);
		situationModel.setTableModel(truthTableModel);

		formulaModel = new FormulaModel(vars, this);
		formulaModel.addFormulaEventListener(this);
		formulaModel.addFormulaEventListener(situationModel);
		formulaModel.addFormulaEventListener(truthTableModel);
		formulaPanel = new FormulaPanel(formulaModel);

		SituationPanel situationPanel = new SituationPanel(situationModel, truthTableModel);
		TruthTablePanel truthTablePanel = new TruthTablePanel(truthTableModel);
		situationModel.addSituationEventListener(truthTablePanel);
		logicView = new LogicView(this,situationPanel,formulaPanel,truthTablePanel);
		logicView.setVisible(true);
		logicView.setResizable(true);
		// Done once the view exists, so the message dialogs shown through LogicUtil have this
		// frame as parent.
		LogicUtil.setParentComponent(logicView);
		situationModel.setSimPanel(situationPanel.getSimulationPanel());
		// Runs last, after every listener is registered, so all of them see the first row
		// selected.
		truthTableModel.setSelectedRow(0,true);
	}

	/**
	 * set the TruthTable from the Formula-Input
	 */
	public void setTableFromFormula(){

		// If the formula panel cannot evaluate its input, the table is left untouched.
		if (!formulaPanel.eval()) return;

		if(LogicUtil.debug){ System.out.println("for = tru ? : "+formulaModel.equals(truthTableModel)); }

		// A copy, so reordering the formula's variables cannot alter the table's own array.
		String[] oldTableVars = truthTableModel.getVariables().clone();

		// Only when both use the same variable set. For example, with table order A,B and formula
		// order B,A, the formula is reordered to A,B first, so its values line up with the table's
		// rows. Copies are passed so the two models never share arrays.
		if (formulaModel.sameVariables(oldTableVars)) {
			formulaModel.changeVariableOrder(oldTableVars);
			truthTableModel.setVariables(formulaModel.getVariables().clone());
			truthTableModel.setValues(formulaModel.getValues().clone());
			truthTableModel.setFormula(truthTableModel.getDesiredFormula());
		}
	}


	//**********  events ************
	/**
	 *  formula is changed
	 *
	 * @param f the FMODEL
	 */
	public void changed(FormulaModel f) {
		if (LogicUtil.debug) { System.out.println("LogicApplication:Formula Changed"); }
		notifyLogicChanged();
	}

	/**
	 *  situation is changed
	 *
	 * @param s the SMODEL
	 */
	public void changed(SituationModel s) {
		if (LogicUtil.debug) { System.out.println("LogicApplication:Situation Changed"); }
		notifyLogicChanged();
	}

	/**
	 * table is changed
	 *
	 * @param t the TMODEL
	 */
	public void changed(TruthTableModel t) {
		if (LogicUtil.debug) { System.out.println("LogicApplication:Table Changed"); }
		notifyLogicChanged();
	}

	public boolean sitEqualTru() {
		return situationModel.equals(truthTableModel);
	}

	public boolean forEqualTru() {
		return formulaModel.equals(truthTableModel);
	}

	// Notify all listeners of a change.
	protected void notifyLogicChanged() {
		// Size is read on every pass, so a listener added during notification is also called in
		// the same round.
		for(int i = 0; i < listeners.size(); i++) {
			LogicListener l = (LogicListener)listeners.get(i);
			l.changed(this);
		}
	}

	public void addLogicListener( LogicListener listener )  {
		// Duplicates are ignored, so each listener is notified once per change.
		if (! listeners.contains (listener) ) listeners.add (listener);
	}

	public void removeLogicListener( LogicListener listener )  {
		if (listeners.contains (listener) ) listeners.remove(listener);
	}

	public void readSituationFile(String situationFileName){
		truthTableModel.setSelectedRow(0,false);
		situationModel.setSituation(situationFileName);
		// A copy of the new situation's variables, so the table and the situation do not share one
		// array.
		truthTableModel.setVariablesReset(situationModel.getVariables().clone());
		// The formula keeps its configuration when it is evaluated, so it gets the reset one too;
		// otherwise the next Eval brings back the lights of the previous situation.
		formulaModel.setCurrentConfig(truthTableModel);
	}

	/**
	 * Loads the situation first, which resets the table's variables, and only then sets the
	 * formula, the simplification type and the table values, so the reset cannot overwrite the
	 * stored values.
	 */
	public void readConfigurationFile(File configFile){
		ConfigurationIO configIO = new ConfigurationIO(configFile);
		readSituationFile(configIO.getSituation());
		formulaModel.setFormula(configIO.getFormula());
		truthTableModel.setSelectedRow(0,false);
		truthTableModel.setFormulaSimplificationType(configIO.getDesiredTableFormulaForm());
		truthTableModel.setValues(configIO.getTableValues());
	}

	public void writeConfigurationFile(File configFile){
		// Stores the same four items that readConfigurationFile reads back: formula, situation
		// file name, table values and simplification type.
		ConfigurationIO configIO = new ConfigurationIO(formulaModel.getFormula(), situationModel.getActualFileName(),truthTableModel.getValues(),truthTableModel.getFormulaSimplificationType());
		configIO.writeToFile(configFile);
	}

	public void testTruthTable(){
		// Three outcomes: a match shows an information message; different variables show an error;
		// otherwise the situation is set to the configuration of the first non-optimal row, so the
		// user can see the failing case.
		if(truthTableModel.equals(situationModel)){
			LogicUtil.showInformationMessage("Table is safe for situation! :-) ","Table-Test: ok");
		} else if (!truthTableModel.sameVariables(situationModel.getVariables())) {
			LogicUtil.showErrorMessage("Table ans Situation use different Variables...! :-( ","Table-Test: different Variables");
		} else {
			int row = truthTableModel.getFirstNotOptimalRow(situationModel);
			situationModel.setCurrentConfig(situationModel.getConfig(row));
			LogicUtil.showErrorMessage("Table is not ok yet for situation!\nCheck the given Configuration","Table-Test: not ok");
		}
	}
}
