package ch.wherever.infoTraffic.dyna.model;

import Jama.Matrix;

import ch.wherever.infoTraffic.dyna.graphbench.graph.Edge;
import ch.wherever.infoTraffic.dyna.graphbench.graph.GraphControl;
import ch.wherever.infoTraffic.dyna.graphbench.graph.GraphModel;
import ch.wherever.infoTraffic.dyna.graphbench.graph.gui.GraphView;
import ch.wherever.infoTraffic.dyna.simulation.EventQueue;
import ch.wherever.infoTraffic.dyna.simulation.Multiplication;
import ch.wherever.infoTraffic.dyna.simulation.Simulation;
import ch.wherever.infoTraffic.dyna.util.DynaMessages;
import ch.wherever.infoTraffic.dyna.util.DynaStrokeCalculationHelper;

import java.util.ArrayList;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Model enthält alle Parameter der dynamischen Verkehrssimulation.
 *
 */
public class DynaTrafficModel {

	// Attribute
	
	/**
	 * Die View des Markov-Graphen.
	 */
	private GraphView markovGraphView;
	
	/**
	 * Die View des Situation-Graphen.
	 */
	private GraphView situationGraphView;
	
	/**
	 * Das GraphModel des Markov-Graphen.
	 */
	private GraphModel markovGraphModel;
	
	/**
	 * Das GraphModel des Situation-Graphen.
	 */
	private GraphModel situationGraphModel;
	
	/**
	 * Der GraphControl des Situation-Graphen.
	 */
	private GraphControl situationControl;
	
	/**
	 * Der GraphControl des Markov-Graphen.
	 */
	private GraphControl markovControl;
	
	/**
	 * Die Simulationssklasse.
	 */
	private Simulation simulation;
	
	/**
	 * Zustandsvektor.
	 */
	private StateVector stateVector;
	
	/**
	 * Übergangsmatrix Q.
	 */
	private TransitionMatrix transitionMatrix;
	
	/**
	 * Klasse, welche die Eigenschaften der Kanten bestimmt.
	 */
	private DynaStrokeCalculationHelper strokeHelper;
	
	/**
	 * Die Ereignis-Warteschlange.
	 */
	private EventQueue eventQueue;
	
	/**
	 * Enthält die Multiplikation der Matrizen.
	 */
	private Multiplication multiplication;
	
	/**
	 * Ob die Simulation läuft.
	 */
	private boolean running = false;
	
	/**
	 * Ob die Simulation sich gerade im Schritt-Modus befindet.
	 */
	private boolean stepping = false;
	
	/**
	 * Ob der letzte Simulationsschritt ausgeführt wurde.
	 */
	private boolean stepDone = false;
	
	/**
	 * Ob die Simulation pausiert ist.
	 */
	private boolean paused = false;
	
	/**
	 * Ob die Simulation abgebrochen worden ist.
	 */
	private boolean aborted = false;
	
	/**
	 * ChangeListener, die auf Änderungen des Modells reagieren.
	 */
	private ArrayList<ChangeListener> listeners;
	
	/**
	 * Ob sich die Simulation im erweiterten Modus befindet.
	 */
	private boolean inExtendedModus = false;
	
	// Parameter für erweiterter Modus.
	/**
	 * Die ID des geladenen Graphen.
	 */
	private int graphID;
	
	/**
	 * Welche Schwellwerte sind gerissen.
	 */
	private ArrayList<Boolean> boundariesAchieved;
	
	/**
	 * Original Zeilen der Übergangsmatrix.
	 */
	private ArrayList<Matrix> originalTransitionMatrixRows;
	
	/**
	 * Enthält alle Übergangsmatrizen, die sich im Laufe der Zeit ergeben.
	 */
	private ArrayList<Matrix> transitionMatrixHistory;
	
	/**
	 * Gerissene Schwellen über den Ablauf.
	 */
	private ArrayList<ArrayList<Boolean>> boundariesAchievedHistory;
	
	/**
	 * Alle Schwellen zu jedem Schritt.
	 */
	private ArrayList<ArrayList<Integer>> upperLimitHistory;
	
