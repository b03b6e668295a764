package ch.wherever.infoTraffic.dyna.graphbench.graph.gui;

import ch.wherever.infoTraffic.dyna.graphbench.graph.AlgorithmEdge;
import ch.wherever.infoTraffic.dyna.graphbench.graph.AlgorithmVertex;
import ch.wherever.infoTraffic.dyna.graphbench.graph.GraphEvent;
import ch.wherever.infoTraffic.dyna.graphbench.graph.GraphModelListener;
import ch.wherever.infoTraffic.dyna.graphbench.graph.MacroGraph;
import ch.wherever.infoTraffic.dyna.graphbench.graph.VertexInterface;

import java.awt.Dimension;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.util.ArrayList;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

/**
 *  Representation of a macro graph for the graph view.
 */
public class RenderableMacro extends RenderableObject implements GraphModelListener {
  public static final String OFFSET_KEY = "offset";
  public static final String ZOOM_KEY = "zoom";
  /**
   * currentStep indexes the per-vertex OFFSET_KEY and ZOOM_KEY arrays; stepCount bounds the step
   * buttons.
   */
  protected int stepCount = 0;
  protected int currentStep = 0;
  protected Point mouseEventPoint;
  protected boolean handleEvents = true;

  protected MacroGraph macroGraph;
  protected ArrayList renderableObjects;
  protected String title;
  protected boolean passEvents;

  /**
   * Initializes the macro with the given arguments.
   * @param macroGraph the MacroGraph this RenderableObject shall handle.
   * @param renderableObjects A list of RenderableInterface objects
   * representing the elements of the macro graph.
   */
  public RenderableMacro(MacroGraph macroGraph, ArrayList renderableObjects){
    super(macroGraph, null, null);
    this.macroGraph = macroGraph;
    macroGraph.addGraphModelListener(this);
    // super received a null position and dimension; updateSize fills both from the current
    // vertices.
    updateSize();
    this.renderableObjects = renderableObjects;
    passEvents = true;
  }

  /**
   * Sets the default renderer for this RenderableObject to the given argument.
   * @param defaultRenderer The ComponentRendererInterface to be used as a default renderer.
   */
  public RenderableMacro(MacroGraph macroGraph, ArrayList renderableObjects, ComponentRendererInterface defaultRenderer) {
    this(macroGraph, renderableObjects);
    this.defaultRenderer = defaultRenderer;
  }

  /**
   * Sets the default renderer for this RenderableObject to the given argument and the level to the given argument
   * @param defaultRenderer The ComponentRendererInterface to be used as a default renderer.
   * @param level The level, an int number >= 0, which the graph should be rendered at. 0 for bottom-most
   * level, e.g. for the background, and anything > 0 for the levels above that.
   */
  public RenderableMacro(MacroGraph macroGraph, ArrayList renderableObjects, ComponentRendererInterface defaultRenderer, int level) {
    this(macroGraph, renderableObjects, defaultRenderer);
    this.level = level;
  }

  public void setStepCount(int stepCount) {
    this.stepCount = stepCount;
  }

  public int getCurrentStep() {
    return currentStep;
  }

  public int getStepCount() {
    return stepCount;
  }

  public void setCurrentStep(int currentStep){
    // Order matters: updatePositions subtracts the offset of the step still stored in currentStep,
    // so the new step may only be stored afterwards.
    updatePositions(currentStep);
    this.currentStep = currentStep;
  }

  /**
   * Zoom data holds one float per step, indexed by currentStep. Without it, or for other
   * components, the factor is 1.
   */
  public float getZoomForComponent(Object component){
    if(component instanceof AlgorithmEdge){
      float[] zoom = (float[])((AlgorithmEdge)component).getUserData(ZOOM_KEY);
      if(zoom != null){
        return zoom[currentStep];
      }
    }else if(component instanceof AlgorithmVertex){
      float[] zoom = (float[])((AlgorithmVertex)component).getUserData(ZOOM_KEY);
      if(zoom != null){
        return zoom[currentStep];
      }
    }
    return 1;
  }

