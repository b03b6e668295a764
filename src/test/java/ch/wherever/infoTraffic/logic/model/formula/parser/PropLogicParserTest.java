package ch.wherever.infoTraffic.logic.model.formula.parser;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * The formula parser: variables, truth values, tree, syntax errors.
 */
public class PropLogicParserTest {

	private PropLogicParser parser = new PropLogicParser("");

	/** Node kind and children, e.g. "Or(And(Not(A),B),C)". */
	private String shape(Node node) {
		if (node instanceof ASTMyID) return ((ASTMyID) node).getName();
		String s = PropLogicTreeConstants.jjtNodeName[((SimpleNode) node).id] + "(";
		for (int i = 0; i < node.jjtGetNumChildren(); i++) {
			s += (i > 0 ? "," : "") + shape(node.jjtGetChild(i));
		}
		return s + ")";
	}

	@Test
	public void parsesFormulaIntoSortedVariablesValuesAndTree() {
		assertTrue(parser.parse("C&0|\u00acA&1&C"));
		// distinct and sorted, without the constants
		assertArrayEquals(new String[] {"A", "C"}, parser.getVars());
		assertArrayEquals(new String[] {"0", "1", "0", "0"}, parser.getValues());
		assertEquals("Or(And(C,0),And(Not(A),1,C))", shape(parser.getTree()));
		// "~" (written by the parse tree window) is a not as well
		assertTrue(parser.parse("~A"));
		assertArrayEquals(new String[] {"1", "0"}, parser.getValues());
	}

	@Test
	public void precedenceAndNaryNodes() {
		assertTrue(parser.parse("A|B&C%\u00acD"));
		assertEquals("Impl(Or(A,And(B,C)),Not(D))", shape(parser.getTree()));
		assertTrue(parser.parse("A&B&(C|D|E)"));
		assertEquals("And(A,B,Or(C,D,E))", shape(parser.getTree()));
	}

	@Test
	public void implicationNestsRight() {
		// A%B%C is A%(B%C): false only for A=1, B=1, C=0 (row 6)
		assertTrue(parser.parse("A%B%C"));
		assertArrayEquals(new String[] {"1", "1", "1", "1", "1", "1", "0", "1"}, parser.getValues());
	}

	@Test
	public void syntaxErrorsGiveMessageAndPosition() {
		// a formula ending too early points behind its last character
		assertFalse(parser.parse("(A|B"));
		assertEquals(5, parser.getErrPos());
		// a character outside the grammar
		assertFalse(parser.parse("A?B"));
		assertEquals(2, parser.getErrPos());
		assertTrue(parser.getErrMsg().contains("?"));
	}
}
