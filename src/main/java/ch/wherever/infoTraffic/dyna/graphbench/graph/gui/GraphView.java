package ch.wherever.infoTraffic.dyna.graphbench.graph.gui;

import ch.wherever.infoTraffic.dyna.graphbench.graph.AlgorithmComponentListener;
import ch.wherever.infoTraffic.dyna.graphbench.graph.AlgorithmEdge;
import ch.wherever.infoTraffic.dyna.graphbench.graph.AlgorithmVertex;
import ch.wherever.infoTraffic.dyna.graphbench.graph.Edge;
import ch.wherever.infoTraffic.dyna.graphbench.graph.EdgeInterface;
import ch.wherever.infoTraffic.dyna.graphbench.graph.GraphEvent;
import ch.wherever.infoTraffic.dyna.graphbench.graph.GraphModelInterface;
import ch.wherever.infoTraffic.dyna.graphbench.graph.GraphModelListener;
import ch.wherever.infoTraffic.dyna.graphbench.graph.MacroGraph;
import ch.wherever.infoTraffic.dyna.graphbench.graph.Vertex;
import ch.wherever.infoTraffic.dyna.graphbench.graph.VertexInterface;
import ch.wherever.infoTraffic.dyna.graphbench.graph.VertexListener;
import ch.wherever.infoTraffic.dyna.graphbench.graph.layout.GraphLayouter;
import ch.wherever.infoTraffic.dyna.gui.graphs.markovgraph.DynaMarkovGraphView;
import ch.wherever.infoTraffic.dyna.gui.graphs.situation.DynaSituationGraphView;
import ch.wherever.infoTraffic.dyna.util.DynaMessages;
import ch.wherever.infoTraffic.dyna.util.DynaTrafficConstants;
import ch.wherever.infoTraffic.dyna.util.DynaTrafficUtils;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Stroke;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.geom.Point2D;
import java.text.NumberFormat;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Locale;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JSeparator;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.SpinnerModel;
import javax.swing.SpinnerNumberModel;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;
import javax.swing.text.NumberFormatter;

/**
 * The GraphView class acts as a composite component which displays
 * a GraphModelInterface object. It manages the adding and removal of components
 * from the graph and dispatches the drawing to special renderers which are responsible
 * for the drawing of a specialized Object (e.g. Vertex or Edge).
 * The GraphView has also the possibility to display additional Object which are not
 * represented in the GraphModelInterface model.
 */

