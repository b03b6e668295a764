package ch.wherever.infoTraffic.dyna.graphbench.graph;

/** Interface for all algorithm-oriented graph-elements, e.g. Vertices or Edges */
public interface AlgorithmComponentInterface {
    /**
     * States are bit flags from AlgorithmConstants, so one component can hold several at once.
     * Setting a state it already holds changes nothing.
     */
    public void setAlgorithmState(int algorithmState);

    /**
     * Removing a state the component does not hold leaves it unchanged.
     */
    public void removeAlgorithmState(int algorithmState);

    /** Return true if this component is currently in the given state */
    public boolean isInAlgorithmState(int algorithmState);

    /** Reset all algorithm flags */
    public void resetState();

    /** Register a flag-listener */
    public void addAlgorithmComponentListener(AlgorithmComponentListener listener);

    /** Remove a flag-listener */
    public void removeAlgorithmComponentListener(AlgorithmComponentListener listener);

    /** Get user data for this component */
    public Object getUserData(Object key);

    /** Set user data for this component */
    public void putUserData(Object key, Object data);

    /** Remove user data for this component */
    public void removeUserData(Object key);

}
