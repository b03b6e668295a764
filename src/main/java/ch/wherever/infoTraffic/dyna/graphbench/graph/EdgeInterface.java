package ch.wherever.infoTraffic.dyna.graphbench.graph;

/**
 * Edge stores type, color, ID, threshold and stroke as given, with no range checks.
 */
public interface EdgeInterface {
    VertexInterface getStartVertex();

    VertexInterface getEndVertex();

    /**
     * If given vertex is the start vertex then returns the end vertex,
     * otherwise returns the start vertex
     * */
    VertexInterface getOpposite(VertexInterface aVertex);

    /**
     * In Edge, this removes the edge from both end vertices' edge lists.
     */
    void delete();
    
    /** Set index of this edge */
    void setIndex(int i);
    
    /** Get index of this edge */
    int getIndex();
    
    /**
     * Geometric length from the vertex positions, independent of getWeight.
     */
    double getLength();

    /**
     * Return true if both edges have same start-vertex and end-vertex or if
     * they connect the same vertices in opposite direction
     */
    boolean equals(Object obj);

    /** Set weight of this edge */
    void setWeight(double aWeight);

    /** Get weight of this edge */
    double getWeight();
    
    /** Set as a directed edge */
    void isDirected(boolean dir);
    
    /** Return true if this is a directed edge */
    boolean isDirected();
    
    /** Add edge listener to this edge */
    void addEdgeListener(EdgeListener ml);
    
    /** Remove edge listener from this edge */
    void removeEdgeListener(EdgeListener ml);
    
    /** Get type of this edge */
    int getType();
    
    /** Set type of this edge */
    void setType(int aType);
    
    /** Get position within cycle */
    Integer getCyclePosition();
    
    /** Set position within cycle */
    void setCyclePosition(int aPosition);
    
    /** Get edge color */
    int getColor();
    
    /** Set edge color */
    public void setColor(int aColor);
    
    /** set whether the given edge has the same start and end vertices connection 
     * from the opposite direction */
    public void setIsPaired(boolean sibling);
    
    /** get whether the given edge has the same start and end vertices connection 
     * from the opposite direction */
    public boolean isPaired();
    
    /** get the edge name */
    public String getName();
    
    /** set the edge name */
    public void setName(String edgeName);
    
    /** get Stroke size of the edge */
    public int getStroke();
    
    /** set Stroke size of the edge */
    public void setStroke(int strokeSize);
    
    /** get the size of the stroke given to the endpoint */
    public double getEndNodeStrokeSize();
    
    /** get the size of the stroke given to the start point */
    public double getStartNodeStrokeSize();
    
    /** Set end node stroke size */
    public void setEndNodeStrokeSize(double val);
    
    /** Set start node stroke size */
    public void setStartNodeStrokeSize(double val);
    
    /** Set edge ID */
    public void setEdgeID(int id);
    
    /** get edge ID */
    public int getEdgeID();
    
	/** Set the threshold on this edge */
	public void setThreshold(int value);
	
	/** Get the threshold */
	public int getThreshold();
	
	/**
	 * True once setStopPaintBlinking(true) has been called on this edge.
	 */
	public boolean stopPaintBlink();

	public void setStopPaintBlinking(boolean val);
}
