package ch.wherever.infoTraffic.logic.model;

import ch.wherever.infoTraffic.logic.LogicApplication;
import ch.wherever.infoTraffic.logic.model.formula.FormulaEventListener;
import ch.wherever.infoTraffic.logic.model.situation.SituationEventListener;
import ch.wherever.infoTraffic.logic.model.table.TableEventListener;
import ch.wherever.infoTraffic.logic.util.LogicUtil;

import java.awt.Component;
import java.util.ArrayList;
import java.util.Iterator;

/**
 * Table model over the propositional values: one column per variable plus a last column holding
 * the truth value. It follows the situation and formula models by moving its selected row to their
 * current configuration.
 */
public class TruthTableModel extends PropositionalModel implements SituationEventListener, FormulaEventListener  {
	
	//Listeners	
	protected ArrayList listeners 				= new ArrayList();	
	//Properties
	private int selectedRow							= 1;
	//viewport configuration
	private boolean currentRowWithinViewport		= false; // is the current row visible on the actual viewport?
	private int currentRowYHigh;
	private int currentRowYLow;	
	//Semantic simplification
	private int formulaSimplificationType			= 0;
	//Table Mode
	private boolean tableBodyScrollMode				= true;
	
	//Konstruktoren
	public TruthTableModel(String[] vars, LogicApplication ownerFrame){
		super(vars, null, ownerFrame);
		clearValues();
	}
	
	public void addTableEventListener(TableEventListener l){
		listeners.add(l);
	}
	
	public void removeTableEventListener(TableEventListener l){
		listeners.remove(l);
	}
	
	/*
	 * Implementierte Methoden des Interfaces TableModel
	 */
	public int getRowCount() 						{ return getValues().length; }
	/**
	 * One column per variable, plus the value column.
	 */
	public int getColumnCount() 					{ return getVariables().length + 1; }
	public Object getValueAt(int row, int column) 	{ 
		if (column < getVariables().length)
			return getTableValue(row, column);
		else 	return getValue(row);
	}
	
	public void setVariables(String[] vars)			{ 
		super.setVariables(vars);
		
		if (LogicUtil.debug) System.out.println("set VARRRRRIEABELS---");
		
		fireTableChanged();
	}
	
	public void setVariablesReset(String[] var){
		// Values are rebuilt for the new variable list with every entry unknown ("?") and the
		// formula is cleared before the variables switch. Listeners are told only once, at the
		// end.
		super.setValues(super.getValues(var, "?"));
		setFormula("?");
		
		super.setVariables(var); 
		
		if (LogicUtil.debug) System.out.println("numberVARS = " + var.length);
		fireTableChanged();
	}
	
	public void setValues(String[] vals) {
		super.setValues(vals); 
		
		// The formula is only rebuilt when values are given; null leaves it as it was.
		if (vals!=null)
			setFormula(getDesiredFormula());
			
		fireTableChanged();
	}
	
	public String getColumnName(int col) {
		if (col == getVariables().length)
			return LogicUtil.lang.getProperty("TableHeaderValueColumn");
		else 	return getVariable(col);
	}
	/*
	 * " getColumnClass() for necessary for the JCheckBox
	 */
	public Class getColumnClass(int c) 				{
		// The column class is taken from row 0, so at least one row must exist when this is asked.
		return getValueAt(0, c).getClass();
	}

	/* 
	 * only the Value-Cell is editable
	 */
	public boolean isCellEditable(int row, int col) {
		// Only the last column, the truth value, may be edited.
		if (col < getVariables().length)
			return false;
		return true;
	}
	
	/*
	 * eventually called from a TableCell-JComboBox if the value changes, 
	 * because it´s an editable cell
	 */
	public void setValueAt(Object value, int row, int col) {
		if (col != getVariables().length)
			System.out.println("TruthTableModel:setValueAt() -- got a col Problem");
		if (row < 0 || row > getValues().length)
			System.out.println("TruthTableModel:setValueAt() -- got a row Problem");
		// Order matters: the value is stored, then the formula is rebuilt, then listeners are
		// told, so they see the new formula.
		setValue((String)value, row);
		setFormula(getDesiredFormula());
		fireTableChanged();//notify listeners
	}
	
