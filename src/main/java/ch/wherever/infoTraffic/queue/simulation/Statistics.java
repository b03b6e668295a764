/*
 * Collects traffic statistics for a queue simulation, one slot per track plus a final slot for all
 * tracks together. Car events record simulation timestamps, departure counts and waiting time at
 * the stop point. update recomputes the current values from those records. save does the same and
 * also appends a {time, value} point to each series and raises the maxima. Arrival rate and
 * throughput are counts of events in a sliding window one phase period wide, and traffic intensity
 * divides arrivals by a capacity derived from the phases' green time; change listeners are told
 * after every update or save.
 */
package ch.wherever.infoTraffic.queue.simulation;

import ch.wherever.infoTraffic.queue.model.Car;
import ch.wherever.infoTraffic.queue.model.Phase;
import ch.wherever.infoTraffic.queue.model.Situation;
import ch.wherever.infoTraffic.queue.model.Track;
import ch.wherever.infoTraffic.queue.util.QueueUtils;

import java.util.ArrayList;
import java.util.Iterator;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class Statistics {

	private Situation sit;
	/**
	 * Number of tracks plus one; index total - 1 holds the figures for all tracks together, and
	 * every array below has this length and indexing.
	 */
	private int total;
	
	/**
	 * Cars each track can pass, derived from its green time over all phases by
	 * calculateCapacities; the last slot is the sum over the tracks.
	 */
	private double[] capacity;
	
	/**
	 * Simulation times of arrivals still inside the window, oldest first; appended by carArrived
	 * and pruned from the front by updateArrivalRate.
	 */
	private ArrayList[] arrivalCount;
	/**
	 * Series of double[] {time, arrivals in window}, one point per save after the seed point.
	 */
	private ArrayList[] arrivalRate;
	private long[] currentArrivalRate;
	private long[] maxArrivalRate;

	/**
	 * Departures since the last init, never pruned; part of the divisor for the average waiting
	 * time.
	 */
	private int[] carsLeftEver;
	/**
	 * Departure timestamps inside the window, pruned the same way as arrivalCount.
	 */
	private ArrayList[] carsLeft;
	private ArrayList[] throughput;
	private long[] currentThroughput;
	private long[] maxThroughput;

	private ArrayList[] trafficIntensity;
	private double[] currentTrafficIntensity;
	private long[] maxTrafficIntensity;

	/**
	 * Points here are long[] {time, cars}, unlike the double[] points of most other series.
	 */
	private ArrayList[] numberOfCars;
	private int[] maxNumberOfCars;
	private ArrayList[] waitingCars;
	private int[] maxWaitingCars;

	private ArrayList[] avgNumberOfCars;
	private double[] currentAvgNumberOfCars;
	private long[] maxAvgNumberOfCars;

	private ArrayList[] avgWaitingTime;
	private double[] currentAvgWaitingTime;
	private long[] maxAvgWaitingTime;
	
	/**
	 * Summed waiting time, per track index, of cars that have passed the stop point, fed by
	 * storeWaitingTimeOfCarsOverStopPoint.
	 */
	private double[] overStopWaitingTime;


	/**
	 * ChangeListener objects, called in order of registration by fireChange.
	 */
	ArrayList listener;

	
	/**
	 * Initialize the Statistics- and Datacollection Module
	 * @param sit
	 */
	public Statistics(Situation sit) {
		this.sit = sit;
		total = sit.getNumberOfTracks() + 1; // +1 for the snap shot of all

		capacity = new double[total];
		arrivalRate = new ArrayList[total];
		for (int i = 0; i < arrivalRate.length; i++) {
			arrivalRate[i] = new ArrayList();
		}
		
		overStopWaitingTime = new double[total];
		
		arrivalCount = new ArrayList[total];
		for (int i = 0; i < arrivalCount.length; i++) {
			arrivalCount[i] = new ArrayList();
		}
		currentArrivalRate = new long[total];
		maxArrivalRate = new long[total];
		
		carsLeftEver = new int[total];
		carsLeft = new ArrayList[total];
		for (int i = 0; i < carsLeft.length; i++) {
			carsLeft[i] = new ArrayList();
		}
		throughput = new ArrayList[total];
		for (int i = 0; i < throughput.length; i++) {
			throughput[i] = new ArrayList();
		}
		currentThroughput = new long[total];
		maxThroughput = new long[total];

		trafficIntensity = new ArrayList[total];
		for (int i = 0; i < trafficIntensity.length; i++) {
			trafficIntensity[i] = new ArrayList();
		}
		currentTrafficIntensity = new double[total];
		maxTrafficIntensity = new long[total];

		numberOfCars = new ArrayList[total];
		for (int i = 0; i < total; i++) {
			numberOfCars[i] = new ArrayList();
		}
		maxNumberOfCars = new int[total];
		
		waitingCars = new ArrayList[total];
		for (int i = 0; i < total; i++) {
			waitingCars[i] = new ArrayList();
		}
		maxWaitingCars = new int[total];

		avgNumberOfCars = new ArrayList[total];
		for (int i = 0; i < total; i++) {
			avgNumberOfCars[i] = new ArrayList();
		}
		currentAvgNumberOfCars = new double[total];
		maxAvgNumberOfCars = new long[total];

		avgWaitingTime = new ArrayList[total];
		for (int i = 0; i < total; i++) {
			avgWaitingTime[i] = new ArrayList();
		}
		currentAvgWaitingTime = new double[total];
		maxAvgWaitingTime = new long[total];

		listener = new ArrayList();

		init();
	}

	/**
	 * Reset all variables and store default entries to start the collection of the data
	 */
	public void init() {
		for (int i = 0; i < arrivalRate.length; i++) {
			arrivalRate[i].clear();
			// The {0,0} seed gives each series a first point; updateAvgNumberOfCars reads the last
			// point of its series, and on an empty list that get would throw.
			arrivalRate[i].add(new double[] { 0.0, 0.0 });
			// The timestamp lists get no seed, because their size is itself the current count.
			arrivalCount[i].clear();
			carsLeft[i].clear();
			throughput[i].clear();
			throughput[i].add(new double[] { 0.0, 0.0 });
			trafficIntensity[i].clear();
			trafficIntensity[i].add(new double[] { 0.0, 0.0 });
			numberOfCars[i].clear();
			numberOfCars[i].add(new long[] { 0, 0 });
			waitingCars[i].clear();
			waitingCars[i].add(new long[] { 0, 0 });
			avgNumberOfCars[i].clear();
			avgNumberOfCars[i].add(new double[] { 0, 0 });
			avgWaitingTime[i].clear();
			avgWaitingTime[i].add(new double[] { 0, 0 });
		}
		for (int i = 0; i < carsLeftEver.length; i++) {
			carsLeftEver[i] = 0;
			overStopWaitingTime[i] = 0;
		}
		for (int i = 0; i < currentArrivalRate.length; i++) {
			currentArrivalRate[i] = 0;
			maxArrivalRate[i] = 0;
			currentThroughput[i] = 0;
			maxThroughput[i] = 0;
			currentTrafficIntensity[i] = 0;
			maxTrafficIntensity[i] = 0;
			maxNumberOfCars[i] = 0;
			maxWaitingCars[i] = 0;
			currentAvgNumberOfCars[i] = 0;
			maxAvgNumberOfCars[i] = 0;
			currentAvgWaitingTime[i] = 0;
			maxAvgWaitingTime[i] = 0;
		}
		// Capacities are recomputed from the phases as they are at the time of this call.
		calculateCapacities();
	}
	
	/**
	 * Calculate the capacity of each track and the complete capacity. This value represents the 
	 * maximum number Cars which could drive through the stop point in a lane. 
	 */
	public void calculateCapacities() {
		// Shadows the field total; this local sums the track capacities for the last slot.
		double total = 0.0;
		Phase last = null;
		for (int i = 0; i < sit.getNumberOfTracks(); i++) {
			double timeCounter = 0.0;
			// Starting last at the final phase makes the first phase's check wrap around the
			// cycle.
			if (sit.getPhases().getNumberOfPhases() > 1) {
				try {
					last = sit.getPhases().getPhase(sit.getPhases().getNumberOfPhases() - 1);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			Iterator iter = sit.getPhases().getIterator();
			while (iter.hasNext()) {
				Phase phase = (Phase) iter.next();
				if (phase.isGreen(i)) {
					timeCounter += phase.getTime();
					// When the track was already green in the preceding phase, the pause between
					// the phases, scaled by 1000, counts as green too. Example: two phases both
					// green for the track, 10000 and 5000, each see the other as preceding, giving
					// 15000 plus twice pause*1000. With one phase no pause is added.
					if (sit.getPhases().getNumberOfPhases() > 1 && last.isGreen(i))
						timeCounter += QueueUtils.pause * 1000;
				}
				last = phase;
			}

			// Green time divided by UPD_Cars and then by the per-car spacing below gives the
			// capacity.
			timeCounter /= QueueUtils.UPD_Cars;

			// divide by the space one queued car takes up (gap plus length)
			timeCounter /= QueueUtils.CarDriveDist + QueueUtils.CarLength;

			capacity[i] = timeCounter;
			total += timeCounter;
		}
		// The last slot holds the sum of all track capacities.
		capacity[sit.getNumberOfTracks()] = total;
	}


	/**
	 * Update the diagrams with the current value
	 * @param currentTime
	 */
	public void update(long currentTime) {
		if (QueueUtils.debug)
			System.out.println("Update Statistics");

		// Order matters: updateTrafficIntensity reads the current arrival rate set by this call.
		updateArrivalRate(currentTime);
		updateThroughput(currentTime);
		updateTrafficIntensity(currentTime);
		updateAvgNumberOfCars(currentTime);
		updateAvgWaitingTime(currentTime);
		
		// Source 0 tells listeners that only the current values changed and no point was added.
		fireChange(0);
	}

	/**
	 * Store the current value in the diagrams.
	 * @param currentTime
	 */
	public void save(long currentTime) {
		if (QueueUtils.debug)
			System.out.println("Save the Statistics");

		calculateArrivalRate(currentTime);
		calculateThroughput(currentTime);
		calculateTrafficIntensity(currentTime);
		calculateNumberOfCars(currentTime);
		calculateWaitingCars(currentTime);		
		calculateAvgNumberOfCars(currentTime);
		calculateAvgWaitingTime(currentTime);
		// Source 1 marks a save, after which every series has one more point.
		fireChange(1);
	}

	/**
	 * Calculate the arrival rate in the last period.
	 * @param time
	 */
	private void updateArrivalRate(long time) {
		// Width of the sliding window used for both arrivals and departures.
		double period = sit.getPhases().getPeriod();

		for (int i = 0; i < arrivalCount.length; i++) {
			Iterator iter = arrivalCount[i].iterator();
			while (iter.hasNext()) {
				long temp = ((Long) iter.next()).longValue();
				// Timestamps are appended in time order, so pruning stops at the first one inside
				// the window. Example: period 60000 at time 100000 drops stamps below 40000.
				if (temp < time - period) {
					iter.remove();
				} else {
					break;
				}
			}
			// The rate is the raw count in the window, not divided by any time.
			currentArrivalRate[i] = arrivalCount[i].size();
		}
	}

	/**
	 * Calculate the arrival rate after the period
	 * @param time
	 */
	private void calculateArrivalRate(long time) {
		updateArrivalRate(time);

		for (int i = 0; i < currentArrivalRate.length; i++) {
			arrivalRate[i].add(new double[] { time, (double) currentArrivalRate[i] });
			// Maxima only grow until the next init.
			if (currentArrivalRate[i] > maxArrivalRate[i])
				maxArrivalRate[i] = currentArrivalRate[i];
		}
	}

	/**
	 * Calculate the throughput in the last period
	 * @param time
	 */
	private void updateThroughput(long time) {
		double period = sit.getPhases().getPeriod();

		for (int i = 0; i < carsLeft.length; i++) {
			Iterator iter = carsLeft[i].iterator();
			while (iter.hasNext()) {
				long temp = ((Long) iter.next()).longValue();
				if (temp < time - period) {
					iter.remove();
				} else {
					break;
				}
			}
			currentThroughput[i] = carsLeft[i].size();
		}
	}

	/**
	 * Calculate the throughput after the period
	 * @param time
	 */
	private void calculateThroughput(long time) {
		updateThroughput(time);

		for (int i = 0; i < currentThroughput.length; i++) {
			throughput[i].add(new double[] { time, (double) currentThroughput[i] });
			if (currentThroughput[i] > maxThroughput[i])
				maxThroughput[i] = currentThroughput[i];
		}
	}

	/**
	 * Calculate the traffic intensity of the last period
	 * @param time
	 */
	private void updateTrafficIntensity(long time) {
		for (int i = 0; i < trafficIntensity.length; i++) {
			// A long count over a double capacity; a capacity of 0 gives Infinity, or NaN when
			// nothing arrived.
			currentTrafficIntensity[i] = getCurrentArrivalRate(i) / capacity[i];
		}
	}
	/**
	 * Calculate the traffic intensity after the period
	 * @param time
	 */
	private void calculateTrafficIntensity(long time) {
		updateTrafficIntensity(time);

		for (int i = 0; i < currentTrafficIntensity.length; i++) {
			trafficIntensity[i].add(new double[] { time, currentTrafficIntensity[i] });
			// The maximum is rounded up: 0.3 stores 1, and later values up to 1 leave it
			// unchanged.
			if (currentTrafficIntensity[i] > maxTrafficIntensity[i])
				maxTrafficIntensity[i] = (long) Math.ceil(currentTrafficIntensity[i]);
		}
	}

	/**
	 * Calculate the number of Cars in the system and for each track this value 
	 * @param time
	 */
	private void calculateNumberOfCars(long time) {
		for (int i = 0; i < sit.getNumberOfTracks(); i++) {
			int value = sit.getTrack(i).getCars();
			numberOfCars[i].add(new long[] { time, (long) value });
			if (value > maxNumberOfCars[i])
				maxNumberOfCars[i] = value;
		}
		// The last slot takes the situation's own count, not a sum over the tracks.
		int value = sit.getNumberOfCars();
		numberOfCars[total - 1].add(new long[] { time, (long) value });
		if (value > maxNumberOfCars[total - 1])
			maxNumberOfCars[total - 1] = value;
	}

	/**
	 * Calculate the number of Cars waiting in the system and for each track this value 
	 * @param time
	 */
	private void calculateWaitingCars(long time) {
		for (int i = 0; i < sit.getNumberOfTracks(); i++) {
			int value = sit.getTrack(i).getWaitingCars();
			waitingCars[i].add(new long[] { time, (long) value });
			if (value > maxWaitingCars[i])
				maxWaitingCars[i] = value;
		}
		int value = sit.getNumberOfWaitingCars();
		waitingCars[total - 1].add(new long[] { time, (long) value });
		if (value > maxWaitingCars[total - 1])
			maxWaitingCars[total - 1] = value;
	}

	
	/**
	 * Calculate the averaged number of Cars in the system and for each track this value 
	 * @param time
	 */
	private void updateAvgNumberOfCars(long time) {
		for (int i = 0; i < sit.getNumberOfTracks(); i++) {
			// Time-weighted average from time 0: the last saved average covers up to its time and
			// the current count is taken for the rest. Example: last {60000, 2.0} and 4 cars at
			// 90000 give (2*60000 + 4*30000) / 90000 = 2.67.
			double[] last = (double[]) avgNumberOfCars[i].get(avgNumberOfCars[i].size() - 1);
			// Only save appends points, so repeated updates between saves all measure from the
			// same base; at time 0 the division yields NaN.
			double value = (last[1] * last[0] + sit.getTrack(i).getCars() * (time - last[0])) / time;
			currentAvgNumberOfCars[i] = value;
		}
		int totalIndex = sit.getNumberOfTracks();
		double[] last = (double[]) avgNumberOfCars[totalIndex]
				.get(avgNumberOfCars[totalIndex].size() - 1);
		double value = (last[1] * last[0] + (double) sit.getNumberOfCars()
				* (time - last[0]))
				/ time;
		currentAvgNumberOfCars[totalIndex] = value;
	}

	/**
	 * Calculate the averaged number of Cars after the period
	 * @param time
	 */
	private void calculateAvgNumberOfCars(long time) {
		updateAvgNumberOfCars(time);

		for (int i = 0; i < currentAvgNumberOfCars.length; i++) {
			avgNumberOfCars[i].add(new double[] { time, currentAvgNumberOfCars[i] });
			// The cast truncates, so 2.67 records a maximum of 2.
			if (currentAvgNumberOfCars[i] > maxAvgNumberOfCars[i])
				maxAvgNumberOfCars[i] = (long) currentAvgNumberOfCars[i];
		}
	}
	
	/**
	 * Adds one car's waiting time to its track's total; track is an index, and the last slot is
	 * not touched here.
	 */
	public void storeWaitingTimeOfCarsOverStopPoint(long time, int track) {
		overStopWaitingTime[track] += time;
	}

	/**
	 * Calculate the avarage of the waiting time of each Car in the system / and
	 * for each track
	 * @param time
	 */
	private void updateAvgWaitingTime(long time) {
		double total = 0.0;
		for (int i = 0; i < sit.getNumberOfTracks(); i++) {
			double value = 0.0;

			Track track = sit.getTrack(i);
			Iterator iter = track.getIterator();
			while (iter.hasNext()) {
				Car temp = (Car) iter.next();
				if (temp.isQueued()) {
					// Cars still queued add the time they have waited so far.
					value += time - temp.getQueueTime();
				}
			}
			
			// The slot is looked up by track name, while the result is stored at i.
			value += overStopWaitingTime[sit.getTrackNumber(track.getName())];
			// Divides by cars before the stop point plus all that left since init; with none this
			// is 0/0, giving NaN. Example: queued waits 3000 and 5000, passed total 12000, two
			// cars before and three left give 20000 / 5 = 4000.
			value /= track.getCarsBeforeStopPoint()+carsLeftEver[sit.getTrackNumber(track.getName())];

			total += value;
			currentAvgWaitingTime[i] = value;
		}
		// The all-tracks slot is the unweighted mean of the track averages, so a quiet track
		// weighs as much as a busy one.
		total /= sit.getNumberOfTracks();
		currentAvgWaitingTime[sit.getNumberOfTracks()] = total;
	}

	/**
	 * Calculate the averaged waiting time of all Cars after the period
	 * @param time
	 */
	private void calculateAvgWaitingTime(long time) {
		updateAvgWaitingTime(time);

		for (int i = 0; i < currentAvgWaitingTime.length; i++) {
			avgWaitingTime[i].add(new double[] { time, currentAvgWaitingTime[i] });
			// The cast truncates the average before it is kept as the maximum.
			if (currentAvgWaitingTime[i] > maxAvgWaitingTime[i])
				maxAvgWaitingTime[i] = (long) currentAvgWaitingTime[i];
		}
	}

	/**
	 * Increase the car for the count of cars that were queued
	 * @param track
	 */
	public void carArrived(int track) {
		// Each arrival goes into its track's list and the all-tracks list with the simulation time
		// read at the call.
		arrivalCount[track].add(new Long(sit.getSimulation().getSimulationTime()));
		arrivalCount[total - 1].add(new Long(sit.getSimulation().getSimulationTime()));
	}

	/**
	 * Increase the car for the count of cars that were queued
	 * @param track
	 */
	public void carArrived(String track) {
		// The index comes from the name's first letter: "A" gives 0, "C" gives 2; an empty name
		// throws.
		arrivalCount[track.toCharArray()[0] - 'A'].add(new Long(sit.getSimulation()
				.getSimulationTime()));
		arrivalCount[total - 1].add(new Long(sit.getSimulation().getSimulationTime()));
	}

	/**
	 * Increase the car for the count of cars that had left the system
	 * @param track
	 */
	public void carHasLeft(int track) {
		carsLeft[track].add(new Long(sit.getSimulation().getSimulationTime()));
		carsLeft[total - 1].add(new Long(sit.getSimulation().getSimulationTime()));
		// carsLeftEver keeps each departure until init, while carsLeft is pruned to the window.
		carsLeftEver[track]++;
		carsLeftEver[total - 1]++;
		
	}

	/**
	 * Increase the car for the count of cars that had left the system
	 * @param track
	 */
	public void carHasLeft(String track) {
		// Here the name is resolved through the situation rather than by its first letter.
		carsLeft[sit.getTrackNumber(track)].add(new Long(sit.getSimulation().getSimulationTime()));
		carsLeft[total - 1].add(new Long(sit.getSimulation().getSimulationTime()));
		carsLeftEver[sit.getTrackNumber(track)]++;
		carsLeftEver[total - 1]++;
		
	}

	/**
	 * Getters return the internal lists, so later saves and init show through to callers.
	 */
	public ArrayList getArrivalRate(int i) {
		return arrivalRate[i];
	}

	public long getCurrentArrivalRate(int i) {
		return currentArrivalRate[i];
	}

	public long getMaxArrivalRate(int i) {
		return maxArrivalRate[i];
	}

	public ArrayList getThroughput(int i) {
		return throughput[i];
	}

	public long getCurrentThroughput(int i) {
		return currentThroughput[i];
	}

	public long getMaxThroughput(int i) {
		return maxThroughput[i];
	}

	public ArrayList getTrafficIntensity(int i) {
		return trafficIntensity[i];
	}

	public double getCurrentTrafficIntensity(int i) {
		return currentTrafficIntensity[i];
	}

	public long getMaxTrafficIntensity(int i) {
		return maxTrafficIntensity[i];
	}

	public ArrayList getNumberOfCars(int i) {
		return numberOfCars[i];
	}

	public int getMaxNumberOfCars(int i) {
		return maxNumberOfCars[i];
	}
	public ArrayList getWaitingCars(int i) {
		return waitingCars[i];
	}

	public int getMaxWaitingCars(int i) {
		return maxWaitingCars[i];
	}

	public ArrayList getAvgNumberOfCars(int i) {
		return avgNumberOfCars[i];
	}

	public double getCurrentAvgNumberOfCars(int i) {
		return currentAvgNumberOfCars[i];
	}

	public long getMaxAvgNumberOfCars(int i) {
		return maxAvgNumberOfCars[i];
	}

	public ArrayList getAvgWaitingTime(int i) {
		return avgWaitingTime[i];
	}

	public double getCurrentAvgWaitingTime(int i) {
		return currentAvgWaitingTime[i];
	}

	public long getMaxAvgWaitingTime(int i) {
		return maxAvgWaitingTime[i];
	}

	public void addChangeListener(ChangeListener listener) {
		// A listener equal to one already held is ignored, so it is called once per event.
		if (!this.listener.contains(listener)) {
			this.listener.add(listener);
		}
	}

	public void removeChangeListener(ChangeListener listener) {
		if (this.listener.contains(listener)) {
			this.listener.remove(listener);
		}
	}

	protected void fireChange(int j) {
		// A new event for each listener, with the Integer 0 from update or 1 from save as its
		// source.
		for (int i = 0; i < listener.size(); i++) {
			((ChangeListener) listener.get(i)).stateChanged(new ChangeEvent(new Integer(j)));
		}
	}
}
