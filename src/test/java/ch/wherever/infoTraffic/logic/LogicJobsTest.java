/*
 * Drives LogicTraffic through its window on the default situation: the situation menu, the formula
 * editor and its arrow buttons, the truth table's cells and buttons, the traffic lights, the
 * simulation controls, and save and open. Truth-table rows number the variables as a binary number
 * with A as the highest bit, so row 5 = 0101 means B and D green. Checks read the situation model
 * and the truth table model held in a static field of LogicApplication. Results that arrive later,
 * such as messages, simulation status and windows, are polled with waitFor instead of fixed
 * sleeps.
 */
package ch.wherever.infoTraffic.logic;

import static ch.wherever.infoTraffic.SwingTestSupport.all;
import static ch.wherever.infoTraffic.SwingTestSupport.find;
import static ch.wherever.infoTraffic.SwingTestSupport.onEdt;
import static ch.wherever.infoTraffic.SwingTestSupport.waitFor;
import static ch.wherever.infoTraffic.logic.LogicTrafficFixture.lang;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import ch.wherever.infoTraffic.SwingTestSupport;
import ch.wherever.infoTraffic.logic.gui.SituationPanel;
import ch.wherever.infoTraffic.logic.model.SituationModel;
import ch.wherever.infoTraffic.logic.model.TruthTableModel;
import ch.wherever.infoTraffic.queue.model.Track;

import java.awt.Rectangle;
import java.awt.event.KeyEvent;
import java.io.File;
import java.util.Arrays;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * LogicTraffic's jobs, driven through its window on the default situation 2 (tracks A to D;
 * C crosses D, A crosses C and D).
 */
public class LogicJobsTest {

	/** The formula that lets only row 0 (all lights red) through. */
	private static final String ALL_RED = "\u00acA&\u00acB&\u00acC&\u00acD";

	private LogicTrafficFixture f;
	private SituationModel situation;
	private TruthTableModel table;

	@Before
	public void start() {
		f = new LogicTrafficFixture();
		situation = f.app.situationModel;
		// The truth table model is static, so every test reads the same instance through the
		// application class.
		table = LogicApplication.truthTableModel;
	}

	@After
	public void close() {
		f.close();
	}

	/**
	 * Lists table values one per row, in row order.
	 */
	private String[] values(String... rows) {
		return rows;
	}

	/**
	 * 16 rows = 2^4 for the four variables of the default situation.
	 */
	private String[] all16(String value) {
		String[] v = new String[16];
		Arrays.fill(v, value);
		return v;
	}

	private void clickArrow(boolean up) {
		// h is the top inset of the formula panel's border; e.g. h = 20 puts the up arrow's centre
		// at x 530 and the down arrow's at x 570, both at y 3 + 14/2 = 10.
		int h = f.formulaPanel().getBorder().getBorderInsets(f.formulaPanel()).top;
		// the arrows are painted triangles in the border: up at x 500+h, down at x 500+3h
		LogicTrafficFixture.mouseClick(f.formulaPanel(), 500 + (up ? h : 3 * h) + h / 2, 3 + (h - 6) / 2);
	}

	private void clickValueCell(int row) {
		// Each variable column is 30 wide and each row 20 high, so with four variables row r's
		// value cell is hit at x 150, y 20r + 10.
		onEdt(() -> f.tableGraphics().mouseClick(table.getVariables().length * 30 + 30, row * 20 + 10));
	}

	private void clickVariableCell(int row) {
		// x 15 lies in the first variable column; clicking there selects the row.
		onEdt(() -> f.tableGraphics().mouseClick(15, row * 20 + 10));
	}

	private boolean[] lights() {
		// One entry per track, true where its light is green.
		boolean[] green = new boolean[situation.getSituation().getNumberOfTracks()];
		for (int i = 0; i < green.length; i++) {
			green[i] = situation.getSituation().getTrack(i).isGreen();
		}
		return green;
	}

	private List<JButton> simulationButtons() {
		// The situation panel's buttons in order: play (or pause) first, then stop.
		return all(find(f.view.getContentPane(), SituationPanel.class), JButton.class);
	}

	@Test
	public void openSituationLoadsItWithTheTableResetAndItsTitle() {
		// Sets row 0, so the table reset that opening a situation does can be seen.
		clickValueCell(0);
		f.click(lang("MenuSituationPrefix") + " 3");
		assertEquals("data/xml/situation3.xml", situation.getActualFileName());
		assertEquals(3, situation.getSituation().getNumberOfTracks());
		assertArrayEquals(new String[] { "A", "B", "C" }, table.getVariables());
		// Three variables give 2^3 = 8 rows, all unknown.
		assertArrayEquals(values("?", "?", "?", "?", "?", "?", "?", "?"), table.getValues());
		assertEquals(lang("MenuSituationPrefix") + " 3", f.situationTitle());
	}

