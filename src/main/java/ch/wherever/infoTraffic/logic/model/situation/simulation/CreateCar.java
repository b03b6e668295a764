/*
 * Adds a new default Car to a track, given either directly or by its number in the situation,
 * always through addCarWithoutStats.
 */
package ch.wherever.infoTraffic.logic.model.situation.simulation;

import ch.wherever.infoTraffic.queue.model.Car;
import ch.wherever.infoTraffic.queue.model.Situation;
import ch.wherever.infoTraffic.queue.model.Track;

public class CreateCar {

	private Situation sit;
	
	public CreateCar(Situation sit) {
		this.sit = sit;
	}

	public void create(Track track) {
		track.addCarWithoutStats(new Car());
	}
	
	public void create(int trackNr) {
		sit.getTrack(trackNr).addCarWithoutStats(new Car());
	}
	
}
