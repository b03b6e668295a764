/*
 * Groups a subset of a graph model's vertices and edges and reports changes to that group through
 * its own listener list. It listens to the model so that a vertex or edge the model removes is
 * also dropped here, and to each member vertex so that a move is forwarded as GRAPH_LAYOUT_RESET.
 * When the last vertex leaves, it stops listening to the model and sends MACRO_CLEARED;
 * ungroupMacro does the same teardown silently after announcing MACRO_UNGROUPED and leaves both
 * lists null.
 */
package ch.wherever.infoTraffic.dyna.graphbench.graph;

import java.util.ArrayList;

public class MacroGraph implements VertexListener, GraphModelListener {

     protected ArrayList vertices;

    protected ArrayList edges;

     protected ArrayList listeners;

     protected GraphModelInterface graphModel;

    protected boolean fireEvents = true;

     public MacroGraph(GraphModelInterface graphModel) {
         this.graphModel = graphModel;
         graphModel.addGraphListener(this);
         vertices = new ArrayList();
         edges = new ArrayList();
         listeners = new ArrayList();
     }

     /**
      * Events are off while the initial vertices are added, so construction sends none; the model
      * listener is already registered by the other constructor.
      */
     public MacroGraph(GraphModelInterface graphModel, VertexInterface[] initialVertices) {
         this(graphModel);
         fireEvents = false;
         for (int i = 0; i < initialVertices.length; i++) {
             addVertex(initialVertices[i]);
         }
         fireEvents = true;
     }

     public void addVertex(VertexInterface vertex) {
         vertices.add(vertex);
         vertex.addVertexListener(this);
         notifyListeners(GraphEvent.VERTEX_ADDED, vertex);
     }

     public void addEdge(EdgeInterface edge) {
         edges.add(edge);
         notifyListeners(GraphEvent.EDGE_ADDED, edge);
     }

     public void removeEdge(EdgeInterface edge) {
         if (edges.contains(edge)) {
             edges.remove(edge);
         }
         notifyListeners(GraphEvent.EDGE_REMOVED, edge);
     }

     public void removeVertex(VertexInterface vertex) {
         if (vertices.contains(vertex)) {
             vertices.remove(vertex);
             vertex.removeVertexListener(this);
             notifyListeners(GraphEvent.VERTEX_REMOVED, vertex);
         }
         // Runs on every call, even when the vertex was not a member, so calling this on an empty
         // macro sends MACRO_CLEARED again.
         if (vertices.size() == 0) {
             graphModel.removeGraphListener(this);
             notifyListeners(GraphEvent.MACRO_CLEARED, this);
         }
     }


     /**
      * MACRO_UNGROUPED goes out first, while events are still on; the removals after it are
      * silent, including the MACRO_CLEARED the last removeVertex would send. Afterwards both lists
      * are null, so methods that touch them throw NullPointerException.
      */
     public void ungroupMacro() {
         notifyListeners(GraphEvent.MACRO_UNGROUPED, this);
         graphModel.removeGraphListener(this);
         fireEvents = false;
         while (edges.size() > 0) {
             removeEdge((EdgeInterface) edges.get(0));
         }
         while (vertices.size() > 0) {
             removeVertex((VertexInterface) vertices.get(0));
         }
         vertices = null;
         edges = null;
     }

     public ArrayList getVertices() {
         return vertices;
     }

     public ArrayList getEdges() {
         return edges;
     }

     public void vertexPositionChanged(VertexInterface vertex) {
         if (vertices.contains(vertex)) {
             notifyListeners(GraphEvent.GRAPH_LAYOUT_RESET, vertex);
         }
     }

     /**
      * Reacts only to removals of its own members; every other model event is ignored.
      */
     public void graphChanged(GraphEvent event) {
         if (event.eventType == GraphEvent.VERTEX_REMOVED
                 && vertices.contains(event.getSource()) == true) {
             removeVertex((VertexInterface) event.getSource());
         } else if (event.eventType == GraphEvent.EDGE_REMOVED
                 && edges.contains(event.getSource()) == true) {
             removeEdge((EdgeInterface) event.getSource());
         }
     }

     public void addGraphModelListener(GraphModelListener listener) {
         if (!listeners.contains(listener)) {
             listeners.add(listener);
         }
     }

     public void removeGraphModelListener(GraphModelListener listener) {
         if (listeners.contains(listener)) {
             listeners.remove(listener);
         }
     }

     protected void notifyListeners(int eventType, Object source) {
         if (fireEvents == false) return;
         GraphEvent event = new GraphEvent(eventType, source);
         for (int i = 0; i < listeners.size(); i++) {
             ((GraphModelListener) listeners.get(i)).graphChanged(event);
         }
     }
 }
