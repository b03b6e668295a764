package ch.wherever.infoTraffic.dyna.graphbench.graph.gui;

/**
 * An interface to listen for GraphViewEvents.
 * 
 */
public interface GraphViewListener {
    /**
     * Reacts to <code>GraphView</code> Events.
     * 
     * 
     * @param event
     *            a <code>GraphViewEvent</code>
     * @see GraphViewEvent
     */
    public void graphViewChanged(GraphViewEvent event);

}
