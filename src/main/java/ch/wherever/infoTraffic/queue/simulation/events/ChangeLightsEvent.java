package ch.wherever.infoTraffic.queue.simulation.events;

import ch.wherever.infoTraffic.queue.model.Phase;
import ch.wherever.infoTraffic.queue.model.Phases;
import ch.wherever.infoTraffic.queue.model.Situation;
import ch.wherever.infoTraffic.queue.simulation.PriorityQueue;
import ch.wherever.infoTraffic.queue.util.QueueUtils;

/**
 * Sets the traffic lights. Without pause the lights of the current phase are set and the phase
 * is marked active; with pause all lights are red and the next phase becomes current.
 */
public class ChangeLightsEvent implements Event {

	/** action of this event in the priority queue */
	public static final int ACTION = 1;
	private long time;
	private Situation sit;
	/** all lights red between two phases */
	private boolean pause;

	public ChangeLightsEvent(long time, Situation sit, boolean pause) {
		this.time = time;
		this.sit = sit;
		this.pause = pause;
	}

	public void doit() {
		Phases phases = sit.getPhases();
		if (pause) {
			for (int i = 0; i < sit.getNumberOfTracks(); i++) {
				sit.getTrack(i).setLight(false);
			}
			phases.setPassive();
			phases.increaseCurrent();
			PriorityQueue.addEvent(new ChangeLightsEvent(time + QueueUtils.pause * 1000, sit, false));
		} else {
			Phase phase = phases.getCurrentPhase();
			for (int i = 0; i < sit.getNumberOfTracks(); i++) {
				sit.getTrack(i).setLight(phase.isGreen(i));
			}
			phases.setPassive();
			phases.setActive(phase);
			// A single phase keeps its lights, so there is no pause after it.
			PriorityQueue.addEvent(new ChangeLightsEvent(time + phase.getTime(), sit,
					phases.getNumberOfPhases() > 1));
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

	public int getInfo() {
		return 0;
	}
}
