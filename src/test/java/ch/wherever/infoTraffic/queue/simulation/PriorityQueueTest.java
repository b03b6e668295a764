package ch.wherever.infoTraffic.queue.simulation;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import ch.wherever.infoTraffic.queue.simulation.events.Event;

import org.junit.Before;
import org.junit.Test;

/**
 * Event order of the simulation: the PriorityQueue with the EventComparator hands out events by
 * time, then action, then info, and an event with the same key replaces the one before.
 */
public class PriorityQueueTest {

	/** an event that only carries its key */
	private static class KeyEvent implements Event {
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
		new PriorityQueue();
	}

	@Test
	public void eventsComeByTimeThenActionThenInfo() {
		Event late = new KeyEvent(500, 1, 0);
		Event arrivalB = new KeyEvent(100, 2, 1);
		Event arrivalA = new KeyEvent(100, 2, 0);
		Event lights = new KeyEvent(100, 1, 0);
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
		assertNull(PriorityQueue.nextEvent());
	}

	@Test
	public void sameKeyReplacesTheEventBefore() {
		PriorityQueue.addEvent(new KeyEvent(100, 3, 0));
		Event second = new KeyEvent(100, 3, 0);
		PriorityQueue.addEvent(second);

		assertSame(second, PriorityQueue.nextEvent());
		assertNull(PriorityQueue.nextEvent());
	}
}
