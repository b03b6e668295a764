/*
 * Shows the start window of three clickable tiles drawn over a background image. It highlights the
 * tile under the mouse and, when a highlighted tile is clicked, launches that traffic system and
 * closes itself. The constructor loads the info images and then calls initialize, which loads the
 * start images, derives one hit rectangle per tile and installs a custom-painted panel. The
 * instance's activeImage flags are shared state: mouseMoved writes them, the panel's paint reads
 * them to choose the highlight, and mouseClicked reads them to decide whether a click counts.
 * Index 0, 1 and 2 mean logic, queue and dyna traffic in every array and in createFrame.
 */
package ch.wherever.infoTraffic;

import ch.wherever.infoTraffic.dyna.DynaTraffic;
import ch.wherever.infoTraffic.logic.LogicTraffic;
import ch.wherever.infoTraffic.logic.util.Constants;
import ch.wherever.infoTraffic.logic.util.LogicUtil;
import ch.wherever.infoTraffic.queue.QueueTraffic;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionListener;
import java.awt.image.BufferedImage;
import java.io.IOException;

import javax.imageio.ImageIO;
import javax.swing.BoxLayout;
import javax.swing.JFrame;
import javax.swing.JPanel;

/**
 * <p>
 * Description: Class InfoTrafficApplicationHelper.
 * </p>
 */
public class InfoTrafficApplicationHelper extends MouseAdapter implements MouseMotionListener
{
    
    /** The active color. */
    private static final Color activeColor          = new Color(255, 204, 102);
    
    /** The info image names. */
    private static final String[] infoImageNames    =
                                                    {"lt_r.png", "qt_r-new.png", "dt_r.png"};
    
    /** The frame width. */
    private static final int frameWidth             = 579;
    
    /** The frame height. */
    private static final int frameHeight            = 535;
    
    /** The string. */
    private static final String string              = "InfoTraffic Version "
                                                            + LogicUtil.config.getProperty("Version")
                                                            + " ("
                                                            + LogicUtil.config.getProperty("Date")
                                                            + ")";
    
    /** The info traffic image. */
    private static BufferedImage infoTrafficImage   = null;
    
    /** The logic traffic image. */
    private static BufferedImage logicTrafficImage  = null;
    
    /** The queue traffic image. */
    private static BufferedImage queueTrafficImage  = null;
    
    /** The dyna traffic image. */
    private static BufferedImage dynaTrafficImage   = null;
    
    /** The info traffic panel. */
    private static JPanel infoTrafficPanel;
    
    /** The icon. */
    private static String frameIcon;
    
    /** Main frame. */
    private static JFrame frame;
    
    /** The info images. */
    private static Image[] infoImages               = new Image[3];
    
    /** The image rectangels. */
    private Rectangle[] imageRectangels             = new Rectangle[3];
    
    /** The active image. */
    private boolean[] activeImage                   = new boolean[3];
    
    /**
     * Loads the info images and creates the start frame with the traffic
     * systems.
     */
    public InfoTrafficApplicationHelper()
    {
        // Each of the three names in infoImageNames is resolved against the ImageFilePath config
        // prefix and read from the system class path.
        for (int i = 0; i < 3; i++)
        {
            Image image = null;
            try
            {
                image = ImageIO.read(ClassLoader.getSystemResource(LogicUtil.config
                        .getProperty("ImageFilePath")
                        + infoImageNames[i]));
            }
            catch (IOException e)
            {
                // A failed read is only printed, so construction goes on and the start frame still
                // opens.
                e.printStackTrace();
            }
            // A slot whose image could not be read keeps its earlier value, which is null on the
            // first construction.
            if (image != null)
            {
                infoImages[i] = image;
            }
        }
        initialize();
    }
    
