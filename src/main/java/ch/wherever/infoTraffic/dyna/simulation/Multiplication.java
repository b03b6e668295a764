package ch.wherever.infoTraffic.dyna.simulation;

import Jama.Matrix;

import ch.wherever.infoTraffic.dyna.graphbench.graph.Edge;
import ch.wherever.infoTraffic.dyna.graphbench.graph.gui.GraphViewEvent;
import ch.wherever.infoTraffic.dyna.model.DynaTrafficModel;
import ch.wherever.infoTraffic.dyna.model.StateVector;
import ch.wherever.infoTraffic.dyna.model.TransitionMatrix;
import ch.wherever.infoTraffic.dyna.util.DynaMessages;
import ch.wherever.infoTraffic.dyna.util.DynaTrafficUtils;

import java.util.ArrayList;

/**
 * Multiplication is the core element of Markov dynamics simulation.
 * 
 */
public class Multiplication {

    private DynaTrafficModel dynaModel;
    private TransitionMatrix transitionMatrix;
    /**
     * P and qi are re-read at the start of every multiply, because their owners may have replaced
     * the matrices.
     */
    private Matrix P;
    private StateVector stateVector;
    private Matrix qi;
    private Matrix originalMatrix;
    private Matrix newMatrix;
    /**
     * Read by the views while event 16 is fired. It is true only between the two fires around each
     * change.
     */
    private boolean highlightTransitionMatrixChanges = false;
    private int rowToHighlight;

    public Multiplication(DynaTrafficModel dynaTrafficModel) {

	this.dynaModel = dynaTrafficModel;
	this.transitionMatrix = dynaModel.getTransitionMatrix();
	this.stateVector = dynaModel.getStateVector();
	P = transitionMatrix.getTransitionMatrix();
	qi = stateVector.getStateVector();
    }

    /**
     * highlightTransitionMatrixChanges
     * 
     * @return boolean if highlighting is required
     */
    public boolean isHighlightTransitionMatrixChanges() {

	return highlightTransitionMatrixChanges;
    }

    /**
     * ID of the row that should be highlighted
     * 
     * @return ID of the selected row
     */
    public int getRowToHighlight() {

	return rowToHighlight;
    }

