package ch.wherever.infoTraffic.logic.model;

import ch.wherever.infoTraffic.logic.LogicApplication;
import ch.wherever.infoTraffic.logic.gui.SimulationPanel;
import ch.wherever.infoTraffic.logic.model.formula.FormulaEventListener;
import ch.wherever.infoTraffic.logic.model.formula.parser.PropLogicParser;
import ch.wherever.infoTraffic.logic.model.situation.SituationEventListener;
import ch.wherever.infoTraffic.logic.model.situation.simulation.Simulation;
import ch.wherever.infoTraffic.logic.model.table.TableEventListener;
import ch.wherever.infoTraffic.logic.util.LogicUtil;
import ch.wherever.infoTraffic.queue.model.Situation;
import ch.wherever.infoTraffic.queue.model.Track;
import ch.wherever.infoTraffic.queue.util.QueueUtils;
import ch.wherever.infoTraffic.queue.util.SituationIO;
import ch.wherever.infoTraffic.queue.util.crashpoint.Crash;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;

/**
 * The central point of synchronicity. Incoming and outgoing events should be handled by this. synchronises between
 * SituationModel.currentConfig and TableModel.curentConfig
 */
public class SituationModel extends PropositionalModel implements TableEventListener, FormulaEventListener
{

	/** Listeners to fire table changes to */
	protected ArrayList						listeners;

	// Situation by queue
	private Simulation						sim;
	/**
	 * This listeners field hides the one in PropositionalModel; only this one is used for
	 * notifications.
	 */
	public Situation						situation;
	private SimulationPanel					simPanel;
	private boolean							simulationRunning	= false;
	private boolean							simulationPaused	= false;
	private boolean							simulationTesting	= false;
	private String							actualFileName;

	private TruthTableModel					tableModel;

	private PropLogicParser					parser				= null;

	/**
	 * @param logicApplication main application
	 */
	public SituationModel(LogicApplication logicApplication)
	{
		// The parser field initializer runs after super() returns, so the parser is always created
		// here.
		super(null, null, logicApplication);

		if (parser == null) parser = new PropLogicParser("");
		int sitNr = LogicUtil.getIntProperty("SituationDefaultFileNr");
		String defaultSituationFile = LogicUtil.config.getProperty("SituationFilePath")
				+ LogicUtil.config.getProperty("SituationFile" + sitNr);
		// Runs before listeners is assigned. The setters it triggers reach notifyValueChanged
		// while listeners is still null.
		setSituation(defaultSituationFile);

		this.getSituation().setName(LogicUtil.lang.getProperty("MenuSituationPrefix") + " " + sitNr);

		listeners = new ArrayList();
	}

	/**
	 * toggles a given stoplight to toggle it's color
	 * @param var ID of stoplight
	 */
	public void toggleValue(String var)
	{
		if (LogicUtil.debug) System.out.println("SituationModel:ToggleSemaphore # " + var);
		int i = this.getVariableColumn(var);
		// An unknown var gives column -1 and throws. The array is changed in place, so listeners
		// are notified explicitly.
		this.getCurrentConfig()[i] = !this.getCurrentConfig()[i];

		notifyValueChanged();

	}

	/**
	 * Notifies all registered listeners that the situation has changed.
	 */
	protected void notifyValueChanged()
	{
		// Needed because setSituation, called from the constructor, fires notifications before the
		// list exists.
		if (listeners == null)
		{
			return;
		}

		for (int i = 0; i < listeners.size(); i++)
		{
			((SituationEventListener) (listeners.get(i))).changed(this);
		}
	}

	/**
	 * Adds the passed SituationEventListener to the listeners list.
	 * @param listener SituationEventListener The new SituationEventListener
	 */
	public void addSituationEventListener(SituationEventListener listener)
	{
		// Each listener is registered once. Every entry is cast to SituationEventListener when
		// notifying.
		if (!listeners.contains(listener))
			listeners.add(listener);
	}

	/**
	 * Removes the passed SituationEventListener from the listeners list.
	 * @param listener SituationEventListener The SituationEventListener to be removed
	 */
	public void removeSituationEventListener(SituationEventListener listener)
	{
		if (listeners.contains(listener))
			listeners.remove(listener);
	}

