package ch.wherever.infoTraffic.dyna.util;

import ch.wherever.infoTraffic.dyna.graphbench.graph.Edge;
import ch.wherever.infoTraffic.dyna.model.DynaTrafficModel;

import java.io.File;
import java.util.ArrayList;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * 
 * Purpose: Exports the settings of the current graphs to a file.
 * Description: This class writes the settings document that DynaGraphImporter.importSettings reads:
 *				the graphID, the weight of every markov graph edge and the weight and threshold of
 *				every situation graph edge, each edge identified by its EdgeID.
 *
 */
public class DynaGraphExporter {

	private DynaTrafficModel model;

	public DynaGraphExporter(DynaTrafficModel model) {
		this.model = model;
	}

	/**
	 * Writes the settings document to file. Any error is only printed, like in the importer.
	 * 
	 * @param file the settings file
	 */
	public void writeToFile(File file) {
		try {
			Document settings = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
			Element root = settings.createElement("Settings");
			settings.appendChild(root);

			Element graph = settings.createElement("Graph");
			graph.setAttribute("graphID", "" + model.getGraphID());
			root.appendChild(graph);

			Element markovGraph = settings.createElement("MarkovGraph");
			root.appendChild(markovGraph);
			ArrayList<Edge> markovEdges = model.getMarkovGraphModel().getEdges();
			for (Edge edge : markovEdges) {
				markovGraph.appendChild(edgeElement(settings, edge));
			}

			Element situationGraph = settings.createElement("SituationGraph");
			root.appendChild(situationGraph);
			// The situation edge weights hold the current state vector.
			ArrayList<Edge> situationEdges = model.getSituationGraphModel().getEdges();
			for (Edge edge : situationEdges) {
				Element e = edgeElement(settings, edge);
				e.setAttribute("EdgeThreshold", "" + edge.getThreshold());
				situationGraph.appendChild(e);
			}

			Transformer transformer = TransformerFactory.newInstance().newTransformer();
			transformer.setOutputProperty(OutputKeys.INDENT, "yes");
			transformer.transform(new DOMSource(settings), new StreamResult(file));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * @return an Edge element with the EdgeID and EdgeWeight of the edge
	 */
	private Element edgeElement(Document settings, Edge edge) {
		Element e = settings.createElement("Edge");
		e.setAttribute("EdgeID", "" + edge.getEdgeID());
		e.setAttribute("EdgeWeight", "" + edge.getWeight());
		return e;
	}
}
