/*
 * Drives DynaTraffic through its window with a fixture that opens it before each test and closes
 * it after: the situation menu, the step and run buttons, popups on graph edges, the matrix and
 * chart panels, the settings combo, and loading and saving files. Checks read the model's state
 * vector, which holds one object count per lane, and its transition matrix, where column c holds
 * the shares leaving lane c and every column must sum to one. Replies to questions come from the
 * fixture's answer field and shown messages collect in its messages list. File choosers take the
 * files queued in chooserFiles, so a test sets these before the menu call that uses them.
 */
package ch.wherever.infoTraffic.dyna.gui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import ch.wherever.infoTraffic.SwingTestSupport;
import ch.wherever.infoTraffic.dyna.DynaTrafficFixture;
import ch.wherever.infoTraffic.dyna.graphbench.graph.Edge;
import ch.wherever.infoTraffic.dyna.util.DynaTrafficConstants;
import ch.wherever.infoTraffic.dyna.util.DynaTrafficUtils;
import ch.wherever.infoTraffic.logic.util.LogicUtil;

import Jama.Matrix;

import java.awt.Color;
import java.awt.Frame;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;

import javax.swing.AbstractButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.JSlider;
import javax.swing.JTextField;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * The jobs of DynaTraffic, each tried as a user does them in the frame.
 */
public class DynaTrafficGuiTest {

	/**
	 * Each test gets its own folder for the settings files it saves or breaks, and JUnit removes
	 * it after the test.
	 */
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * A new fixture is made for each test, so no test sees another's model or window.
	 */
	private DynaTrafficFixture f;

	@Before
	public void open() {
		f = new DynaTrafficFixture();
	}

	@After
	public void close() {
		f.close();
	}

	private double[] counts() {
		// Jama's packed copy is a new array, so later steps leave the returned counts unchanged.
		return f.model.getStateVector().getStateVector().getColumnPackedCopy();
	}

	/** The lane counts followed by the transition matrix. */
	private double[] state() {
		// The matrix is packed column by column and put after the counts, so a single array
		// comparison covers both.
		double[] p = f.model.getTransitionMatrix().getTransitionMatrix().getColumnPackedCopy();
		double[] q = counts();
		// copyOf pads the counts with zeros up to the full length, and the arraycopy below fills
		// that tail with the matrix.
		double[] state = java.util.Arrays.copyOf(q, q.length + p.length);
		System.arraycopy(p, 0, state, q.length, p.length);
		return state;
	}

	private int round() {
		return f.model.getSimulation().getRound();
	}

	/**
	 * Adds each column over all rows; since column c holds the shares leaving lane c, a valid
	 * matrix gives 1 for every column.
	 */
	private double[] columnSums() {
		Matrix p = f.model.getTransitionMatrix().getTransitionMatrix();
		double[] sums = new double[p.getColumnDimension()];
		for (int c = 0; c < sums.length; c++) {
			for (int r = 0; r < p.getRowDimension(); r++) sums[c] += p.get(r, c);
		}
		return sums;
	}

	private void assertColumnsSumToOne() {
		// The 1e-9 tolerance absorbs rounding from normalising or writing back shares.
		for (double sum : columnSums()) assertEquals(1.0, sum, 1e-9);
	}

	@Test
	public void eachSituationLoadsFromTheMenuAfterTheQuestion() {
		for (int i = 1; i <= 9; i++) {
			f.messages.clear();
			// Items 1 to 7 carry the translated situation name and number; i = 8 opens Extended1
			// and i = 9 opens Extended2.
			f.menu(i <= 7 ? DynaTrafficFixture.lang("SituationName") + " " + i : "Extended" + (i - 7));
			f.settle();
			// The question that settings will be lost must come first, before the situation is
			// loaded.
			assertEquals(DynaTrafficFixture.lang("SettingsLostWarning"), f.messages.get(0));
			assertEquals(i, f.model.getGraphID());
			int lanes = f.model.getSituationGraphModel().getEdgeCount();
			assertTrue(lanes > 0);
			// Each lane of the situation graph becomes one Markov vertex, one matrix column and
			// one count.
			assertEquals(lanes, f.model.getMarkovGraphModel().getVertexCount());
			assertEquals(lanes, f.model.getTransitionMatrix().getTransitionMatrix().getColumnDimension());
			assertEquals(lanes, counts().length);
			// Only the two extended situations, 8 and 9, switch extended mode on.
			assertEquals(i >= 8, f.model.isInExtendedModus());
			assertColumnsSumToOne();
		}
	}

