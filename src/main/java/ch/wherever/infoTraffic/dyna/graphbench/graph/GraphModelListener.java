/*
 * Callback through which a model or macro reports each change as a GraphEvent.
 */
package ch.wherever.infoTraffic.dyna.graphbench.graph;

     public interface GraphModelListener {
     public void graphChanged(GraphEvent e);
}