    /**
     * Displays the different traffic systems in a frame.
     */
    private void initialize()
    {
        
        frame = new JFrame("InfoTraffic");
        
        // Clearing the hover flags makes the first paint show no tile highlighted.
        for (int i = 0; i < activeImage.length; i++)
        {
            activeImage[i] = false;
        }
        
        frame.setSize(frameWidth, frameHeight);
        frame.setBackground(Constants.colorBackground);
        // The Y-axis BoxLayout stacks the content pane's children, and the only child added is the
        // tile panel at the end of this method.
        frame.getContentPane().setLayout(new BoxLayout(frame.getContentPane(), BoxLayout.Y_AXIS));
        frame.getContentPane().setBackground(Constants.colorBackground);
        // Closing the start window by the user ends the JVM; createFrame instead disposes the
        // frame after launching a system, which does not trigger this close operation.
        frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
        
        frameIcon = LogicUtil.config.getProperty("ImageFilePath")
                + LogicUtil.config.getProperty("LogicTrafficFrameIcon");
        
        // If the icon resource is missing or unreadable, the exception is printed and the frame
        // keeps the default icon.
        try
        {
            frame.setIconImage(ImageIO.read(ClassLoader
                    .getSystemResource(frameIcon)));
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        
        LogicUtil.positionFrame(frame, 0.5f, 0.5f, 0, 0);
        frame.setResizable(false);
        
        String picPath = LogicUtil.config.getProperty("ImageFilePath");
        
        // These offsets are the top-left corners of the logic, queue and dyna tiles in panel
        // coordinates, used both for drawing and for the hit rectangles.
        int lt_off_x = 29;
        int lt_off_y = 96;
        
        int qt_off_x = 207;
        int qt_off_y = 150;
        
        int dt_off_x = 380;
        int dt_off_y = 204;
        
        // The highlight is a filled rectangle this many pixels larger on each side, drawn behind
        // the tile; a tile at (29, 96) of width w and height h gets a rectangle at (26, 93) of
        // size w+6 by h+6.
        int activeLineWidth = 3;
        
        // All four start images are read in one try block, so one failure leaves that image and
        // any later ones unset and only prints a message when debug is on; the rectangle steps
        // below read the tile images' sizes and therefore need them loaded.
        try
        {
            logicTrafficImage = ImageIO.read(ClassLoader.getSystemResource(picPath
                    + LogicUtil.config.getProperty("LogicTrafficStartImage")));
            queueTrafficImage = ImageIO.read(ClassLoader.getSystemResource(picPath
                    + LogicUtil.config.getProperty("QueueTrafficStartImage")));
            infoTrafficImage = ImageIO.read(ClassLoader.getSystemResource(picPath
                    + LogicUtil.config.getProperty("InfoTrafficStartImage")));
            dynaTrafficImage = ImageIO.read(ClassLoader.getSystemResource(picPath
                    + LogicUtil.config.getProperty("DynaTrafficStartImage")));
        }
        catch (Exception e)
        {
            if (LogicUtil.debug)
            {
                System.out.println("FormulaPanel:FormulaPanel ImageIO Exception\n" + e);
            }
        }
        
        // Each hit rectangle covers exactly the area where its tile image is drawn, so hovering
        // and clicking match what the user sees.
        imageRectangels[0] = new Rectangle(lt_off_x, lt_off_y, logicTrafficImage.getWidth(),
                logicTrafficImage.getHeight());
        
        imageRectangels[1] = new Rectangle(qt_off_x, qt_off_y, queueTrafficImage.getWidth(),
                queueTrafficImage.getHeight());
        
        imageRectangels[2] = new Rectangle(dt_off_x, dt_off_y, dynaTrafficImage.getWidth(),
                dynaTrafficImage.getHeight());
        
        // Overriding paint draws the background image at the origin first and then the tiles on
        // top of it.
        infoTrafficPanel = new JPanel()
        {
            
            public void paint(Graphics gr)
            {
                
                Graphics2D gr2d = (Graphics2D) gr;
                
                gr2d.drawImage(infoTrafficImage, 0, 0, infoTrafficPanel);
                
                // The active tile is drawn after the other two and over its highlight rectangle,
                // so the highlight frames it and nothing covers it. The if-else chain lets the
                // lowest active index win if overlapping rectangles ever set two flags.
                if (activeImage[0])
                {
                    gr2d.drawImage(queueTrafficImage, qt_off_x, qt_off_y, infoTrafficPanel);
                    gr2d.drawImage(dynaTrafficImage, dt_off_x, dt_off_y, infoTrafficPanel);
                    gr.setColor(activeColor);
                    gr.fillRect(lt_off_x - activeLineWidth, lt_off_y - activeLineWidth,
                            logicTrafficImage.getWidth() + 2 * activeLineWidth,
                            logicTrafficImage.getHeight() + 2 * activeLineWidth);
                    gr2d.drawImage(logicTrafficImage, lt_off_x, lt_off_y, infoTrafficPanel);
                }
                else if (activeImage[1])
                {
                    gr2d.drawImage(logicTrafficImage, lt_off_x, lt_off_y, infoTrafficPanel);
                    gr2d.drawImage(dynaTrafficImage, dt_off_x, dt_off_y, infoTrafficPanel);
                    gr.setColor(activeColor);
                    gr.fillRect(qt_off_x - activeLineWidth, qt_off_y - activeLineWidth,
                            queueTrafficImage.getWidth() + 2 * activeLineWidth,
                            queueTrafficImage.getHeight() + 2 * activeLineWidth);
                    gr2d.drawImage(queueTrafficImage, qt_off_x, qt_off_y, infoTrafficPanel);
                }
                else if (activeImage[2])
                {
                    gr2d.drawImage(logicTrafficImage, lt_off_x, lt_off_y, infoTrafficPanel);
                    gr2d.drawImage(queueTrafficImage, qt_off_x, qt_off_y, infoTrafficPanel);
                    gr.setColor(activeColor);
                    gr.fillRect(dt_off_x - activeLineWidth, dt_off_y - activeLineWidth,
                            dynaTrafficImage.getWidth() + 2 * activeLineWidth,
                            dynaTrafficImage.getHeight() + 2 * activeLineWidth);
                    gr2d.drawImage(dynaTrafficImage, dt_off_x, dt_off_y, infoTrafficPanel);
                }
                else
                {
                    gr2d.drawImage(logicTrafficImage, lt_off_x, lt_off_y, infoTrafficPanel);
                    gr2d.drawImage(queueTrafficImage, qt_off_x, qt_off_y, infoTrafficPanel);
                    gr2d.drawImage(dynaTrafficImage, dt_off_x, dt_off_y, infoTrafficPanel);
                }
                
                // The version text is right-aligned 5 pixels from the right and bottom edges: on a
                // panel 579 wide with text 150 wide, x is 579 - 150 - 5 = 424.
                gr.setColor(Constants.splashScreenVersionColor);
                gr.drawString(string, getWidth() - gr.getFontMetrics().stringWidth(string) - 5,
                        getHeight() - 5);
            }
        };
        
        // The same helper instance receives clicks and motion, which is how mouseMoved and
        // mouseClicked share the activeImage flags with paint.
        infoTrafficPanel.addMouseListener(this);
        infoTrafficPanel.addMouseMotionListener(this);
        infoTrafficPanel.repaint();
        
        frame.getContentPane().add(infoTrafficPanel);
        frame.setVisible(true);
        frame.repaint();
    }
    
    /**
     * Creates a the frame of the choosen traffic system.
     * 
     * @param i
     *            The int to select one of the traffic systems.
     */
    private void createFrame(int i)
    {
        // Each case starts the chosen system through its main method with null arguments and then
        // disposes the start frame.
        switch (i)
        {
            case 0: 
                LogicTraffic.main(null);
                frame.dispose();
                break;
            case 1: 
                QueueTraffic.main(null);
                frame.dispose();
                break;
            case 2: 
                DynaTraffic.main(null);
                frame.dispose();
                break;
            
            // Any index other than 0, 1 or 2 leaves the start frame open and does nothing.
            default :
                break;
        }
    }
    
    /**
     * {@inheritDoc}
     * 
     * @see java.awt.event.MouseListener#mouseClicked(java.awt.event.MouseEvent)
     */
    public void mouseClicked(MouseEvent e)
    {
        // A click counts only when it lands in a tile that mouseMoved has already marked active,
        // so a click without an earlier motion event over that tile is ignored; the break stops at
        // the first matching tile.
        for (int i = 0; i < imageRectangels.length; i++)
        {
            if (imageRectangels[i].contains(e.getPoint()) &&
                    activeImage[i])
            {
                createFrame(i);
                break;
            }
        }
    }
    
    /**
     * {@inheritDoc}
     * 
     * @see java.awt.event.MouseMotionListener#mouseDragged(java.awt.event.MouseEvent)
     */
    public void mouseDragged(MouseEvent e)
    {
    }
    
    /**
     * {@inheritDoc}
     * 
     * @see java.awt.event.MouseMotionListener#mouseMoved(java.awt.event.MouseEvent)
     */
    public void mouseMoved(MouseEvent e)
    {
        // Every flag is recomputed from the current point, so leaving all tiles clears the
        // highlight. repaint is requested once per tile, and Swing merges these pending requests
        // into one paint.
        for (int i = 0; i < imageRectangels.length; i++)
        {
            if (imageRectangels[i].contains(e.getPoint()))
            {
                activeImage[i] = true;
            }
            else
            {
                activeImage[i] = false;
            }
            infoTrafficPanel.repaint();
        }
    }
    
}
