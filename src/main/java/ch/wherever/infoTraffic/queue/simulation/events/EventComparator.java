package ch.wherever.infoTraffic.queue.simulation.events;

import java.util.Comparator;

/**
 * Orders the keys of the PriorityQueue, long arrays {time, action, info}: by time first, then by
 * action, then by info. Two keys are equal only if all three values are equal.
 */
public class EventComparator implements Comparator {

	public int compare(Object o1, Object o2) {
		long[] key1 = (long[]) o1;
		long[] key2 = (long[]) o2;
		for (int i = 0; i < 3; i++) {
			if (key1[i] < key2[i]) {
				return -1;
			} else if (key1[i] > key2[i]) {
				return 1;
			}
		}
		return 0;
	}
}
