package ch.wherever.infoTraffic.dyna.graphbench.graph.io;

import ch.wherever.infoTraffic.dyna.graphbench.graph.EdgeInterface;
import ch.wherever.infoTraffic.dyna.graphbench.graph.GraphModelInterface;
import ch.wherever.infoTraffic.dyna.graphbench.graph.VertexInterface;

import java.io.OutputStream;
import java.util.Iterator;
import java.util.List;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.Marshaller;

/**
 * Writes a graph model as formatted XML using JAXB.
 */
public class DefaultGraphExporter extends GraphExporter {

	public DefaultGraphExporter() {
		super();
	}

	/**
	 * Builds one Node per vertex in list order and one Edge per model edge, then marshals to os.
	 * Errors are printed and rethrown, and os is not closed here.
	 */
	public void exportGraph(GraphModelInterface model, OutputStream os) throws Exception {

		XmlGraph graph = new XmlGraph();
		graph.setType("standard");
		graph.setValue(0.0);

		List nodes = graph.getNode();
		for (int i = 0; i < model.getVertexCount(); i++) {

			VertexInterface v = (VertexInterface) model.getVertices().get(i);

			XmlNode node = new XmlNode();
			node.setIndex(v.getIndex());
			node.setType(0);
			// Coordinates are truncated to int, so 12.9 is written as 12.
			node.setX((int) v.getPosition().getX());
			node.setY((int) v.getPosition().getY());

			nodes.add(node);
			
		}

		List edgeList = graph.getEdge();

		for (Iterator edges = model.getEdges().iterator(); edges.hasNext();) {

			EdgeInterface edge = (EdgeInterface) edges.next();

			XmlEdge e = new XmlEdge();
			// The importer resolves from and to as positions in the vertex list, so a round trip
			// needs vertex indices equal to list positions.
			e.setTo(edge.getEndVertex().getIndex());
			e.setFrom(edge.getStartVertex().getIndex());
			e.setIndex(edge.getIndex());
			e.setType(1);
			e.setValue(edge.getWeight());
			edgeList.add(e);
		}

		try {
			JAXBContext jaxbContext = JAXBContext.newInstance("ch.wherever.infoTraffic.dyna.graphbench.graph.io");
			Marshaller m = jaxbContext.createMarshaller();
			m.setProperty(Marshaller.JAXB_FORMATTED_OUTPUT, new Boolean(true));

			m.marshal(graph, os);
		} catch (Exception e) {
			e.printStackTrace();
			throw e;
		}

		return;

	}

}
