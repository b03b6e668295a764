package ch.wherever.infoTraffic.dyna.simulation;

import ch.wherever.infoTraffic.dyna.graphbench.graph.GraphEvent;
import ch.wherever.infoTraffic.dyna.graphbench.graph.GraphModelListener;
import ch.wherever.infoTraffic.dyna.model.DynaTrafficModel;
import ch.wherever.infoTraffic.dyna.simulation.events.MultiplicationEvent;
import ch.wherever.infoTraffic.dyna.util.DynaTrafficUtils;

import java.util.ArrayList;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Purpose: Main thread to run the simulation in dynaTrafficInfo. 
 * Description: This class runs a thread which is executing events, i.e. the multiplication of objects from one lane onto another lane.
 */
public class Simulation implements Runnable, GraphModelListener {
	
	/**
	 * The queue to manage the scheduled events to be executed
	 */
	private EventQueue eventQueue;
	
	/**
	 * The multiplication that is enqueued in the event queue
	 */
	private Multiplication multiplication;
	
	/**
	 * The thread that is used to run the simulation running state
	 */
	private volatile Thread simulation;
	
	/**
	 * The factor to time the simulation
	 */
	private int timeFactor = 1;
	
	/**
	 * The current round (aka number of steps) in the simulation
	 */
	private int round = 0;
	
	/**
	 * Boolean to toggle the running state of the simulation
	 */
	private volatile boolean run = true;
	
	/**
	 * flag to determine if the simulation has been paused by the user
	 */
	private boolean hasBeenPaused = false;
	
	/**
	 * flag to determine if the manual stepper has been used
	 */
	private boolean weWereSteppingBefore = false;
	
	// the simulation listeners
	private ArrayList<ChangeListener> listeners;
	
	
	/**
	 * Default constructor to create a new Simulation
	 * @param dynaModel 
	 */
	public Simulation(DynaTrafficModel dynaModel){
		
		// register the simulation in the DynaTrafficModel
		dynaModel.setSimulation(this);
		
		// create the EventQueue
		eventQueue = new EventQueue(true);
		
		// create the multiplication
		multiplication = new Multiplication(dynaModel);
		
		this.listeners = new ArrayList<ChangeListener>();
		
		// register the event queue within the DynaTrafficModel
		dynaModel.setEventQueue(eventQueue);
		
		// register the initial multiplication within the DynaTrafficModel
		dynaModel.setMultiplication(multiplication);
		
		// register the simulation to graph events
		dynaModel.getMarkovGraphModel().addGraphListener(this);
		
	}	
	
	@Override
	public void run() {
		
		MultiplicationEvent event = null;
		
		while (run && Thread.currentThread() == simulation) {
			
			try {
				// The first round, and the first pass after a pause or a manual step, run without
				// delay so that a resumed or stepped simulation acts at once.
				if (round > 0 && !hasBeenPaused){
					// The delay is an integer division, e.g. sleepInterval 500 and timeFactor 4
					// give 250 ms; timeFactor must not be 0, or this throws ArithmeticException.
					if (!weWereSteppingBefore) Thread.sleep(DynaTrafficUtils.sleepInterval*2/timeFactor);
				}
				// Only one flag is cleared per pass, pause first: if both are set, the next pass
				// also skips the delay and then clears the stepping flag.
				if (hasBeenPaused) {
					hasBeenPaused = false;
				} else if (weWereSteppingBefore) {
					weWereSteppingBefore = false;
				}
				
			} catch (InterruptedException e) {
				// An interrupt is only printed; the loop goes on and stops only when run is false.
				e.printStackTrace();
			}
			
			// run is checked again after the sleep, so a stop() during the delay exits without
			// running another event; events come from the static EventQueue, not from the
			// eventQueue field.
			if (run && Thread.currentThread() == simulation) event = EventQueue.getEvent();
			else break;
			
			// execute the event
			event.doIt();
			
		}
		
	}
	
	public int getRound(){
		return this.round;
	}
	