	@Test
	public void evalAfterOpeningASituationLeavesItsLightsRed() {
		clickVariableCell(7); // B, C and D green in situation 2
		f.click(lang("MenuSituationPrefix") + " 4");
		f.type("A&B");
		f.click(lang("FormulaEvalButtonText"));
		// Evaluating selects row 0, so all five lights are red.
		assertEquals(0, table.getSelectedRow());
		assertArrayEquals(new boolean[5], lights());
	}

	@Test
	public void formulaEditorTakesKeysAndButtons() {
		f.typeKeys("a*b+~c%(d)");
		// Keys are translated: a to A, * to &, + to |, ~ to ¬; % and the parentheses stay.
		assertEquals("A&B|\u00acC%(D)", f.app.formulaModel.getFormula());
		// From the end of the 10 characters, three lefts stop before "(", backspace removes "%",
		// one more left stops before "C" and delete removes it.
		f.pressKeys(KeyEvent.VK_LEFT, KeyEvent.VK_LEFT, KeyEvent.VK_LEFT, KeyEvent.VK_BACK_SPACE, KeyEvent.VK_LEFT,
				KeyEvent.VK_DELETE);
		assertEquals("A&B|\u00ac(D)", f.app.formulaModel.getFormula());
		// The E button inserts at the cursor, before "(".
		f.click("E");
		assertEquals("A&B|\u00acE(D)", f.app.formulaModel.getFormula());
		// The < button deletes the character before the cursor.
		f.click("<");
		assertEquals("A&B|\u00ac(D)", f.app.formulaModel.getFormula());
	}

	@Test
	public void upArrowCopiesTheFormulaValuesIntoTheTableOrRefusesOtherVariables() {
		// E is not a variable of situation 2, so the table must refuse the formula.
		f.type("A&E");
		clickArrow(true);
		// The message ends with the variables the situation allows.
		assertTrue(f.waitForMessage(lang("FormulaWrongVariablesMsg")).endsWith(": A, B, C, D"));
		assertArrayEquals(all16("?"), table.getValues());

		onEdt(() -> f.app.formulaModel.setFormula("?", false));
		f.type("A|B");
		clickArrow(true);
		// With A as the high bit, rows 0 to 3 have A and B both 0 and give 0; rows 4 to 15 give 1.
		assertArrayEquals(values("0", "0", "0", "0", "1", "1", "1", "1", "1", "1", "1", "1", "1", "1", "1", "1"),
				table.getValues());
	}

	@Test
	public void downArrowCopiesTheTableFormulaIntoTheEditorOrRefusesAnUnfinishedTable() {
		// A table of unknown values has no formula yet, so the editor keeps "?".
		clickArrow(false);
		f.waitForMessage(lang("NoTableFormulaYetMsg"));
		assertEquals("?", f.app.formulaModel.getFormula());

		f.type(ALL_RED);
		clickArrow(true);
		onEdt(() -> f.app.formulaModel.setFormula("?", false));
		clickArrow(false);
		// The table writes its formula with spaces and the editor without.
		assertEquals(table.getFormula().replaceAll(" ", ""), f.app.formulaModel.getFormula());
		assertTrue(f.app.formulaModel.equals(table));
	}

	@Test
	public void clickingAValueCellTogglesIt() {
		// The first click sets an unknown value to 0, the second to 1, and the row is selected.
		clickValueCell(2);
		assertEquals("0", table.getValue(2));
		clickValueCell(2);
		assertEquals("1", table.getValue(2));
		assertEquals(2, table.getSelectedRow());
	}

	@Test
	public void clickingARowShowsItOnTheLights() {
		clickVariableCell(5);
		assertEquals(5, table.getSelectedRow());
		// Row 5 = 0101: B and D green.
		assertArrayEquals(new boolean[] { false, true, false, true }, lights());
	}

	@Test
	public void clickingALightTogglesItsVariable() {
		Rectangle light = situation.getSituation().getTrack("C").getTrafficLightRectangle();
		LogicTrafficFixture.mouseClick(f.simulationPanel(), (int) light.getCenterX(), (int) light.getCenterY());
		// Only C's light turns green, giving config 0010 and row 2.
		assertArrayEquals(new boolean[] { false, false, true, false }, situation.getCurrentConfig());
		assertArrayEquals(new boolean[] { false, false, true, false }, lights());
		assertEquals(2, table.getSelectedRow());
	}

	@Test
	public void hintNamesTheFirstRowThatIsNotSafe() {
		f.click(lang("TableGetHintButtonText"));
		f.waitForMessage(lang("MsgTableNotSecure"));
		// C and D (row 0011) cross
		assertEquals(3, table.getSelectedRow());
	}

