/*
 * Draws a line chart of each situation's state-vector values over the simulation steps, with a
 * clickable coloured box per situation on the right that shows or hides its line. Each paint
 * builds an off-screen image and works through a fixed sequence: fit the y-axis to the state
 * vector's maximum, draw the axes, draw the boxes, then draw the lines. The per-situation arrays
 * show and rect are indexed by an edge's position in the situation edge list, not by its ID. The
 * boxes in rect are only laid out during painting, and the mouse handlers hit-test against them.
 * Graph, simulation and model events all end in a repaint.
 */
package ch.wherever.infoTraffic.dyna.gui;

import Jama.Matrix;

import ch.wherever.infoTraffic.dyna.graphbench.graph.Constants;
import ch.wherever.infoTraffic.dyna.graphbench.graph.Edge;
import ch.wherever.infoTraffic.dyna.graphbench.graph.GraphEvent;
import ch.wherever.infoTraffic.dyna.graphbench.graph.GraphModelListener;
import ch.wherever.infoTraffic.dyna.model.DynaTrafficModel;
import ch.wherever.infoTraffic.dyna.model.StateVector;
import ch.wherever.infoTraffic.dyna.simulation.Simulation;
import ch.wherever.infoTraffic.dyna.util.DynaTrafficConstants;
import ch.wherever.infoTraffic.dyna.util.DynaTrafficUtils;

import java.awt.AWTException;
import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.ImageCapabilities;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.image.VolatileImage;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Locale;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Graphical display of the statevector over the simulation time-steps
 */
public class StatisticsPanel extends JComponent implements GraphModelListener, MouseListener, ChangeListener, MouseMotionListener
{

    private DynaTrafficModel dynaModel;
    private Simulation simulation;
    private StateVector statevector;
    /**
     * This list reference is read once in the constructor, and graphChanged keeps using the same
     * reference rather than fetching a new one from the model.
     */
    private ArrayList<Edge> situationEdges;
    /**
     * Holds one column matrix per simulation step; row i of each matrix is the value drawn for the
     * situation whose edge ID is i.
     */
    private ArrayList<Matrix> stateVectorHistory;

    private VolatileImage buffer;
    /**
     * Reassigned on every paint and disposed at its end, so the draw helpers that use it only work
     * while paintComponent is running.
     */
    Graphics2D g2;
    /**
     * Inset in pixels around the plot; the left side gets twice this to leave room for the y
     * labels.
     */
    private int border = 25;
    /**
     * Half-length in pixels of each axis tick mark.
     */
    private int margin = 2;
    /**
     * Width and height of the drawing area; the width excludes the strip on the right used by the
     * situation boxes.
     */
    private float[] size;

    private int step;
    private int stepDisplay;

    /**
     * True where the situation at that edge-list position is drawn; every entry starts as true.
     */
    boolean[] show;

    int numberOfTracks;

    //scale the y-axis of the chart
    private int[] scale;

    private FontMetrics fontmetrics;
    private int fontheight;
    private double maxY;
    private int width;
    private int height;
    private double yUnit;
    /**
     * Position in scale of the current top of the y-axis; the three entries just below it become y
     * labels.
     */
    private int scaleIndex;

    /**
     * the rectangles displayed with the situations (on the right)
     */
    private Rectangle[] rect;
    /**
     * Formats the axis numbers with the grouping and decimal marks of the Swiss German locale.
     */
    private java.text.NumberFormat formatter = java.text.NumberFormat.getNumberInstance(new Locale("de", "CH"));

