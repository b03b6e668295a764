/*
 * Draws a traffic-queue simulation into an offscreen image of fixed size and copies that image
 * onto this Swing component. On the first paint, translateCoords scales the situation's track,
 * traffic-light, stop-point and roadside coordinates into the drawing area and lays out the track
 * labels. It writes the results back into the arrays the model getters return. paintComponent then
 * draws street, roadsides, tracks, lights and cars in that order, so later layers cover earlier
 * ones. A listener on the situation's phases triggers repaints, which are throttled while the
 * simulation runs, and hovering a track label shows that track's waiting cars.
 */
package ch.wherever.infoTraffic.queue.gui;

import ch.wherever.infoTraffic.queue.model.Car;
import ch.wherever.infoTraffic.queue.model.Roadside;
import ch.wherever.infoTraffic.queue.model.Situation;
import ch.wherever.infoTraffic.queue.model.Track;
import ch.wherever.infoTraffic.queue.util.QueueUtils;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Polygon;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.event.MouseEvent;
import java.awt.geom.AffineTransform;
import java.awt.geom.GeneralPath;
import java.awt.geom.Point2D;
import java.awt.image.VolatileImage;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Iterator;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.ToolTipManager;
import javax.swing.border.Border;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * The image is always width by height pixels, whatever size the component is given, and is drawn
 * at its top-left corner.
 */
public class SimulationPanel extends JComponent {

	private Situation sit;
	/**
	 * Stays null until the first paint; setSituation uses it as the sign that coordinates have
	 * already been scaled.
	 */
	private Graphics2D g2;
	private VolatileImage buffer;
    /**
     * Kept so that the same instance can be detached from the old situation's phases in
     * setSituation.
     */
    private ChangeListener listener;
    private FontMetrics fontmetrics;
    /**
     * Only the ascent is used, both as label height and for placing label text.
     */
    private int fontheight;
    
    private static final int width = 652;
    private static final int height = 481;
    
    /**
     * Margin around the street area; the street starts border pixels from the left and one and a
     * half borders from the top.
     */
    private int border = 30;
    private static final Font font = new Font("Default", Font.PLAIN, 12);
    /**
     * Time of the last throttled repaint; it starts at 0, so the first change while running always
     * repaints.
     */
    private long lastTime;
    private Shape arrowForward;
    private Shape arrowTurn1;
    private Shape arrowTurn2;
    /**
     * Per-track blink counter, indexed like the situation's tracks and reallocated whenever the
     * situation changes.
     */
    private int[] blink;
    
    public static final Color colorStreet = new Color(230, 230, 230);
    public static final Color colorRoadsideBounds = new Color(216,250,222);

    /**
     * Coordinate scaling is not done here but deferred to the first paint, because it needs the
     * offscreen buffer's graphics to exist.
     */
    public SimulationPanel(Situation sit) {
		super();
		setOpaque(true);
		setBackground(Color.white);
        this.sit = sit;
		addListener();
		setBorder();
		initTrackDirection();
		ToolTipManager.sharedInstance().registerComponent(this);
		// Font metrics come from the shared font, so label sizes do not depend on the component's
		// own font.
		fontmetrics = getFontMetrics(font);
		fontheight = fontmetrics.getAscent();
		blink = new int[sit.getNumberOfTracks()];
	}

	protected void paintComponent(Graphics g) {
		super.paintComponent(g);
        // createVolatileImage returns null while the component is not displayable, so the buffer
        // and its graphics are created lazily on the first paint.
        if (g2 == null) {
            buffer = createVolatileImage(width, height);
            g2 = buffer.createGraphics();
    		g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
    		g2.setRenderingHint(RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_DEFAULT);
            // Runs only once per panel here; the model arrays are scaled in place, and scaling
            // them twice would shrink them again.
            translateCoords();
        }
        g2.setFont(font);
		g2.setColor(Color.white);
		// Clears using the component's size; any part beyond the width by height buffer is simply
		// clipped.
		g2.fillRect(0,0, (int)getSize().getWidth(), (int)getSize().getHeight());
		g2.setColor(colorStreet);
		// With border 30 this fills from (30, 45) a street of 652-60+2 = 594 by 481-60-15 = 406
		// pixels.
		g2.fillRect(border,border+border/2,width-2*border+2,height-2*border-border/2);
		// Order matters: roadside fills go under the tracks, and cars are drawn last so they sit
		// on top of the lights and lines.
		drawRoadsides();
		drawTracks();
		drawSemaphore();
		drawCars();
		g.drawImage(buffer, 0, 0, this);
	}

	/**
	 * Each track has two car collections; both are drawn the same way using the track's entry and
	 * exit directions.
	 */
	private void drawCars() {
		g2.setStroke(new BasicStroke(1));
        for (int i=0; i < sit.getNumberOfTracks(); i++) {
            Track track = sit.getTrack(i);
            int dir[] = track.getDirection();
            Iterator iter = track.getCopiedIterator();
            drawIterator(iter, track, dir);
            iter = track.getCopiedIterator2();
            drawIterator(iter, track, dir);            
        }
	}