	/**
	 * sets threw listeners given boolean-vector as current table config
	 */
	@Override
	public void setCurrentConfig(boolean[] newConfig)
	{
		// Every config replacement, including the one from setVariables, reaches listeners.
		super.setCurrentConfig(newConfig);

		if (LogicUtil.debug) System.out.println("TruthTableModel.setCurrentConfig - - Juhu!!! :-) new config: ");
		this.notifyValueChanged();
	}

	/**
	 * @param tableModel Truth Table Model event
	 */
	@Override
	public void changed(TruthTableModel tableModel)
	{
		// No highlighting is possible when the variable sets differ; column order alone does not
		// matter.
		if (!tableModel.sameVariables(this.getVariables()))
		{
			if (LogicUtil.debug) System.out.println("not the same Variabels - no Configuration HIGHLITHING possible...");
			return;
		}
		else if (!this.sameConfig(tableModel))
		{

			// Copies only on a real difference, so listeners are not notified for an unchanged
			// config.
			this.setCurrentConfig(tableModel);
			this.notifyValueChanged();
		}
		if (LogicUtil.debug) System.out.println("[SITUATION MODEL] - changed -------- notifyValueChanged()" + tableModel.getCurrentRowYHigh());
	}

	/**
	 * Formula changes are ignored by the situation.
	 */
	@Override
	public void changed(FormulaModel formualModel)
	{

	}

	public Situation getSituation()
	{
		return situation;
	}

	public void setSituation(String file)
	{
		if (LogicUtil.debug) System.out.println("[SituationModel] situation file = " + file);
		this.setActualFileName(file);
		QueueUtils.readConfigFile();
		SituationIO sitIO = new SituationIO(file);
		situation = sitIO.readSituation();
		String[] vars = new String[situation.getNumberOfTracks()];

		for (int i = 0; i < situation.getNumberOfTracks(); i++)
		{
			Track track = situation.getTrack(i);
			vars[i] = track.getName();
			int[][] shapes = track.getShapes();
			// Only tracks with more than one shape get curve data. The circumference is in car
			// steps, with a quarter of it as curve points: a circumference of 40 gives 10 points
			// of 9 degrees each.
			if (shapes.length > 1)
			{
				double umfang = (shapes[1][3] * 2 * Math.PI) / QueueUtils.CarStep;
				track.setPerimeter(umfang);
				int points = (int) (umfang / 4.0);
				track.setCurvePoints(points);
				track.setAngle(90.0 / points);
			}
		}

		// The secure formula names only tracks involved in crashes.
		this.parser.parse(this.getSecureFormula());
		this.setVariables(parser.getVars());
		this.setValues(parser.getValues());

		// Tracks without crashes are added here. Values are repeated so those tracks never change
		// the result, and the columns end up in sorted track-name order.
		if (this.parser.getVars().length < this.situation.getNumberOfTracks())
		{
			PropositionalModel biggerDummyModel = new PropositionalModel();
			Arrays.sort(vars);
			biggerDummyModel.setVariables(vars);
			biggerDummyModel.setValues(this.getValues(vars, "?"));
			this.setAndAdoptToBiggerModel(biggerDummyModel);
		}
		// A new simulation is built for every loaded situation. The running flag is set directly,
		// without notifying.
		sim = new Simulation(this);
		sim.setSituationModel(this);
		this.simulationRunning = false;
	}

	public void testTableConfig()
	{
		this.sim.testTableConfig(this, this.getTableModel());
	}

	/**
	 * changes stoplight configuration to new config
	 * @param vars
	 * @param val
	 */
	public void changeLightConfig(String[] vars, String[] val)
	{
		// vals is read in parallel with vars and must be at least as long.
		for (int i = 0; i < vars.length; i++)
		{
			changeLight(vars[i], val[i]);
		}
	}

	private void changeLight(String name, String val)
	{
		// Values other than "1" or "0", such as "?", leave the light unchanged.
		if (val.equals("1"))
			this.situation.getTrack(name).setLight(true);
		else if (val.equals("0"))
			this.situation.getTrack(name).setLight(false);
	}

