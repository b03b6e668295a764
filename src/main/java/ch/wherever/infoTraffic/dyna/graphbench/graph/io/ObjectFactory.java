package ch.wherever.infoTraffic.dyna.graphbench.graph.io;

import javax.xml.bind.annotation.XmlRegistry;

/**
 * This object contains factory methods for each Java content interface and Java
 * element interface in the ch.wherever.infoTraffic.dyna.graphbench.graph.io package.
 * <p>
 * An ObjectFactory allows you to programatically construct new instances of the
 * Java representation for XML content. The Java representation of XML content
 * can consist of schema derived interfaces and classes representing the binding
 * of schema type definitions, element declarations and model groups. Factory
 * methods for each of these are provided in this class.
 * 
 */
@XmlRegistry
public class ObjectFactory {

	/**
	 * Create a new ObjectFactory that can be used to create new instances of
	 * schema derived classes for package: ch.wherever.infoTraffic.dyna.graphbench.graph.io
	 * 
	 */
	public ObjectFactory() {
	}

	/**
	 * Create an instance of {@link XmlEdge }
	 * 
	 */
	public XmlEdge createXmlEdge() {
		// JAXBContext.newInstance with this package name finds the package's classes through this
		// @XmlRegistry class, so both exporter and importer rely on it.
		return new XmlEdge();
	}

	/**
	 * Create an instance of {@link XmlNode }
	 * 
	 */
	public XmlNode createXmlNode() {
		return new XmlNode();
	}

	/**
	 * Create an instance of {@link XmlGraph }
	 */
	public XmlGraph createXmlGraph() {
		// XmlGraph is the only root element type, which is why the importer can cast the
		// unmarshalled result to it.
		return new XmlGraph();
	}

}
