package ch.wherever.infoTraffic.dyna.graphbench.graph;

import java.awt.Color;
import java.awt.Point;
import java.util.ArrayList;
import java.util.Hashtable;

/** Vertex for usual use in algorithm-visualization */
public class AlgorithmVertex extends Vertex implements AlgorithmComponentInterface {
    /** Holds the current algorithm state of this vertex */
    protected int vertexState = AlgorithmConstants.VOID;

    /** List of listeners to be notified by changes */
    protected ArrayList listeners;

    /** Color for drawing */
    protected Color color = null;

    /** Storage for user data */
    protected Hashtable userData;

    /**
     * Creates new AlgorithmVertex with given Position and number
     * 
     * @param p
     *            The LocationPoint
     * @param newNumber
     *            The number
     */
    public AlgorithmVertex(Point p, int newNumber) {
        super(p, newNumber);
        // Both collections are created here, so the listener and user-data methods never see null.
        listeners = new ArrayList();
        userData = new Hashtable();
    }

    public void setAlgorithmState(int algorithmState) {
        // only repaint if something new happens
        if (!isInAlgorithmState(algorithmState)) {
            // Pass one flag at a time. The guard makes + act like OR only when none of the given
            // bits is set; e.g. QUEUED then ACTIVE gives 1 + 2 = 3.
            vertexState += algorithmState;
            notifyFlagListeners();
        }
    }

    public void setColor(Color newColor) {
        color = newColor;
        // Color listeners are notified on every call, even when the color is unchanged or null.
        notifyColorListeners();
    }

    public boolean isInAlgorithmState(int algorithmState) {
        // True if any bit of the argument is set, so a combined mask tests "any of", not "all of".
        boolean returnValue = (vertexState & algorithmState) > 0;
        return returnValue;
    }

    public Color getColor() {
        return color;
    }

    public Object getUserData(Object key) {
        return userData.get(key);
    }

    public void removeAlgorithmState(int algorithmState) {
        // only repaint if something new happens
        if (isInAlgorithmState(algorithmState)) {
            // Subtraction clears exactly this flag because the guard confirmed it is set; e.g. 3
            // minus QUEUED gives 2.
            vertexState -= algorithmState;
            notifyFlagListeners();
        }
    }

    public void resetState() {
        vertexState = AlgorithmConstants.VOID;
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