  /**
   * Moves each AlgorithmVertex that carries OFFSET_KEY data from the offset of currentStep to the
   * offset of newLevel. It then rebuilds the box from those vertices only; vertices without
   * offsets are neither moved nor counted. Every offset array needs rows for both indices.
   */
  protected void updatePositions(int newLevel){
    AlgorithmVertex v;
    Point p;
    int[][] offsets;
    int topLeftX = Integer.MAX_VALUE;
    int topLeftY  = Integer.MAX_VALUE;
    int bottomRightX = -2147483647;
    int bottomRightY = -2147483647;
    for(int i=0; i<macroGraph.getVertices().size(); i++){
      if(macroGraph.getVertices().get(i) instanceof AlgorithmVertex){
        v = (AlgorithmVertex)macroGraph.getVertices().get(i);
        offsets = (int[][])v.getUserData(OFFSET_KEY);
        if(offsets != null){
          p = new Point(v.getPosition().x - offsets[currentStep][0] + offsets[newLevel][0],
                        v.getPosition().y - offsets[currentStep][1] + offsets[newLevel][1]);
          v.setPosition(p);
          if(topLeftX > p.x){
            topLeftX = p.x;
          }
          if(topLeftY > p.y){
            topLeftY = p.y;
          }
          if(bottomRightX < p.x){
            bottomRightX = p.x;
          }
          if(bottomRightY < p.y){
            bottomRightY = p.y;
          }
        }
      }
    }
    // The box pads 17 px left, right and bottom around the vertex centers (13 half-size + 4), but
    // 27 px on top (13 + 14), leaving a band for the step buttons. E.g. centers spanning x
    // 100..200 give x = 83 and width 134.
    position = new Point(topLeftX - RenderableVertex.vertexSize/2 - 4, topLeftY - RenderableVertex.vertexSize/2 - 14);
    dimension = new Dimension(bottomRightX - topLeftX + RenderableVertex.vertexSize + 8,
                              bottomRightY - topLeftY + RenderableVertex.vertexSize + 18);
  }

  protected void updateSize(){
    // A MAX_VALUE corner and a null dimension mean no bounds yet; the first vertexAdded replaces
    // both. With no vertices they stay so, and getDimension reports 0x0.
    position = new Point(Integer.MAX_VALUE, Integer.MAX_VALUE);
    dimension = null;
    ArrayList vertices = macroGraph.getVertices();
    for(int i=0; i<vertices.size(); i++){
      vertexAdded((VertexInterface)vertices.get(i));
    }
  }

  /**
   * Grows the box to cover this vertex plus 17 px each way (13 half-size + 4). It never shrinks,
   * so removals need updateSize. E.g. a first vertex at (100,50) gives position (83,33) and size
   * 34x34.
   */
  protected void vertexAdded(VertexInterface vertex){
    int topLeftX = position.x;
    int topLeftY = position.y;
    int bottomRightX, bottomRightY;
    if(dimension == null){
      // One above Integer.MIN_VALUE, so any real coordinate replaces it.
      bottomRightX = -2147483647;
      bottomRightY = -2147483647;
    }else{
      bottomRightX = position.x + dimension.width;
      bottomRightY = position.y + dimension.height;
    }

    if(topLeftX > vertex.getPosition().x - RenderableVertex.vertexSize/2 - 4){
      topLeftX = vertex.getPosition().x - RenderableVertex.vertexSize/2 - 4;
    }
    if(topLeftY > vertex.getPosition().y - RenderableVertex.vertexSize/2 - 4){
      topLeftY = vertex.getPosition().y - RenderableVertex.vertexSize/2 - 4;
    }
    if(bottomRightX < vertex.getPosition().x + RenderableVertex.vertexSize/2 + 4){
      bottomRightX = vertex.getPosition().x + RenderableVertex.vertexSize/2 + 4;
    }
    if(bottomRightY < vertex.getPosition().y + RenderableVertex.vertexSize/2 + 4){
      bottomRightY = vertex.getPosition().y + RenderableVertex.vertexSize/2 + 4;
    }
    position.setLocation(topLeftX, topLeftY);
    dimension = new Dimension(bottomRightX - topLeftX, bottomRightY - topLeftY);
  }