	@Test
	public void clearTableSetsEveryValueUnknown() {
		f.type(ALL_RED);
		clickArrow(true);
		// Clearing sets all 16 values and the table formula back to unknown.
		f.click(lang("TableClearFormulaButtonText"));
		assertArrayEquals(all16("?"), table.getValues());
		assertEquals("?", table.getFormula());
	}

	@Test
	public void viewComboSwitchesBetweenShrinkAndScroll() {
		f.select(lang("TableAppearanceShrink"));
		assertFalse(table.isTableBodyScrollMode());
		f.select(lang("TableAppearanceScroll"));
		assertTrue(table.isTableBodyScrollMode());
	}

	@Test
	public void playPauseAndStopRunCarsWithTheStatusLine() {
		// Looked up once, since the same buttons serve play, pause and stop.
		final JButton play = simulationButtons().get(0);
		final JButton stop = simulationButtons().get(1);
		onEdt(() -> play.doClick());
		assertTrue(situation.isSimulationActive());
		// Waits until the situation panel shows a label starting with the running text, and keeps
		// it to follow its changes.
		final JLabel status = waitFor(() -> {
			for (JLabel l : all(find(f.view.getContentPane(), SituationPanel.class), JLabel.class)) {
				if (l.getText().startsWith(lang("SimulationRunning"))) return l;
			}
			return null;
		});
		// Waits until at least one of the four tracks carries a car.
		waitFor(() -> {
			for (int i = 0; i < 4; i++) {
				Track track = situation.getSituation().getTrack(i);
				if (track.getCopiedIterator().hasNext()) return true;
			}
			return false;
		});

		// A second click on play pauses the run.
		onEdt(() -> play.doClick());
		assertTrue(situation.isSimulationPaused());
		waitFor(() -> status.getText().startsWith(lang("SimulationPaused")));

		onEdt(() -> stop.doClick());
		assertFalse(situation.isSimulationActive());
		// Stop empties the status label.
		waitFor(() -> status.getText().isEmpty());
	}

	@Test
	public void twoCarsAtACrashPointStopTheSimulationWithTheCrashMessage() {
		clickVariableCell(3); // C and D green
		onEdt(() -> simulationButtons().get(0).doClick());
		String msg = f.waitForMessage(lang("SimulationCrash1"));
		// The crash message names C and D in either order.
		assertTrue(msg, msg.matches(".* (C .* D|D .* C)\\."));
		assertTrue(situation.isSimulationPaused());
		assertFalse(situation.getSimulation().hadNoCrash());
	}

	@Test
	public void testRunsEachRowWithValueOneAndEndsWithDone() {
		// ALL_RED gives 1 only for row 0, so the test runs that row alone and then reports done.
		f.type(ALL_RED);
		clickArrow(true);
		f.click(lang("TableTestFormulaButtonText"));
		assertTrue(situation.isSimulationTesting());
		f.waitForMessage(lang("SimulationDone"));
		waitFor(() -> !situation.isSimulationActive());
	}

	@Test
	public void saveWritesTheConfigurationAndOpenReadsItBackForTest() throws Exception {
		f.type(ALL_RED);
		clickArrow(true);
		// CNF is chosen so the saved simplification type can be checked after opening.
		f.select(lang("TableFormulaFormCNF"));
		String[] saved = table.getValues().clone();
		String formula = f.app.formulaModel.getFormula();
		// Only the temporary name is kept; the file is deleted so the save creates it with its
		// extension.
		File file = File.createTempFile("logic", "");
		file.delete();
		f.chooserFile = file;
		f.click(lang("MenuSave"));
		// Saving appends .logictraffic to the chosen name.
		File written = new File(file.getPath() + ".logictraffic");
		written.deleteOnExit();
		assertTrue(written.exists());

		// Switching to situation 3 means opening the file must bring situation 2 back.
		f.click(lang("MenuSituationPrefix") + " 3");
		f.chooserFile = written;
		f.click(lang("MenuOpen"));
		assertEquals("data/xml/situation2.xml", situation.getActualFileName());
		assertEquals(situation.getSituation().getName(), f.situationTitle());
		assertEquals(formula, f.app.formulaModel.getFormula());
		// CNF, chosen before saving, reads back as simplification type 1.
		assertEquals(1, table.getFormulaSimplificationType());
		assertArrayEquals(saved, table.getValues());

		f.click(lang("TableTestFormulaButtonText"));
		assertTrue(situation.isSimulationTesting());
		// A test started on the reloaded table shows no message.
		assertTrue(f.messages.isEmpty());
	}

	@Test
	public void aboutOpensTheAboutWindow() {
		f.click(lang("MenuAboutLT"));
		// Waits for the About frame to appear, then disposes of it on the event thread.
		JFrame about = waitFor(() -> SwingTestSupport.frame(lang("MenuAbout")));
		assertNotNull(about);
		onEdt(() -> about.dispose());
	}
}
