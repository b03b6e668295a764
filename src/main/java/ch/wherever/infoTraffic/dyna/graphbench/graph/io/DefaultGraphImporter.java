package ch.wherever.infoTraffic.dyna.graphbench.graph.io;

import ch.wherever.infoTraffic.dyna.graphbench.graph.EdgeInterface;
import ch.wherever.infoTraffic.dyna.graphbench.graph.GraphModelInterface;
import ch.wherever.infoTraffic.dyna.graphbench.graph.VertexInterface;

import java.awt.Point;
import java.io.InputStream;
import java.util.List;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.Unmarshaller;
import javax.xml.stream.XMLInputFactory;
import javax.xml.stream.XMLStreamReader;

public class DefaultGraphImporter extends GraphImporter {

	public DefaultGraphImporter() {
		super();
	}

	/**
	 * The model is cleared only after parsing, so a file that fails to parse leaves it unchanged.
	 * The failure is only printed.
	 */
	public void importGraph(GraphModelInterface model, InputStream is) {

		XmlGraph graph;
		
		try {
			JAXBContext jaxbContext = JAXBContext.newInstance("ch.wherever.infoTraffic.dyna.graphbench.graph.io");
			Unmarshaller u = jaxbContext.createUnmarshaller();
			// no DTDs or external entities in graph files
			XMLInputFactory xif = XMLInputFactory.newFactory();
			xif.setProperty(XMLInputFactory.IS_SUPPORTING_EXTERNAL_ENTITIES, false);
			xif.setProperty(XMLInputFactory.SUPPORT_DTD, false);
			XMLStreamReader reader = xif.createXMLStreamReader(is);
			graph = (XmlGraph) u.unmarshal(reader);
		} catch (Exception e) {
			e.printStackTrace();
			return;
		}

		model.removeEdges();
		model.removeVertices();

		List nodes = graph.getNode();
		for (int i = 0; i < nodes.size(); i++) {
			XmlNode node = (XmlNode) nodes.get(i);
			
			// Node index and type are ignored. Each vertex gets its position in file order.
			VertexInterface v = model.createVertex(new Point(node.getX(), node.getY()));			
			model.addVertex(v);
			
		}
		
		List edges = graph.getEdge();
		for (int i = 0; i < edges.size(); i++) {
			XmlEdge edge = (XmlEdge) edges.get(i);
			
			// from and to are taken as positions in the vertex list built above.
			EdgeInterface e = model.createEdge(
					(VertexInterface) model.getVertices().get(edge.getFrom()),
					(VertexInterface) model.getVertices().get(edge.getTo()));
			// A missing value attribute leaves getValue() null, and unboxing it throws a
			// NullPointerException here.
			e.setWeight(edge.getValue().doubleValue());							
			model.addEdge(e);				
					
		}
		
		return;
		

	}

}