	/**
	 * A car's shape index chooses its pose: 0 is drawn aligned to the entry direction dir[0], 2 is
	 * aligned to the exit direction dir[1], and 1 means it is inside the curve and is drawn as a
	 * rotated rectangle. Other index values draw nothing.
	 */
	private void drawIterator(Iterator iter, Track track, int[] dir) {
        int index = 0;
		while (iter.hasNext()) {
            Car car = (Car) iter.next();
            index = car.getShapeIndex();
            if (index == 0) {
                drawCar(car.getX(), car.getY(), dir[0]);
            }
            else
            if (index == 2) {
                drawCar(car.getX(), car.getY(), dir[1]);
            }
            else
            if (index == 1) {
                // Rotation grows by the track's per-step angle times the car's current curve step.
                // For example, with an angle of 9 and curve step 5, dir {1,4} gives 45 degrees. A
                // direction pair not listed below leaves d at 0, which draws the car upright.
                double d = 0;
                if (dir[0] == 1) {
                    if (dir[1] == 2) {
                        d = Math.toRadians(180 - track.getAngle() * car.getCurrentCurve());
                    }                    
                    else if (dir[1] == 4) {
                        d = Math.toRadians(track.getAngle() * car.getCurrentCurve());
                    }                    
                }
                else if (dir[0] == 2) {
                    if (dir[1] == 1) {
                        d = Math.toRadians(90 + track.getAngle() * car.getCurrentCurve());
                    }
                    else if (dir[1] == 3) {
                        d = Math.toRadians(90 - track.getAngle() * car.getCurrentCurve());
                    }
                }
                else if (dir[0] == 3) {
                    if (dir[1] == 2) {
                        d = Math.toRadians(track.getAngle() * car.getCurrentCurve());
                    }                    
                    else if (dir[1] == 4) {
                        d = Math.toRadians(180 - track.getAngle() * car.getCurrentCurve());
                    }                                        
                }
                else if (dir[0] == 4) {
                    if (dir[1] == 1) {
                        d = Math.toRadians(90 - track.getAngle() * car.getCurrentCurve());
                    }                    
                    else if (dir[1] == 3) {
                        d = Math.toRadians(90 + track.getAngle() * car.getCurrentCurve());
                    }                                        
                }
                // The rectangle is centred on the car position and rotated about that same point,
                // so the car turns in place.
                Rectangle rect = new Rectangle(car.getX() - QueueUtils.CarWidth / 2, car.getY() - QueueUtils.CarLength / 2, QueueUtils.CarWidth, QueueUtils.CarLength);
                AffineTransform transform = AffineTransform.getRotateInstance(d, car.getX(), car.getY());
                Shape shape = transform.createTransformedShape(rect);
                g2.setColor(Color.WHITE);
                g2.fill(shape);
                g2.setColor(Color.BLACK);
                g2.draw(shape);
            }
		}
	}

    /**
     * A coordinate of -1 means the car has no position yet and is skipped. Directions 1 and 3 draw
     * the car CarWidth wide and CarLength tall, 2 and 4 swap the two, and any other value draws
     * nothing.
     */
    private void drawCar(int x, int y, int dir) {
        if (x != -1 && y != -1) {
            switch (dir) {
                case 1: 
                case 3: {
                    g2.setColor(Color.WHITE);        
                    g2.fillRect(x - QueueUtils.CarWidth / 2, y - QueueUtils.CarLength / 2, QueueUtils.CarWidth, QueueUtils.CarLength);
                    g2.setColor(Color.BLACK);        
                    g2.drawRect(x - QueueUtils.CarWidth / 2, y - QueueUtils.CarLength / 2, QueueUtils.CarWidth, QueueUtils.CarLength);        
                    break;
                }                                                        
                case 2: 
                case 4: {
                    g2.setColor(Color.WHITE);        
                    g2.fillRect(x - QueueUtils.CarLength / 2, y - QueueUtils.CarWidth / 2, QueueUtils.CarLength, QueueUtils.CarWidth);
                    g2.setColor(Color.BLACK);        
                    g2.drawRect(x - QueueUtils.CarLength / 2, y - QueueUtils.CarWidth / 2, QueueUtils.CarLength, QueueUtils.CarWidth);        
                    break;
                }                                    
            }
        }
    }
    
