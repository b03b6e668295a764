/*
 * Turns mouse and action events on a graph view into hover highlighting, edge creation, vertex
 * dragging, selection grouping and reflective view calls. It registers itself as mouse listener in
 * the constructor and keeps a bit set in mouseActionState; mouseMoved rebuilds that set from hit
 * tests, and mouseReleased reads it to finish an edge, drag or selection. The mode field decides
 * which gestures apply. mouseMoved, mouseClicked and mouseReleased do nothing while
 * setSimulationRunning(true) is in force. Edges are built through the model, while highlighting,
 * cursors and menus go through the view.
 */
package ch.wherever.infoTraffic.dyna.graphbench.graph;

import ch.wherever.infoTraffic.dyna.graphbench.graph.gui.AbstractGraphView;
import ch.wherever.infoTraffic.dyna.graphbench.graph.gui.GraphView;
import ch.wherever.infoTraffic.dyna.graphbench.graph.gui.MacroGraphComponentRenderer;
import ch.wherever.infoTraffic.dyna.graphbench.graph.gui.RenderableEdge;
import ch.wherever.infoTraffic.dyna.graphbench.graph.gui.RenderableInterface;
import ch.wherever.infoTraffic.dyna.graphbench.graph.gui.RenderableVertex;

import java.awt.Cursor;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.lang.reflect.Method;
import java.util.ArrayList;

