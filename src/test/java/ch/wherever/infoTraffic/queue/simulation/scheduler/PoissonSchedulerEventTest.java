/*
 * Seeds one PoissonSchedulerEvent for track B and runs 4000 arrivals; each one adds a car and
 * queues the next. The mean gap must lie within 10 % of period / volume, and more than 400
 * distinct gaps show that they vary.
 */
package ch.wherever.infoTraffic.queue.simulation.scheduler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import ch.wherever.infoTraffic.queue.model.Situation;
import ch.wherever.infoTraffic.queue.model.Track;
import ch.wherever.infoTraffic.queue.simulation.PriorityQueue;
import ch.wherever.infoTraffic.queue.simulation.events.Event;
import ch.wherever.infoTraffic.queue.util.SituationIO;

import java.util.HashSet;
import java.util.Set;

import org.junit.Test;

/**
 * Poisson arrivals: the gaps between the cars of a track are random, with the mean period /
 * volume.
 */
public class PoissonSchedulerEventTest {

	@Test
	public void gapsAreRandomWithTheMeanPeriodPerVolume() {
		Situation sit = new SituationIO("data/xml/situation2.xml").readSituation();
		sit.getPhases().addFirstPhase();
		// Empties the static queue, so every event taken belongs to track B.
		new PriorityQueue();
		Track b = sit.getTrack(1);
		PriorityQueue.addEvent(new PoissonSchedulerEvent(b, sit.getPhases()));

		int cars = 4000;
		Set<Long> gaps = new HashSet<Long>();
		long last = 0;
		for (int i = 0; i < cars; i++) {
			Event event = PriorityQueue.nextEvent();
			// Every event carries info 1, B's track index.
			assertEquals(1, event.getInfo());
			gaps.add(event.getTime() - last);
			last = event.getTime();
			event.doit();
		}
		assertEquals(cars, b.getCarsBeforeStopPoint());
		double mean = (double) sit.getPhases().getPeriod() / b.getVolume();
		assertEquals(mean, (double) last / cars, mean * 0.1);
		// More than cars / 10, here 400, distinct gap values.
		assertTrue(gaps.size() > cars / 10);
	}
}