	//end implemented methods of TableModel
	//
	
	//Spezifische Methoden
	public String getDesiredFormula() {
		// A formula is only derived once no value cell is "?"; otherwise "?" stands for an unknown
		// formula.
		if (hasNoUnknowValues())
			return getTransformer().getAquivalentForm(getVariables(), getValues(), getFormulaSimplificationType());
		else return "?";
	}
	
	/**
	 * Builds one clause for each row whose value is "0". Each clause ORs every variable, with ~ on
	 * those set in that row, and clauses are joined with " & ".
	 */
	public String getDNF() {
		String result = "";
		if (getVariables().length == 0 || !isValid() )
			return "?";
		for (int x=0; x < getValues().length; x++) {
			if(getValue(x).equals("0")){
				result += "(";
				for (int y=0; y < getVariables().length; y++) {
					if(getTableValue(x, y)=="1"){
						result += "~" + getVariable(y);
					}else result += getVariable(y);
					result += " | ";
				}
				// Drops the trailing " | " of the clause just built.
				if(result.length()>4)
					result = result.substring(0, result.length()-3);
				
				result += ") & ";
			}
		}
		// Drops the trailing " & " after the last clause.
		if(result.length()>4)
			result = result.substring(0, result.length()-3);
		// No row with value "0" gives the constant "1".
		if(result.length()==0)
			result="1";
		return result;
	}
	
	public void clearValues(){
		// The formula is reset before the superclass clears the values.
		setFormula("?");
		super.clearValues();
	}
	
	public void fireTableChanged(){
		if(listeners == null)
			return;
		
		// Listeners are called one after another, in the order they were added. A listener that
		// adds or removes listeners inside changed() breaks this ArrayList iteration.
		Iterator iter = listeners.iterator();
		while(iter.hasNext()) {
			((TableEventListener) iter.next()).changed(this);
		}
	}
	/* <<<<<<<<<<<<<<<<<<<<<<< impl SituationEventListener <<<<<< */
	/*
	 * handle the event, if the SituationModel changed
	 */
	public void changed(SituationModel situationModel) {
		// A situation with other variables is ignored, because its configuration row would not fit
		// this table. An equal configuration is ignored so that no change is fired again.
		if (sameVariables(situationModel.getVariables()) && !sameConfig(situationModel)){
			setCurrentConfig(situationModel);
			setSelectedRow(situationModel.getConfigRow(situationModel.getCurrentConfig()), true);
			if (LogicUtil.debug) System.out.println("TruthTableModel:changed - SET selected ROW to "+getSelectedRow());
		}
	}
	
	/*
	 * get the selected Propositional Config (by the current Selected Row!)
	 */
	public boolean[] getCurrentConfig(){
		return getConfig(getSelectedRow()); 
	}

	//current Row
	public int getSelectedRow() 					{ return selectedRow; }		
	/*
	 * set the current selected row
	 */
	public void setSelectedRow(int selectedRow, boolean fireChanged) {
		if(this.selectedRow != selectedRow){
			// -1 means no selection: the old row is kept and only the viewport flag is cleared.
			// Listeners are told whenever fireChanged is set, even if nothing changed.
			if(selectedRow != -1){
				if (LogicUtil.debug) System.out.println("TruthTableModel:valueChanged - selected ROW = "+selectedRow);			
				this.selectedRow = selectedRow;
			} else currentRowWithinViewport = false; //selectedRow = -1 means that there is no selected row
		}
		if (fireChanged)
			fireTableChanged();
	}	
	/*
	 * information about the viewections in the Table only needed for scrolling with UP/DOWN of the current Row
	 */
	public boolean isCurrentRowVisible()			{ return currentRowWithinViewport; }
	/*
	 * set the position where the current row is layed out
	 */
	public void setCurrentRowY(int yHigh, int yLow) {
		// Reporting a position marks the current row as visible. Listeners are told only when the
		// position moved.
		boolean change = currentRowYHigh != yHigh || currentRowYLow != yLow;
		currentRowYHigh = yHigh;
		currentRowYLow = yLow;
		currentRowWithinViewport = true;
		if (change)
			fireTableChanged();				
	}	
	public int getCurrentRowYHigh()					{ return currentRowYHigh; }
	public int getCurrentRowYLow()					{ return currentRowYLow; }

