package ch.wherever.infoTraffic.dyna.graphbench.graph.generator;

import java.util.ArrayList;
import java.util.Random;

/**
 * This class gernerate random graphs.
 * 
 */

public class RandomGraphFactory 
{

	//static
    public static final int ROOTED_UNLABELED_TREE = 2;
    /**
     * These values are also the combo box indices in the GUI, so they must follow the order of
     * TYPE_NAMES.
     */
    public static final int RANDOM_GRAPH = 0;
    public static final int COMPLETE_GRAPH = 1;
    public static final int LABELED_GRAPH_WTIH_DEGREE = 3;
    
    public static final int MAX_VERTICE_COUNT = 100;
    /**
     * Index 0 random, 1 complete, 2 tree, matching the constants.
     */
    public static String[] TYPE_NAMES = {"Random graph", "Complete graph", "Tree"};
	
    protected static RandomGraphFactory instance;
	
	/**
     * Get the only instance of the RandomGraphFactory
	 * @return instance of RandomGraphFactory
	 */
	public static RandomGraphFactory getInstance()
	{
		if(instance == null)
			instance = new RandomGraphFactory();
		
		return instance;
	}
	
	/**
	 * Generate new random 2D array
	 * @param graphType defines type of random graph
	 * @param parameters define number of vertex and edge if it is RandomGraph
	 * @param shouldConnected should it be a connected graph?
	 * @return instance of array
	 */
	public int[][] generate(int graphType, int[] parameters, boolean shouldConnected)
	{
		// Uses the shared instance, so getInstance must have run first.
		String message = instance.checkParameters(graphType, parameters, shouldConnected);
		
		//check input paramters
		if(message != null)
		{
			return null;
		}
		
		//2D array - we have vertices and edges
		if(graphType == ROOTED_UNLABELED_TREE)
		{
			return instance.createRandomTree(parameters[0]);
		}
		else if (graphType == RANDOM_GRAPH)
		{
			return instance.createRandomGraph(parameters[0], parameters[1], shouldConnected);
		}
		else if (graphType == COMPLETE_GRAPH)
		{
			return instance.createCompleteGraph(parameters[0]);
		}
		else if (graphType == LABELED_GRAPH_WTIH_DEGREE)
		{
			RandGraphDegPartition rgd = new RandGraphDegPartition(parameters, shouldConnected);
			return rgd.getEdges();
		}
	
		return null;
	}
	
	/**
	 * Check if the parameters are valid
	 * @param graphType defines the type of graph which has to be generated
	 * @param parameters define the number of vertices and edges
	 * @param shouldConnected indicate if the generated graph should be connected
	 * @return null if OK otherwise error message
	 */
	public String checkParameters(int graphType, int[] parameters, boolean shouldConnected)
	{
		String message = null; //no error message
		
		if(graphType == ROOTED_UNLABELED_TREE || graphType == COMPLETE_GRAPH)
		{
			if(parameters[0] <= 0 || parameters[0] > MAX_VERTICE_COUNT)
				message = "Invalid vertex number";
		}
		else if (graphType == RANDOM_GRAPH)
		{
			// Edge bounds: at least n-1 when connected, at most n(n-1)/2; n=8 allows 7 to 28.
			if(parameters[0] <= 0 || parameters[0] > MAX_VERTICE_COUNT)
				message = "Invalid vertex number";
			else if(shouldConnected && (parameters[1] < parameters[0]-1 || parameters[1] > parameters[0] * (parameters[0]-1)/2))
				message = "invalid number edges";
			else if(!shouldConnected && (parameters[1] < 0 || parameters[1] > parameters[0] * (parameters[0]-1)/2))
				message = "invalid number edges";
		}
		else if (graphType == LABELED_GRAPH_WTIH_DEGREE)
		{
			if(parameters.length <= 0 || parameters.length > MAX_VERTICE_COUNT)
				message = "Invalid vertex number";
		}
		
		// Unknown types produce no message.
		return message;
	}
	
	
	/**
	 * Generate new graph with specified number of vertices and edges
	 * @param numberVertices number of vertices
	 * @param numberEdges number of edges
	 * @param connected should it be a connected graph?
	 * @return  generated 2D array
	 */
	protected int[][] createRandomGraph(int numberVertices, int numberEdges, boolean connected) 
	{
		int[][] edges = new int[numberEdges][2];
		int edgeCount = 0;
		
		boolean[][] existsEdge = new boolean[numberVertices][numberVertices];
		// Marking the diagonal rules out self-loops.
		for(int i = 0; i < numberVertices; i++)
			existsEdge[i][i] = true;

		Random random = new Random(System.currentTimeMillis());
		
		// Random spanning tree: each free vertex is attached to a vertex already reached, giving
		// n-1 edges. numberEdges must be at least n-1 or the array overflows.
		if(connected)
		{
			ArrayList freeVertices = new ArrayList();
			ArrayList connectedVertices = new ArrayList();
			int from, to;
			for(int i = 1; i < numberVertices; i++)
				freeVertices.add(new Integer(i));
			connectedVertices.add(new Integer(0));
			for(int i = 0; i < numberVertices - 1; i++)
			{
				from = random.nextInt(connectedVertices.size()); 
				from = ((Integer) connectedVertices.get(from)).intValue();
				to = random.nextInt(freeVertices.size());
				to = ((Integer) freeVertices.remove(to)).intValue();
				connectedVertices.add(new Integer(to));
				edges[edgeCount][0] = from;
				edges[edgeCount][1] = to;
				existsEdge[from][to] = true;
				existsEdge[to][from] = true;
				edgeCount++;
			}
		}
		
		int from, to;
		// Rejection sampling. It ends because the edge count is capped at n(n-1)/2, but it slows
		// as the graph nears complete.
		while(edgeCount < numberEdges)
		{
			from = random.nextInt(numberVertices);
			to = random.nextInt(numberVertices);
			while(existsEdge[from][to])
			{
				from = random.nextInt(numberVertices);
				to = random.nextInt(numberVertices);
			}
			edges[edgeCount][0] = from;
			edges[edgeCount][1] = to;
			existsEdge[from][to] = true;
			existsEdge[to][from] = true;
			edgeCount++;
		}
		
		return edges;
	}
	