	@Test
	public void playRunsAndPauseStops() {
		f.click(f.button("RunButton"));
		// Waits up to 100 × 50 ms = 5 s for two rounds rather than a fixed time, so a slow machine
		// still passes.
		for (int i = 0; i < 100 && round() < 2; i++) SwingTestSupport.sleep(50);
		assertTrue(f.model.isRunning());
		// The same button toggles between run and pause.
		f.click(f.button("RunButton"));
		// a step already under way may still end
		SwingTestSupport.sleep(200);
		int stopped = round();
		// The round read after the grace period must stay the same for 1.5 s more, which shows
		// that no further steps run.
		SwingTestSupport.sleep(1500);
		assertFalse(f.model.isRunning());
		assertEquals(stopped, round());
		assertTrue(stopped >= 2);
	}

	@Test
	public void theSpeedSliderChangesThePace() {
		final JSlider slider = SwingTestSupport.find(f.gui, JSlider.class);
		SwingTestSupport.onEdt(new Runnable() {
			public void run() {
				// Swing components are changed on the event thread, and the model's time factor
				// follows the slider value.
				slider.setValue(10);
			}
		});
		assertEquals(10, f.model.getSimulation().getTimeFactor());
		// 2 * SleepInterval / 10 = 100 ms a step instead of 1000 ms at speed 1
		f.click(f.button("RunButton"));
		SwingTestSupport.sleep(1500);
		// Stops the run through the model before the rounds are counted.
		f.model.stop();
		// 1500 ms at 100 ms a step allows about 15 steps; asking for at least 6 leaves room for
		// start-up and timer delay.
		assertTrue("steps: " + round(), round() >= 6);
	}

	@Test
	public void stepStepBackAndResetChangeTheCountsAndTheCounter() {
		double[] start = counts();
		// The copy holds the matrix as it was before the step.
		Matrix p = f.model.getTransitionMatrix().getTransitionMatrix().copy();
		f.click(f.button("StepButton"));
		assertEquals(1, round());
		// One step multiplies the counts by the transition matrix, q1 = P · q0; Jama's
		// Matrix(values, rows) turns the counts into a single column.
		assertArrayEquals(p.times(new Matrix(start, start.length)).getColumnPackedCopy(), counts(), 1e-9);
		f.click(f.button("StepBackButton"));
		assertEquals(0, round());
		// A step back restores the earlier counts exactly, not by inverting P.
		assertArrayEquals(start, counts(), 1e-9);
		f.click(f.button("StepButton"));
		f.click(f.button("StepButton"));
		// Reset after two steps goes back to round 0 and to the start counts.
		f.click(f.button("ResetButton"));
		assertEquals(0, round());
		assertArrayEquals(start, counts(), 1e-9);
	}

	@Test
	public void clickingALaneSetsItsObjectCountUpToTheObjectLimit() {
		Edge a = f.lane(0);
		double total = f.model.getStateVector().getTotal();
		double stroke = a.getStartNodeStrokeSize();
		f.clickEdge(f.model.getSituationGraphView(), a);
		// Typing into the popup's field and pressing Enter sets the lane's object count.
		DynaTrafficFixture.enter(SwingTestSupport.find(DynaTrafficFixture.popup(), JTextField.class), "500");
		f.settle();
		assertEquals(500, a.getWeight(), 0);
		assertEquals(500, counts()[0], 0);
		// The expected total assumes lane A starts with 30 objects, so the total rises by 500 - 30
		// = 470.
		assertEquals(total - 30 + 500, f.model.getStateVector().getTotal(), 1e-9);
		// The stroke at the lane's start node grows with its object count.
		assertTrue(a.getStartNodeStrokeSize() > stroke);

		// a typed value confirmed by the popup's Ok button, with no focus change to commit it
		f.clickEdge(f.model.getSituationGraphView(), a);
		final JPopupMenu popup = DynaTrafficFixture.popup();
		SwingTestSupport.onEdt(() -> SwingTestSupport.find(popup, JTextField.class).setText("600"));
		f.click(f.buttonIn(popup, "Ok"));
		assertEquals(600, a.getWeight(), 0);

		f.clickEdge(f.model.getSituationGraphView(), a);
		// One above objectLimit is refused: a message is shown and the lane keeps its 600.
		DynaTrafficFixture.enter(SwingTestSupport.find(DynaTrafficFixture.popup(), JTextField.class),
				"" + (DynaTrafficUtils.objectLimit + 1));
		f.settle();
		assertEquals(DynaTrafficFixture.lang("WrongSituationWeightMessage"), f.messages.get(0));
		assertEquals(600, a.getWeight(), 0);
	}