public class GraphControl implements ActionListener, MouseListener,
		MouseMotionListener {

	protected GraphView graphView;

	protected GraphModelInterface graphModel;

	protected VertexInterface dummyVertex;

	/**
	 * Bit set of the flag constants below: bits 1 and 2 describe vertex hover, 16 edge hover, and
	 * 4, 8 and 32 an ongoing gesture.
	 */
	protected int mouseActionState = 0;

	protected Point currentPoint;

	protected Point staticReferencePoint;

	protected Rectangle selection;

	protected ArrayList selectedVertices;

	protected RenderableVertex selectedRenderableVertex;

	protected RenderableVertex activeRenderableVertex;

	protected RenderableEdge activeRenderableEdge;

	protected RenderableInterface activeRenderable;

	protected EdgeInterface creatingEdge;

	protected final static int MOUSEIDLE = 0; // mouse is doing nothing

	// pointer is floating over the center of the active vertex
	protected final static int FLOATING_OVER_CENTER = 1;

	// pointer is floating over the boundries of the active vertex
	protected final static int FLOATING_OVER_BOUNDRIES = 2;

	protected final static int DRAGGING_VERTEX = 4; // user wants to move a vertex around

	// mouse pointer is connecting an edge to the active vertex
	protected final static int CREATING_EDGE = 8;

	protected final static int FLOATING_OVER_EDGE = 16; // mouse pointer is floating over an edge

	protected final static int GENERATING_SELECTION = 32; // mouse pointer generates selection frame

	/**
	 * 0x3F is 1+2+4+8+16+32, the union of all six flag bits.
	 */
	protected final static int MOUSE_ACTION_MASK = 0x3F; // all mouse action bits

	public static final int NORMAL_MODE = 0;

	public static final int ADD_VERTEX_MODE = 1;

	public static final int ADD_EDGE_MODE = 2;

	public static final int DELETE_MODE = 3;

	public static final int SELECT_VERTEX_MODE = 4;

	/**
	 * Static and shared by every instance; the first constructor fills it, and it is indexed by
	 * mode value.
	 */
	protected static Cursor[] MODE_CURSORS;

	protected int mode = NORMAL_MODE;

	private boolean simulationRunning = false;

	public GraphControl(GraphModelInterface graphModel,
			AbstractGraphView absGraphView) {
		// Throws ClassCastException unless the view passed in is a GraphView.
		graphView = (GraphView) absGraphView;
		this.graphModel = graphModel;
		graphView.addMouseListener(this);
		graphView.addMouseMotionListener(this);
		if (MODE_CURSORS == null) {
			// Indexed directly by mode, so every mode up to SELECT_VERTEX_MODE has an entry.
			MODE_CURSORS = new Cursor[SELECT_VERTEX_MODE + 1];
			MODE_CURSORS[NORMAL_MODE] = new Cursor(Cursor.DEFAULT_CURSOR);
			MODE_CURSORS[ADD_VERTEX_MODE] = new Cursor(Cursor.HAND_CURSOR);
			// Edge, delete and select modes reuse the default cursor object.
			MODE_CURSORS[ADD_EDGE_MODE] = MODE_CURSORS[NORMAL_MODE];
			MODE_CURSORS[DELETE_MODE] = MODE_CURSORS[NORMAL_MODE];
			MODE_CURSORS[SELECT_VERTEX_MODE] = MODE_CURSORS[NORMAL_MODE];
		}
	}

	/**
	 * The active edge is cleared only when the pointer really left the view and no context menu
	 * depends on it; the active vertex is cleared on every exit.
	 */
	public void mouseExited(MouseEvent e) {
		if (!graphView.contains(e.getPoint())) {
			if (activeRenderableEdge != null && !graphView.isContextMenuShown()) {
				graphView.resetActiveRenderableEdge();
			}
		}
		graphView.resetActiveRenderableVertex();
	}

	public void mouseEntered(MouseEvent arg0) {
	}

	public void mouseMoved(MouseEvent e) {
		if (!simulationRunning) {
			Point eventPoint = graphView.getTranslatedMousePoint(e.getPoint());
			// Hover state is frozen while dragging, while a context menu is open, and in
			// ADD_VERTEX_MODE.
			if (!draggingVertex() && !graphView.isContextMenuShown()
					&& !inMode(ADD_VERTEX_MODE)) {
				// 0x2C keeps DRAGGING_VERTEX, CREATING_EDGE and GENERATING_SELECTION and clears
				// the hover bits 1, 2 and 16, so 13 (8+4+1) becomes 12; the hover bits are added
				// back below from the hit test.
				mouseActionState = mouseActionState & 0x2C; // 00101100
				RenderableInterface currentActive = graphView
						.getRenderableByPositon(eventPoint);
				// Each kind starts out marked for reset and is kept only if the hit test finds
				// that kind under the pointer.
				boolean resetActiveVertex = true;
				boolean resetActiveEdge = true;
				boolean resetActiveInterface = true;
				boolean setActiveVertex = false;
				boolean setActiveEdge = false;
				boolean setActiveInterface = false;
				if (currentActive != null) {
					if (currentActive.getComponent() instanceof VertexInterface) {
						if (currentActive != activeRenderableVertex) {
							if (activeRenderableVertex != null) {
								graphView.resetActiveRenderableVertex();
								activeRenderableVertex.isActive(false);
							}
							setActiveVertex = true;
						}
						// The same vertex is still under the pointer, so it is registered with the
						// view again instead of being re-activated.
						if (!setActiveVertex) {
							graphView
									.setActiveRenderableVertex(activeRenderableVertex);
						}
						resetActiveVertex = false;
						// The view reports whether the center or the boundary is hovered; in
						// ADD_EDGE_MODE the vertex always counts as boundary (2).
						if (inMode(NORMAL_MODE) || inMode(DELETE_MODE)) {
							mouseActionState += graphView
									.getActiveVertexStatus();
						} else if (inMode(ADD_EDGE_MODE)) {
							mouseActionState += 2;
						}
					} else if (currentActive.getComponent() instanceof EdgeInterface) {
						// Edges are not highlighted while an edge is being drawn or in
						// ADD_EDGE_MODE, so they stay marked for reset then.
						if (!creatingEdge() && !inMode(ADD_EDGE_MODE)) {
							if (activeRenderableEdge != null) {
								graphView.resetActiveRenderableEdge();
								activeRenderableEdge.isActive(false);
							}
							setActiveEdge = true;
							resetActiveEdge = false;
							mouseActionState += FLOATING_OVER_EDGE;
						}
					} else {
						// Other renderables become active only if they accept the move event
						// themselves.
						if (currentActive.mouseMovedEventHandled(e, eventPoint)) {
							if (currentActive != activeRenderable) {
								if (activeRenderable != null) {
									graphView.resetActiveRenderableInterface();
									activeRenderable.isActive(false);
								}
								setActiveInterface = true;
							}
							resetActiveInterface = false;
						}
					}
				}
				// Clears whatever was active but is no longer under the pointer.
				if (resetActiveVertex && activeRenderableVertex != null) {
					graphView.resetActiveRenderableVertex();
					activeRenderableVertex.isActive(false);
					activeRenderableVertex = null;
					graphView.setCursor(Cursor.DEFAULT_CURSOR);
				}
				if (resetActiveEdge && activeRenderableEdge != null) {
					graphView.resetActiveRenderableEdge();
					activeRenderableEdge.isActive(false);
					activeRenderableEdge = null;
					graphView.setCursor(Cursor.DEFAULT_CURSOR);
				}
				if (resetActiveInterface && activeRenderable != null) {
					graphView.resetActiveRenderableInterface();
					activeRenderable.isActive(false);
					activeRenderable = null;
					graphView.setCursor(Cursor.DEFAULT_CURSOR);
				}
				// At most one new active renderable is set per move, and only an edge gets the
				// hand cursor.
				if (setActiveVertex) {
					currentActive.isActive(true);
					activeRenderableVertex = (RenderableVertex) currentActive;
					graphView.setActiveRenderableVertex(activeRenderableVertex);
					graphView.setCursor(Cursor.DEFAULT_CURSOR);
				} else if (setActiveEdge) {
					currentActive.isActive(true);
					activeRenderableEdge = (RenderableEdge) currentActive;
					graphView.setActiveRenderableEdge(activeRenderableEdge);
					graphView.setCursor(Cursor.HAND_CURSOR);
				} else if (setActiveInterface) {
					currentActive.isActive(true);
					activeRenderable = currentActive;
					graphView.setActiveRenderableInterface(currentActive);
					graphView.setCursor(Cursor.DEFAULT_CURSOR);
				}
				// Rubber band: the dummy vertex at the loose end of the edge follows the pointer,
				// so dummyVertex must be set before CREATING_EDGE is raised in this mode.
				if (creatingEdge() && inMode(ADD_EDGE_MODE)) {
					dummyVertex.setPosition(eventPoint);
					graphView.repaint();
					currentPoint = eventPoint;
				}
			}
		}
	}

	public void mouseClicked(MouseEvent e) {
		if (!simulationRunning) {

			// A click while a context menu is open first closes it and refreshes the hover state.
			if (graphView.isContextMenuShown()) {
				graphView.setContextMenuShown(false);
				this.mouseMoved(e);
			}

			// A left click on a highlighted edge opens its context menu; otherwise hover is
			// recomputed at the click point and the edge check is repeated once.
			if (leftClick(e)) {
				if (graphView.getActiveEdge() != null
						&& activeRenderableEdge != null) {
					graphView.showEdgeContextMenu(activeRenderableEdge, e, this);

				} else {
					this.mouseMoved(e);
					if (graphView.getActiveEdge() != null
							&& activeRenderableEdge != null) {
						graphView
								.showEdgeContextMenu(activeRenderableEdge, e, this);
					} else {
						this.mouseMoved(e);
					}
				}
			}
		}
	}

	protected boolean inMode(int checkMode) {
		return (checkMode == mode);
	}

	protected boolean doubleClick(MouseEvent e) {
		return (e.getClickCount() == 2);
	}

	protected boolean overEdge() {
		return ((mouseActionState & FLOATING_OVER_EDGE) > 0);
	}

	protected boolean overVertex() {
		// Mask 3 covers both the center (1) and the boundary (2) bit.
		return ((mouseActionState & 3) > 0);
	}

	protected boolean overBorder() {
		return ((mouseActionState & 2) > 0);
	}

	protected boolean overCenter() {
		return ((mouseActionState & 1) > 0);
	}

	protected boolean draggingVertex() {
		return ((mouseActionState & DRAGGING_VERTEX) > 0);
	}

	protected boolean creatingEdge() {
		return ((mouseActionState & CREATING_EDGE) > 0);
	}

	protected boolean selecting() {
		return ((mouseActionState & GENERATING_SELECTION) > 0);
	}

	protected boolean leftClick(MouseEvent e) {
		// Tests the older modifier mask, in which button 1 is the left button.
		return ((e.getModifiers() & InputEvent.BUTTON1_MASK) > 0);
	}

	protected boolean rightClick(MouseEvent e) {
		return ((e.getModifiers() & InputEvent.BUTTON3_MASK) > 0);
	}

	protected boolean middleClick(MouseEvent e) {
		return ((e.getModifiers() & InputEvent.BUTTON2_MASK) > 0);
	}

	public void setSimulationRunning(boolean b) {
		simulationRunning = b;
	}

	public void mouseDragged(MouseEvent e) {
	}

	public void mousePressed(MouseEvent e) {
	}

	public void mouseReleased(MouseEvent e) {
		if (!simulationRunning) {
			// Releasing over a different vertex adds a model edge from the pressed vertex to the
			// hovered one; releasing off any vertex only drops the preview edge.
			if (creatingEdge()) {
				if (activeRenderableVertex != selectedRenderableVertex) {
					if (activeRenderableVertex != null) {
						VertexInterface from = (VertexInterface) selectedRenderableVertex
								.getComponent();
						VertexInterface to = (VertexInterface) activeRenderableVertex
								.getComponent();
						EdgeInterface edge = graphModel
								.createEdge(from, to);
						graphModel.addEdge(edge);
					}
					graphView.removeRenderableObject(graphView
							.getRenderableForObject(creatingEdge));
					creatingEdge = null;
					// Subtracting clears the bit here only because creatingEdge() has just tested
					// it as set.
					mouseActionState = mouseActionState - CREATING_EDGE;
				} else if (inMode(NORMAL_MODE)) {
					graphView.removeRenderableObject(graphView
							.getRenderableForObject(creatingEdge));
					creatingEdge = null;
					mouseActionState = mouseActionState - CREATING_EDGE;
				}
			} else if (draggingVertex()) {
				mouseActionState = mouseActionState - DRAGGING_VERTEX;
				selectedRenderableVertex = null;
				graphView.setCursor(MODE_CURSORS[mode]);
			} else if (selecting()) {
				// The selection frame's renderable is removed, and the vertices it encloses are
				// grouped with the macro renderer.
				mouseActionState = mouseActionState - GENERATING_SELECTION;
				graphView.removeRenderableObject(graphView
						.getRenderableForObject(selection));
				graphView.groupRenderableVertices(
						selection, MacroGraphComponentRenderer
										.getInstance(null));
				selection = null;
			} else {
				// Plain release: drops the pressed vertex and restores the mode cursor.
				selectedRenderableVertex = null;
				graphView.setCursor(MODE_CURSORS[mode]);
			}
			graphView.repaint();
		}
	}

	/**
	 * newMode must lie between 0 and 4 because it indexes MODE_CURSORS. Any call, even one with
	 * the current mode, cancels an edge in progress and clears edge and vertex highlighting.
	 */
	public void setMode(int newMode) {
		if (mode != newMode) {
			mode = newMode;
			graphView.setCursor(MODE_CURSORS[mode]);
		}
		if (creatingEdge()) {
			mouseActionState = mouseActionState - CREATING_EDGE;
			graphView.removeRenderableObject(graphView
					.getRenderableForObject(creatingEdge));
			creatingEdge = null;
		}
		graphView.resetActiveRenderableEdge();
		graphView.resetActiveRenderableVertex();
	}

	/**
	 * The action command must name a public GraphView method that takes one Object[]; that method
	 * receives an array holding the event source. Lookup and call failures are printed and
	 * swallowed.
	 */
	public void actionPerformed(ActionEvent e) {
		Object source = e.getSource();
		String command = e.getActionCommand();

		// the action command names a method of the view taking an Object[]
		Object[] args = { source};
		Class[] params = { args.getClass() };

		Method method;
		try {
			method = graphView.getClass().getMethod(command,
					params);
			// args is wrapped once more so that invoke passes it as the single Object[] argument
			// instead of spreading it.
			method.invoke(graphView, new Object[] { args });
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

}
