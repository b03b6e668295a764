/*
 * Draws a truth table as nested Swing panels: a header row of variable names with a value column,
 * a body of 0/1 cells, and a status image chosen from the model's optimal and secure flags. Every
 * variable column is 30 pixels wide and the value column 65. The body is either a scroll pane with
 * fixed 20-pixel rows or a shrink panel whose rows are stretched to fill it, and changed() swaps
 * between the two when the model's scroll mode flips. Left clicks on the body either toggle a
 * value or select a row through the model. The shared height field links painting to hit testing,
 * so clicks map to rows using the row height of the last paint.
 */
package ch.wherever.infoTraffic.logic.gui;

import ch.wherever.infoTraffic.logic.model.TruthTableModel;
import ch.wherever.infoTraffic.logic.model.table.TableEventListener;
import ch.wherever.infoTraffic.logic.util.Constants;
import ch.wherever.infoTraffic.logic.util.LogicUtil;

import java.awt.BasicStroke;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.RenderingHints;
import java.awt.Stroke;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.imageio.ImageIO;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JViewport;

/**
 * This Class shows the Graphic presentation of the TruthTable.
 * It paints all relevant information and states.
 */
public class TableGraphics extends JPanel implements TableEventListener {
    private TruthTableModel truthTableModel ;
    /**
     * The three status images are loaded once in the constructor and stay null if loading fails.
     */
    private Image okImage;
    private Image secureImage;
    private Image notOkImage;
    private JScrollPane tableBodyScroll;
    private JViewport scrollViewPort;
    private JPanel tableHeader;
    private JPanel tableFixBody;
    private JPanel tableState;
    private JPanel tablePanel;
    private JPanel tableBodyPanel;
    private JPanel tableShrinkBody;
    private JPanel tableHeaderBox;

    /**
     * Used only for the header font; body cells derive their size from the row height instead.
     */
    private float fontSize = 14.0f;
    private float strokeSize = 1.0f;
    private String fontSting = "";
    /**
     * Row height in pixels shared by drawing and hit testing: 20 in scroll mode, recomputed by
     * drawShrinkBody in shrink mode, and set back to 20 by changed() when returning to scroll
     * mode.
     */
    private int height =20;


