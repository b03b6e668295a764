package ch.wherever.infoTraffic.dyna.util;

import ch.wherever.infoTraffic.dyna.graphbench.graph.Edge;
import ch.wherever.infoTraffic.dyna.graphbench.graph.EdgeInterface;
import ch.wherever.infoTraffic.dyna.graphbench.graph.GraphModel;
import ch.wherever.infoTraffic.dyna.graphbench.graph.GraphModelInterface;
import ch.wherever.infoTraffic.dyna.graphbench.graph.VertexInterface;
import ch.wherever.infoTraffic.dyna.graphbench.graph.io.GraphImporter;
import ch.wherever.infoTraffic.dyna.graphbench.graph.io.XmlEdge;
import ch.wherever.infoTraffic.dyna.graphbench.graph.io.XmlGraph;
import ch.wherever.infoTraffic.dyna.graphbench.graph.io.XmlNode;
import ch.wherever.infoTraffic.dyna.model.DynaTrafficModel;

import java.awt.Point;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.Unmarshaller;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/**
 * 
 * Purpose: Imports graphs and settings from given source.
 * Description: This class is used to load graph and setting xml files into the memory. The given xml
 *				files have to contain the necessary information about nodes, edges and their settings.
 *
 *
 */

public class DynaGraphImporter extends GraphImporter {
	
	private DocumentBuilder builder;
	private Document settings;
	
	int answer = 99;
	private int graphID;

	/**
	 * Leaves builder and settings null, so an instance from this constructor supports importGraph
	 * only; importSettings would throw NullPointerException.
	 */
	public DynaGraphImporter(DynaTrafficModel model) {
	}



	/**
	 * A parse or configuration error is printed and thrown as IllegalStateException, so no
	 * importer without settings is made.
	 */
	public DynaGraphImporter(File file) {
		DocumentBuilderFactory factory =
        DocumentBuilderFactory.newInstance();
		factory.setValidating(false);
		try {
			// do not resolve external entities or DTDs
			factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
			factory.setExpandEntityReferences(false);
			builder = factory.newDocumentBuilder();
			settings = builder.parse( file );
		} catch (ParserConfigurationException e) {
			e.printStackTrace();
			throw new IllegalStateException(e);
		} catch (IOException e) {
			e.printStackTrace();
			throw new IllegalStateException(e);
		} catch (SAXException e) {
			e.printStackTrace();
			throw new IllegalStateException(e);
		}
	}
	
