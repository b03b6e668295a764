package ch.wherever.infoTraffic.logic.model.situation.simulation;

import ch.wherever.infoTraffic.logic.gui.SimulationPanel;
import ch.wherever.infoTraffic.logic.model.SituationModel;
import ch.wherever.infoTraffic.logic.model.TruthTableModel;
import ch.wherever.infoTraffic.logic.model.situation.CrashMonitor;
import ch.wherever.infoTraffic.logic.model.situation.simulation.event.MoveCarsEvent;
import ch.wherever.infoTraffic.logic.model.situation.simulation.event.NewCarEvent;
import ch.wherever.infoTraffic.logic.model.situation.simulation.event.TestConfigListEvent;
import ch.wherever.infoTraffic.logic.util.LogicUtil;
import ch.wherever.infoTraffic.queue.model.Situation;
import ch.wherever.infoTraffic.queue.simulation.PriorityQueue;
import ch.wherever.infoTraffic.queue.simulation.events.Event;
import ch.wherever.infoTraffic.queue.util.crashpoint.Crash;

/**
 * The simulation class is a little simulator engine which runs all the
 * scheduled simulation events.
 */
public class Simulation implements Runnable {
    /**
     * One thread takes events from the static PriorityQueue in time order, waits until real time
     * catches up, and runs them.
     */
    private Thread simulation; // the thread in which the simulation runs
    private long startTime; // the start time of the simulation
    /**
     * currentTime is scaled wall time since start. With timeFactor 2, 50 ms of real time adds 100
     * ms.
     */
    private long currentTime, lastTime, simTime; // different time variables to
    // correct minor timing
    // faults
    private long pauseStartTime;

    private int timeFactor = 1; // to speed up or slow down the simulation
    // (manipulate the time variables with this
    // factor)
    private MoveCarsXP moveCars;
    private CreateCar createCar;
    /**
     * Static, so every new Simulation replaces it for all users.
     */
    public static Situation sit; // situation model will be applied here
    private SituationModel situationModel;

    private volatile boolean run; // true during the simulation is running
    private volatile boolean hadNoCrash; // as long the simulation does not crash it's
    // always true
    private CrashMonitor crashMonitor; // the crashmonitor that is invoked
    // regularly


    public Simulation(SituationModel situationModel) {
        // situationModel stays null until setSituationModel is called. run and testTableConfig
        // need it.
        sit = situationModel.situation;
        this.run = false;
        this.hadNoCrash = true;
        this.moveCars = new MoveCarsXP(sit);
        this.createCar = new CreateCar(sit);
        this.crashMonitor = new CrashMonitor(sit, this);
    }

