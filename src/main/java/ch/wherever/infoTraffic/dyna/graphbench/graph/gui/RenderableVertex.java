package ch.wherever.infoTraffic.dyna.graphbench.graph.gui;

import ch.wherever.infoTraffic.dyna.graphbench.graph.VertexInterface;

import java.awt.Dimension;
import java.awt.Point;

/**
 * Representation of vertices for the graph view.
 */
public class RenderableVertex extends RenderableObject{
  protected VertexInterface vertex;
  protected final static int vertexSize = 26;
  public final static int VERTEX_CENTER = 1;
  public final static int VERTEX_BOUNDS = 2;

  protected int mousePosition = 0;

  /**
   * Initializes this RenderableVertex without a defined Renderer.
   * The component beneath might <b>not</b> be null.
   * @param vertex The vertex this RenderableVertex is going to handle.
   */
  public RenderableVertex(VertexInterface vertex) {
    super(vertex, null, null);
    this.vertex = vertex;
    // Size is fixed at 26x26. The position field stays null because getPosition derives it from
    // the vertex.
    dimension = new Dimension(vertexSize, vertexSize);
  }

  /**
   * Sets the default renderer for this RenderableVertex to the given argument.
   * The component beneath might <b>not</b> be null.
   * @param vertex The vertex this RenderableVertex is going to handle.
   * @param defaultRenderer The ComponentRendererInterface to be used as a default renderer.
   */
  public RenderableVertex(VertexInterface vertex, ComponentRendererInterface defaultRenderer) {
    this(vertex);
    this.defaultRenderer = defaultRenderer;
  }

  /**
   * Sets the default renderer for this RenderableVertex and the level to the given arguments
   * The component beneath might <b>not</b> be null.
   * @param vertex The vertex this RenderableVertex is going to handle.
   * @param defaultRenderer The ComponentRendererInterface to be used as a default renderer.
   * @param level The level, an int number >= 0, which the graph should be rendered at. 0 for bottom-most
   * level, e.g. for the background, and anything > 0 for the levels above that.
   */
  public RenderableVertex(VertexInterface vertex, ComponentRendererInterface defaultRenderer, int level) {
    this(vertex, defaultRenderer);
    this.level = level;
  }

  /**
   * Returns the top left corner of this RenderableVertex, derived from the center position of the vertex.
   * @return The position of this RenderableVertex.
   */
  public Point getPosition() {
    // Converts the vertex center to the top-left corner, e.g. center (100,50) gives (87,37). It
    // returns a new Point each call, so changing it does not move the vertex.
    return new Point(vertex.getPosition().x-vertexSize/2, vertex.getPosition().y-vertexSize/2);
  }

  public VertexInterface getVertex(){
    return vertex;
  }

  /**
   * First a 26x26 square test, then a squared distance from the center: under 36 (6 px radius)
   * marks VERTEX_CENTER, under 169 (13 px radius) VERTEX_BOUNDS. Corners of the square outside
   * that circle return false.
   */
  public boolean isPointInside(Point p){
    Point pos = getPosition();
    if(pos.x <= p.x && pos.x + vertexSize >= p.x &&
       pos.y <= p.y && pos.y + vertexSize >= p.y){
      int centerX = pos.x + vertexSize/2;
      int centerY = pos.y + vertexSize/2;
      // squared distance from the center
      int distance = (centerX-p.x)*(centerX-p.x) + (centerY-p.y)*(centerY-p.y);
      if(distance < 36){
        // mousePosition is set as a side effect and keeps its last value when a test fails.
        mousePosition = VERTEX_CENTER;
        return true;
      }else if(distance < (vertexSize/2)*(vertexSize/2)){
        mousePosition = VERTEX_BOUNDS;
        return true;
      }
    }
    return false;
  }

  public int getMousePosition(){
    return mousePosition;
  }

  public boolean equals(Object obj){
    // Equal when wrapping equal vertices.
    return (obj instanceof RenderableVertex) && ((RenderableVertex)obj).getVertex().equals(this.getVertex());

  }
}