	/**
	 * For each track with a traffic light, draws the light's bar and fills an arrow for the exit
	 * direction. The arrow sits in one half of the bar for green and the other half for red,
	 * depending on the entry direction.
	 */
	private void drawSemaphore() {
        for (int i=0; i < sit.getNumberOfTracks(); i++) {
            g2.setColor(Color.BLACK);
            Track track = sit.getTrack(i);
            int[] coords = track.getTrafficLight();
            int dir[] = track.getDirection();
            if (coords != null) {
                // Even entry directions lay the bar out with its length along x; odd ones lay it
                // along y.
                if (dir[0] % 2 == 0) {
                    g2.fillRect(coords[0], coords[1], QueueUtils.LightLength, QueueUtils.LightWidth);
                }
                else {
                    g2.fillRect(coords[0], coords[1], QueueUtils.LightWidth, QueueUtils.LightLength);
                }
                // The polygon is created fresh on each call, so translating it below does not
                // accumulate; dir[1] is expected to be 1 to 4, the only types getArrowPolygon
                // builds.
                Polygon arrow = getArrowPolygon(dir[1]);
                if (track.isGreen()) {
                    switch (dir[0]) {
                        case 1: {arrow.translate(coords[0], coords[1]);break;}
                        // Moving by LightLength/2+1 puts the arrow into the second half of the
                        // bar, just past the midpoint.
                        case 2: {arrow.translate(coords[0] + QueueUtils.LightLength / 2 + 1, coords[1]); break;}
                        case 3: {arrow.translate(coords[0], coords[1] + QueueUtils.LightLength / 2 + 1); break;}
                        case 4: {arrow.translate(coords[0], coords[1]);break;}
                    } 
                    g2.setColor(Color.GREEN);
                }
                else {
                    switch (dir[0]) {
                        case 1: {arrow.translate(coords[0], coords[1] + QueueUtils.LightLength / 2 + 1);break;}
                        case 2: {arrow.translate(coords[0], coords[1]); break;}
                        case 3: {arrow.translate(coords[0], coords[1]); break;}
                        case 4: {arrow.translate(coords[0] + QueueUtils.LightLength / 2 + 1, coords[1]);break;}
                    } 
                    g2.setColor(Color.RED);
                }
                g2.fill(arrow);
            }
        }
	}

	/**
	 * Roadside rows are laid out as {x1, x2, y1, y2}, unlike track rows; each roadside's bounds
	 * are filled before its outline is drawn with a 2-pixel stroke.
	 */
	private void drawRoadsides() {
		g2.setStroke(new BasicStroke(2));
		g2.setColor(Color.BLACK);
		Iterator iter = sit.getRoadsidesIterator();
		while (iter.hasNext()) {
			Roadside roadside = (Roadside) iter.next();
			drawRoadsideBounds(roadside);
			int[][] shapes = roadside.getShapes();
            for (int i = 0; i < shapes.length; i++) {
				g2.setColor(Color.BLACK);
				g2.drawLine(shapes[i][0], shapes[i][2], shapes[i][1], shapes[i][3]);
			}
		}
	}

	/**
	 * Builds a path through all segment endpoints and, if it stops at the street's right or bottom
	 * edge, extends it to a corner. It then fills the path's bounding rectangle, not the path
	 * itself. The shapes array must have at least one row.
	 */
	private void drawRoadsideBounds(Roadside roadside) {
		// With border 30, h is 451 and w is 624.
		int h = height - border;
		int w = width - border + 2;
		g2.setColor(colorRoadsideBounds);
		GeneralPath path = new GeneralPath();
		int[][] shapes = roadside.getShapes();
		path.moveTo(shapes[0][0], shapes[0][2]);
		for (int i = 0; i < shapes.length; i++) {
			path.lineTo(shapes[i][1], shapes[i][3]);
		}
		Point2D lastPoint = path.getCurrentPoint();
		// The path ends at x = 622, the value translateCoords gives to points on the right frame
		// edge. It is then closed to the top corner at y 45 if it ends at y 210 or above, and
		// otherwise to the bottom corner at y 451.
		if (lastPoint.getX() + 2 == w) {
			if (lastPoint.getY() <= (h - border)/2) {
				path.lineTo(w, border/2+border);
			}
			else {
				path.lineTo(w, h);
			}
		}
		else
		if (lastPoint.getY() + border/2 == h) {
			if (lastPoint.getX() <= (w-2*border)/2) {
				path.lineTo(border, h);
			}
			else {
				path.lineTo(w, h);
			}
		}
		Shape bounds = path.getBounds();
		g2.fill(bounds);
	}

	/**
	 * Draws each track's label and lines; direction arrows are only shown while the simulation is
	 * stopped.
	 */
	private void drawTracks() {
        g2.setStroke(new BasicStroke(1));
		for (int i=0; i < sit.getNumberOfTracks(); i++) {
			Track track = sit.getTrack(i);
			// Line width follows the track volume: a volume of 60 gives 3, and anything below 20
			// stays at 1. Only the line from the first segment to the stop point uses it, because
			// drawTrack resets the stroke before every segment.
			float s = Math.max(1, track.getVolume() / 20);
			g2.setStroke(new BasicStroke(s));
			int[][] shapes = track.getShapes();
			int[] dir = track.getDirection();
            labelTrack(track, i, shapes);
			drawTrack(track, i, shapes, dir);
			if (!sit.isRunning())
                drawTrackDirection(track);
		}
	}

