package ch.wherever.infoTraffic.dyna.simulation;

import ch.wherever.infoTraffic.dyna.simulation.events.MultiplicationEvent;
import ch.wherever.infoTraffic.dyna.util.DynaTrafficUtils;

import java.util.concurrent.LinkedBlockingQueue;

/**
 * Shared single-slot queue of multiplication events.
 */
public class EventQueue {

	/**
	 * Static and replaced by every constructor call, so all callers share the queue created most
	 * recently.
	 */
	private static LinkedBlockingQueue queue;


	public EventQueue(boolean fair) {
		// Capacity 1: at most one event can be pending.
		queue = new LinkedBlockingQueue<MultiplicationEvent>(1);
	}

	public static synchronized void addEvent(MultiplicationEvent event) {
		// With the slot already occupied, offer returns false.
		boolean success = queue.offer(event);
		
		if (success && DynaTrafficUtils.config.getProperty("Debug").equals("J")) {
			System.out.println("Event successfully added. Congratulations.");
		} else if (!success && DynaTrafficUtils.config.getProperty("Debug").equals("J")) {
			System.out.println("Oh oh. Houston, we have a Problem.");
		}
	}

	/**
	 * Takes the next event, waiting until one is available.
	 * 
	 * @return A Multiplication - element to operate on, or null if
	 *         interrupted.
	 */
	public static MultiplicationEvent getEvent() {
		try {
			// Blocks until an event arrives.
			return (MultiplicationEvent) queue.take();

		} catch (InterruptedException e) {

			e.printStackTrace();
			return null;
		}
	}

	/**
	 * Removes all queued events.
	 */
	public static void emptyQueue() {

		queue.clear();
	}
	
	/**
	 * Returns the queue size
	 * @return queue size
	 */
	
	public static int getSize(){
		
		return queue.size();
	}


}