	/*
	 * check for a row in the truth table where the table is not secure, ergo where the truth-value is 
	 * not the necessary truth-value for the set of clauses in the SituationModel.
	 * as a side effect the selected row is changed to the insecure row was found
	 */	
	public void testTruthTable(Component parent) {
		// Checks run in this order: optimal, different variables, first insecure row, first row
		// that is not optimal. Each found row is selected before its message is shown.
		if (isOptimalForSituation()) {
			LogicUtil.showInformationMessage(
				LogicUtil.lang.getProperty("MsgTableSafe"),
				LogicUtil.lang.getProperty("MsgTableSafeTitle"));
		} else if (!sameVariables(getSituationModel().getVariables())) {
			LogicUtil.showErrorMessage(
				LogicUtil.lang.getProperty("MsgTableDifVar"),
				LogicUtil.lang.getProperty("MsgTableDifVarTitle"));
		} else {
			int row = getFirstInsecureRow(getSituationModel());
			if(row >= 0) {
				setSelectedRow(row, true);
				LogicUtil.showErrorMessage(
					LogicUtil.lang.getProperty("MsgTableNotSecure"),
					LogicUtil.lang.getProperty("MsgTableNotSecureTitle"));
			} else {
				int notOptimalRow = getFirstNotOptimalRow(getSituationModel());
				// If this returns -1, setSelectedRow keeps the old row and only clears the
				// viewport flag.
				setSelectedRow(notOptimalRow, true);
				LogicUtil.showWarningMessage(
					LogicUtil.lang.getProperty("MsgTableNotOptimal"),
					LogicUtil.lang.getProperty("MsgTableNotOptimalTitle"));			
			}
		}
	}

	//table-configuration
	public boolean isTableBodyScrollMode() {
		return tableBodyScrollMode;
	}	
	public void setTableBodyScrollMode(boolean tableBodyScrollMode) {
		this.tableBodyScrollMode = tableBodyScrollMode;
		fireTableChanged();
	}

	//Simplification-stuff
	public void setSimplification(String type) {
		// The formula is rebuilt with the new type before listeners are told.
		setFormulaSimplificationType(getTransformer().getType(type));
		setFormula(getDesiredFormula());
		fireTableChanged();
	}
	//Getter/Setter
	public int getFormulaSimplificationType() {
		return formulaSimplificationType;
	}
	public void setFormulaSimplificationType(int currentFormulaSimplificationType) {
		formulaSimplificationType = currentFormulaSimplificationType;
	}

	/* <<<<<<<<<<<<<<<<<<< impl FormulaEventListener <<<<<<<<<<<<<<<<<<<<<<*/
	/*
	 * handle the event, if the FormulaModel changed
	 */
	public void changed(FormulaModel formulaModel) {
		if (!sameConfig(formulaModel)) {
			setCurrentConfig(formulaModel);
			// super is needed here, because this class's getCurrentConfig reads the selected row
			// instead.
			boolean[] conx = super.getCurrentConfig();
			int newSelectedRow = 0;
			int binFactor = 1;
			// Reads the configuration as a binary number with the last variable as the lowest bit.
			// Example: {true, false, true} gives 4 + 0 + 1 = row 5.
			for(int i = (conx.length-1); i >= 0; i--) {
				if(conx[i]){
					newSelectedRow += binFactor;
				}	
				binFactor *= 2;
			}
			setSelectedRow(newSelectedRow, true);
		}
	}
	/* >>>>>>>>>>>>>>>> impl FormulaEventListener >>>>>>>>>>>>>>>>>>>>>>>>*/
}
