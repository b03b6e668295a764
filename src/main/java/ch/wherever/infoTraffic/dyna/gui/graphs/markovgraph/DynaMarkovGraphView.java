/*
 * Graph view for the Markov control. It installs ActiveDynaMarkovComponentRenderer as the renderer
 * for the focused edge and keeps a status code for the focused vertex. A right click on an edge
 * opens the weight-editing popup. Focus events with FOCUS_RECEIVED fire only when the selected
 * vertex or edge object actually changes.
 */
package ch.wherever.infoTraffic.dyna.gui.graphs.markovgraph;

import ch.wherever.infoTraffic.dyna.graphbench.graph.Edge;
import ch.wherever.infoTraffic.dyna.graphbench.graph.GraphModelInterface;
import ch.wherever.infoTraffic.dyna.graphbench.graph.gui.GraphView;
import ch.wherever.infoTraffic.dyna.graphbench.graph.gui.GraphViewEvent;
import ch.wherever.infoTraffic.dyna.graphbench.graph.gui.GraphViewUIManager;
import ch.wherever.infoTraffic.dyna.graphbench.graph.gui.RenderableEdge;
import ch.wherever.infoTraffic.dyna.graphbench.graph.gui.RenderableObject;
import ch.wherever.infoTraffic.dyna.graphbench.graph.gui.RenderableVertex;

import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;

/**
 * <p>Title: DynaMarkovGraphView</p>
 *
 * <p>Description: This class handels the interaction with graphs in the dynaMarkov control.</p>
 */
public class DynaMarkovGraphView extends GraphView {

	private static final long serialVersionUID = 1L;
	
	protected Edge activeEdge;
	protected RenderableObject activeRenderablObject;

	public DynaMarkovGraphView(GraphModelInterface graphModel, GraphViewUIManager uiManager) {
		super(graphModel, uiManager);
		setActiveEdgeRenderer(new ActiveDynaMarkovComponentRenderer(uiManager));
	}
	
    @Override
    public void setActiveRenderableVertex(RenderableVertex renderable) {
        // Status is 1 when the mouse position is 1 or when edges are not editable; otherwise it is
        // 2.
        if (renderable.getMousePosition() == 1) {
            activeVertexStatus = 1;
        } else {
            if (areEdgesEditable()) {
                activeVertexStatus = 2;
            } else {
                activeVertexStatus = 1;
            }
        }
        // Reference comparison: selecting the same vertex again still updates the status but sends
        // no event.
        if (renderable != activeRenderableVertex) {
            activeRenderableVertex = renderable;
            notifyGraphViewChanged(renderable.getComponent(), GraphViewEvent.FOCUS_RECEIVED);
        }
    }
    
    @Override
    public void setActiveRenderableEdge(RenderableEdge renderable) {
        if (renderable != activeRenderableEdge) {
            // Detaches the highlight renderer from the previous edge before attaching it to the
            // new one, so the highlight moves instead of piling up.
            if (activeRenderableEdge != null) activeRenderableEdge.setRenderer(null);
            activeRenderableEdge = renderable;
            // renderable must be non-null; a null passed while another edge is active fails here.
            activeRenderableEdge.setRenderer(activeEdgeRenderer);
            notifyGraphViewChanged(renderable.getComponent(), GraphViewEvent.FOCUS_RECEIVED);
            // Repaints so the highlight change shows at once.
            repaint();
        }
    }
    
    /**
     * Shows the popup menu for editing the edge weight.
     *
     * @param renderable RenderableObject
     * @param e MouseEvent
     * @param listener ActionListener
     */
    @Override
    public void showEdgeContextMenu(RenderableObject renderable, MouseEvent e,
                                     ActionListener listener) {
        // The popup opens at the mouse event and reports to the listener; the renderable argument
        // is not used.
        showEditWeightPopupMenu(e, listener);
    }

}
