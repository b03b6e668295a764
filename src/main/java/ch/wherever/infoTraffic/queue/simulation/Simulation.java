package ch.wherever.infoTraffic.queue.simulation;

import ch.wherever.infoTraffic.queue.model.Phases;
import ch.wherever.infoTraffic.queue.model.Situation;
import ch.wherever.infoTraffic.queue.simulation.events.ChangeLightsEvent;
import ch.wherever.infoTraffic.queue.simulation.events.Event;
import ch.wherever.infoTraffic.queue.simulation.events.MoveCarsEvent;
import ch.wherever.infoTraffic.queue.simulation.events.RoundEndEvent;
import ch.wherever.infoTraffic.queue.simulation.events.SaveStatisticEvent;
import ch.wherever.infoTraffic.queue.simulation.events.StatisticEvent;
import ch.wherever.infoTraffic.queue.simulation.scheduler.PoissonSchedulerEvent;
import ch.wherever.infoTraffic.queue.simulation.scheduler.UniformSchedulerEvent;
import ch.wherever.infoTraffic.queue.util.QueueUtils;

/**
 * Main class of the simulation. The call of the simulation starts
 * the run() method of this class which executes all the scheduled
 * events in the priority queue.
 * Methods for setting the different parameters are included too.
 */

public class Simulation implements Runnable {
    
    private Situation sit;
    private Phases phases;
    private Statistics statistics;

    private Thread simulation;
    
    // 0 = Uniform Scheduler
    // 1 = Poisson Scheduler
    private int scheduler = 1;

    private MoveCars moveCars;

    private long startTime;

    // holds the simulation time
    private long simTime;

    // holds the sytem shifted time
    private long currentTime;
    // lets us find out, between two calls of nextEvent how much time has passed
    private long lastTime;
    // time at which the simulation was stopped
    private long pauseTime;

    // pause information
    private long paused = 0;
    
    // time factor to speed up or slow down the simulation
    // runs at normal speed by default
    private int timeFactor = 1;

    private int round = 1;

    // used to stop the simulation
    // set to true during simulation
    private volatile boolean run = true;

    /**
     * Construction resets the static event queue shared by every Simulation.
     */
    public Simulation(Situation sit) {
	// Create a new priority queue
	new PriorityQueue();

	// Store current situation
	this.sit = sit;

	// Phases
	phases = sit.getPhases();

	// Init statistics
	statistics = new Statistics(sit);

	moveCars = new MoveCars(sit);
    }

    @Override
    public void run() {

	long time = 0;
	Event event = null;

	// run is checked only between events, so stop() takes effect after the current event has run.
	while(run){
	    // takes next event
	    event = PriorityQueue.nextEvent();
	    // advances the system time
	    currentTime += (timeFactor * (System.currentTimeMillis() - paused - lastTime));

	    // Stored minus paused, matching the subtraction above, so time spent stopped never
	    // advances currentTime. With timeFactor 2, 500 real ms add 1000.
	    lastTime = System.currentTimeMillis() - paused;
	    // gets simulation time
	    simTime = event.getTime();
	    
	    // A negative value means the event lies ahead of currentTime, and the sleep lasts that
	    // many real milliseconds.
	    time = currentTime - simTime;

	    // wait until the event is due
	    if(time < 0) {
		try {                    
		    Thread.sleep(-time);
		    if(QueueUtils.debug) System.out.println("Sleeping for " + (-time)); 
		} catch(InterruptedException e) {e.printStackTrace();}
	    }

	    event.doit();
	}
	    
	// simulation stopped
	pauseTime = System.currentTimeMillis();
	if(QueueUtils.debug) System.out.println("Simulation stopped at " + pauseTime);	

	// debug, shows us the content of the queue
	if(QueueUtils.debug) System.out.println("Current content of queue");
	if(QueueUtils.debug) PriorityQueue.debugQueue();
    }

    public Statistics getStatistics() {
	return statistics;
    }
    
    public int getRound() {
	return round;
    }

    public long getSimulationTime() {
	return simTime;
    }

