/*
 * Detects crashes at a situation's crash points. Each testCrash pass first resets every crash
 * point, then hands each car of each track to count, which matches the car against every crash
 * point on its own track. The crash list is taken from the situation once, in the constructor.
 */
package ch.wherever.infoTraffic.logic.model.situation;

import ch.wherever.infoTraffic.logic.gui.SimulationPanel;
import ch.wherever.infoTraffic.logic.model.situation.simulation.Simulation;
import ch.wherever.infoTraffic.logic.util.LogicUtil;
import ch.wherever.infoTraffic.queue.model.Car;
import ch.wherever.infoTraffic.queue.model.Situation;
import ch.wherever.infoTraffic.queue.util.crashpoint.Crash;

import java.awt.geom.Point2D;
import java.util.ArrayList;
import java.util.Iterator;

public class CrashMonitor {
	private Situation sit;
	private ArrayList crashes;
	private Simulation sim;
	
	/**
	 * @param sit
	 * @param sim
	 */
	public CrashMonitor(Situation sit, Simulation sim) {
		this.sit = sit;
		this.sim = sim;
		crashes = sit.getCrashes();
	}
	
	public void testCrash() {
		reset();
		
		for (int i = 0; i<sit.getNumberOfTracks(); i++){
			Iterator it = sit.getTrack(i).getCopiedIterator2();
			while(it.hasNext()){
				Car car = (Car)it.next();			
				count(car);
			}
		}
	}
	
	// Raises a crash point's counter for a car on a green track close to it,
	// and drops it again once the car has moved about one car length away.
	private void count(Car car){
		// Car size is read from the config on every call, once per car; a value that is not an
		// integer makes new Integer throw NumberFormatException.
		int carLength = new Integer(LogicUtil.config.getProperty("carLength")).intValue();
		int carWidth = new Integer(LogicUtil.config.getProperty("carWidth")).intValue();
		// For example carLength 30 and carWidth 10 give a near radius of 20 and a leave distance
		// of 31.
		int distance1 = (carLength + carWidth) / 2;
		int distance2 = carLength + 1;
		int c = 0;
		Crash crash;
		Iterator it = crashes.iterator();
		while(it.hasNext()){
			crash = (Crash)it.next();
			if ((car.getTrackName().equalsIgnoreCase(crash.getTrack1())
					|| car.getTrackName().equalsIgnoreCase(crash.getTrack2()))
					&& sit.getTrack(car.getTrackName()).isGreen()
					&& Math.abs(Point2D.distance(crash.getX(), crash.getY(), (double)car.getX(), (double)car.getY()))
						< distance1) {
					c = crash.setCounter(car.hashCode());
					// A point fires only when setCounter returns at least two, hadNoCrash holds
					// and both tracks are green; the panel is marked and repainted before the
					// simulation is told through gotACrash.
					if (c >= 2 && sim.hadNoCrash() && isRealCrash(crash)){
						SimulationPanel.getSimulationPanel(sit).isCrashed(crash);
						SimulationPanel.getSimulationPanel(sit).repaint();
						sim.gotACrash(crash);
					}
					
			} else if (Math.abs(Point2D.distance(crash.getX(), crash.getY(), (double)car.getX(), (double)car.getY()) 
					- distance2) < 5) {
						c = crash.dropCounter(car.hashCode());
			}
			c = 0;
			
		}
	}
	
	/**
	 * The car's own track was already checked green in count, so this adds the test on the point's
	 * other track.
	 */
	private boolean isRealCrash(Crash crash) {
		
		if (sit.getTrack(crash.getTrack1()).isGreen()
				&& sit.getTrack(crash.getTrack2()).isGreen())
			return true;
		return false;
	}
	
	/**
	 * testCrash calls this before each pass over the cars, invoking reset on every crash point.
	 */
	public void reset(){
		Iterator it = crashes.iterator();
		while(it.hasNext()){
			((Crash)it.next()).reset();
		}
	}
}
