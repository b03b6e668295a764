/*
 * Runs ChangeLightsEvents one at a time on situation 2 and reads every track light and the active
 * phase after each one. Each event queues the next change at the time its phase or its red pause
 * ends. With two phases the times are 0, 10000, 10000 + pause and 30000 + pause, then the next
 * round at getPeriod; a single phase changes again only at getPeriod.
 */
package ch.wherever.infoTraffic.queue.simulation.events;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import ch.wherever.infoTraffic.queue.model.Phase;
import ch.wherever.infoTraffic.queue.model.Phases;
import ch.wherever.infoTraffic.queue.model.Situation;
import ch.wherever.infoTraffic.queue.simulation.PriorityQueue;
import ch.wherever.infoTraffic.queue.util.QueueUtils;
import ch.wherever.infoTraffic.queue.util.SituationIO;

import org.junit.Before;
import org.junit.Test;

/**
 * Light changes by phase: each phase sets its green tracks for its time, then all lights are red
 * for the pause before the next phase, round after round.
 */
public class ChangeLightsEventTest {

	private Situation sit;
	private Phases phases;

	@Before
	public void startSituation() {
		sit = new SituationIO("data/xml/situation2.xml").readSituation();
		phases = sit.getPhases();
		phases.addFirstPhase();
		// Empties the static event queue, so next() sees only the events these tests add.
		new PriorityQueue();
	}

	/** Runs the next event and gives its time. */
	private long next() {
		// Runs the event straight away, so any event it queues becomes the next one.
		Event event = PriorityQueue.nextEvent();
		event.doit();
		return event.getTime();
	}

	private boolean[] lights() {
		boolean[] green = new boolean[sit.getNumberOfTracks()];
		for (int i = 0; i < green.length; i++) {
			green[i] = sit.getTrack(i).isGreen();
		}
		return green;
	}

	@Test
	public void phasesTakeTurnsWithARedPauseBetween() throws Exception {
		phases.addPhase();
		Phase first = phases.getPhase(0);
		Phase second = phases.getPhase(1);
		first.setTime(10000);
		first.addGreenLight(0);
		second.setTime(20000);
		second.addGreenLight(3);
		// QueueUtils.pause is in seconds; the event times are in ms.
		long pause = QueueUtils.pause * 1000;
		PriorityQueue.addEvent(new ChangeLightsEvent(0, sit, false));

		assertEquals(0, next());
		assertArrayEquals(new boolean[] { true, false, false, false }, lights());
		assertSame(first, phases.getActive());
		assertEquals(10000, next());
		assertArrayEquals(new boolean[4], lights());
		assertNull(phases.getActive());
		assertEquals(10000 + pause, next());
		assertArrayEquals(new boolean[] { false, false, false, true }, lights());
		assertSame(second, phases.getActive());
		// The second phase ends 20000 ms after it began at 10000 + pause.
		assertEquals(30000 + pause, next());
		assertArrayEquals(new boolean[4], lights());
		// the next round starts with the first phase again
		assertEquals(phases.getPeriod(), next());
		assertArrayEquals(new boolean[] { true, false, false, false }, lights());
		assertSame(first, phases.getActive());
	}

	@Test
	public void aSinglePhaseKeepsItsLightsWithoutPause() throws Exception {
		phases.getPhase(0).addGreenLight(1);
		PriorityQueue.addEvent(new ChangeLightsEvent(0, sit, false));

		assertEquals(0, next());
		// With a single phase, the event after 0 is already the next round, with no all-red step
		// between.
		assertEquals(phases.getPeriod(), next());
		assertArrayEquals(new boolean[] { false, true, false, false }, lights());
		assertSame(phases.getPhase(0), phases.getActive());
	}
}