	@Test
	public void clickingAMarkovEdgeSetsItsProbabilityAndARedColumnNormalises() {
		// Edge from lane A (index 0) to lane D (index 3), kept at matrix entry (3, 0).
		Edge ad = f.markovEdge(0, 3);
		f.clickEdge(f.model.getMarkovGraphView(), ad);
		DynaTrafficFixture.enter(SwingTestSupport.find(DynaTrafficFixture.popup(), JTextField.class), "0.7");
		f.settle();
		assertEquals(0.7, ad.getWeight(), 0);
		assertEquals(0.7, f.model.getTransitionMatrix().getTransitionMatrix().get(3, 0), 0);
		// The other entries of column 0 add up to 0.5, so setting A to D to 0.7 makes the column
		// sum 1.2.
		assertEquals(1.2, columnSums()[0], 1e-9);

		// the column is painted red; a click on it offers to normalise it
		final JComponent matrix = drawingPanel();
		// The panel is painted offscreen and checked for pixels in the invalid-column colour.
		assertTrue(countColour(paint(matrix), DynaTrafficConstants.COLOR_INVALID_TRANSITION_COLUMN) > 0);
		SwingTestSupport.onEdt(new Runnable() {
			public void run() {
				// Clicks every fourth pixel, row by row, and stops at the first click that opens a
				// popup, which is the one on the red column.
				for (int y = 0; y < matrix.getHeight() && DynaTrafficFixture.popup() == null; y += 4) {
					for (int x = 0; x < matrix.getWidth() && DynaTrafficFixture.popup() == null; x += 4) {
						matrix.dispatchEvent(DynaTrafficFixture.mouse(matrix, MouseEvent.MOUSE_CLICKED, x, y));
					}
				}
			}
		});
		JPopupMenu popup = DynaTrafficFixture.popup();
		assertNotNull(popup);
		// The popup's first item normalises the column.
		f.click((JMenuItem) popup.getComponent(0));
		assertColumnsSumToOne();
		// Normalising divides each entry by the column sum: 0.7 / 1.2 ≈ 0.583.
		assertEquals(0.7 / 1.2, ad.getWeight(), 1e-9);
		// Once the column sums to one, no red pixels remain.
		assertEquals(0, countColour(paint(matrix), DynaTrafficConstants.COLOR_INVALID_TRANSITION_COLUMN));
	}

	private JComponent drawingPanel() {
		// The MatrixPanel holds a check box next to its drawing component; the first child that is
		// not a check box is returned, or null if there is none.
		MatrixPanel matrix = SwingTestSupport.find(f.gui, MatrixPanel.class);
		for (java.awt.Component c : matrix.getComponents()) {
			if (!(c instanceof JCheckBox)) return (JComponent) c;
		}
		return null;
	}

	private static BufferedImage paint(final JComponent c) {
		// The image takes the component's current size; a width or height of 0 makes BufferedImage
		// throw.
		final BufferedImage image = new BufferedImage(c.getWidth(), c.getHeight(), BufferedImage.TYPE_INT_RGB);
		SwingTestSupport.onEdt(new Runnable() {
			public void run() {
				c.paint(image.getGraphics());
			}
		});
		return image;
	}

