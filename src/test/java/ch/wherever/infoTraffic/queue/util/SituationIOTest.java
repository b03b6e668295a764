package ch.wherever.infoTraffic.queue.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import ch.wherever.infoTraffic.queue.model.Roadside;
import ch.wherever.infoTraffic.queue.model.Situation;
import ch.wherever.infoTraffic.queue.model.Track;
import ch.wherever.infoTraffic.queue.util.crashpoint.Crash;

import java.awt.Point;
import java.awt.Rectangle;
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
	public void readsTheStartSituation() {
		Situation sit = read("data/xml/situation2.xml");
		assertEquals("Crossroads", sit.getName());
		assertEquals("data/xml/situation2.xml", sit.getFilename());
		assertEquals(4, sit.getNumberOfTracks());

		Track b = sit.getTrack(1);
		assertEquals("B", b.getName());
		assertEquals(10, b.getVolume());
		assertArrayEquals(new int[] { 2, 1 }, b.getDirection());
		assertArrayEquals(new int[] { 237, 135 }, b.getStopPoint());
		assertArrayEquals(new int[] { 237, 98 }, b.getTrafficLight());
		// set after the direction, so a westbound light lies along x
		Rectangle light = b.getTrafficLightRectangle();
		assertEquals(new Point(237, 98), light.getLocation());
		assertTrue(light.width > light.height);
		int[][] shapes = b.getShapes();
		assertArrayEquals(new int[] { 0, 400, 231, 135, 135 }, shapes[0]);
		assertArrayEquals(new int[] { 1, 231, 120, 15, 180, 90 }, shapes[1]);
		assertArrayEquals(new int[] { 0, 216, 216, 120, 0 }, shapes[2]);
		assertEquals(1, sit.getTrack("A").getShapes().length);

		assertEquals(4, sit.getRoadsides().size());
		int[][] corner = ((Roadside) sit.getRoadsides().get(0)).getShapes();
		assertArrayEquals(new int[] { 0, 171, 120, 120 }, corner[0]);
		assertArrayEquals(new int[] { 171, 171, 120, 0 }, corner[1]);

		// every situation file QueueTraffic offers, tracks named A, B, ... in index order
		int[] counts = { 2, 4, 3, 5, 6, 8 };
		for (int n = 1; n <= 6; n++) {
			Situation s = read("data/xml/situation" + n + ".xml");
			assertEquals(counts[n - 1], s.getNumberOfTracks());
			for (int i = 0; i < s.getNumberOfTracks(); i++) {
				assertEquals(String.valueOf((char) ('A' + i)), s.getTrack(i).getName());
			}
		}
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
