package ch.wherever.infoTraffic.logic.model.situation.simulation.event;

import ch.wherever.infoTraffic.logic.model.situation.simulation.CreateCar;
import ch.wherever.infoTraffic.logic.util.LogicUtil;
import ch.wherever.infoTraffic.queue.model.Track;
import ch.wherever.infoTraffic.queue.simulation.PriorityQueue;
import ch.wherever.infoTraffic.queue.simulation.events.Event;

/**
 * Event for logic Traffic.
 * Create a new car and put the next NewCarEvent on the queue.
 */
public class NewCarEvent implements Event {

   /** reference to track instance */
   private Track track;
   /** time when the event happen */
   private long time;
   /** reference to create car instance */
   private CreateCar createCar;
   private int trackNr;
   private int action;

   public NewCarEvent(long time, Track track, CreateCar cc) {
      this.time = time;
      this.track = track;
      createCar = cc;
      action = 0;
   }

   /**
    * This constructor leaves track null and action at its default of 0.
    */
   public NewCarEvent(long time, int trackNr, CreateCar cc) {
      this.time = time;
      this.trackNr = trackNr;
      createCar = cc;
   }

   public void doit() {

      // The track object takes priority; the int track number is used only when no Track was
      // given.
      if (track == null)
         createCar.create(trackNr);     // create a car on the current track
      else
         createCar.create(track);     // create a car on the current track

      // add this event again to the priority queue
      long nextTime = time + LogicUtil.getIntProperty("SimulationTimeBetweenCars");
      PriorityQueue.addEvent(track == null ? new NewCarEvent(nextTime, trackNr, createCar) : new NewCarEvent(nextTime, track, createCar));

   }

   public long getTime() {
      return time;
   }

   public int getInfo() {
      // Returns the track number, which is 0 when the event was built with a Track.
      return trackNr;
   }

   public int getAction() {
      return action;
   }

   /**
    * Set the time when the event happen.
    * @param time  The new time.
    */
   public void setTime(long time) {
      this.time = time;
   }
}
