/*
 * Holds the formula text, its cursor position and its variable values, and keeps them in step with
 * the situation and the truth table. Editing calls (insert, backspace, delete, cursor moves)
 * change the text through the superclass without parsing. setFormula strips the spaces and then
 * parses. On success, parseFormula takes the parser's variables and values, reorders the
 * variables, checks them against the situation's variables and remembers the formula. On failure
 * it sets every value to "?" and moves the cursor to the error. Every change reaches the
 * registered FormulaEventListeners, the parser first. Table changes flow back by copying the
 * table's configuration.
 */
package ch.wherever.infoTraffic.logic.model;

import ch.wherever.infoTraffic.logic.LogicApplication;
import ch.wherever.infoTraffic.logic.model.formula.FormulaEventListener;
import ch.wherever.infoTraffic.logic.model.formula.parser.PropLogicParser;
import ch.wherever.infoTraffic.logic.model.situation.SituationEventListener;
import ch.wherever.infoTraffic.logic.model.table.TableEventListener;
import ch.wherever.infoTraffic.logic.util.LogicUtil;

import java.util.ArrayList;

public class FormulaModel extends PropositionalModel implements SituationEventListener, TableEventListener {

    private PropLogicParser parser;                                                                    //parses the formula
    /**
     * Raw list, notified in the order listeners were added; addFormulaEventListener rejects
     * duplicates.
     */
    protected ArrayList listeners;         														       //FormulaEventListeners

    public FormulaModel(String[] vars, LogicApplication logicApplication) {
        super(vars, null, logicApplication);
        listeners = new ArrayList(); 
       
        // The parser starts with an empty formula and is registered before any other listener, so
        // it hears each change first.
        parser = new PropLogicParser("",logicApplication);
        addFormulaEventListener(parser);
        // Registers on the static truth table model, so that model must exist before this
        // constructor runs.
        LogicApplication.truthTableModel.addTableEventListener(this);

        setFirstFormulaEntered(false);
        setValues(getValues(vars,"0"));
        String dummyFormula = LogicUtil.config.getProperty("DummyFormula");
        // Passes false so the placeholder formula parses without an error dialog at startup.
        setFormula(dummyFormula,false);
        setFormulaCursorPosition(0);
	}

    /**
     * Returns true only when a formula other than the placeholder parses. The placeholder is
     * matched ignoring case, and it yields false with all values set to "?".
     */
    public boolean parseFormula(boolean showParseMsg) {
        if (LogicUtil.debug) System.out.println("FormulaModel:parseFormula - "+getFormula()+"   [READ IN]");                                                              
        String formula = getFormula();
        if (formula.equalsIgnoreCase(LogicUtil.config.getProperty("DummyFormula"))) {
            if (showParseMsg) LogicUtil.showErrorMessage(LogicUtil.lang.getProperty("FormulaEditorNoFormulaYet"),LogicUtil.lang.getProperty("FormulaEditorNoFormulaYetTitel"));
            setValues(getValues(getVariables(),"?"));
            notifyFormulaChanged();
         }
        else {
            // Set as soon as a real formula is attempted, even if parsing then fails.
            setFirstFormulaEntered(true);      
            boolean parsingOk = parser.parse(formula);   							        //...returns false if parsing was not successfull
            if (parsingOk) {
                // Variables are set before the values and only then reordered to the parser's
                // order. checkFormulaBiggerModel runs last, so it sees the new variables.
                setVariablesAndNoAllFalseConfig(parser.getVars());
                setValues(parser.getValues());
                changeVariableOrder(parser.getVars());
                checkFormulaBiggerModel();
                setLastParsedFormula(formula);                                             //save this formula
                notifyFormulaChanged();
                return true;
            }
            else {
                setValues(getValues(getVariables(),"?"));
                // Puts the cursor one place before the parser's error position, so the editor
                // points at the faulty spot.
                setFormulaCursorPosition(parser.getErrPos() - 1);
                parser.hideParseTree();
                notifyFormulaChanged();
                if (showParseMsg) LogicUtil.showErrorMessage(parser.getErrMsg(),LogicUtil.lang.getProperty("FormulaEditorParseError"));
            }
        }
        return false;
    }

    /**
     * Compares this formula's variables with the situation's variables. If formulaExtraVars is
     * empty but situationExtraVars is not, the formula is adapted to the situation model. If
     * formulaExtraVars is non-empty, a warning lists them next to the situation's variables and
     * the formula stays as parsed.
     */
    private void checkFormulaBiggerModel () {
        SituationModel situationModel = getSituationModel();
        String[] formulaExtraVars = situationModel.getExtraVarsInArray(this.getVariables());
        String[] situationExtraVars = this.getExtraVarsInArray(situationModel.getVariables());
        if (formulaExtraVars.length == 0) {                                                                                      		//formula variables smaller than situation variables
            if (situationExtraVars.length > 0) setAndAdoptToBiggerModel(situationModel);                                   			//if extra variables allready in formula no mapping
        }
        else {		                                                                                                                //formula variables bigger than situation variables
            LogicUtil.showWarningMessage(LogicUtil.lang.getProperty("FormulaWrongVariablesMsg")+": "+LogicUtil.array2String(formulaExtraVars)+"\n"+
                    LogicUtil.lang.getProperty("FormulaRightVariablesMsg")+": "+LogicUtil.array2String(situationModel.getVariables()),LogicUtil.lang.getProperty("FormulaWrongVariablesTitle"));
        }
    }