	/**
	 * Method the set the time factor
	 * @param timeFactor
	 */
	public void setTimeFactor(int timeFactor){
		this.timeFactor = timeFactor;
	}
	
	/**
	 * Method to retrieve the current timeFactor
	 * @return the current time factor
	 */
	public int getTimeFactor(){
		return this.timeFactor;
	}
	
	/**
	 * run() never advances round itself; the count changes only through this method and
	 * decreaseNumberOfSteps. The config must define DebugSimulation, or equals is called on null.
	 */
	public void increaseNumberOfSteps(){
		this.round++;	
		if (DynaTrafficUtils.config.getProperty("DebugSimulation").equals("J") == true){
			System.out.println("Round: " + this.round);
		}
		notifySimulationChanged();
	}
	
	/**
	 * Also marks the next running pass to skip its delay.
	 */
	public void decreaseNumberOfSteps(){
		this.round--;	
		this.weWereSteppingBefore = true;
		if (DynaTrafficUtils.config.getProperty("DebugSimulation").equals("J") == true){
			System.out.println("Round: " + this.round);
		}
		notifySimulationChanged();
	}
	
	/**
	 * Leaves run, the stepping flag and the queued events unchanged, and notifies no listeners.
	 */
	public void resetSimulation(){
		this.round = 0;
		this.timeFactor = 1;
		this.hasBeenPaused = false;
	}
	
	/**
	 * Seeds the queue with one multiplication when it is empty, so the first getEvent in run() has
	 * an event; each call starts another thread over the same fields.
	 */
	public void start(){
		this.run = true;
		this.simulation = new Thread(this);
		if (round == 0 && EventQueue.getSize() == 0) EventQueue.addEvent(new MultiplicationEvent(multiplication));
		else if (EventQueue.getSize() == 0){
			EventQueue.addEvent(new MultiplicationEvent(multiplication));
		}
		simulation.start();
	}
	
	/**
	 * Only clears the flag: the thread finishes its current sleep and exits before taking the next
	 * event, and the next start skips the first delay.
	 */
	public void stop(){
		this.run = false;
		this.hasBeenPaused = true;
	}
	
	/**
	 * Unlike start(), this does not seed the queue; it relies on MultiplicationEvent.doIt having
	 * queued a successor.
	 */
	public void resume(){
		this.run = true;
		this.simulation = new Thread(this);
		simulation.start();
	}
	
	/**
	 * Runs one event on the caller's thread; a fresh event created for an empty queue queues its
	 * own successor.
	 */
	public void doStep(){
		this.weWereSteppingBefore = true;
		if (EventQueue.getSize() == 0){
			new MultiplicationEvent(multiplication).doIt();
		} else {
			EventQueue.getEvent().doIt();
		}
	}

	@Override
	public void graphChanged(GraphEvent e) {
		// GRAPH_SET stops the thread and resets round, time factor and pause flag as
		// resetSimulation does; other event types are ignored.
		if (e.eventType == GraphEvent.GRAPH_SET){
			stop();
			this.round = 0;
			this.timeFactor = 1;
			this.hasBeenPaused = false;
		}

	}

	/**
	 * Notifies the listeners that the number of Steps has changed
	 */
	protected void notifySimulationChanged() {
		
		// Listeners are called on the thread that changed the round, which may be the simulation
		// thread.
		for (ChangeListener cl : listeners) {
			cl.stateChanged(new ChangeEvent(this));
		}
		
	}

	/**
	 * Registers a listener for simulation changes
	 * @param listener
	 */
	public void addSimulationChangeListener(ChangeListener listener) {
		
		// Adding the same listener twice has no effect.
		if (!listeners.contains(listener))
			listeners.add(listener);
		
	}

	/**
	 * Removes a listener for simulation changes
	 * @param listener
	 */
	public void removeSimulationChangeListener(ChangeListener listener) {
		
		if (listeners.contains(listener))
			listeners.remove(listener);
		
	}

	
}
