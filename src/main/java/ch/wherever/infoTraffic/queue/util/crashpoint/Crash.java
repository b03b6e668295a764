package ch.wherever.infoTraffic.queue.util.crashpoint;

import java.util.HashSet;

/**
 * A crash point of two tracks, with the cars that are near it at the moment.
 */
public class Crash {

	private String track1;
	private String track2;
	private int x;
	private int y;
	private HashSet cars = new HashSet();

	public String getTrack1() {
		return track1;
	}

	public void setTrack1(String track1) {
		this.track1 = track1;
	}

	public String getTrack2() {
		return track2;
	}

	public void setTrack2(String track2) {
		this.track2 = track2;
	}

	public int getX() {
		return x;
	}

	public void setX(int x) {
		this.x = x;
	}

	public int getY() {
		return y;
	}

	public void setY(int y) {
		this.y = y;
	}

	/**
	 * Registers a car near this point.
	 * @return the number of different cars registered
	 */
	public int setCounter(int carId) {
		cars.add(new Integer(carId));
		return cars.size();
	}

	/**
	 * Removes a car that has left this point.
	 * @return the number of cars still registered
	 */
	public int dropCounter(int carId) {
		cars.remove(new Integer(carId));
		return cars.size();
	}

	public void reset() {
		cars.clear();
	}
}