	/**
	 * Boolean, die bestimmt, ob die Meldung angezeigt werden soll,
	 * die über eine Änderung der Übergänge informiert.
	 */
	private boolean showExtendedModusMessages = true;
	
	// Konstruktor
	public DynaTrafficModel() {
		
		// Initialisieren der Listener-Liste
		listeners = new ArrayList<ChangeListener>();
	}
	
	
	// Methoden
	
	/**
     * Startet die Simulation neu oder nimmt sie wieder auf.
     */
    public void start() {
        // A paused simulation is resumed, otherwise it starts from scratch. The flags are updated
        // after the call, so they still hold the old state during it.
        if (!paused) {
        	simulation.start();
        }
        else {
        	simulation.resume();
        }
        running = true;
        paused = false;
        stepping = false;
        markovControl.setSimulationRunning(true);
		situationControl.setSimulationRunning(true);

		notifyDynaTrafficModelChanged();
    }	
	
    /**
     * bricht aktuelle Simulation ab.
     */
    public void abortSimulation(){
		// aborted stays true until resetSettings or setAborted clears it. The message is shown
		// only after the listeners have seen the new state.
		stepping = false;
		running = false;
		paused = false;
		stepDone = false;
		aborted = true;
		simulation.stop();
        markovControl.setSimulationRunning(false);
		situationControl.setSimulationRunning(false);
		notifyDynaTrafficModelChanged();
		
		DynaMessages.simulationAbortet();
    }	
    
	
	/**
	 * Führt einen Simulationsschritt durch.
	 */
	public void doStep() {

		// Model wird auf "Schrittmodus" gesetzt.
		stepping = true;
		// doStep does not set stepDone back to true; that happens through setStepDone.
		stepDone = false;
		
		// Simluationsschritt ausführen.
		simulation.doStep();
		
		// Listener benachrichtigen.
		notifyDynaTrafficModelChanged();
	}
	
