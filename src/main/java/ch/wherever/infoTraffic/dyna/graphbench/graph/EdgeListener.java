package ch.wherever.infoTraffic.dyna.graphbench.graph;

/** 
 * Allows to listen for changes of an edge.
 *   
 */
public interface EdgeListener {
    /**
     * Called when the weight of an edge has changed.
     * 
     * @param anEdge
     *            edge sending the event
     * @see Edge#setWeight(double)
     */
    void edgeWeightChanged(EdgeInterface anEdge);
}