    /**
     * While running, the label usually gets the track's colour but turns red for one repaint
     * whenever the blink counter reaches 10. The counter grows by a tenth of the waiting cars each
     * repaint. With 20 waiting cars it goes 2, 4, 6, 8, 10, so every sixth repaint is red. With
     * fewer than 10 waiting cars it never turns red.
     */
    private void labelTrack(Track track, int i, int[][] shapes) {
        String name = track.getName();
        if (sit.isRunning()) {
            if (blink[i] >= 10) {
                g2.setColor(Color.RED);
                blink[i] = 0;
            }
            else {
                blink[i] += track.getWaitingCars() / 10;
                // Colours are taken from index i+1, so entry 0 of trackColors is not used for
                // tracks.
                g2.setColor(QueueUtils.trackColors[i+1]);
            }
        }
        else
            g2.setColor(QueueUtils.trackColors[i+1]);
        g2.fill(track.getTrackLabelRectangle());
        g2.setColor(Color.BLACK);
        // The black copy one pixel down and right acts as a shadow under the white text.
        g2.drawString(name, track.getTrackLabelPositionX()+1, track.getTrackLabelPositionY()+1);
        g2.setColor(Color.WHITE);
        g2.drawString(name, track.getTrackLabelPositionX(), track.getTrackLabelPositionY());
    }

    /**
     * Track rows start with a type: 0 is a straight line from (s[1], s[3]) to (s[2], s[4]), and 1
     * is a curve with radius s[3] whose arc box is taken from the neighbouring rows. A curve row
     * therefore needs a row before it and a row after it.
     */
    private void drawTrack(Track track, int i, int[][] shapes, int[] dir) {
        g2.setColor(QueueUtils.trackColors[i+1]);
        int[] stopPoint = track.getStopPoint();
        for (int j = 0; j < shapes.length; j++) {
            if (j == 0) {
                // Connects the start of the first segment to the stop point, still using the
                // volume-based stroke set in drawTracks.
                g2.drawLine(shapes[j][1], shapes[j][3], stopPoint[0], stopPoint[1]);
            }
            // A red light during a running simulation shows the track dashed, with 10-pixel dashes
            // and 10-pixel gaps.
            if (!track.isGreen() && sit.isRunning()) {
                g2.setStroke(new BasicStroke(1, BasicStroke.CAP_BUTT, BasicStroke.JOIN_ROUND, 10, new float[] { 10, 10 }, 0));
            }
            else {
                g2.setStroke(new BasicStroke(1));
            }
            if (shapes[j][0] == 0) {
                g2.drawLine(shapes[j][1], shapes[j][3], shapes[j][2], shapes[j][4]);
            }
            else if (shapes[j][0] == 1) {
                // Each entry and exit pair selects a 2r by 2r arc box and a quarter sweep. For dir
                // {1,2}, with r 20 and the previous row at x 300 ending at y 200, the box is (300,
                // 180, 40, 40). The arc runs from 180 degrees for 90 degrees counter-clockwise,
                // from the circle's left point to its bottom point.
                switch (dir[0]) {
                    case 1: {
                        switch (dir[1]) {
                            case 2:
                                g2.drawArc(shapes[j - 1][1], shapes[j - 1][4]-shapes[j][3], 2*shapes[j][3], 2*shapes[j][3], 180, 90);
                                break;
                            case 4:
                                g2.drawArc(shapes[j + 1][1]-shapes[j][3], shapes[j - 1][4]-shapes[j][3], 2 * shapes[j][3], 2 * shapes[j][3], 0, -90);
                                break;                            
                        }
                        break;
                    }
                    case 2: {
                        switch (dir[1]) {
                            case 1:
                                g2.drawArc(shapes[j + 1][1], shapes[j + 1][3]-shapes[j][3], 2*shapes[j][3], 2*shapes[j][3], 180, 90);
                            break;
                            case 3:
                                g2.drawArc(shapes[j + 1][1], shapes[j - 1][4], 2*shapes[j][3], 2*shapes[j][3], 90, 90);
                            break;                            
                        }
                        break;
                    }
                    case 3: {
                        switch (dir[1]) {
                            case 2:
                                g2.drawArc(shapes[j - 1][1], shapes[j + 1][3], 2*shapes[j][3], 2*shapes[j][3], 180, -90);
                            break;
                            case 4:
                                g2.drawArc(shapes[j + 1][1]-shapes[j][3], shapes[j + 1][3], 2*shapes[j][3], 2*shapes[j][3], 0, 90);
                            break;                            
                        }
                        break;
                    }
                    case 4: {
                        switch (dir[1]) {
                            case 1:
                                g2.drawArc(shapes[j - 1][2]-shapes[j][3], shapes[j + 1][3]-shapes[j][3], 2*shapes[j][3], 2*shapes[j][3], 270, 90);
                            break;
                            case 3:
                                g2.drawArc(shapes[j - 1][2]-shapes[j][3], shapes[j - 1][3], 2*shapes[j][3], 2*shapes[j][3], 90, -90);
                            break;                            
                        }
                        break;
                    }
                }
            }
        }
    }

