package ch.wherever.infoTraffic.dyna.graphbench.graph;

import java.awt.geom.Point2D;
import java.util.ArrayList;

/**
 * Basic edge implementation. Allows to connect to Vertices.
 */
public class Edge implements EdgeInterface {

	/** Stroke size for painting an edge */
    protected int strokeSize;
    
    /**
     * Stays 0.0 until setStartNodeStrokeSize is called.
     */
    private double startNodeStrokeSize;
    
    /**
     * Stays 0.0 until setEndNodeStrokeSize is called.
     */
    private double endNodeStrokeSize;
    
    /** Unique edge id */
    private int edgeID;
    
    /** Paired edge i.e., neighbor edge having same start and end nodes */
    private boolean hasSibling;
    
	/** Threshold to be set on this edge */
	private int threshold;
	
	/** Stop blinking after have initial painted it */
	private boolean blinkPainted;
	
	/** Holds the position in the sequential Hamiltonian Cycle */
	protected int cyclePosition;
	
	/** Holds the edge name */
	protected String name;

	/** Holds the edge color */
	protected int color;	

	/** Holds the edge type */
	protected int type;	

    /**
     * Set only in the constructor. getOpposite and equals compare these by identity.
     */
    protected VertexInterface endVertex;
    protected VertexInterface startVertex;

    /** get stroke size */
    public int getStroke(){
    	return strokeSize;
    }
    
    /** set stroke size */
    public void setStroke(int aStroke){
    	strokeSize = aStroke;
    }
    
    /** get position in Hamiltonian Cycle connected list */
    public Integer getCyclePosition(){
    	// Returns a new Integer on every call, so compare results with equals, not ==.
    	return new Integer(cyclePosition);
    }

    /** set new position in Hamiltonian Cycle connected list */
    public void setCyclePosition(int aPosition){
    	cyclePosition = aPosition;
    }
	
    /** get edge name */
    public String getName(){
    	return name;
    }
    
    /** set edge name */
    public void setName(String aName){
    	name = aName;
    }	
	
    /** get edge color */
    public int getColor(){
    	return color;
    }

    /** set edge color */
    public void setColor(int aColor){
    	color = aColor;
    }	

    /** get edge type */
    public int getType(){
    	return type;
    }

    /** set edge type */
    public void setType(int aType){
    	type = aType;
    }	

    /**
     * Stays -1 until setIndex is called; toString prints this value.
     */
    protected int index = -1;
	
	/** Holds the weight of the edge */
    protected double weight = 0.0;

    
    /**
     * Stores the listeners of this edge. If a weight is changed each listener
     * will be notified.
     */
    protected ArrayList<EdgeListener> listeners;
    
    /**
     * Can change after construction through isDirected(boolean). equals ignores it.
     */
    protected boolean isDirected;

    
    /**
     * The edge does not add itself to either vertex here; only delete touches the vertices' edge
     * lists.
     */
    public Edge(VertexInterface aStartVertex, VertexInterface anEndVertex, boolean isDirected){
    	startVertex = aStartVertex;
    	endVertex = anEndVertex;
    	
    	listeners = new ArrayList<EdgeListener>();
    	this.isDirected = isDirected;
    }
    
    public void setIndex(int i){
    	index = i;
    }
    
    public VertexInterface getOpposite(VertexInterface aVertex) {
        // Any vertex other than the start vertex, including null or an unrelated vertex, yields
        // the start vertex.
        if (aVertex == startVertex)
            return endVertex;
        else
            return startVertex;
    }
    
    public int getIndex(){
    	return index;
    }

    public VertexInterface getEndVertex() {
        return endVertex;
    }

    public VertexInterface getStartVertex() {
        return startVertex;
    }
    
    public void setWeight(double aWeight) {
        weight = aWeight;
        // Listeners are notified on every call, even when the weight is unchanged.
        notifyWeightChanged();
    }
    
    public double getWeight(){
    	return weight;
    }
    
    public void isDirected(boolean dir) {
    	isDirected = dir;
	}

    public boolean isDirected() {
    	return isDirected;
	}

    public double getLength() {
    	// Straight-line distance between the two vertex positions, independent of weight; e.g.
    	// (0,0) and (3,4) give 5.0. Both vertices must be non-null.
    	Point2D p1 = new Point2D.Double(startVertex.getPosition().getX(), startVertex.getPosition().getY());
    	return p1.distance(endVertex.getPosition().getX(), 
    			   endVertex.getPosition().getY());
    }

    public void delete() {
        // Detaches the edge from both vertices but keeps its own vertex references and listeners.
        startVertex.removeEdge(this);
        endVertex.removeEdge(this);
    }
    
    public boolean equals(Object obj) {
        if (obj instanceof Edge) {
            Edge e = (Edge) obj;
            
            // A-to-B equals B-to-A even for directed edges. Vertices are compared by identity, not
            // by their own equals.
            return ((e.getStartVertex() == getStartVertex() &&
                   e.getEndVertex() == getEndVertex()) ||
                   (e.getStartVertex() == getEndVertex() &&
                    e.getEndVertex() == getStartVertex()));
            
        } else {
            return false;
        }
    }
    
    /**
     * Notifies each edge listener that the value of the <code>Edge</code> has
     * been changed. It will pass itself as a reference.
     * 
     */
    protected void notifyWeightChanged() {
        // Uses an iterator, so a listener that adds or removes edge listeners during this call
        // throws ConcurrentModificationException.
        for (EdgeListener el : listeners)
            el.edgeWeightChanged(this);
    }
    
    public void addEdgeListener(EdgeListener el) {
        // Duplicates are ignored, so each listener gets one event per weight change.
        if (!listeners.contains(el)) {
            listeners.add(el);
        }
    }

    public void removeEdgeListener(EdgeListener el) {
        if (listeners.contains(el)) {
            listeners.remove(el);
        }
    }
    
    
    public String toString() {
        return "edge " + index + " from: " + getStartVertex() + " to: "
                + getEndVertex();
    }

	public double getEndNodeStrokeSize() {
		return endNodeStrokeSize;
	}
	
	public double getStartNodeStrokeSize() {
		return startNodeStrokeSize;
	}
	
	public void setEndNodeStrokeSize(double val) {
		endNodeStrokeSize = val;
	}
	
	public void setStartNodeStrokeSize(double val) {
		startNodeStrokeSize = val;
	}

	/** set the edge ID */
	public void setEdgeID(int id){
		edgeID = id;
	}
	
	/** get the edge id */
	public int getEdgeID(){
		return edgeID ;
	}
	
	/** return true if this edge has sibling.
	 * A sibling is an edge having the same start and
	 * endpoints. 
	 */
	public boolean isPaired() {
		return hasSibling;
	}

	/** set is paired attribute */
	public void setIsPaired(boolean val) {
		// Only this edge's flag is stored; the sibling edge is not updated.
		hasSibling = val;		
	} 

	/** get threshold of this edge */
	public int getThreshold() {
		return threshold;
	}

	/** set the edge threshold */
	public void setThreshold(int value) {
		threshold = value;		
	}

	/**
	 * Returns the flag stored by setStopPaintBlinking; it is false until that is called.
	 */
	public boolean stopPaintBlink() {
		return blinkPainted;
	}

	/** Set true if blinked painted */
	public void setStopPaintBlinking(boolean val) {
		blinkPainted = val;
	}	
}
