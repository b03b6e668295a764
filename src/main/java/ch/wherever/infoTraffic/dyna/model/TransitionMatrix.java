package ch.wherever.infoTraffic.dyna.model;

import Jama.Matrix;

import ch.wherever.infoTraffic.dyna.graphbench.graph.Edge;
import ch.wherever.infoTraffic.dyna.graphbench.graph.GraphEvent;
import ch.wherever.infoTraffic.dyna.graphbench.graph.GraphModel;
import ch.wherever.infoTraffic.dyna.graphbench.graph.GraphModelListener;
import ch.wherever.infoTraffic.dyna.util.DynaTrafficUtils;

import java.util.ArrayList;

/**
 * The representation of the Markov Transition Matrix of the system. It connects
 * the GraphModel (markovGraph) with the Jama.Matrix. Updates, changes and
 * (un)normalizing are synced between these two entities.
 */

public class TransitionMatrix implements GraphModelListener {

    private DynaTrafficModel dynaModel;
    private ArrayList<Edge> edges;
    private GraphModel markovGraphModel;
    private int vertexCount;
    /**
     * Column is the start vertex and row is the end vertex. Entry (j, i) is the weight of the edge
     * from i to j, so each column holds one vertex's outgoing shares and P times q moves objects
     * along edges.
     */
    private Matrix transitionMatrix;
    private Matrix initialTransitionMatrix;
    /**
     * True while this class writes edge weights itself, so graphChanged does not refill the matrix
     * during those writes.
     */
    private boolean normalizing = false;

    /**
     * Creates the transition matrix for a given model and links it with the
     * Markov graph.
     * 
     * @param dynaModel
     */
    public TransitionMatrix(DynaTrafficModel dynaModel) {

	this.dynaModel = dynaModel;
	this.dynaModel.setTransitionMatrix(this);
	this.markovGraphModel = dynaModel.getMarkovGraphModel();

	edges = markovGraphModel.getEdges();
	vertexCount = markovGraphModel.getVertexCount();

	// Node IDs must lie in 0 to vertexCount - 1, or Matrix.set throws.
	transitionMatrix = new Matrix(vertexCount, vertexCount);
	fillTransitionMatrix();
	initialTransitionMatrix = transitionMatrix.copy();

	markovGraphModel.addGraphListener(this);

    }

    /**
     * Refills this transition matrix from the Markov graph edges so that they
     * are synchronized.
     */
    public void updateAndFillTransitionMatrix() {

	// Only cells that have an edge are written. Any other cell keeps its previous value.
	fillTransitionMatrix();

	if (DynaTrafficUtils.config.getProperty("DebugTransitionMatrix").equals("J")) {

	    System.out.print("TransitionMatrix Updated and Filled: ");
	    transitionMatrix.print(5, 2);
	}

    }

    /**
     * Updates only one column of the transition graph with the values of
     * transitionMatrix. Only the edges from a vertex determined by the column
     * ID are changed.
     * 
     * @param column
     *            of the transitionMatrix that will be written to the graph
     */
    public void updateMarkovGraphEdges(int column) {

	for (Edge edge : edges) {

	    // Matched on the start vertex, following the column = start vertex layout.
	    if (edge.getStartVertex().getNodeID() == column) {

		int row = edge.getEndVertex().getNodeID();
		// Set around each single write, so any event fired during setWeight does not refill the
		// whole matrix.
		normalizing = true;
		edge.setWeight(transitionMatrix.get(row, column));
		normalizing = false;

	    }
	}
    }

    /**
     * A setter for the transition matrix. The matrix transitionMatrix is synced
     * with the graph representation Markov Graph. Can be used for
     * renormalization or for updating less informed columns.
     * 
     * @param newTransitionMatrix
     */
    public void setBoundedTransitionmatrix(Matrix newTransitionMatrix) {

	// Copied so the caller's matrix and this one change independently.
	transitionMatrix = newTransitionMatrix.copy();

	// Update edges column wise
	for (int i = 0; i < transitionMatrix.getColumnDimension(); i++) {

	    updateMarkovGraphEdges(i);

	}

    }

    /**
     * Filling transition matrix with the actual values of the Markov Graph.
     */
    private void fillTransitionMatrix() {

	for (Edge edge : edges) {
	    transitionMatrix.set(edge.getEndVertex().getNodeID(), edge
		    .getStartVertex().getNodeID(), edge.getWeight());
	}

    }

    /**
     * Importing the new values from the settings dialog of the system.
     */
    public void importSettings() {

	initialTransitionMatrix = transitionMatrix.copy();

    }

    /**
     * Returns the current transition matrix of the system.
     * 
     * @return the calculated TransitionMatrix
     */
    public Matrix getTransitionMatrix() {

	return transitionMatrix;

    }

    @Override
    public void graphChanged(GraphEvent e) {

	if (e.eventType == GraphEvent.EDGE_WEIGHT_ATTRIBUTE_CHANGED && !normalizing) {

	    updateAndFillTransitionMatrix();

	} else if (e.eventType == GraphEvent.GRAPH_SET && !normalizing) {

	    // Edge list, size and matrix are all rebuilt, and the initial copy then follows the new
	    // graph.
	    edges = markovGraphModel.getEdges();
	    vertexCount = markovGraphModel.getVertexCount();
	    transitionMatrix = new Matrix(vertexCount, vertexCount);
	    updateAndFillTransitionMatrix();
	    initialTransitionMatrix = transitionMatrix.copy();
	}

	if (DynaTrafficUtils.config.getProperty("DebugTransitionMatrix").equals("J")) {

	    System.out.print("InititalTransitionMatrix: ");
	    initialTransitionMatrix.print(5, 2);
	}

    }

}
