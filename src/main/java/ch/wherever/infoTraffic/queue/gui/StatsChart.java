/*
 * Draws a live line chart of queue simulation statistics for each track of a situation and for a
 * total series, with a clickable legend and hover tooltips on data points. Each paint renders into
 * a reused off-screen volatile image in a fixed order. calculateMax first rounds the y ranges up
 * to an entry of the scale table and sets the pixels-per-unit factors. drawAxis, drawTracks and
 * the draw...Points methods then read those shared fields. The active flags choose which measures
 * appear, the show flags (toggled by legend clicks) choose which series, and a change event from
 * the statistics triggers a repaint.
 */
package ch.wherever.infoTraffic.queue.gui;

import ch.wherever.infoTraffic.queue.model.Situation;
import ch.wherever.infoTraffic.queue.simulation.Statistics;
import ch.wherever.infoTraffic.queue.util.QueueUtils;
import ch.wherever.infoTraffic.queue.util.TooltipCircle;

import java.awt.AWTException;
import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.ImageCapabilities;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.image.VolatileImage;
import java.util.ArrayList;
import java.util.Iterator;

import javax.swing.JComponent;
import javax.swing.ToolTipManager;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Swing component that is its own mouse listener, so legend clicks reach mouseClicked;
 * paintComponent must run before clicks or tooltips can act, because it fills rect and tooltips.
 */
public class StatsChart extends JComponent implements MouseListener {
  
  /**
   * Graphics of the off-screen buffer, kept across paints; while it is null, paintComponent knows
   * the buffer still has to be created.
   */
  Graphics2D g2;
  
  Situation sit;
  
  Statistics stats;
  
  /**
   * Drawing area recomputed each paint: index 0 is the component width minus 34 pixels kept for
   * the legend column, index 1 is the full component height.
   */
  float[] size;
  
  /**
   * Pixel gap around the plot; the left y axis sits at x = 2 * border and the x axis at border
   * pixels above the bottom.
   */
  int border = 20;
  
  /**
   * Half-length of the axis tick marks in pixels.
   */
  int margin = 3;
  
  int fontheight = 0;
  
  /**
   * Plot width and height in pixels, set each paint to size[0] - 3 * border and size[1] - 2 *
   * border; a 534 x 400 component gives 440 x 360.
   */
  int width = 0;
  
  int height = 0;
  
  /**
   * Current simulation round, read at each paint.
   */
  int round = 0;
  
  /**
   * Rounds spanned by the x axis: the round raised to the next multiple of 10 strictly above it,
   * so round 7 gives 10 and round 30 gives 40.
   */
  int roundDisplay = 0;
  
  /**
   * Candidate y maxima that calculateMax rounds up to; the index it stops at also picks the lower
   * axis labels.
   */
  int[] scale;
  
  /**
   * Left axis top after rounding to a scale entry; maxY2 is the right axis top, which only traffic
   * intensity uses when it shares the chart with arrival rate or throughput.
   */
  long maxY;
  
  long maxY2;
  
  /**
   * Positions of maxY and maxY2 in scale; drawAxis labels up to three entries below each.
   */
  int scaleIndex;
  
  int scaleIndex2;
  
  /**
   * A value v is drawn at y = size[1] - border - yUnit * v, so with height 360 and maxY 50 the
   * factor is 7.2 and v = 50 lands on the top line.
   */
  private double yUnit; // Einheit für maxY
  
  private double yUnit2; // Einheit für maxY2
  
  /**
   * One flag per track plus a last slot for the total series; a legend click flips the matching
   * flag.
   */
  boolean[] show;
  
  /**
   * Legend box bounds with the same indexing as show, filled by drawTracks and hit-tested by
   * mouseClicked.
   */
  Rectangle[] rect;
  
  // 0 arrival rate, 1 throughput, 2 traffic intensity, 3 number of cars,
  // 4 waiting cars, 5 average number of cars, 6 average waiting time
  boolean[] active;
  
  /**
   * Tooltip circles for every plotted point of the latest paint, in drawing order.
   */
  ArrayList tooltips;
  
  /**
   * Kept so removeListener can detach the very instance it attached.
   */
  ChangeListener listener;
  
  /**
   * Captured in paintComponent before drawAxis and drawTracks, which measure label widths with it.
   */
  FontMetrics fontmetrics;
  
  VolatileImage buffer;
  
  /**
   * Stores the flags array reference itself, so a holder of that array can switch measures and the
   * next paint shows the change.
   */
  public StatsChart(Situation sit, boolean[] active) {
    super();
    this.sit = sit;
    this.stats = sit.getSimulation().getStatistics();
    this.active = active;
    setDoubleBuffered(true);
    this.size = new float[2];
    // The extra last slot is the total series, and only it starts visible.
    this.show = new boolean[sit.getNumberOfTracks() + 1];
    this.show[sit.getNumberOfTracks()] = true;
    this.rect = new Rectangle[sit.getNumberOfTracks() + 1];
    setOpaque(true);
    setBackground(Color.white);
    addListener();
    // Registration makes Swing ask getToolTipText on hover; the 10 ms initial delay is set on the
    // shared manager and so applies to every registered component.
    ToolTipManager.sharedInstance().registerComponent(this);
    ToolTipManager.sharedInstance().setInitialDelay(10);
    this.tooltips = new ArrayList();
    // scale has to be filled before the first paint, since calculateMax reads it.
    initScale();
  }
  