	public void startSimulation()
	{
		if (LogicUtil.debug) System.out.println("simulation starting..");
		this.setSimulationPaused(false);
		this.setSimulationRunning(true);
		sim.start(simPanel);
	}

	public void reStartSimulation()
	{
		if (LogicUtil.debug) System.out.println("simulation reStarting..");
		this.setSimulationPaused(false);
		this.setSimulationRunning(true);
		sim.reStart();
	}

	public void pauseSimulation()
	{
		if (LogicUtil.debug) System.out.println("pauseSimulation!");
		this.setSimulationPaused(true);
		// Running stays true while paused, so isSimulationActive reports true.
		this.setSimulationRunning(true);
		sim.pause();
	}

	public void stopSimulation()
	{
		stopSimulation(false);
	}

	public void stopSimulation(boolean stillTesting)
	{
		// Requires setSimPanel to have been called; startSimulation needs the panel too.
		sim.stop();
		simPanel.reset();
		this.setSimulationTesting(stillTesting);
		this.setSimulationPaused(false);
		this.setSimulationRunning(false);
	}

	/**
	 * @return formula forbidding both tracks of every crash point to be green at the same time
	 */
	public String getSecureFormula()
	{
		ArrayList crashes = this.situation.getCrashes();
		String ret = new String();

		// With no crashes the formula is just "1". Each crash adds a clause with the NOT sign,
		// e.g. tracks A and B give "1&(¬A|¬B)".
		ret = "1";
		Iterator it = crashes.iterator();

		while (it.hasNext())
		{
			Crash c = (Crash) it.next();
			ret = ret + "&(";
			ret = ret + "\u00AC" + c.getTrack1();
			ret = ret + "|";
			ret = ret + "\u00AC" + c.getTrack2();
			ret = ret + ")";
		}

		return ret;
	}

	public SimulationPanel getSimPanel()
	{
		return simPanel;
	}

	public void setSimPanel(SimulationPanel sPanel)
	{
		this.simPanel = sPanel;
	}

	/**
	 * Returns the tableModel.
	 * @return TruthTableModel
	 */
	public TruthTableModel getTableModel()
	{
		return tableModel;
	}

	/**
	 * Sets the tableModel.
	 * @param tableModel The tableModel to set
	 */
	public void setTableModel(TruthTableModel tableModel)
	{
		this.tableModel = tableModel;
	}

	public boolean isSimulationActive()
	{
		return simulationRunning || isSimulationTesting();
	}

	/**
	 * Sets the simulationRunning.
	 * @param simulationRunning The simulationRunning to set
	 */
	public void setSimulationRunning(boolean simulationRunning)
	{
		this.simulationRunning = simulationRunning;
		this.notifyValueChanged();
	}

	/**
	 * Returns the simulationPaused.
	 * @return boolean
	 */
	public boolean isSimulationPaused()
	{
		if (LogicUtil.debug) System.out.println("SituationModel:simulationPaused == " + simulationPaused);
		return simulationPaused;
	}

	/**
	 * Sets the simulationPaused.
	 * @param simulationPaused The simulationPaused to set
	 */
	public void setSimulationPaused(boolean simulationPaused)
	{
		this.simulationPaused = simulationPaused;
		this.notifyValueChanged();
	}

	/**
	 * @return the simulation
	 */
	public Simulation getSimulation()
	{
		return sim;
	}

	/**
	 * @return the actualFileName
	 */
	public String getActualFileName()
	{
		return actualFileName;
	}

	/**
	 * @param actualFileName the actualFileName to set
	 */
	public void setActualFileName(String actualFileName)
	{
		this.actualFileName = actualFileName;
	}

	/**
	 * @return the simulationTesting
	 */
	public boolean isSimulationTesting()
	{
		return simulationTesting;
	}

	/**
	 * @param simulationTesting the simulationTesting to set
	 */
	public void setSimulationTesting(boolean simulationTesting)
	{
		// Unlike the running and paused setters, this one does not notify listeners.
		this.simulationTesting = simulationTesting;
	}

}