	/** Pixels of the colour as painted on white (alpha blended). */
	private static int countColour(BufferedImage image, Color colour) {
		// Blends over white, e.g. alpha 128 gives a ≈ 0.502, so a channel of 0 becomes 255 × (1 -
		// 128/255) = 127 and a channel of 255 stays 255.
		double a = colour.getAlpha() / 255.0;
		int r = (int) Math.round(colour.getRed() * a + 255 * (1 - a));
		int g = (int) Math.round(colour.getGreen() * a + 255 * (1 - a));
		int b = (int) Math.round(colour.getBlue() * a + 255 * (1 - a));
		int n = 0;
		for (int y = 0; y < image.getHeight(); y++) {
			for (int x = 0; x < image.getWidth(); x++) {
				Color p = new Color(image.getRGB(x, y));
				// A gap of up to 3 per channel is accepted, to allow for rounding in the blend.
				if (Math.abs(p.getRed() - r) < 4 && Math.abs(p.getGreen() - g) < 4 && Math.abs(p.getBlue() - b) < 4) n++;
			}
		}
		return n;
	}

	@Test
	public void theChartDrawsEachLaneAndItsBoxHidesAndShowsIt() {
		// Three steps give the chart points to draw for each lane.
		for (int i = 0; i < 3; i++) f.click(f.button("StepButton"));
		StatisticsPanel chart = SwingTestSupport.find(f.gui, StatisticsPanel.class);
		// lane A's box: 25 x 22 at (width - 34, 25), right of the plot area
		int plotWidth = chart.getWidth() - 34, x = plotWidth + 12, y = 25 + 11;
		BufferedImage shown = paint(chart);
		chart.dispatchEvent(DynaTrafficFixture.mouse(chart, MouseEvent.MOUSE_CLICKED, x, y));
		BufferedImage hidden = paint(chart);
		chart.dispatchEvent(DynaTrafficFixture.mouse(chart, MouseEvent.MOUSE_CLICKED, x, y));
		// Hiding lane A changes more than 50 pixels of the plot.
		assertTrue(differingPixels(shown, hidden, plotWidth) > 50);
		// A second click shows the lane again, and the chart paints exactly as before across its
		// full width.
		assertEquals(0, differingPixels(shown, paint(chart), chart.getWidth()));
		// No pixel of lane A's colour remains while it is hidden.
		assertEquals(0, countColour(hidden, DynaTrafficUtils.colors.get(0)));
	}

	/**
	 * Counts the pixels that differ in columns 0 to width - 1; both images must be at least that
	 * wide and as tall as the first.
	 */
	private static int differingPixels(BufferedImage a, BufferedImage b, int width) {
		int n = 0;
		for (int y = 0; y < a.getHeight(); y++) {
			for (int x = 0; x < width; x++) {
				if (a.getRGB(x, y) != b.getRGB(x, y)) n++;
			}
		}
		return n;
	}

	@Test
	public void theSettingsComboLoadsEachPresetAndItsFirstEntryTheDefaults() throws Exception {
		// Number of the first preset file for situations 1 to 5; entry e of situation s reads
		// einstellungen_(firstFile[s-1] + e - 1), e.g. situation 2, entry 1 gives file 5.
		final int[] firstFile = { 1, 5, 7, 8, 9 };
		for (int situation = 1; situation <= 5; situation++) {
			f.menu(DynaTrafficFixture.lang("SituationName") + " " + situation);
			f.settle();
			// Counts and matrix right after loading the situation, used as the defaults that entry
			// 0 must restore.
			double[] defaults = state();
			final JComboBox box = SwingTestSupport.find(f.gui, JComboBox.class);
			assertEquals(DynaTrafficConstants.settingsArray[situation - 1].length, box.getItemCount());
			// Entry 0 holds the defaults, so the presets start at entry 1.
			for (int entry = 1; entry < box.getItemCount(); entry++) {
				select(box, entry);
				double[] preset = laneWeights(DynaTrafficUtils.dataPath + "einstellungen_" + (firstFile[situation - 1] + entry - 1)
						+ ".queuetraffic");
				// The combo loads the lane counts written in the preset's file, matched by EdgeID.
				assertArrayEquals(preset, counts(), 1e-9);
				assertColumnsSumToOne();
				// Each preset must differ from the defaults in its counts or its matrix.
				assertFalse(java.util.Arrays.equals(defaults, state()));
			}
			// Only situations with presets can switch back to entry 0.
			if (box.getItemCount() > 1) {
				select(box, 0);
				assertArrayEquals(defaults, state(), 1e-9);
			}
		}
	}