  /**
   * Attaches the statistics listener and this as mouse listener; removeListener undoes both, so
   * calls must stay paired or repaints and legend toggles would run twice.
   */
  private void addListener() {
    listener = new ChangeListener() {
      
      @Override
      public void stateChanged(ChangeEvent e) {
        // Only events whose source equals the Integer 1 cause a repaint; other sources from the
        // statistics are ignored.
        if (e.getSource().equals(new Integer(1))) {
          repaint();
        }
      }
    };
    stats.addChangeListener(listener);
    addMouseListener(this);
  }
  
  private void removeListener() {
    stats.removeChangeListener(listener);
    removeMouseListener(this);
  }
  
  @Override
  protected void paintComponent(Graphics g) {
    super.paintComponent(g);
    // The off-screen image is created on the first paint, at least 500 x 500, and recreated
    // whenever the component grows beyond it.
    if (g2 == null || buffer.getWidth() < getWidth()
        || buffer.getHeight() < getHeight()) {
      int w = Math.max(500, getWidth());
      int h = Math.max(500, getHeight());
      try {
        // An accelerated image is requested first; on AWTException a plain volatile image of the
        // same size is used instead.
        buffer = createVolatileImage(w, h, new ImageCapabilities(true));
      } catch (AWTException e) {
        e.printStackTrace();
        buffer = createVolatileImage(w, h);
      }
      g2 = buffer.createGraphics();
    }
    // Clears only the component's visible area, which may be smaller than the buffer.
    g2.setColor(Color.white);
    g2.fillRect(0, 0, (int) (getSize().getWidth()), (int) (getSize()
        .getHeight()));
    this.size[0] = (float) getSize().getWidth() - 17 * 2;
    this.size[1] = (float) getSize().getHeight();
    this.width = (int) (this.size[0] - 3 * border);
    this.height = (int) (this.size[1] - 2 * border);
    // Emptied here so points from the last paint stop answering hovers; the draw methods below
    // refill it.
    tooltips.clear();
    
    g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
        RenderingHints.VALUE_ANTIALIAS_ON);
    g2.setRenderingHint(RenderingHints.KEY_RENDERING,
        RenderingHints.VALUE_RENDER_DEFAULT);
    g2.setStroke(new BasicStroke(1.0f));
    this.fontmetrics = getFontMetrics(getFont());
    fontheight = fontmetrics.getHeight();
    this.round = sit.getSimulation().getRound();
    this.roundDisplay = ((round / 10) + 1) * 10;
    
    // Must follow the round and size updates above, because it uses height, and must precede every
    // drawing call.
    calculateMax();
    
    drawAxis();
    drawTracks();
    
