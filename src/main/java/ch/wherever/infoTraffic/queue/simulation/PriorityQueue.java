package ch.wherever.infoTraffic.queue.simulation;

import ch.wherever.infoTraffic.queue.simulation.events.Event;
import ch.wherever.infoTraffic.queue.simulation.events.EventComparator;

import java.util.Iterator;
import java.util.TreeMap;

/**
 * This class does the core of the simulation.
 * It holds the priority queue with all the scheduled events. If
 * nextEvent is called it takes the first event and returns it.
 *
 * It makes use of the EventComparator, which sorts the events
 * based on their execution time.
 */

public class PriorityQueue {

    // holding the priority queue
    private static TreeMap queue;
    private static Event event = null;
    
    /**
     * queue is static and shared, so every constructor call replaces it and drops all scheduled
     * events.
     */
    public PriorityQueue() {          
	// create a queue which is sorted by the event times
	queue = new TreeMap(new EventComparator());
    }

    // Add an event to the current queue
    // The events are sorted automatically by
    // their execution time;
    public static synchronized void addEvent(Event event) {
	// create the time combination
	long[] arg = new long[3];
	arg[0] = event.getTime();
	arg[1] = event.getAction();
	arg[2] = event.getInfo();
       
	// Keys are {time, action, info}, ordered by EventComparator. If it reports a key equal to an
	// existing one, put replaces that event.
	queue.put(arg, event);
    }

    // Remove and return the next event (the event with the lowest time)
    public static synchronized Event nextEvent() 
    {
	// Returns null when the queue is empty or was never created.
	event = null;

	if(queue != null) {
	    if(!queue.isEmpty()) {
		event = (Event) queue.remove(queue.firstKey());
	    } else {
		System.out.println("[PriorityQueue:nextEvent] queue is Empty");
	    } 
	} else {
	    System.out.println("[PriorityQueue:nextEvent] queue == null");
	}
    
	return event;
    }

    static public synchronized boolean isEmpty() {
	return queue.isEmpty();
    }

    static public synchronized Iterator getIterator() {
	return queue.values().iterator();
    }

    static public synchronized void clear() {
	queue.clear();
    }

    public static synchronized void adjustTimes(long timeSinceStop) {
	// clone of the original queue
	TreeMap copy = (TreeMap) queue.clone();
	Iterator iter = copy.values().iterator();
	queue.clear();

	while(iter.hasNext()) {
	    Event event = (Event) iter.next();
	    event.setTime(event.getTime() + timeSinceStop);
	    addEvent(event);
	}
    }

    static public synchronized void debugQueue() {
	Iterator iter = queue.values().iterator();

	while(iter.hasNext()) {
	    Event event = (Event) iter.next();
	    System.out.println(event.getTime() + " " + event.getClass().getName());
	} 
    }

}
