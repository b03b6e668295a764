/*
 * Swing panel for choosing a graph type and its parameters, then producing a graph through the
 * RandomGraphFactory singleton. showInput loads stored values into the fields and calls changeGUI,
 * which selects the type in the combo box and rebuilds the panel for that type. Picking another
 * type in the combo rebuilds it again. getParameter reads the visible inputs into the int array
 * the factory expects, and getGraph and checkParamter pass that array along with the type index
 * and the checkbox state. The combo's selected index is used directly as the type constant, so the
 * order of TYPE_NAMES must match those constants.
 */
package ch.wherever.infoTraffic.dyna.graphbench.graph.generator.gui;

import ch.wherever.infoTraffic.dyna.graphbench.graph.generator.RandomGraphFactory;
import ch.wherever.infoTraffic.dyna.graphbench.graph.layout.GraphLayouter;
import ch.wherever.infoTraffic.dyna.graphbench.graph.layout.TreeLayouter;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class GraphFactoryInputPanel extends JPanel
{
    private static final long serialVersionUID = 1L;
    /**
     * Labels and fields are created once and moved between layouts by the show methods.
     */
    protected JLabel numberVerticesLabel = null;
    protected JLabel numberEdgesLabel = null;
    protected JLabel vertexDegreeLabel = null;
    protected JLabel createLabel = null;
    
    protected JTextField numberVertices = null;
    protected JTextField numberEdges = null;
    protected JCheckBox connectedCheckBox = null;
    protected JComboBox graphTypeComboBox = null;
    /**
     * Holds the type label and combo; added only when the type isn't fixed.
     */
    protected JPanel northPanel = null;
    protected JPanel southPanel = null;
    
    
    /**
     * Values last passed to showInput.
     */
    protected int nVertices = 0;
    protected int nEdges = 0;
    /**
     * Per-vertex degrees; this same array is filled from degreeBoxes and handed to the factory,
     * whose degree generator sorts it in place.
     */
    protected int[] degrees;
    protected boolean connected = false;
    /**
     * One combo per vertex; its selected index is that vertex's degree.
     */
    protected JComboBox degreeBoxes[];
    
    /**
     * Shown in the text fields when showInput gets 0 vertices.
     */
    protected int defaultVertexNumber = 8;
    protected int defaultEdgeNumber = 12;

    
    /**
     * Only builds the components; the layout for a type appears after showInput or a combo
     * selection.
     */
    public GraphFactoryInputPanel()
    {
        //set up gui
        createGUIComponents();
    }
    
    /**
     * Show input
     */
    public void showInput(int inputType, int nVertices, int nEdges, int[] params, boolean connected, boolean fixedType)
    {
    	// Stores the arguments unchanged; the defaults below only affect the text fields.
    	this.nVertices = nVertices;
    	this.nEdges = nEdges;
    	this.connected = connected;
    	// Kept by reference; it must be non-null, with one entry per vertex, before the degree
    	// layout is shown.
    	this.degrees = params;
        // 0 vertices means no previous input, so the fields show 8 and 12 unless setDefaultValues
        // changed the defaults.
        if(nVertices == 0)
        {
        	nVertices = defaultVertexNumber;
        	nEdges = defaultEdgeNumber;
        }
    	numberVertices.setText("" + nVertices);
    	numberEdges.setText("" + nEdges);
    	connectedCheckBox.setSelected(connected);
    	// Runs after the text is set, so the rebuilt layout shows these values.
    	changeGUI(inputType, fixedType);
    }
    
    public void setDefaultValues(int defaultVertexNumber, int defaultEdgeNumber)
    {
        this.defaultVertexNumber = defaultVertexNumber;
        this.defaultEdgeNumber = defaultEdgeNumber;
    }
    
    /**
     * Only trees get a dedicated layouter; other types return null.
     */
    public GraphLayouter getLayouter()
    {
        if(getGraphType() == RandomGraphFactory.ROOTED_UNLABELED_TREE)
            return TreeLayouter.getInstance();
        else
            return null;
    }
    
    /**
     * Null when checkParameters rejects the input.
     */
    public int[][] getGraph()
    {
        return RandomGraphFactory.getInstance().generate(getGraphType(), getParameter(), isConnected());
    }
    
    /**
     * Null when valid, otherwise the factory's error message.
     */
    public String checkParamter()
    {
        return RandomGraphFactory.getInstance().checkParameters(getGraphType(), getParameter(), isConnected());
    }
    
    public int getVertexCount()
    {
        int n = 0;
        
        try
        {
            // Any non-number leaves 0, which checkParameters rejects as a vertex count.
            n = Integer.parseInt(numberVertices.getText());
        }
        catch(Exception e)
        {}
        
        return n;
    }
    
    /**
     * Reads the inputs for the selected type: {n} for a tree or complete graph, {n, e} for a
     * random graph, the degree array for the degree type, and null otherwise.
     */
    public int[] getParameter()
    {
        if(graphTypeComboBox.getSelectedIndex() == RandomGraphFactory.ROOTED_UNLABELED_TREE || 
                graphTypeComboBox.getSelectedIndex() == RandomGraphFactory.COMPLETE_GRAPH)
        {
            int n = 0;
            try
            {
                // Unparsable text gives n = 0.
                n = Integer.parseInt(numberVertices.getText());
            }
            catch(Exception e)
            {}
            return new int[]{n};
        }else if (graphTypeComboBox.getSelectedIndex() == RandomGraphFactory.RANDOM_GRAPH)
        {
            int n = 0;
            int e = 0;
            try
            {
                // Both parses share one try: if the vertex text fails, the edge count stays 0 too,
                // so "x" and "5" give {0, 0}.
                n = Integer.parseInt(numberVertices.getText());
                e = Integer.parseInt(numberEdges.getText());
            }
            catch(Exception e1)
            {}
            return new int[]{n, e};
        }else if (graphTypeComboBox.getSelectedIndex() == RandomGraphFactory.LABELED_GRAPH_WTIH_DEGREE)
        {
            
            // Box items run from "0" to "n-1", so the selected index equals the chosen degree; the
            // array is refilled on each call because the factory may have reordered it.
            for(int i=0;i<degrees.length;i++)
                degrees[i] = degreeBoxes[i].getSelectedIndex();
           
            return degrees;
        }
        else
            return null;
    }
    
    public boolean isConnected()
    {
        return connectedCheckBox.isSelected();
    }
    
    /**
     * The combo index doubles as the RandomGraphFactory type constant.
     */
    public int getGraphType()
    {
        return graphTypeComboBox.getSelectedIndex();
    }
	
	/**
	 * Creates GUI components
	 */
	protected void createGUIComponents()
	{
        numberVerticesLabel = new JLabel("Number vertices");
        numberEdgesLabel = new JLabel("Number edges");
        vertexDegreeLabel = new JLabel("Degrees of vertices");
        createLabel = new JLabel("Type");
        numberVertices = new JTextField("");
        numberEdges = new JTextField("");
        connectedCheckBox = new JCheckBox("connected graph");
        // One combo entry per name, in the same order, so index i means type i.
        String[] types = new String[RandomGraphFactory.TYPE_NAMES.length];
        for(int i=0;i<types.length;i++)
        	types[i] = RandomGraphFactory.TYPE_NAMES[i];
        graphTypeComboBox = new JComboBox(types);
        
		
        // Type label above the combo, built once and reused by every layout.
        northPanel = new JPanel();
        northPanel.setLayout(new BoxLayout(northPanel, BoxLayout.Y_AXIS));
		JPanel labelPanel = new JPanel();
		labelPanel.setLayout(new BoxLayout(labelPanel, BoxLayout.X_AXIS));
		labelPanel.add(createLabel);
		labelPanel.add(Box.createHorizontalGlue());
		northPanel.add(labelPanel);
		northPanel.add(Box.createRigidArea(new Dimension(4,4)));
		
		
		JPanel comboPanel = new JPanel();
		comboPanel.setLayout(new BoxLayout(comboPanel, BoxLayout.X_AXIS));
		comboPanel.add(graphTypeComboBox);
		comboPanel.add(Box.createHorizontalGlue());
		northPanel.add(comboPanel);
		
		// Picking a type rebuilds the panel with the type selector shown.
		graphTypeComboBox.addActionListener(new ActionListener()
		{
		    public void actionPerformed(ActionEvent e)
		    {
		        changeGUI(graphTypeComboBox.getSelectedIndex(), false);
		    }
		});
		
        // BorderLayout regions: selector north, inputs center, and the connected box south for
        // random graphs.
        this.setLayout(new BorderLayout());
	}
	
	/**
	 * Changes components depending on the graphtype.
	 * @param inputType
	 */
	protected void changeGUI(int inputType, boolean fixedType)
	{
	    // Keeps the combo in step when called from showInput.
	    graphTypeComboBox.setSelectedIndex(inputType);
		// Tree and complete graph need only a vertex count, so both use showTreeGUI; random graph
		// adds an edge count and connectivity, and the degree type shows one box per vertex.
		if(inputType == RandomGraphFactory.ROOTED_UNLABELED_TREE)
		{
			showTreeGUI(fixedType);
		}
		else if(inputType == RandomGraphFactory.RANDOM_GRAPH)
		{
			showGraphGUI(fixedType);
		}
		else if(inputType == RandomGraphFactory.COMPLETE_GRAPH)
		{
			showTreeGUI(fixedType);
		}
		else if(inputType == RandomGraphFactory.LABELED_GRAPH_WTIH_DEGREE)
		{
			showLabeledGraphDegreeGUI(fixedType);
		}
	}
	
	/**
	 * Shows tree GUI
	 * @param fixedType
	 */
	protected void showTreeGUI(boolean fixedType)
	{
	    // Each layout starts from an empty panel; the shared components are re-added to new
	    // containers.
	    removeAll();
	    JPanel main = new JPanel();
	    main.setLayout(new BoxLayout(main, BoxLayout.X_AXIS));
	    main.add(numberVerticesLabel);
	    main.add(numberVertices);
	    main.setBorder(BorderFactory.createEmptyBorder(2,0,2,2));
	    
	    JPanel center = new JPanel(new BorderLayout());
	    center.setBorder(BorderFactory.createEmptyBorder(5,0,5,5));    
	    center.add(main, BorderLayout.NORTH);
	    center.add(Box.createVerticalGlue(), BorderLayout.CENTER);

	    
	    this.setBorder(BorderFactory.createEmptyBorder(5,5,5,5));
	    
	    if(!fixedType)
	    	this.add(northPanel, BorderLayout.NORTH);
	    this.add(center, BorderLayout.CENTER);
	    
	    
	    // Needed after removeAll and add so Swing lays the panel out again.
	    this.revalidate();
	}
	
	/**
	 * Shows graph gui
	 * @param fixedType
	 */
	protected void showGraphGUI(boolean fixedType)
	{
	    removeAll();
	    
	    // A column of labels, then a column of fields, along the X axis, so each label sits left
	    // of its field with a 4-pixel gap between rows.
	    JPanel east = new JPanel();
	    east.setLayout(new BoxLayout(east, BoxLayout.Y_AXIS));
	    east.add(numberVerticesLabel);
	    east.add(Box.createRigidArea(new Dimension(4,4)));
	    east.add(numberEdgesLabel);
	    east.setBorder(BorderFactory.createEmptyBorder(2,0,2,2));
		
	    JPanel west = new JPanel();
	    west.setLayout(new BoxLayout(west, BoxLayout.Y_AXIS));
	    west.add(numberVertices);
	    west.add(Box.createRigidArea(new Dimension(4,4)));
	    west.add(numberEdges);
	    west.setBorder(BorderFactory.createEmptyBorder(2,0,2,2));
	    
		JPanel main = new JPanel();
		main.setLayout(new BoxLayout(main, BoxLayout.X_AXIS));
	    main.add(east);
	    main.add(west);
	    main.setBorder(BorderFactory.createEmptyBorder(5,0,5,5));

	    
	    this.setBorder(BorderFactory.createEmptyBorder(5,5,5,5));

	    if(!fixedType)
	    	this.add(northPanel, BorderLayout.NORTH);	    
	    this.add(main, BorderLayout.CENTER);
	    // Only this layout shows the checkbox; isConnected reads its state for every type.
	    this.add(connectedCheckBox, BorderLayout.SOUTH);
	    
	    this.revalidate();
	}
	
    protected void showLabeledGraphDegreeGUI(boolean fixedType) 
    {
        removeAll();

        
        JPanel centerNorth = new JPanel();
        centerNorth.setLayout(new BoxLayout(centerNorth, BoxLayout.X_AXIS));
        centerNorth.add(numberVerticesLabel);
        centerNorth.add(numberVertices);

        JPanel center = new JPanel();
        center.setLayout(new BoxLayout(center, BoxLayout.Y_AXIS));
        center.add(vertexDegreeLabel);
        // Rebuilt on each call, with one box per entry of degrees.
        degreeBoxes = new JComboBox[degrees.length];
        for(int i=0;i<degrees.length;i++)
        {
	        // Items run from "0" to "n-1" because no vertex can need more than n-1 neighbours in a
	        // simple graph; for example n = 4 offers 0 to 3.
	        String[] s = new String[degrees.length];
	        for(int j=0;j<s.length;j++)
	            s[j] = j+"";
	        degreeBoxes[i] = new JComboBox(s);
	        // Requires 0 <= degrees[i] < degrees.length, the valid index range of the box.
	        degreeBoxes[i].setSelectedIndex(degrees[i]);
	        center.add(degreeBoxes[i]);
        }
        
        
        JPanel main = new JPanel();
        main.setLayout(new BoxLayout(main, BoxLayout.Y_AXIS));
        main.add(centerNorth);
        main.add(center);
        
        
        // Same selector rule as the other layouts.
        if(!fixedType)
            this.add(northPanel, BorderLayout.NORTH);
        this.add(main, BorderLayout.CENTER);

       
        this.revalidate();
        
    }

}
