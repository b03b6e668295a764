/*
 * Builds a preferences window whose widgets edit the drawing settings held by a
 * GraphViewUIManager. The constructor builds the whole widget tree once, with no manager attached.
 * createGUI fills fixed-size arrays of color buttons and line-size combo boxes through
 * createColorPanel and createSizePanel, which append at shared counters. show must run before any
 * widget is used: it stores the manager that every inner class reads and writes, then resetGUI
 * copies the current values into the widgets. After that, each color or size change is written
 * straight back to the manager.
 */
package ch.wherever.infoTraffic.dyna.graphbench.graph.gui;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JColorChooser;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Frame with all user settings.
 */
public class GraphViewUIManagerFrame extends JFrame {

    private static final long serialVersionUID = 856774460191085915L;

    protected JColorChooser colorChooser;

    /**
     * Filled in creation order by createColorPanel; resetGUI walks every slot, so all slots must
     * be filled by the end of createGUI.
     */
    protected ColorPanel[] colorPanels;

    protected SizePanel[] sizePanels;

    protected FontSizePanel fontSizePanel;

    /**
     * Next free slot in colorPanels. After createGUI it is 7: one each from background, grid,
     * edge, highlight and font, and two from vertex.
     */
    protected int colorPanelCounter = 0;

    /**
     * Next free slot in sizePanels. After createGUI it is 3: one each from grid, vertex and edge.
     */
    protected int sizePanelCounter = 0;

    /**
     * Null until show is called; every inner panel reads and writes settings through this field.
     */
    protected GraphViewUIManager uiManager;

    public GraphViewUIManagerFrame() {
        super("Preferences");
        colorChooser = new JColorChooser();
        createGUI();
    }

    /**
     * Reloading the widgets before pack lets one frame be reused for a different manager, since
     * every widget is refreshed from the new one.
     */
    public void show(GraphViewUIManager uiManager) {
        this.uiManager = uiManager;
        resetGUI();
        this.pack();
        this.setVisible(true);
    }

    /**
     * Pulls the manager's current values into every widget. The combo boxes' updateSize calls
     * clear processEvents first, so the action events fired by setSelectedIndex do not write the
     * values straight back.
     */
    protected void resetGUI() {
        for (int i = 0; i < colorPanels.length; i++)
            colorPanels[i].updateColor();

        for (int i = 0; i < sizePanels.length; i++)
            sizePanels[i].updateSize();

        fontSizePanel.updateSize();
    }

    /**
     * The array sizes must match the number of createColorPanel (7) and createSizePanel (3) calls
     * made below. Adding a panel without growing its array makes its counter run past the end. The
     * add order sets the top-to-bottom order in the frame.
     */
    protected void createGUI() {
        colorPanels = new ColorPanel[7];
        sizePanels = new SizePanel[3];

        Container c = getContentPane();
        c.setLayout(new BoxLayout(c, BoxLayout.Y_AXIS));

        c.add(createBackgroundPanel());
        c.add(createGridPanel());
        c.add(createVertexPanel());
        c.add(createEdgePanel());
        c.add(createHighlightPanel());
        c.add(createFontPanel());

        c.add(createButtonPanel());
    }

    /**
     * Builds a gray, opaque horizontal strip that is kept one pixel tall by rigid areas on either
     * side of glue. It is wrapped in a panel with a 2-pixel empty border.
     */
    protected Component createSeparator() {
        JPanel panel = new JPanel();
        panel.setLayout(new BoxLayout(panel, BoxLayout.X_AXIS));
        panel.setBackground(Color.gray);
        panel.setOpaque(true);

        panel.add(Box.createRigidArea(new Dimension(1, 1)));
        panel.add(Box.createHorizontalGlue());
        panel.add(Box.createRigidArea(new Dimension(1, 1)));

        JPanel returnPanel = new JPanel();
        returnPanel.setLayout(new BoxLayout(returnPanel, BoxLayout.Y_AXIS));

        returnPanel.add(panel);
        returnPanel.setBorder(BorderFactory.createEmptyBorder(2, 2, 2, 2));

        return returnPanel;
    }