    public void setFormula(String formula) {
        setFormula(formula,true);
    }

    /**
     * Trims and removes every space, so " a & b " becomes "a&b". A cursor beyond the shorter text
     * goes back to 0. Listeners hear the change inside parseFormula and once more at the end.
     */
    public void setFormula(String formula, boolean showParseMsg) {                        //parse formula         
        String f = formula.trim().replaceAll(" ","");
        if (super.getFormulaCursorPosition() > f.length()) super.setFormulaCursorPosition(0);
        super.setFormula(f);
        parseFormula(showParseMsg);
        notifyFormulaChanged();
    }

	/**
	 * The first "?" placeholder is removed before the symbol goes in. A cursor after it
	 * moves left by one. For example, "a&?" with the cursor at 3 and symbol "b" gives "a&b" with
	 * the cursor at 3. The formula is not reparsed here.
	 */
	public void insertSymbolToFormula(String c) {
	    int oldPos = getFormulaCursorPosition();
        String formula = getFormula();
        int pos = formula.indexOf("?");
        if (pos >= 0) {
            if (pos == 0)    formula = formula.substring(1,formula.length());
            else             formula = formula.substring(0,pos) + formula.substring(pos+1,formula.length());
            if (oldPos > pos && oldPos > 0) oldPos--;
        }
	    // Example with the cursor before the placeholder: "?&a" with the cursor at 0 and symbol
	    // "b" gives "b&a" with the cursor at 1, because a cursor at the removed position does not
	    // move.
	    super.setFormula(formula.substring(0,oldPos)+c+formula.substring(oldPos,formula.length()));
        setFormulaCursorPosition(oldPos+1); 
        notifyFormulaChanged();
	}

	/**
	 * Example: "a&b" with the cursor at 2 gives "ab" with the cursor at 1. At position 0 nothing
	 * changes and no one is notified.
	 */
	public void removeLeftSymbolFromFormula() {												    //identical to "backspace"
        int oldPos = getFormulaCursorPosition();
	    if (oldPos > 0) {
            String formula = getFormula();
	        String newFormula = formula.substring(0,oldPos-1) +
                              	(oldPos < formula.length() ? formula.substring(oldPos,formula.length()) : "");
	        super.setFormula(newFormula);
            setFormulaCursorPosition(oldPos-1); 
            notifyFormulaChanged();
	    }
	}

	/**
	 * Example: "a&b" with the cursor at 1 gives "ab" and the cursor stays at 1. At the end of the
	 * text nothing happens.
	 */
	public void removeRightSymbolFromFormula() {											    //identical to "del" on position of cursor
        int pos = getFormulaCursorPosition();
        String formula = getFormula();
	    if (pos < formula.length()) {
	        String newFormula = formula.substring(0,pos) +
                                formula.substring(pos+1,formula.length());
	        super.setFormula(newFormula);
            notifyFormulaChanged();
	    }
	}

	/**
	 * The cursor never moves past the formula length, and listeners are notified only when it
	 * actually moves.
	 */
	public void incCursorposition() {													        
        int oldPos = getFormulaCursorPosition();
	    if (oldPos < getFormula().length()) {
	        setFormulaCursorPosition(oldPos + 1); 
            notifyFormulaChanged();
    	}
	}

	/**
	 * The cursor never goes below 0, and listeners are notified only when it actually moves.
	 */
	public void decCursorposition() {													        
        int oldPos = getFormulaCursorPosition();
	    if (oldPos > 0) {
            setFormulaCursorPosition(oldPos - 1);
            notifyFormulaChanged();
	    }
    }

	/**
	 * Listeners are indexed and the size is read again on each pass, so the loop follows the list
	 * as it stands during notification.
	 */
	public void notifyFormulaChanged() {
        for (int i=0;i<listeners.size();i++) {
            ((FormulaEventListener)listeners.get(i)).changed(this);
        }
    }

	public void addFormulaEventListener(FormulaEventListener listener) {
        if (!listeners.contains (listener)) listeners.add(listener);
    }

    public void removeFormulaEventListener (FormulaEventListener listener) {
        if (listeners.contains(listener)) listeners.remove(listener);
    }

    //SituationEventListener:

    public void changed(SituationModel situationModel) {                                     //If situation changes then notify the formula listeners.
        notifyFormulaChanged();
    }

	/**
	 * Reparses with messages on, so a broken formula shows its error before the tree is hidden.
	 */
	public void showParseTree() {												             //show the parse tree if the formula parses, otherwise hide it
        if (parseFormula(true)) {
            parser.showParseTree(getVariables());
        }
        else
            parser.hideParseTree();
    }

    //TableEventListener:

    public void changed(TruthTableModel tableModel) {                                        //If TruthTable changes then change formula.
        // A table with different variables leaves the formula untouched.
        if (sameVariables(tableModel.getVariables())){
            if (!sameConfig(tableModel)) {                                                      //If changes made at FormulaSide then TableModel is changed and   
                setCurrentConfig(tableModel);                                                   //then this method is called, but here we must not setCurrentConfig again   
                notifyFormulaChanged();
            }
        }
    }

    public PropLogicParser getParser() {
      return parser;
    }
	
}