    /**
     * Constructor.
     * @param model the truthTableModel
     */
    public TableGraphics(TruthTableModel model){
        super();
        this.truthTableModel = model;
        this.setLayout(new BoxLayout(this, BoxLayout.X_AXIS));
        this.setPreferredSize(new Dimension(340, 200));

        // ------    PANELS
        tablePanel = new MyJPanel();
        tablePanel.setDoubleBuffered(true);
        tableBodyPanel = new MyJPanel();
        tableBodyPanel.setDoubleBuffered(true);
        // setPanelSizes runs before super.paint so the body panel's size follows the model's
        // current variable and value counts on every repaint; the cells are then drawn over the
        // cleared panel.
        tableFixBody = new MyJPanel() {
            @Override
            public void paint(Graphics gr) {
                setPanelSizes();
                super.paint(gr);
                Graphics2D g = (Graphics2D) gr;
                drawTableBody(g);
                if (LogicUtil.debug) {
                    System.out.println("TAbleGraphics - paint tableBODY SIZE = " + this.getSize());
                }
            }
        };

        // Click coordinates are relative to this panel, whose origin is the top-left cell, which
        // is what isValidCell and isOnRow assume.
        tableFixBody.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent e) {
                mouseClickedAction(e);
            }
        });
        tableFixBody.setDoubleBuffered(true);
        scrollViewPort = new JViewport();
        scrollViewPort.setDoubleBuffered(true);
        scrollViewPort.setView(tableFixBody);

        this.setDoubleBuffered(true);
        tableBodyScroll = new JScrollPane(tableFixBody);
        // With wheel scrolling off, the body only moves through the scroll bars, which keeps
        // getViewportY in step with what the user dragged.
        tableBodyScroll.setWheelScrollingEnabled(false);
        tableBodyScroll.setBorder(null);
        // Clicks on the scroll pane itself only reach the debug handler; real cell clicks are
        // caught on tableFixBody.
        tableBodyScroll.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent e) {
                scrollMouseClickedAction(e);
            }
        });
        tableHeader = new MyJPanel() {
            @Override
            public void paint(Graphics gr) {
                super.paint(gr);
                Graphics2D g = (Graphics2D) gr;
                drawTableHeader(g);
                if (LogicUtil.debug) {
                    System.out.println("TAbleGraphics - paint tableHeader SIZE = " + this.getSize());
                }
            }
        };
        tableState = new MyJPanel() {
            @Override
            public void paint(Graphics gr) {
                super.paint(gr);
                Graphics2D g = (Graphics2D) gr;
                drawState(g);
            }
        };
        tableShrinkBody = new MyJPanel() {
            @Override
            public void paint(Graphics gr) {
                super.paint(gr);
                Graphics2D g = (Graphics2D) gr;
                drawShrinkBody(g);
            }
        };
        // Both body variants share the same click handler, so hit testing is identical apart from
        // the row height.
        tableShrinkBody.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent e) {
                mouseClickedAction(e);
            }
        });
        tableHeaderBox = new MyJPanel();

        // Sizes are set before the panels are added so BoxLayout sees the right preferred and
        // maximum sizes on the first layout.
        setPanelSizes();

        //---- LAYOUT
        tablePanel.setLayout(new BoxLayout(tablePanel, BoxLayout.Y_AXIS));
        tableHeaderBox.setLayout(new BoxLayout(tableHeaderBox, BoxLayout.X_AXIS));
        tableHeaderBox.add(tableHeader);
        tableHeaderBox.add(Box.createHorizontalGlue());

        tableBodyPanel.setLayout(new BorderLayout());
        tableBodyPanel.add(tableBodyScroll,BorderLayout.CENTER);
        this.tablePanel.add(tableHeaderBox);
        // Only one body variant stays in tableBodyPanel: the scroll pane in scroll mode, otherwise
        // the shrink body replaces it; changed() performs the same swap later.
        if (truthTableModel.isTableBodyScrollMode()) {
            tableBodyPanel.add(tableBodyScroll);
        } else {
            tableBodyPanel.remove(tableBodyScroll);
            tableBodyPanel.add(tableShrinkBody);
        }
        this.tablePanel.add(tableBodyPanel);
        this.tablePanel.add(Box.createVerticalGlue());

        this.add(tablePanel);
        this.add(tableState);


        //---- Pictures
        String picPath = LogicUtil.config.getProperty("ImageFilePath");
        try {
            okImage = ImageIO.read(ClassLoader.getSystemResource(picPath+LogicUtil.config.getProperty("PictureOkPoliceFile")));
            secureImage =ImageIO.read(ClassLoader.getSystemResource(picPath+LogicUtil.config.getProperty("PictureSecurePoliceFile")));
            notOkImage =ImageIO.read(ClassLoader.getSystemResource(picPath+LogicUtil.config.getProperty("PictureNotOkPoliceFile")));
            if (LogicUtil.debug) {
                System.out.println("TableGraphics:TableGraphics - %%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        this.repaint();
    }


    /**
     * Paint the table.
     * @param gr
     */
    @Override
    public void paint(Graphics gr){
        // super.paint is not called, so this panel draws nothing itself and its children are
        // painted only through their own repaint requests; revalidating the body panel lays out a
        // body that changed() has just swapped in.
        this.tableHeader.repaint();
        this.tableBodyPanel.revalidate();
        this.tableBodyPanel.repaint();
        this.tableState.repaint();
        this.tablePanel.repaint();
    }


    /**
     * Show the headline - A,B,C,D,R
     * @param g Graphics2D
     */
    private void drawTableHeader(Graphics2D g) {
        if (LogicUtil.debug) {
            System.out.println("TableGraphics:drawTable - i'm drawing the Table Header...");
        }
        // Each variable gets a 30-pixel box with its name at x offset 12 and baseline 20; with 4
        // variables the boxes start at x 0, 30, 60 and 90, and i ends at 4, so the value column
        // starts at 120.
        String[] variables = truthTableModel.getVariables();
        g.setFont(Font.decode(fontSting).deriveFont(fontSize));
        g.setFont(g.getFont().deriveFont(Font.BOLD));
        g.setStroke(new BasicStroke(strokeSize));
        int i = 0;
        while (i < variables.length) {
            g.setColor(Constants.colorTableCellBackground);
            g.fillRect(0 + i * 30, 0, 30, 29);
            g.setColor(Color.BLACK);
            g.drawRect(0 + i * 30, 0, 30, 29);
            g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
            g.drawString(variables[i], 0.0f + i * 30 + 12.0f, 20.0f);
            g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_OFF);
            i++;
        }

        //----- VALUE-COLUMN
        g.setColor(Color.WHITE);
        g.fillRect(0 + i * 30, 0, 65, 30);
        g.setColor(Color.BLACK);
        g.drawRect(0 + i * 30, 0, 65, 29);
        // The title is centred in the 65-pixel column with integer division, so a 41-pixel-wide
        // title starts 12 pixels into the column.
        String safeColumnTitle = LogicUtil.lang.getProperty("TableHeaderValueColumn");
        int titleWidth = g.getFontMetrics().stringWidth(safeColumnTitle);
        g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        g.drawString(safeColumnTitle, 0.0f + i * 30 + (65-titleWidth)/2, 20.0f);
        g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_OFF);
    }

    /**
     * Returns the size of the head.
     * @return Dimension
     */
    private Dimension getHeaderDimension() {
        // Header width is 30 per variable plus 65 for the value column, for example 4 variables
        // give 185 by 30.
        return new Dimension(0 + truthTableModel.getVariables().length * 30 + 65, 30);
    }

    /**
     * Paint the Table Body, include the Value.
     *  @param g Graphics2D
     */
    private void drawTableBody(Graphics2D g) {
        if (LogicUtil.debug) {
            System.out.println("TableGraphics:drawTable - i'm drawing the Table Body...                 NORMAL");
        }
        // Columns 0 to count-2 are variable cells and the last column is the value cell; the
        // selection border is drawn after all rows so no later cell covers it.
        for (int i = 0; i < truthTableModel.getRowCount(); i++) {
            int j = 0;
            while (j < truthTableModel.getColumnCount()-1) {
                drawCell(g,j, i);
                j++;
            }
            drawValidCell(g,j, i);
        }
        drawSelection(g);
    }

    /**
     * Returns the size of the values.
     * @return the Dimension
     */
    private Dimension getBodyDimension() {
        // Height uses a fixed 20 pixels per value plus 2 regardless of the current height field,
        // for example 16 values give 322 pixels.
        return new Dimension(0 + truthTableModel.getVariables().length * 30 + 65, truthTableModel.getValues().length * 20+2);
    }

    /**
     * Paint the Cells - content:0 or 1.
     * @param g Graphics2D
     * @param col column
     * @param row row
     */
    private void drawCell(Graphics2D g,int col, int row) {
        g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_OFF);
        // The value is cast to String; "0" is drawn in red and any other value in green.
        String value = (String) truthTableModel.getValueAt(row, col);
        if (truthTableModel.getSelectedRow() == row) {
            g.setColor(Constants.colorSituationCurrentTableRow);
        } else {
            g.setColor(Constants.colorTableCellBackground);
        }
        g.fillRect(0 + col * 30, 0 + row * height, 30, height);

        g.setColor(Color.BLACK);
        g.drawRect(0 + col * 30, 0 + row * height, 30, height);
        // The stroke is set after the border is drawn, so the width applies to later drawing.
        g.setStroke(new BasicStroke(strokeSize));
        Color currentColor;
        // Font size follows the row height through getFontSize, and the baseline sits at 0.8 of
        // the row, so with height 20 the text in row 3 has its baseline at y 76.
        g.setFont(Font.decode(fontSting).deriveFont(Font.BOLD,getFontSize(height)));
        g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        if (value.equals("0")) {
            currentColor = Constants.tableCellColorRed;
        } else {
            currentColor = Constants.tableCellColorGreen;
        }
        g.setColor(currentColor);
        g.drawString(value, 0.0f + col * 30 + 12.0f, 0 + row * height + 0.8f * height);
        g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_OFF);
        }

    /**
     * Paint the last Column. In this Column a user like to set a 0 or a 1.
     * @param g Graphics2D
     * @param col column
     * @param row row
     */
    private void drawValidCell(Graphics2D g,int col, int row) {
        if (truthTableModel.getSelectedRow() == row) {
            g.setColor(Constants.colorSituationCurrentTableRow);
        } else {
            g.setColor(Constants.colorTableCellBackground);
        }
        // The value cell spans 65 pixels and its text, at x offset 26, stays black because the
        // colour was last set for the border.
        g.fillRect(0 + col * 30, 0 + row * height, 65, height);

        g.setColor(Color.BLACK);
        g.drawRect(0 + col * 30, 0 + row * height, 65, height);
        g.setFont(Font.decode(fontSting).deriveFont(Font.BOLD, getFontSize(height)));
        g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        g.drawString((String)truthTableModel.getValueAt(row, col), 0.0f + col * 30 + 26.0f, 0 + row * height + 0.8f * height);
        g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_OFF);
    }

    /**
     * Draw a border around the current selected row.
     * @param g Graphics2D
     */
    private void drawSelection(Graphics2D g) {
        // The selected row gets a 3-pixel border across every variable column and the value
        // column; the previous stroke is restored afterwards.
        int row = truthTableModel.getSelectedRow();
        int y = 0+row*height;

        Stroke oldStroke = g.getStroke();
        g.setStroke(new BasicStroke(3));
        g.drawRect(0, y, (truthTableModel.getColumnCount()-1) * 30 + 65, height);
        g.setStroke(oldStroke);
        // The row's vertical span is reported in coordinates that add the 30-pixel header and
        // subtract the scroll offset, for example row 5 with height 20 scrolled by 40 gives 90 to
        // 110.
        truthTableModel.setCurrentRowY(30 + row * height -  this.getViewportY(),
                30 + (row + 1) * height - this.getViewportY());
    }

    /**
     * Show the Values without scrollbar.
     *
     * @param g Graphics2D
     */
    private void drawShrinkBody(Graphics2D g) {
        if (LogicUtil.debug) {
            System.out.println("TableGraphics:drawTable - i'm drawing the Table Body...            SHRINK");
        }
        // Row height is the panel height divided by the row count with integer division, for
        // example 170 pixels over 8 rows gives 21; this value then drives drawing and later click
        // mapping.
        height = this.tableShrinkBody.getSize().height/ truthTableModel.getRowCount();
        for (int i = 0; i < truthTableModel.getRowCount(); i++) {
            int j = 0;
            while (j < truthTableModel.getColumnCount()-1) {
                drawCell(g,j, i);
                j++;
            }
            drawValidCell(g,j, i);
        }
        drawSelection(g);
    }

    /**
     * Calculate the correct fontSize depending on the size of the Cells.
     * @param cellHeigth the height of the Cell
     * @return the size of the font
     */
    private float getFontSize(int cellHeigth) {
        // Heights 15 to 29 give height minus 6 (20 gives 14), 30 or more gives 24, and 14 or less
        // gives 8.
        if (cellHeigth>14) {
            if( cellHeigth<30) {
               return cellHeigth-6;
            } else {
                return 24.0f;
            }
        }
        return 8.0f;
    }

    /**
     * Returns the view-Coordinate or 0 if the tableBody hasn't a ScrollPort.
     * @return the view-Coordinate
     */
    private int getViewportY(){
        // In shrink mode the body is not scrolled, so no offset applies.
        if (truthTableModel.isTableBodyScrollMode()){
            return this.tableBodyScroll.getViewport().getViewPosition().y;
        } else {
            return 0;
        }
    }

    /**
     * Shows a picture if the equation is optimal, secure or unsecure.
     * @param g Graphics2D
     */
    private void drawState(Graphics2D g) {
        if (LogicUtil.debug) {
            System.out.println("TableGraphics:drawStates-------------------- ");
        }
        Image image ;
        // The checks run in priority order, so optimal wins over secure and notOkImage is shown
        // only when neither holds; the panel is passed as image observer.
        if (truthTableModel.isOptimalForSituation()) {
            image = okImage;
        } else if (truthTableModel.isSecureForSituation()) {
            image = secureImage;
        } else {
            image = notOkImage;
        }

        g.drawImage(image, 30, 90, this);
    }


    /**
     * Handle a left mouse click unless the simulation is active or paused.
     * @param e MouseEvent
     */
    private void mouseClickedAction(MouseEvent e) {
        if (LogicUtil.debug) {
            System.out.println("TruthTablePanel:mouseClickedAAction - Mouse Coords: " + e.getX() + "/" + e.getY());
        }
        // Clicks are ignored while the simulation runs or is paused, and so are all buttons except
        // the left one.
        if (truthTableModel.getSituationModel().isSimulationActive() || truthTableModel.getSituationModel().isSimulationPaused()) {
            return;
        }
        if (e.getButton() != MouseEvent.BUTTON1){
            // only Left Click
            return;
        }
        mouseClick(e.getX(), e.getY());
    }


    /**
     * Check if value is valid and change the state.
     * @param x the x-Coordinate
     * @param y the y-Coordinate
     */
    public void mouseClick(int x, int y) {
        // A click in the value column toggles the value, "0" in any case becoming "1" and anything
        // else "0"; the model gets the row span, the selection with flag false, and then the new
        // value in the last column, in that order.
        int row = isValidCell(x, y);
        if (row >= 0) {
            String newVal;
            if (truthTableModel.getValue(row).equalsIgnoreCase("0")) {
                newVal = "1";
            } else {
                newVal = "0";
            }
            if (LogicUtil.debug) {
                System.out.println(" AAAAAAAAAAAAAAAAAAAA this.getViewportY() = "+this.getViewportY());
            }
            truthTableModel.setCurrentRowY(30 + row * height - this.getViewportY(), 30 + (row + 1) * height - this.getViewportY());
            truthTableModel.setSelectedRow(row, false); //selectedRow
            truthTableModel.setValueAt(newVal, row, truthTableModel.getColumnCount() - 1);
        } else {
            // A click on the variable cells only selects the row, with flag true; clicks outside
            // both regions do nothing.
            row = isOnRow(x, y);
            if (row >= 0) {
                if (LogicUtil.debug) {
                    System.out.println(" AAAAAAAAAAAAAAAAAAAA this.getViewportY() = "+this.getViewportY());
                }
                truthTableModel.setCurrentRowY(30+row*height-this.getViewportY(), 30+(row+1)*height-this.getViewportY());
                truthTableModel.setSelectedRow(row, true); //selectedRow
            }
        }
    }

    /**
     * Debugging function.
     * @param e MouseEvent
     */
    private void scrollMouseClickedAction(MouseEvent e) {
        if (LogicUtil.debug) {
            System.out.println("TruthTablePanel:mouseClickedAAction - Mouse Coords: "+e.getX()+"/"+e.getY());
        }
        if (e.getButton() != MouseEvent.BUTTON1) {
            // only Left Click
            return;
        }
        if (LogicUtil.debug) {
            System.out.println("ViewPort und so : " +this.tableBodyScroll.getViewport().getViewPosition().y );
        }
    }


    /**
     * Check if the Coordinates are in a cell of the value column.
     * @param x the x-Position
     * @param y the y-Position
     * @return the row or -1 if not in the value column.
     */
    private int isValidCell(int x, int y ) {
        // Bounds are strict, so clicks exactly on the left edge of the value column or on y 0
        // miss; with 5 columns the x range is 121 to 184, and y 45 with height 20 maps to row 2.
        if (x> 0+(truthTableModel.getColumnCount()-1)*30 && x<0+(truthTableModel.getColumnCount()-1)*30+65 && y>0 && y<0+truthTableModel.getRowCount()*height) {
            return (y-0) / height;
        } else {
            return -1;
        }
    }

    /**
     * Check if the Coordinates are in the Row (Column 0..n-1).
     * @param x the x-Position
     * @param y the y-Position
     * @return the row or -1 if not in Row.
     */
    private int isOnRow(int x, int y ) {
        // The x range covers the variable columns only, for example 1 to 119 with 4 variables, and
        // rows map as in isValidCell.
        if (x>0 && x<0+(truthTableModel.getColumnCount()-1)*30 && y>0 && y<0+truthTableModel.getRowCount()*height) {
            return (y-0) / height;
        } else {
            return -1;
        }
    }

    /**
     * React on a change.
     * @param tableModel the changed table.
     */
    @Override
    public void changed(TruthTableModel tableModel) {
        // The argument is not used; the method reads the scroll mode from its own model and swaps
        // in the matching body only when it is not already present.
        if (truthTableModel.isTableBodyScrollMode()) {
            if (!tableBodyPanel.isAncestorOf(this.tableBodyScroll)) {
                tableBodyPanel.remove(this.tableShrinkBody);
                // Shrink mode overwrote height with a stretched value, so it goes back to 20 so
                // that scroll-mode drawing and hit tests use fixed rows again.
                height=20; // reset
                tableBodyPanel.add(this.tableBodyScroll);
            }
        }
        if (!truthTableModel.isTableBodyScrollMode()){
            if (!tableBodyPanel.isAncestorOf(this.tableShrinkBody)) {
                tableBodyPanel.remove(this.tableBodyScroll);
                tableBodyPanel.add(this.tableShrinkBody);
            }
        }
        setPanelSizes();
    }

    /**
     * Set the Size of the Panels.
     */
    private void setPanelSizes(){
        // In scroll mode the header and the body's maximum width are 21 pixels wider than the
        // content, the body panels are 10 pixels taller, and tableFixBody gets exactly the content
        // size.
        if (truthTableModel.isTableBodyScrollMode()) {
            LogicUtil.setAllSizes(this.tableHeaderBox,new Dimension(getHeaderDimension().width +21,getHeaderDimension().height));
            LogicUtil.setAllSizes(this.tableHeader, new Dimension(getHeaderDimension().width +21, getHeaderDimension().height));
            LogicUtil.setAllSizes(this.tableFixBody, getBodyDimension());
            this.tableBodyPanel.setPreferredSize(new Dimension(getBodyDimension().width, getBodyDimension().height + 10));
            this.tableBodyPanel.setMaximumSize(new Dimension(getBodyDimension().width+21, getBodyDimension().height + 10));
            this.tableShrinkBody.setPreferredSize(new Dimension(getBodyDimension().width, getBodyDimension().height + 10));
            this.tableBodyScroll.setPreferredSize(new Dimension(getBodyDimension().width, getBodyDimension().height + 10));
            this.tableBodyScroll.setMaximumSize(new Dimension(getBodyDimension().width+21, getBodyDimension().height + 10));
        }else{
            // In shrink mode the width grows by only 3, and the body panel allows three times the
            // content height so drawShrinkBody can stretch the rows to fill it.
            LogicUtil.setAllSizes(this.tableHeaderBox,new Dimension(getHeaderDimension().width +3,getHeaderDimension().height));
            LogicUtil.setAllSizes(this.tableHeader, new Dimension(getHeaderDimension().width +3, getHeaderDimension().height));
            this.tableBodyPanel.setPreferredSize(new Dimension(getBodyDimension().width+3, 3*getBodyDimension().height));
            this.tableBodyPanel.setMaximumSize(new Dimension(getBodyDimension().width+3, 3*getBodyDimension().height));
        }
    }

}