  /**
   * Position changes only through the vertex-driven box updates and dragging.
   */
  @Override
  public void setPosition(Point p){
    // do nothing, can't modify position of MacroGraph
  }

  @Override
  public Object getComponent(){
    return macroGraph;
  }

  @Override
  public Dimension getDimension(){
    if(dimension == null){
      return new Dimension(0,0);
    }
    return dimension;
  }

  public void setTitle(String title){
    this.title = title;
  }

  public String getTitle(){
    return title;
  }

  public void passEvents(boolean passEvents){
    this.passEvents = passEvents;
  }

  @Override
  public boolean isPointInside(Point p){
    int xLeft, xRight;
    int yTop, yBottom;

    // Replaces a null dimension with 0x0 before the arithmetic; this also assigns the field.
    dimension = getDimension();

    if(dimension.width < 0){
      xLeft = position.x + dimension.width;
      xRight = position.x;
    }else{
      xLeft = position.x;
      xRight = position.x + dimension.width;
    }

    if(dimension.height < 0){
      yTop = position.y + dimension.height;
      yBottom = position.y;
    }else{
      yTop = position.y;
      yBottom = position.y + dimension.height;
    }
    return (p.x >= xLeft && p.x <= xRight && p.y >= yTop && p.y <= yBottom);
  }

  @Override
  public boolean hasContextMenu(){
    return true;
  }

  @Override
  public void showContextMenu(MouseEvent event, Point point, ActionListener listener){
    JPopupMenu menu = new JPopupMenu();
    JMenuItem item = new JMenuItem("ungroup");
    item.setActionCommand("ungroup");
    menu.add(item);
    // Registered context-menu listeners receive the "ungroup" action command alongside the
    // listener that ungroups the graph.
    for(int j=0; j<contextMenuListener.size(); j++){
      item.addActionListener(( (ActionListener)contextMenuListener.get(j) ));
    }
    item.addActionListener(new ActionListener(){
      public void actionPerformed(ActionEvent e){
        macroGraph.ungroupMacro();
      }
    });
    menu.show(event.getComponent(), event.getPoint().x, event.getPoint().y);
  }

  public ArrayList getRenderables() {
    return renderableObjects;
  }

  /**
   * Returns the renderable object at a point. If this is passing events, returns the vertex at a point if available,
   * or itself if not.
   * @param p a point within this renderable object on the graph.
   * @return the RenderableVertex at the point p if there is one, else itself.
   */
  public RenderableInterface getRenderableObject(Point p) {
    RenderableInterface r;
    // When not passing events, the macro takes every hit. Otherwise the first RenderableVertex in
    // list order containing p wins, and only vertices are tested.
    if(!passEvents){
      return this;
    }
    for(int i=0; i<renderableObjects.size(); i++){
      r = (RenderableInterface)renderableObjects.get(i);
      if(r instanceof RenderableVertex && r.isPointInside(p)){
        return r;
      }
    }
    return this;
  }

  /**
   * The step buttons take the top 11 px and the rightmost 21 px of the box, and react to single
   * clicks only.
   */
  @Override
  public boolean mouseClickEventHandled(MouseEvent event, Point translatedEventPoint){
    // step buttons in the top right corner of the macro
    if(event.getClickCount() == 1 && position.y <= translatedEventPoint.y
                                  && position.y + 11 > translatedEventPoint.y
                                  && translatedEventPoint.x > position.x + getDimension().width - 21
                                  && translatedEventPoint.x <= position.x + getDimension().width){
      // More than 10 px from the right edge advances a step, the rightmost 10 px go back one; the
      // step stays within 0..stepCount-1.
      if(translatedEventPoint.x < position.x + getDimension().width - 10
         && currentStep < stepCount - 1) {
        setCurrentStep(currentStep + 1);
      }
      else if(translatedEventPoint.x >= position.x + getDimension().width - 10
              && currentStep > 0) {
        setCurrentStep(currentStep - 1);
      }
    }
    // Any click ends a pending drag, and the click is always consumed.
    mouseEventPoint = null;
    return true;
  }

