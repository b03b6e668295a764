package ch.wherever.infoTraffic.queue.simulation.events;

/**
 * An event of the simulation. The PriorityQueue orders the events by time, action and info and
 * calls doit() when an event is due.
 */
public interface Event {

	/** Does the work of the event and schedules its successor. */
	public void doit();

	public long getTime();

	public void setTime(long time);

	/** Kind of the event; events of the same time and action need a different info. */
	public int getAction();

	public int getInfo();
}
