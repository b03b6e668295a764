package ch.wherever.infoTraffic.dyna.gui;

import ch.wherever.infoTraffic.dyna.graphbench.graph.GraphControl;
import ch.wherever.infoTraffic.dyna.graphbench.graph.gui.GraphViewUIManager;
import ch.wherever.infoTraffic.dyna.gui.graphs.markovgraph.DynaMarkovGraphComponentRenderer;
import ch.wherever.infoTraffic.dyna.gui.graphs.markovgraph.DynaMarkovGraphModel;
import ch.wherever.infoTraffic.dyna.gui.graphs.markovgraph.DynaMarkovGraphView;
import ch.wherever.infoTraffic.dyna.model.DynaTrafficModel;
import ch.wherever.infoTraffic.dyna.util.DynaGraphImporter;
import ch.wherever.infoTraffic.dyna.util.DynaTrafficUtils;

import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.util.ArrayList;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.border.Border;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;

/**
 * This class defines the Panel, in which the Markov graph is displayed.
 */
public class MarkovGraphPanel extends JPanel {

	private DynaTrafficModel dynaModel;

	private DynaMarkovGraphModel graphModel;

	private DynaMarkovGraphView graphView;

	private GraphControl graphControl;

	/* list that contains the event listeners */
	public ArrayList listeners;
	public MatrixPanel matrixPanel;

	/**
	 * This method creates a new panel which contains the graph and controls.
	 */
	public MarkovGraphPanel(DynaTrafficModel dynaModel) {
		this.dynaModel = dynaModel;

		/* creates a new empty graph model */
		graphModel = new DynaMarkovGraphModel();
		// The model is registered before the view and control are built on it.
		dynaModel.setMarkovGraphModel(graphModel);

		graphView = new DynaMarkovGraphView(graphModel,
				GraphViewUIManager.getInstance("default"));
		graphView.setDefaultRenderer(new DynaMarkovGraphComponentRenderer(
				GraphViewUIManager.getInstance("default")));
		dynaModel.setMarkovGraphView(graphView);

		graphControl = new GraphControl(graphModel, graphView);
		dynaModel.setMarkovGraphControl(graphControl);

		setLayout();

		// import the graph XML file into the model and display it
		openGraph();

		// Must exist before setGraph is called, since setGraph reloads it.
		matrixPanel = new MatrixPanel(dynaModel);
	}

	/**
	 * This method lays out the components of this panel.
	 */
	private void setLayout() {

		// JPanel.setLayout(LayoutManager), not this no-argument overload.
		setLayout(new GridBagLayout());

		GridBagConstraints c = new GridBagConstraints();

		c.weightx = 0.5;
		c.weighty = 0.0;
		c.fill = GridBagConstraints.HORIZONTAL;
		c.gridx = 0;
		c.gridy = 0;
		setBackground(Color.WHITE);

		c.gridy = 1;
		// Row 0 holds nothing. The view in row 1 takes all extra height and fills both directions.
		c.weighty = 1;

		c.fill = GridBagConstraints.BOTH;

		add(graphView, c);

		Border border = BorderFactory.createEtchedBorder(EtchedBorder.LOWERED);
		TitledBorder title = BorderFactory.createTitledBorder(border,
				DynaTrafficUtils.lang.getProperty("MarkovName"));

		setBorder(title);
	}

	/**
	 * 
	 * This method loads a graph from XML.
	 */

	protected void openGraph() {

		DynaGraphImporter importer = new DynaGraphImporter(dynaModel);

		// graph2.xml under dataPath, loaded through the system class loader, is the default graph.
		importer.importGraph(graphModel, ClassLoader
				.getSystemResourceAsStream(DynaTrafficUtils.dataPath
						+ "graph2.xml"));
	}

	/**
	 * 
	 * This method loads an other graph from XML
	 * 
	 * @param i
	 *            graph number
	 * 
	 */

	public void setGraph(int i) {
		DynaGraphImporter importer = new DynaGraphImporter(dynaModel);
		// Graph number i maps to graph<i>.xml, e.g. 3 gives graph3.xml.
		importer.importGraph(graphModel, ClassLoader
				.getSystemResourceAsStream(DynaTrafficUtils.dataPath + "graph"
						+ i + ".xml"));
		matrixPanel.loadGraph();
	}
}
