package ch.wherever.infoTraffic.dyna.gui.graphs.situation;

import ch.wherever.infoTraffic.dyna.graphbench.graph.GraphModelInterface;
import ch.wherever.infoTraffic.dyna.graphbench.graph.gui.GraphView;
import ch.wherever.infoTraffic.dyna.graphbench.graph.gui.GraphViewEvent;
import ch.wherever.infoTraffic.dyna.graphbench.graph.gui.GraphViewUIManager;
import ch.wherever.infoTraffic.dyna.graphbench.graph.gui.RenderableEdge;
import ch.wherever.infoTraffic.dyna.graphbench.graph.gui.RenderableObject;
import ch.wherever.infoTraffic.dyna.graphbench.graph.gui.RenderableVertex;
import ch.wherever.infoTraffic.dyna.model.DynaTrafficModel;

import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;

/**
 * GraphView für Situation Graph.
 */
public class DynaSituationGraphView extends GraphView {
	
	// Attribute
	
	/**
	 * Serial Version UID. 
	 */
	private static final long serialVersionUID = 1L;
	
	// Konstruktor.
	/**
	 * Konstruktor mit Übergabe von GraphModel, GraphViewUIManager und dem Model.
	 *  
	 * @param graphModel das GraphModel, für das diese View erstellt wird
	 * @param uiManager der UI-Manager
	 * @param model das Modell der Anwendung
	 */	
	public DynaSituationGraphView(GraphModelInterface graphModel,
		 GraphViewUIManager uiManager, DynaTrafficModel model) {
		// The renderer installed by the base view is replaced, so every edge activated later is
		// drawn by the situation renderer, which also receives the model.
		super(graphModel, uiManager);
		
		// Setzen des speziellen Situation-EdgeRenderers.
		setActiveEdgeRenderer(new DynaSituationComponentRenderer(uiManager, model));
	 }
	 
	 // Methoden.

	/**
	 * Keine Knoten im Situation Graph.
	 * 
	 * @see GraphView#setActiveRenderableVertex(RenderableVertex renderable)
	 */
	@Override
	public void setActiveRenderableVertex(RenderableVertex renderable) {
		// Soll nichts tun.	
	 }

	/**
     * Aktiviert die angegebene RenderableEdge-Komponente.
     * 
     * @see GraphView#setActiveRenderableEdge(RenderableEdge renderable)
     */
    @Override
    public void setActiveRenderableEdge(RenderableEdge renderable) {
        // Selecting the already active edge does nothing, so listeners get no event and there is
        // no repaint. A different argument must not be null, because it is dereferenced below.
        if (renderable != activeRenderableEdge) {
            if (activeRenderableEdge != null) activeRenderableEdge.setRenderer(null);
            activeRenderableEdge = renderable;
            activeRenderableEdge.setRenderer(activeEdgeRenderer);
            notifyGraphViewChanged(renderable.getComponent(), GraphViewEvent.FOCUS_RECEIVED);
            repaint();
        }
    }
    
    /**
     * Zeigt das Kontextmenü, mit dem die Schwellen der Kanten geändert werden können.
     * 
     * @see GraphView#showEdgeContextMenu(RenderableObject renderable, MouseEvent e, ActionListener listener)
     */
    @Override
	public void showEdgeContextMenu(RenderableObject renderable, MouseEvent e, ActionListener listener) {
    	// The renderable is not used; every edge gets the same popup for editing the threshold.
    	showEditWeightPopupMenu(e, listener);
	}
    
}
