package ch.wherever.infoTraffic.queue.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import ch.wherever.infoTraffic.queue.model.Phases;
import ch.wherever.infoTraffic.queue.model.Situation;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * A light control written and read back: the situation file, the phases with their times and
 * green tracks, the distribution and the traffic volumes.
 */
public class ControlIOTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private static Situation read() {
		return new SituationIO("data/xml/situation2.xml").readSituation();
	}

	@Test
	public void controlIsWrittenAndReadBack() throws Exception {
		Situation sit = read();
		Phases phases = sit.getPhases();
		phases.addFirstPhase();
		phases.addPhase();
		phases.getPhase(0).setTime(17000);
		phases.getPhase(0).addGreenLight(0);
		phases.getPhase(0).addGreenLight(1);
		phases.getPhase(1).setTime(8000);
		phases.getPhase(1).addGreenLight(3);
		sit.getSimulation().setScheduler(0);
		sit.getTrack(2).setVolume(42);
		File file = tmp.newFile("plan.qtc");
		new ControlIO(sit).writeToFile(file);

		Situation back = read();
		ControlIO control = new ControlIO(file);
		assertEquals("data/xml/situation2.xml", control.readFilename());
		control.readPhases(back.getPhases());
		control.readDistribution(back.getSimulation());
		control.readTrafficVolume(back);

		Phases read = back.getPhases();
		assertEquals(2, read.getNumberOfPhases());
		assertEquals(17000, read.getPhase(0).getTime());
		assertArrayEquals(new boolean[] { true, true, false, false }, read.getPhase(0).getGreenLights());
		assertEquals(8000, read.getPhase(1).getTime());
		assertArrayEquals(new boolean[] { false, false, false, true }, read.getPhase(1).getGreenLights());
		assertEquals(phases.getPeriod(), read.getPeriod());
		assertEquals(0, back.getSimulation().getScheduler());
		for (int i = 0; i < 4; i++) {
			assertEquals(sit.getTrack(i).getVolume(), back.getTrack(i).getVolume());
		}
	}

	@Test(expected = IOException.class)
	public void aFileThatIsNoControlIsRefused() throws Exception {
		File file = tmp.newFile("notes.qtc");
		FileWriter w = new FileWriter(file);
		w.write("some notes\n");
		w.close();
		new ControlIO(file).readFilename();
	}
}
