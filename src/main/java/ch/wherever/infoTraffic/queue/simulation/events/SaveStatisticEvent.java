package ch.wherever.infoTraffic.queue.simulation.events;

import ch.wherever.infoTraffic.queue.model.Situation;
import ch.wherever.infoTraffic.queue.simulation.PriorityQueue;
import ch.wherever.infoTraffic.queue.util.QueueUtils;

/**
 * Stores the current values of the statistics as a point of the diagrams and puts the next save
 * on the queue.
 */
public class SaveStatisticEvent implements Event {

	/** action of this event in the priority queue */
	public static final int ACTION = 6;
	private long time;
	private Situation sit;

	public SaveStatisticEvent(long time, Situation sit) {
		this.time = time;
		this.sit = sit;
	}

	public void doit() {
		sit.getSimulation().getStatistics().save(time);
		PriorityQueue.addEvent(new SaveStatisticEvent(time
				+ Integer.parseInt(QueueUtils.config.getProperty("SaveStatistics")), sit));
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