    /**
     * Builds the direction arrows once from fixed point lists within about 15 by 7 units.
     * arrowTurn2 is arrowTurn1 mirrored: scaling by -1 and then shifting by 30 maps x to 30-x, so
     * it spans 15 to 30.
     */
    private void initTrackDirection() {
        int xf[] = {0,0,9,9,15,9,9,0};
        int yf[] = {4,2,2,0,4,7,5,5};                
        arrowForward = new Polygon(xf, yf, 8);
        int xt[] = {0,6,9,10,15,7,8,6,0};
        int yt[] = {0,0,2,0,6,6,4,3,3};
        arrowTurn1 = new Polygon(xt,yt,9);
        AffineTransform mirrorTransform = AffineTransform.getTranslateInstance(30,0);
        mirrorTransform.scale(-1, 1);
        arrowTurn2 = mirrorTransform.createTransformedShape(arrowTurn1);
    }

    /**
     * Picks an arrow for the entry and exit pair, moves its anchor near the stop point, and
     * rotates it about that anchor. Because rotate is set before translate, each arrow point is
     * first shifted to the anchor and then rotated around it. For example, dir {1,3} anchors at
     * (x+3, y-30) and turns 90 degrees, so the forward arrow's tip (15, 4) lands at (x-1, y-15).
     * Pairs not listed keep an empty polygon and draw nothing.
     */
    private void drawTrackDirection(Track track) {
		int x = track.getStopPoint()[0];
		int y = track.getStopPoint()[1];
		g2.setColor(Color.WHITE);
        AffineTransform trans = new AffineTransform();
        Shape shape = new Polygon();
        switch (track.getDirection()[0]) {
            case 1: {
                switch (track.getDirection()[1]) {
                    case 2:
                        {x = x - 2;
                        trans.rotate(Math.toRadians(270),x, y);
                        shape = arrowTurn2;
                        break;}
                    case 3:
                        {x = x + 3;
                        y = y - 30;
                        trans.rotate(Math.toRadians(90),x, y);
                        shape = arrowForward;
                        break;}
                    case 4:
                        {x = x + 2;
                        y = y - 30;
                        trans.rotate(Math.toRadians(90),x, y);
                        shape = arrowTurn1;
                        break;}
                }
                break;
            }
            case 2: {
                switch (track.getDirection()[1]) {
                    case 1:
                        {x = x + 30;
                        y = y + 2;
                        trans.rotate(Math.toRadians(180), x, y);
                        shape = arrowTurn1;
                        break;}
                    case 3:
                        {
                        y = y - 2;
                        trans.rotate(Math.toRadians(0), x, y);
                        shape = arrowTurn2;
                        break;}
                    case 4:
                        {
                            x = x + 30;
                            y = y + 4;
                            trans.rotate(Math.toRadians(180), x, y);
                            shape = arrowForward;
                            break;}
                }
                break;
            }
            case 3: {
                switch (track.getDirection()[1]) {
                    case 1:
                        {x = x - 4;
                         y = y + 30;
                         trans.rotate(Math.toRadians(270), x, y);
                        shape = arrowForward;
                        break;}
                    case 2:
                        {x = x - 2;
                         y = y + 30;
                         trans.rotate(Math.toRadians(270), x, y);
                        shape = arrowTurn1;
                        break;}
                    case 4:
                        {x = x + 2;
                         trans.rotate(Math.toRadians(90), x, y);
                        shape = arrowTurn2;
                        break;}
                }
                break;
            }
            case 4: {
                switch (track.getDirection()[1]) {
                    case 1:
                        {y = y + 2;
                        trans.rotate(Math.toRadians(180), x, y);
                        shape = arrowTurn2;
                        break;}
                    case 2:
                        {
                        x = x - 30;
                        y = y - 4;
                        trans.rotate(Math.toRadians(0), x, y);
                        shape = arrowForward;
                        break;}
                    case 3:
                        {x = x - 30;
                         y--;
                        trans.rotate(Math.toRadians(0), x, y);
                        shape = arrowTurn1;
                        break;}
                }
                break;
            }
		}
        trans.translate(x, y);
        Shape transformedShape = trans.createTransformedShape(shape);
        g2.fill(transformedShape);
        g2.setColor(Color.BLACK);
		g2.draw(transformedShape);
    }

