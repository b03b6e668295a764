/*
 * Saves settings from the live model to a temporary file, changes the model and steps it, then
 * loads the file and compares counts, matrix, thresholds, graph id and round with the saved ones.
 * Model calls run on the event thread, and a file of another situation is loaded into a newly
 * opened fixture.
 */
package ch.wherever.infoTraffic.dyna.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import ch.wherever.infoTraffic.SwingTestSupport;
import ch.wherever.infoTraffic.dyna.DynaTrafficFixture;

import java.io.File;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Settings written by DynaGraphExporter and read back by DynaGraphImporter.importSettings, applied
 * as the program does (importer, then DynaTrafficModel.importSettings).
 */
public class DynaGraphExporterTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private DynaTrafficFixture f;

	@Before
	public void open() {
		f = new DynaTrafficFixture();
	}

	@After
	public void close() {
		f.close();
	}

	private void load(final File file) {
		SwingTestSupport.onEdt(new Runnable() {
			public void run() {
				// The importer reads the file into the model, and the model's importSettings then
				// applies what was read.
				new DynaGraphImporter(file).importSettings(f.model);
				f.model.importSettings();
			}
		});
	}

	private void step() {
		SwingTestSupport.onEdt(new Runnable() {
			public void run() {
				f.model.doStep();
			}
		});
	}

	private double[] state() {
		return f.model.getStateVector().getStateVector().getColumnPackedCopy();
	}

	private double[] matrix() {
		return f.model.getTransitionMatrix().getTransitionMatrix().getColumnPackedCopy();
	}

	@Test
	public void countsProbabilitiesAndThresholdsAreReadBack() throws Exception {
		f.model.setInExtendedModus(true);
		f.model.setShowExtendedModusMessages(false);
		// E to B 0.3 and E to E 0.3 replace E's shares, A gets 44 objects and D a limit of 60, so
		// the file holds values that are not the defaults.
		f.markovEdge(4, 1).setWeight(0.3);
		f.markovEdge(4, 4).setWeight(0.3);
		f.lane(0).setWeight(44);
		f.lane(3).setThreshold(60);
		f.model.updateUpperLimitHistory();
		step();
		// Counts and matrix after one step: these are what the file must restore.
		double[] q = state(), p = matrix();
		File file = tmp.newFile("s.queuetraffic");
		new DynaGraphExporter(f.model).writeToFile(file);

		// Reset, a cleared limit, other shares and two steps, so every value checked below has to
		// come from the file.
		f.model.resetSettings();
		f.lane(3).setThreshold(Integer.MAX_VALUE);
		f.model.updateUpperLimitHistory();
		f.markovEdge(4, 1).setWeight(0.4);
		f.markovEdge(4, 4).setWeight(0.2);
		step();
		step();
		load(file);
		assertArrayEquals(q, state(), 1e-9);
		assertArrayEquals(p, matrix(), 1e-9);
		assertEquals(60, f.lane(3).getThreshold());
		// A had no limit when saved, so it stays unlimited after loading.
		assertEquals(Integer.MAX_VALUE, f.lane(0).getThreshold());
		// Loading starts the counter again at round 0.
		assertEquals(0, f.model.getSimulation().getRound());
	}

	@Test
	public void settingsOfAnotherSituationLoadThatSituation() throws Exception {
		SwingTestSupport.onEdt(new Runnable() {
			public void run() {
				f.model.resetSettings();
				// The window's graphs and the model's graph id are both switched to situation 3.
				f.gui.setGraphs(3);
				f.model.setGraphID(3);
			}
		});
		f.lane(0).setWeight(77);
		double[] q = state(), p = matrix();
		File file = tmp.newFile("three.queuetraffic");
		new DynaGraphExporter(f.model).writeToFile(file);
		// The first fixture is closed, and a new one opens on its start situation.
		f.close();

		f = new DynaTrafficFixture();
		step();
		load(file);
		// Loading the file switches the new window to situation 3.
		assertEquals(3, f.model.getGraphID());
		assertArrayEquals(q, state(), 1e-9);
		assertArrayEquals(p, matrix(), 1e-9);
	}

	@Test(expected = IllegalStateException.class)
	public void aFileThatIsNoXmlFailsAsItIsRead() throws Exception {
		File wrong = tmp.newFile("wrong.queuetraffic");
		Files.write(wrong.toPath(), "no settings".getBytes());
		// Only the constructor is called: the file is read there, so text that is not XML throws
		// at once.
		new DynaGraphImporter(wrong);
	}
}