	/**
	 * Die Parameter werden geleert bzw. mit ihren Startwerten versehen.
	 */
	private void initializeParameters() {
		// Parameter im erweiterten Modus.
		originalTransitionMatrixRows = null;
		
		// Alle Schwellen nicht erreicht.
		boundariesAchieved = new ArrayList<Boolean>();
		// Alle alten Zeilen werden gelöscht.
		transitionMatrixHistory = new ArrayList<Matrix>();
		
		// Historie soll gelöscht werden.
		boundariesAchievedHistory = new ArrayList<ArrayList<Boolean>>();
		upperLimitHistory = new ArrayList<ArrayList<Integer>>();
		// Meldung des erweiterten Modus wird angezeigt.
		showExtendedModusMessages = true;
		
		// Initialisiere alle Schwellen als nicht erreicht im ersten Schritt.
		for (int i = 0; i < situationGraphModel.getEdgeCount(); i++) {
			// One false entry per situation edge, indexed by edge ID. Edge IDs are therefore
			// expected to run from 0 to edgeCount-1.
			boundariesAchieved.add(i, false);
		}
		// Hinzufügen der Start-Übergangsmatrix in die Historie.
		// Bzw. deren Kopie.
		transitionMatrixHistory.add(transitionMatrix.getTransitionMatrix().copy());
		addBoundariesAchievedHistory(new ArrayList<Boolean>(boundariesAchieved));
		
		ArrayList<Integer> currentBoundaries = new ArrayList<Integer>();
		ArrayList<Edge> tempEdges = situationGraphModel.getEdges();
		
		// Schwellwerte nach EdgeID geordnet auslesen.
		for ( int i = 0; i < tempEdges.size(); i++) {
			// The edge is looked up by ID because list order need not match the IDs. An ID without
			// an edge is skipped, so the thresholds after it move to lower indices.
			Edge searchedEdge = null;
			
			// In allen Edges gleicher EdgeID wird gesucht.
			for(Edge edge: tempEdges) {
				if (edge.getEdgeID() == i) {
					searchedEdge = edge;
					break;
				}
			}
			// Alle Schwellwerte werden ausgelesen.
			if (searchedEdge != null) {
				currentBoundaries.add(searchedEdge.getThreshold());
			}
		}
		// Hinzufügen des Arrays.
		addUpperLimitHistory(currentBoundaries);
	}
	
	
	/**
	 * Führt einen Schritt zurück.
	 */
	public void doStepBackwards() {
		
		stepping = true;
		running = false;
		paused = false;
		stepDone = false;
		
		// Hole record, welches vorangegangen wurde.
		int currentRound = simulation.getRound();
		// Precondition: the round is at least 1. In round 3, for example, history entry 2 is
		// restored and entries from 3 onward are removed.
		stateVector.setStateVector(stateVector.getStateVectorHistory().get(currentRound-1));
		// Lösche alle Einträge, die diese Runde oder später ausgeführt wurden.
		stateVector.removeStateVectorFromHistory(currentRound);
		
		if (inExtendedModus) {
			ArrayList<Edge> edges = situationGraphModel.getEdges();
			// Lösche alle Schwellenwerte und Kantenzustände bis zu einem Schritt vor der aktuellen Runde.
			boundariesAchieved = new ArrayList<Boolean>(boundariesAchievedHistory.get(currentRound-1));

			Edge tempEdge = null;
			// Alle festgelegt ==> Stoppe rücksetzen.
			for (int i = 0; i < edges.size(); i++) {
				for(Edge edge: edges) {
					if (edge.getEdgeID() == i) {
						tempEdge = edge;
						break;
					}
				}
				
				// An edge whose boundary is reached in the discarded round but not in the restored
				// one starts blinking again. An edge whose boundary is reached in the restored
				// state but is still blinking is fixed.
				if (tempEdge != null ) {
					// Vorher schon Stoppen && vorher schon Boolean ==> Kante nicht eingefärbt.
						if (tempEdge.stopPaintBlink() && !boundariesAchieved.get(i) && boundariesAchievedHistory.get(currentRound).get(i)) {
							tempEdge.setStopPaintBlinking(false);							
						}
						// Sonst, wenn vorher noch nicht festgelegt ==> Muss gefärbt werden.
						else if (!tempEdge.stopPaintBlink() && boundariesAchieved.get(i)){
							tempEdge.setStopPaintBlinking(true);
						}
				}				
			}
			// Only the entry at index currentRound is removed. With one entry per round, that is
			// the last one.
			boundariesAchievedHistory.remove(currentRound);
			
			// Zurückholen der Übergangsmatrix.
			transitionMatrix.setBoundedTransitionmatrix(transitionMatrixHistory.get(currentRound-1).copy());
			// Lösche aus der Historie.
			transitionMatrixHistory.remove(currentRound);
			
			// Zurückholen der Schwellen.
			for (int i = 0; i < edges.size(); i++) {
				for(Edge edge: edges) {
					if (edge.getEdgeID() == i) {
						edge.setThreshold(upperLimitHistory.get(currentRound-1).get(i));
					}
				}	
			}
			upperLimitHistory.remove(currentRound);
		}
		
		// The round counter is lowered only after all histories have been trimmed, so the next
		// step backwards reads one entry earlier. Unlike doStep, no listener is notified.
		simulation.decreaseNumberOfSteps();
		
		stepDone = true;		
	}
    

	/**
	 * Pausiert die Simulation, wenn sie läuft.
	 */
    public void pause() {
    	// Acts as a toggle: the first call pauses, the next call resumes.
    	if (!paused) {
	        running = false;
	        paused = true;	
	        stepping = false;
	        markovControl.setSimulationRunning(false);
	        situationControl.setSimulationRunning(false);
	        simulation.stop();
    	}
	    else {
	        running = true;
	        paused = false;
	        stepping = false;
	        markovControl.setSimulationRunning(true);
			situationControl.setSimulationRunning(true);
			simulation.resume();
	    }
  	    notifyDynaTrafficModelChanged();       
    }
    
    
    /**
     * Stoppt die Simulation.
     */
    public void stop() {
    	// Unlike abortSimulation, this leaves aborted and stepDone unchanged and shows no message.
    	running = false;
    	paused = false;
    	stepping = false;
        simulation.stop();
        markovControl.setSimulationRunning(false);
		situationControl.setSimulationRunning(false);
  		notifyDynaTrafficModelChanged();       
    }
    

