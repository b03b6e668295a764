package ch.wherever.infoTraffic.logic.model.formula.parser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import ch.wherever.infoTraffic.logic.LogicApplication;

import java.awt.Color;
import java.awt.Frame;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.util.Arrays;

import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * The formula jobs that rest on the parser, on LogicTraffic as LogicTraffic.main starts it
 * (default situation 2, tracks A to D).
 */
public class FormulaEvalAndParseTreeTest {

	private LogicApplication app;

	@Before
	public void startLogicTraffic() throws Exception {
		SwingUtilities.invokeAndWait(() -> {
			app = new LogicApplication();
			app.start();
		});
	}

	@After
	public void closeWindows() throws Exception {
		SwingUtilities.invokeAndWait(() -> {
			for (Frame frame : Frame.getFrames()) frame.dispose();
		});
	}

	@Test
	public void formulaWithSyntaxErrorPutsCursorAtTheError() throws Exception {
		SwingUtilities.invokeAndWait(() -> app.formulaModel.setFormula("A&|B", false));
		// the cursor stands before the "|"
		assertEquals(2, app.formulaModel.getFormulaCursorPosition());
		assertEquals("?", app.formulaModel.getValue(0));
	}

	@Test
	public void parseTreeShowsBinaryAndNaryFormAndLeafClickFlipsVariable() throws Exception {
		SwingUtilities.invokeAndWait(() -> {
			app.formulaModel.setFormula("A&B&\u00acC", false);
			app.formulaModel.showParseTree();
		});
		ParseTree tree = null;
		for (Frame frame : Frame.getFrames()) {
			if (frame instanceof ParseTree && frame.isVisible()) tree = (ParseTree) frame;
		}
		assertNotNull(tree);
		// binary form ((A&B)&~C), then the n-ary form with one And over three children
		assertEquals(2, tree.node.jjtGetNumChildren());
		final ParseTree window = tree;
		SwingUtilities.invokeAndWait(() -> window.nnaer.doClick());
		assertEquals(3, tree.node.jjtGetNumChildren());

		assertEquals(0, LogicApplication.truthTableModel.getSelectedRow());
		SwingUtilities.invokeAndWait(() -> {
			Rectangle leafA = window.rectangle[Arrays.asList(window.zuweisung).indexOf("A")];
			window.treeGraph.dispatchEvent(new MouseEvent(window.treeGraph, MouseEvent.MOUSE_CLICKED,
					0, 0, leafA.x + 5, leafA.y + 5, 1, false, MouseEvent.BUTTON1));
		});
		assertTrue(app.formulaModel.getCurrentConfig("A"));
		// the table row A=1 (1000) is selected, the light of A is green, and the leaf A (node 1 in
		// pre-order And, A, B, Not, C) is drawn green
		assertEquals(8, LogicApplication.truthTableModel.getSelectedRow());
		assertTrue(app.situationModel.getCurrentConfig("A"));
		assertEquals(Color.green, tree.nodecolor[1]);
	}
}
