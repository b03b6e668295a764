package ch.wherever.infoTraffic.dyna.graphbench.graph.generator;

/**Helper class with tests on graphs given as adjacency matrix**/
class GraphUtil 
{
	
	/**
	 * Depth-first search from vertex 0 along the entries that are not 0. The graph is connected
	 * when every vertex is reached. An empty matrix counts as connected.
	 */
	public boolean connected(int[][] matrix)
	{
		int n = matrix.length;
		if (n == 0) return true;
		boolean[] reached = new boolean[n];
		int[] stack = new int[n];
		int top = 0;
		int count = 1;
		reached[0] = true;
		stack[top++] = 0;
		while (top > 0)
		{
			int v = stack[--top];
			for (int w = 0; w < n; w++)
			{
				if (matrix[v][w] != 0 && !reached[w])
				{
					reached[w] = true;
					stack[top++] = w;
					count++;
				}
			}
		}
		return count == n;
	}

}
