package ch.wherever.infoTraffic.dyna.util;

import static org.junit.Assert.assertEquals;

import ch.wherever.infoTraffic.dyna.graphbench.graph.Edge;
import ch.wherever.infoTraffic.dyna.graphbench.graph.GraphModel;
import ch.wherever.infoTraffic.dyna.graphbench.graph.Vertex;
import ch.wherever.infoTraffic.dyna.gui.graphs.markovgraph.DynaMarkovGraphModel;
import ch.wherever.infoTraffic.dyna.gui.graphs.situation.DynaSituationGraphModel;
import ch.wherever.infoTraffic.dyna.model.DynaTrafficModel;

import java.io.InputStream;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.Test;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class DynaDataFilesTest {

	private static InputStream data(String name) {
		return ClassLoader.getSystemResourceAsStream(DynaTrafficUtils.dataPath + name);
	}

	@SuppressWarnings("unchecked")
	private static List<Edge> edges(GraphModel model) {
		return model.getEdges();
	}

	private static NodeList edges(Document settings, String section) {
		return ((Element) settings.getElementsByTagName(section).item(0)).getElementsByTagName("Edge");
	}

	@Test
	public void everyDataFileLoadsThroughTheImporterAndFitsItsSituation() throws Exception {
		DynaTrafficUtils.readConfigFile();
		DynaMarkovGraphModel[] graphs = new DynaMarkovGraphModel[10];
		DynaSituationGraphModel[] situations = new DynaSituationGraphModel[10];
		for (int n = 1; n <= 9; n++) {
			situations[n] = new DynaSituationGraphModel();
			graphs[n] = new DynaMarkovGraphModel();
			DynaGraphImporter importer = new DynaGraphImporter((DynaTrafficModel) null);
			importer.importGraph(situations[n], data("situation" + n + ".xml"));
			importer.importGraph(graphs[n], data("graph" + n + ".xml"));
			assertEquals(n, situations[n].getGraphID());
			assertEquals(n, graphs[n].getGraphID());

			// one Markov node per lane: lane i is node i, with the lane's name
			assertEquals(situations[n].getEdgeCount(), graphs[n].getVertexCount());
			boolean limited = false;
			for (Edge lane : edges(situations[n])) {
				Vertex node = (Vertex) graphs[n].getVertex(lane.getEdgeID());
				assertEquals(lane.getEdgeID(), node.getNodeID());
				assertEquals(lane.getName(), node.getName());
				// the stroke helper reads the start point's name as a number
				Integer.parseInt(((Vertex) lane.getStartVertex()).getName());
				limited |= lane.getThreshold() != Integer.MAX_VALUE;
			}
			// only the extended situations have upper limits
			assertEquals(n >= 8, limited);
			double[] outgoing = new double[graphs[n].getVertexCount()];
			for (Edge e : edges(graphs[n])) outgoing[e.getStartVertex().getNodeID()] += e.getWeight();
			for (double sum : outgoing) assertEquals(1, sum, 1e-9);
		}

		// the presets of the settings combo: files 1-4 for graph 1, 5-6 for 2, 7 for 3, 8 for 4, 9 for 5
		int[] graphOfFile = { 0, 1, 1, 1, 1, 2, 2, 3, 4, 5 };
		for (int f = 1; f <= 9; f++) {
			Document settings = DocumentBuilderFactory.newInstance().newDocumentBuilder()
					.parse(data("einstellungen_" + f + ".queuetraffic"));
			int g = graphOfFile[f];
			assertEquals("" + g, ((Element) settings.getElementsByTagName("Graph").item(0)).getAttribute("graphID"));
			// the importer applies a section only when its edge count is the model's
			NodeList markov = edges(settings, "MarkovGraph");
			assertEquals(graphs[g].getEdgeCount(), markov.getLength());
			assertEquals(situations[g].getEdgeCount(), edges(settings, "SituationGraph").getLength());
			double[] outgoing = new double[graphs[g].getVertexCount()];
			for (int i = 0; i < markov.getLength(); i++) {
				Element e = (Element) markov.item(i);
				for (Edge edge : edges(graphs[g]))
					if (edge.getEdgeID() == Integer.parseInt(e.getAttribute("EdgeID")))
						outgoing[edge.getStartVertex().getNodeID()] += Double.parseDouble(e.getAttribute("EdgeWeight"));
			}
			for (double sum : outgoing) assertEquals(1, sum, 1e-9);
		}
	}
}
