/*
 * Checks that a UniformSchedulerEvent adds one car and queues the next event one interval later,
 * so a track gets exactly its volume within one period, and that a volume of 0 ends the chain.
 */
package ch.wherever.infoTraffic.queue.simulation.scheduler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import ch.wherever.infoTraffic.queue.model.Situation;
import ch.wherever.infoTraffic.queue.model.Track;
import ch.wherever.infoTraffic.queue.simulation.PriorityQueue;
import ch.wherever.infoTraffic.queue.simulation.events.Event;
import ch.wherever.infoTraffic.queue.util.SituationIO;

import org.junit.Before;
import org.junit.Test;

/**
 * Uniform arrivals: a track gets its volume of cars per period, one every period / volume ms.
 */
public class UniformSchedulerEventTest {

	private Situation sit;

	@Before
	public void startSituation() {
		sit = new SituationIO("data/xml/situation2.xml").readSituation();
		sit.getPhases().addFirstPhase();
		// Empties the static queue, so only the events added here come out.
		new PriorityQueue();
	}

	@Test
	public void volumeCarsArriveEvenlyPerPeriod() {
		Track d = sit.getTrack(3);
		int period = sit.getPhases().getPeriod();
		// Integer division, so interval × volume may fall short of the period by up to volume - 1
		// ms.
		long interval = period / d.getVolume();
		PriorityQueue.addEvent(new UniformSchedulerEvent(interval, d, sit));

		int cars = 0;
		Event event;
		while ((event = PriorityQueue.nextEvent()).getTime() <= period) {
			// The first event is at interval, so the nth event comes at n × interval.
			assertEquals((cars + 1) * interval, event.getTime());
			assertEquals(3, event.getInfo());
			event.doit();
			cars++;
		}
		assertEquals(d.getVolume(), cars);
		assertEquals(cars, d.getCarsBeforeStopPoint());
	}

	@Test
	public void aTrackSetToVolumeZeroGetsNoMoreCars() {
		Track a = sit.getTrack(0);
		// The event is never added to the queue, so the null below can only come from doit.
		Event event = new UniformSchedulerEvent(1000, a, sit);
		a.setVolume(0);
		event.doit();
		// The car already due still arrives, but with volume 0 no further event is queued.
		assertEquals(1, a.getCarsBeforeStopPoint());
		assertNull(PriorityQueue.nextEvent());
	}
}
