package ch.wherever.infoTraffic.queue.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import ch.wherever.infoTraffic.queue.model.Situation;
import ch.wherever.infoTraffic.queue.util.crashpoint.Crash;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.TreeSet;

import org.junit.Test;

/**
 * Situation files read as QueueTraffic and LogicTraffic read them, with the crash points that
 * SituationIO has CrashPointTester find.
 */
public class SituationIOTest {

	private static Situation read(String path) {
		return new SituationIO(path).readSituation();
	}

	@Test
	public void crossingTracksGetCrashPointsAndConflicts() {
		// straight lines (A, D), a line and a curve (A, C; C, D); B turns off without crossing
		Situation sit = read("data/xml/situation2.xml");
		assertEquals(new TreeSet(Arrays.asList(2, 3)), sit.getTrack("A").getConflicts());
		assertTrue(sit.getTrack("B").getConflicts().isEmpty());
		assertEquals(new TreeSet(Arrays.asList(0, 3)), sit.getTrack("C").getConflicts());
		assertEquals(new TreeSet(Arrays.asList(0, 2)), sit.getTrack("D").getConflicts());
		assertEquals(Arrays.asList("A-C 186,137", "A-D 186,165", "C-D 213,165"), crashes(sit));

		// two curves crossing (B, C)
		assertTrue(crashes(read("data/xml/situation3.xml")).contains("B-C 201,146"));

		// parallel tracks (B, D) and a turn into a lane beside a straight one (B, C) don't conflict
		Situation main = read("data/xml/situation4.xml");
		assertEquals(new TreeSet(Arrays.asList(0, 4)), main.getTrack("B").getConflicts());
	}

	private static ArrayList crashes(Situation sit) {
		ArrayList list = new ArrayList();
		for (Iterator it = sit.getCrashes().iterator(); it.hasNext();) {
			Crash c = (Crash) it.next();
			list.add(c.getTrack1() + "-" + c.getTrack2() + " " + c.getX() + "," + c.getY());
		}
		return list;
	}
}