    protected JComponent createButtonPanel() {
        JPanel panel = new JPanel();

        JButton button = new JButton("Reset default");
        button.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // Restores the manager's defaults first, then refreshes the widgets so they show
                // the restored values.
                uiManager.resetDefaults();
                resetGUI();
            }
        });
        panel.add(button);

        return panel;
    }

    /**
     * Adds two color panels and one size panel, which take the next slots in the shared arrays.
     */
    protected JComponent createVertexPanel() {
        JPanel centerPanel = new JPanel();
        centerPanel.setLayout(new FlowLayout(FlowLayout.LEFT));

        centerPanel.add(createColorPanel("Background",
                GraphViewUIManager.vertexBackgroundColor));
        centerPanel.add(createColorPanel("Line color",
                GraphViewUIManager.vertexOutlineColor));
        centerPanel.add(createSizePanel("Line size",
                GraphViewUIManager.vertexStroke));

        JPanel panel = new JPanel(new BorderLayout(0, 0));
        panel.setBorder(BorderFactory.createTitledBorder("Vertex"));
        panel.add(centerPanel, BorderLayout.CENTER);
        
        return panel;
    }

    protected JComponent createEdgePanel() {
        JPanel centerPanel = new JPanel();
        centerPanel.setLayout(new FlowLayout(FlowLayout.LEFT));

        centerPanel.add(createColorPanel("Line color",
                GraphViewUIManager.edgeColor));
        centerPanel.add(createSizePanel("Line size",
                GraphViewUIManager.edgeStroke));

        JPanel panel = new JPanel(new BorderLayout());
        panel.setBorder(BorderFactory.createTitledBorder("Edge"));
        panel.add(centerPanel, BorderLayout.CENTER);
        
        return panel;
    }

    protected JComponent createGridPanel() {
        JPanel centerPanel = new JPanel();
        centerPanel.setLayout(new FlowLayout(FlowLayout.LEFT));

        centerPanel.add(createColorPanel("Line color",
                GraphViewUIManager.gridColor));
        centerPanel.add(createSizePanel("Line size",
                GraphViewUIManager.gridStroke));

        JPanel panel = new JPanel(new BorderLayout());
        panel.setBorder(BorderFactory.createTitledBorder("Grid"));
        panel.add(centerPanel, BorderLayout.CENTER);
        
        return panel;
    }

    /**
     * Unlike the other groups, the titled border sits on the content panel itself, with no
     * BorderLayout wrapper.
     */
    protected JComponent createBackgroundPanel() {
        JPanel centerPanel = new JPanel();
        centerPanel.setBorder(BorderFactory.createTitledBorder("Background"));
        centerPanel.setLayout(new BoxLayout(centerPanel, BoxLayout.Y_AXIS));

        centerPanel.add(createColorPanel("Color",
                GraphViewUIManager.backgroundColor));

        return centerPanel;
    }

    protected JComponent createHighlightPanel() {
        JPanel centerPanel = new JPanel();
        centerPanel.setLayout(new BoxLayout(centerPanel, BoxLayout.Y_AXIS));
        centerPanel.setBorder(BorderFactory.createTitledBorder("Highlight"));

        centerPanel.add(createColorPanel("Color",
                GraphViewUIManager.selectedColor));
        centerPanel.add(Box.createHorizontalGlue());

        return centerPanel;
    }

    /**
     * Also creates fontSizePanel, which resetGUI uses directly, so this method must run inside
     * createGUI.
     */
    protected JComponent createFontPanel() {
        JPanel centerPanel = new JPanel();
        centerPanel.setLayout(new FlowLayout(FlowLayout.LEFT));

        centerPanel.add(createColorPanel("Font color",
                GraphViewUIManager.fontColor));

        JPanel fontSize = new JPanel();
        fontSize.setLayout(new FlowLayout(FlowLayout.LEFT, 5, 2));
        fontSize.add(new JLabel("Font size"));
        fontSizePanel = new FontSizePanel(this);
        fontSize.add(fontSizePanel);

        centerPanel.add(fontSize);

        JPanel panel = new JPanel(new BorderLayout());
        panel.setBorder(BorderFactory.createTitledBorder("Font"));
        panel.add(centerPanel, BorderLayout.CENTER);
        
        return panel;
    }

    /**
     * The button starts out white and only shows the real color after resetGUI calls updateColor.
     * Each call takes the next colorPanels slot.
     */
    protected JPanel createColorPanel(String label, String identifier) {
        JPanel panel = new JPanel();
        panel.setLayout(new FlowLayout(FlowLayout.LEFT, 5, 2));
        panel.add(new JLabel(label));

        colorPanels[colorPanelCounter] = new ColorPanel(this, identifier,
                Color.white);
        panel.add(colorPanels[colorPanelCounter]);
        colorPanelCounter++;

        return panel;
    }

    /**
     * Each call takes the next sizePanels slot; the combo box shows a value only after resetGUI
     * calls updateSize.
     */
    protected JPanel createSizePanel(String label, String identifier) {
        JPanel panel = new JPanel();
        panel.setLayout(new FlowLayout(FlowLayout.LEFT, 5, 2));
        panel.add(new JLabel(label));

        sizePanels[sizePanelCounter] = new SizePanel(this, identifier);
        panel.add(sizePanels[sizePanelCounter]);
        sizePanelCounter++;

        return panel;
    }

    /**
     * Combo box of even font sizes from 6 to 18. List index i stands for size (i + 3) * 2, and a
     * size s maps back to index s / 2 - 3.
     */
    protected class FontSizePanel extends JComboBox {

        private static final long serialVersionUID = -6101798789170378563L;

        protected JFrame dad;

        /**
         * Re-entry guard. While one of this panel's methods is running, the action event fired by
         * its own selection change is ignored, which keeps the UI and the manager from feeding
         * changes back to each other.
         */
        protected boolean processEvents = true;

        public FontSizePanel(JFrame dad) {
            super(new String[] {"6", "8", "10", "12", "14", "16", "18"});
            this.dad = dad;
            setFont(getFont().deriveFont(Font.PLAIN));

            addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    changeSize();
                }
            });
        }

        public void changeSize() {
            if (processEvents) {
                processEvents = false;

                // Index to size: index 0 gives 6, and index 3 gives (3 + 3) * 2 = 12.
                uiManager.setFontSize((getSelectedIndex() + 3) * 2);
                processEvents = true;
            }
        }

        public void updateSize() {
            if (processEvents) {
                processEvents = false;

                int size = uiManager.getFont().getSize();
                // Size to index using integer division: 12 gives 3, and an odd size such as 13
                // also gives 3, so it shows as 12.
                setSelectedIndex(size / 2 - 3);
                processEvents = true;
            }
        }
    }

    /**
     * Combo box of line widths 1 to 4 for the setting named by identifier. List index i stands for
     * width i + 1.
     */
    protected class SizePanel extends JComboBox {

        private static final long serialVersionUID = -7900341557752294325L;

        protected JFrame dad;

        protected String identifier;

        protected boolean processEvents = true;

        public SizePanel(JFrame dad, String identifier) {
            super(new String[] {"1", "2", "3", "4"});
            this.dad = dad;
            this.identifier = identifier;
            setFont(getFont().deriveFont(Font.PLAIN));
            addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    changeSize();
                }
            });

        }

        public void changeSize() {
            if (processEvents) {
                processEvents = false;

                // Index 0 is stored as width 1, and index 3 as width 4.
                uiManager.setLineSize(identifier, getSelectedIndex() + 1);
                processEvents = true;
            }
        }

        public void updateSize() {
            if (processEvents) {
                processEvents = false;

                int size = uiManager.getLineSize(identifier);
                // Width 2 selects index 1. The guard above stops the action event fired here from
                // writing the value back.
                setSelectedIndex(size - 1);
                processEvents = true;
            }
        }
    }

    /**
     * A button whose background shows the color of one named setting. Clicking it opens a color
     * chooser, and any chosen color is written to the manager at once.
     */
    protected class ColorPanel extends JButton {

        private static final long serialVersionUID = 8461459200251206127L;

        protected Color color;

        protected JFrame dad;

        protected String colorIdentifier;

        public ColorPanel(JFrame dad, String colorIdentifier, Color color) {
            this.dad = dad;
            this.colorIdentifier = colorIdentifier;

            this.color = color;
            this.setBackground(color);
            this.setSize(15, 15);
            // FlowLayout sizes components by their preferred size, so the 25x25 preferred size
            // decides how large the button is shown.
            this.setPreferredSize(new Dimension(25, 25));

            addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    changeColor();
                }
            });
        }

        public void updateColor() {
            color = uiManager.getColor(colorIdentifier);
            this.setBackground(color);
        }

        protected void changeColor() {
            // The dialog returns null when cancelled, in which case the current color and the
            // manager's setting stay as they are.
            Color newColor = JColorChooser.showDialog(dad, "Choose color",
                    color);
            if (newColor != null)
                setColor(newColor);
        }

        public void setColor(Color color) {
            this.color = color;
            this.setBackground(color);
            uiManager.setColor(colorIdentifier, color);
        }
    }
}
