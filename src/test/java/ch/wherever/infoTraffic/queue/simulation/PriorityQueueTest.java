/*
 * Checks the static PriorityQueue that orders the simulation events. A KeyEvent carrying only a
 * time, an action and an info shows how ties are broken when times are equal. A short run of the
 * real events shows that each one, once done, queues its successor, and that the counts over two
 * periods match the update intervals. Each test first calls new PriorityQueue(), which the tests
 * expect to leave the static queue empty.
 */
package ch.wherever.infoTraffic.queue.simulation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.assertSame;

import ch.wherever.infoTraffic.queue.model.Situation;
import ch.wherever.infoTraffic.queue.simulation.events.Event;
import ch.wherever.infoTraffic.queue.simulation.events.MoveCarsEvent;
import ch.wherever.infoTraffic.queue.simulation.events.RoundEndEvent;
import ch.wherever.infoTraffic.queue.simulation.events.SaveStatisticEvent;
import ch.wherever.infoTraffic.queue.simulation.events.StatisticEvent;
import ch.wherever.infoTraffic.queue.util.QueueUtils;
import ch.wherever.infoTraffic.queue.util.SituationIO;

import java.util.HashMap;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;

/**
 * Event order of the simulation: the PriorityQueue with the EventComparator hands out events by
 * time, then action, then info.
 */
public class PriorityQueueTest {

	/** an event that only carries its key */
	private static class KeyEvent implements Event {
		/**
		 * Only these three values decide the order; doit does nothing.
		 */
		private long time;
		private int action, info;

		KeyEvent(long time, int action, int info) {
			this.time = time;
			this.action = action;
			this.info = info;
		}

		public void doit() {
		}

		public long getTime() {
			return time;
		}

		public void setTime(long time) {
			this.time = time;
		}

		public int getAction() {
			return action;
		}

		public int getInfo() {
			return info;
		}
	}

	@Before
	public void newQueue() {
		// Constructed only for its effect on the static queue.
		new PriorityQueue();
	}

	@Test
	public void eventsComeByTimeThenActionThenInfo() {
		Event late = new KeyEvent(500, 1, 0);
		Event arrivalB = new KeyEvent(100, 2, 1);
		Event arrivalA = new KeyEvent(100, 2, 0);
		Event lights = new KeyEvent(100, 1, 0);
		// Time 0 comes before all the others, even though its action 6 is the highest.
		Event first = new KeyEvent(0, 6, 0);
		PriorityQueue.addEvent(late);
		PriorityQueue.addEvent(arrivalB);
		PriorityQueue.addEvent(arrivalA);
		PriorityQueue.addEvent(lights);
		PriorityQueue.addEvent(first);

		assertSame(first, PriorityQueue.nextEvent());
		assertSame(lights, PriorityQueue.nextEvent());
		assertSame(arrivalA, PriorityQueue.nextEvent());
		assertSame(arrivalB, PriorityQueue.nextEvent());
		assertSame(late, PriorityQueue.nextEvent());
		// An empty queue gives null.
		assertNull(PriorityQueue.nextEvent());
	}

	@Test
	public void eventsOfARunScheduleTheirSuccessors() {
		Situation sit = new SituationIO("data/xml/situation2.xml").readSituation();
		sit.getPhases().addFirstPhase();
		Simulation sim = sit.getSimulation();
		Statistics stats = sim.getStatistics();
		stats.init();
		int period = sit.getPhases().getPeriod();
		int save = Integer.parseInt(QueueUtils.config.getProperty("SaveStatistics"));
		// Each kind of event is seeded once, and every event it runs queues the next one of its
		// kind.
		PriorityQueue.addEvent(new RoundEndEvent(period, sit));
		PriorityQueue.addEvent(new SaveStatisticEvent(save, sit));
		PriorityQueue.addEvent(new MoveCarsEvent(0, new MoveCars(sit)));
		PriorityQueue.addEvent(new StatisticEvent(QueueUtils.UPD_Stats, sim, stats));

		Map<Class<?>, Integer> count = new HashMap<Class<?>, Integer>();
		long last = 0;
		Event event;
		// The loop ends at the first event later than two periods, and that event is not run.
		while ((event = PriorityQueue.nextEvent()).getTime() <= 2 * period) {
			assertTrue(event.getTime() >= last);
			last = event.getTime();
			event.doit();
			count.merge(event.getClass(), 1, Integer::sum);
		}
		// The RoundEndEvents at period and at 2 × period bring the round to 3.
		assertEquals(3, sim.getRound());
		// MoveCarsEvents come at 0, UPD_Cars, and so on up to 2 × period, hence the extra 1 for
		// time 0; StatisticEvent begins at UPD_Stats, so it gets no extra 1.
		assertEquals(2 * period / QueueUtils.UPD_Cars + 1, (int) count.get(MoveCarsEvent.class));
		assertEquals(2 * period / QueueUtils.UPD_Stats, (int) count.get(StatisticEvent.class));
		assertEquals(2 * period / save, (int) count.get(SaveStatisticEvent.class));
		// There is one more arrival-rate point than the SaveStatisticEvents counted.
		assertEquals(1 + 2 * period / save, stats.getArrivalRate(4).size());
	}
}
