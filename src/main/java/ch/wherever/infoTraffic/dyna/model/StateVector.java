package ch.wherever.infoTraffic.dyna.model;

import Jama.Matrix;

import ch.wherever.infoTraffic.dyna.graphbench.graph.Edge;
import ch.wherever.infoTraffic.dyna.graphbench.graph.GraphEvent;
import ch.wherever.infoTraffic.dyna.graphbench.graph.GraphModel;
import ch.wherever.infoTraffic.dyna.graphbench.graph.GraphModelListener;
import ch.wherever.infoTraffic.dyna.util.DynaTrafficUtils;

import java.util.ArrayList;

/**
 * This class represents the state vector of the model. It is part of the
 * binder between the GraphModel (SituationGraph) and the DynaTrafficModel. It
 * stores all information about the current and initial state vector and updates
 * the situation graph whenever the state vector is changed and vise versa.
 */
public class StateVector implements GraphModelListener {

    private GraphModel situationGraphModel;
    private DynaTrafficModel dynaModel;
    private Double totalObjectsInSystem = 0.0;
    /**
     * List order is graph order, not edge-ID order. Row i of the vector belongs to the edge whose
     * ID is i, found through getIndexForID.
     */
    private ArrayList<Edge> situationEdges;
    private Matrix stateVector;
    private Matrix initialStateVector;
    private ArrayList<Matrix> stateVectorHistory;
    /**
     * While true, graphChanged ignores incoming events, so the weight writes in
     * updateSituationEdges are not read back into the vector.
     */
    private boolean noTriggering;

    /**
     * Creates a new state vector for the given model and links it to the
     * situation graph.
     * 
     * @param dynaModel
     */
    public StateVector(DynaTrafficModel dynaModel) {

	this.situationGraphModel = dynaModel.getSituationGraphModel();
	this.dynaModel = dynaModel;
	stateVectorHistory = new ArrayList<Matrix>();

	resetStateVector();

	// Registered only after the vector, history and initial copy exist, because graphChanged reads
	// stateVector.
	situationGraphModel.addGraphListener(this);

    }

    /**
     * Returns the current state vector as a Jama.Matrix.
     * 
     * @return The state vector.
     */
    public Matrix getStateVector() {

	return stateVector;
    }

    /**
     * Sets the state vector to the given Jama.Matrix and notifies the situation
     * graph model.
     * 
     * @param newVector
     *            the new state vector
     */
    public void setStateVector(Matrix newVector) {

	// The matrix is stored by reference, not copied, so a caller that keeps changing it changes
	// this state.
	this.stateVector = newVector;

	if (DynaTrafficUtils.config.getProperty("DebugStateVector").equals("J")) {

	    System.out.println("***************We present you ****************\n"
		    + "The new StateVector: ");
	    stateVector.print(5, 2);
	}

	// Writes the new values into the edge weights and recomputes the total.
	updateSituationEdges();
    }

    /**
     * Returns the current total number of cars in this system.
     * 
     * @return the current total number of cars.
     */
    public Double getTotal() {

	// Recomputed on every call from the edge weights, so edits made directly on the graph are
	// included.
	calculateTotalNumber();
	return totalObjectsInSystem;

    }

    /**
     * Returns the maximum entry of the history of this particular state vector.
     * 
     * @return the maximum entry of the state vector history.
     */
    public Double getMaximum() {

	// Starts at 0, so an empty history or one with only negative entries gives 0. Only column 0 of
	// each history matrix is read.
	Double maximum = 0.0;

	for (int matrices = 0; matrices < stateVectorHistory.size(); matrices++) {
	    for (int rows = 0; rows < stateVectorHistory.get(matrices).getRowDimension(); rows++) {

		if (stateVectorHistory.get(matrices).get(rows, 0) > maximum) {
		    maximum = stateVectorHistory.get(matrices).get(rows, 0);
		}
	    }
	}

	if (DynaTrafficUtils.config.getProperty("DebugStatistics").equals("J")) {
	    System.out.println("***********\nStatistics new Maximum calculated: "
		    + "**********" + maximum + "\n***********");
	}

	return maximum;
    }

    /**
     * Returns the index of the edge in an ArrayList of edges that has the given
     * id. Because edge id's shift with vertex id's we have to search for it.
     * 
     * @param id
     *            The id of the edge we look for.
     * @return The index of the found edge in the ArrayList of situationEdges,
     *         or 0 if none has the id.
     */
    private int getIndexForID(int id) {

	// Linear search; callers loop over all rows, so one full pass costs n squared comparisons.
	for (int i = 0; i < situationEdges.size(); i++) {

	    if (situationEdges.get(i).getEdgeID() == id) {
		return i;
	    }
	}
	return 0;
    }

    /**
     * Generates a new state vector from the weights of the situation graph
     * model and creates a new history.
     */
    public void resetStateVector() {

	situationEdges = situationGraphModel.getEdges();
	stateVector = new Matrix(situationEdges.size(), 1);

	for (int i = 0; i < situationEdges.size(); i++) {

	    // Row i is filled from the edge whose ID is i, not from list position i. For example,
	    // edges listed with IDs [2, 0, 1] give row 0 from list position 1.
	    int index = getIndexForID(i);
	    stateVector.set(i, 0, situationEdges.get(index).getWeight());
	}

	if (DynaTrafficUtils.config.getProperty("DebugStateVector").equals("J")) {

	    System.out.println("Reloaded Situation Edges" + " NEW "
		    + "StateVector: ");
	    stateVector.print(5, 2);
	}

	// Total, history and initial copy are rebuilt after filling, so the first history entry equals
	// the freshly read vector.
	calculateTotalNumber();
	stateVectorHistory.clear();
	addStateVectorToHistory(stateVector);

	// Copied so later in-place changes to stateVector leave the reset point intact.
	initialStateVector = stateVector.copy();

    }

