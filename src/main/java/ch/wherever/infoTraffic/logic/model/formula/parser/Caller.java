/*
 * Runs the propositional-logic parser on a fixed formula from main: after loading the config and
 * language file, it parses the formula, and on success fetches the variables, shows the parse tree
 * and sets a configuration, otherwise prints the error message and its position. getFormula
 * returns the static formula field, so every instance reports the value main last set.
 */
package ch.wherever.infoTraffic.logic.model.formula.parser;

import ch.wherever.infoTraffic.logic.LogicApplication;
import ch.wherever.infoTraffic.logic.model.PropositionalModel;
import ch.wherever.infoTraffic.logic.util.LogicUtil;

public class Caller extends PropositionalModel {
	public static String formula;

	public Caller(String[] variableNamesArray, String[] variableValuesArray,
			LogicApplication application) {
		super(variableNamesArray, variableValuesArray, application);
	}

	public Caller() {
		super();
	}

	public static Caller selfref;

	public static void main(String[] args) {

		// Read properties
		LogicUtil.readConfigFile();
		// The config must be read first, because the language file name comes from its Language
		// property.
		LogicUtil.readLanguagePropertyFile(LogicUtil.config
				.getProperty("Language"));

		selfref = new Caller();

		PropLogicParser x = new PropLogicParser("");
		formula = "(¬(A&(C|D)))|¬(B|C|D|E|F)&F&E";
		boolean bool = x.parse(formula);
		
		if(bool) {
			
			String[] varstringarr = x.getVars();
			x.showParseTree(varstringarr);	
			
			// The formula names six variables, A to F, matching this array's length.
			boolean [] configuration = {true, false, true, true, true,true};
			x.setConfiguration(configuration);
			
		} else {
			String errormsg = x.getErrMsg();
			int errorpos = x.getErrPos();
			System.out.println(errormsg);
			System.out.println("Position: " + errorpos);
		}
	}
	
	@Override
	public String getFormula() {
		return formula;
	}
}
