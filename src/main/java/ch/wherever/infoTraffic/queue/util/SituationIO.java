package ch.wherever.infoTraffic.queue.util;

import ch.wherever.infoTraffic.queue.model.Roadside;
import ch.wherever.infoTraffic.queue.model.Situation;
import ch.wherever.infoTraffic.queue.model.Track;
import ch.wherever.infoTraffic.queue.util.crashpoint.CrashPointTester;

import java.io.InputStream;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Reads a situation file: the tracks with their shapes, directions, stop points and traffic
 * lights, and the roadsides, all in model coordinates (400 x 300).
 *
 * <situation name="..."> holds <track name volume> elements, each with <direction in out>,
 * <stoppoint x y>, <light x y> and its shapes in driving order, <line xstart xend ystart yend>
 * or <curve x y radius start end>; and <roadside> elements holding <line x1 x2 y1 y2>.
 */
public class SituationIO {

	private String path;

	/**
	 * @param path a system resource like "data/xml/situation2.xml"
	 */
	public SituationIO(String path) {
		this.path = path;
	}

	/**
	 * Builds the situation and marks its conflicting tracks and crash points. An unreadable file
	 * gives a RuntimeException.
	 */
	public Situation readSituation() {
		try {
			Element root;
			try (InputStream in = ClassLoader.getSystemResourceAsStream(path)) {
				root = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in)
						.getDocumentElement();
			}

			NodeList trackList = root.getElementsByTagName("track");
			Situation sit = new Situation(trackList.getLength(), root.getAttribute("name"));
			sit.setFilename(path);

			for (int i = 0; i < trackList.getLength(); i++) {
				Element el = (Element) trackList.item(i);
				Track track = new Track(el.getAttribute("name"), getInt(el, "volume"),
						sit.getSimulation().getStatistics());
				Element dir = (Element) el.getElementsByTagName("direction").item(0);
				track.setDirection(new int[] { getInt(dir, "in"), getInt(dir, "out") });
				Element stop = (Element) el.getElementsByTagName("stoppoint").item(0);
				track.setStopPoint(new int[] { getInt(stop, "x"), getInt(stop, "y") });
				// The light rectangle depends on the direction, so it is set after it.
				Element light = (Element) el.getElementsByTagName("light").item(0);
				track.setTrafficLight(new int[] { getInt(light, "x"), getInt(light, "y") });

				// Rows as the shape users read them: {0, xStart, xEnd, yStart, yEnd} for a line,
				// {1, centerX, centerY, radius, startAngle, endAngle} for a curve.
				NodeList shapeList = el.getChildNodes();
				int count = el.getElementsByTagName("line").getLength()
						+ el.getElementsByTagName("curve").getLength();
				int[][] shapes = new int[count][];
				int pos = 0;
				for (int j = 0; j < shapeList.getLength(); j++) {
					if (!(shapeList.item(j) instanceof Element)) {
						continue;
					}
					Element shape = (Element) shapeList.item(j);
					if (shape.getTagName().equals("line")) {
						shapes[pos++] = new int[] { 0, getInt(shape, "xstart"), getInt(shape, "xend"),
								getInt(shape, "ystart"), getInt(shape, "yend") };
					} else if (shape.getTagName().equals("curve")) {
						shapes[pos++] = new int[] { 1, getInt(shape, "x"), getInt(shape, "y"),
								getInt(shape, "radius"), getInt(shape, "start"), getInt(shape, "end") };
					}
				}
				track.setShapes(shapes);
				sit.setTrack(track, i);
			}

			NodeList roadsideList = root.getElementsByTagName("roadside");
			for (int i = 0; i < roadsideList.getLength(); i++) {
				NodeList lines = ((Element) roadsideList.item(i)).getElementsByTagName("line");
				Roadside roadside = new Roadside(lines.getLength());
				for (int j = 0; j < lines.getLength(); j++) {
					Element line = (Element) lines.item(j);
					roadside.addShape(getInt(line, "x1"), getInt(line, "x2"), getInt(line, "y1"),
							getInt(line, "y2"), j);
				}
				sit.addToRoadside(roadside);
			}

			// Needs all tracks set; marks the conflicts and stores the crash points.
			new CrashPointTester(sit).test();
			return sit;
		} catch (Exception e) {
			throw new RuntimeException("Cannot read situation " + path, e);
		}
	}

	private int getInt(Element el, String name) {
		return Integer.parseInt(el.getAttribute(name));
	}
}
