package ch.wherever.infoTraffic.logic.gui;

import ch.wherever.infoTraffic.logic.model.SituationModel;
import ch.wherever.infoTraffic.logic.model.TruthTableModel;
import ch.wherever.infoTraffic.logic.model.situation.SituationEventListener;
import ch.wherever.infoTraffic.logic.model.situation.TrafficLightLane;
import ch.wherever.infoTraffic.logic.model.table.TableEventListener;
import ch.wherever.infoTraffic.logic.util.Constants;
import ch.wherever.infoTraffic.logic.util.LogicUtil;
import ch.wherever.infoTraffic.queue.model.Car;
import ch.wherever.infoTraffic.queue.model.Roadside;
import ch.wherever.infoTraffic.queue.model.Situation;
import ch.wherever.infoTraffic.queue.model.Track;
import ch.wherever.infoTraffic.queue.util.QueueUtils;
import ch.wherever.infoTraffic.queue.util.crashpoint.Crash;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Polygon;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.Stroke;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.geom.AffineTransform;
import java.awt.geom.Arc2D;
import java.awt.geom.GeneralPath;
import java.awt.geom.Point2D;
import java.util.ArrayList;
import java.util.Iterator;

import javax.swing.JFrame;
import javax.swing.JPanel;

/**
 * Swing panel that draws the intersection: roadsides, tracks with lights and direction arrows,
 * cars, the link to the current truth-table row and a crash marker. It listens to both the
 * situation model and the table model and repaints on every change.
 */
