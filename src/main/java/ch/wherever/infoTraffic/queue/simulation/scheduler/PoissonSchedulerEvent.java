package ch.wherever.infoTraffic.queue.simulation.scheduler;

import ch.wherever.infoTraffic.queue.model.Car;
import ch.wherever.infoTraffic.queue.model.Phases;
import ch.wherever.infoTraffic.queue.model.Track;
import ch.wherever.infoTraffic.queue.simulation.PriorityQueue;
import ch.wherever.infoTraffic.queue.simulation.events.Event;

import java.util.Random;

/**
 * Poisson arrivals: the time between two cars on the track is exponentially distributed with the
 * mean period / volume ms.
 */
public class PoissonSchedulerEvent implements Event {

	/** action of the arrivals in the priority queue */
	public static final int ACTION = 2;
	private static Random random = new Random();
	private long time;
	private Track track;
	private Phases phases;

	/**
	 * The first car arrives after one random gap.
	 */
	public PoissonSchedulerEvent(Track track, Phases phases) {
		this.track = track;
		this.phases = phases;
		this.time = gap();
	}

	/**
	 * @return an exponentially distributed gap with the mean period / volume
	 */
	private long gap() {
		double mean = (double) phases.getPeriod() / track.getVolume();
		return Math.round(-mean * Math.log(1.0 - random.nextDouble()));
	}

	public void doit() {
		track.addCar(new Car(time));
		// A track set to volume 0 gets no more cars.
		if (track.getVolume() != 0) {
			PoissonSchedulerEvent next = new PoissonSchedulerEvent(track, phases);
			next.setTime(time + next.time);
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
		return phases.getSituation().getTrackNumber(track.getName());
	}
}