    /**
     * Benachrichtigt alle ChangeListener, dass sich das Model geändert hat.
     */
	protected void notifyDynaTrafficModelChanged() {
		// Each listener receives its own ChangeEvent, with this model as the source.
		for (ChangeListener cl : listeners) {
			cl.stateChanged(new ChangeEvent(this));
		}
	}

	/**
	 * Fügt einen ChangeListener für Graph-Änderungen hinzu.
	 * 
	 * @param listener der ChangeListener
	 */
	public void addDynaTrafficModelListener(ChangeListener listener) {
		// A listener is registered at most once, so it is notified once per change.
		if(!listeners.contains(listener))
			listeners.add(listener);
	}
	
	/**
	 * Löscht einen ChangeListener für Graph-Änderungen.
	 * 
	 * @param listener der zu entfernende ChangeListener
	 */
	public void removeDynaTrafficModelListener(ChangeListener listener) {
		if(listeners.contains(listener))
			listeners.remove(listener);
	}
	
	
	
	// getter & setter
	
	/**
	 * @return enthält die Multiplikation der Matrizen
	 */
	public Multiplication getMultiplication() {
		return multiplication;
	}
		
	/**
	 * @return whether the model is paused or not
	 */
	public boolean isPaused() {
		return paused;
	}

	/**
	 * @return whether the model is aborted or not
	 */
	public boolean isAborted() {
		return aborted;
	}
	
	/**
	 * @return whether the model is in "step" modus
	 */
	public boolean isStepping() {
		return stepping;
	}
	
	/**
	 * @return whether the model is in "extended" modus
	 */
	public boolean isInExtendedModus() {
		return inExtendedModus;
	}
	
	/**
	 * @return whether the last step has been done
	 */
	public boolean isStepDone() {
		return stepDone;	
	}
	
	/**
	 * @return whether the model is running or not
	 */
	public boolean isRunning() {
		return running;
	}
	
	
	/**
	 * @return whether the meldungen about changeable boundries should be showed
	 */
	public boolean isShowExtendedModusMessages() {
		return showExtendedModusMessages;
	}
	
	/**
	 * @return the current eventqueue
	 */
	public EventQueue getEventQueue() {
		return eventQueue;
	}

	/**
	 * @return the strokeCalculationHelper
	 */
	public DynaStrokeCalculationHelper getStrokeCalculationHelper() {
		return strokeHelper;
	}

	/**
	 * @return the markovController
	 */
	public GraphControl getMarkovGraphControl() {
		return markovControl;
	}

	/**
	 * @return the situationController
	 */
	public GraphControl getSituationGraphControl() {
		return situationControl;
	}

	/**
	 * @return the stateVector
	 */
	public StateVector getStateVector() {
		return stateVector;
	}
	
	
	/**
	 * @return the transition matrix
	 */
	public TransitionMatrix getTransitionMatrix() {
		return transitionMatrix;
	}

	/**
	 * @return which endpoints have been archieved
	 */
	public ArrayList<Boolean> getBoundariesAchieved() {
		return boundariesAchieved;
	}
	/**
	 * @return die ID des Graphen, der geladen wurde.
	 */
	public int getGraphID() {
		return graphID;
	}
	
	/**
	 * @return the GraphModel of the Markov-Graph.
	 */
	public GraphModel getMarkovGraphModel() {
		return markovGraphModel;
	}
	
	/**
	 * @return the GraphView of the Markov-Graph.
	 */
	public GraphView getMarkovGraphView() {
		return markovGraphView;
	}
	
	/**
	 * @param row den Index der Zeile, welche der Zeile der Orginalmatrix angepasst werden soll
	 * @return the original Matrix row of the affected row of the graph
	 */
	public Matrix getOriginalMatrixRow(int row) {
		// Null until storeOriginalTransitionMatrixAsRows runs. setGraphID and importSettings set
		// it back to null.
		return originalTransitionMatrixRows.get(row);
	}
	
	/**
	 * @return die Originalmatrix.
	 */
	public ArrayList getOriginalMatrix() {
		return originalTransitionMatrixRows;
	}
	
	/**
	 * @return the Simulation.
	 */
	public Simulation getSimulation() {
		return simulation;
	}
	
	/**
	 * @return the GraphModel of the Situation-Graph.
	 */
	public GraphModel getSituationGraphModel() {
		return situationGraphModel;
	}
	