    @Override
    public void run() {
        // The loop ends on pause, stop or crash, each checked once per event.
        while (run && hadNoCrash) {
            Event event = PriorityQueue.nextEvent();

            // check for null event
            if (event == null) {
                System.out
                        .println("[Simulation:run] event==null - got no event to process");
                // Returning here also skips the queue clearing below.
                return;
            }

            // Adjust times and clocks
            currentTime += timeFactor * (System.currentTimeMillis() - lastTime);
            lastTime = System.currentTimeMillis();
            simTime = event.getTime();

            // Sleep until simulation-time is the same as current-time (actual
            // time)
            long time = currentTime - simTime;
            // With currentTime 900 and event time 1000, the thread sleeps 100 ms of wall time
            // whatever timeFactor is.
            if (time < 0) {
                try {
                    Thread.sleep(-time);
                    if (LogicUtil.debug) {
                        System.out.println("Sleeping for " + -time);
                    }

                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            event.doit();
            // Checked after every event. A crash calls gotACrash, which clears hadNoCrash and ends
            // the loop.
            crashMonitor.testCrash();
        }
        // clear the event list if the situation model is not paused
        if (!situationModel.isSimulationPaused()) {
            PriorityQueue.clear();
        }
    }

    // will start the simulation
    public void start(SimulationPanel simPanel) {
        Thread previous = simulation;
        if (previous != null && previous != Thread.currentThread()) {
            run = false;
            previous.interrupt();
            try {
                previous.join();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        // Clearing first keeps events from an earlier run out of the new one.
        PriorityQueue.clear();
        run = true;
        startTime = System.currentTimeMillis();
        lastTime = startTime;
        currentTime = 0;

        moveCars.setSimPanel(simPanel);

        // declare a new thread and initialize every object that is needed for
        // simulation
        this.simulation = new Thread(this);

        int len = sit.getNumberOfTracks();

        // for every track we schedule a newCarEvent
        for (int i = 0; i < len; i++) {
            // Every track gets a NewCarEvent at time 0, and all tracks share one MoveCarsEvent.
            PriorityQueue.addEvent(new NewCarEvent(0, i, this.createCar));
        }
        // we start also the moveCarsEvent
        PriorityQueue.addEvent(new MoveCarsEvent(0, this.moveCars));
        simulation.start();
    }

    // testing the configuration list
    public void testTableConfig(SituationModel situatioModel, TruthTableModel truthTableModel) {
        // first stop all, that no cars are in simulation
        situationModel.stopSimulation();

        // set the simulation testing, to our truthtable (model)
        situationModel.setSimulationTesting(true);

        // First the number of configurations have to be counted, that are 1 in
        // the truthtable
        // create an array for the truthtable arrays (boolean arrays)
        // with this length
        int length = 0;
        for (int i = 0; i < truthTableModel.getValues().length; i++) {
            if ("1".equals(truthTableModel.getValues()[i]))
                length++;
        }

        // Create the arrays for the situation model arrays, depending on lenght
        // and lights of situation from the situationmodel !!!
        boolean[][] vals = new boolean[length][situatioModel.getConfig(0).length];
        int j = 0;

        // we check the truthtable values if they are 1
        // then we know its true (we can testing this configuration)
        for (int i = 0; i < truthTableModel.getValues().length; i++) {
            if ("1".equals(truthTableModel.getValues()[i])) {
                vals[j] = situatioModel.getConfig(i);
                j++;
            }
        }

        // check if we have no zero length for current configurations
        if (length > 0) {
            // update the current situation configuration
            situationModel.setCurrentConfig(vals[0]);
            // set also the simulation running really to true
            situationModel.setSimulationRunning(true);
            // we start our simulation just like simulation
            start(getSituationModel().getSimPanel());
            // also we have to initiate the ConfigChangeTestEvent (every n
            // seconds must be another configuration activated)
            int configChangeTime = LogicUtil.getIntProperty("configChangeTestTime");
            // vals[0] is already active. The first switch fires after configChangeTestTime,
            // starting from index 0.
            PriorityQueue.addEvent(new TestConfigListEvent(configChangeTime, situationModel, vals, 0));

        } else {
            // in case are no configs to testing, leave teststate
            situationModel.stopSimulation();
            LogicUtil.showErrorMessage(LogicUtil.lang.getProperty("SimulationZero"),
                    LogicUtil.lang.getProperty("SimulationZeroTitle"));
            situationModel.setSimulationTesting(false);
        }

    }


    public void showSimulationDoneMsg() {
        LogicUtil.showInformationMessage(LogicUtil.lang.getProperty("SimulationDone"),
                LogicUtil.lang.getProperty("SimulationDoneTitle"));
    }

    public void gotACrash(Crash crash) {
        // stop sets hadNoCrash back to true, so it has to be cleared after stop.
        this.stop();
        this.hadNoCrash = false;
        situationModel.pauseSimulation();
        LogicUtil.showErrorMessage(LogicUtil.lang.getProperty("SimulationCrash1") + " " + crash.getTrack1() + " "
                + LogicUtil.lang.getProperty("SimulationCrash2") + " " + crash.getTrack2() + ".",
                LogicUtil.lang.getProperty("SimulationCrashTitle"));
    }

    public void pause() {
        pauseStartTime = System.currentTimeMillis();
        run = false;
    }

    public void reStart() {
        // Every queued event is moved later by the pause length, so resuming does not rush to
        // catch up.
        long pauseTimeDelta = System.currentTimeMillis() - pauseStartTime;
        PriorityQueue.adjustTimes(pauseTimeDelta);
        run = true;
        // A Thread can be started only once, so each resume needs a new one.
        simulation = new Thread(this);
        simulation.start();
    }

    public void stop() {
        crashMonitor.reset();
        // Only ends the loop at the next event. The event being run still completes.
        run = false;
        hadNoCrash = true;
    }

    public void setSituationModel(SituationModel situationModel) {
        this.situationModel = situationModel;
    }

    public SituationModel getSituationModel() {
        return situationModel;
    }

    public boolean hadNoCrash() {
        return hadNoCrash;
    }

}