	/**
	 * The stream is parsed but not closed here; the caller owns it.
	 */
	public DynaGraphImporter(InputStream file) {
		DocumentBuilderFactory factory =
        DocumentBuilderFactory.newInstance();
		factory.setValidating(false);
		try {
			// do not resolve external entities or DTDs
			factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
			factory.setExpandEntityReferences(false);
			builder = factory.newDocumentBuilder();
			settings = builder.parse( file );
		} catch (ParserConfigurationException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (SAXException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void importGraph(GraphModelInterface model, InputStream is) {

		XmlGraph graph;
		try {
			// The JAXB context is built from the package name, so the XmlGraph classes must stay
			// in that package.
			JAXBContext jaxbContext = JAXBContext.newInstance("ch.wherever.infoTraffic.dyna.graphbench.graph.io");
			Unmarshaller unmarshaller = jaxbContext.createUnmarshaller();
			graph = (XmlGraph) unmarshaller.unmarshal(is);
		} catch (Exception e) {
			e.printStackTrace();
			throw new IllegalStateException(e);
		}

		// The model is cleared only after a successful unmarshal, so a failed one leaves it as it was.
		model.removeEdges();
		model.removeVertices();

		// import nodes
		List nodes = graph.getNode();
		// Vertices are added in file order into the freshly emptied model, so the edges' from and
		// to values below are list positions, not node IDs.
		for(int i = 0; i < nodes.size(); ++i) {
			XmlNode node = (XmlNode) nodes.get(i);
			VertexInterface v = model.createVertex(new Point(node.getX(), node.getY()));
			v.setName(node.getName());
			v.setType(node.getType());
			v.setNodeID(node.getNodeId());
			model.addVertex(v);
		}

		// import edges
		List edges = graph.getEdge();
		for(int i = 0; i < edges.size(); ++i) {
			XmlEdge edge = (XmlEdge) edges.get(i);
			// A from or to value outside the vertex list throws IndexOutOfBoundsException.
			EdgeInterface e = model.createEdge((VertexInterface)model.getVertices().get(edge.getFrom()), (VertexInterface)model.getVertices().get(edge.getTo()));
			e.setWeight(edge.getValue());
			e.setType(edge.getType());
			e.setEdgeID(edge.getEdgeId());
			
			//Set the cycle position if given
			if (edge.getCycleType() != null) e.setCyclePosition(edge.getCycleType());

			//Set the color if given
			if (edge.getColor() != null) e.setColor(edge.getColor());
			
			//Set the name if given
			if (edge.getName() != null){
				e.setName(edge.getName());
			}
			if (edge.getThreshold() != null){
				e.setThreshold(edge.getThreshold());
			} else {
				// A missing threshold becomes Integer.MAX_VALUE, so the edge has no limit that can
				// be reached.
				e.setThreshold(Integer.MAX_VALUE);
			}
			e.setIsPaired(edge.isHasSibling());
			model.addEdge(e);
		}
		model.setGraphID(graph.getGraphId());
	}
	/**
	 * Method to handle the import of the settings document. Takes the DynaTrafficModel
	 * as reference, so the imported settings can be applied
	 * directly.
	 * 
	 * @param model DynaTrafficModel
	 */
	public void importSettings(DynaTrafficModel model){
		//Get the Graph, to compare the GraphID with the selected and imported graphID (check imported values integrity)
		NodeList graph = settings.getElementsByTagName("Graph");
		// Only the first Graph element is read; a missing element or a non-numeric graphID throws.
		Element graphElement = (Element) graph.item(0);
		this.graphID = new Integer(graphElement.getAttribute("graphID")).intValue();
		
		// Graph files are loaded from the classpath only when the ID differs, e.g. graphID 3 reads
		// dataPath + "graph3.xml" and dataPath + "situation3.xml".
		if (this.graphID != model.getGraphID()){
			try (InputStream graphStream = ClassLoader.getSystemResourceAsStream(DynaTrafficUtils.dataPath+"graph"+this.graphID+".xml");
					InputStream situationStream = ClassLoader.getSystemResourceAsStream(DynaTrafficUtils.dataPath+"situation"+this.graphID+".xml")) {
				this.importGraph(model.getMarkovGraphModel(), graphStream);
				this.importGraph(model.getSituationGraphModel(), situationStream);
			} catch (IOException e) {
				e.printStackTrace();
			}
			model.setGraphID(this.graphID);		
		}
		int ret = this.importMarkovSettings(model);
		// Situation settings are applied only if the Markov settings matched the model's edge
		// count.
		if (ret==1) this.importSituationSettings(model);
		// Both models take the settings' graph ID even when neither block of settings was applied.
		model.getSituationGraphModel().setGraphID(this.graphID);
		model.getMarkovGraphModel().setGraphID(this.graphID);
		
	}
	/**
	 * This method imports the edge weights of the markov graph.
	 * The weights are only applied if the number of edges in the settings matches
	 * the number of edges in the model.
	 * 
	 * @param model DynaTrafficModel
	 * @return 1 if the settings were applied, -99 otherwise
	 */
	private int importMarkovSettings(DynaTrafficModel model){
		GraphModel markovModel = model.getMarkovGraphModel();
		
		//Adjust weight of vertices and edges of the general network
		NodeList markovGraph = settings.getElementsByTagName("MarkovGraph");
		Element marGraphElement = (Element) markovGraph.item(0);
		NodeList marEdges = marGraphElement.getElementsByTagName("Edge");
		
		ArrayList<Edge> modelEdges = markovModel.getEdges();
					
		//check integrity of imported markov graph
		if (marEdges.getLength() != modelEdges.size()){
			return -99;
		}
		
		// Settings are matched to model edges by EdgeID, not by position, so the file may list
		// edges in any order.
		for (int i = 0; i<modelEdges.size();i++){
			Element currentEdge = (Element) marEdges.item(i);
			int edgeID = new Integer(currentEdge.getAttribute("EdgeID")).intValue();
			int edgeIndex = searchIndexForEdgeID(modelEdges,edgeID);
			if (edgeIndex < 0) continue;
			// EdgeWeight is parsed as a double, e.g. "0.25"; non-numeric text throws
			// NumberFormatException.
			modelEdges.get(edgeIndex).setWeight(new Double(currentEdge.getAttribute("EdgeWeight")).doubleValue());	
		}
		return 1;
	}
	/**
	 * This method adjusts the edge/split of the situation graph.
	 * 
	 * @param model DynaTrafficModel
	 */
	private void importSituationSettings(DynaTrafficModel model){
		GraphModel situationModel = model.getSituationGraphModel();
			
		//Adjust weight of vertices and edges of the situation graph
		NodeList situationGraph = settings.getElementsByTagName("SituationGraph");
		Element sitGraphElement = (Element) situationGraph.item(0);
		NodeList sitEdges = sitGraphElement.getElementsByTagName("Edge");	
		
		ArrayList<Edge> modelEdges = situationModel.getEdges();
		
		//check integrity of imported situation graph - it has to contain the same amount of edges as we have in the file
		if (sitEdges.getLength() == modelEdges.size()){
			for (int i = 0; i<modelEdges.size();i++){
				Element currentEdge = (Element) sitEdges.item(i);
				int edgeID = new Integer(currentEdge.getAttribute("EdgeID")).intValue();			
				int edgeIndex = searchIndexForEdgeID(modelEdges,edgeID);
				if (edgeIndex < 0) continue;
				modelEdges.get(edgeIndex).setWeight(new Double(currentEdge.getAttribute("EdgeWeight")).doubleValue());
				// EdgeThreshold must be integer text; "12.5" throws NumberFormatException.
				modelEdges.get(edgeIndex).setThreshold(new Integer(currentEdge.getAttribute("EdgeThreshold")).intValue());
			}
		}
	}
	
	/**
	 * Helper method to search for an edge with a given edgeID in a list of edges.
	 * 
	 * @param edges
	 * @param edgeID
	 * @return the index of the edge, -1 if no edge has the given edgeID
	 */
	private int searchIndexForEdgeID(ArrayList<Edge> edges, int edgeID){
		// Linear search; with duplicate IDs the first matching edge wins.
		for (int i=0;i<edges.size();i++){
			if (edges.get(i).getEdgeID() == edgeID) return i;			
		}
		return -1;
	}
}