public class SimulationPanel extends JPanel implements ActionListener,
		SituationEventListener, TableEventListener {

	static final BasicStroke stroke = new BasicStroke(2.0f);
	static final BasicStroke wideStroke = new BasicStroke(3.0f);

	private Situation situation;

	private boolean crashed;

	private Crash crashPoint = new Crash();

	private SituationModel situationModel;

	private JFrame infoWindow;

	private static SimulationPanel simPanel;

	//TODO dunno if we shall keep this thing here
	private Dimension currentDimension;

	private boolean tableRowVisible = false;

	private int tableRowYHigh;

	private int tableRowYLow;

	private int situationWidth;

	private int situationHeight;

	/**
	 * constructor
	 * 
	 * @param sitModel
	 *            model holding the situation to display
	 */
	public SimulationPanel(SituationModel sitModel) {
		super();
		this.situationModel = sitModel;
		currentDimension = new Dimension();
		situationWidth = LogicUtil.getIntProperty("frameWidth");
		situationHeight = LogicUtil.getIntProperty("frameHeight");

		// this panel stays in its size
		Dimension dim = new Dimension(situationWidth, situationHeight);
		// Preferred, minimum and maximum are all set to the configured frame size, so layouts keep
		// the panel at that size. Wider areas to the right are used only by drawCurrentTableRow.
		this.setPreferredSize(dim);
		this.setMinimumSize(dim);
		this.setMaximumSize(dim);

		initialize(sitModel.getSituation());

		this.setBackground(Constants.colorStreet);

		//TODO hack, as damn singleton isn't useful here
		if (simPanel == null) {
			simPanel = this;
		}
	}

	/**
	 * TODO hack, as damn singleton isn't useful here
	 * @return the first created panel
	 */
	public static SimulationPanel getSimulationPanel(Situation sit) {
		// The Situation argument is ignored. The result is null until a panel has been
		// constructed.
		if (simPanel == null) {
			System.out
					.println("SimulatioPanel::getSimulationPanel: GOT A PROBLEM HERE...");
		}
		return simPanel;
	}

	/**
	 * Draws a semaphore for the given traffic light
	 * 
	 * @param g
	 *            Graphics
	 * @param light
	 *            traffic light
	 * @param color
	 *            semaphore color green/red
	 */
	private void drawSemaphore(Graphics2D g, TrafficLightLane light, Color color) {

		g.setColor(Color.BLACK);

		// The housing is 40x20 for horizontal lights and 20x40 for vertical ones. The arrow sits
		// in one half of it, and which half depends on direction and color.
		if (light.isHorizontalTrafficLight()) {
			g.fillRect(light.getXTopLeft(), light.getYTopLeft(), 40, 20);
		} else {
			g.fillRect(light.getXTopLeft(), light.getYTopLeft(), 20, 40);
		}

		g.setColor(color);

		// draw light and arrow
		switch (light.getDirection()) {
		case 1:
			// The green check compares by value with Color.GREEN. For direction 1 a red arrow goes
			// in the lower half and a green one in the upper half. Direction 3 is the reverse.
			if (!color.equals(Color.GREEN)) {
				//red -> arrow below
				drawArrow(g, light.getType(), light.getXTopLeft(),
						light.getYTopLeft() + 20);
			} else {
				drawArrow(g, light.getType(), light.getXTopLeft(),
						light.getYTopLeft());
			}
			break;
		case 2:
			if (color.equals(Color.GREEN)) {
				drawArrow(g, light.getType(), light.getXTopLeft() + 20,
						light.getYTopLeft());
			} else {
				drawArrow(g, light.getType(), light.getXTopLeft(),
						light.getYTopLeft());
			}
			break;
		case 3:
			if (!color.equals(Color.GREEN)) {
				drawArrow(g, light.getType(), light.getXTopLeft(),
						light.getYTopLeft());
			} else {
				drawArrow(g, light.getType(), light.getXTopLeft(),
						light.getYTopLeft() + 20);
			}
			break;
		case 4:
			if (color.equals(Color.GREEN)) {
				drawArrow(g, light.getType(), light.getXTopLeft(),
						light.getYTopLeft());
			} else {
				drawArrow(g, light.getType(), light.getXTopLeft() + 20,
						light.getYTopLeft());
			}
			break;
		//TODO CHECK what needs to be done for stopping points
		default:
			System.out
					.println("SituationGraphics:drawSemaphore - got a DIRECTION Problem! dir = "
							+ light.getDirection());
			break;
		}
	}

	/**
	 * Draws the arrow for a semaphore
	 * 
	 * @param g
	 *            Graphics
	 * @param type
	 *            type of the arrow
	 * @param x
	 *            x-coordinate
	 * @param y
	 *            y-coordinate
	 */
	private void drawArrow(Graphics2D g, int type, int x, int y) {
		Polygon arrow = TrafficLightLane.getArrowPolygon(type);
		arrow.translate(x, y);
		g.fillPolygon(arrow);
	}

	/**
	 * Draws all tracks with their direction arrows and traffic lights
	 * 
	 * @param g2d
	 */
	private void drawTracks(Graphics2D g2d) {
		g2d.setStroke(new BasicStroke(1.0f));
		for (int i = 0; i < situation.getNumberOfTracks(); i++) {
			Track track = situation.getTrack(i);

			drawTrackDirection(g2d, track);

			g2d.setColor(QueueUtils.trackColors[i + 1]);

			// draw tracks
			drawTrack(g2d, track);
		}
		// TODO TTHHHHIIIINNNNKKKKK draw crosspoints??
	}

	/**
	 * Draws the white direction arrow at the stop point of the track
	 *
	 * @param g2d
	 * @param track
	 */
	private void drawTrackDirection(Graphics2D g2d, Track track) {

		int x = track.getStopPoint()[0];
		int y = track.getStopPoint()[1];
		// Both arrows are 30 pixels long in local coordinates with the origin at the top left.
		// arrowTurn2 is arrowTurn1 mirrored about x = 15 (x' = 30 - x) and moved up by 1 pixel.
		int xf[] = { 0, 0, 18, 18, 30, 18, 18, 0 };
		int yf[] = { 8, 4, 4, 0, 7, 15, 11, 11 };
		Shape arrowForward = new Polygon(xf, yf, 8);
		int xt[] = { 0, 12, 19, 21, 30, 14, 16, 12, 0 };
		int yt[] = { 0, 0, 3, 0, 12, 12, 9, 7, 7 };
		Shape arrowTurn1 = new Polygon(xt, yt, 9);
		AffineTransform mirrorTransform = AffineTransform.getTranslateInstance(
				30, 0);
		mirrorTransform.scale(-1.0, 1.0);
		Shape temp = mirrorTransform.createTransformedShape(arrowTurn1);
		AffineTransform shift = new AffineTransform();
		shift.translate(0, -1);
		Shape arrowTurn2 = shift.createTransformedShape(temp);

		Color c = g2d.getColor();
		g2d.setColor(Color.WHITE);
		AffineTransform trans = new AffineTransform();
		Shape shape = new Polygon();// empty polygon
		// The first direction is where the track enters and the second where it leaves. Each pair
		// gets its own offset, rotation and arrow shape. A pair not listed leaves the empty
		// polygon, so nothing is drawn.
		switch (track.getDirection()[0]) {
		case 1:
			switch (track.getDirection()[1]) {
			case 2:
				x -= 3;
				trans.rotate(Math.toRadians(270), x, y);
				shape = arrowTurn2;
				break;
			case 3:
				x += 7;
				y -= 30;
				trans.rotate(Math.toRadians(90), x, y);
				shape = arrowForward;
				break;
			case 4:
				x += 3;
				y -= 30;
				trans.rotate(Math.toRadians(90), x, y);
				shape = arrowTurn1;
				break;
			}
			break;
		case 2:
			switch (track.getDirection()[1]) {
			case 1:
				x += 30;
				y += 3;
				trans.rotate(Math.toRadians(180), x, y);
				shape = arrowTurn1;
				break;
			case 3:
				y -= 2;
				trans.rotate(0, x, y);
				shape = arrowTurn2;
				break;
			case 4:
				x += 30;
				y += 7;
				trans.rotate(Math.toRadians(180), x, y);
				shape = arrowForward;
				break;
			}
			break;
		case 3:
			switch (track.getDirection()[1]) {
			case 1:
				x -= 7;
				y += 30;
				trans.rotate(Math.toRadians(270), x, y);
				shape = arrowForward;
				break;
			case 2:
				x -= 3;
				y += 30;
				trans.rotate(Math.toRadians(270), x, y);
				shape = arrowTurn1;
				break;
			case 4:
				x += 3;
				trans.rotate(Math.toRadians(90), x, y);
				shape = arrowTurn2;
				break;
			}
			break;
		case 4:
			switch (track.getDirection()[1]) {
			case 1:
				y += 3;
				trans.rotate(Math.toRadians(180), x, y);
				shape = arrowTurn2;
				break;
			case 2:
				x -= 30;
				y -= 7;
				trans.rotate(0, x, y);
				shape = arrowForward;
				break;
			case 3:
				x -= 30;
				y -= 3;
				trans.rotate(0, x, y);
				shape = arrowTurn1;
				break;
			}
			break;
		}
		// The rotation was set up first, so the shape is moved to (x, y) and then rotated about
		// that same point.
		trans.translate(x, y);
		Shape transformedShape = trans.createTransformedShape(shape);

		g2d.fill(transformedShape);
		g2d.setColor(c);
	}

	private void drawTrack(Graphics2D g2d, Track track) {

		// Straight rows hold {0, xStart, xEnd, yStart, yEnd}. Arc rows hold {1, centerX, centerY,
		// radius, startAngle, endAngle}.
		int shapes[][] = track.getShapes();
		GeneralPath path = new GeneralPath();
		int[] first = shapes[0];
		int x = 0;
		int y = 0;
		if (first[0] == 0) {
			x = first[1];
			y = first[3];
		} else if (first[0] == 1) {
			x = first[1];
			y = first[2];
		}

		// The label position depends on the edge the start point lies on: left, right, top, or
		// otherwise the bottom. x/y are then moved inward past the label, and the path starts from
		// there.
		int x0, y0;
		if (x == 0) {
			x0 = x;
			y0 = y + 4;
			x += 16;
		} else if (x == situationWidth) {
			x0 = x - 12;
			y0 = y + 4;
			x -= 16;
		} else if (y == 0) {
			x0 = x - 4;
			y0 = y + 14;
			y += 20;
		} else {
			x0 = x - 8;
			y0 = y;
			y -= 16;
		}

		g2d.setFont(new Font("Arial", Font.BOLD, 16));
		g2d.drawString(track.getName(), x0, y0);

		int[] pStop = track.getStopPoint();
		g2d.setStroke(new BasicStroke(1.0f));
		// On red, a solid line is drawn from the start to the stop point, and the rest of the
		// track is drawn dashed from the stop point.
		if (!track.isGreen()) {
			g2d.drawLine(x, y, pStop[0], pStop[1]);

			x = pStop[0];
			y = pStop[1];
			float dashPattern[] = { 10, 10 };

			g2d.setStroke(new BasicStroke(1.0f, BasicStroke.CAP_BUTT,
					BasicStroke.JOIN_ROUND, 10.0f, dashPattern, 0.0f));
		}
		path.moveTo(x, y);

		//TODO PAINT must be done better (gradient for bombing cars ;)) 

		for (int i = 0; i < shapes.length; i++) {
			if (shapes[i][0] == 0) {
				// straight line
				x = shapes[i][2];
				y = shapes[i][4];
				path.lineTo(x, y);

			} else if (shapes[i][0] == 1) {
				// quarter arc
				int angle = 0;
				int adv = 0;
				int x3 = 0;
				int y3 = 0;
				int startAngle = shapes[i][4];
				int endAngle = shapes[i][5];
				switch (startAngle) {
				case 0:
					if (endAngle == 90) {
						angle = 270;
						adv = 90;
					} else if (endAngle == 270) {
						angle = 90;
						adv = -90;
					}
					x3 = shapes[i][1] + shapes[i][3];
					y3 = shapes[i][2];
					break;
				case 90:
					if (endAngle == 0) {
						angle = 180;
						adv = -90;
					} else if (endAngle == 180) {
						angle = 0;
						adv = 90;
					}
					x3 = shapes[i][1];
					y3 = shapes[i][2] - shapes[i][3];
					break;
				case 180:
					if (endAngle == 90) {
						angle = 270;
						adv = -90;
					} else if (endAngle == 270) {
						angle = 90;
						adv = 90;
					}
					x3 = shapes[i][1] - shapes[i][3];
					y3 = shapes[i][2];
					break;
				case 270:
					if (endAngle == 0) {
						angle = 180;
						adv = 90;
					} else if (endAngle == 180) {
						angle = 0;
						adv = -90;
					}
					x3 = shapes[i][1];
					y3 = shapes[i][2] + shapes[i][3];
					break;

				}
				// The arc's bounding box is the circle of the given radius around the center, so
				// its size is 2 * radius. angle and adv give the Java2D start angle and a signed
				// 90 degree sweep. Unmatched angle pairs leave both at 0 and draw an empty arc.
				Arc2D arc = new Arc2D.Double(shapes[i][1] - shapes[i][3],
						shapes[i][2] - shapes[i][3], 2 * shapes[i][3],
						2 * shapes[i][3], angle, adv, Arc2D.OPEN);
				path.append(arc, true);
				x = x3;
				y = y3;
			}
		}

		g2d.draw(path);

		// The arrowhead points at the track's end, which is expected on a panel edge. If it is on
		// no edge, the other two corners stay at 0,0.
		Point2D lastPoint = path.getCurrentPoint();
		int xa = 0, ya = 0, xb = 0, yb = 0;
		int lx = (int) lastPoint.getX();
		int ly = (int) lastPoint.getY();
		if (lx == 0) {
			xa = xb = lx + 6;
			ya = ly - 4;
			yb = ly + 4;
		} else if (lx == situationWidth) {
			xa = xb = lx - 6;
			ya = ly - 4;
			yb = ly + 4;
		} else if (ly == 0) {
			xa = lx - 4;
			xb = lx + 4;
			ya = yb = ly + 6;
		} else if (ly == situationHeight) {
			xa = lx - 4;
			xb = lx + 4;
			ya = yb = ly - 6;
		}
		int[] xs = { lx, xa, xb };
		int[] ys = { (int) lastPoint.getY(), ya, yb };
		g2d.fillPolygon(xs, ys, 3);

		// draw trafficlight
		int[] traffLite = track.getTrafficLight();
		int[] traffDirection = track.getDirection();
		boolean liteColor = track.isGreen();

		drawTrafficLight(g2d, traffLite[0], traffLite[1], traffDirection[0],
				traffDirection[1], liteColor);
	}

	/**
	 * Draws all roadsides with their filled bounds
	 * 
	 * @param g2d
	 */
	private void drawRoadsides(Graphics2D g2d) {
		ArrayList roadsides = situation.getRoadsides();
		Roadside r = null;
		int[][] shapes;
		for (Iterator it = roadsides.iterator(); it.hasNext();) {
			r = (Roadside) it.next();

			// draw roadsides
			drawRoadsideBounds(g2d, r);
			shapes = r.getShapes();
			g2d.setStroke(new BasicStroke(2.0f));
			g2d.setColor(Color.BLACK);
			for (int i = 0; i < shapes.length; i++)
				g2d.drawLine(shapes[i][0], shapes[i][2], shapes[i][1],
						shapes[i][3]);

		}
	}

	private void drawRoadsideBounds(Graphics2D g2d, Roadside r) {
		g2d.setColor(Constants.colorRoadsideBounds);

		GeneralPath path = new GeneralPath();
		int[][] shapes = r.getShapes();
		// Roadside rows hold {x1, x2, y1, y2}. The path follows the segment ends, and the fill
		// uses the path's bounding rectangle, not the path itself.
		path.moveTo(shapes[0][0], shapes[0][2]);
		for (int i = 0; i < shapes.length; i++) {
			path.lineTo(shapes[i][1], shapes[i][3]);
		}
		// attach corners
		Point2D lastPoint = path.getCurrentPoint();
		// Adding a corner point makes the bounding rectangle reach that corner of the panel.
		if (lastPoint.getX() == situationWidth) {
			if (lastPoint.getY() <= situationHeight / 2) {
				path.lineTo(situationWidth, 0);
			} else {
				path.lineTo(situationWidth, situationHeight);
			}
		} else if (lastPoint.getY() == situationHeight) {
			if (lastPoint.getX() <= situationWidth / 2) {
				path.lineTo(0, situationHeight);
			} else {
				path.lineTo(situationWidth, situationHeight);
			}
		}

		// fill
		Shape bounds = path.getBounds();
		g2d.fill(bounds);
	}

	/**
	 * Draws a traffic light in its current color
	 * 
	 * @param g2d
	 * @param x
	 * @param y
	 * @param direction
	 * @param type
	 * @param colorGreen
	 */
	private void drawTrafficLight(Graphics2D g2d, int x, int y,
			int direction, int type, boolean colorGreen) {

		TrafficLightLane tLight = new TrafficLightLane(x, y, direction, type);
		if (colorGreen) {
			drawSemaphore(g2d, tLight, Constants.colorAmpelGreen);
		} else {
			drawSemaphore(g2d, tLight, Constants.colorAmpelRed);
		}

	}

	private void initialize(Situation sit) {
		situation = sit;
		reset();

		//create the MouseListener which undertakes the appropriate action
		this.addMouseListener(new MouseAdapter() {
			public void mouseClicked(MouseEvent e) {
				mouseClickedAction(e);
			}
		});
	}

	public void reset() {
		// Clearing the crash flag removes the crash star at the next repaint.
		situation.removeCars();
		crashed = false;
		repaint();
	}

	private void mouseClickedAction(MouseEvent e) {
		if (LogicUtil.debug) {
			System.out.println("Mouse Coords: " + e.getX() + "/" + e.getY());
		}
		// Clicks are ignored while a simulation runs or is paused.
		if (situationModel.isSimulationActive()
				|| situationModel.isSimulationPaused()) {
			return;
		}
		// left mousebutton

		if (e.getButton() == MouseEvent.BUTTON1) {

			Track track = null;

			for (int i = 0; i < situation.getNumberOfTracks(); i++) {
				track = situation.getTrack(i);

				// Every track whose light rectangle contains the click is toggled, so overlapping
				// rectangles toggle more than one track.
				if (track.getTrafficLightRectangle().contains(e.getX(),
						e.getY())) {
					situationModel.toggleValue(track.getName());
				}
			}
		}
	}

	public void paint(Graphics g) {
		
		// Drawing order matters: each layer paints over the previous one, so the table-row overlay
		// covers anything right of situationWidth and the crash star ends up on top.
		// paintComponent fills the background with the street color first.
		super.paintComponent(g);

		Graphics2D g2d = (Graphics2D) g;

		
		g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
				RenderingHints.VALUE_ANTIALIAS_ON);
		g2d.setRenderingHint(RenderingHints.KEY_RENDERING,
				RenderingHints.VALUE_RENDER_DEFAULT);
		
		// roadsides
		drawRoadsides(g2d);

		// street tracks
		drawTracks(g2d);
		
		// draw cars
		drawCars(g2d);

		drawCurrentTableRow(g2d);

		if (crashed) {
			drawCrash(g2d, crashPoint);
		}
	}

	private void drawCar(Graphics2D g2d, int x, int y, int dir) {
		// skip cars currently off-screen
		if (x != -1 && y != -1) {
			// Sizes are read from the config on every call. A missing or non-numeric property
			// throws NumberFormatException.
			int carWidth = new Integer(LogicUtil.config
					.getProperty("carWidth")).intValue();
			int carLength = new Integer(LogicUtil.config
					.getProperty("carLength")).intValue();
			// Directions 1 and 3 draw the car upright and 2 and 4 draw it lying flat. Any other
			// direction draws nothing.
			switch (dir) {
			case 1:
			case 3:
				g2d.setColor(Color.WHITE);
				g2d.fillRect(x - carWidth / 2, y - carLength / 2, carWidth,
						carLength);
				g2d.setColor(Color.BLACK);
				g2d.drawRect(x - carWidth / 2, y - carLength / 2, carWidth,
						carLength);
				break;
			case 2:
			case 4:
				g2d.setColor(Color.WHITE);
				g2d.fillRect(x - carLength / 2, y - carWidth / 2, carLength,
						carWidth);
				g2d.setColor(Color.BLACK);
				g2d.drawRect(x - carLength / 2, y - carWidth / 2, carLength,
						carWidth);
				break;
			}
		}
	}

	private void drawCars(Graphics2D g2d) {

		Track track;
		g2d.setStroke(new BasicStroke(1.0f));
		int[] dir;
		for (int i = 0; i < situation.getNumberOfTracks(); i++) {
			track = situation.getTrack(i);

			// Both iterators are drawn with the same direction pair. The second one comes from a
			// state one plotting step ahead, so a car may be drawn from either set.
			dir = track.getDirection();
			// copiedIterator is created from the current dataset of the track
			// those cars on the track will be drawn by using that iterator
			Iterator iter = track.getCopiedIterator();
			
			drawIterator(g2d, iter, track, dir);
			
			// copiedIterator is created from a dataset of the track which is
			// one plotting step ahead. It is used to stop/correct the graphical
			// output of the car if it has finished the queue ahead
			iter = track.getCopiedIterator2();			
			drawIterator(g2d, iter, track, dir);
		}

	}

	private void drawIterator(Graphics2D g2d, Iterator iter, Track track,
			int[] dir) {
		int carLength;
		int carWidth;
		carLength = new Integer(LogicUtil.config.getProperty("carLength"))
				.intValue();
		carWidth = new Integer(LogicUtil.config.getProperty("carWidth"))
				.intValue();
		int index = 0;
		while (iter.hasNext()) {
			Car car = (Car) iter.next();
			// Shape index 0 is the first leg (direction dir[0]) and 2 is the leg after the turn
			// (dir[1]). Index 1 means the car is inside the curve and is drawn as a rotated
			// rectangle.
			index = car.getShapeIndex();
			if (index == 0) {
				this.drawCar(g2d, car.getX(), car.getY(), dir[0]);

			} else if (index == 2) {
				// second part of two-shaped car - same as "else" but needs
				// second direction
				this.drawCar(g2d, car.getX(), car.getY(), dir[1]);
			
			//really rotating around a point
			} else if (index == 1) {
				// rotation start
				double d = 0;
				// The rotation grows with the car's progress in the curve: track angle times
				// current curve step. For example, an angle of 9 at curve step 5 gives 45 degrees,
				// so on a 1->4 track d = toRadians(45) and on a 1->2 track d = toRadians(135). If
				// no pair matches, d stays 0 and the car is drawn upright.
				if (dir[0] == 1) {
					if (dir[1] == 2) {
						// tp.angle turn from D lane
						d = Math.toRadians(180 - track.getAngle()
								* car.getCurrentCurve());
					} else if (dir[1] == 4) {

						// tp.angle turn from D lane
						d = Math.toRadians(track.getAngle()
								* car.getCurrentCurve());

					}

				} else if (dir[0] == 2) {
					if (dir[1] == 1) {

						// 90degree + tp.angle turn from L (!) lane
						d = Math.toRadians(90 + track.getAngle()
								* car.getCurrentCurve());
					} else if (dir[1] == 3) {

						// 90degree - tp.angle turn from L (!) lane
						d = Math.toRadians(90 - track.getAngle()
								* car.getCurrentCurve());

					}
				} else if (dir[0] == 3) {
					if (dir[1] == 2) {

						// tp.angle turn from U lane
						d = Math.toRadians(track.getAngle()
								* car.getCurrentCurve());
					} else if (dir[1] == 4) {

						// 180degree - tp.angle turn from U lane
						d = Math.toRadians(180 - track.getAngle()
								* car.getCurrentCurve());
					}
				} else if (dir[0] == 4) {
					if (dir[1] == 1) {

						// 90degree - tp.angle turn from R (!) lane
						d = Math.toRadians(90 - track.getAngle()
								* car.getCurrentCurve());
					} else if (dir[1] == 3) {

						// 90degree + tp.angle turn from R (!) lane
						d = Math.toRadians(90 + track.getAngle()
								* car.getCurrentCurve());
					}
				}

				// The rectangle is built upright (width along x) around the car's center and then
				// rotated about that same center, so the car turns in place.
				Rectangle rect = new Rectangle(car.getX() - carWidth / 2,
						car.getY() - carLength / 2, carWidth, carLength);
				AffineTransform transform = AffineTransform.getRotateInstance(d,
						car.getX(), car.getY());

				Shape shape = transform.createTransformedShape(rect);

				g2d.setColor(Color.WHITE);
				g2d.fill(shape);
				g2d.setColor(Color.BLACK);
				g2d.draw(shape);
				// end of big if-else for track
			}

		}
	}

	/**
	 * Displays the table row which is currently processed. The area right of
	 * the situation (x = situationWidth) up to the panel width is filled; the
	 * values tableRowYHigh & tableRowYLow set the upper & lower limit of the
	 * row at the right edge
	 * 
	 * @param g2d
	 *            reference to the Graphics2D Object
	 */
	private void drawCurrentTableRow(Graphics2D g2d) {
		if (tableRowVisible) {
			this.getSize(currentDimension);
			Stroke oldStroke = g2d.getStroke();
			// draw additional background over located right of the current
			// table row
			g2d.setColor(Constants.colorBackground);
			g2d.fillRect(situationWidth, 0,
					(int) currentDimension.getWidth() - situationWidth,
					(int) currentDimension.getHeight());

			//TODO get rid of magic numbers.. use Constants from TruthTable
			g2d.setColor(Constants.colorSituationCurrentTableRow);
			// This draws a trapezoid from the situation's full right edge (0 to situationHeight)
			// to the row bounds at the panel's right edge. For example, with situationWidth 600, a
			// panel 800 wide and a row at 120..140, the corners are (600,0), (800,120), (800,140),
			// (600,situationHeight).
			int[] xPoints = { situationWidth, (int) currentDimension.getWidth(),
					(int) currentDimension.getWidth(), situationWidth };
			int[] yPoints = { 0, tableRowYHigh, tableRowYLow,
					situationHeight };
			g2d.fillPolygon(xPoints, yPoints, xPoints.length);
			g2d.setColor(Color.BLACK);
			g2d.setStroke(oldStroke);
		} else {
			if (LogicUtil.debug) {
				System.out
						.println("[SituationGraphics:drawCurrentTableRow] currently not visible!!!");
			}
		}
	}

	/**
	 * Returns a Reference to the track with the given name TODO: OBSOLETE???,
	 * check and remove if necessary
	 * 
	 * @param name
	 *            name of the track (NE, SW, ..)
	 * @return Track
	 */
	public Track getTrackByName(String name) {
		return this.situation.getTrack(name);
	}

	public Situation getSit() {
		return situation;
	}

	/**
	 * Only stores the crash and sets the flag. The star appears at the next repaint and stays
	 * until reset.
	 */
	public void isCrashed(Crash c) {
		crashPoint = c;
		crashed = true;
	}

	private void drawCrash(Graphics2D g2d, Crash c) {
		// A twelve-point star with coordinates relative to the crash point.
		int xt[] = { 16, 6, 20, 6, 8, 1, -15, -6, -18, -3, -13, -1 };
		int yt[] = { 21, 5, 1, -1, -19, -3, -16, -2, -2, 2, 12, 6 };
		Polygon cStar = new Polygon(xt, yt, 12);
		cStar.translate(c.getX(), c.getY());
		g2d.setColor(Color.RED);
		g2d.fill(cStar);

	}

	// Implementation of the interface ActionListener
	public void actionPerformed(ActionEvent e) {
		String label = e.getActionCommand();
		// Only the "OK" command is handled.
		if (label.equals("OK")) {
			infoWindow.dispose();
		}
	}

	// Implementation of the interface TableEventListener
	public void changed(TruthTableModel tableModel) {
		this.tableRowVisible = tableModel.isCurrentRowVisible();
		this.tableRowYHigh = tableModel.getCurrentRowYHigh();
		this.tableRowYLow = tableModel.getCurrentRowYLow();
		repaint();
	}

	// Implementation of the interface SituationEventListener
	public void changed(SituationModel situationModel) {
		this.situation = situationModel.getSituation();
		boolean[] config = situationModel.getCurrentConfig();
		// Config entry i sets the light of track i, so the array must not be longer than the
		// number of tracks.
		for (int i = 0; i < config.length; i++) {
			situation.getTrack(i).setLight(config[i]);
		}
		repaint();
	}
}
