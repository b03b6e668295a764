/*
 * Callback a vertex uses to report that its position changed.
 */
package ch.wherever.infoTraffic.dyna.graphbench.graph;

  public interface VertexListener {

    public void vertexPositionChanged(VertexInterface vertex);

}