    // Call order decides which line lies on top where series overlap and the order in which
    // getToolTipText tests the circles.
    if (active[0]) {
      drawArrivalRatePoints();
    }
    if (active[1]) {
      drawThroughputPoints();
    }
    if (active[2] == true) {
      drawTrafficIntensityPoints();
    }
    if (active[3]) {
      drawNumberOfCarsPoints();
    }
    if (active[4]) {
      drawNumberOfWaitingCarsPoints();
    }
    if (active[5]) {
      // When the car count is also drawn, the average is dashed (5 on, 5 off) to tell them apart;
      // this stroke stays for the waiting-time series drawn after it until the next paint resets
      // it.
      if (active[3]) {
        g2.setStroke(new BasicStroke(1.0f, BasicStroke.CAP_ROUND,
            BasicStroke.JOIN_BEVEL, 1f, new float[] { 5f, 5f }, 0f));
      }
      drawAvgNumberOfCarsPoints();
    }
    if (active[6]) {
      drawWaitTimePoints();
    }
    // Copies the finished off-screen image to the screen in one step.
    g.drawImage(buffer, 0, 0, this);
  }
  
  /**
   * Takes, for each active measure, the largest maximum over the visible series, keeping the
   * biggest in maxY (or maxY2), then rounds both to scale entries and derives the pixel factors.
   */
  private void calculateMax() {
    maxY = 0;
    maxY2 = 0;
    
    if (active[0]) {
      for (int i = 0; i < this.show.length; i++) {
        if (this.show[i])
          if (stats.getMaxArrivalRate(i) > maxY) {
            maxY = stats.getMaxArrivalRate(i);
          }
      }
    }
    if (active[1]) {
      for (int i = 0; i < this.show.length; i++) {
        if (this.show[i])
          if (stats.getMaxThroughput(i) > maxY) {
            maxY = stats.getMaxThroughput(i);
          }
      }
    }
    // Traffic intensity goes to the right axis range only when arrival rate or throughput owns the
    // left one; alone it sets the left range.
    if (active[2]) {
      if (active[0] || active[1]) {
        for (int i = 0; i < this.show.length; i++) {
          if (this.show[i])
            if (stats.getMaxTrafficIntensity(i) > maxY2) {
              maxY2 = stats.getMaxTrafficIntensity(i);
            }
        }
      } else {
        for (int i = 0; i < this.show.length; i++) {
          if (this.show[i])
            if (stats.getMaxTrafficIntensity(i) > maxY) {
              maxY = stats.getMaxTrafficIntensity(i);
            }
        }
      }
    }
    if (active[3]) {
      for (int i = 0; i < this.show.length; i++) {
        if (this.show[i])
          if (stats.getMaxNumberOfCars(i) > maxY) {
            maxY = (long) stats.getMaxNumberOfCars(i);
          }
      }
    }
    if (active[4]) {
      for (int i = 0; i < this.show.length; i++) {
        if (this.show[i])
          if (stats.getMaxWaitingCars(i) > maxY) {
            maxY = (long) stats.getMaxWaitingCars(i);
          }
      }
    }
    // The average car count adds to the range only when the current count is not shown.
    if (active[5]) {
      if (!active[3]) {
        for (int i = 0; i < this.show.length; i++) {
          if (this.show[i])
            if (stats.getMaxAvgNumberOfCars(i) > maxY) {
              maxY = stats.getMaxAvgNumberOfCars(i);
            }
        }
      }
    }
    // Waiting time, divided by 1000 and rounded up, adds to the range only when neither waiting
    // cars nor the average count is active; otherwise it is drawn on their range.
    if (active[6]) {
      if (!active[4] && !active[5]) {
        for (int i = 0; i < this.show.length; i++) {
          if (this.show[i])
            if ((stats.getMaxAvgWaitingTime(i) / 1000L) > maxY) {
              maxY = (long) Math.ceil(stats.getMaxAvgWaitingTime(i) / 1000.0);
            }
        }
      }
    }
    
    // Picks the first scale entry at least maxY, scanning from index 0: 37 passes 1, 2, 5, 2, 5,
    // 10, 15 and 25 and stops at 50 with scaleIndex 8, while 0 becomes 1. Above the last entry
    // maxY is capped at 99999 and scaleIndex keeps its earlier value.
    if (scale[scale.length - 1] >= maxY) {
      for (scaleIndex = 0; scaleIndex < scale.length; scaleIndex++) {
        if (scale[scaleIndex] >= maxY) {
          maxY = scale[scaleIndex];
          break;
        }
      }
    } else {
      maxY = scale[scale.length - 1];
    }
    
    // Same rounding for the right axis, so a maximum traffic intensity of 3 becomes 5 at index 2.
    if (scale[scale.length - 1] >= maxY2) {
      for (scaleIndex2 = 0; scaleIndex2 < scale.length; scaleIndex2++) {
        if (scale[scaleIndex2] >= maxY2) {
          maxY2 = scale[scaleIndex2];
          break;
        }
      }
    } else {
      maxY2 = scale[scale.length - 1];
    }
    
    if (maxY > 0) {
      // height / maxY makes the rounded maximum map exactly to the top border line.
      this.yUnit = ((double) height / maxY);
    }
    if (maxY2 > 0) {
      this.yUnit2 = ((double) height / maxY2);
    }
    
  }
  
  private void drawAxis() {
    // Draws both axes, x ticks and round numbers, grid, y labels and axis titles, all placed from
    // size, border, width and yUnit.
    g2.setColor(Color.BLACK);
    // x Axis
    g2.drawLine(2 * border - margin, (int) size[1] - border, (int) size[0]
        - border + margin, (int) size[1] - border);
    
    // y Axis
    g2.drawLine(2 * border, (int) size[1] - border, 2 * border, border);
    // The right axis appears only when traffic intensity shares the chart with arrival rate or
    // throughput, the same test that selects yUnit2 in drawTrafficIntensityPoints.
    if ((active[0] || active[1]) && active[2]) {
      // second y Axis
      g2.drawLine((int) size[0] - border, (int) size[1] - border,
          (int) size[0] - border, border);
    }
    
    // x axis labels
    int temp = roundDisplay / 10;
    // Tick i sits at 40 + width * i / roundDisplay with integer division; roundDisplay 30 gives a
    // step of 3 and ticks at rounds 0, 3 and so on up to 30.
    for (int i = 0; i <= roundDisplay; i += temp) {
      String print = String.valueOf(i);
      int fontwidth = fontmetrics.stringWidth(print);
      g2.drawLine(2 * border + width * i / roundDisplay, (int) size[1] - border
          - margin, 2 * border + width * i / roundDisplay, (int) size[1]
          - border + margin);
      g2
          .drawString(print, 2 * border + width * i / roundDisplay - fontwidth
              / 2, size[1] - border + fontheight);
    }
    String print = QueueUtils.lang.getProperty("Round");
    int fontwidth = fontmetrics.stringWidth(print);
    // The round caption is placed from the full component width, 13 pixels in from the right edge,
    // not from size[0].
    g2.drawString(print, (float) (getSize().getWidth() - fontwidth) - 13f,
        size[1] - border + fontheight / 3);
    
    // horizontal grid lines
    if (maxY != 0) {
      g2.setColor(new Color(200, 200, 200));
      // Since yUnit * maxY equals height, the grey lines fall at tenths of the plot height
      // whatever maxY is.
      for (double i = 0.1; i < 1; i += 0.1) {
        g2.drawLine(2 * border + 1, (int) (size[1] - border - yUnit * maxY * i),
            (int) size[0] - border - 1, (int) (size[1] - border - yUnit * maxY
                * i));
      }
      
      g2.setColor(Color.BLACK);
    }
    
    // top label
    g2.drawLine(2 * border - margin, border, 2 * border + margin, border);
    print = String.valueOf(maxY);
    fontwidth = fontmetrics.stringWidth(print);
    g2.drawString(print, 2 * border - fontwidth - 5, border
        + fontmetrics.getHeight() / 3);
    
    // top label second axis
    if ((active[0] || active[1]) && active[2]) {
      g2.drawLine((int) size[0] - border - margin, border, (int) size[0]
          - border + margin, border);
      print = String.valueOf(maxY2);
      fontwidth = fontmetrics.stringWidth(print);
      g2.drawString(print, (int) size[0] - border + margin + 5, border
          + fontmetrics.getHeight() / 3);
    }
    
    // lower labels
    int ylabel = 0;
    if (maxY > 0)
      for (int i = 0; i < 3; i++) {
        // Labels the up to three entries just below the top: scaleIndex 8 gives 25, 15 and 10;
        // fewer appear when scaleIndex is below 3.
        if ((scaleIndex - i - 1) >= 0) {
          ylabel = scale[scaleIndex - i - 1];
          print = String.valueOf(ylabel);
          fontwidth = fontmetrics.stringWidth(print);
          g2.drawLine(2 * border - margin, (int) (size[1] - border - yUnit
              * ylabel), 2 * border + margin, (int) (size[1] - border - yUnit
              * ylabel));
          g2.drawString(print, 2 * border - fontwidth - 5, (int) (size[1]
              - border - yUnit * ylabel + fontmetrics.getHeight() / 3));
        }
      }
    // first y axis: lowest label
    ylabel = 0;
    // The zero label is drawn whatever measures are active.
    print = String.valueOf(ylabel);
    fontwidth = fontmetrics.stringWidth(print);
    g2.drawLine(2 * border - margin, (int) (size[1] - border - yUnit * ylabel),
        2 * border + margin,
        (int) (size[1] - border - yUnit * ylabel));
    g2.drawString(print, 2 * border - fontwidth - 5, (int) (size[1] - border
        - yUnit * ylabel + fontmetrics.getHeight() / 3));
    
    // lower labels second axis
    if ((active[0] || active[1]) && active[2]) {
      ylabel = 0;
      if (maxY2 > 0) {
        for (int i = 0; i < 3; i++) {
          if ((scaleIndex2 - i - 1) >= 0) {
            // Right-axis labels use yUnit2 so they line up with the traffic intensity curve.
            ylabel = scale[scaleIndex2 - i - 1];
            print = String.valueOf(ylabel);
            fontwidth = fontmetrics.stringWidth(print);
            g2.drawLine((int) size[0] - border - margin, (int) (size[1]
                - border - yUnit2 * ylabel), (int) size[0] - border + margin,
                (int) (size[1] - border - yUnit2 * ylabel));
            g2.drawString(print, (int) size[0] - border + margin + 5, (int) (size[1]
                - border - yUnit2 * ylabel + fontmetrics.getHeight() / 3));
          }
        }
      }
      ylabel = 0;
      // With a value of 0 the label sits on the baseline whichever factor is used.
      print = String.valueOf(ylabel);
      fontwidth = fontmetrics.stringWidth(print);
      g2
          .drawLine((int) size[0] - border - margin, (int) (size[1] - border - yUnit
              * ylabel), (int) size[0] - border + margin, (int) (size[1] - border - yUnit
              * ylabel));
      g2.drawString(print, (int) size[0] - border + margin + 5, (int) (size[1]
          - border - yUnit * ylabel + fontmetrics.getHeight() / 3));
    }
    
    // y axis string
    print = "";
    // The first matching case wins: arrival rate and/or throughput, then traffic intensity alone,
    // then any car count, then waiting time; with nothing active the title is empty.
    if (active[0] && !active[1]) {
      print = QueueUtils.lang.getProperty("DataArrivalRateShort");
    } else if (active[1] && !active[0]) {
      print = QueueUtils.lang.getProperty("DataThroughputShort");
    } else if (active[0] && active[1]) {
      print = QueueUtils.lang.getProperty("DataArrivalRateShort");
      print += " & ";
      print += QueueUtils.lang.getProperty("DataThroughputShort");
    } else if (active[2]) {
      print = QueueUtils.lang.getProperty("DataTrafficIntensity");
    } else if (active[3] || active[4] || active[5]) {
      print = QueueUtils.lang.getProperty("Cars");
    } else if (active[6]) {
      print = QueueUtils.lang.getProperty("DataAvgTime");
    }
    g2.drawString(print, 10, 10);
    
    // second y axis string
    if ((active[0] || active[1]) && active[2]) {
      // Right-aligned against the legend edge, 2 * margin inside size[0].
      print = QueueUtils.lang.getProperty("DataTrafficIntensity");
      fontwidth = fontmetrics.stringWidth(print);
      g2.drawString(print, (int) size[0] - 2 * margin - fontwidth, 10);
    }
  }
  
  private void drawTracks() {
    // Local sizes hide the plot width and height fields, which keep their values.
    int height = 14;
    int width = 23;
    g2.setColor(QueueUtils.trackColors[0]);
    int totalIndex = sit.getNumberOfTracks();
    char ch1;
    // Only 1 to 8 tracks get a legend; for other counts nothing is drawn and rect keeps null
    // entries.
    switch (totalIndex) {
      case 1:
      case 2:
      case 3:
      case 4:
      case 5:
      case 6:
        if (this.show[totalIndex]) {
          g2.setColor(QueueUtils.trackColors[0]);
        } else {
          g2.setColor(QueueUtils.STATISTIC_PASSIVE_COLOR);
        }
        // Total box sits at y = margin + 35 = 38; track i sits at (i + 1) * 16 + 38, so track 0 is
        // at 54, directly below.
        rect[totalIndex] = new Rectangle((int) size[0] - 5,
            margin + 35, width, height);
        g2.fill(rect[totalIndex]);
        
        g2.setColor(Color.WHITE);
        g2.drawString(QueueUtils.lang.getProperty("DataTotal"), size[0] + 1
            - 5f, height - 2 + 38);
        
        ch1 = 'A';
        for (int i = 0; i < (totalIndex); i++) {
          if (this.show[i]) {
            g2.setColor(QueueUtils.trackColors[i + 1]);
          } else {
            g2.setColor(QueueUtils.STATISTIC_PASSIVE_COLOR);
          }
          rect[i] = new Rectangle((int) size[0] - 5, (i + 1)
              * (height + 2) + 38, width, height);
          g2.fill(rect[i]);
          
          g2.setColor(Color.WHITE);
          // The letter is centred in its box, with its baseline 4 pixels above the next row's top.
          g2.drawString(String.valueOf(ch1), size[0] + width / 2
              - fontmetrics.charWidth(ch1) / 2 - 5f, (i + 2)
              * (height + 2) - 4 + 38);
          ch1++;
        }
        break;
      // Seven or eight tracks use two columns: the first four at size[0] - 16 and the rest 25
      // pixels further right at size[0] + 9.
      case 7:
      case 8:
        if (this.show[totalIndex]) {
          g2.setColor(QueueUtils.trackColors[0]);
        } else {
          g2.setColor(QueueUtils.STATISTIC_PASSIVE_COLOR);
        }
        rect[totalIndex] = new Rectangle((int) size[0] - 16,
            margin + 35, width, height);
        g2.fill(rect[totalIndex]);
        
        g2.setColor(Color.WHITE);
        g2.drawString(QueueUtils.lang.getProperty("DataTotal"), size[0] + 1
            - 16f, height - 2 + 38);
        
        ch1 = 'A';
        for (int i = 0; i < 4; i++) {
          if (this.show[i]) {
            g2.setColor(QueueUtils.trackColors[i + 1]);
          } else {
            g2.setColor(QueueUtils.STATISTIC_PASSIVE_COLOR);
          }
          rect[i] = new Rectangle((int) size[0] - 16,
              (i + 1)
                  * (height + 2) + 38, width, height);
          g2.fill(rect[i]);
          
          g2.setColor(Color.WHITE);
          g2.drawString(String.valueOf(ch1), size[0] + width / 2
              - fontmetrics.charWidth(ch1) / 2 - 16f, (i + 2)
              * (height + 2) - 4 + 38);
          ch1++;
        }
        for (int i = 4; i < totalIndex; i++) {
          if (this.show[i]) {
            g2.setColor(QueueUtils.trackColors[i + 1]);
          } else {
            g2.setColor(QueueUtils.STATISTIC_PASSIVE_COLOR);
          }
          // Subtracting 4 restarts the rows, so track 4 (letter E) lines up with track 0.
          rect[i] = new Rectangle((int) size[0] + 9, (i + 1 - 4)
              * (height + 2) + 38, width, height);
          g2.fill(rect[i]);
          
          g2.setColor(Color.WHITE);
          g2.drawString(String.valueOf(ch1), size[0] + width / 2
              - fontmetrics.charWidth(ch1) / 2 + 9f, (i + 2 - 4)
              * (height + 2) - 4 + 38);
          ch1++;
        }
        break;
    }
  }
  
  private void drawNumberOfCarsPoints() {
    
    String tooltipText = "";
    
    long time = sit.getPhases().getPeriod();
    
    for (int i = 0; i < sit.getNumberOfTracks() + 1; i++) {
      long[] old = { 0, 0 };
      if (this.show[i]) {
        ArrayList numberOfCars = stats.getNumberOfCars(i);
        if (i != sit.getNumberOfTracks()) {
          // Track i takes trackColors[i + 1] and the total takes trackColors[0], matching the
          // legend boxes.
          g2.setColor(QueueUtils.trackColors[i + 1]);
        } else {
          g2.setColor(QueueUtils.trackColors[0]);
        }
        for (int j = 0; j < numberOfCars.size(); j++) {
          long[] temp = (long[]) numberOfCars.get(j);
          g2
              .drawLine((int) (2 * border + this.width * old[0]
                  / (time * roundDisplay)), (int) (size[1] - border - yUnit
                  * old[1]), (int) (2 * border + this.width * temp[0]
                  / (time * roundDisplay)), (int) (size[1] - border - yUnit
                  * temp[1]));
          
          // A tooltip circle at each point's end shows the series name, the round as time / period
          // rounded to two decimals (150000 / 60000 gives 2.5) and the value.
          TooltipCircle tooltip = new TooltipCircle();
          tooltip.setPosition(
              (int) (2 * border + this.width * temp[0] / (time * roundDisplay)),
              (int) (size[1] - border - yUnit * temp[1]));
          tooltipText = "<html>";
          String name = "";
          if (i == sit.getNumberOfTracks()) {
            name = QueueUtils.lang.getProperty("LightsControlTotal");
          } else {
            name = QueueUtils.lang.getProperty("Track") + " "
                + sit.getTrack(i).getName();
          }
          tooltipText += name + "<br>";
          tooltipText += QueueUtils.lang.getProperty("Round") + ": "
              + Math.round((double) temp[0] / time * 100) / 100d + "<br>";
          tooltipText += QueueUtils.lang.getProperty("DataCurCars") + ": "
              + temp[1];
          tooltipText += "</html>";
          tooltip.setTooltip(tooltipText);
          tooltips.add(tooltip);
          
          // The next segment starts where this one ended.
          old = temp;
        }
      }
    }
  }
  
  private void drawNumberOfWaitingCarsPoints() {
    // Same path as the car count, reading the waiting-car list and plotting it on the left axis.
    String tooltipText = "";
    
    long time = sit.getPhases().getPeriod();
    
    for (int i = 0; i < sit.getNumberOfTracks() + 1; i++) {
      long[] old = { 0, 0 };
      if (this.show[i]) {
        ArrayList waitingCars = stats.getWaitingCars(i);
        if (i != sit.getNumberOfTracks()) {
          g2.setColor(QueueUtils.trackColors[i + 1]);
        } else {
          g2.setColor(QueueUtils.trackColors[0]);
        }
        for (int j = 0; j < waitingCars.size(); j++) {
          long[] temp = (long[]) waitingCars.get(j);
          g2
              .drawLine((int) (2 * border + this.width * old[0]
                  / (time * roundDisplay)), (int) (size[1] - border - yUnit
                  * old[1]), (int) (2 * border + this.width * temp[0]
                  / (time * roundDisplay)), (int) (size[1] - border - yUnit
                  * temp[1]));
          
          TooltipCircle tooltip = new TooltipCircle();
          tooltip.setPosition(
              (int) (2 * border + this.width * temp[0] / (time * roundDisplay)),
              (int) (size[1] - border - yUnit * temp[1]));
          tooltipText = "<html>";
          String name = "";
          if (i == sit.getNumberOfTracks()) {
            name = QueueUtils.lang.getProperty("LightsControlTotal");
          } else {
            name = QueueUtils.lang.getProperty("Track") + " "
                + sit.getTrack(i).getName();
          }
          tooltipText += name + "<br>";
          tooltipText += QueueUtils.lang.getProperty("Round") + ": "
              + Math.round((double) temp[0] / time * 100) / 100d + "<br>";
          tooltipText += QueueUtils.lang.getProperty("DataWaitingCars") + ": "
              + temp[1];
          tooltipText += "</html>";
          tooltip.setTooltip(tooltipText);
          tooltips.add(tooltip);
          
          old = temp;
        }
      }
    }
  }
  
  private void drawArrivalRatePoints() {
    // Same path with double pairs, so coordinates are computed in floating point and cast only at
    // the end; the tooltip rounds the rate to two decimals, 0.4567 becoming 0.46.
    String tooltipText = "";
    
    long time = sit.getPhases().getPeriod();
    
    for (int i = 0; i < sit.getNumberOfTracks() + 1; i++) {
      double[] old = { 0, 0 };
      if (this.show[i]) {
        ArrayList arrivalRate = stats.getArrivalRate(i);
        if (i != sit.getNumberOfTracks()) {
          g2.setColor(QueueUtils.trackColors[i + 1]);
        } else {
          g2.setColor(QueueUtils.trackColors[0]);
        }
        for (int j = 0; j < arrivalRate.size(); j++) {
          double[] temp = (double[]) arrivalRate.get(j);
          g2.drawLine(
              (int) (2 * border + width * old[0] / (time * roundDisplay)),
              (int) (size[1] - border - yUnit * old[1]),
              (int) (2 * border + width * temp[0] / (time * roundDisplay)),
              (int) (size[1] - border - yUnit * temp[1]));
          
          TooltipCircle tooltip = new TooltipCircle();
          tooltip.setPosition(
              (int) (2 * border + width * temp[0] / (time * roundDisplay)),
              (int) (size[1] - border - yUnit * temp[1]));
          
          tooltipText = "<html>";
          String name = "";
          if (i == sit.getNumberOfTracks()) {
            name = QueueUtils.lang.getProperty("LightsControlTotal");
          } else {
            name = QueueUtils.lang.getProperty("Track") + " "
                + sit.getTrack(i).getName();
          }
          tooltipText += name + "<br>";
          tooltipText += QueueUtils.lang.getProperty("Round") + ": "
              + Math.round((temp[0] / time) * 100) / 100d + "<br>";
          tooltipText += QueueUtils.lang.getProperty("DataArrivalRate") + ": "
              + (Math.round(temp[1] * 100) / 100d);
          tooltipText += "</html>";
          tooltip.setTooltip(tooltipText);
          tooltips.add(tooltip);
          
          old = temp;
        }
      }
    }
    
  }
  
  private void drawThroughputPoints() {
    
    long time = sit.getPhases().getPeriod();
    
    for (int i = 0; i < sit.getNumberOfTracks() + 1; i++) {
      double[] old = { 0, 0 };
      if (this.show[i]) {
        ArrayList throughput = stats.getThroughput(i);
        if (i != sit.getNumberOfTracks()) {
          g2.setColor(QueueUtils.trackColors[i + 1]);
        } else {
          g2.setColor(QueueUtils.trackColors[0]);
        }
        for (int j = 0; j < throughput.size(); j++) {
          double[] temp = (double[]) throughput.get(j);
          g2.drawLine(
              (int) (2 * border + width * old[0] / (time * roundDisplay)),
              (int) (size[1] - border - yUnit * old[1]),
              (int) (2 * border + width * temp[0] / (time * roundDisplay)),
              (int) (size[1] - border - yUnit * temp[1]));
          
          TooltipCircle tooltip = new TooltipCircle();
          tooltip.setPosition(
              (int) (2 * border + width * temp[0] / (time * roundDisplay)),
              (int) (size[1] - border - yUnit * temp[1]));
          String tooltipText = "<html>";
          String name = "";
          if (i == sit.getNumberOfTracks()) {
            name = QueueUtils.lang.getProperty("LightsControlTotal");
          } else {
            name = QueueUtils.lang.getProperty("Track") + " "
                + sit.getTrack(i).getName();
          }
          tooltipText += name + "<br>";
          tooltipText += QueueUtils.lang.getProperty("Round") + ": "
              + (Math.round((temp[0] / time) * 100) / 100d) + "<br>";
          tooltipText += QueueUtils.lang.getProperty("DataThroughput") + ": "
              + (Math.round(temp[1] * 100) / 100d);
          tooltipText += "</html>";
          tooltip.setTooltip(tooltipText);
          tooltips.add(tooltip);
          
          old = temp;
        }
      }
    }
  }
  
  private void drawTrafficIntensityPoints() {
    // This local factor hides the field: it switches to the right-axis factor when traffic
    // intensity shares the chart.
    double yUnit = this.yUnit;
    if ((active[0] || active[1]) && active[2]) {
      yUnit = this.yUnit2;
    }
    
    long time = sit.getPhases().getPeriod();
    
    for (int i = 0; i < sit.getNumberOfTracks() + 1; i++) {
      double[] old = { 0, 0 };
      if (this.show[i]) {
        ArrayList trafficIntensity = stats.getTrafficIntensity(i);
        if (i != sit.getNumberOfTracks()) {
          g2.setColor(QueueUtils.trackColors[i + 1]);
        } else {
          g2.setColor(QueueUtils.trackColors[0]);
        }
        for (int j = 0; j < trafficIntensity.size(); j++) {
          double[] temp = (double[]) trafficIntensity.get(j);
          // A segment is skipped when the value reaches the last scale entry, 99999, yet the
          // tooltip is still added and old still moves to this point, so the next segment starts
          // from it.
          if (temp[1] < scale[scale.length - 1]) {
            g2.drawLine(
                (int) (2 * border + this.width * old[0]
                    / (time * roundDisplay)),
                (int) (size[1] - border - yUnit * old[1]),
                (int) (2 * border + this.width * temp[0]
                    / (time * roundDisplay)),
                (int) (size[1] - border - yUnit * temp[1]));
          }
          
          TooltipCircle tooltip = new TooltipCircle();
          tooltip.setPosition(
              (int) (2 * border + this.width * temp[0] / (time * roundDisplay)),
              (int) (size[1] - border - yUnit * temp[1]));
          String tooltipText = "<html>";
          String name = "";
          if (i == sit.getNumberOfTracks()) {
            name = QueueUtils.lang.getProperty("LightsControlTotal");
          } else {
            name = QueueUtils.lang.getProperty("Track") + " "
                + sit.getTrack(i).getName();
          }
          tooltipText += name + "<br>";
          tooltipText += QueueUtils.lang.getProperty("Round") + ": "
              + (Math.round((temp[0] / time) * 100) / 100d) + "<br>";
          tooltipText += QueueUtils.lang.getProperty("DataTrafficIntensity")
              + ": " + (Math.round(temp[1] * 100) / 100d);
          tooltipText += "</html>";
          tooltip.setTooltip(tooltipText);
          tooltips.add(tooltip);
          
          old = temp;
        }
      }
    }
  }
  
  private void drawWaitTimePoints() {
    
    long time = sit.getPhases().getPeriod();
    
    for (int i = 0; i < sit.getNumberOfTracks() + 1; i++) {
      double[] old = { 0, 0 };
      if (this.show[i]) {
        ArrayList waitTime = stats.getAvgWaitingTime(i);
        if (i != sit.getNumberOfTracks()) {
          g2.setColor(QueueUtils.trackColors[i + 1]);
        } else {
          g2.setColor(QueueUtils.trackColors[0]);
        }
        for (int j = 0; j < waitTime.size(); j++) {
          double[] temp = (double[]) waitTime.get(j);
          g2.drawLine(
              (int) (2 * border + width * old[0] / (time * roundDisplay)),
              (int) (size[1] - border - yUnit * old[1] / 1000),
              (int) (2 * border + width * temp[0] / (time * roundDisplay)),
              (int) (size[1] - border - yUnit * temp[1] / 1000));
          
          TooltipCircle tooltip = new TooltipCircle();
          tooltip.setPosition(
              (int) (2 * border + width * temp[0] / (time * roundDisplay)),
              (int) (size[1] - border - yUnit * temp[1] / 1000));
          String tooltipText = "<html>";
          String name = "";
          if (i == sit.getNumberOfTracks()) {
            name = QueueUtils.lang.getProperty("LightsControlTotal");
          } else {
            name = QueueUtils.lang.getProperty("Track") + " "
                + sit.getTrack(i).getName();
          }
          tooltipText += name + "<br>";
          tooltipText += QueueUtils.lang.getProperty("Round") + ": "
              + (Math.round((temp[0] / time) * 100) / 100d) + "<br>";
          tooltipText += QueueUtils.lang.getProperty("DataAvgTime") + ": "
              + (Math.round(temp[1] * 0.1) / 100d);
          tooltipText += "</html>";
          tooltip.setTooltip(tooltipText);
          tooltips.add(tooltip);
          
          old = temp;
        }
      }
    }
  }
  
  private void drawAvgNumberOfCarsPoints() {
    
    long time = sit.getPhases().getPeriod();
    
    for (int i = 0; i < sit.getNumberOfTracks() + 1; i++) {
      double[] old = { 0, 0 };
      if (this.show[i]) {
        ArrayList avgNumberOfCars = stats.getAvgNumberOfCars(i);
        if (i != sit.getNumberOfTracks()) {
          g2.setColor(QueueUtils.trackColors[i + 1]);
        } else {
          g2.setColor(QueueUtils.trackColors[0]);
        }
        for (int j = 0; j < avgNumberOfCars.size(); j++) {
          double[] temp = (double[]) avgNumberOfCars.get(j);
          g2.drawLine(
              (int) (2 * border + width * old[0] / (time * roundDisplay)),
              (int) (size[1] - border - yUnit * old[1]),
              (int) (2 * border + width * temp[0] / (time * roundDisplay)),
              (int) (size[1] - border - yUnit * temp[1]));
          
          TooltipCircle tooltip = new TooltipCircle();
          tooltip.setPosition(
              (int) (2 * border + width * temp[0] / (time * roundDisplay)),
              (int) (size[1] - border - yUnit * temp[1]));
          String tooltipText = "<html>";
          String name = "";
          if (i == sit.getNumberOfTracks()) {
            name = QueueUtils.lang.getProperty("LightsControlTotal");
          } else {
            name = QueueUtils.lang.getProperty("Track") + " "
                + sit.getTrack(i).getName();
          }
          tooltipText += name + "<br>";
          tooltipText += QueueUtils.lang.getProperty("Round") + ": "
              + (Math.round((temp[0] / time) * 100) / 100d) + "<br>";
          tooltipText += QueueUtils.lang.getProperty("DataAvgCars") + ": "
              + (Math.round(temp[1] * 100) / 100d);
          tooltipText += "</html>";
          tooltip.setTooltip(tooltipText);
          tooltips.add(tooltip);
          
          old = temp;
        }
        
      }
    }
  }
  
  private void initScale() {
    // calculateMax scans these entries in index order and takes the first one at least as large,
    // so the order, not only the values, decides the rounding.
    this.scale = new int[20];
    scale[0] = 1;
    scale[1] = 2;
    scale[2] = 5;
    scale[3] = 2;
    scale[4] = 5;
    scale[5] = 10;
    scale[6] = 15;
    scale[7] = 25;
    scale[8] = 50;
    scale[9] = 100;
    scale[10] = 150;
    scale[11] = 200;
    scale[12] = 250;
    scale[13] = 500;
    scale[14] = 1000;
    scale[15] = 2500;
    scale[16] = 5000;
    scale[17] = 10000;
    scale[18] = 50000;
    scale[19] = 99999;
  }
  
  @Override
  public Dimension getPreferredSize() {
    // The buffer is still made at least 500 x 500, so a preferred-size chart fits without
    // rebuilding it.
    return new Dimension(500, 400);
  }
  
  @Override
  public void mouseClicked(MouseEvent e) {
    for (int i = 0; i < sit.getNumberOfTracks() + 1; i++) {
      if (this.rect[i].contains(e.getPoint())) {
        this.show[i] = !this.show[i];
        repaint();
      }
    }
  }
  
  @Override
  public void mousePressed(MouseEvent e) {}
  
  @Override
  public void mouseReleased(MouseEvent e) {}
  
  @Override
  public void mouseEntered(MouseEvent e) {}
  
  @Override
  public void mouseExited(MouseEvent e) {}
  
  @Override
  public String getToolTipText(MouseEvent e) {
    Iterator iter = tooltips.iterator();
    while (iter.hasNext()) {
      TooltipCircle temp = (TooltipCircle) iter.next();
      if (temp.getArc().contains(e.getPoint())) {
        return temp.getTooltip();
      }
    }
    return super.getToolTipText(e);
    
  }
  
  /**
   * Listeners are removed while stats still refers to the old statistics, so the old instance is
   * detached before the new one is attached. show is reset to the total only, and rect starts
   * empty until the next drawTracks; active flags and the buffer carry over.
   */
  public void setSituation(Situation sit) {
    this.sit = sit;
    removeListener();
    this.stats = sit.getSimulation().getStatistics();
    this.show = new boolean[sit.getNumberOfTracks() + 1];
    this.show[sit.getNumberOfTracks()] = true;
    this.rect = new Rectangle[sit.getNumberOfTracks() + 1];
    addListener();
  }
  
}
