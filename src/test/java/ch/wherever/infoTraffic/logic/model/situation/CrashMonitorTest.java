/*
 * Checks that CrashMonitor reports a crash only when cars of the crossing tracks C and D stand at
 * their shared point while both lights are green. The test then expects the crash to be recorded,
 * a message naming both tracks, and the simulation paused.
 */
package ch.wherever.infoTraffic.logic.model.situation;

import static ch.wherever.infoTraffic.logic.LogicTrafficFixture.lang;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import ch.wherever.infoTraffic.logic.LogicTrafficFixture;
import ch.wherever.infoTraffic.logic.model.situation.simulation.Simulation;
import ch.wherever.infoTraffic.queue.model.Car;
import ch.wherever.infoTraffic.queue.model.Situation;
import ch.wherever.infoTraffic.queue.model.Track;
import ch.wherever.infoTraffic.queue.util.crashpoint.Crash;

import org.junit.Test;

/**
 * Crash detection on the default situation 2, where the tracks C and D cross.
 */
public class CrashMonitorTest {

	private Situation sit;

	/** Puts a car of the track onto the point, behind the stop point. */
	private void carAt(String track, Crash point) {
		Car car = new Car();
		car.setX(point.getX());
		car.setY(point.getY());
		Track t = sit.getTrack(track);
		t.addCarWithoutStats(car);
		t.removeCar();
	}

	@Test
	public void aCrashNeedsTwoCarsOfGreenCrossingTracksAtTheirPoint() {
		LogicTrafficFixture f = new LogicTrafficFixture();
		try {
			sit = f.app.situationModel.getSituation();
			Simulation sim = f.app.situationModel.getSimulation();
			Crash point = null;
			// The pair may be stored as C,D or as D,C, so both orders are matched. If neither
			// order matches, point stays null.
			for (Object o : sit.getCrashes()) {
				Crash c = (Crash) o;
				if (c.getTrack1().equals("C") && c.getTrack2().equals("D")
						|| c.getTrack1().equals("D") && c.getTrack2().equals("C")) point = c;
			}
			CrashMonitor monitor = new CrashMonitor(sit, sim);
			// Only C is green at first, so the second car, on the red track D, must not count as a
			// crash.
			sit.getTrack("C").setLight(true);

			carAt("C", point);
			monitor.testCrash();
			assertTrue("one car", sim.hadNoCrash());

			carAt("D", point);
			monitor.testCrash();
			assertTrue("second car on a red track", sim.hadNoCrash());

			sit.getTrack("D").setLight(true);
			monitor.testCrash();
			assertFalse(sim.hadNoCrash());
			// The message may name the tracks in either order, matching the two-way search above.
			assertTrue(f.waitForMessage(lang("SimulationCrash1")).matches(".* (C .* D|D .* C)\\."));
			assertTrue(f.app.situationModel.isSimulationPaused());
		} finally {
			f.close();
		}
	}
}