	private void select(final JComboBox box, final int index) {
		SwingTestSupport.onEdt(new Runnable() {
			public void run() {
				box.setSelectedIndex(index);
			}
		});
		// Waits for the load that the selection starts before the caller reads the model.
		f.settle();
	}

	/** The situation lane counts of a settings file, by EdgeID. */
	private static double[] laneWeights(String resource) throws Exception {
		// Reads the first SituationGraph element of a file on the class path.
		Element situation = (Element) DocumentBuilderFactory.newInstance().newDocumentBuilder()
				.parse(ClassLoader.getSystemResourceAsStream(resource)).getElementsByTagName("SituationGraph").item(0);
		NodeList edges = situation.getElementsByTagName("Edge");
		// The array is sized by the number of Edge elements, so the EdgeIDs must run from 0 to n -
		// 1; a larger ID throws ArrayIndexOutOfBoundsException.
		double[] weights = new double[edges.getLength()];
		for (int i = 0; i < edges.getLength(); i++) {
			Element e = (Element) edges.item(i);
			weights[Integer.parseInt(e.getAttribute("EdgeID"))] = Double.parseDouble(e.getAttribute("EdgeWeight"));
		}
		return weights;
	}

	@Test
	public void savedSettingsLoadBackAlsoAfterSteps() throws Exception {
		// Settings changed before saving: A to D 0.6, A to A 0.1 and a limit of 70 on lane D, so
		// loading must bring back more than the defaults.
		f.markovEdge(0, 3).setWeight(0.6);
		f.markovEdge(0, 0).setWeight(0.1);
		f.lane(3).setThreshold(70);
		f.click(f.button("StepButton"));
		f.click(f.button("StepButton"));
		// The counts after two steps are what gets saved.
		double[] saved = counts();
		Matrix p = f.model.getTransitionMatrix().getTransitionMatrix().copy();

		// the extension is added
		f.chooserFiles.add(new File(tmp.getRoot(), "mine"));
		f.menu("SaveSitsMenu");
		f.settle();
		File file = new File(tmp.getRoot(), "mine.queuetraffic");
		assertTrue(file.exists());

		// an existing file is overwritten only after the question
		String before = new String(Files.readAllBytes(file.toPath()));
		f.click(f.button("StepButton"));
		f.messages.clear();
		// Answering No to the overwrite question makes the chooser offer the next queued file,
		// "other", which is then written.
		f.answer = JOptionPane.NO_OPTION;
		f.chooserFiles.add(file);
		f.chooserFiles.add(new File(tmp.getRoot(), "other"));
		f.menu("SaveSitsMenu");
		f.settle();
		assertEquals(DynaTrafficFixture.lang("OverWriteMessage"), f.messages.get(0));
		assertEquals(before, new String(Files.readAllBytes(file.toPath())));
		assertTrue(new File(tmp.getRoot(), "other.queuetraffic").exists());
		// Later overwrite questions are answered Yes again.
		f.answer = JOptionPane.YES_OPTION;

		// The settings are changed again and one step taken, so the load below must restore every
		// saved value.
		f.markovEdge(0, 3).setWeight(0.5);
		f.markovEdge(0, 0).setWeight(0.2);
		f.lane(3).setThreshold(Integer.MAX_VALUE);
		f.click(f.button("StepButton"));
		f.chooserFiles.add(file);
		f.menu("LoadOwnMenu");
		f.settle();
		// Loading restarts the counter at round 0.
		assertEquals(0, round());
		assertArrayEquals(saved, counts(), 1e-9);
		assertArrayEquals(p.getColumnPackedCopy(),
				f.model.getTransitionMatrix().getTransitionMatrix().getColumnPackedCopy(), 1e-9);
		assertEquals(70, f.lane(3).getThreshold());
		// the loaded counts are the new start
		f.click(f.button("StepButton"));
		f.click(f.button("ResetButton"));
		assertArrayEquals(saved, counts(), 1e-9);

		// loaded on Situation 1, the file of Situation 2 brings Situation 2's presets into the combo
		f.menu(DynaTrafficFixture.lang("SituationName") + " 1");
		f.chooserFiles.add(file);
		f.menu("LoadOwnMenu");
		f.settle();
		// The file was saved while situation 2 was shown, so loading it switches the graph from 1
		// to 2.
		assertEquals(2, f.model.getGraphID());
		JComboBox box = SwingTestSupport.find(f.gui, JComboBox.class);
		assertEquals(DynaTrafficConstants.settingsArray[1].length, box.getItemCount());
		// Choosing the last preset of situation 2 keeps graph 2.
		select(box, box.getItemCount() - 1);
		assertEquals(2, f.model.getGraphID());
	}

