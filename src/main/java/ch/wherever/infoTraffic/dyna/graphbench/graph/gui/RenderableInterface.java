package ch.wherever.infoTraffic.dyna.graphbench.graph.gui;

import java.awt.Dimension;
import java.awt.Point;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;

/**
 * This interface provides the methods for paint own visual component.
 *
 * Each paintable graph component must implement this interface.
 *
 * @see RenderableObject for a implementation of this interface.
 *
 * @see ComponentRendererInterface for more information.
 *
 */
public interface RenderableInterface {
    /**
     * Set the renderer.
     */
    public void setRenderer(ComponentRendererInterface renderer);

    /**
     * Returns the renderer.
     */
    public ComponentRendererInterface getRenderer();

    /**
     * Returns the graph component associated with
     * the renderable object.
     *
     * @return the component associated with the renderable object.
     */
    public Object getComponent();

    /**
     * Set global position of the upper left corner of the object.
     *
     * If position is null, the paintable graph component take position
     * from the graph component (if possible).
     *
     * @param position position of the object
     */
    public void setPosition(Point position);

    /**
     * Set global dimension.
     *
     * If dimension is null, the paintable graph component take dimension
     * from the graph component (if possible).
     *
     * @param dimension dimension of the object
     */
    public void setDimension(Dimension dimension);

    /**
     * Returns the position of the object.
     *
     * @return Point the upper left corner of the object
     */
    public Point getPosition();

    /**
     * Returns the dimension of the object.
     *
     * @return Dimension the extension of the object
     */
    public Dimension getDimension();

    /**
     * Adds a user defined property to the paintable component.
     */
    public void setProperty(Object key, Object value);

    /**
     * Returns the user defined property to the paintable component.
     */
    public Object getProperty(Object key);

    /**
     * Returns true if the point is inside the object
     *
     * @return boolean true if the point is inside the object
     */
    public boolean isPointInside(Point point);

    /**
     * Returns the level of a renderable object.
     *
     * The level is used for sorting and allows paint direct a object over or
     * under other objects.
     *
     * @return int the level of a renderable object
     */
    public int getLevel();

    /**
     * Set the level of a renderable object.
     *
     * The level is used for sorting and allows paint direct a object over or
     * under other objects.
     *
     * @param level of a renderable object
     */
    public void setLevel(int level);

    /**
     * Returns true if a object is selected.
     *
     * This parameter can be determined by the renderer and then used
     * for selected objects.
     *
     * @return boolean true if a object is selected
     */
    public boolean isActive();

    /**
     * Set the state of the object.
     *
     * @param active if active is true, then the object is selected
     */
    public void isActive(boolean active);

    /**
     * Returns true if a object must moved together with its parents.
     *
     * If a GraphViewList set the object as inside the GraphViewList
     * then the view list graph component is grouped.
     *
     * @return boolean true if a object must moved together with its parents
     */
    public boolean isGrouped();

    /**
     * Set the state of the object.
     *
     * @param grouped true, if the object must moved together with its parents
     */
    public void isGrouped(boolean grouped);

    /**
     * This method is triggert, if mouse is on the object and
     * a mouse move occurs.
     *
     * Return true, if the event is handled. Otherwise false.
     */
    public boolean mouseMovedEventHandled(MouseEvent mouseEvent, Point point);

    /**
     * This method is triggert, if mouse is on the object and
     * a mouse click occurs.
     *
     * Return true, if the event is handled. Otherwise false.
     */
    public boolean mouseClickEventHandled(MouseEvent mouseEvent, Point point);

    /**
     * This method is triggert, if mouse is on the object and
     * a mouse press occurs.
     *
     * Return true, if the event is handled. Otherwise false.
     */
    public boolean mousePressedEventHandled(MouseEvent mouseEvent, Point point);

    /**
     * This method is triggert, if mouse is on the object and
     * a mouse drag occurs.
     *
     * Return true, if the event is handled. Otherwise false.
     */
    public boolean mouseDraggedEventHandled(MouseEvent mouseEvent, Point point);

    /**
     * This method is triggert, if mouse is on the object and
     * a mouse release occurs.
     *
     * Return true, if the event is handled. Otherwise false.
     */
    public boolean mouseReleasedEventHandled(MouseEvent mouseEvent, Point point);

    /**
     * Returns true if a contextmenu exists for this component.
     */
    public boolean hasContextMenu();

    /**
     * Show the contexmenu. Use only if a contexmenu exists.
     *
     * @see hasContextMenu
     */
    public void showContextMenu(MouseEvent event, Point point, ActionListener listener);

    /**
     * Set the actionlistener of the contextmenu.
     *
     * @see hasContextMenu
     */
    public void addContextMenuListener(ActionListener listener);
}
