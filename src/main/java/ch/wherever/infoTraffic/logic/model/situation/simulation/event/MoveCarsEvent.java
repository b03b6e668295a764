package ch.wherever.infoTraffic.logic.model.situation.simulation.event;

import ch.wherever.infoTraffic.logic.model.situation.simulation.MoveCarsXP;
import ch.wherever.infoTraffic.logic.util.LogicUtil;
import ch.wherever.infoTraffic.queue.simulation.PriorityQueue;
import ch.wherever.infoTraffic.queue.simulation.events.Event;

/**
 * Event for logic Traffic.
 * Move all the cars, create a new MoveCarsEvent and put this on the queue.
 */
public class MoveCarsEvent implements Event {

   /** step time */
   private static long StepTime;
   private long time;
   private int action;
   /** reference to moveCars object */
   private MoveCarsXP moveCars;

   public MoveCarsEvent(long time, MoveCarsXP moveCars) {
      this.time = time;
      // -1 marks this event's action; getInfo also returns -1.
      action = -1;
      this.moveCars = moveCars;
      // StepTime is static, so every new MoveCarsEvent re-reads the property and overwrites the
      // step used by all instances. If the key is missing or not a number, getIntProperty returns
      // 0.
      StepTime = LogicUtil.getIntProperty("carUpdateStepTime");   // read the update time from the config file logicConfig.properties
   }

   public void doit() {
      if (LogicUtil.debug) {
         System.out.println("Moving the cars at " + time);
      }
      // Moves the cars before queueing the next event, so each step works on the positions left by
      // the previous one.
      moveCars.moveTheCars(0L);   // move all the cars on the simulation panel
      // Re-queueing itself keeps the update loop going. With StepTime 0 the next event has the
      // same time as this one.
      PriorityQueue.addEvent(new MoveCarsEvent(this.time + StepTime, moveCars));
   }

   public long getTime() {
      return time;
   }

   /**
    * Set the time when the event happen.
    * @param time  The new time.
    */
   public void setTime(long time) {
      this.time = time;
   }

   public int getInfo() {
      return -1;
   }

   public int getAction() {
      return action;
   }
}
