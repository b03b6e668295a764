package ch.wherever.infoTraffic.dyna.graphbench.graph.gui;

import java.awt.Dimension;
import java.awt.Point;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Hashtable;

/**
 * Representation of any renderable / interactive object on the graph.
 */
public class RenderableObject implements RenderableInterface {
  protected ComponentRendererInterface renderer;
  /**
   * Constructors that take a renderer replace this instance.
   */
  protected ComponentRendererInterface defaultRenderer = DefaultComponentRenderer.getInstance(null);
  /**
   * Used as the top-left corner of the hit box, with dimension extending from it.
   */
  protected Point position;     // NOTE: this point is NOT the graph coordinate reflecting the center
  protected Dimension dimension;
  protected Object component;
  protected Hashtable properties;
  protected int level;  // the level at which it has to be drawn, 0 for bottom-most objects, >0 for levels above that
  /**
   * Not final; a change affects only objects constructed afterwards.
   */
  protected static int DEFAULT_LEVEL = 5;
  protected boolean isActive = false;
  protected boolean isGrouped = false;
  protected ArrayList contextMenuListener;

  /**
   * Initializes this RenderableObject without a defined Renderer.
   * The component beneath might <b>not</b> be null.
   * @param component The component this RenderableObject is going to
   * handle.
   */
  public RenderableObject(Object component, Point p, Dimension d) {
    // p and d may be null here, since subclasses pass null, but the isPointInside of this class
    // needs both.
    this.component = component;
    // Each instance gets its own property table and listener list.
    properties = new Hashtable();
    contextMenuListener = new ArrayList();
    level = DEFAULT_LEVEL;
    position = p;
    dimension = d;
  }

  /**
   * Sets the default renderer for this RenderableObject to the given argument.
   * The component beneath might <b>not</b> be null.
   * @param component The component this RenderableObject is going to
   * handle.
   * @param defaultRenderer The ComponentRendererInterface to be used as a default renderer.
   */
  public RenderableObject(Object component, Point p, Dimension d, ComponentRendererInterface defaultRenderer) {
    this(component, p, d);
    this.defaultRenderer = defaultRenderer;
  }

  /**
   * Sets the default renderer for this RenderableObject and the level to the given arguments
   * The component beneath might <b>not</b> be null.
   * @param component The component this RenderableObject is going to
   * handle.
   * @param defaultRenderer The ComponentRendererInterface to be used as a default renderer.
   * @param level The level, an int number >= 0, which the graph should be rendered at. 0 for bottom-most
   * level, e.g. for the background, and anything > 0 for the levels above that.
   */
  public RenderableObject(Object component, Point p, Dimension d, ComponentRendererInterface defaultRenderer, int level) {
    this(component, p, d, defaultRenderer);
    this.level = level;
  }

  /**
   * Sets the renderer for this RenderableObject to the given argument.
   */
  public void setRenderer(ComponentRendererInterface renderer) {
    this.renderer = renderer;
  }

  /**
   * Sets default renderer for this RenderableObject to the given one.
   */
  public void setDefaultRenderer(ComponentRendererInterface renderer) {
    defaultRenderer = renderer;
  }

  public void setPosition(Point p){
    position = p;
  }

  public void setDimension(Dimension d){
    dimension = d;
  }

  public void setProperty(Object key, Object value){
    properties.put(key, value);
  }

  /**
   * Returns the renderer of this RenderableObject. If there is a special renderer available, it returns
   * the special renderer, otherwise it returns the default renderer.
   * @return The renderer of this RenderableObject.
   */
  public ComponentRendererInterface getRenderer() {
    // A renderer given to setRenderer wins; setting it to null falls back to the default.
    if (renderer != null) return renderer;
    return defaultRenderer;
  }

  public ComponentRendererInterface getDefaultRenderer(){
    return defaultRenderer;
  }

  /**
   * Returns the component of this RenderableObject. Returns the same component that was given at contruction time.
   * @return The component of this RenderableObject.
   */
  public Object getComponent() {
    return component;
  }

  /**
   * Returns the current position of this RenderableObject.
   * @return The position of this RenderableObject.
   */
  public Point getPosition() {
    return position;
  }

  public Dimension getDimension(){
    return dimension;
  }