    /**
     * Multiplication operator for Markov-chain based transitions.
     */
    public void multiply() {

	P = transitionMatrix.getTransitionMatrix();
	qi = stateVector.getStateVector();

	// debug output of the transition matrix times the state vector
	if (DynaTrafficUtils.config.getProperty("DebugMultiplication").equals("J")) {
	    System.out.print("We multiply P with qi: ");
	    P.print(5, 2);
	    qi.print(5, 2);
	    System.out.print("Result");
	    P.times(qi).print(5, 2);
	}

	ArrayList<Edge> tempEdges = dynaModel.getSituationGraphModel()
		.getEdges();

	// Plain mode does one Markov step, q' = P q. For example, P = [[0.5, 0], [0.5, 1]] and q =
	// [10, 0] give [5, 5]; columns summing to 1 keep the total.
	if (!dynaModel.isInExtendedModus()) {

	    qi = P.times(qi);

	    // Filing and printing state vector
	    if (!situationThresholdAchieved()) {

		// adding state vector to history
		stateVector.addStateVectorToHistory(qi);

		// changing all necessary listeners
		stateVector.setStateVector(qi);

		if (dynaModel.isStepping()) {

		    dynaModel.setStepDone(true);
		}

		// we need copies here in any case
		dynaModel.addBoundariesAchievedHistory(new ArrayList<Boolean>(
		dynaModel.getBoundariesAchieved()));

		dynaModel.addTransitionMatrixHistory(transitionMatrix
			.getTransitionMatrix().copy());

		ArrayList<Integer> currentThresholds = new ArrayList<Integer>();

		// Thresholds are collected in edge-ID order so entry i matches row i. Every ID from 0 to
		// size - 1 must exist, otherwise tempEdge stays null.
		for (int i = 0; i < tempEdges.size(); i++) {
		    Edge tempEdge = null;

		    // as node id's shift we always find the one with correct id
		    for (Edge edge : tempEdges) {
			if (edge.getEdgeID() == i) {
			    tempEdge = edge;
			    break;
			}
		    }

		    currentThresholds.add(tempEdge.getThreshold());
		}

		dynaModel.addUpperLimitHistory(currentThresholds);
		// A step over the object limit is aborted and records nothing.
		dynaModel.getSimulation().increaseNumberOfSteps();
	    }
	} else {

	    // Extended mode: each lane's predicted next value is checked against its threshold before
	    // the step is committed. All tests in this loop use P as read at the start, even after a
	    // lane has been bounded.
	    for (int i = 0; i < qi.getRowDimension(); i++) {
		Edge myEdge = null;

		// as node id's shift we always find the one with correct id
		for (Edge edge : tempEdges) {
		    if (edge.getEdgeID() == i) {
			myEdge = edge;
			break;
		    }

		}

		// multiplying states with the newly set transition matrix for
		// testing above threshold

		if (P.times(qi).get(i, 0) > myEdge.getThreshold()
			&& !dynaModel.getBoundariesAchieved().get(i)) {

		    // only first time executed
		    if (dynaModel.getOriginalMatrix() == null) {

			// The unmodified matrix is stored as rows only once, before the first bounding, so a
			// later undo can restore rows from it.
			dynaModel.storeOriginalTransitionMatrixAsRows();

		    }

		    // The flag keeps the lane from being bounded again while it stays above its threshold.
		    dynaModel.getBoundariesAchieved().set(i, true);

		    if (dynaModel.isShowExtendedModusMessages()) {
			// Lane names are letters: forDigit(i + 10, 36) maps 0 to 'a' and 1 to 'b', so row 0 is
			// shown as A.
			DynaMessages.capacityLimitAchieved(null,
				Character.toUpperCase(Character.forDigit(i + 10,36)) + "");
		    }

		    // as node id's shift we always find the one with correct id
		    for (Edge edge : tempEdges) {
			if (edge.getEdgeID() == i) {
			    edge.setStopPaintBlinking(true);
			    break;
			}
		    }

		    setBoundedMatrixForColumn(i);

		} // if threshold achieved

		if (dynaModel.getBoundariesAchieved().get(i)) {

		    // Release is only considered below threshold times thresholdLowerLimit. For example,
		    // threshold 100 with a factor of 0.8 is tested only under 80.
		    if (P.times(qi).get(i, 0) < (myEdge.getThreshold() * DynaTrafficUtils.thresholdLowerLimit)) {

			// undoing bounded Hypothesis by using the original rows
			undoBoundedMatrixForColumn(i);

			// Row i of the restored matrix times qi predicts lane i's next value with its original
			// inflows.
			Matrix boundaryRow = newMatrix.getMatrix(i, i, 0,
				newMatrix.getColumnDimension() - 1);
			Matrix testQi = boundaryRow.times(qi);

			// If this prediction stays at or above the threshold, newMatrix is dropped and the
			// bounded matrix stays in force.
			if (testQi.get(0, 0) < myEdge.getThreshold()) {

			    dynaModel.getBoundariesAchieved().set(i, false);

			    if (dynaModel.isShowExtendedModusMessages()) {

				String laneName = Character.toUpperCase(
					Character.forDigit(i + 10,36)) + "";
				DynaMessages.capacityLimitResolved(null,
					laneName);
			    }

			    for (Edge edge : tempEdges) {
				if (edge.getEdgeID() == i) {
				    edge.setStopPaintBlinking(false);
				    break;
				}

			    }

			    String toReplace = Character.toUpperCase(
				Character.forDigit(i + 10, 36)) + "";

			    // for highlighting matrix changes
			    rowToHighlight = i;
			    // Views read the row and flag during the first fire. The flag is then cleared and
			    // fired again to remove the highlight.
			    highlightTransitionMatrixChanges = true;
			    dynaModel.getMarkovGraphView().fireGraphViewChanged(
				    new GraphViewEvent(this, GraphViewEvent.FOCUS_RECEIVED));

			    if (dynaModel.isShowExtendedModusMessages()) {

				DynaMessages.undoEdgesSetToZeroMessages(null,
					toReplace);
			    }

			    highlightTransitionMatrixChanges = false;
			    dynaModel
				    .getMarkovGraphView()
				    .fireGraphViewChanged(
					    new GraphViewEvent(
					    this,
					    16));

			    // Written once with the restored row, then again after adaptColumnSum has rescaled
			    // newMatrix in place.
			    transitionMatrix
				    .setBoundedTransitionmatrix(newMatrix);

			    // making sure that all columns add up to
			    // 1
			    adaptColumnSum(i);

			    transitionMatrix
				    .setBoundedTransitionmatrix(newMatrix);

			} // if situation below threshold now
		    } // if below lower limit
		} // if threshold = true
	    } // for matrix

	    // History is recorded before the final step. That step uses the matrix as bounded or
	    // restored in the loop above, not P.
	    dynaModel.addBoundariesAchievedHistory(new ArrayList<Boolean>(
		    dynaModel.getBoundariesAchieved()));

	    dynaModel.addTransitionMatrixHistory(transitionMatrix
		    .getTransitionMatrix().copy());

	    ArrayList<Integer> currentThresholds = new ArrayList<Integer>();

	    // collecting thresholds ordered by edge id
	    for (int i = 0; i < tempEdges.size(); i++) {
		for (Edge edge : tempEdges) {
		    if (edge.getEdgeID() == i) {
			currentThresholds.add(edge.getThreshold());
			break;
		    }

		}

	    }

	    // multiplying states with the (potentially) newly set transition
	    // matrix
	    qi = transitionMatrix.getTransitionMatrix().times(qi);

	    // adding to history and setting current situation
	    stateVector.addStateVectorToHistory(qi);
	    stateVector.setStateVector(qi);
	    dynaModel.addUpperLimitHistory(currentThresholds);
	    dynaModel.getSimulation().increaseNumberOfSteps();

	    if (dynaModel.isStepping()) {
		dynaModel.setStepDone(true);
	    }

	} // if in extended modus

    }

