/*
 * Builds a random simple undirected graph whose vertex degrees match a given sequence, and returns
 * it as an edge list. The constructor checks the degree sum and sorts the degrees in descending
 * order. It then repeatedly runs generate, which lays down one fixed graph by joining each vertex
 * to the next highest-degree vertices, and randomnize, which shuffles that graph by
 * degree-preserving edge swaps. The start and end arrays and matrix are shared by these steps.
 * When a connected graph is requested, the build repeats until the connectivity check on matrix
 * passes.
 */
package ch.wherever.infoTraffic.dyna.graphbench.graph.generator;

import java.util.Random;

/**Helper class to generate randomly labeled graph with fixed degree sequence**/
class RandGraphDegPartition 
{
	
	/**
	 * Refers to the caller's array, so the sort and generate reorder and overwrite it; generate
	 * refills it from backup before each run.
	 */
	private int[] degrees;
	/**
	 * After the constructor's sort, a copy of the degrees in descending order; every generate run
	 * starts from it.
	 */
	private int[] backup;
	/**
	 * Vertex label carried alongside each degree during sorting; generate resets it to 0..n-1, so
	 * output labels are positions in the descending order, not input indices.
	 */
	private int[] vertices;
	/**
	 * start[i] and end[i] are the two endpoints of edge i; both hold ttl_edges entries.
	 */
	private int[] start;
	private int[] end;
	/**
	 * Adjacency matrix with 1 where an edge exists; generate clears it and randomnize fills and
	 * rewires it.
	 */
	private int[][] matrix;
	/**
	 * Number of edges written so far by the current generate run.
	 */
	private int ptr;
	/**
	 * Half the degree sum, which is the edge count.
	 */
	int ttl_edges;
	/**
	 * False when a degree is negative, the sum is odd or generate fails.
	 */
	boolean exist=true;
	/**
	 * False when some degree is 0 or there are fewer than n-1 edges, since a connected graph on n
	 * vertices needs both.
	 */
	private boolean canConnected=true;
	private boolean shouldConnected=false;
	
	public RandGraphDegPartition(int[] array, boolean shouldConnected)
	{
		degrees=array;
		backup=array;
		matrix=new int[array.length][array.length];	
		this.shouldConnected=shouldConnected;
		vertices=new int[array.length];
		GraphUtil gu=new GraphUtil();
		ttl_edges = 0;
		for (int i=0;i<vertices.length;i++)
		{
			ttl_edges += degrees[i];
			if (degrees[i] == 0) canConnected = false;
			if (degrees[i]<0) exist=false;
		}
		// An odd sum can't be split into edges; for example {1,1,1} sums to 3.
		if (ttl_edges % 2 != 0) exist = false;
		ttl_edges = ttl_edges/2;
		if (ttl_edges < (array.length - 1)) canConnected = false;

		// A negative degree sum would give a negative size, so the arrays fall back to length 0.
		start=new int[Math.max(ttl_edges, 0)];
		end=new int[Math.max(ttl_edges, 0)];
		
		sort(0, degrees.length-1);
		// generate starts every try again from this sorted copy
		backup=degrees.clone();
		// Nothing is built here; getEdges checks the same condition and returns null.
		if (!exist||(shouldConnected && !canConnected))
		{
			return;
		}
		// Each pass builds a fresh graph; for a connected request, passes repeat until matrix is
		// connected, with no cap on the number of tries.
		do
		{	
			if (generate()==-1)
			{
				exist=false;
				return;
			}
			randomnize();	
						
		}while( shouldConnected && canConnected && !gu.connected(matrix));
	
	}
	
