/*
 * Checks two behaviours of the Markov graph view on a three-vertex cycle. An edge returns to its
 * default renderer once another edge is selected. After setGraphModel, the view gives renderables
 * for the new model's edges, and later changes to the old model leave them in place. Each view is
 * created before its model is filled, so the renderables checked are those the view made as the
 * model was filled.
 */
package ch.wherever.infoTraffic.dyna.gui.graphs.markovgraph;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;

import ch.wherever.infoTraffic.dyna.graphbench.graph.GraphModel;
import ch.wherever.infoTraffic.dyna.graphbench.graph.gui.GraphViewUIManager;
import ch.wherever.infoTraffic.dyna.graphbench.graph.gui.RenderableEdge;

import java.awt.Point;

import org.junit.Test;

/**
 * The Markov graph view, on models built as MarkovGraphPanel builds them.
 */
public class DynaMarkovGraphViewTest {

	private static void fill(GraphModel graph) {
		// Edges 0 to 1, 1 to 2 and 2 to 0 over three fixed points.
		graph.setGraph(3, new int[][] { { 0, 1 }, { 1, 2 }, { 2, 0 } },
				new Point[] { new Point(10, 10), new Point(110, 10), new Point(60, 100) });
	}

	private static DynaMarkovGraphView view(GraphModel graph) {
		return new DynaMarkovGraphView(graph, GraphViewUIManager.getInstance("default"));
	}

	@Test
	public void selectingAnotherEdgeGivesTheFirstItsOwnLookBack() {
		GraphModel graph = new DynaMarkovGraphModel();
		DynaMarkovGraphView view = view(graph);
		fill(graph);
		RenderableEdge first = (RenderableEdge) view.getRenderableForObject(graph.getEdge(0));
		RenderableEdge second = (RenderableEdge) view.getRenderableForObject(graph.getEdge(1));
		view.setActiveRenderableEdge(first);
		view.setActiveRenderableEdge(second);
		// The first edge's active look is replaced by its default renderer.
		assertSame(first.getDefaultRenderer(), first.getRenderer());
	}

	@Test
	public void anotherModelIsFollowedAndTheOldOneNoLonger() {
		GraphModel old = new DynaMarkovGraphModel();
		DynaMarkovGraphView view = view(old);
		fill(old);
		GraphModel other = new DynaMarkovGraphModel();
		view.setGraphModel(other);
		fill(other);
		assertNotNull(view.getRenderableForObject(other.getEdge(0)));
		// the old model's change no longer reaches the view
		old.removeEdges();
		// Removing the old model's edges leaves the new model's renderable in place.
		assertNotNull(view.getRenderableForObject(other.getEdge(0)));
	}
}