    /**
     * Checks whether any entry of the state vector exceeds the object limit
     * and aborts the simulation if so.
     */
    private boolean situationThresholdAchieved() {
	for (int i = 0; i < qi.getRowDimension(); i++) {

	    // Strictly greater: a value equal to objectLimit passes.
	    if (qi.get(i, 0) > DynaTrafficUtils.objectLimit) {

		dynaModel.abortSimulation();
		return true;
	    }
	}

	return false;
    }

    /**
     * Sets a matrix bounded for an inbound lane by setting its incoming
     * entries to zero and renormalizing the columns.
     * 
     * @param column
     */
    private void setBoundedMatrixForColumn(int column) {

	// originalMatrix here is a working copy of the current matrix made by setIncidentEdgesToZero,
	// not the stored original. It is pushed once with the row cleared and again after
	// renormalizing.
	setIncidentEdgesToZero(column);

	transitionMatrix.setBoundedTransitionmatrix(originalMatrix);

	adjustColumnSum(column);

	transitionMatrix.setBoundedTransitionmatrix(originalMatrix);

    }

    /**
     * Rescales every column of originalMatrix whose sum is not 1 so that it
     * sums up to 1 again; a column without successors gets a self loop.
     * 
     * @param column
     */
    private void adjustColumnSum(int column) {

	// For example, a column left with 0.3 and 0.2 sums to 0.5; ratio 2 turns it into 0.6 and 0.4.
	for (int col = 0; col < originalMatrix.getColumnDimension(); col++) {

	    double sum = 0;
	    for (int row = 0; row < originalMatrix.getRowDimension(); row++) {

		double currentWeight = originalMatrix.get(row, col);

		if (currentWeight != 0) {

		    sum += currentWeight;
		}

	    }
	    // end summing

	    // adjust now
	    if (sum != 1) {

		double ratio = 0;
		// With sum 0 the ratio is infinity, but no entry is non-zero, so nothing is multiplied by
		// it.
		ratio = 1 / sum;

		if (dynaModel.isShowExtendedModusMessages()) {
		    DynaMessages.laneAboutToNormalize(null,Character.toUpperCase(Character.forDigit(col + 10, 36)) + "");
		}

		for (int row = 0; row < originalMatrix.getRowDimension(); row++) {

		    double currentWeight = originalMatrix.get(row, col);

		    if (currentWeight != 0) {

			originalMatrix.set(row, col, ratio * currentWeight);
		    }
		}

		// solving the absorbation problem(if sum = 0 --> no successors)
		if (sum == 0) {

		    // A self loop keeps a vertex with no successors holding its objects, and the column
		    // sums to 1.
		    originalMatrix.set(col, col, 1d);
		}

	    }

	}

    }

    /**
     * Sets other potential outgoing edges to zero to re-distribute cars. this
     * method is notifying the transitionMatrixView part to highlight the changes
     * 
     * @param column
     */
    private void setIncidentEdgesToZero(int column) {

	ArrayList<Integer> elementsSetToZero = new ArrayList<Integer>();

	originalMatrix = transitionMatrix.getTransitionMatrix().copy();

	for (int col = 0; col < originalMatrix.getColumnDimension(); col++) {
	    for (int row = 0; row < originalMatrix.getRowDimension(); row++) {

		// just setting matrix entries for the current bounded column
		if (col != column && row == column) {

		    // Only row column is cleared, and its diagonal is kept. Nothing flows into the bounded
		    // lane from other vertices, but what is already in it may stay.
		    double currentWeight = originalMatrix.get(row, col);

		    if (currentWeight != 0) {

			originalMatrix.set(row, col, 0);
			// One entry is recorded for each cleared cell, holding the source column.
			elementsSetToZero.add(new Integer(col));
		    }

		}
	    }
	}

	// for message purposes
	String toReplace = "";
	String toName = Character.toUpperCase(Character.forDigit(column + 10,36)) + "";

	for (int i : elementsSetToZero) {

	    if (toReplace.equals("")) {
		// For example, column 2 cleared from sources 0 and 1 gives "P(A, C) = 0, P(B, C) = 0".
		toReplace = "P("
			+ Character.toUpperCase(Character.forDigit(i + 10,36)) + ", " + toName + ") = 0";

	    } else {
		toReplace += ", P("
			+ Character.toUpperCase(Character.forDigit(i + 10,36)) + ", " + toName + ") = 0";
	    }

	}

	// for highlighting matrix changes
	rowToHighlight = column;
	highlightTransitionMatrixChanges = true;

	dynaModel.getMarkovGraphView().fireGraphViewChanged(new GraphViewEvent(this, GraphViewEvent.FOCUS_RECEIVED));

	if (dynaModel.isShowExtendedModusMessages()) {
	    DynaMessages.edgesSetToZeroMessages(null, toReplace);
	}
	highlightTransitionMatrixChanges = false;
	dynaModel.getMarkovGraphView().fireGraphViewChanged(new GraphViewEvent(this, GraphViewEvent.FOCUS_RECEIVED));

    }

