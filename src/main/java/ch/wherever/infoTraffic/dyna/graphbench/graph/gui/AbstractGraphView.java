package ch.wherever.infoTraffic.dyna.graphbench.graph.gui;

import ch.wherever.infoTraffic.dyna.graphbench.graph.GraphModelInterface;
import ch.wherever.infoTraffic.dyna.graphbench.graph.GraphModelListener;

import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;

import javax.swing.JComponent;

/**
 * This class is the abstract class of all graph views. An extending class
 * may provide the visualization of the graph model.
 * 
 */
public abstract class AbstractGraphView extends JComponent
	implements GraphModelListener {

    //the default vertex size
    protected int vertexSize = 26;
    
    // the vertex dimension
    protected Dimension vertexDimension = new Dimension(vertexSize, vertexSize);
    
    protected boolean hasEdgeMenu = true;
    
    protected boolean hasVertexMenu = true;
    
    protected boolean isEnabled = true;
    
    protected boolean areEdgesEditable = true;

    protected boolean areVerticesEditable = true;
    
    /**
     * The default renderer used for the components of this view.
     * */
    protected ComponentRendererInterface defaultRenderer;
    
    /**
     * Caches the current cursor when the control is disabled.
     * */
    protected Cursor currentCursor;
    
    
	// rights for this view editing
    
    public static final int ADD_REMOVE_VERTICES_RIGHT = 0x01;
    public static final int ADD_REMOVE_EDGES_RIGHT = 0x02;
    public static final int MOVE_VERTICES_RIGHT = 0x04;
    public static final int EDIT_VERTEX_PROPERTIES_RIGHT = 0x08;
    public static final int EDIT_EDGE_PROPERTIES_RIGHT = 0x10;
    public static final int COPY_PAST_RIGHT = 0x20;
    
    /**
     * This combines 0x20, 0x02 and 0x01 into 0x23. hasModificationRight grants it if any one of
     * those bits is set, not only when all three are.
     */
    public static final int EDIT_GRAPH_MODEL_RIGHT = COPY_PAST_RIGHT |
    												 ADD_REMOVE_EDGES_RIGHT |
    												 ADD_REMOVE_VERTICES_RIGHT;
    
    /**
     * The six single rights 0x01 to 0x20 ORed together. New views start with every right.
     */
    public static final int ALL_RIGHTS_MASK = 0x3F;
    
    protected int modificationRights = ALL_RIGHTS_MASK;
    

    /**
     * Sets a new graph model.
     */
    public abstract void setGraphModel(GraphModelInterface graphModel);
    
    /**
     * Set the default renderer */
    public void setDefaultRenderer(ComponentRendererInterface renderer){
        this.defaultRenderer = renderer;
    }

    /**
     * A new Dimension is assigned, so a Dimension handed out earlier by getVertexDimension keeps
     * the old size.
     */
    public void setVertexSize (int size) {
        vertexSize = size;
        vertexDimension = new Dimension (size, size);
    }

    public int getVertexSize () {
        return vertexSize;
    }
    
    public Dimension getVertexDimension () {
        return vertexDimension;
    }
    
    /**
     * Set some editing rights for this view. Default is edit everything.
     * 
     * @param mask editing rights mask
     */
    public void setModificationRights(int mask){
    	
    	modificationRights = mask; 
    }
    
    /**
     * 
     * @return the current editing rights mask
     */
    public int getModificationRights(){
    	
    	return modificationRights; 
    }
    
    /**
     * 
     * @param right the rights to check
     * @return true if the view is enabled and any of the given rights is granted
     */
    public boolean hasModificationRight(int right){
    	
    	// Any overlapping bit is enough. A mask of 0x02 checked against 0x12 gives 0x02 > 0, which
    	// is true. A disabled view returns false whatever its mask.
    	return isEnabled && ((modificationRights & right) > 0); 
    }
    
    /**
     * {@inheritDoc}
     */
    public void setEnabled(boolean isEnabled){
    	
        boolean wasEnabled = this.isEnabled;
        this.isEnabled = isEnabled;
        
        if (isEnabled){
            // If the view was never disabled, currentCursor is still null. Swing then uses the
            // parent's cursor.
            setCursor(currentCursor);
        }
        else{
            // The cursor is saved before the wait cursor replaces it, so that enabling can restore
            // it.
            if (wasEnabled){
                currentCursor = getCursor();
            }
            setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
        }
    }
    
    /**
     * Shows a context menu for the vertex at a given point. 
     */
    public abstract void showVertexContextMenu(RenderableObject renderableObject,
            										MouseEvent mouseEvent, 
            										ActionListener actionListener);
    
    /**
     * Shows a context menu for the edge at a given point. 
     */
    public abstract void showEdgeContextMenu(RenderableObject renderableObject,
    										 MouseEvent mouseEvent, 
    										 ActionListener actionListener);
    
    /**
     * Displays a context menu for the given mouse event.
     *
     */
    public abstract void showContextMenu (MouseEvent e, ActionListener al) ;

    /**
     * Resets the graph layout.
     */
    public abstract void resetGraphLayout () ;
    
    public boolean areEdgesEditable(){
    	// True when the view is enabled and either adding/removing edges or editing edge
    	// properties is granted.
    	return hasModificationRight(ADD_REMOVE_EDGES_RIGHT | EDIT_EDGE_PROPERTIES_RIGHT); 	
    }
    
    public boolean areVerticesEditable(){
    	return hasModificationRight(EDIT_VERTEX_PROPERTIES_RIGHT | ADD_REMOVE_VERTICES_RIGHT); 	
    }
    
	/**
	 * Sets the renderer used to display vertex components in the graph.
	 */
	protected abstract void setActiveVertexRenderer(ComponentRendererInterface renderer);

	/**
	 * Sets the renderer used to display edge components in the graph.
	 */
	protected abstract void setActiveEdgeRenderer(ComponentRendererInterface renderer);
	
	/**
	 * This method obtains the default component renderer.
	 */
	protected abstract ComponentRendererInterface getDefaultRenderer();

}