    /**
     * Returns a new small arrow polygon within a 6 by 6 box for exit types 1 to 4, and null for
     * any other value.
     */
    private Polygon getArrowPolygon(int type) {
    	switch (type) {
    		case 1: {int xt[] = {0,3,6,4,4,2,2};
				int yt[] = {3,0,3,3,6,6,3};
				return new Polygon(xt,yt,xt.length);
			}
			case 2: {int xf[] = {0,3,3,6,3,3,0};
				int yf[] = {2,2,0,3,6,4,4};
				return new Polygon(xf,yf,xf.length);
			}
			case 3: {
				int xf[] = {0,2,2,4,4,6,3};
				int yf[] = {3,3,0,0,3,3,6};				
				return new Polygon(xf,yf,xf.length);
			}
			case 4: {
				int xf[] = {0,3,3,6,6,3,3};
				int yf[] = {3,0,2,2,4,4,6};
				return new Polygon(xf,yf,xf.length);
			}
		}
    	return null;
	}

	// Scales the model coordinates down by a third into the drawing area and places the track labels.
	private void translateCoords() {
		// Model coordinates lying exactly on the model frame's edges, or at 0, are snapped to the
		// street edges instead of being scaled.
		int framewidth   = QueueUtils.Width;
		int frameheight  = QueueUtils.Height;
		// The offset is 217 by (int)(217/652*481) = 160, which keeps the 652 by 481 proportions. A
		// model point (300, 300) therefore maps to (317, 260).
		int smallwidth   = 215+2;
        int smallheight  = (int) (smallwidth / 652.0 * 481.0);

		for (int i=0; i < sit.getNumberOfTracks(); i++) {
			Track track = sit.getTrack(i);
			int[][] shapes = track.getShapes();
			for (int j = 0; j < shapes.length; j++) {
				if (shapes[j][0] == 0) {
					// A straight segment with equal x ends is vertical. Its x is scaled, and each
					// y end maps to 451 at the frame height, to 45 at 0, and otherwise to y/3 +
					// 160.
					if (shapes[j][1] == shapes[j][2]) {
						shapes[j][1] = shapes[j][1] / 3 + smallwidth;
						shapes[j][2] = shapes[j][2] / 3 + smallwidth;
						for (int k = 3; k < 5; k++) {
							if (shapes[j][k] == frameheight)
								shapes[j][k] = height - border;
							else if (shapes[j][k] != 0) {
								shapes[j][k] = shapes[j][k] / 3 + smallheight;
							}
							else {
								shapes[j][k] = (int) (1.5*border);
							}
						}
					}
					else {
						// Horizontal segments are handled the other way round: y is scaled, and
						// each x end maps to 622 at the frame width, to 30 at 0, and otherwise to
						// x/3 + 217.
						shapes[j][3] = shapes[j][3] / 3 + smallheight;
						shapes[j][4] = shapes[j][4] / 3 + smallheight;
						for (int l = 1; l < 3; l++) {
							if (shapes[j][l] == framewidth)
								shapes[j][l] = width - border;
							else if (shapes[j][l] != 0) {
								shapes[j][l] = shapes[j][l] / 3 + smallwidth;
							}
							else {
								shapes[j][l] = border;
							}
						}
					}
				}
				else if (shapes[j][0] == 1) {
					// For curve rows the centre gets the offset, but the radius is only divided by
					// three, because it is a length and not a position.
					shapes[j][1] = shapes[j][1] / 3 + smallwidth;
					shapes[j][2] = shapes[j][2] / 3 + smallheight;
					shapes[j][3] = shapes[j][3] / 3;
				}
			}
            // Curve data is read from row 1's radius. Dividing the circumference by CarStep counts
            // car steps around the circle, a quarter of that is the steps through the curve, and
            // 90 degrees is spread over them. For example, 40 steps gives 10 points and 9 degrees
            // per point. Single-row tracks get no curve data.
            if (shapes.length > 1) {
                double umfang = shapes[1][3] * 2 * Math.PI / QueueUtils.CarStep;
                track.setPerimeter(umfang);
                int points = (int)(umfang/4.0);
                track.setCurvePoints(points);
                track.setAngle(90.0/(double)points);
            }
		}
        for (int i=0; i < sit.getNumberOfTracks(); i++) {
            Track track = sit.getTrack(i);
            int[] coords = track.getTrafficLight();
            if (coords != null) {
                coords[0] = coords[0] / 3 + smallwidth;
                coords[1] = coords[1] / 3 + smallheight;
            }
        }        
        for (int i=0; i < sit.getNumberOfTracks(); i++) {
            Track track = sit.getTrack(i);
            int[] stopPoint = track.getStopPoint();
            if (stopPoint != null) {
                stopPoint[0] = stopPoint[0] / 3 + smallwidth;
                stopPoint[1] = stopPoint[1] / 3 + smallheight;
            }
        }        
        // Labels are laid out separately for each entry direction 1 to 4. Tracks with that entry
        // are gathered at the front of the array and sorted by position. The labels then form a
        // row across x for directions 1 and 3, or a column down y for directions 2 and 4.
        int lb = 2; //labelborder
        Track[] tracks = new Track[sit.getNumberOfTracks()];
        int labelwidth = fontmetrics.stringWidth("W");
        int labelheight = fontheight;
        int space = 3;
        int x = 0;
		int y = 0;
        for (int d=1; d<5; d++) {
            int count = 0;
            for (int i=0; i < sit.getNumberOfTracks(); i++) {
                // The array is reused for every direction, so stale tracks from the previous
                // direction must be cleared before sorting; the comparator puts the null entries
                // last.
                tracks[i] = null;
            }
            for (int i=0; i < sit.getNumberOfTracks(); i++) {
                if (sit.getTrack(i).getDirection()[0] == d) {
                    tracks[count] = sit.getTrack(i);
                    count++;
                }
            }
            if (count > 0) {
                Arrays.sort(tracks, new TracksComparator(d));
                if (d == 1) {
                    int distance = tracks[count-1].getShapes()[0][1] - tracks[0].getShapes()[0][1];
                    // If the labels need more room than the tracks' spread, the run starts earlier
                    // so that it is centred over them. For example, 3 labels 11 wide with a space
                    // of 3 need 39 pixels; over a spread of 20 the run starts (39-20)/2 = 9 pixels
                    // before the first track.
                    if (distance < count*labelwidth + (count-1)*space)
                        x = tracks[0].getShapes()[0][1] - (count*labelwidth + (count-1)*space - distance)/2;
                    else x = tracks[0].getShapes()[0][1];
                    for (int i=0; i < count; i++) {
                        int[] label = new int[2];
                        label[0] = x;
                        // Direction 1 puts the label text 5 pixels above the first segment's
                        // start, with its rectangle just above it; direction 3 puts the label
                        // below that point.
                        label[1] = (tracks[i].getShapes()[0][3] - 5);
                        tracks[i].setTrackLabelPosition(label);
                        java.awt.Rectangle rect = tracks[i].getTrackLabelRectangle();
                        rect.setRect(x-lb, tracks[i].getShapes()[0][3]-fontheight-3, labelwidth+2, labelheight);
                        x = x + labelwidth + space;
                    }
                }
                if (d == 3) {
                    int distance = tracks[count-1].getShapes()[0][1] - tracks[0].getShapes()[0][1];
                    if (distance < count*labelwidth + (count-1)*space)
                        x = tracks[0].getShapes()[0][1] - (count*labelwidth + (count-1)*space - distance)/2;
                    else x = tracks[0].getShapes()[0][1];
                    for (int i=0; i < count; i++) {
                        int[] label = new int[2];
                        label[0] = x;
                        label[1] = (tracks[i].getShapes()[0][3] + fontheight);
                        tracks[i].setTrackLabelPosition(label);
                        java.awt.Rectangle rect = tracks[i].getTrackLabelRectangle();
                        rect.setRect(x-lb, tracks[i].getShapes()[0][3]+2, labelwidth+2, labelheight);
                        x = x + labelwidth + space;
                    }
                }
                if (d == 2) {
                    int distance = tracks[count-1].getShapes()[0][3] - tracks[0].getShapes()[0][3];
                    if (distance < count*labelheight + (count-1)*space)
                        y = tracks[0].getShapes()[0][3] - (count*labelheight + (count-1)*space - distance)/2;
                    else y = tracks[0].getShapes()[0][3];
                    for (int i=0; i < count; i++) {
                        int[] label = new int[2];
                        // Column labels sit to the right of the segment's x for direction 2 and to
                        // the left of it for direction 4, stacked downward by the label height
                        // plus the space.
                        label[0] = tracks[i].getShapes()[0][1] + lb + 4;
                        label[1] = y + labelheight - 2;
                        tracks[i].setTrackLabelPosition(label);
                        java.awt.Rectangle rect = tracks[i].getTrackLabelRectangle();
                        rect.setRect(tracks[i].getShapes()[0][1]+lb+2, y, labelwidth+2, labelheight);
                        y = y + labelheight + space;
                    }
                }
                if (d == 4) {
                    int distance = tracks[count-1].getShapes()[0][3] - tracks[0].getShapes()[0][3];
                    if (distance < count*labelheight + (count-1)*space)
                        y = tracks[0].getShapes()[0][3] - (count*labelheight + (count-1)*space - distance)/2;
                    else y = tracks[0].getShapes()[0][3];
                    for (int i=0; i < count; i++) {
                        int[] label = new int[2];
                        label[0] = tracks[i].getShapes()[0][1] - labelwidth - 3;
                        label[1] = y + labelheight - 2;
                        tracks[i].setTrackLabelPosition(label);
                        java.awt.Rectangle rect = tracks[i].getTrackLabelRectangle();
                        rect.setRect(tracks[i].getShapes()[0][1]-labelwidth-6, y, labelwidth+2, labelheight);
                        y = y + labelheight + space;
                    }
                }
            }
        }
		// Roadside rows {x1, x2, y1, y2} get the same scaling and edge snapping as straight track
		// segments, only with their columns shifted.
		Iterator iter = sit.getRoadsidesIterator();
		while (iter.hasNext()) {
			Roadside roadside = (Roadside) iter.next();
			int[][] shapes = roadside.getShapes();
			for (int i = 0; i < shapes.length; i++) {
				if (shapes[i][0] == shapes[i][1]) {
					shapes[i][0] = shapes[i][0] / 3 + smallwidth;
					shapes[i][1] = shapes[i][1] / 3 + smallwidth;
					for (int k = 2; k < 4; k++) {
						if (shapes[i][k] == frameheight)
							shapes[i][k] = height - border;
						else if (shapes[i][k] != 0) {
							shapes[i][k] = shapes[i][k] / 3 + smallheight;
						}
						else {
							shapes[i][k] = (int) (1.5*border);
						}
					}
				}
				else {
					shapes[i][2] = shapes[i][2] / 3 + smallheight;
					shapes[i][3] = shapes[i][3] / 3 + smallheight;
					for (int l = 0; l < 2; l++) {
						if (shapes[i][l] == framewidth)
							shapes[i][l] = width - border;
						else if (shapes[i][l] != 0) {
							shapes[i][l] = shapes[i][l] / 3 + smallwidth;
						}
						else {
							shapes[i][l] = border;
						}
					}
				}
			}
		}
	}

