package ch.wherever.infoTraffic.dyna.graphbench.graph.io;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>
 * Java class for XmlNode complex type.
 * 
 * <p>
 * The following schema fragment specifies the expected content contained within
 * this class.
 * 
 * <pre>
 * &lt;complexType name="XmlNode">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;attribute name="index" use="required" type="{http://www.w3.org/2001/XMLSchema}int" />
 *       &lt;attribute name="name" type="{http://www.w3.org/2001/XMLSchema}string" />
 *       &lt;attribute name="node_id" use="required" type="{http://www.w3.org/2001/XMLSchema}int" />
 *       &lt;attribute name="type" use="required" type="{http://www.w3.org/2001/XMLSchema}int" />
 *       &lt;attribute name="x" use="required" type="{http://www.w3.org/2001/XMLSchema}int" />
 *       &lt;attribute name="y" use="required" type="{http://www.w3.org/2001/XMLSchema}int" />
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */

/**
 * This class represents XML node.
 * 
 */

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "XmlNode")
public class XmlNode {
	/**
	 * The exporter writes the vertex index; the importers ignore it.
	 */
	@XmlAttribute(required = true)
	protected int index;
	/**
	 * Optional; left null, it is omitted on output.
	 */
	@XmlAttribute
	protected String name;
	/**
	 * Written as node_id. The exporter never sets it, so it is always written as 0.
	 */
	@XmlAttribute(name = "node_id", required = true)
	protected int nodeId;
	@XmlAttribute(required = true)
	protected int type;
	/**
	 * Position of the vertex, in whole pixels.
	 */
	@XmlAttribute(required = true)
	protected int x;
	@XmlAttribute(required = true)
	protected int y;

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

	public int getNodeId() {
		return nodeId;
	}

	public int getType() {
		return type;
	}

	public void setType(int value) {
		this.type = value;
	}

	public int getX() {
		return x;
	}

	public void setX(int value) {
		this.x = value;
	}

	public int getY() {
		return y;
	}

	public void setY(int value) {
		this.y = value;
	}

}
