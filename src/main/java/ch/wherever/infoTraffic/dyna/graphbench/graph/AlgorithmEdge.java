package ch.wherever.infoTraffic.dyna.graphbench.graph;

import java.awt.Color;
import java.awt.Stroke;
import java.util.ArrayList;
import java.util.Hashtable;

/** Edge for usual use in algorithm-visualization */
public class AlgorithmEdge extends Edge implements AlgorithmComponentInterface {
    /** Holds the current algorithm state of this edge */
    protected int edgeState = AlgorithmConstants.VOID;

    /** List of listeners to be notified by changes */
    protected ArrayList listeners;

    /** Color for drawing */
    protected Color color = null;

    /** Stroke for drawing */
    protected Stroke stroke = null;

    /** Storage for user data */
    protected Hashtable userData;

    /** Creates new Visualizeable edge between the given vertices */
    public AlgorithmEdge(VertexInterface aStartVertex, VertexInterface anEndVertex, boolean isDirected) {
        super(aStartVertex, anEndVertex, isDirected);
        // Both collections are created here, so the listener and user-data methods never see null.
        listeners = new ArrayList();
        userData = new Hashtable();
    }

    public void setAlgorithmState(int algorithmState) {
        // only repaint if something new happens
        if (!isInAlgorithmState(algorithmState)) {
            // Pass one flag at a time. The guard above makes + act like OR only when none of the
            // given bits is already set.
            edgeState += algorithmState;
            notifyFlagListeners();
        }
    }

    public boolean isInAlgorithmState(int algorithmState) {
        // True if any bit of the argument is set, so a combined mask tests "any of", not "all of".
        boolean returnValue = (edgeState & algorithmState) > 0;
        return returnValue;
    }

    public Object getUserData(Object key) {
        return userData.get(key);
    }

    public void removeAlgorithmState(int algorithmState) {
        // only repaint if something new happens
        if (isInAlgorithmState(algorithmState)) {
            // Subtraction clears exactly this flag because the guard confirmed it is set.
            edgeState -= algorithmState;
            notifyFlagListeners();
        }
    }

    public void resetState() {
        edgeState = AlgorithmConstants.VOID;
        // Listeners are notified even if the state was already VOID.
        notifyFlagListeners();
    }

    public void putUserData(Object key, Object data) {
        userData.put(key, data);
    }

    public void removeUserData(Object key) {
        userData.remove(key);
    }

    public void addAlgorithmComponentListener(AlgorithmComponentListener listener) {
        // Duplicates are ignored, so each listener is called once per change.
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeAlgorithmComponentListener(AlgorithmComponentListener listener) {
        if (listeners.contains(listener)) {
            listeners.remove(listener);
        }
    }

    /** Notify all flag listeners that a change in the state of this component occured */
    protected void notifyFlagListeners() {
        // Listeners are called in the order they were registered.
        for (int i = 0; i < listeners.size(); i++) {
            ((AlgorithmComponentListener) listeners.get(i)).algorithmComponentFlagChanged();
        }
    }

    /** Notify all color listeners that a change in the state of this component occured */
    protected void notifyColorListeners() {
        for (int i = 0; i < listeners.size(); i++) {
            ((AlgorithmComponentListener) listeners.get(i)).algorithmComponentColorChanged();
        }
    }

}
