package ch.wherever.infoTraffic.queue.simulation.events;

import ch.wherever.infoTraffic.queue.model.Situation;
import ch.wherever.infoTraffic.queue.simulation.PriorityQueue;

/**
 * Ends a round (one period of all phases) and puts the end of the next round on the queue.
 */
public class RoundEndEvent implements Event {

	/** action of this event in the priority queue */
	public static final int ACTION = 4;
	private long time;
	private Situation sit;

	public RoundEndEvent(long time, Situation sit) {
		this.time = time;
		this.sit = sit;
	}

	public void doit() {
		sit.getSimulation().increasePhase();
		PriorityQueue.addEvent(new RoundEndEvent(time + sit.getPhases().getPeriod(), sit));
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