  @Override
  public boolean mousePressedEventHandled(MouseEvent event, Point translatedEventPoint){
    // Only the left button starts a drag. The copy keeps the origin apart from the caller's point.
    if((event.getModifiers() & InputEvent.BUTTON1_MASK) > 0){
      mouseEventPoint = new Point(translatedEventPoint);
      return true;
    }
    return false;
  }

  /**
   * Moves this RenderableMacro with the mouse.
   */
  @Override
  public boolean mouseDraggedEventHandled(MouseEvent event, Point translatedEventPoint){
    if(mouseEventPoint == null){
      return false;
    }
    // graphChanged ignores events while the vertices are moved here, so the box is shifted rather
    // than rebuilt.
    handleEvents = false;
    // The delta is relative to the previous drag event, not to the press point.
    int offsetX = translatedEventPoint.x - mouseEventPoint.x;
    int offsetY = translatedEventPoint.y - mouseEventPoint.y;
    mouseEventPoint = new Point(translatedEventPoint);
    // Box and vertices shift by the same delta so they stay aligned.
    position.setLocation(position.x + offsetX, position.y + offsetY);

    for(int i=0; i<macroGraph.getVertices().size(); i++){
      Point pos = ((VertexInterface)macroGraph.getVertices().get(i)).getPosition();
      pos.setLocation(pos.x + offsetX, pos.y + offsetY);
      ((VertexInterface)macroGraph.getVertices().get(i)).setPosition(pos);
    }
    handleEvents = true;
    return true;
  }

  @Override
  public boolean mouseReleasedEventHandled(MouseEvent event, Point translatedEventPoint){
    // Reports the event handled only if a drag was under way.
    if(mouseEventPoint != null){
      mouseEventPoint = null;
      return true;
    }
    return false;
  }

  /**
   * Handles mouse moved events. All events to mouse moved operations should be done here.
   * @param event The MouseEvent object the mouse moved event will return if it is a left-click (because of purging
   * at the GraphView).
   * @param translatedEventPoint The Coordinates of the Point has been moved to, relative to the starting position of
   * the Graph.
   * @return True if this method had reacted to the event, false if not.
   */
  @Override
  public boolean mouseMovedEventHandled(MouseEvent event, Point translatedEventPoint){
    // do nothing
    return true;
  }

  /**
   * Event handler for the GraphModelListener interface. Gets called
   * from the MacroGraph whenever vertices or edges have been added or
   * removed. Handles these cases and adjusts the size.
   * @param event The event created by the MacroGraph. Gets evaluated
   * by eventType
   */
  public void graphChanged(GraphEvent event){
    RenderableInterface r;
    if(!handleEvents){
      return;
    }
    // Type 1 only grows the box around the source, which must be a VertexInterface.
    if(event.eventType == GraphEvent.VERTEX_ADDED){
      vertexAdded((VertexInterface)event.getSource());
    }else if(event.eventType == GraphEvent.VERTEX_REMOVED){
      // Type 2 drops the renderables wrapping the source and rebuilds the box, since vertexAdded
      // can only grow it.
      for(int i=0; i<renderableObjects.size(); i++){
        r = ((RenderableInterface)renderableObjects.get(i));
        if(r.getComponent().equals(event.getSource())){
          renderableObjects.remove(r);
        }
      }
      updateSize();
    }else if(event.eventType == GraphEvent.EDGE_REMOVED){
      // Type 5 drops the matching renderables but keeps the box as it is.
      for(int i=0; i<renderableObjects.size(); i++){
        r = ((RenderableInterface)renderableObjects.get(i));
        if(r.getComponent().equals(event.getSource())){
          renderableObjects.remove(r);
        }
      }
    }else if(event.eventType == GraphEvent.GRAPH_LAYOUT_RESET){
      // GRAPH_LAYOUT_RESET rebuilds the box from all vertices.
      updateSize();
    }
  }

  /**
   * Macros compare equal when they wrap equal MacroGraphs.
   */
  public boolean equals(Object obj){
    return (obj instanceof RenderableMacro) && ((RenderableMacro)obj).getComponent().equals(this.getComponent());
  }
}