    public StatisticsPanel(DynaTrafficModel dynaTrafficModel)
    {
        TitledBorder title = BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED), DynaTrafficUtils.lang.getProperty("StatisticsName"));
        this.setBorder(title);
        this.dynaModel = dynaTrafficModel;
        this.simulation = dynaModel.getSimulation();
        this.statevector = dynaModel.getStateVector();
        this.situationEdges = dynaModel.getSituationGraphModel().getEdges();
        this.stateVectorHistory = statevector.getStateVectorHistory();
        size = new float[2];
        numberOfTracks = situationEdges.size();
        show = new boolean[numberOfTracks];
        rect = new Rectangle[numberOfTracks];
        initScale();
        initArray();
        // Only a starting value; every paint overwrites it.
        scaleIndex = scale.length;

        //Listeners
        dynaModel.getSituationGraphModel().addGraphListener(this);
        this.addMouseListener(this);
        this.addMouseMotionListener(this);
        simulation.addSimulationChangeListener(this);
        // Registers this panel with the model's listener list as well, so model notifications can
        // reach the graphChanged and stateChanged handlers.
        dynaModel.addDynaTrafficModelListener(this);

    }

    /**
     * paint the component
     *
     * @param g
     */
    @Override
    protected void paintComponent(Graphics g)
    {
        //Volatile Image
        try
        {
            // A new accelerated image the size of the component is made on every paint. If
            // creation fails, an unaccelerated image of the same size is made instead.
            buffer = createVolatileImage(getWidth(), getHeight(), new ImageCapabilities(true));
        } catch (AWTException e)
        {
            e.printStackTrace();
            buffer = createVolatileImage(getWidth(), getHeight());
        }

        // createVolatileImage returns null while the component is not displayable, and in that
        // case nothing is painted.
        if (buffer == null) return;
        g2 = buffer.createGraphics();
        g2.setFont(DynaTrafficConstants.statisticSituationFont);
        g2.setColor(Color.white);
        g2.fillRect(0, 0, getWidth(), getHeight());

        // Reserves 34 px on the right, where drawSituationNameLabels places the boxes at x =
        // size[0].
        size[0] = ((float) this.getSize().getWidth() - 34);
        size[1] = ((float) this.getSize().getHeight());

        //current simulation time step
        step = simulation.getRound();

        // in case we have more than 10 simulation steps: for the chart
        // the simulation step scale is scaled like 0,10,20,...step
        stepDisplay = (step / 10 + 1) * 10;

        g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        g2.setStroke(new BasicStroke(1f));

        // Text widths and heights are measured with the component's own font, not with the font
        // set on g2.
        fontmetrics = this.getFontMetrics(this.getFont());
        fontheight = fontmetrics.getHeight();

        width = (int) (size[0] - 4 * border);
        height = (int) (size[1] - 2 * border);

        maxY = statevector.getMaximum();
        // Above the largest scale entry, the chart is capped at that entry and scaleIndex points
        // at it. Otherwise maxY rounds up to the first
        // entry >= the maximum, e.g. 37 becomes 40, and scaleIndex points at it.
        if (scale[scale.length - 1] < maxY)
        {
            maxY = scale[scale.length - 1];
            scaleIndex = scale.length - 1;
        } else
        {
            for (scaleIndex = 0; scaleIndex < scale.length; scaleIndex++)
            {
                if (scale[scaleIndex] >= maxY)
                {
                    maxY = scale[scaleIndex];
                    break;
                }
            }
        }
        // Pixels per data unit, e.g. height 300 and maxY 40 give 7.5. When maxY is 0 the previous
        // yUnit is kept.
        if (maxY > 0) yUnit = height / maxY;


        drawAxis();
        drawSituationNameLabels();
        // At step 0 only the axes and boxes are drawn.
        if (step > 0)
        {
            g2.setStroke(new BasicStroke(1.3f));
            drawChart();
        }

        // paint it with one drawImage
        g.drawImage(buffer, 0, 0, this);
        // Disposed only after the buffer has been copied to the screen.
        g2.dispose();

    }

    /**
     * mark all situations as shown
     */
    private void initArray()
    {
        for (int j = 0; j < show.length; j++)
        {
            show[j] = true;
        }
    }

    /**
     * draw chart with lines
     */
    private void drawChart()
    {
        for (int i = 0; i < situationEdges.size(); i++)
        {
            // Loop variable i is used as an edge ID: it selects row i of each history matrix, and
            // index is the list position of the edge with that ID, which show and the colour
            // lookup use.
            int index = getIndexForID(i);
            Matrix old = stateVectorHistory.get(0).copy();

            if (show[index])
            {
                g2.setColor(DynaTrafficUtils.colors.get(situationEdges.get(index).getEdgeID()));
                // Each segment joins step j-1 to step j. For example, with width 400 and
                // stepDisplay 30, step j = 15 lands at x = 2*border + 200. A value of 0 lands on
                // the x-axis at height + border.
                for (int j = 1; j < stateVectorHistory.size(); j++)
                {
                    Matrix currentVector = stateVectorHistory.get(j).copy();
                    g2.drawLine(2 * border + (width * ((j - 1)) / stepDisplay), (int) (height + border - yUnit * old.get(i, 0)), 2 * border + (width * j / stepDisplay), (int) (height + border - yUnit * currentVector.get(i, 0)));
                    old = currentVector.copy();
                }
            }

        }
        g2.setColor(DynaTrafficConstants.STATISTICS_YELLOW);
        // A 10 px yellow bar centred on the x position of the newest history entry marks the
        // current step.
        g2.fillRect(2 * border + (width * (stateVectorHistory.size() - 1) / stepDisplay) - 5, border, 10, height);
    }

    /**
     * draw the axis with labels
     */
    private void drawAxis()
    {

        g2.setColor(Color.BLACK);

        // x-axis
        g2.drawLine(2 * border - margin, (int) size[1] - border, (int) size[0] - 2 * border + 5 + margin, (int) size[1] - border);

        // y-axis
        g2.drawLine(2 * border, (int) size[1] - border, 2 * border, border);

        // One tick every tenth of stepDisplay, e.g. 30 gives ticks at 0, 3, …, 30.
        int temp = stepDisplay / 10; // to show max. 10 values
        String print;
        int fontwidth;

        for (int i = 0; i <= stepDisplay; i += temp)
        { // show only 10 values for scaling
            //show numbers of the x-axis
            print = formatter.format(i);
            fontwidth = fontmetrics.stringWidth(print);
            //ticks of x-axis
            g2.drawLine(2 * border + (width * i / stepDisplay), (int) (size[1] - border) - margin, 2 * border + (width * i / stepDisplay), (int) (size[1] - border) + margin);
            g2.drawString(print, 2 * border + (width * i / stepDisplay) - (fontwidth / 2), size[1] - border + fontheight);
        }

        // the note under the step-axis
        print = DynaTrafficUtils.lang.getProperty("Step");
        fontwidth = fontmetrics.stringWidth(print);
        g2.drawString(print, (float) (this.getSize().getWidth() - fontwidth) - 18, size[1] - border + fontheight / 3);

        // draw intervals (only if maxY<>0)
        if (maxY != 0)
        { //intervals of 10% of max
            g2.setColor(new Color(200, 200, 200));
            // Light grey guide lines at tenths of maxY across the plot.
            for (double i = .1; i < 1; i += .1)
            {
                g2.drawLine(2 * border + 1, (int) (size[1] - border - yUnit * maxY * i), (int) size[0] - border - 1, (int) (size[1] - border - yUnit * maxY * i));
            }
            g2.setColor(Color.BLACK);
        }

        // y-axis
        g2.drawLine(2 * border - margin, border, 2 * border + margin, border); // Marker on max
        // The label on the top marker shows maxY rounded to two decimals and is capped at 9999.9.
        double tempWeight = Math.round(maxY * 100) / 100.0; //round max value by 2 decimals
        if (tempWeight > 9999.9)
        {
            tempWeight = 9999.9;
        }
        print = formatter.format(tempWeight);
        fontwidth = fontmetrics.stringWidth(print);
        g2.drawString(print, 2 * border - fontwidth - 12, border + fontmetrics.getHeight() / 3);

        int ylabel = 0;
        if (maxY > 0)
        {
            //show max 3 labels of intervals for the y-axis:
            for (int i = 0; i < 3; i++)
            {
                // Labels the scale entries just below the top, e.g. with scaleIndex 9 (40) it
                // labels 30, 20 and 15. Entries that would fall below index 0 are skipped.
                if (scaleIndex - i - 1 >= 0)
                {
                    ylabel = scale[scaleIndex - i - 1];
                    print = formatter.format(ylabel);
                    fontwidth = fontmetrics.stringWidth(print);
                    //ticks on y-scale
                    g2.drawLine(2 * border - margin, (int) (size[1] - border - yUnit * ylabel), 2 * border + margin, (int) (size[1] - border - yUnit * ylabel));
                    g2.drawString(print, 2 * border - fontwidth - 12, (int) (size[1] - border - yUnit * ylabel + (fontmetrics.getHeight() / 3)));
                }
            }
        }

        // The 0 label and tick are drawn whether or not maxY is 0.
        ylabel = 0;
        print = formatter.format(ylabel);
        fontwidth = fontmetrics.stringWidth(print);
        //ticks on y-scale
        g2.drawLine(2 * border - margin, (int) (size[1] - border - yUnit * ylabel), 2 * border + margin, (int) (size[1] - border - yUnit * ylabel));
        g2.drawString(print, 2 * border - fontwidth - 12, (int) (size[1] - border - yUnit * ylabel + (fontmetrics.getHeight() / 3)));
    }


    /**
     * fill the scale array with the values for the y-axis labeling
     */
    private void initScale()
    {
        // Entry 11 is never assigned and keeps the array default of 0.
        scale = new int[20];
        scale[0] = 1;
        scale[1] = 2;
        scale[2] = 5;

        scale[3] = 2;
        scale[4] = 5;
        scale[5] = 10;

        scale[6] = 15;
        scale[7] = 20;
        scale[8] = 30;
        scale[9] = 40;
        scale[10] = 50;

        scale[12] = 100;
        scale[13] = 150;
        scale[14] = 200;
        scale[15] = 250;

        scale[16] = 500;
        scale[17] = 1000;
        scale[18] = 2000;
        scale[19] = 2500;
    }

    /**
     * draws the situation labels on the right.
     */
    private void drawSituationNameLabels()
    {

        int height = 22;
        int width = 25;
        g2.setFont(DynaTrafficConstants.statisticSituationFontBold);
        g2.setColor(Color.black);

        int numberOfEdges = situationEdges.size();

        for (int i = 0; i < numberOfEdges; i++)
        {

            int index = getIndexForID(i);

            String ch1 = situationEdges.get(index).getName();


            //Fillings
            rect[index] = new Rectangle((int) size[0], (i + 1) * 25, width, height);

            if (show[index])
            {
                g2.setColor(DynaTrafficUtils.colors.get(situationEdges.get(index).getEdgeID()));
                g2.fill3DRect(rect[index].x, rect[index].y, rect[index].width, rect[index].height, true);
            } else
            {
                g2.setColor(Constants.COLOR_PASSIVE);
                g2.fill(rect[index]);
            }
            g2.setColor(Color.WHITE);
            // The name is centred horizontally in the box and sits near the bottom of that box's
            // 25 px row.
            g2.drawString(ch1, size[0] + (width / 2) - (fontmetrics.stringWidth(ch1) / 2) - 3, ((i + 2) * 25 - 8));

        }
        // Restores the regular font after the bold one used for the names.
        g2.setFont(DynaTrafficConstants.statisticSituationFont);
    }


    /**
     * if the situation graph model has changed
     *
     * @param e
     */
    @Override
    public void graphChanged(GraphEvent e)
    {
        // Only for GRAPH_SET are the per-situation arrays rebuilt to the current edge count,
        // with all situations shown again. Other events only repaint.
        if (e.eventType == GraphEvent.GRAPH_SET)
        {
            numberOfTracks = situationEdges.size();
            show = new boolean[numberOfTracks];
            rect = new Rectangle[numberOfTracks];
            initArray();
            initScale();
        }
        repaint();
    }

    /**
     * if the situation settings changed
     */
    public void settingsChanged()
    {
        // Shows all situations again and refills scale; nothing here triggers a repaint.
        initArray();
        initScale();
    }

    @Override
    public void mouseClicked(MouseEvent e)
    {
        //situations to show and hide
        for (int i = 0; i < situationEdges.size(); i++)
        {
            // Only the first box that contains the point is toggled.
            if (rect[i].contains(e.getPoint()))
            {
                show[i] = !show[i];
                repaint();
                return;
            }
        }
    }

    /**
     * returns the index of the situationEdge
     *
     * @param id
     * @return index
     */
    private int getIndexForID(int id)
    {
        // Linear search through the edge list; if no edge has the ID, the first position (0) is
        // returned.
        for (int i = 0; i < situationEdges.size(); i++)
        {
            if (situationEdges.get(i).getEdgeID() == id) return i;
        }
        return 0;
    }


    @Override
    public void mouseEntered(MouseEvent e)
    {
    }

    @Override
    public void mouseExited(MouseEvent e)
    {
    }

    @Override
    public void mousePressed(MouseEvent e)
    {
    }

    @Override
    public void mouseReleased(MouseEvent e)
    {
    }

    /**
     * if the simulationStep has changed
     *
     * @param e the change event
     */
    @Override
    public void stateChanged(ChangeEvent e)
    {
        repaint();
    }

    @Override
    public void mouseDragged(MouseEvent e)
    {
    }

    @Override
    public void mouseMoved(MouseEvent e)
    {

        boolean found = false;
        for (int i = 0; i < situationEdges.size(); i++)
        {
            // Boxes stay null until the first paint lays them out, so they are skipped here.
            if (rect[i] != null)
            {
                if (rect[i].contains(e.getPoint()))
                {
                    this.setCursor(DynaTrafficConstants.handCursor);
                    found = true;
                }
            }
        }

        if (!found)
        {
            this.setCursor(DynaTrafficConstants.defaultCursor);
        }
        // Repaints on every mouse move, not only when the cursor changes.
        repaint();
    }
}