	@Test
	public void aFileThatIsNoSettingsFileIsRefused() throws Exception {
		File wrong = tmp.newFile("wrong.queuetraffic");
		// Plain text that is not XML.
		Files.write(wrong.toPath(), "no settings".getBytes());
		f.click(f.button("StepButton"));
		double[] before = counts();
		f.chooserFiles.add(wrong);
		f.menu("LoadOwnMenu");
		f.settle();
		// The refused file leaves the counts and the round unchanged.
		assertArrayEquals(before, counts(), 0);
		assertEquals(1, round());
		// a file that names a graph the program lacks keeps the graphs shown
		File unknown = tmp.newFile("unknown.queuetraffic");
		// Well-formed XML that names a graph id the program lacks.
		Files.write(unknown.toPath(), "<Settings><Graph graphID=\"99\"/></Settings>".getBytes());
		int edges = f.model.getMarkovGraphModel().getEdgeCount();
		f.chooserFiles.add(unknown);
		f.menu("LoadOwnMenu");
		f.settle();
		assertEquals(edges, f.model.getMarkovGraphModel().getEdgeCount());
		// the window still works
		f.click(f.button("StepButton"));
		assertEquals(2, round());
	}

	@Test
	public void extendedModeBlocksALaneOverItsLimitAndReleasesItUnderTheLowerLimit() {
		// The control panel's check box switches extended mode on and enables threshold editing.
		f.click(SwingTestSupport.find(SwingTestSupport.find(f.gui, ControlPanel.class), JCheckBox.class));
		assertTrue(f.model.isInExtendedModus());
		assertTrue(f.button("EditThreshold").isEnabled());
		Edge d = f.lane(3);
		d.setThreshold(22);
		f.model.updateUpperLimitHistory();
		// The matrix before any block, which step back and reset must restore.
		Matrix unbounded = f.model.getTransitionMatrix().getTransitionMatrix().copy();

		// step 1 would bring D to 24 > 22: the inflows into D are set to 0, D keeps its own share
		f.click(f.button("StepButton"));
		Matrix p = f.model.getTransitionMatrix().getTransitionMatrix();
		assertTrue(f.model.getBoundariesAchieved().get(3));
		// Row 3 holds the inflows into D: only the diagonal keeps 0.6, and every other lane's
		// share into D becomes 0.
		for (int c = 0; c < 6; c++) assertEquals(c == 3 ? 0.6 : 0, p.get(3, c), 1e-9);
		// Each column still sums to one, so the shares removed from D's inflows are placed
		// elsewhere in their columns.
		assertColumnsSumToOne();
		assertTrue(counts()[3] <= 22);
		// The message's # is replaced by the letter of the blocked lane.
		assertTrue(f.messages.contains(DynaTrafficFixture.lang("CapacityAchievedMessage").replace("#", "D")));

		// step back restores the state before the block
		f.click(f.button("StepBackButton"));
		assertFalse(f.model.getBoundariesAchieved().get(3));
		assertArrayEquals(unbounded.getColumnPackedCopy(),
				f.model.getTransitionMatrix().getTransitionMatrix().getColumnPackedCopy(), 1e-9);

		// so does reset after the block
		f.click(f.button("StepButton"));
		f.click(f.button("ResetButton"));
		assertFalse(f.model.getBoundariesAchieved().get(3));
		assertArrayEquals(unbounded.getColumnPackedCopy(),
				f.model.getTransitionMatrix().getTransitionMatrix().getColumnPackedCopy(), 1e-9);

		f.click(f.button("StepButton"));
		f.messages.clear();
		// Two steps from the start: the first blocks D and the second releases it.
		f.click(f.button("StepButton"));
		// D fell to 0.6 * 3 < 22 * ThresholdLowerLimit and its inflows stay under 22: released
		assertFalse(f.model.getBoundariesAchieved().get(3));
		assertTrue(f.messages.contains(DynaTrafficFixture.lang("CapacityResolvedMessage").replace("#", "D")));
		// Row 3, columns 0 to 5: D's inflow shares are back to the values before the block.
		assertArrayEquals(unbounded.getMatrix(3, 3, 0, 5).getRowPackedCopy(),
				f.model.getTransitionMatrix().getTransitionMatrix().getMatrix(3, 3, 0, 5).getRowPackedCopy(), 1e-9);
		assertColumnsSumToOne();
	}