    /**
     * The first track whose label rectangle contains the mouse point gives an HTML tooltip with
     * its localised name and waiting-car count; otherwise the superclass text is used.
     */
    public String getToolTipText(MouseEvent e) {
        String tooltip = "";
        for (int i=0; i < sit.getNumberOfTracks(); i++) {
            Track track = sit.getTrack(i);
            if (track.getTrackLabelRectangle().contains(e.getPoint())) {
                tooltip = tooltip + "<html><b>"+QueueUtils.lang.getProperty("Track")+" "+track.getName()+"</b><br>";
                tooltip = tooltip + QueueUtils.lang.getProperty("DataWaitingCars")+": " + track.getWaitingCars();
                tooltip = tooltip + "</html>";
                return tooltip;
            }
        }
        return super.getToolTipText();
    }

    /**
     * When stopped, every phase change repaints. While running, a repaint happens only if at least
     * 50 ms have passed since the last one, so rapid updates are dropped.
     */
    private void addListener() {
        listener = new ChangeListener() {
			public void stateChanged(ChangeEvent event) {
                if (!sit.isRunning())
					repaint();
                else {
                    if (lastTime + 50 <= System.currentTimeMillis()) {
                        repaint();
                        lastTime = System.currentTimeMillis();
                    }
                }
		    }
        };
        sit.getPhases().addChangeListener(listener);
	}
	