	/**
	 * @return the GraphView of the Situation-Graph.
	 */
	public GraphView getSituationGraphView() {
		return situationGraphView;
	}
	
	/**
	 * @param markovGraphModel der zu setzende GraphModel des Markov-Graph
	 */
	public void setMarkovGraphModel(GraphModel markovGraphModel) {
		this.markovGraphModel = markovGraphModel;
	}
	
	/**
	 * @param markovGraphView die zu setzende GraphView des Markov-Graph
	 */
	public void setMarkovGraphView(GraphView markovGraphView) {
		this.markovGraphView = markovGraphView;
	}
	
	/**
	 * @param simulation die zu setzende Simulationsklasse.
	 */
	public void setSimulation(Simulation simulation) {
		this.simulation = simulation;
	}
	
	/**
	 * @param situationGraphModel das zu setzende GraphModel des Situation-Graph
	 */
	public void setSituationGraphModel(GraphModel situationGraphModel) {
		this.situationGraphModel = situationGraphModel;
	}
	
	/**
	 * @param situationGraphView die zu setzende GraphView des Situation-Graph
	 */
	public void setSituationGraphView(GraphView situationGraphView) {
		this.situationGraphView = situationGraphView;
	}
	
	/**
	 * @param show ob die Meldungen angezeigt werden sollen
	 */
	public void setShowExtendedModusMessages(boolean show) {
		showExtendedModusMessages = show;
	}
	
	/**
	 * @param stateVector the new state vector
	 */
	public void setStateVector(StateVector stateVector) {
		this.stateVector = stateVector;
	}
	
	/**
	 * @param stepping ob der letzte Schritt ausgeführt wurde
	 */
	public void setStepDone(boolean stepping) {
		stepDone = stepping;
	}
	
	/**
	 * @param tMatrix
	 */
	public void setTransitionMatrix(TransitionMatrix tMatrix) {
		transitionMatrix = tMatrix;	
	}
	
	/**
	 * @param markovControl the markovController to set
	 */
	public void setMarkovGraphControl(GraphControl markovControl) {
		this.markovControl = markovControl;
	}

	/**
	 * @param situationControl the situationController to set
	 */
	public void setSituationGraphControl(GraphControl situationControl) {
		this.situationControl = situationControl;
	}

	/**
	 * @param helper the strokeCalculationHelper to set
	 */
	public void setDynaStrokeCalculationHelper(DynaStrokeCalculationHelper helper) {
		this.strokeHelper = helper;
	}
	
	/**
	 * @param eventQueue the current eventqueue to set.
	 */
	public void setEventQueue(EventQueue eventQueue) {
		this.eventQueue = eventQueue;
	}	
	
	/**
	 * @param paused
	 */
	public void setPaused(boolean paused) {
		this.paused = paused;
	}

	/**
	 * @param running
	 */
	public void setRunning(boolean running) {
		this.running = running;
	}
	
	/**
	 * @param extended
	 */
	public void setInExtendedModus(boolean extended){
		inExtendedModus = extended;
		situationGraphView.repaint();
		
		notifyDynaTrafficModelChanged();
	}
	
	/**
	 * @param booleans
	 */
	public void addBoundariesAchievedHistory(ArrayList<Boolean> booleans) {
		boundariesAchievedHistory.add(booleans);
	}
	
	/**
	 * @param pi
	 */
	public void addTransitionMatrixHistory(Matrix pi) {
		transitionMatrixHistory.add(pi);
	}
	
	/**
	 * @param thresholds
	 */
	public void addUpperLimitHistory(ArrayList<Integer> thresholds) {
		upperLimitHistory.add(thresholds);	
	}
	
	/**
	 * Diej aktuellen Schwellenwerte in die Historie eintragen lassen.
	 */
	public void updateUpperLimitHistory() {
		ArrayList<Edge> edges = situationGraphModel.getEdges();
		int currentRound = simulation.getRound();
		// The entry for the current round is changed in place and must already exist. Only
		// thresholds that differ are written.
		ArrayList<Integer> currentUpperLimits = upperLimitHistory.get(currentRound);

		// Ändere alle Schwellwerte.
		for (Edge edge: edges) {
			// Ausser gleich wie die aktuellen Schwellwerte.
			if (currentUpperLimits.get(edge.getEdgeID()) != edge.getThreshold()) {
				currentUpperLimits.set(edge.getEdgeID(),edge.getThreshold());
			}
		}
	}

