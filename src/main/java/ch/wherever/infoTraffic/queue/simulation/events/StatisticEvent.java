package ch.wherever.infoTraffic.queue.simulation.events;

import ch.wherever.infoTraffic.queue.simulation.PriorityQueue;
import ch.wherever.infoTraffic.queue.simulation.Simulation;
import ch.wherever.infoTraffic.queue.simulation.Statistics;
import ch.wherever.infoTraffic.queue.util.QueueUtils;

/**
 * Updates the current values of the statistics and puts the next update on the queue.
 */
public class StatisticEvent implements Event {

	/** action of this event in the priority queue */
	public static final int ACTION = 5;
	private long time;
	private Simulation sim;
	private Statistics stats;

	public StatisticEvent(long time, Simulation sim, Statistics stats) {
		this.time = time;
		this.sim = sim;
		this.stats = stats;
	}

	public void doit() {
		stats.update(time);
		PriorityQueue.addEvent(new StatisticEvent(time + QueueUtils.UPD_Stats, sim, stats));
	}

	public long getTime() {
		return time;
	}

	public void setTime(long time) {
		this.time = time;
	}

	public int getAction() {
		return ACTION;
	}

	public int getInfo() {
		return 0;
	}
}