    public long getRealTime() {
	return currentTime;
    }

    public void setScheduler(int i) {
	scheduler = i;	
    }

    public int getScheduler() {
	return scheduler;
    }

    // used when the user wants to speed up or slow down the simulation
    // 2 speeds up
    public void setTimeFactor(int timeFactor) {
	// Only integers are accepted. 0 stops currentTime from advancing.
	this.timeFactor = timeFactor;
    }

    public int getTimeFactor() {
	return timeFactor;
    }

    // Increase round
    public int increasePhase() {
	return ++round;
    }

    // Returns a String representation of the scheduler
    public String getSchedulerName() {
	switch (scheduler) {
	case 0:
	    return "Uniform";
	case 1:
	    return "Poisson";	
	}
	return "Undefined";
    }

    // called only when the simulation is started, not when resumed
    public void start() {
	// sets run to true if the simulation gets stopped and later resumed
	run = true;
	
	// sets start time
	startTime = System.currentTimeMillis();

	// sets last time
	lastTime = startTime;

	// reset current time during simulation
	currentTime = 0;
	paused = 0;

	// reset round
	round = 1;
	
	// The thread starts only after the queue is filled. parseInt throws NumberFormatException if
	// the SaveStatistics property is missing or not an integer.
	simulation = new Thread(this);

	// start with the first phase
	phases.setCurrent(0);

	// clear event queue
	PriorityQueue.clear();
	
	// schedule saving of statistics
	PriorityQueue.addEvent(new SaveStatisticEvent(Integer.parseInt(QueueUtils.config.getProperty("SaveStatistics")), sit));

	// schedule the end of the first round
	PriorityQueue.addEvent(new RoundEndEvent(sit.getPhases().getPeriod(), sit));	
	
	// change lights for first phase
	PriorityQueue.addEvent(new ChangeLightsEvent(0L,sit,false));

	// move cars event
	PriorityQueue.addEvent(new MoveCarsEvent(0L, moveCars));
	
	// schedule cars according to selected schedule
	switch(scheduler) {
	// The interval is period divided by volume, and skipping tracks with zero volume also avoids
	// dividing by zero.
	case 0:	
	    for(int i = 0; i < sit.getNumberOfTracks(); i ++) {
		// only schedule if track has volume != 0
		if (sit.getTrack(i).getVolume()!=0) 
		    PriorityQueue.addEvent(new UniformSchedulerEvent(sit.getPhases().getPeriod()/sit.getTrack(i).getVolume(),sit.getTrack(i),sit));
	    }
	    break;
	case 1:
	    for(int i = 0; i < sit.getNumberOfTracks(); i++) {
		// only schedule if track has v != 0
		if (sit.getTrack(i).getVolume()!=0) 
		    PriorityQueue.addEvent(new PoissonSchedulerEvent(sit.getTrack(i), sit.getPhases()));
	    }	
	    break;
	// Any scheduler value other than 0 or 1 schedules no cars.
	default:
	    break;
	}

	// Schedule statistics update
	PriorityQueue.addEvent(new StatisticEvent(QueueUtils.UPD_Stats, this, statistics));

	// Initialize statistics
	statistics.init();
	simulation.start();
    }

    /*
     * This method is used to stop the simulation
     */
    public void stop() {
	run = false;
	// pauseTime is set when run() leaves its loop, and resume() adds the time since then to
	// paused.
    }

    /*
     * This method is used to resume the simulation
     */
    public void resume() {
	// wait until the stopped thread has left its loop
	if (!run && simulation != null) {
	    try {
		simulation.join();
	    } catch (InterruptedException e) {
		Thread.currentThread().interrupt();
		return;
	    }
	}
	// continue running
	run = true;
	// adjust paused Time
	paused += (System.currentTimeMillis() - pauseTime);
	
	// recalculate capacities due to possible changes during stopped simulation
	statistics.calculateCapacities();
	
	// A finished Java Thread cannot be started again, so resuming always makes a new one.
	simulation = new Thread(this);
	simulation.start();	
    }
}
