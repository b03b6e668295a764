package ch.wherever.infoTraffic.dyna.graphbench.graph.io;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * This class represents XML graph.
 * 
 *<p>
 *Specifies the expected content contained within this class
 *
 *
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "XmlGraph", propOrder = { "node", "edge" })
@XmlRootElement
public class XmlGraph {

	// Elements are named Node and Edge with capitals, and propOrder writes every Node before any
	// Edge.
	@XmlElement(name = "Node", required = true)
	protected List<XmlNode> node;
	@XmlElement(name = "Edge")
	protected List<XmlEdge> edge;
	// Neither graph_id nor index is set by the exporter, so both are written as 0. The importer
	// ignores them.
	@XmlAttribute(name = "graph_id", required = true)
	protected int graphId;
	@XmlAttribute(required = true)
	protected int index;
	// The exporter writes "standard" here and value 0.0; the importer reads neither.
	@XmlAttribute(required = true)
	protected String type;
	@XmlAttribute
	protected Double value;

	/**
	 * Gets the value of the node property.
	 * 
	 * <p>
	 * This accessor method returns a reference to the live list, not a
	 * snapshot. Therefore any modification you make to the returned list will
	 * be present inside the JAXB object. This is why there is not a
	 * <CODE>set</CODE> method for the node property.
	 * 
	 * <p>
	 * For example, to add a new item, do as follows:
	 * 
	 * <pre>
	 * getNode().add(newItem);
	 * </pre>
	 * 
	 * 
	 * <p>
	 * Objects of the following type(s) are allowed in the list
	 * {@link XmlNode }
	 */
	public List<XmlNode> getNode() {
		// Created on first access, so the result is never null even when a file holds no Node
		// elements. The importer iterates it without a null check.
		if (node == null) {
			node = new ArrayList<XmlNode>();
		}
		return this.node;
	}

	/**
	 * Gets the value of the edge property.
	 * 
	 * <p>
	 * This accessor method returns a reference to the live list, not a
	 * snapshot. Therefore any modification you make to the returned list will
	 * be present inside the JAXB object. This is why there is not a
	 * <CODE>set</CODE> method for the edge property.
	 * 
	 * <p>
	 * For example, to add a new item, do as follows:
	 * 
	 * <pre>
	 * getEdge().add(newItem);
	 * </pre>
	 * 
	 * 
	 * <p>
	 * Objects of the following type(s) are allowed in the list
	 * {@link XmlEdge }
	 */
	public List<XmlEdge> getEdge() {
		// The same holds for Edge, which is optional, so a file without edges yields an empty
		// list.
		if (edge == null) {
			edge = new ArrayList<XmlEdge>();
		}
		return this.edge;
	}

	public int getGraphId() {
		return graphId;
	}

	public void setGraphId(int value) {
		this.graphId = value;
	}

	public int getIndex() {
		return index;
	}

	public void setIndex(int value) {
		this.index = value;
	}

	public String getType() {
		return type;
	}

	public void setType(String value) {
		this.type = value;
	}

	/**
	 * 
	 * @return possible object is {@link Double }
	 */
	public Double getValue() {
		return value;
	}

	/**
	 * 
	 * @param value
	 *            allowed object is {@link Double }
	 */
	public void setValue(Double value) {
		this.value = value;
	}

}
