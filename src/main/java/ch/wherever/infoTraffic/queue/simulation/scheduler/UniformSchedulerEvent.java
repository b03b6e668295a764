package ch.wherever.infoTraffic.queue.simulation.scheduler;

import ch.wherever.infoTraffic.queue.model.Car;
import ch.wherever.infoTraffic.queue.model.Situation;
import ch.wherever.infoTraffic.queue.model.Track;
import ch.wherever.infoTraffic.queue.simulation.PriorityQueue;
import ch.wherever.infoTraffic.queue.simulation.events.Event;

/**
 * Uniform arrivals: a car arrives on the track every period / volume ms. The interval is taken
 * again from the current period and volume for every next car.
 */
public class UniformSchedulerEvent implements Event {

	/** action of the arrivals in the priority queue */
	public static final int ACTION = 2;
	private long time;
	private long interval;
	private Track track;
	private Situation sit;

	/**
	 * The first car arrives after one interval.
	 */
	public UniformSchedulerEvent(long interval, Track track, Situation sit) {
		this.interval = interval;
		this.time = interval;
		this.track = track;
		this.sit = sit;
	}

	public void doit() {
		track.addCar(new Car(time));
		// A track set to volume 0 gets no more cars.
		if (track.getVolume() != 0) {
			UniformSchedulerEvent next = new UniformSchedulerEvent(sit.getPhases().getPeriod()
					/ track.getVolume(), track, sit);
			next.setTime(time + next.interval);
			PriorityQueue.addEvent(next);
		}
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

	/** the arrivals of the tracks differ by the track number */
	public int getInfo() {
		return sit.getTrackNumber(track.getName());
	}
}
