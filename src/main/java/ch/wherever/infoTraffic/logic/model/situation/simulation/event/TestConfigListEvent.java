package ch.wherever.infoTraffic.logic.model.situation.simulation.event;

import ch.wherever.infoTraffic.logic.model.SituationModel;
import ch.wherever.infoTraffic.logic.util.LogicUtil;
import ch.wherever.infoTraffic.queue.simulation.PriorityQueue;
import ch.wherever.infoTraffic.queue.simulation.events.Event;

/**
 * A new <code>Event</code> for the logicTraffic-priority queue
 * that simulates the configurations of a list one after another.
 */
public class TestConfigListEvent implements Event {

   private long time;
   private int action;

   private boolean[][] allValues;
   /**
    * Index of the configuration now being tested. doit advances it before use, so the first call
    * tests allVals[i + 1].
    */
   private int i;
   /** Time the simulator tests a configuration on the layout */
   private int configChangeTime;

   private SituationModel situationModel;

   public TestConfigListEvent(long time, SituationModel sitModel, boolean[][] allVals, int i) {
      // Read once per event, from logicConfig properties.
      this.configChangeTime = LogicUtil.getIntProperty("configChangeTestTime");   // read time to test proposed config
      this.time = time;
      action = 2;
      this.allValues = allVals;
      this.i = i;
      this.situationModel = sitModel;
   }

   public void doit() {
      // The running simulation is stopped before the next configuration is set, so no two
      // configurations run at once.
      situationModel.stopSimulation(true);  // stop the current simulation
      i++;
      // Each step queues one more event until the list runs out, then shows the done message and
      // stops for good.
      if (i < allValues.length) {
         situationModel.setCurrentConfig(allValues[i]);
         situationModel.startSimulation();
         PriorityQueue.addEvent(new TestConfigListEvent(configChangeTime, situationModel, allValues, i));
      } else {
         situationModel.getSimulation().showSimulationDoneMsg();
         situationModel.stopSimulation();
      }

   }

   public long getTime() {
      return time;
   }

   public int getAction() {
      return action;
   }

   public int getInfo() {
       return 0;
   }

   /**
    * Set the time when the event happen.
    * @param newTime  The new time.
    */
   public void setTime(long newTime) {
      this.time = newTime;
   }
}