    /**
     * setting the ROW of the inbound, which is above threshold to its original
     * values, but leaving all non-successor edges to zero
     * 
     * @param column
     */
    private void undoBoundedMatrixForColumn(int column) {
	// The current bounded matrix with row column replaced by the stored original row. All other
	// rows keep their bounded values.
	newMatrix = transitionMatrix.getTransitionMatrix().copy();

	Matrix newRow = dynaModel.getOriginalMatrixRow(column);

	for (int i = 0; i < newRow.getColumnDimension(); i++) {
	    newMatrix.set(column, i, newRow.get(0, i));
	}

    }

    /**
     * We need to measure all columns that contain the matrix row being affected
     * by undoing the changes: the columns sum have to add up to 1. Ultimate
     * Solution: linear equation to solve y1 * x1 + y2 * x2 + ... + ym * xm = 1
     * restriction: (i != column) with ym the new bounded value of column
     * 
     * @param column
     */
    private void adaptColumnSum(int column) {

	// looping columns
	for (int col = 0; col < newMatrix.getColumnDimension(); col++) {

	    // diffToOne becomes 1 minus this column's entry in row column. The other two counters
	    // cover the remaining non-zero entries.
	    double diffToOne = 1;
	    double sumOfNonAffected = 0;
	    double numOfNonAffected = 0;
	    double columnSum = 0;

	    // looping edges/rows
	    for (int row = 0; row < newMatrix.getRowDimension(); row++) {

		if (row != column) {

		    if (newMatrix.get(row, col) != 0) {

			sumOfNonAffected += newMatrix.get(row, col);
			numOfNonAffected++;

		    } // if !=0

		} else // calculating the difference to 1
		{
		    diffToOne = diffToOne - newMatrix.get(row, col);
		}

		columnSum += newMatrix.get(row, col);
	    }

	    // summation done now to adapt columns
	    if (columnSum != 1.0) {

		if (dynaModel.isShowExtendedModusMessages())
		    DynaMessages.laneAboutToNormalize(null, Character
			    .toUpperCase(Character.forDigit(col + 10,36)) + "");

		// simply take diff to 1 and give it to the other edges
		if (sumOfNonAffected >= 1) {

		    // looping rows
		    for (int row = 0; row < newMatrix.getRowDimension(); row++) {

			// checking non zeros from newMatrix
			if (row != column
				&& newMatrix.get(row, col) != 0) {

			    // The other entries are each scaled by diffToOne. For example, 0.6 and 0.4 with a
			    // restored 0.3 become 0.42 and 0.28.
			    newMatrix.set(row, col, newMatrix.get(row, col)
				    * diffToOne);
			}

		    }
		    // if only one free edge exist -> simply put the diff to one
		    // into it.
		} else if (numOfNonAffected == 1) {

		    // A single other non-zero entry takes the whole remainder; a restored 0.3 leaves 0.7.
		    for (int row = 0; row < newMatrix.getRowDimension(); row++)

			if (row != column && newMatrix.get(row, col) != 0)
			    newMatrix.set(row, col, diffToOne);

		} else {

		    double scaleRatio = 0;
		    // The other entries share what row column leaves of 1. For example, a restored entry
		    // of 0.2 and other entries summing to 0.5 give a ratio of 1.6.
		    scaleRatio = diffToOne
			    / (sumOfNonAffected);

		    // looping rows
		    for (int row = 0; row < newMatrix.getRowDimension(); row++) {

			if (row != column)

			    if (newMatrix.get(row, col) != 0) {
				newMatrix.set(row, col, newMatrix.get(row, col)
					* scaleRatio);

			    }

		    }

		    // no other successor is left: the rest stays on the lane (self loop)
		    if (sumOfNonAffected == 0) {
			newMatrix.set(col, col, newMatrix.get(col, col) + diffToOne);
		    }

		}

	    }// if sum of column is not 1

	}// for columns

    }

}