    private void removeListener() {
		sit.getPhases().removeChangeListener(listener);
    }
    
    /**
     * The local border shadows the field of the same name; the title combines the localised panel
     * name with the situation's name.
     */
    private void setBorder() {
        Border border = BorderFactory.createEtchedBorder(EtchedBorder.LOWERED);
        TitledBorder title;
        title = BorderFactory.createTitledBorder(border, QueueUtils.lang.getProperty("SimulationPanelName") + " (" + sit.getName() +")");
        setBorder(title);
	}

    /**
     * The listener must be removed before sit is replaced, or the old situation's phases would
     * keep repainting this panel. The new situation is scaled here only if the buffer already
     * exists; otherwise the first paint does it.
     */
    public void setSituation(Situation sit) {
        removeListener();
        this.sit = sit;
        setBorder();
        blink = new int[sit.getNumberOfTracks()];
        addListener();
        if (g2 != null)
            translateCoords();
    }
    
    /**
     * Orders tracks by the start of their first segment, by x for entry directions 1 and 3 and by
     * y for 2 and 4. Null entries sort after all tracks.
     */
    private class TracksComparator implements Comparator {
		private int dir;

        TracksComparator(int dir) {
			this.dir = dir;
		}
		
		public int compare(Object o1, Object o2) {
			if (o1 == null)
				return 1;
			if (o2 == null)
				return -1;
			int shape0X = ((Track) o1).getShapes()[0][1];
			int shape0Y = ((Track) o1).getShapes()[0][3];
			int shape1X = ((Track) o2).getShapes()[0][1];
			int shape1Y = ((Track) o2).getShapes()[0][3];
			if (dir == 1 || dir == 3) {
				if (shape0X < shape1X)
					return -1;
				else if (shape0X > shape1X)
					return 1;
				else
					return 0;
			}
			else {
				if (shape0Y < shape1Y)
					return -1;
				else if (shape0Y > shape1Y)
					return 1;
				else
					return 0;
			}
		}
	}
    
}