	/**
	 * Fills matrix from the edge arrays, then makes ttl_edges attempts at a double edge swap: two
	 * edges with four distinct endpoints are replaced by two new edges among the same four
	 * vertices, so every degree stays the same. An attempt is skipped after ttl_edges random draws
	 * find no usable pair.
	 */
	public void randomnize()
	{
		Random random=new Random();
		int i=0;
		int temp = 0;
		int first=0, second=0;
		for(i = 0; i < ttl_edges; i++)
		{
			matrix[start[i]][end[i]]=1;
			matrix[end[i]][start[i]]=1;
		}
		for(i = 0; i < ttl_edges; i++)
		{
			int thres = 0;
			// Rejects pairs that share an endpoint, and pairs for which both rewirings would
			// duplicate an existing edge; an accepted pair has at least one rewiring whose two new
			// edges are both absent.
			do
			{
			   thres++;
			   if ( thres > ttl_edges) break;
			   // The remainder lies strictly between -ttl_edges and ttl_edges, so its absolute
			   // value is a valid edge index.
			   first = Math.abs((random.nextInt())%ttl_edges);
			   second = Math.abs((random.nextInt())%ttl_edges);
			} while ( end[first] == end[second] || start[first] == start[second] || end[first] == start[second] 
			          || end[second] == start[first] || ((matrix[end[first]][start[second]] == 1 || matrix[end[second]][start[first]] == 1) &&
			          (matrix[end[first]][end[second]] == 1 || matrix[start[first]][start[second]] == 1)));
			
			if(thres > ttl_edges) continue;
			// Example: edges (0,1) and (2,3) become (0,3) and (2,1), recorded by swapping the two
			// end entries.
			if(matrix[end[first]][start[second]] == 0 && matrix[end[second]][start[first]] == 0)
			   {
			   		matrix[end[first]][start[second]] = 1;
			   		matrix[end[second]][start[first]] = 1;
					matrix[start[second]][end[first]] = 1;
			   		matrix[start[first]][end[second]] = 1;
			   		matrix[start[first]][end[first]] = 0;
			   		matrix[end[first]][start[first]] = 0;
			   		matrix[start[second]][end[second]] = 0;
			   		matrix[end[second]][start[second]] = 0;
			   		
			   		
					temp = end[first]; 
			   		end[first] = end[second];
			   		end[second] = temp;
			   }
			else
			{
		   		// Here the other rewiring is free: (0,1) and (2,3) become (0,2) and (1,3); the
		   		// swap below moves end[first] into start[second] and the old start[second] into
		   		// end[first].
		   		matrix[end[first]][end[second]] = 1;
		   		matrix[end[second]][end[first]] = 1;
		   		matrix[start[second]][start[first]] = 1;
		   		matrix[start[first]][start[second]] = 1;
		   		matrix[start[first]][end[first]] = 0;
		   		matrix[end[first]][start[first]] = 0;
		   		matrix[start[second]][end[second]] = 0;
		   		matrix[end[second]][start[second]] = 0;
		   		
		   		temp = start[second];
		   		start[second] = end[first];
		   		end[first] = temp;
			}
		}
																	
	}
	
	/**
	 * Copies the edge arrays into pairs; returns null when no graph was built.
	 */
	public int[][] getEdges()
	{
		if(!exist || (shouldConnected && !canConnected))
			return null;
		int[][] edgeList = new int[ttl_edges][2];
		for(int i=0;i<ttl_edges;i++)
		{
			edgeList[i][0]=start[i];
			edgeList[i][1]=end[i];
		}
		return edgeList;
	}
	
	/**
	 * Joins each vertex, in descending degree order, to the next degrees[i] vertices, decrements
	 * those and re-sorts the rest. Returns -1 when a degree goes negative or fewer vertices follow
	 * than a vertex still needs. Example {2,2,2}: 0 joins 1 and 2, leaving {1,1}, then 1 joins 2.
	 */
	public int generate()
	{
		int i=0,j=0,k=0;
		// Restarts from the sorted degrees and an empty matrix so a retry doesn't see the previous
		// pass.
		ptr=0;
		for(j=0;j<vertices.length;j++)
		{
			for(k=0;k<vertices.length;k++)
			{
				matrix[j][k]=0;
			}
		}
		for(k=0;k<vertices.length;k++)
		{
			degrees[k]=backup[k];
			vertices[k]=k;
		}	

		while (i<(degrees.length))
		{
			if (degrees[i]==0)
			{
				i++;
				continue;
			}
			// The last vertex has no later vertex left to join.
			if ((degrees[i]>0)&&(i==(degrees.length-1))) return -1;
			for (j=i+1;(j<=(i+degrees[i]))&&(j<degrees.length);j++)
			{
				degrees[j]--;
				if (degrees[j]<0)
					return -1;
				start[ptr]=vertices[i];
				end[ptr]=vertices[j];
				ptr++;
			}
			
			// The loop reached the end of the array before the vertex got all its edges.
			if (j<=(i+degrees[i]))
				return -1;
			// Keeps the remaining degrees in descending order, moving each vertex label with its
			// degree.
			sort (i+1,degrees.length-1);
			i++;
		}
		return 1;
	}
	
	public void sort(int lo, int hi)
	{
		quicksort(lo, hi);
	}
	
	/**
	 * Sorts degrees[lo..hi] in descending order, partitioning around the middle value and swapping
	 * vertices in step.
	 */
	private void quicksort(int lo, int hi)
	{    
		if(lo==hi) return;
		int mid=(lo+hi)/2;		    
		int pivot=degrees[mid];
		int i=lo,j=hi,temp;
			
		while(j>=i)
		{
			while(degrees[j]<pivot) j--;
		  	while(degrees[i]>pivot) i++;
		  	if(j>i)
		  	{
	  			temp = degrees[i];
	  			degrees[i]=degrees[j];
	  			degrees[j]=temp;
	  			temp = vertices[i];
	  			vertices[i]=vertices[j];
	  			vertices[j]=temp;
	  			j--;
	  			i++;
		  	}
		  	else if(j==i) i++;		    	
		   }
		   quicksort(i,hi);
		   quicksort(lo,j);	    
	}

}
