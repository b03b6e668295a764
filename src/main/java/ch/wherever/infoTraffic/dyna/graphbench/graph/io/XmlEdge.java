package ch.wherever.infoTraffic.dyna.graphbench.graph.io;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>
 * Java class for XmlEdge complex type.
 * 
 * <p>
 * The following schema fragment specifies the expected content contained within
 * this class.
 * 
 * <pre>
 * &lt;complexType name="XmlEdge">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;attribute name="color" type="{http://www.w3.org/2001/XMLSchema}int" />
 *       &lt;attribute name="cycleType" type="{http://www.w3.org/2001/XMLSchema}int" />
 *       &lt;attribute name="edge_id" use="required" type="{http://www.w3.org/2001/XMLSchema}int" />
 *       &lt;attribute name="from" use="required" type="{http://www.w3.org/2001/XMLSchema}int" />
 *       &lt;attribute name="hasSibling" use="required" type="{http://www.w3.org/2001/XMLSchema}boolean" />
 *       &lt;attribute name="index" use="required" type="{http://www.w3.org/2001/XMLSchema}int" />
 *       &lt;attribute name="name" type="{http://www.w3.org/2001/XMLSchema}string" />
 *       &lt;attribute name="threshold" type="{http://www.w3.org/2001/XMLSchema}int" />
 *       &lt;attribute name="to" use="required" type="{http://www.w3.org/2001/XMLSchema}int" />
 *       &lt;attribute name="type" type="{http://www.w3.org/2001/XMLSchema}int" />
 *       &lt;attribute name="value" type="{http://www.w3.org/2001/XMLSchema}double" />
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */

/**
 * This class represents XML edge.
 * 
 */

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "XmlEdge")
public class XmlEdge {
	/**
	 * Optional attributes use wrapper types: left null, they are omitted on output and read back
	 * as null. Required ones are primitives and default to 0 or false.
	 */
	@XmlAttribute
	protected Integer color;
	@XmlAttribute
	protected Integer cycleType;
	/**
	 * Written as edge_id. The exporter never sets it, so it is always written as 0.
	 */
	@XmlAttribute(name = "edge_id", required = true)
	protected int edgeId;
	/**
	 * The importer treats from and to as positions in the vertex list, while the exporter writes
	 * the vertex indices.
	 */
	@XmlAttribute(required = true)
	protected int from;
	/**
	 * Never set by the exporter, so always written as false.
	 */
	@XmlAttribute(required = true)
	protected boolean hasSibling;
	/**
	 * The exporter writes the model edge index; the importer ignores it.
	 */
	@XmlAttribute(required = true)
	protected int index;
	@XmlAttribute
	protected String name;
	@XmlAttribute
	protected Integer threshold;
	@XmlAttribute(required = true)
	protected int to;
	/**
	 * The exporter always writes 1; the importer ignores it.
	 */
	@XmlAttribute
	protected Integer type;
	/**
	 * Edge weight. The importer truncates it to int and needs it present.
	 */
	@XmlAttribute
	protected Double value;

	/**
	 * 
	 * @return possible object is {@link Integer }
	 */
	public Integer getColor() {
		return color;
	}

	/**
	 * 
	 * @param value
	 *            allowed object is {@link Integer }
	 */
	public void setColor(Integer value) {
		this.color = value;
	}

	/**
	 * 
	 * @return possible object is {@link Integer }
	 */
	public Integer getCycleType() {
		return cycleType;
	}

	/**
	 * 
	 * @param value
	 *            allowed object is {@link Integer }
	 */
	public void setCycleType(Integer value) {
		this.cycleType = value;
	}

	public int getEdgeId() {
		return edgeId;
	}

	public void setEdgeId(int value) {
		this.edgeId = value;
	}

	public int getFrom() {
		return from;
	}

	public void setFrom(int value) {
		this.from = value;
	}

	public boolean isHasSibling() {
		return hasSibling;
	}

	public void setHasSibling(boolean value) {
		this.hasSibling = value;
	}

	public int getIndex() {
		return index;
	}

	public void setIndex(int value) {
		this.index = value;
	}

	/**
	 * 
	 * @return possible object is {@link String }
	 */
	public String getName() {
		return name;
	}

	/**
	 * 
	 * @param value
	 *            allowed object is {@link String }
	 */
	public void setName(String value) {
		this.name = value;
	}

	/**
	 * 
	 * @return possible object is {@link Integer }
	 */
	public Integer getThreshold() {
		return threshold;
	}

	/**
	 * 
	 * @param value
	 *            allowed object is {@link Integer }
	 */
	public void setThreshold(Integer value) {
		this.threshold = value;
	}

	public int getTo() {
		return to;
	}

	public void setTo(int value) {
		this.to = value;
	}

	/**
	 * 
	 * @return possible object is {@link Integer }
	 */
	public Integer getType() {
		return type;
	}

	public void setType(Integer value) {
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
