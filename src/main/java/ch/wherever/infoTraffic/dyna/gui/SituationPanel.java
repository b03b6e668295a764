package ch.wherever.infoTraffic.dyna.gui;

import ch.wherever.infoTraffic.dyna.graphbench.graph.GraphControl;
import ch.wherever.infoTraffic.dyna.graphbench.graph.GraphEvent;
import ch.wherever.infoTraffic.dyna.graphbench.graph.GraphModelListener;
import ch.wherever.infoTraffic.dyna.graphbench.graph.gui.GraphViewUIManager;
import ch.wherever.infoTraffic.dyna.gui.graphs.situation.DynaSituationComponentRenderer;
import ch.wherever.infoTraffic.dyna.gui.graphs.situation.DynaSituationGraphModel;
import ch.wherever.infoTraffic.dyna.gui.graphs.situation.DynaSituationGraphView;
import ch.wherever.infoTraffic.dyna.model.DynaTrafficModel;
import ch.wherever.infoTraffic.dyna.model.StateVector;
import ch.wherever.infoTraffic.dyna.util.DynaGraphImporter;
import ch.wherever.infoTraffic.dyna.util.DynaTrafficUtils;

import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.JPanel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * A panel containing the situation graph view
 */

public class SituationPanel extends JPanel implements GraphModelListener,
		ChangeListener {

	private static final long serialVersionUID = 1L;
	private DynaTrafficModel dynaTrafficModel;
	private DynaSituationGraphModel graphModel;
	private DynaSituationGraphView graphView;
	@SuppressWarnings("unused")
	private GraphControl graphControl;
	private StateVector stateVector;

	/**
	 * Order matters: the model and view are registered, the situation is imported, and then the
	 * state vector is built. The listener is added last, so events from this first import do not
	 * reach graphChanged, while later imports do.
	 */
	public SituationPanel(DynaTrafficModel dynaModel) {

		dynaTrafficModel = dynaModel;

		/* creates a new empty graph model */
		graphModel = new DynaSituationGraphModel();
		dynaTrafficModel.setSituationGraphModel(graphModel);

		/* creates a new graph view and a new graph control */
		graphView = new DynaSituationGraphView(graphModel,
				GraphViewUIManager.getInstance("default"), dynaModel);
		graphView
				.setDefaultRenderer(new DynaSituationComponentRenderer(
						GraphViewUIManager.getInstance("default"), dynaModel));
		dynaTrafficModel.setSituationGraphView(graphView);
		graphControl = new GraphControl(graphModel, graphView);
		dynaTrafficModel.setSituationGraphControl(graphControl);

		addViewInLayout();

		/* import the graph XML file into the model and display it */
		openGraph();

		// Created only after the situation graph has been imported and set in the model.
		stateVector = new StateVector(dynaModel);
		dynaModel.setStateVector(stateVector);

		graphModel.addGraphListener(this);
	}

	/**
	 * Adds the situation graph view to the layout
	 */
	private void addViewInLayout() {
		// Row 0 is left empty. The view in row 1 takes all extra height and fills both directions.
		setLayout(new GridBagLayout());
		GridBagConstraints c = new GridBagConstraints();
		c.weightx = 0.5;
		c.weighty = 0.0;
		c.fill = GridBagConstraints.HORIZONTAL;
		c.gridx = 0;
		c.gridy = 0;

		setBackground(Color.WHITE);

		c.gridy = 1;
		c.weighty = 1;
		c.fill = GridBagConstraints.BOTH;
		add(graphView, c);
	}

	/**
	 * Opens basic situation graph from XML file
	 */
	protected void openGraph() {
		// import the graph XML file into the model and display it
		DynaGraphImporter importer = new DynaGraphImporter(dynaTrafficModel);
		// situation2.xml under dataPath is the situation shown at start.
		importer.importGraph(graphModel, ClassLoader
				.getSystemResourceAsStream(DynaTrafficUtils.dataPath
						+ "situation2.xml"));
	}

	/**
	 * Opens selected situation from XML file
	 */
	public void setSituation(int i) {
		// import the graph XML file into the model and display it
		DynaGraphImporter importer = new DynaGraphImporter(dynaTrafficModel);
		// Situation number i maps to situation<i>.xml, e.g. 1 gives situation1.xml.
		importer.importGraph(graphModel, ClassLoader
				.getSystemResourceAsStream(DynaTrafficUtils.dataPath
						+ "situation" + i + ".xml"));
		// Reset after the import, so the state vector starts fresh for the new situation.
		stateVector.resetStateVector();
	}

	/**
	 * Graph changed, repaints graph view
	 */
	public void graphChanged(GraphEvent e) {
		graphView.repaint();
	}

	/**
	 * State changed, repaints graph view
	 */
	public void stateChanged(ChangeEvent e) {
		graphView.repaint();
	}

}
