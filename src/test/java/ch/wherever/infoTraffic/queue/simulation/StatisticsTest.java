package ch.wherever.infoTraffic.queue.simulation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import ch.wherever.infoTraffic.queue.model.Car;
import ch.wherever.infoTraffic.queue.model.Situation;
import ch.wherever.infoTraffic.queue.model.Track;
import ch.wherever.infoTraffic.queue.util.QueueUtils;
import ch.wherever.infoTraffic.queue.util.SituationIO;

import org.junit.Before;
import org.junit.Test;

/**
 * The statistics of a run: arrivals and departures within the last period, the traffic intensity
 * against the capacity of the green time, and the waiting times.
 */
public class StatisticsTest {

	private Situation sit;
	private Statistics stats;
	private Track a;

	@Before
	public void startSituation() {
		sit = new SituationIO("data/xml/situation2.xml").readSituation();
		sit.getPhases().addFirstPhase();
		sit.getPhases().getCurrentPhase().addGreenLight(0);
		stats = sit.getSimulation().getStatistics();
		stats.init();
		a = sit.getTrack(0);
	}

	@Test
	public void ratesCountTheLastPeriodAgainstTheGreenCapacity() {
		for (int i = 0; i < 3; i++) {
			a.addCar(new Car(0));
		}
		a.removeCar();
		stats.update(1000);

		assertEquals(3, stats.getCurrentArrivalRate(0));
		assertEquals(3, stats.getCurrentArrivalRate(4));
		assertEquals(1, stats.getCurrentThroughput(0));
		double capacity = 30000.0 / QueueUtils.UPD_Cars / (QueueUtils.CarDriveDist + QueueUtils.CarLength);
		assertEquals(3 / capacity, stats.getCurrentTrafficIntensity(0), 1e-9);
		// a track that is never green has no capacity
		sit.getTrack(1).addCar(new Car(0));
		stats.update(1000);
		assertTrue(Double.isInfinite(stats.getCurrentTrafficIntensity(1)));

		// save adds a point to the diagrams; a period later the arrivals have dropped out
		stats.save(5000);
		double[] point = (double[]) stats.getArrivalRate(0).get(stats.getArrivalRate(0).size() - 1);
		assertEquals(5000, point[0], 0);
		assertEquals(3, point[1], 0);
		stats.update(30001);
		assertEquals(0, stats.getCurrentArrivalRate(0));
	}

	@Test
	public void averageWaitingTimeStartsAfreshWithEveryRun() {
		// a car of an earlier run that waited 5 s before it crossed
		stats.storeWaitingTimeOfCarsOverStopPoint(5000, 0);
		stats.init();

		Car car = new Car(0);
		a.addCar(car);
		car.setQueueTime(0);
		stats.update(1000);
		assertEquals(1000, stats.getCurrentAvgWaitingTime(0), 1e-9);
	}
}