  /**
   * Edges are inclusive, and a negative width or height extends the box left or up from position.
   * E.g. position (10,10) with size (-5,20) covers x 5..10 and y 10..30. Position and dimension
   * must both be set.
   */
  public boolean isPointInside(Point p){
    int xLeft, xRight;
    int yTop, yBottom;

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

  /**
   * The level of this object, the third (z: x,y,z) dimension; level 0 for bottom-most (e.g. background) and level >0 for anything above that.
   * @return the level of this object
   */
  public int getLevel(){
    return level;
  }

  /**
   * Returns the property belonging to the key given as the argument, null if there is no such property.
   * @param key the key designating the property
   * @return the property belonging to the given key
   */
  public Object getProperty(Object key){
    return properties.get(key);
  }

  /**
   * Checks if this object is currently active. If true, this object can't be hit by the mouse (e.g. for moving) and
   * will not be passed the events treated at the GraphView.
   * @return true if this object is currently active, otherwise false;
   */
  public boolean isActive(){
    return isActive;
  }

  /**
   * Sets this object to be active or not; definitely be active at context menu and moving operations.
   * @param isActive sets isActive to this value.
   */
  public void isActive(boolean isActive){
    this.isActive = isActive;
  }

  /**
   * Checks if this object is currently part of a group, and can therefore not be modified.
   * @return true if this object is currently part of a group, otherwise false;
   */
  public boolean isGrouped(){
    return isGrouped;
  }

  /**
   * Sets this object to be grouped or not.
   * @param isGrouped sets isGrouped to this value.
   */
  public void isGrouped(boolean isGrouped){
    this.isGrouped = isGrouped;
  }

  /**
   * Handles mouse moved events. All events to mouse moved operations should be done here.
   * NOTE: return false if you are not intending to handle the event; if returned true, no other object will get the event.
   * @param event The MouseEvent object the mouse moved event will return if it is a left-click (because of purging
   * at the GraphView).
   * @return True if this method had reacted to the click, false if not.
   */
  public boolean mouseMovedEventHandled(MouseEvent event, Point translatedEventPoint){
    // do nothing
    return false;
  }

  /**
   * Handles all mouse click events. All events to mouse click operations should be done here.
   * NOTE: return false if you are not intending to handle the event; if returned true, no other object will get the event.
   * @param event The MouseEvent object the mouse click event will return if it is a left-click (because of purging
   * at the GraphView).
   * @return True if this method had reacted to the click, false if not.
   */
  public boolean mouseClickEventHandled(MouseEvent event, Point translatedEventPoint){
    // do nothing
    return false;
  }

  /**
   * Handles all mouse pressed events. All events to mouse pressed operations should be done here.
   * NOTE: return false if you are not intending to handle the event; if returned true, no other object will get the event.
   * @param event The MouseEvent object the mouse pressed event will return if it is a left-click (because of purging
   * at the GraphView).
   * @return True if this method had reacted to the click, false if not.
   */
  public boolean mousePressedEventHandled(MouseEvent event, Point translatedEventPoint){
    // do nothing
    return false;
  }

  /**
   * Handles all mouse dragged events. All events to mouse dragged operations should be done here.
   * NOTE: return false if you are not intending to handle the event; if returned true, no other object will get the event.
   * @param event The MouseEvent object the mouse dragged event will return if it is a left-click (because of purging
   * at the GraphView).
   * @return True if this method had reacted to the click, false if not.
   */
  public boolean mouseDraggedEventHandled(MouseEvent event, Point translatedEventPoint){
    // do nothing
    return false;
  }

  /**
   * Handles all mouse released events. All events to mouse released operations should be done here.
   * NOTE: return false if you are not intending to handle the event; if returned true, no other object will get the event.
   * @param event The MouseEvent object the mouse released event will return if it is a left-click (because of purging
   * at the GraphView).
   * @return True if this method had reacted to the click, false if not.
   */
  public boolean mouseReleasedEventHandled(MouseEvent event, Point translatedEventPoint) {
    // do nothing
    return false;
  }

  /**
   * Shows the context menu of this object, if it has one.
   * @param event A MouseEvent object coming directly from the mouse click.
   * @param translatedEventPoint A Point with the absolute graph coordinate, retrieved with the translateCoord method.
   * @param listener An additional ActionListener added to the MenuItem.
   */
  public void showContextMenu(MouseEvent event, Point translatedEventPoint, ActionListener listener){
    // do nothing
  }

  public boolean hasContextMenu(){
    return false;
  }

  public void addContextMenuListener(ActionListener listener){
    // The contains check uses equals, so an equal listener is never added twice.
    if(!contextMenuListener.contains(listener)){
      contextMenuListener.add(listener);
    }
  }

  public boolean equals(Object obj){
    // Equality is by wrapped component, so components must be non-null, and two renderables of one
    // component compare equal.
    return (obj instanceof RenderableObject) && ((RenderableObject)obj).getComponent().equals(this.getComponent());
  }

  public int hashCode(){
    return getComponent().hashCode();
  }

  public void setLevel(int level){
    this.level = level;
  }
}
