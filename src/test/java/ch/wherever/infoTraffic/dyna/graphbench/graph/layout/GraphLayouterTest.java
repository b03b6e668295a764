/*
 * Checks that three layouters each move every vertex of a generated rooted tree, for sizes 1 to
 * 12, from starting points outside into one rectangle. A fresh graph is built for each layouter
 * and size, so no run starts from another run's placement.
 */
package ch.wherever.infoTraffic.dyna.graphbench.graph.layout;

import static org.junit.Assert.assertTrue;

import ch.wherever.infoTraffic.dyna.graphbench.graph.GraphModel;
import ch.wherever.infoTraffic.dyna.graphbench.graph.generator.RandomGraphFactory;

import java.awt.Point;
import java.awt.Rectangle;

import org.junit.Test;

public class GraphLayouterTest {

	@Test
	public void eachLayouterPlacesEveryVertexInsideTheRectangle() {
		Rectangle area = new Rectangle(50, 40, 400, 300);
		for (GraphLayouter layouter : new GraphLayouter[] { CircleVertexLayouter.getInstance(),
				RandomVertexLayouter.getInstance(), TreeLayouter.getInstance() }) {
			for (int n = 1; n <= 12; n++) {
				Point[] outside = new Point[n];
				// The rectangle covers x 50 to 449 and y 40 to 339, so every start point (x 1000
				// and up, y 900) lies outside and a vertex left unmoved fails the check.
				for (int i = 0; i < n; i++) outside[i] = new Point(1000 + 40 * i, 900);
				GraphModel graph = new GraphModel();
				graph.setGraph(n, RandomGraphFactory.getInstance().generate(RandomGraphFactory.ROOTED_UNLABELED_TREE,
						new int[] { n }, true), outside);

				layouter.layout(area, graph);

				for (int i = 0; i < n; i++)
					assertTrue(layouter.getName() + ", " + n + " vertices: " + graph.getVertex(i).getPosition(),
							area.contains(graph.getVertex(i).getPosition()));
			}
		}
	}
}
