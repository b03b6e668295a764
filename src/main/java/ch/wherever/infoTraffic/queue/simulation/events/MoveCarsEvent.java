package ch.wherever.infoTraffic.queue.simulation.events;

import ch.wherever.infoTraffic.queue.simulation.MoveCars;
import ch.wherever.infoTraffic.queue.simulation.PriorityQueue;
import ch.wherever.infoTraffic.queue.util.QueueUtils;

/**
 * Moves all the cars one step and puts the next MoveCarsEvent on the queue.
 */
public class MoveCarsEvent implements Event {

	/** action of this event in the priority queue */
	public static final int ACTION = 3;
	private long time;
	private MoveCars moveCars;

	public MoveCarsEvent(long time, MoveCars moveCars) {
		this.time = time;
		this.moveCars = moveCars;
	}

	public void doit() {
		moveCars.moveTheCars(time);
		PriorityQueue.addEvent(new MoveCarsEvent(time + QueueUtils.UPD_Cars, moveCars));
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
