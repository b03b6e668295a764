package ch.wherever.infoTraffic.logic.model.formula.parser;

import ch.wherever.infoTraffic.logic.LogicApplication;
import ch.wherever.infoTraffic.logic.model.FormulaModel;
import ch.wherever.infoTraffic.logic.model.formula.FormulaEventListener;

import java.io.StringReader;
import java.util.Arrays;
import java.util.TreeSet;

/**
 * Parses a formula with the generated PropLogic parser and evaluates its tree: the variables,
 * the truth values of all rows and, after a syntax error, its message and position. It also
 * keeps the parse tree window of the formula up to date.
 */
public class PropLogicParser extends PropLogic implements FormulaEventListener {

	private LogicApplication logicApplication;
	private ParseTree parseTree;
	// the tree the parse tree window was last built from
	private SimpleNode shownTree;
	// sorted, without the constants 0 and 1
	private String[] vars = new String[0];
	private String errMsg = "";
	private int errPos = 1;

	public PropLogicParser(String formula) {
		super(new StringReader(formula));
	}

	public PropLogicParser(String formula, LogicApplication logicApplication) {
		this(formula);
		this.logicApplication = logicApplication;
	}

	/**
	 * The Start rule ends with ";", so it is appended here. On a syntax error the message and the
	 * 1-based position of the offending character are kept, e.g. "A&|B" gives position 3.
	 *
	 * @return true if the formula parsed
	 */
	public boolean parse(String formula) {
		ReInit(new StringReader(formula + ";"));
		try {
			Start();
		} catch (ParseException e) {
			errMsg = e.getMessage();
			errPos = e.currentToken.next.beginColumn;
			return false;
		} catch (TokenMgrError e) {
			// The lexical error has no column field; the character is the one after the last token.
			errMsg = e.getMessage();
			errPos = token.endColumn + 1;
			return false;
		}
		TreeSet names = new TreeSet();
		collectVars(getTree(), names);
		vars = (String[]) names.toArray(new String[names.size()]);
		return true;
	}

	private void collectVars(Node node, TreeSet names) {
		if (node instanceof ASTMyID) {
			String name = ((ASTMyID) node).getName();
			if (!name.equals("0") && !name.equals("1")) names.add(name);
		}
		for (int i = 0; i < node.jjtGetNumChildren(); i++) {
			collectVars(node.jjtGetChild(i), names);
		}
	}

	/**
	 * @return the root of the last parsed formula (the Start node's only child)
	 */
	public SimpleNode getTree() {
		return (SimpleNode) jjtree.rootNode().jjtGetChild(0);
	}

	public String[] getVars() {
		return vars;
	}

	/**
	 * Row i holds the value for the configuration i, with the first variable as the highest bit
	 * (as PropositionalModel.getConfig(i, n)): for A,B the rows are 00, 01, 10, 11.
	 */
	public String[] getValues() {
		String[] values = new String[(int) Math.pow(2, vars.length)];
		for (int row = 0; row < values.length; row++) {
			values[row] = evaluate(getTree(), row) ? "1" : "0";
		}
		return values;
	}

	private boolean evaluate(Node node, int row) {
		int n = node.jjtGetNumChildren();
		if (node instanceof ASTMyID) {
			String name = ((ASTMyID) node).getName();
			if (name.equals("0")) return false;
			if (name.equals("1")) return true;
			int col = Arrays.binarySearch(vars, name);
			return (row >> (vars.length - 1 - col)) % 2 == 1;
		}
		if (node instanceof ASTNot) return !evaluate(node.jjtGetChild(0), row);
		if (node instanceof ASTImpl) {
			// folds from the right: a%b%c is a%(b%c)
			boolean result = evaluate(node.jjtGetChild(n - 1), row);
			for (int i = n - 2; i >= 0; i--) {
				result = !evaluate(node.jjtGetChild(i), row) || result;
			}
			return result;
		}
		boolean and = node instanceof ASTAnd;
		boolean result = and;
		for (int i = 0; i < n; i++) {
			if (evaluate(node.jjtGetChild(i), row) != and) result = !and;
		}
		return result;
	}

	public int getErrPos() {
		return errPos;
	}

	public String getErrMsg() {
		return errMsg;
	}

	/**
	 * Shows the parse tree window of the last parsed formula; the window is created once.
	 */
	public void showParseTree(String[] vars) {
		if (parseTree == null) parseTree = new ParseTree(getTree(), vars, logicApplication);
		shownTree = getTree();
		parseTree.updateTree(shownTree, vars);
		parseTree.setVisible(true);
	}

	public void hideParseTree() {
		if (parseTree != null) parseTree.setVisible(false);
	}

	public void setConfiguration(boolean[] configuration) {
		if (parseTree != null) {
			parseTree.setConfiguration(configuration);
			parseTree.repaint();
		}
	}

	/**
	 * An open parse tree window follows the formula: a newly parsed formula is drawn anew, other
	 * changes (e.g. a flipped variable) only recolour the tree.
	 */
	public void changed(FormulaModel formulaModel) {
		if (parseTree == null || !parseTree.isVisible()) return;
		if (shownTree != getTree()) {
			showParseTree(formulaModel.getVariables());
		} else {
			setConfiguration(formulaModel.getCurrentConfig());
		}
	}
}