	/**
	 * @param abort
	 */
	public void setAborted(boolean abort) {
		aborted = abort;
		notifyDynaTrafficModelChanged();
	}


	/**
	 * @param id, die Identifikation des aktuell geladenen Graphen.
	 */
	public void setGraphID(int id) {
		graphID = id;
		// Setting the id also rebuilds all histories and marks every boundary as not reached.
		initializeParameters();
	}


	/**
	 * Setzt das Modell zurück und übernimmt die importierten Parameter.
	 */
	public void importSettings() {
		// The imported lanes already hold the saved values. They become the first history entries,
		// so the reset writes them back instead of the old start values.
		stateVector.getStateVectorHistory().set(0, stateVector.getStateVector().copy());
		initializeParameters();
		resetSettings();
		originalTransitionMatrixRows = null;
		
		// Importieren der alten/gespeicherten Parameter.
		stateVector.importSettings();
	
		transitionMatrix.importSettings();
		
		notifyDynaTrafficModelChanged();
	}


	/**
	 * Setzt Simulation, Historien und Zustandsvektor auf den Anfangszustand zurück.
	 */
	public void resetSettings() {	
		simulation.resetSimulation();
		if (aborted) {
			aborted = false;
		}
		
		// In extended mode, thresholds, matrix history and boundary flags go back to entry 0, and
		// only that entry is kept.
		if (inExtendedModus) {
			ArrayList<Edge> edges = situationGraphModel.getEdges();
			// Lösche alle Schwellenwerte und Kantenzustände.
			// Alle festgelegt ==> Stoppe rücksetzen.
			ArrayList<Integer> initialBoundaries = upperLimitHistory.get(0);
			for(Edge edge: edges) {
				edge.setThreshold(initialBoundaries.get(edge.getEdgeID()));
				edge.setStopPaintBlinking(false);
			}
			
			// Ändern der Übergangsmatrizen.
			Matrix tempMatrix = transitionMatrixHistory.get(0);
			transitionMatrix.setBoundedTransitionmatrix(tempMatrix.copy());
			if (transitionMatrixHistory != null) {
				transitionMatrixHistory.clear();
			}
			addTransitionMatrixHistory(tempMatrix);
			ArrayList<Boolean> achievedTemp = boundariesAchievedHistory.get(0);
			boundariesAchieved = new ArrayList<Boolean>(achievedTemp);
			// Löschen der alten Historie.
			if (boundariesAchievedHistory != null) {
				boundariesAchievedHistory.clear();
			}
			addBoundariesAchievedHistory(achievedTemp);
			ArrayList<Integer> upperTemp = upperLimitHistory.get(0);
			if (upperLimitHistory != null) {
				upperLimitHistory.clear();
			}
			addUpperLimitHistory(upperTemp);
		}
		
		//Auf Ausgangszustand setzen.
		stateVector.setStateVector(stateVector.getStateVectorHistory().get(0));
		stateVector.clearStateVectorHistory();
		
		notifyDynaTrafficModelChanged();
	}


	/**
	 * @param multiplication
	 */
	public void setMultiplication(Multiplication multiplication) {
		this.multiplication = multiplication;		
	}

	/**
	 * Wandelt die Übergangsmatrix in Zeilen um.
	 */
	public void storeOriginalTransitionMatrixAsRows() {
		originalTransitionMatrixRows = new ArrayList<Matrix>();
		Matrix affectedRow;
		// The row count is taken from the column dimension, so the matrix is treated as square. A
		// 3×3 matrix gives three 1×3 rows, each a separate matrix from Jama getMatrix.
		for (int row=0; row<transitionMatrix.getTransitionMatrix().getColumnDimension(); row++) {
			affectedRow = transitionMatrix.getTransitionMatrix().getMatrix(row, row, 0, transitionMatrix.getTransitionMatrix().getColumnDimension()-1);
			originalTransitionMatrixRows.add(row, affectedRow);	
		}
	}

	
}