public class GraphView extends AbstractGraphView implements AlgorithmComponentListener,
    VertexListener {

  private static final long serialVersionUID = 1L;

  /**
   * The current graph model which is displayed.
   */
  protected GraphModelInterface graphModel;

  /**
   * A ui manager to provide consistent look and feel.
   */
  protected GraphViewUIManager uiManager;

  /**
   * The renderer for the active vertex.
   */
  protected ComponentRendererInterface activeVertexRenderer;

  /**
   * The renderer for the active edge.
   */
  protected ComponentRendererInterface activeEdgeRenderer;

  /**
   * The active renderable vertex.
   */
  protected RenderableVertex activeRenderableVertex;

  /**
   * The active renderable edge.
   */
  protected RenderableEdge activeRenderableEdge;

  /**
   * A different active renderable interface.
   */
  protected RenderableInterface activeRenderableInterface;

  /**
   * false, if no context menu is shown in the view, true otherwise.
   */
  protected boolean contextMenuShown = false;

  /**
   * The x offset relative to the zoom of the view.
   */
  protected double offsetX = 0;

  /**
   * The y offset relative to the zoom of the view.
   */
  protected double offsetY = 0;

  /**
   * The zoom of the graph view.
   */
  protected double zoom = 1;

  /**
   * The distance for a full zoomin and zoomout by draging the mouse.
   */
  protected double dScaleDist = 150;
  
  /**
   * An array containing different levels of renderable objects.
   */
  protected ArrayList renderableObjectLevels[];

  /**
   * The list of all objects to render in this view.
   */
  protected ArrayList renderableObjects;

  /**
   * A flag which controls whether the component should notify
   * its listener objects about properties changes or not.
   */
  protected boolean fireEvents = true;

  /**
   * The maximum and minimum scaling factor of the graph view.
   */
  protected double maxScale = 5.0;
  protected double minScale = 0.08;

  /**
   * Constant to describe the key of the property to identify an active vertex.
   */
  public static final String KEY_ACTIVE_VERTEX = "activeVertex";

  /**
   * Default status to identify the active position of the mouse.
   **/
  public static int activeVertexStatus = 0;

  /**
   * Status when the mouse is in the center of the vertex.
   **/
  public static final int ACTIVE_VERTEX_CENTER = 1;

  /**
   * Status when the mouse is at the bounds of the vertex.
   **/
  public static final int ACTIVE_VERTEX_BOUNDS = 2;


  /**
   * Constants for the different renderable object levels.
   */
  public static final int EDGE_LEVEL = 4;
  public static final int VERTEX_LEVEL = 6;
  public static final int MACRO_LEVEL = 8;

  /**
   * The maximum level for renderable objects.
   */
  protected static final int MAXLEVEL = 10;

  /**
   * The popup menu invoked by the mouse right button.
   */
  protected JPopupMenu popupMenu;

  /**
   * The popup menu invoked by the mouse right button to change an edge weight.
   */
  protected JPopupMenu edgeWeightMenu;

  /**
   * Flag to control, if a repaint is already quequed for a repaint.
   */
  protected boolean openRepaint = false;

  /**
   * The minimum x value of any renderable object (in model coordinates).
   */
  protected int minX;

  /**
   * The minimum y value of any renderable object (in model coordinates).
   */
  protected int minY;

  /**
   * The maximum x value of any renderable object (in model coordinates).
   */
  protected int maxX;

  /**
   * The maximum y value of any renderable object (in model coordinates).
   */
  protected int maxY;

  /**
   * The list which contains objects which listens to this component.
   */
  protected ArrayList listeners;

  /**
   * The list which contains change listeners of this component.
   */
  protected ArrayList myListeners;


  /**
   * An object containing an eventually copied graph model.
   */
  protected GraphModelInterface clipboardGraph;

  /**
   * Create an instance of the GraphView. This instance displays the graphModel.
   * @param graphModel the graph model to display.
   * @param uiManager the ui manager providing colors, strokes and fonts.
   */
  public GraphView(GraphModelInterface graphModel, GraphViewUIManager uiManager) {

    this.graphModel = graphModel;
    this.uiManager = uiManager;
    graphModel.addGraphListener(this);

    defaultRenderer = AlgorithmComponentRenderer.getInstance(uiManager);
    activeVertexRenderer = ActiveAlgorithmComponentRenderer.getInstance(uiManager);
    activeEdgeRenderer = ActiveAlgorithmComponentRenderer.getInstance(uiManager);

    // Valid levels are 0..MAXLEVEL. Lists are created on first use, so a null entry means an empty
    // level.
    renderableObjectLevels = new ArrayList[MAXLEVEL + 1];
    renderableObjects = new ArrayList();
    vertexDimension = new Dimension(vertexSize, vertexSize);
    listeners = new ArrayList();
    myListeners = new ArrayList();
    format = java.text.NumberFormat.getNumberInstance(new Locale("de","CH"));
  }

  /**
  * Add an object representing a vertex.
  * @param vertex The vertex to add to the view.
  */
  public void addRenderableObject(VertexInterface vertex) {

    RenderableObject ro = new RenderableVertex(vertex, activeVertexRenderer, VERTEX_LEVEL);

    ro.setProperty(KEY_ACTIVE_VERTEX, new Integer(ACTIVE_VERTEX_CENTER));
    ro.setDefaultRenderer(getDefaultRenderer());
    addRenderableObject(ro);

    if(vertex instanceof AlgorithmVertex) {
      ((AlgorithmVertex)vertex).addAlgorithmComponentListener(this);
    }
    // This registration lets vertexPositionChanged move the renderable when the vertex moves.
    vertex.addVertexListener(this);
  }

  /**
  * Add an object representing an edge, unless the edge is already displayed.
  * @param edge The edge to add to the view.
  */
  public void addRenderableObject(EdgeInterface edge) {

    RenderableObject ro = new RenderableEdge(edge, getDefaultRenderer(), EDGE_LEVEL);

	// Duplicates are detected by identity, so an equal but distinct edge object is still added.
	// The casts require every component at EDGE_LEVEL, and the argument, to be an Edge. The
	// renderable built above is discarded when a duplicate is found.
	if(renderableObjectLevels[EDGE_LEVEL] != null){
	  for (int i = 0; i < renderableObjectLevels[EDGE_LEVEL].size(); i++) {
		Edge e = (Edge)((RenderableObject)renderableObjectLevels[EDGE_LEVEL].get(i)).getComponent();
		if(e == (Edge)edge){
		  return;
		}
	  }
	}
    addRenderableObject(ro);
    if(edge instanceof AlgorithmEdge) {
      ((AlgorithmEdge)edge).addAlgorithmComponentListener(this);
    }
  }

  /**
   * Add an object to displayed in the view. The object will be displayed as
   * a separate component and is independent from the class ComponentRendererInterface
   * registered for the object.
   * @param object the object to add
   * @param position the position of the object
   * @param dimension the dimenstion of the object
   * @param renderer the renderer for the object.
   * @param level the level to draw the object.
   */
  public void addRenderableObject(Object object, Point position, Dimension dimension,
    ComponentRendererInterface renderer, int level) {

    // The level is clamped so that it always indexes renderableObjectLevels.
    if(level < 0) {
      level = 0;
    }
    if(level > MAXLEVEL) {
      level = MAXLEVEL;
    }
    if(renderer == null) {
      renderer = defaultRenderer;
    }
    RenderableObject ro = new RenderableObject(object, position, dimension, renderer, level);
    addRenderableObject(ro);
  }

  /**
   * A new {@link ch.wherever.infoTraffic.dyna.graphbench.graph.MacroGraph} to display in the view.
   * The renderables of all vertices and edges of the macro graph are marked as grouped
   * and are displayed by the macro renderable.
   * @param macro the macro graph to display
   * @param renderer the renderer for the macro, or null for the default renderer
   * @return the renderable representing the macro graph
   */
  public RenderableMacro addRenderableObject(MacroGraph macro, ComponentRendererInterface renderer) {

    if(renderer == null) {
      renderer = defaultRenderer;
    }

    ArrayList macroRenderableObjects = new ArrayList();

    ArrayList vertices = macro.getVertices();

    for(int i = 0; i< vertices.size(); i++){
      RenderableInterface r = getRenderableForObject(vertices.get(i));
      // Every vertex and edge of the macro must already have a renderable in this view. Otherwise
      // getRenderableForObject returns null and this call throws.
      r.isGrouped(true);
      macroRenderableObjects.add(r);
    }

    ArrayList edges = macro.getEdges();

    for(int i = 0; i< edges.size(); i++){
      RenderableInterface r = getRenderableForObject(edges.get(i));
      r.isGrouped(true);
      macroRenderableObjects.add(r);
    }

    RenderableMacro ro = createRenderableMacro(macro, macroRenderableObjects, renderer, MACRO_LEVEL);
    // This listener ungroups the members or drops the macro renderable on the macro's own events.
    macro.addGraphModelListener(new MacroGraphListener(ro, macro));

    // The macro is stored directly without updateBounds, so it never widens minX..maxY.
    if (renderableObjectLevels[ro.getLevel()] == null) {
      renderableObjectLevels[ro.getLevel()] = new ArrayList();
    }

    renderableObjectLevels[ro.getLevel()].add(ro);
    renderableObjects.add(ro);

    notifyGraphViewChanged(ro, GraphViewEvent.RENDERABLE_OBJECT_ADDED);
    repaint();

    return ro;
  }

  /**
   * Create a renderable object representing the macro graph. This method can
   * be overridden by subclasses to implement a specific representative.
   * @param macro the macro graoh to represent.
   * @param renderableObjects the list of the renderable objects contained in the macro.
   * @param level the levle of the macro in the graphview.
   * @return the renderable macro object
   */
  protected RenderableMacro createRenderableMacro(MacroGraph macro, ArrayList renderableObjects,
    ComponentRendererInterface defaultRenderer, int level ){

    RenderableMacro r = new RenderableMacro(macro, renderableObjects, defaultRenderer, level);
    return r;
  }

  /**
   * Set another graph model to represent.
   * @param graphModel the new graph modle to represent.
   */
  public void setGraphModel(GraphModelInterface graphModel) {

    if(this.graphModel != null){
      this.graphModel.removeGraphListener(this);
    }
    this.graphModel = graphModel;
    graphModel.addGraphListener(this);
  }

  /**
   * Reset the layout of the graph. This will clear any other added objects too.
   */
  public void resetGraphLayout() {

    instanceChanged();
  }

  public void setActiveRenderableVertex(RenderableVertex renderable) {

	  // A mouse position of 1 means the centre. Anywhere else counts as the bounds only while
	  // edges are editable.
	  if(renderable.getMousePosition() == 1) {
	    activeVertexStatus = ACTIVE_VERTEX_CENTER;
	  } else {
		if(areEdgesEditable())
          activeVertexStatus = ACTIVE_VERTEX_BOUNDS;
		else
	      activeVertexStatus = ACTIVE_VERTEX_CENTER;
	  }

	  if(renderable != activeRenderableVertex) {
        activeRenderableVertex = renderable;
        activeRenderableVertex.setRenderer(activeVertexRenderer);
        // The status is stored on the renderable and, for vertices, as user data under the same
        // key. resetActiveRenderableVertex removes that user data.
        activeRenderableVertex.setProperty(KEY_ACTIVE_VERTEX, new Integer(activeVertexStatus));
        if(activeRenderableVertex.getComponent() instanceof Vertex) {
          ((AlgorithmVertex)activeRenderableVertex.getComponent()).putUserData(
		      KEY_ACTIVE_VERTEX, new Integer(activeVertexStatus));
        }
        notifyGraphViewChanged(renderable.getComponent(), GraphViewEvent.FOCUS_RECEIVED);
      } else {
	    activeRenderableVertex.setProperty(KEY_ACTIVE_VERTEX, new Integer(activeVertexStatus));
        if(activeRenderableVertex.getComponent() instanceof Vertex) {
          ((AlgorithmVertex)activeRenderableVertex.getComponent()).putUserData(
		        KEY_ACTIVE_VERTEX, new Integer(activeVertexStatus));
        }
	  }
      repaint();
  }

  /**
   * Set an active edge.
   * @param renderable the edge renderable to set active
   */
  public void setActiveRenderableEdge(RenderableEdge renderable) {

    if(renderable != activeRenderableEdge) {
        if(activeRenderableEdge != null) activeRenderableEdge.setRenderer(null);
        activeRenderableEdge = renderable;
        activeRenderableEdge.setRenderer(activeEdgeRenderer);
        notifyGraphViewChanged(renderable.getComponent(), GraphViewEvent.FOCUS_RECEIVED);
        repaint();
    }
  }

  /**
   * Set a different active item.
   * @param renderable the renderable to set active
   */
  public void setActiveRenderableInterface(RenderableInterface renderable) {

    if(renderable != activeRenderableInterface) {
        activeRenderableInterface = renderable;
        notifyGraphViewChanged(renderable.getComponent(), GraphViewEvent.FOCUS_RECEIVED);
        repaint();
    }
  }

  /**
   * Reset the active item.
   */
  public void resetActiveRenderableInterface() {

    if(activeRenderableInterface != null) {
        notifyGraphViewChanged(activeRenderableInterface.getComponent(), GraphViewEvent.FOCUS_LOST);
        activeRenderableInterface = null;
    }
    repaint();
  }

  /**
   * Set the position of the renderable object Object.
   * @param renderable The renderable object to reposition.
   * @param position The new position of the object.
   * @param d An eventually new dimension of the object.
   */
  public void setRenderablePosition(RenderableInterface renderable,
    Point position, Dimension d) {

    if(renderableObjects.contains(renderable)) {
      if(position != null)
        renderable.setPosition(position);
      if(d != null)
        renderable.setDimension(d);
      calculateBounds();
      notifyGraphViewChanged(renderable, GraphViewEvent.RENDERABLE_OBJECT_MOVED);
      repaint();
    }
  }

  /**
   * Set the flag if the context menu is shown.
   * @param isShown true if the context menu is shown, false otherwise.
   */
  public void setContextMenuShown(boolean isShown) {

    contextMenuShown = isShown;
  }

  /**
   * Move the view by the distance between two points.
   * @param eventPoint start point of relative movement
   * @param currentPoint current point the relocated movement.
   */
  public void setOffset(Point eventPoint, Point currentPoint) {

    // The offset grows by eventPoint minus currentPoint in screen pixels: from (10,10) to (40,10)
    // the x offset drops by 30.
    offsetX += (eventPoint.x - currentPoint.x);
    offsetY += (eventPoint.y - currentPoint.y);

    repaint();
    notifyGraphViewChanged(this, GraphViewEvent.OFFSETS_CHANGED);
  }

  /**
   * Set an offset to the graph view.
   * @param offsetX the x offset to set.
   * @param offsetY the y offset to set.
   */
  public void setOffset( double offsetX, double offsetY)
  {
   this.offsetX = offsetX;
   this.offsetY = offsetY;

   repaint();
   notifyGraphViewChanged(this, GraphViewEvent.OFFSETS_CHANGED);
  }

  /**
   * Get the offset in x direction of the view.
   * @return the x offset of the view
   */
  public double getOffsetX() {

    return offsetX;
  }

  /**
   * Get the offset in y direction of the view.
   * @return the y offset of the view
   */
  public double getOffsetY(){

    return offsetY;
  }

  /**
   * Change the zoom by the vertical distance of a mouse drag, keeping a reference point fixed.
   * @param start start point of the drag
   * @param current current point of the drag
   * @param staticReferencePoint the point which keeps its screen position
   */
  public void setZoom(Point start, Point current, Point staticReferencePoint) {

    double oldZoom = zoom;
    // A drag of dScaleDist (150) pixels changes the zoom by 2.0, so 75 pixels downward adds 1.0
    // and an upward drag lowers it.
    zoom += (2.0F * (current.y - start.y)) / dScaleDist;
    if (zoom < minScale) {
	  zoom = minScale;
	} else if (zoom > maxScale) {
	  zoom = maxScale;
	}
    setZoomFactor(zoom);

    // The model point under the reference is (ref - offset) / oldZoom, and the new offset puts
    // that point back under ref at the zoom now stored. With ref 200, offset 0, oldZoom 1 and zoom
    // 2, the offset becomes -200, and -200 + 200*2 = 200.
    offsetX =  staticReferencePoint.x - ((staticReferencePoint.x - offsetX) / oldZoom) * zoom;
    offsetY =  staticReferencePoint.y - ((staticReferencePoint.y - offsetY) / oldZoom) * zoom;

    repaint();
  }

  /**
   * Set a new zoom factor.
   * @param zoom the zoom factor to set
   */
  public void setZoomFactor(double zoom) {

    // The zoom is kept within 0.08..5.0. zoomIn and zoomOut step by a factor of 1.1 and 0.9 within
    // these limits.
    if (zoom < minScale) {
      zoom = minScale;
    } else if (zoom > maxScale) {
      zoom = maxScale;
    }
    this.zoom = zoom;
    repaint();
    notifyGraphViewChanged(this, GraphViewEvent.ZOOM_CHANGED);
  }

  /**
   * Get the zoom factor.
   * @return the zoom of the view
   */
  public double getZoomFactor() {

    return zoom;
  }

  /**
   * Set a particular zoom and offset so that the entire graph is shown.
   */
  public void setZoomFitSize() {

	int valueX;
	int valueY;
	int vertexWidth;
	int vertexHeight;
	int myMinX;
    int myMinY;
    int myMaxX;
    int myMaxY;

    // These starting values hold only until index 0 is a vertex. If index 0 is not a vertex, they
    // take part in the min/max comparisons.
    myMaxX=0;
    myMaxY=0;
    myMinX=getWidth();
    myMinY=getHeight();
    // Nothing is fitted while the component has no size, since the ratios would be zero or
    // negative.
    if (getWidth() > 0 && getHeight() > 0) {
      if (this instanceof DynaSituationGraphView) {
        for(int i = 0; i < renderableObjects.size(); i++) {
          if (renderableObjects.get(i) instanceof RenderableVertex) {
            RenderableVertex vertex = (RenderableVertex)renderableObjects.get(i);
            Point2D vertexPosition  = vertex.getPosition();
            valueX = (int)vertexPosition.getX();
            valueY = (int)vertexPosition.getY();
            vertexWidth  = vertex.getDimension().width;
            vertexHeight = vertex.getDimension().height;
            // vertices of type 99 have a negative extent
            if (vertex.getVertex().getType() == 99) {
              vertexWidth = -vertex.getDimension().width;
              vertexHeight = -vertex.getDimension().height;
            }
            if (i == 0) {
              myMaxX = valueX + vertexWidth;
              myMinX = valueX - vertexWidth;
              myMaxY = valueY + vertexHeight;
              myMinY = valueY - vertexHeight;
            } else {
              if (valueX + vertexWidth > myMaxX) {
                myMaxX = valueX + vertexWidth;
              }
              else if (valueX - vertexWidth < myMinX) {
                myMinX = valueX - vertexWidth;
              }
              if (valueY + vertexHeight > myMaxY) {
                myMaxY = valueY + vertexHeight;
              }
              else if (valueY - vertexHeight < myMinY) {
                myMinY = valueY - vertexHeight;
              }
            }
          }
          // This is evaluated inside the loop after every entry, so the values from the last entry
          // stand. The smaller ratio is used so both axes fit, and the other axis is centred. With
          // a view of 330x220 and a span of 100x50, ratioX 3.0 < ratioY 4.0, so the zoom is 3 and
          // offsetY is (220-150)/2 - minY*3 - 5.
          double ratioX = (getWidth() - 30) / (double)(myMaxX - myMinX);
          double ratioY = (getHeight() - 20) / (double)(myMaxY - myMinY);
          if (ratioX < ratioY) {
			offsetX = -(myMinX)*ratioX;
			offsetY = ((getHeight() - (myMaxY - myMinY)*ratioX)/2) - myMinY*ratioX - 5;
		    setZoomFactor(ratioX);
		  }
		  else {
		    offsetX = (getWidth() - ((myMaxX - myMinX)*ratioY))/2 - myMinX*ratioY;
		    offsetY = -(myMinY)*ratioY - 5;
		    setZoomFactor(ratioY);
		  }
        }
      } else if(this instanceof  DynaMarkovGraphView) {
          for(int i = 0; i < renderableObjects.size(); i++) {
            if (renderableObjects.get(i) instanceof RenderableVertex) {
              RenderableVertex vertex = (RenderableVertex)renderableObjects.get(i);
              valueX = vertex.getPosition().x;
              valueY = vertex.getPosition().y;
              // Twice the vertex size is used as the extent on each side of the position.
              vertexWidth = 2*vertex.getDimension().width;
              vertexHeight = 2*vertex.getDimension().height;
              // shift the position towards the side where a self edge is drawn
              ArrayList<Edge> edges = vertex.getVertex().getEdges();
              for (Edge edge : edges) {
                if (edge.getType() == 10) {
                  if (edge.getCyclePosition() == 0) {
                    valueY -= vertex.getDimension().height + 10;
                  } else if (edge.getCyclePosition() == 1) {
                    valueY += vertex.getDimension().height + 10;
                  } else if (edge.getCyclePosition() == 2) {
                    valueX -= vertex.getDimension().width;
                  } else if (edge.getCyclePosition() == 3) {
                    valueX += vertex.getDimension().width;
                  }
                }
              }
              if (i == 0) {
                myMaxX = valueX + vertexWidth;
                myMinX = valueX - vertexWidth;
                myMaxY = valueY + vertexHeight;
                myMinY = valueY - vertexHeight;
              } else {
                if (valueX + vertexWidth > myMaxX) {
                  myMaxX = valueX + vertexWidth;
                }
                else if (valueX - vertexWidth < myMinX) {
                  myMinX = valueX - vertexWidth;
                }
                if (valueY + vertexHeight > myMaxY) {
                  myMaxY = valueY + vertexHeight;
                }
                else if (valueY - vertexHeight < myMinY) {
                  myMinY = valueY - vertexHeight;
                }
              }
              // Here the 20 margin is taken from the model span rather than from the view size,
              // and the chosen ratio is applied the same way as above.
              double ratioX = getWidth() / (double)(myMaxX - myMinX -20);
              double ratioY = getHeight() / (double)(myMaxY - myMinY - 20);
              if (ratioX < ratioY) {
			    offsetX = -(myMinX)*ratioX - 10;
			    offsetY = ((getHeight() - (myMaxY - myMinY)*ratioX)/2) - myMinY*ratioX - 20;
		        setZoomFactor(ratioX);
		      }
		      else {
		        offsetX = (getWidth() - ((myMaxX - myMinX)*ratioY))/2 - myMinX*ratioY - 10;
		        offsetY = -(myMinY)*ratioY - 20;
		        setZoomFactor(ratioY);
		      }
            }
          }
      }
    }
  }

  /**
   * Get the ratio of the view relative to the size of the graph.
   * @return the ratio in x direction
   */
  public double getRatioX() {

    // The 10 pixel margin is taken from the view width. A view of 510 over a span of 250 gives
    // 2.0. When maxX equals minX, the divisor is 0.0 and the result is infinite or NaN.
    return (getWidth() - 10) / (double)(maxX - minX);
  }

  /**
   * Get the ratio of the view relative to the size of the graph
   * @return the ratio in y direction
   */
  public double getRatioY() {

    return (getHeight() - 10) / (double)(maxY - minY);
  }

  /**
   * Zoom the component.
   */
  public void zoomIn() {

    setZoomFactor(zoom * 1.1);
  }

  /**
   * Unzoom the component.
   */
  public void zoomOut() {

    setZoomFactor(zoom * 0.9);
  }

  /**
   * Reset the zoom to the 100%.
   */
  public void resetZoom() {

    setZoomFactor(1.0);
  }

  /**
   * Set the cursor to a specific type.
   * @param type the cursor to set
   */
  public void setCursor(int type){

    setCursor(Cursor.getPredefinedCursor(type));
  }

  /**
   * Get currently active vertex.
   * @return the active vertex or null if nothing is active.
   */
  public VertexInterface getActiveVertex() {

    if(activeRenderableVertex != null){
      return (VertexInterface)activeRenderableVertex.getComponent();
    } else {
      return null;
    }
  }

  public int getActiveVertexStatus() {

	return activeVertexStatus;
  }

  /**
   * Get currently active edge.
   * @return the active edge or null if nothing is active.
   */
  public EdgeInterface getActiveEdge() {

    if(activeRenderableEdge != null){
      return (EdgeInterface)activeRenderableEdge.getComponent();
    } else {
      return null;
    }
  }

  /**
   * Get the renderable for an object.
   * @param obj teh object to search for.
   * @return the renderable object or null if no renderable is assocaited to
   * the object.
   */
  public RenderableInterface getRenderableForObject(Object obj) {

    for (int i = 0; i < renderableObjects.size(); i++){
      if(((RenderableInterface)renderableObjects.get(i)).getComponent() == obj)
    	return (RenderableInterface)renderableObjects.get(i);
    }
    return null;
  }

  /**
   * Get for a specific position in the graph the currently active renderable.
   * If a renderable exists, the renderable is returned or null if no rendserable
   * is located at the given position.
   * @param p the position int eh graph view.
   * @return the active renderable in case a vertex or edge is located below
   * the position of the parameter.
   */
  public RenderableInterface getRenderableByPositon(Point p) {

    RenderableInterface ri = null;

    // Levels are scanned from the highest index down, so a macro (8) wins over a vertex (6), which
    // wins over an edge (4). Within one level the earliest added hit wins. A hit macro hands the
    // query to its contained renderable.
    for (int i = renderableObjectLevels.length -1; i >= 0; i--) {
      if(renderableObjectLevels[i] != null){
    	for(int j=0; j < renderableObjectLevels[i].size(); j++){
      	  RenderableInterface r = (RenderableInterface)renderableObjectLevels[i].get(j);
      	  if(r.isPointInside(p)){
            if(i == MACRO_LEVEL){
              return ((RenderableMacro)r).getRenderableObject(p);
            }
      		return r;
      	  }
    	}
      }
    }
    return ri;
  }

  /**
   * Group some selected renderable objects into a new macro graph.
   * @param renderables the renderable objects to include in the macro graph
   * @return the renderable of the macro graph
   */
  public RenderableMacro groupRenderableObjects(ArrayList renderables, ComponentRendererInterface renderer) {

    MacroGraph macro = new MacroGraph(graphModel);

    for (int i = 0; i < renderables.size(); i++) {

      RenderableInterface r = (RenderableInterface)renderables.get(i);
      if (r.getComponent() instanceof VertexInterface && !r.isGrouped()) {
        macro.addVertex((VertexInterface)r.getComponent());
      } else if(r.getComponent() instanceof EdgeInterface && !r.isGrouped()) {
    	macro.addEdge((EdgeInterface)r.getComponent());
      }
    }
    return addRenderableObject(macro, renderer);
  }

  /**
   * Group the ungrouped vertices which lay in a specific rectangle into a new macro graph.
   * @param rect the rectangle containing the vertices to group
   * @return the renderable of the macro graph, or null if no vertex was grouped
   */
  public RenderableMacro groupRenderableVertices(Rectangle rect, ComponentRendererInterface renderer) {

	if(renderableObjectLevels[VERTEX_LEVEL] == null) return null;

	MacroGraph macro = new MacroGraph(graphModel);

	for(int i = 0; i < renderableObjectLevels[VERTEX_LEVEL].size(); i++){
      RenderableVertex rv = (RenderableVertex)renderableObjectLevels[VERTEX_LEVEL].get(i);
      if(rect.contains(rv.getPosition()) && !rv.isGrouped()) {
        macro.addVertex((VertexInterface)rv.getComponent());
      }
    }
	if(macro.getVertices().size() > 0) {
	  return addRenderableObject(macro, renderer);
	} else {
	  return null;
	}
  }

  /**
   * Check if an context menu is currently opened in this view.
   * @return true if a context menu is currently opened in this view.
   */
  public boolean isContextMenuShown() {

    return contextMenuShown;
  }

  /**
   * Get the relative dimension for the view which takes into consideration
   * the current offset and zoom of the viw.
   * @return tehrelative dimension
   */
  public Rectangle getRelativeDimension() {

    // This is the visible area in model coordinates. An offset of (-100,-50) at zoom 2 in a
    // 400x300 view gives (50, 25, 200, 150).
    return new Rectangle((int)(-offsetX/zoom),
                         (int)(-offsetY/zoom),
                         (int)(getWidth()/zoom),
                         (int)(getHeight()/zoom));
  }

  /**
   * Get a point for a screen coordinate which is translated into model offset.
   * @param p the screen position.
   * @return the modified point regarding model offset and zoom
   */
  public Point getTranslatedMousePoint(Point p){

    // Inverse of the transform in paint: screen x 120 with offset 100 and zoom 2 gives model x
    // (120-100)/2 = 10. The int cast truncates, so fractions of a model unit are dropped.
    return new Point((int)((p.x - offsetX)/zoom),(int)((p.y - offsetY)/zoom));
  }
  /**
   * Implementation of the interace GraphModelListener.
   * @param e the graph moodel event
   */
  public void graphChanged(GraphEvent e){

    // Types 8 and 11 also reset zoom and offset, while 10 rebuilds and keeps them. Every event
    // ends in a repaint.
    if(e.eventType == GraphEvent.GRAPH_SET){
      instanceChanged();
    } else if(e.eventType == GraphEvent.GRAPH_LAYOUT_RESET){
        graphModelReset();
    } else if (e.eventType == GraphEvent.GRAPH_CLEARED) {
    	  instanceChanged();
    } else if (e.eventType == GraphEvent.VERTEX_REMOVED
	           || e.eventType == GraphEvent.EDGE_REMOVED){
      // If the source has no renderable, null is passed, contains fails and nothing is removed.
      removeRenderableObject(getRenderableForObject(e.getSource()));
    } else if (e.eventType == GraphEvent.ALL_EDGES_REMOVED){
      removeAllRenderableEdges();
    } else if (e.eventType == GraphEvent.ALL_VERTICES_REMOVED){
	    // Only vertex and edge renderables go. Macros and extra objects stay.
	    removeAllRenderableVertices();
        removeAllRenderableEdges();
    } else if (e.eventType == GraphEvent.VERTEX_ADDED){
       // Only vertex sources are added for this type. Type 4 casts its source to EdgeInterface
       // without a check.
       if(e.getSource() instanceof VertexInterface){
          addRenderableObject((VertexInterface)e.getSource());
       }
    } else if (e.eventType == GraphEvent.EDGE_ADDED){
      addRenderableObject((EdgeInterface)e.getSource());
    } else if (e.eventType == GraphEvent.DIRECTED_ATTRIBUTE_CHANGED){
      // nothing to do here
    }
    repaint();
  }

  /**
   * Paint the grid of the background.
   */
  protected void paintGrid(Graphics2D g) {

    int width = getWidth();
    int height = getHeight();

    g.setColor(uiManager.getColor(GraphViewUIManager.gridColor));
    Stroke s = g.getStroke();
    g.setStroke(uiManager.getStroke(GraphViewUIManager.gridStroke));

    int gridSize = GraphModelInterface.gridSize;
    // The start is snapped to a multiple of the grid size, 25 model units. Integer division
    // truncates toward zero: offsetX 60 at zoom 1 gives 60/25 = 2, so startX is -50.
    int startX = - gridSize * (((int)(offsetX/zoom))/gridSize);
    int startY = - gridSize * (((int)(offsetY/zoom))/gridSize);

    // One extra line beyond the count covers the partly visible last cell. The lines run over the
    // visible model range, from -offset/zoom to size/zoom - offset/zoom.
    int numberX = ((int)(width/zoom))/gridSize;
    int numberY = ((int)(height/zoom))/gridSize;

    for(int i = 0; i <= numberX + 1; i++){
      g.drawLine((i * gridSize) + startX, 0 - (int)(offsetY/zoom),
                 (i * gridSize) + startX, (int)(height/zoom) - (int)(offsetY/zoom));
    }

    for(int i = 0; i <= numberY + 1; i++){
      g.drawLine(0 - (int)(offsetX/zoom), (i * gridSize) + startY,
                 (int)(width/zoom) - (int)(offsetX/zoom), (i * gridSize) + startY);
    }

    g.setStroke(s);
  }

  /**
   * Repaint the component.
   **/
  public void repaint() {

    // Only the first call between two paints reaches super.repaint. Later calls are dropped until
    // paint clears openRepaint.
    if(!openRepaint){
      openRepaint = true;
      super.repaint();
    }
  }

  /**
   * Overridden instance of JComponent.paint to paint the grpah modle.
   **/
  public void paint(Graphics g){

    // The flag is cleared first, so a repaint requested while painting schedules another paint
    // instead of being swallowed.
    openRepaint = false;
    int width = getWidth();
    int height = getHeight();
    g.setColor(uiManager.getColor(GraphViewUIManager.backgroundColor));
    g.fillRect(0, 0, width, height);

    ((Graphics2D)g).translate(offsetX, offsetY);
    ((Graphics2D)g).scale(zoom, zoom);
    if(graphModel.hasGrid()){
	  paintGrid((Graphics2D)g);
    }
    paintRenderableObjects(g);
  }

  /**
   * Remove the active renderable edge.
   */
  public void resetActiveRenderableEdge() {

    if(activeRenderableEdge != null){
      activeRenderableEdge.setRenderer(null);
      activeRenderableEdge.isActive(false);
      notifyGraphViewChanged(activeRenderableEdge.getComponent(), GraphViewEvent.FOCUS_LOST);
      activeRenderableEdge = null;
    }
    repaint();
  }

  /**
   * Remove the active renderable vertex..
   */
  public void resetActiveRenderableVertex() {

    if(activeRenderableVertex != null) {
      activeRenderableVertex.setRenderer(null);
      if(activeRenderableVertex.getComponent() instanceof AlgorithmVertex) {
        ((AlgorithmVertex)activeRenderableVertex.getComponent()).removeUserData(KEY_ACTIVE_VERTEX);
      }
      notifyGraphViewChanged(activeRenderableVertex.getComponent(), GraphViewEvent.FOCUS_LOST);
      activeRenderableVertex = null;
    }
    repaint();
  }

  /**
   * Invoked to delete the active vertex.
   * This method is invoked by a context menu to delete the vertex bevor its is activated.
   * @param obj the parameter passed by a JMenuItem
   */
  public void deleteActiveVertex(Object[] obj) {

    // This requires an active vertex, else getComponent throws. The active reference is cleared
    // before the model removes the vertex.
    Vertex vertex = (Vertex)activeRenderableVertex.getComponent();
    notifyGraphViewChanged(activeRenderableVertex.getComponent(), GraphViewEvent.FOCUS_LOST);
    activeRenderableVertex = null;
    contextMenuShown = false;
    graphModel.removeVertex(vertex);

    repaint();
  }

  /**
   * Invoked to delete the active edge.
   * This method is invoked by a context menu to delete the edge bevor its is activated.
   * @param obj the parameter passed by a JMenuItem
   */
  public void deleteActiveEdge(Object[] obj){

    // This requires an active edge, else getComponent throws.
    Edge edge = (Edge)activeRenderableEdge.getComponent();
    contextMenuShown = false;
    notifyGraphViewChanged(activeRenderableEdge.getComponent(), GraphViewEvent.FOCUS_LOST);
    activeRenderableEdge = null;
    graphModel.removeEdge(edge);
    repaint();
  }

  /**
   * Invoked to change the active edge weight.
   * This method is invoked by a context menu to change the edge weight
   * @param obj the parameter passed by a JMenuItem
   */
  public void changeEdgeWeight(Object[] obj) {
    Edge edge = (Edge)activeRenderableEdge.getComponent();
    contextMenuShown = false;
    // The menu is hidden before validation and shown again only when the value is rejected.
    edgeWeightMenu.setVisible(false);
    double w = 0;
    // The typed text reaches the spinner's value only when committed (Enter sets it itself, the
    // OK button does not): commit it first; text the spinner refuses leaves its value as it was.
    try {
        spinner.commitEdit();
    } catch (ParseException ex) {
    }
    // Text that cannot be parsed leaves w at 0, which lies inside both accepted ranges, so the
    // weight becomes 0.
    try {
        w = Double.parseDouble(spinner.getValue().toString());
    } catch (Exception ex) {
    }

    // Only these two view types apply or reject a value. In any other view this method only hides
    // the menu.
    if(this instanceof DynaMarkovGraphView){
       if (w > 1 || w < 0) {
            // The old weight is kept, and the menu is shown again holding that weight with the
            // text field focused.
            edge.setWeight(edge.getWeight());
            if(w > 1) {
                DynaMessages.wrongProbabilityMessage(this);
            }
            else {
                DynaMessages.wrongValueEntered(this);
            }
            contextMenuShown = true;
            spinner.setValue(edge.getWeight());
            edgeWeightMenu.setVisible(true);
            spinnerTextfield.grabFocus();
       }
       else {
           edge.setWeight(w);
           // An accepted weight also deactivates the edge.
           resetActiveRenderableEdge();
       }
    }
    else if(this instanceof DynaSituationGraphView){
       if (w > DynaTrafficUtils.objectLimit || w < 0) {
            edge.setWeight(edge.getWeight());
            if(w > DynaTrafficUtils.objectLimit) {
                DynaMessages.wrongSituationWeightMessage(this);
            }
            else {
                DynaMessages.wrongValueEntered(this);
            }

            contextMenuShown = true;
            spinner.setValue(edge.getWeight());
            edgeWeightMenu.setVisible(true);
            spinnerTextfield.grabFocus();
       }
       else {
           edge.setWeight(w);
           resetActiveRenderableEdge();
       }
    }
  }

  /**
   * Show a popup menu for a vertex.
   * @param renderable the vertex renderable
   * @param e the mouse event
   * @param listener the listener to be triggered by the menu items of the context menu
   */
  public void showVertexContextMenu(RenderableObject renderable,
    MouseEvent e, ActionListener listener) {

    JPopupMenu menu = new JPopupMenu();
    addVertexContextMenuItems(menu, renderable, listener);
    menu.show(e.getComponent(), e.getX(), e.getY());
  }

  /**
   * Add context menu items on vertex items.
   * @param menu the menu to add the items
   * @param renderable the vertex renderable
   * @param listener the listener to be triggered by the menu items of the context menu
   */
  protected void addVertexContextMenuItems(JPopupMenu menu, RenderableObject renderable,
    ActionListener listener) {

    JMenuItem item = new JMenuItem("Delete");
    item.setActionCommand("deleteActiveVertex");
    if(!areVerticesEditable()){
      item.setEnabled(false);
    }
    menu.add(item);
    item.addActionListener(listener);
  }

  /**
   * Show a popup menu for the view itself.
   * @param e the moouse event
   */
  public void showContextMenu(MouseEvent e, ActionListener listener) {
  }

  /**
   * Create the popupmenu of the graphview.
   * @param listener the action listener which acts when a menu item was clicked onto.
   */
  protected void createPopupMenu(ActionListener listener) {

    popupMenu = new JPopupMenu();

    JMenuItem copyItem = new JMenuItem("Copy");

    copyItem.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {

        clipboardGraph = graphModel.copy();
        contextMenuShown = false;
      }});

    if(!hasModificationRight(32)){
      copyItem.setEnabled(false);
    }

    JMenuItem pasteItem = new JMenuItem("Paste");


    pasteItem.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {

        // The stored clipboard object itself is passed on. Pasting twice hands over the same
        // object.
        graphModel.setGraph(clipboardGraph);
        contextMenuShown = false;

      }});

    // The enabled state is fixed when the menu is built, so Paste enables only when the menu is
    // created again after a Copy.
    if(clipboardGraph == null){
      pasteItem.setEnabled(false);
    }

    JMenuItem item1 = new JMenuItem("Reset");

    item1.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        graphModel.resetGraph();
        contextMenuShown = false;
   }});

   if (!hasModificationRight(24))
      item1.setEnabled(false);

    JMenuItem item2 = new JMenuItem("Clear");

    item2.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        graphModel.clearGraph();
        contextMenuShown = false;
    }});

    popupMenu.add(copyItem);
    popupMenu.add(pasteItem);
    popupMenu.add(item1);
    popupMenu.add(item2);
    if(!hasModificationRight(1)){
      item2.setEnabled(false);
    }
  }

  /**
   * Change the layout of the graph according to a GraphLayouter.
   * @param layouter the layouter specifying the new layout of the graph.
   */
  protected void changeLayout(GraphLayouter layouter) {

    // The layouter receives the visible area in model coordinates.
    layouter.layout(getRelativeDimension(), graphModel);
    notifyGraphViewChanged(layouter, GraphViewEvent.GRAPH_VIEW_RESET);
  }

  /**
   * Show a popup menu for an edge.
   * @param renderable the edge renderable
   * @param e the mouse event
   * @param listener the listener to be triggered by the menu items of the context menu
   */
  public void showEdgeContextMenu(RenderableObject renderable,
    MouseEvent e, ActionListener listener) {

    JPopupMenu menu = new JPopupMenu();

    JMenuItem item = new JMenuItem("Delete");
    if(!hasModificationRight(2)){
      item.setEnabled(false);
    }
    menu.add(item);
    item.setActionCommand("deleteActiveEdge");
    item.addActionListener(listener);

    if(graphModel.allowEdgeWeights()) {

      JMenuItem item2 = new JMenuItem("Change weight");

      item2.setActionCommand("changeEdgeWeight");
      item2.addActionListener(new java.awt.event.ActionListener() {public void actionPerformed(ActionEvent ev) {
          showEditWeightPopupMenu(e, listener);
      }});
      menu.add(item2);
    }

    menu.show(e.getComponent(), e.getX(), e.getY());
  }

  private javax.swing.JButton ok;

  protected void showEditWeightPopupMenu(
    MouseEvent e, ActionListener listener) {

   // Without an active edge, only a message is shown and no menu opens.
   if(activeRenderableEdge == null) {
     DynaMessages.noActiveEdgeMessage(this);
   }
   else {

    contextMenuShown = true;
    double w = ((Edge)activeRenderableEdge.getComponent()).getWeight();
    // The weight is rounded to two decimals for display: 0.4567 becomes 0.46.
    w = Math.round(w*100)/100.0;

    edgeWeightMenu = new JPopupMenu();
    edgeWeightMenu.addPopupMenuListener(new PopupMenuListener() {
      public void popupMenuCanceled(PopupMenuEvent e){
          contextMenuShown = false;
          // Cancelling the popup also deactivates the edge.
          resetActiveRenderableEdge();
      }
      public void popupMenuWillBecomeVisible(PopupMenuEvent e){
      }
      public void popupMenuWillBecomeInvisible(PopupMenuEvent e){
      }
    });

    // The button, spinner, model and text field are recreated for every popup. changeEdgeWeight
    // reads the instances of the latest popup.
    ok = new JButton(DynaTrafficUtils.lang.getProperty("Ok"));
    ok.addActionListener(listener);
    ok.setActionCommand("changeEdgeWeight");
    ok.setOpaque(true);
    ok.setBackground(Color.white);
    ok.setFont(DynaTrafficConstants.smallMessageFontPlain);

    JPanel topRow = new JPanel();
	JPanel bottomRow = new JPanel();

    bottomRow.setLayout(new BoxLayout(bottomRow,BoxLayout.LINE_AXIS));
	bottomRow.add(Box.createVerticalGlue());

	bottomRow.add(ok);

    edgeWeightMenu.setBorder(BorderFactory.createRaisedBevelBorder());
    if (this instanceof DynaMarkovGraphView) {
	  // Markov weights run 0..1 in steps of 0.1, and other weights run 0..2000 in steps of 1. The
	  // bounds match the checks in isValueValid.
	  model = new SpinnerNumberModel(w,0,1,0.1);
	} else {
	  model = new SpinnerNumberModel(w,0,2000,1);
	}

	spinner = new JSpinner(model);
	editor = spinner.getEditor();
	if (editor instanceof JSpinner.DefaultEditor) {
      spinnerTextfield = ((JSpinner.DefaultEditor)editor).getTextField();
      NumberFormatter formatter = (NumberFormatter)((JSpinner.DefaultEditor)
                                                     spinner.getEditor()).getTextField().getFormatter();
	  // The text field accepts out-of-range or partial input while typing. The range checks happen
	  // in isValueValid and changeEdgeWeight.
	  formatter.setAllowsInvalid(true);
	}
    if (spinnerTextfield != null) {
      addSpinnerTextfield(e, w, topRow);
	}
    topRow.add(spinner);
	edgeWeightMenu.add(topRow);

    edgeWeightMenu.add(new JSeparator());
    edgeWeightMenu.add(bottomRow);

	spinner.setValue(w);

    edgeWeightMenu.show(e.getComponent(),
                          e.getX(), e.getY());
    // Listeners are added after show, so grabFocus acts on a field that is already displayed.
    addSpinnerListeners();
   }
  }

  private void addSpinnerTextfield(MouseEvent e, double w, JPanel topRow) {
	spinnerTextfield.setColumns(7);
	spinnerTextfield.setHorizontalAlignment(SwingConstants.RIGHT);
	spinnerTextfield.addKeyListener(new KeyListener(){
	  public void keyTyped(java.awt.event.KeyEvent e){
	  }
	  public void keyPressed(java.awt.event.KeyEvent e){
		  if(e.getKeyCode() == KeyEvent.VK_ENTER){
			double w = 0;

				if(activeRenderableEdge != null){
					try {
                      // Enter parses with the de-CH number format set in the constructor. On
                      // failure, -99 is used, which lies below zero and therefore outside both
                      // ranges that changeEdgeWeight accepts.
                      w = (format.parse(spinnerTextfield.getText())).doubleValue();
                    } catch (ParseException e1) {
                      w = -99.;
                    }
                    spinner.setValue(new Double(w));
                    changeEdgeWeight(new Object[1]);
                }
	      }
	  }
	  public void keyReleased(java.awt.event.KeyEvent e){
	  }
	});
  }

  private void addSpinnerListeners() {

    if (spinnerTextfield != null) {
	  spinnerTextfield.grabFocus();
	  spinnerTextfield.addFocusListener(
          new FocusListener() {
	    public void focusGained(FocusEvent e) {
	      final JTextField textfield = (JTextField)e.getComponent();
	      // selectAll is deferred until pending focus handling has run, so that handling does not
	      // replace the selection.
	      SwingUtilities.invokeLater(new Runnable() {
	        public void run() {
              textfield.selectAll();
		    }
          });
	    }

	    public void focusLost(FocusEvent e) {
	    }
	  });

	  // Inside the anonymous listener, this refers to the listener, so the view is captured here
	  // for the instanceof checks.
	  final Object viewType = this;

	  spinnerTextfield.getDocument().addDocumentListener(new DocumentListener() {
	    public void changedUpdate(DocumentEvent e) {
	      refreshButton();
		}
	    public void insertUpdate(DocumentEvent e) {
          refreshButton();
		}
		public void removeUpdate(DocumentEvent e) {
		  refreshButton();
		}

		private void refreshButton() {
	      // OK is enabled only while the text parses with Double.parseDouble and lies in the range
	      // for this view type.
	      ok.setEnabled(isValueValid(spinnerTextfield.getText()));
		}

		private boolean isValueValid(String value) {
		  double doubleValue = 0.0;
		  try {
            doubleValue = Double.parseDouble(value);
		  } catch (NumberFormatException f) {
            return false;
		  }
		  // For any other view type, every parseable number counts as valid.
		  if (viewType instanceof DynaMarkovGraphView) {
            if (doubleValue < 0.0 || doubleValue > 1.0) {
              return false;
			}
		  } else if (viewType instanceof DynaSituationGraphView) {
            if (doubleValue < 0.0 || doubleValue > 2000.0) {
              return false;
			}
		  }
		  return true;
		}
      });

	  ok.addMouseListener(new MouseAdapter() {
       public void mouseClicked (java.awt.event.MouseEvent evt) {
         // The click calls the button's only added action listener directly with command
         // changeEdgeWeight. 1001 is ActionEvent.ACTION_PERFORMED.
         ok.getActionListeners()[0].actionPerformed(new ActionEvent(this,1001,"changeEdgeWeight"));
        }
      });
    }
  }

  private JSpinner spinner;
  private SpinnerModel model;
  private JComponent editor;
  private JTextField spinnerTextfield;
  private java.text.NumberFormat format;

  /**
   * Remove a renderable object from the view.
   * @param ro the ovject to remove
   */
  public void removeRenderableObject(RenderableInterface ro){

	if(renderableObjects.contains(ro)) {
	  renderableObjects.remove(ro);
	  // The level list exists because every renderable in renderableObjects was stored at its
	  // level on adding.
	  renderableObjectLevels[ro.getLevel()].remove(ro);
	  calculateBounds();
	  notifyGraphViewChanged(ro, GraphViewEvent.RENDERABLE_OBJECT_REMOVED);
	  repaint();
	}
  }

  /**
   * Remove all renderable objects with vertices as associated model component.
   */
  protected void removeAllRenderableVertices() {

	// remove all objects with vertices as associated model component
	for(int i=0; i < renderableObjects.size(); i++){
	  // After a removal the next element shifts into index i, so i is stepped back to test that
	  // position again.
	  RenderableInterface ro = (RenderableInterface)renderableObjects.get(i);
	  if(ro.getComponent() instanceof VertexInterface) {
		renderableObjects.remove(ro);
		renderableObjectLevels[ro.getLevel()].remove(ro);
		i = i - 1;
	  }
	}
	calculateBounds();
	notifyGraphViewChanged(this, GraphViewEvent.RENDERABLE_OBJECT_REMOVED);
  }

  /**
   * Remove all renderable objects with edgaes as associated model component.
   */
  protected void removeAllRenderableEdges() {

	// remove all objects with edges as associated model component
	for(int i=0; i < renderableObjects.size(); i++){
	  RenderableInterface ro = (RenderableInterface)renderableObjects.get(i);
	  if(ro.getComponent() instanceof EdgeInterface) {
		renderableObjects.remove(ro);
		renderableObjectLevels[ro.getLevel()].remove(ro);
		i = i - 1;
	  }
	}
	calculateBounds();
	notifyGraphViewChanged(this, GraphViewEvent.RENDERABLE_OBJECT_REMOVED);
  }

  /**
   *  Set the renderer for the active vertex.
   **/
  protected void setActiveVertexRenderer(ComponentRendererInterface renderer) {

      activeVertexRenderer = renderer;
  }

  /**
   * Set the renderer for the active edge.
   **/
  protected void setActiveEdgeRenderer(ComponentRendererInterface renderer) {

      activeEdgeRenderer = renderer;
  }

  /**
   * Set the cursor to the default.
   */
  protected void setNormalCursor(){
    setCursor(Cursor.getDefaultCursor());
  }

  /**
   * Get the vertex renderer to use.
   * @return the default renderer to use for vertices
   **/
  protected ComponentRendererInterface getDefaultRenderer() {

    return defaultRenderer;
  }

  /**
   * Add a renderable object to the view.
   * @param ro The renderable object to add.
   */
  protected void addRenderableObject(RenderableInterface ro) {

    if(renderableObjectLevels[ro.getLevel()] == null) {
	  renderableObjectLevels[ro.getLevel()] = new ArrayList();
    }
    renderableObjectLevels[ro.getLevel()].add(ro);
    renderableObjects.add(ro);
    // The bounds are reset from the first object only when the list holds exactly this one.
    // Otherwise they are widened.
    updateBounds(ro, renderableObjects.size() == 1);
    notifyGraphViewChanged(ro, GraphViewEvent.RENDERABLE_OBJECT_ADDED);
    repaint();
  }

  /**
   * Update the bounds of the renderable dimension for a new added renderable object.
   * @param ro the object to evaluate
   * @param firstTime flag which indivcates, if this is the first object to add to
   * the view.
   */
  protected void updateBounds(RenderableInterface ro, boolean firstTime) {

	// A negative width means the position is the right edge and the object extends to the left.
	// With x 100 and width -20 it spans 80..100. The same rule applies to height below.
	if(ro.getDimension().width < 0) {
	  if(firstTime) {
	    maxX = ro.getPosition().x;
	    minX = maxX + ro.getDimension().width;
	  } else {
	    if(ro.getPosition().x > maxX) {
		  maxX = ro.getPosition().x;
	    }
	    if(ro.getPosition().x + ro.getDimension().width < minX) {
	      minX = ro.getPosition().x + ro.getDimension().width;
	    }
	  }
    } else {
	  if(firstTime) {
	    minX = ro.getPosition().x;
	    maxX = minX + ro.getDimension().width;
	  } else {
	    if(ro.getPosition().x + ro.getDimension().width > maxX) {
		  maxX = ro.getPosition().x + ro.getDimension().width;
	    }
	    if(ro.getPosition().x < minX) {
	      minX = ro.getPosition().x;
	    }
	  }
    }

	if(ro.getDimension().height < 0) {
	  if(firstTime) {
	    maxY = ro.getPosition().y;
	    minY = maxY + ro.getDimension().height;
	  } else {
	    if(ro.getPosition().y > maxY) {
		  maxY = ro.getPosition().y;
	    }
	    if(ro.getPosition().y + ro.getDimension().height < minY) {
	      minY = ro.getPosition().y + ro.getDimension().height;
	    }
	  }
    } else {
	  if(firstTime) {
	    minY = ro.getPosition().y;
	    maxY = minY + ro.getDimension().height;
	  } else {
	    if(ro.getPosition().y + ro.getDimension().height > maxY) {
		  maxY = ro.getPosition().y + ro.getDimension().height;
	    }
	    if(ro.getPosition().y < minY) {
	      minY = ro.getPosition().y;
	    }
	  }
    }
  }

  /**
   * Calculate the modelborders of the graph.
   */
  protected void calculateBounds() {

	// The first object resets the bounds and the rest widen them. With no renderables the loop
	// does nothing and the previous bounds stay.
	for(int i=0; i < renderableObjects.size(); i++){
	  RenderableInterface ro = (RenderableInterface)renderableObjects.get(i);
	  updateBounds(ro, i==0);
	}
  }

  /**
   * Method called from parent after graph model was changed.
   */
  protected void instanceChanged(){

  	// Zoom and offset go back to 1 and 0 before the rebuild.
  	zoom = 1.0;
    offsetX = 0;
    offsetY = 0;
    graphModelReset();
  }

  /**
   * Reset the graph model after the model was changed.
   */
  protected void graphModelReset(){

    // All renderables are discarded, including extra objects and macros, and rebuilt from the
    // model. Zoom and offset are kept.
    renderableObjectLevels = new ArrayList[MAXLEVEL + 1];
    renderableObjects = new ArrayList();

    // Events are suppressed while rebuilding, so listeners get one notification with type 1 at the
    // end instead of one per object.
    fireEvents = false;

    for(Iterator it = graphModel.getVertices().iterator(); it.hasNext();){
      VertexInterface vertex = (VertexInterface)it.next();
      // Rebuilt vertices use the default renderer, while addRenderableObject(VertexInterface)
      // starts them with the active vertex renderer.
      RenderableObject ro = new RenderableVertex(vertex, defaultRenderer, VERTEX_LEVEL);

      addRenderableObject(ro);
      if(vertex instanceof AlgorithmVertex) {
        ((AlgorithmVertex)vertex).addAlgorithmComponentListener(this);
      }
      vertex.addVertexListener(this);
    }
    for(Iterator it = graphModel.getEdges().iterator(); it.hasNext();){
      EdgeInterface edge = (EdgeInterface)it.next();
      RenderableObject ro = new RenderableEdge(edge, defaultRenderer, EDGE_LEVEL);
      addRenderableObject(ro);
      if(edge instanceof AlgorithmEdge) {
        ((AlgorithmEdge)edge).addAlgorithmComponentListener(this);
      }
    }

    repaint();
    fireEvents = true;
    notifyGraphViewChanged(this, GraphViewEvent.GRAPH_VIEW_RESET);
  }

  /**
   * Paint all renderable objects.
   * @param g the graphics to use for drawing this object.
   */
  protected void paintRenderableObjects(Graphics g){

    Graphics2D g2 = (Graphics2D)g;
    g2.setStroke(new BasicStroke(1));
    g2.setFont(uiManager.getFont());
    g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);

	// draw not active renderables except vertices
    for(int i=0; i <= MAXLEVEL; i++){
      ArrayList objects = renderableObjectLevels[i];
      if(objects != null){
        for(int j=0; j < objects.size(); j++){
      	  RenderableInterface ro = (RenderableInterface)objects.get(j);
      	  if(!ro.isGrouped() && !ro.isActive() && !(objects.get(j) instanceof RenderableVertex)){
      		ro.getRenderer().drawRenderable(g2, ro);
      	  }
      	}
      }
    }

    // draw active renderables except vertices
    for(int i=0; i <= MAXLEVEL; i++){
      ArrayList objects = renderableObjectLevels[i];
      if(objects != null){
        for(int j=0; j < objects.size(); j++){
      	  RenderableInterface ro = (RenderableInterface)objects.get(j);
      	  if(!ro.isGrouped() && ro.isActive() && !(objects.get(j) instanceof RenderableVertex)){
      		ro.getRenderer().drawRenderable(g2, ro);
      	  }
      	}
      }
    }

    // draw all vertices
    for(int i=0; i <= MAXLEVEL; i++){
      ArrayList objects = renderableObjectLevels[i];
      if(objects != null){
        for(int j=0; j < objects.size(); j++){
      	  RenderableInterface ro = (RenderableInterface)objects.get(j);
      	  if(!ro.isGrouped() && objects.get(j) instanceof RenderableVertex){
      		ro.getRenderer().drawRenderable(g2, ro);
      	  }
      	}
      }
    }
  }

  /**
   * Get a renderable associated to a vertex.
   * @param vertex the vertex to get the associated graphical instance from.
   */
  protected RenderableObject getRenderableObjectForVertex(VertexInterface vertex) {

    RenderableObject ro = new RenderableVertex(vertex, getDefaultRenderer());
    // indexOf compares with equals, so a renderable is found only where equals matches this new
    // instance against the stored one.
    int index = renderableObjects.indexOf(ro);
    if(index >= 0){
      return (RenderableObject)renderableObjects.get(index);
    } else {
      return null;
    }
  }

  /**
   * Add a graphview listener to listen to changes of the graph view.
   * @param listener the view listener to add.
   */
  public void addGraphViewListener(GraphViewListener listener) {

    // A listener that is already registered is not added twice.
    if(!listeners.contains(listener))
      listeners.add(listener);
  }

  /**
   * Add a change listener to get notifications about change in the graph view.
   * @param listener the change listenere to add.
   */
  public void addChangeListener(ChangeListener listener){

    if(!myListeners.contains(listener)){
      myListeners.add(listener);
    }
  }

  /**
   * Remove a graphview listener from the view.
   * @param listener the listener to remove.
   */
  public void removeGraphViewListener(GraphViewListener listener) {

    if(listeners.contains(listener))
      listeners.remove(listener);
  }

  /**
   * Fire a graph view event.
   * @param event the event to fire.
   */
  public void fireGraphViewChanged(GraphViewEvent event) {

    // This ignores fireEvents and reaches only the view listeners, not the change listeners.
    for(int i=0; i < listeners.size(); i++){
      ((GraphViewListener)listeners.get(i)).graphViewChanged(event);
    }
  }

  /**
   * Notify any listener of a change in the modle.
   */
  protected void notifyGraphViewChanged(Object source, int eventType) {

    // While fireEvents is false, neither the view listeners nor the change listeners are told
    // anything.
    if(!fireEvents) return;

    GraphViewEvent event = new GraphViewEvent(source, eventType);

    for(int i=0; i < listeners.size(); i++){
      ((GraphViewListener)listeners.get(i)).graphViewChanged(event);
    }

    for(int i=0; i < myListeners.size(); i++){
      ((ChangeListener)myListeners.get(i)).stateChanged(new ChangeEvent(this));
    }
  }

  /**
   * @see ch.wherever.infoTraffic.dyna.graphbench.graph.AlgorithmComponentListener
   */
  public void algorithmComponentFlagChanged(){
    repaint();
  }

  /**
   * @see ch.wherever.infoTraffic.dyna.graphbench.graph.AlgorithmComponentListener
   */
  public void algorithmComponentColorChanged(){
      repaint();
  }

  /**
  * Component listener implementation which receives position values from
  * vertices.
  */
  public void vertexPositionChanged(VertexInterface vertex){
    RenderableObject ro = getRenderableObjectForVertex(vertex);
    // The vertex position is its centre and the renderable position its top-left corner. Centre
    // (100,100) with vertexSize 20 gives (90,90).
    if(ro != null)
      setRenderablePosition(ro, new Point(vertex.getPosition().x - getVertexSize() / 2, vertex.getPosition().y - getVertexSize() / 2), null);
  }

  /**
   * A class which acts in case of a change in the graph model of the macro graph.
   */
  protected class MacroGraphListener implements GraphModelListener{

    protected RenderableMacro renderable;
    protected MacroGraph macroGraph;

    public MacroGraphListener(RenderableMacro r, MacroGraph macro){
      renderable = r;
      macroGraph = macro;
    }

    public void graphChanged(GraphEvent e){

      if(e.eventType == GraphEvent.MACRO_CLEARED){
        removeRenderableObject(renderable);
      } else if (e.eventType == GraphEvent.MACRO_UNGROUPED) {
        // Members are ungrouped before the macro is removed so that paint draws them again. Each
        // member must still have a renderable here.
        for(int i = 0; i< macroGraph.getEdges().size(); i++){
          RenderableInterface r = getRenderableForObject(macroGraph.getEdges().get(i));
          r.isGrouped(false);
        }

        for(int i = 0; i< macroGraph.getVertices().size(); i++){
          RenderableInterface r = getRenderableForObject(macroGraph.getVertices().get(i));
          r.isGrouped(false);
        }
        removeRenderableObject(renderable);
      }
    }
  }
}
