package ch.wherever.infoTraffic.dyna.graphbench.graph.layout;

import ch.wherever.infoTraffic.dyna.graphbench.graph.EdgeInterface;
import ch.wherever.infoTraffic.dyna.graphbench.graph.GraphModelInterface;
import ch.wherever.infoTraffic.dyna.graphbench.graph.VertexInterface;

import java.awt.Point;
import java.awt.Rectangle;

/**
 * Algorithm and nested helper class for the tree layouter.
 * 
 *
 */
public class TreeLayouter implements GraphLayouter {

    /**
     * Instance 
     */
    protected static TreeLayouter instance;

    /**
     * Returns the tree layouter instance.
     * @return tree layout instance
     */
    public static GraphLayouter getInstance() {
        if (instance == null) {
            instance = new TreeLayouter();
        }
        return instance;
    }

    public TreeLayouter() {
    }

    /**
     * Layout.
     */
    public void layout(Rectangle area, GraphModelInterface graphModel) {
        // Delegates to the shared instance. doLayout keeps no state in fields, so the result is
        // the same as running it on this.
        if (TreeLayouter.instance == null) {
            TreeLayouter.instance = new TreeLayouter();
        }
        TreeLayouter.instance
                .doLayout(area, graphModel);
    }

    /**
     * Layout algorithm.
     *
     * @param area limits
     * @param graphModel model graph
     */
    public void doLayout(Rectangle area, GraphModelInterface graphModel) {
        // nothing to do
        if (graphModel.getVertexCount() == 0) {
            return;
        }

        // init
        int maxLevel = 0;

        // Starts at n - 1 and drops once for each vertex that gets its first child, ending at the
        // leaf count minus one when all vertices are reachable. E.g. with 1 and 2 under 0 and 3
        // under 1, it goes 3, 2, 1 for the two leaves 2 and 3.
        int numberLeafs = graphModel.getVertexCount() - 1;
        
        // traverse graph breadth-first, starting at vertex 0
        TreeNode root = new TreeNode(0, null, 0); 
        TreeNode[] nodes = new TreeNode[graphModel.getVertexCount()];
        nodes[0] = root;
        // nodes works as a breadth-first queue: slots before end are discovered and i is the head.
        // Vertices not reachable from 0 are never queued, keep their old positions and still widen
        // the leaf spacing.
        int end = 1;
        // for every vertex
        for (int i = 0; i < nodes.length; i++) {
            if (i < end) {
                // current vertex
                VertexInterface v = graphModel.getVertex(nodes[i].index);

                // max level 
                if (nodes[i].level > maxLevel) {
                	maxLevel = nodes[i].level;
                }

                // get all edges of node N
                for (int j = 0; j < v.getEdges().size(); j++) {
                	EdgeInterface e = (EdgeInterface) v.getEdges().get(j);

                    // get vertex on the opposite side of current vertex
                	int opposite = e.getOpposite(v).getIndex();

                    // opposite vertex is not yet part of the tree
                    if (!root.contains(opposite)) {
                        // number leaves
                        if (nodes[i].isLeaf()) {
                            numberLeafs--;
                        }
                        // The constructor registers the node with its parent, and the order of
                        // children here sets left-to-right placement.
                        nodes[end] = new TreeNode(opposite, nodes[i], nodes[i].level + 1);
                        end++;
                    }
                }
            }
        }

        // offset between nodes
        int offsetY = area.height / (maxLevel + 1);
        // numberLeafs + 1 is the leaf count, so each leaf gets one column of width / leaves.
        int offsetX = area.width / (numberLeafs + 1);

        // layout all vertices
        root.setPosition(0, offsetX, offsetY, graphModel, area);
    }

    // Overrides
    /**
     * Returns the name of this layouter.
     * @return String
     */
    public String getName() {
        return "Tree Layout";
    }

    /**
     * Represents one node in a tree.
     * 
     *
     */
    protected class TreeNode {

        public int index;
        public TreeNode parent;
        public int level;
        public int posX;
        public int posY;
        public TreeNode[] children;
       

        /**
         * Creates a new tree node.
         * 
         * @param index
         * @param parent
         * @param level
         */
        public TreeNode(int index, TreeNode parent, int level) {
            
        	this.index = index;
            this.parent = parent;
            this.children = new TreeNode[0];
            this.level = level;

            // register this node as child of its parent
            if (parent != null) {
                parent.addChild(this);
            }
        }

        /**
         * Add child to existing children.
         * @param child
         */
        public void addChild(TreeNode child) {
        	
            TreeNode[] tmp = children;
            // Copies into an array one longer, so children keep insertion order.
            children = new TreeNode[tmp.length + 1];
            for (int i = 0; i < tmp.length; i++) {
                children[i] = tmp[i];
            }
            children[tmp.length] = child;
        }
        
        /**
         * Check whether this tree node contains specified node index.
         * @param index
         * @return true, if this tree node contains specified node index
         */
        public boolean contains(int index)
        {
        	 // Recursive depth-first search of this subtree; recursion depth equals the tree
        	 // height.
        	 if(this.index == index) {
                	
		        	return true;
         }
        	 
		        for (int i = 0; i < children.length; i++) 
		        {
		            if (children[i].contains(index)) 
		            {
		                return true;
		            }
		        }
		        return false;	      
        }
        
        /**
         * Check whether this tree node is a leaf.
         * @return true, if this tree node is a leaf
         */
        public boolean isLeaf() {
            return children.length == 0;
        }
        

        /**
         * Set position.
         *
         * @param leafCounter counter (starting at 0).
         * @param offsetX x - offset
         * @param offsetY y - offset
         * @param graphModel graph model
         * @param rect layout area
         * @return number of leaves in subtree
         */
        public int setPosition(int leafCounter, int offsetX, int offsetY, GraphModelInterface graphModel, Rectangle rect) {
            // Leaf k is centred in column k, at offsetX * k + offsetX / 2, and inner nodes take
            // the integer mean of their children's x. With offsetX 100, leaves at 50 and 150 put
            // their parent at 100. y is the centre of the level's band.
            int leafOffset = 0;

            posX = 0;
            posY = 0;

            // refresh Y
            posY = offsetY * level + offsetY / 2 + rect.y;
            
            // if leaf: x and y
            if (isLeaf()) {
                posX = offsetX * leafCounter + offsetX / 2 + rect.x;
                leafOffset++;
            } // else: x is the average of the children
            else {
                for (int i = 0; i < children.length; i++) {
                    // Each child starts at the next free column, after the leaves of earlier
                    // siblings.
                    leafOffset += children[i].setPosition(leafCounter + leafOffset, offsetX, offsetY, graphModel,  rect);
                    posX += children[i].posX;
                }
                posX /= children.length;
            }

            graphModel.getVertex(index).setPosition(graphModel.getValidVertexPoint(
            		new Point(posX, posY)));

            return leafOffset;
        }

        /**
         * Prints graph to standard out.
         */
        public void print() {

            // Prints one node per line, indented one space per level, depth first.
            System.out.println();
            for (int i = 0; i < level; i++) {
                System.out.print(" ");
            }
            System.out.print("" + index);
            for (int i = 0; i < children.length; i++) {
                children[i].print();
            }
        }
    }
}
