package ch.wherever.infoTraffic.dyna.util;

import ch.wherever.infoTraffic.dyna.graphbench.graph.Edge;
import ch.wherever.infoTraffic.dyna.graphbench.graph.GraphEvent;
import ch.wherever.infoTraffic.dyna.graphbench.graph.GraphModel;
import ch.wherever.infoTraffic.dyna.graphbench.graph.GraphModelListener;
import ch.wherever.infoTraffic.dyna.graphbench.graph.Vertex;
import ch.wherever.infoTraffic.dyna.model.DynaTrafficModel;
import ch.wherever.infoTraffic.dyna.model.StateVector;

import java.util.ArrayList;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Purpose: Calculates stroke sizes of the situation graph edges and informs listeners about changes.
 * Description: This class calculates the start node stroke size of every situation graph edge. Because this calculation
 * 				depends on the edge weight (number of objects on lane) the stroke size will change all the time,
 * 				therefore the class informs registered listeners whenever the strokes have been recalculated.
 */
public class DynaStrokeCalculationHelper implements GraphModelListener {

	private DynaTrafficModel dynaModel;
	
	private GraphModel dynaMarkovGraphModel;
	private GraphModel dynaSituationGraphModel;
	
	private StateVector stateVector;
	private ArrayList<Edge> situationGraphEdges;
	
	private int totalStrokeSize = 0;
	private Double totalNumberOfObjects = 0.0;
	private Double proportion = 0.0;
	
	ArrayList<String> iEdgeOutgoingEdgeNames = new ArrayList<String>();
	ArrayList<String> twinEdgeOutgoingEdgeNames = new ArrayList<String>();
	Double edgeMarkovWeightSum = 0.0;
	Double twinEdgeMarkovWeightSum = 0.0;
	
	Double startNodesWeightSum = 0.0;
	Double endNodesWeightSum = 0.0;
	
	Vertex situationEdgeStartNode;
	Vertex situationEdgeEndNode;
	
	int situationEdgeEndNodeIndex;
	int situationEdgeStartNodeIndex;
	String situationEdgeName;
	
	int startStroke = 0;			
	
	private ArrayList<ChangeListener> listeners;
	
	public DynaStrokeCalculationHelper(DynaTrafficModel dynaTrafficModel){
		this.dynaModel = dynaTrafficModel;
		dynaModel.setDynaStrokeCalculationHelper(this);
		listeners = new ArrayList<ChangeListener>();
		dynaMarkovGraphModel = dynaModel.getMarkovGraphModel();
		dynaSituationGraphModel = dynaModel.getSituationGraphModel();
		stateVector = dynaModel.getStateVector();
		situationGraphEdges = dynaModel.getSituationGraphModel().getEdges();
	
		// Strokes are computed once before the listeners below are registered, so this first pass
		// notifies no one.
		calculateStrokes();
	
		dynaMarkovGraphModel.addGraphListener(this);
		dynaSituationGraphModel.addGraphListener(this);
	}
	
	public void calculateStrokes(){
		
		totalNumberOfObjects = stateVector.getTotal();
		
		proportion = 0.0;
		
		for(Edge i : situationGraphEdges){
			this.startNodesWeightSum = 0.0;
			this.endNodesWeightSum = 0.0;
			
			this.situationEdgeStartNode = (Vertex) i.getStartVertex();
			// Each situation start vertex needs a name that parses as an integer, or
			// NumberFormatException is thrown.
			this.situationEdgeStartNodeIndex = Integer.parseInt(situationEdgeStartNode.getName());
			
			this.situationEdgeName = i.getName();
			
			//calculate the proportion 
			this.proportion = i.getWeight() / totalNumberOfObjects;
			// Weights below 0.005 get stroke 0 without going through the proportion table.
			if (i.getWeight() >= 0.005) setProportion();
			else this.totalStrokeSize = 0;

			startStroke = totalStrokeSize;
			printDebugOutput(i);
			i.setStartNodeStrokeSize(startStroke);
		}

	}
	
	/**
	 * Prints the debugging information
	 * @param i
	 */
	private void printDebugOutput(Edge i){
		
		// The config must define DebugStrokeHelper, or equals is called on null.
		if (DynaTrafficUtils.config.getProperty("DebugStrokeHelper").equals("J")){
			System.out.println("Proportion: " + i.getName() + " " + i.getWeight() + "/" + totalNumberOfObjects + " " + proportion + " gives TotalStrokeSize " + totalStrokeSize);
			System.out.println("StartStroke " + startStroke + "EdgeWeightSum: " + edgeMarkovWeightSum + " TwinEdgeSum: " + twinEdgeMarkovWeightSum);
		}
	}
	
	/**
	 * Defines the strokesize depending on the objects number at the parent lane 
	 */
	private void setProportion(){

		//Decision tree for the to-situation graph. Strokevalue depends on how many objects can pass the lane (max strokesize = 16)
		if (proportion <= 1 && proportion >= 0.9){
			totalStrokeSize = 16;

		} else if (proportion < 0.9 && proportion >= 0.7){
			totalStrokeSize = 14;

		} else if (proportion < 0.7 && proportion >= 0.65){
			totalStrokeSize = 12;

		} else if (proportion < 0.65 && proportion >= 0.55){
			totalStrokeSize = 10;

		} else if (proportion < 0.55 && proportion >= 0.4){
			totalStrokeSize = 8;

		}else if (proportion < 0.4 && proportion >= 0.3){
			totalStrokeSize = 7;

		} else if (proportion < 0.3 && proportion >= 0.1){
			totalStrokeSize = 6;

		} else if (proportion < 0.1 && proportion >= 0.05){
			totalStrokeSize = 4;

		} else if (proportion < 0.05 && proportion > 0.0){
			totalStrokeSize = 2;

		} else if (proportion.doubleValue() == 0.0){
			totalStrokeSize = 0; 

		}
	}

	@Override
	public void graphChanged(GraphEvent e) {
		// Every event from either graph model recalculates all strokes and then notifies listeners
		// on the thread that fired the event.
		calculateStrokes();
		notifyStrokesChanged();
	}
	
	/**
	 * Informs the registered listeners that the strokes have changed
	 */
	protected void notifyStrokesChanged(){
		for(ChangeListener list: listeners){
			list.stateChanged(new ChangeEvent(this));
		}
	}

	/**
	 * Registers a listener for stroke changes
	 * @param listener
	 */
	public void addStrokeChangeListener(ChangeListener listener){
		// Adding the same listener twice has no effect.
		if(!listeners.contains(listener)) listeners.add(listener);
	}

	/**
	 * Removes a listener for stroke changes
	 * @param listener
	 */
	public void removeStrokeChangeListener(ChangeListener listener){
		if(listeners.contains(listener)) listeners.remove(listener);
	}
}
