package ch.wherever.infoTraffic.dyna.graphbench.graph.layout;

import ch.wherever.infoTraffic.dyna.graphbench.graph.GraphModelInterface;

import java.awt.Point;
import java.awt.Rectangle;
import java.util.Random;

/**
 * Sets the vertices to random positions.
 * 
 */
public class RandomVertexLayouter implements GraphLayouter {

	/**
	 * Singleton instance.
	 */
	protected static RandomVertexLayouter instance;

	/**
	 * Returns singleton instance.
	 * 
	 * @return instance
	 */
	public static GraphLayouter getInstance() {
		if (instance == null) {
			instance = new RandomVertexLayouter();
		}
		return instance;
	}

	public RandomVertexLayouter() {
	}

        /**
         * Picks a random cell in a 5x5 grid of the rectangle and a random
         * position inside that cell for every vertex.
         */
        protected Point[] getPositions(
                Rectangle rectangle, int vertexCount, boolean hasGrid) {

		// Seeded with the current time, so two calls in the same millisecond produce the same
		// layout.
		Random random = new Random(System.currentTimeMillis());

		// Konstanten
		int gridSize = 25;
		int width = rectangle.width;
		int height = rectangle.height;
		int offset = 0;
		// The margin comes out as 13 on both branches, since 25 / 2 + 1 is 13. gridSize is not
		// read after this.
		if (hasGrid) {
			gridSize = 2;
			offset = 13;
		} else {
                    offset = gridSize / 2 
                            + 1;
		}
		int numberQuads = 5;

		// Ausmasse berechnen
		width = Math.max(1, (width - 2 * offset) / numberQuads);
		height = Math.max(1, (height - 2 * offset) / numberQuads);

		Point[] positions = new Point[vertexCount];
		for (int i = 0; i < vertexCount; i++) {
			int x = random.nextInt(width);
			int y = random.nextInt(height);
			int xQuad = random.nextInt(numberQuads);
			int yQuad = random.nextInt(numberQuads);
		    // x lands between rect.x + 13 and rect.x + 13 + 5 * cell - 1, e.g. 13 to 482 for width
		    // 500, which keeps the margin.
		    positions[i] = new Point(
		                    rectangle.x
                            + xQuad * width
                            + x
                            + offset,
		            rectangle.y
                            + yQuad * height
                            + y
                            + offset);
		}

		return positions;
	}

	/**
	 * Layouts the given graph model.
	 * @param rectangle
	 * 			Rectangle
	 * @param graphModel
	 *            GraphModel
	 */
	public void layout(Rectangle rectangle, GraphModelInterface graphModel) {
		graphModel.setVertexPositions(
                        getPositions(rectangle, graphModel.getVertexCount(), graphModel.hasGrid()));
	}

	/**
	 * Returns the name of this layouter.
	 * @return String
	 */
	public String getName() {
		return "Random Layout";
	}
}