    /**
     * Empying the state vector history, keeping only the current state vector.
     */
    public void clearStateVectorHistory() {

	stateVectorHistory.clear();
	addStateVectorToHistory(stateVector);
    }

    /**
     * Importing the new settings of the edges and making them the initial
     * state of a new history.
     */
    public void importSettings() {

	// Edge weights are read into the vector first, so the new initial state and history start from
	// the imported values.
	updateStateVectorEntries();
	calculateTotalNumber();

	initialStateVector = stateVector.copy();
	stateVectorHistory.clear();
	addStateVectorToHistory(stateVector);

    }

    /**
     * Updates state vector entries every time the graph model changes its
     * weights.
     */
    private void updateStateVectorEntries() {

	for (int i = 0; i < situationEdges.size(); i++) {

	    int index = getIndexForID(i);
	    if (stateVector.get(i, 0) != situationEdges.get(index).getWeight()) {
		// setting weight

		if (DynaTrafficUtils.config.getProperty("DebugStateVector").equals("J")) {

		    System.out.println("Updated StateVector: \n"
			+ " StateVector Before: "
			    + stateVector.get(i, 0)
			    + " StateVector after: "
			    + situationEdges.get(index).getWeight());
		    stateVector.print(5, 2);
		}

		stateVector.set(i, 0, situationEdges.get(index).getWeight());

	    }

	}

	// Overwrites the history entry of the current round with a copy of the vector. The
	// round must be below the history size or ArrayList.set throws.
	this.stateVectorHistory.set(dynaModel.getSimulation().getRound(),
		this.stateVector.copy());

    }

    /**
     * Updating the situation edges at the situation graph view with the current
     * state vector.
     */
    private void updateSituationEdges() {

	noTriggering = true;
	for (int row = 0; row < stateVector.getRowDimension(); row++) {

	    Double edgeWeight = new Double(stateVector.get(row, 0));
	    int index = getIndexForID(row);

	    // Only weights that differ are written, compared exactly as doubles.
	    if (situationEdges.get(index).getWeight() != edgeWeight.doubleValue()) {
		
		if (DynaTrafficUtils.config.getProperty("DebugStateVector").equals("J")) {
		
			
		    System.out.println("Weight before: "
			    + situationEdges.get(index).getWeight()
			    + " Weight after: " + edgeWeight);
		}

		situationEdges.get(index).setWeight(edgeWeight);
	    }
	}
	noTriggering = false;

	calculateTotalNumber();

    }

    /**
     * Calculating the actual number of cars in the system by summing the
     * weights of the situation edges.
     */
    private void calculateTotalNumber() {

	totalObjectsInSystem = 0.0;

	for (Edge edge : situationEdges) {

	    totalObjectsInSystem += edge.getWeight();
	}

	if (DynaTrafficUtils.config.getProperty("DebugStateVector").equals("J")) {

	    System.out.println("TotalObjectsInSystem: " + totalObjectsInSystem);
	}

    }

    @Override
    public void graphChanged(GraphEvent e) {

	if (!noTriggering) {

	    if (DynaTrafficUtils.config.getProperty("DebugStateVector").equals("J")) {

		System.out.print("The current StateVector"
			+ " at graphChanged Triggertime: ");
		stateVector.print(5, 2);
	    }

	    if (e.eventType == GraphEvent.EDGE_WEIGHT_ATTRIBUTE_CHANGED) {
		// Weights changed: they are copied into the existing vector, whose size stays the same.
		updateStateVectorEntries();
		calculateTotalNumber();

	    } else if (e.eventType == GraphEvent.GRAPH_SET) {
		// Reinitialized: vector, history and initial copy are rebuilt from scratch, since the edge
		// count may differ.
		resetStateVector();
	    }

	    if (DynaTrafficUtils.config.getProperty("DebugStateVector").equals("J")) {

		System.out.print("The updated Statevector: ");
		stateVector.print(5, 2);
	    }

	}
    }

    /**
     * Enables state vector history persistence.
     * 
     * @param currentStateVector
     */
    public void addStateVectorToHistory(Matrix currentStateVector) {

	// Stores a copy, so the caller may keep modifying its own matrix.
	this.stateVectorHistory.add(currentStateVector.copy());

	if (DynaTrafficUtils.config.getProperty("DebugStateVector").equals("J")) {

	    System.out.println("StateVectorHistory " + stateVectorHistory.size()
		    + " entries, Last one: ");
	    currentStateVector.print(5, 2);
	}

    }

    /**
     * Returns the whole recorded (non scaled) history of the system state.
     * 
     * @return history
     */
    public ArrayList<Matrix> getStateVectorHistory() {

	// Returns the live list, so changes made by the caller affect this history.
	return this.stateVectorHistory;
    }

    /**
     * Resets the statevector history to its initial status and clears all
     * other values.
     */
    public void resetStateVectorHistory() {

	stateVectorHistory.clear();
	// setStateVector also writes the initial values into the edge weights. The history then
	// restarts with exactly one entry.
	this.setStateVector(initialStateVector.copy());
	stateVectorHistory.add(initialStateVector.copy());

    }

    /**
     * Removes one specific entry of the state vector from the history
     * 
     * @param i
     *            the position of the entry that should be removed
     */
    public void removeStateVectorFromHistory(int i) {

	// Indexes at or above the size are ignored; a negative index still throws.
	if (i < stateVectorHistory.size()) {
	    stateVectorHistory.remove(i);
	}
    }

}