	/**
	 * Generate complete graph with specified number of vertices
	 * @param numberVertices number of vertices
	 * @return generated 2D array
	 */
	protected int[][] createCompleteGraph(int numberVertices) 
	{
		// n=4 gives 6 edges, listed as pairs j<i.
		int numberEdges = numberVertices * (numberVertices - 1) / 2;
		int[][] edges = new int[numberEdges][2];
		int edgeCount = 0;

		for(int j = 0; j < numberVertices; j++)
		{
			for(int i = j + 1; i < numberVertices; i++)
			{
				edges[edgeCount][0] = j;
				edges[edgeCount][1] = i;
				edgeCount++;
			}
		}
		return edges;
	}
		
	/**
	 * Generate tree with specified number of vertices
	 * @param numberVertices number of vertices
	 * @return generated 2Dd array
	 */
	protected int[][] createRandomTree(int numberVertices) 
	{	
		Random random = new Random(System.currentTimeMillis());
		
		int[][] edges = new int[numberVertices - 1][2];
		int edgeCount = 0;
		
		UnionFind uf = new UnionFind(numberVertices);
		
		// Each step links a root child to a vertex in another set, so n-1 links give one tree. n=1
		// skips the loop and returns no edges.
		for(int i = 0; i < numberVertices -1 ; i++)
		{
			int child = random.nextInt(numberVertices - 1) + 1;
			int parent = random.nextInt(numberVertices);
			
			while(child != uf.find(child) || uf.find(child) == uf.find(parent))
			{
				child = random.nextInt(numberVertices);
				parent = random.nextInt(numberVertices);
			}
			
			uf.union(child, parent);
			
			edges[edgeCount][0] = child;
			edges[edgeCount][1] = parent;
			edgeCount++;
		}
		
		return edges;
	}
	

	/**
	 * helper class for generation tree graphs
	 */
	protected class UnionFind 
	{
			
		public int[] parents;
		
		public UnionFind(int size)
		{
			parents = new int[size];
			for(int i = 0; i < parents.length; i++)
			{
				parents[i] = i;
			}
		}
		
		//get correct parent index
		public int find(int index)
		{
			// Path compression: every visited index is pointed straight at its root.
			if(parents[index] != index)
				parents[index] = find(parents[index]);
			return parents[index];
		}
		
		/**
		 * Links child directly under parent without rank. child must be a root or its earlier link
		 * is lost.
		 */
		public void union(int child, int parent)
		{
			parents[child] = parent;
		}
	}


}