	@Test
	public void theUpperLimitsEditorSetsAndCancelsThresholds() {
		f.click(SwingTestSupport.find(SwingTestSupport.find(f.gui, ControlPanel.class), JCheckBox.class));
		f.click(f.button("EditThreshold"));
		// Threshold editing opens in a frame with the program title.
		JFrame frame = SwingTestSupport.frame(DynaTrafficFixture.lang("Title"));
		final DynaUpperLimitsEditor editor = SwingTestSupport.find(frame, DynaUpperLimitsEditor.class);
		final Edge a = f.lane(0);

		// A limit of 10 is refused, as is text that is not a number; until a value is taken, A's
		// threshold stays unlimited at Integer.MAX_VALUE.
		assertEquals(DynaTrafficFixture.lang("ThresholdOverWeightMessage"), setThreshold(editor, "10"));
		assertEquals(DynaTrafficFixture.lang("ThresholdInvalidWeightMessage"), setThreshold(editor, "many"));
		assertEquals(Integer.MAX_VALUE, a.getThreshold());
		assertEquals(null, setThreshold(editor, "40"));
		assertEquals(40, a.getThreshold());
		// a limit of 1000 or more comes back into the field as plain digits, so Enter keeps it
		assertEquals(null, setThreshold(editor, "1500"));
		// Null enters again the text the field shows, which for 1500 must still read as 1500.
		assertEquals(null, setThreshold(editor, null));
		assertEquals(1500, a.getThreshold());

		// The editor's first button is lane A's Cancel, which sets the threshold back to
		// unlimited.
		f.click(SwingTestSupport.find(editor, AbstractButton.class)); // lane A's Cancel
		assertEquals(Integer.MAX_VALUE, a.getThreshold());
		// Ok closes the editor's frame.
		f.click(f.buttonIn(editor, "Ok"));
		assertFalse(frame.isShowing());
	}

	/**
	 * Clicks lane A's threshold in the editor, enters the text, or the shown one if null; returns
	 * the message shown, if any.
	 */
	private String setThreshold(final DynaUpperLimitsEditor editor, String text) {
		// Clearing first means only a message from this call is returned.
		f.messages.clear();
		SwingTestSupport.onEdt(new Runnable() {
			public void run() {
				// Paints at once, so lane A's threshold text is drawn before the click at its
				// position arrives.
				editor.paintImmediately(editor.getBounds());
				// the threshold text of lane A ends at x 200 on the baseline y 20
				editor.dispatchEvent(DynaTrafficFixture.mouse(editor, MouseEvent.MOUSE_CLICKED, 195, 15));
			}
		});
		JTextField field = SwingTestSupport.find(DynaTrafficFixture.popup(), JTextField.class);
		DynaTrafficFixture.enter(field, text == null ? field.getText() : text);
		f.settle();
		SwingTestSupport.onEdt(new Runnable() {
			public void run() {
				JPopupMenu menu = DynaTrafficFixture.popup();
				// Hides a popup left open, e.g. after a refusal, so the next call finds a fresh
				// one.
				if (menu != null) menu.setVisible(false);
			}
		});
		return f.messages.isEmpty() ? null : f.messages.get(0);
	}

	@Test
	public void aboutOpensTheAboutWindow() {
		f.menu("AboutMenu");
		boolean shown = false;
		// Looks for a showing Frame whose title is the translated MenuAbout text.
		for (Window w : Window.getWindows()) {
			if (w.isShowing() && w instanceof Frame
					&& LogicUtil.lang.getProperty("MenuAbout").equals(((Frame) w).getTitle())) shown = true;
		}
		assertTrue(shown);
	}
}
