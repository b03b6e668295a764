package ch.wherever.infoTraffic.logic.model.situation;

import java.awt.Polygon;

public class TrafficLightLane {
	private int xTopLeft;
	private int yTopLeft;
	/**
	 * Only set by the six-argument constructor; the four-argument one leaves both bottom-right
	 * values at 0.
	 */
	private int xBottemRight;
	private int yBottomRight;
	private int direction;
	public static final int dirUp = 1;
	public static final int dirRight = 2;
	public static final int dirDown = 3;
	public static final int dirLeft = 4;
	private int type;
	public static final int arrowUp = 1;
	public static final int arrowRight = 2;
	public static final int arrowDown = 3;
	public static final int arrowLeft = 4;
	public static final int lightLength = 40;
	public static final int lightWidth = 20;
	/**
	 * Fixed pixel sizes; isWithin uses lightLength and lightWidth, not the bottom-right fields.
	 */
	public static final int lightOverviewOffsetX = 20; 
	public static final int lightOverviewSpaceX = 5;
	public static final int lightOverviewOffsetY = 260;
	
	/**
	 * @param xTopLeft
	 * @param yTopLeft
	 * @param xBottemRight
	 * @param yBottomRight
	 * @param direction
	 * @param type
	 */
	public TrafficLightLane(int xTopLeft, int yTopLeft, int xBottemRight, int yBottomRight, int direction, int type) {
		super();
		this.xTopLeft = xTopLeft;
		this.yTopLeft = yTopLeft;
		this.xBottemRight = xBottemRight;
		this.yBottomRight = yBottomRight;
		this.direction = direction;
		this.type = type;
	}

	/**
	 * @param xTopLeft
	 * @param yTopLeft
	 * @param direction
	 * @param type
	 */
	public TrafficLightLane(int xTopLeft, int yTopLeft, int direction, int type) {
		super();
		this.xTopLeft = xTopLeft;
		this.yTopLeft = yTopLeft;
		this.direction = direction;
		this.type = type;
	}

	
	/**
	 * Returns true, if x and y are within the traffic light.
	 * @param x
	 * @param y
	 * @return
	 */
	public boolean isWithin(int x,int y) {
		// A horizontal light is lightLength wide and lightWidth high; a vertical one is turned by
		// 90 degrees.
		if(isHorizontalTrafficLight()) {
			return x >= xTopLeft && x <= xTopLeft + lightLength && y >= yTopLeft && y <= yTopLeft + lightWidth;
		} else {
			return x >= xTopLeft && x <= xTopLeft + lightWidth && y >= yTopLeft && y <= yTopLeft + lightLength;			
		}
	}
	
	
	/**
	 * Gets the xBottemRight
	 * @return Returns a int
	 */
	public int getXBottemRight() {
		return xBottemRight;
	}
	/**
	 * Gets the xTopLeft
	 * @return Returns a int
	 */
	public int getXTopLeft() {
		return xTopLeft;
	}
	/**
	 * Gets the yBottomRight
	 * @return Returns a int
	 */
	public int getYBottomRight() {
		return yBottomRight;
	}
	/**
	 * Gets the yTopLeft
	 * @return Returns a int
	 */
	public int getYTopLeft() {
		return yTopLeft;
	}
	/**
	 * Sets the xBottemRight
	 * @param bottemRight The xBottemRight to set
	 */
	public void setXBottemRight(int bottemRight) {
		xBottemRight = bottemRight;
	}
	/**
	 * Sets the xTopLeft
	 * @param topLeft The xTopLeft to set
	 */
	public void setXTopLeft(int topLeft) {
		xTopLeft = topLeft;
	}
	/**
	 * Sets the yBottomRight
	 * @param bottomRight The yBottomRight to set
	 */
	public void setYBottomRight(int bottomRight) {
		yBottomRight = bottomRight;
	}
	/**
	 * Sets the yTopLeft
	 * @param topLeft The yTopLeft to set
	 */
	public void setYTopLeft(int topLeft) {
		yTopLeft = topLeft;
	}
	/**
	 * Gets the direction
	 * @return Returns a int
	 */
	public int getDirection() {
		return direction;
	}
	/**
	 * Sets the direction
	 * @param direction The direction to set
	 */
	public void setDirection(int direction) {
		this.direction = direction;
	}
	/**
	 * Gets the type
	 * @return Returns a int
	 */
	public int getType() {
		return type;
	}
	/**
	 * Sets the type
	 * @param type The type to set
	 */
	public void setType(int type) {
		this.type = type;
	}
	
	public boolean isHorizontalTrafficLight() {
		// Any direction other than dirRight and dirLeft, including an unknown value, counts as
		// vertical.
		return getDirection()==dirRight || getDirection()==dirLeft;
	}
	
	/**
	 * Points lie between 2 and 18, inside a 20 by 20 cell equal to lightWidth.
	 */
	public static Polygon getArrowPolygon(int type) {
		
		switch(type) {
			case arrowUp:
				int[] arrowUpX = {10,18,13,13, 7, 7, 2};
				int[] arrowUpY = {2 ,10,10,18,18,10,10};
				return new Polygon(arrowUpX,arrowUpY,arrowUpX.length);
			case arrowRight:
				int[] arrowRightX = {2 ,10,10,18,10,10, 2};
				int[] arrowRightY = {7 , 7, 2,10,18,13,13};
				return new Polygon(arrowRightX,arrowRightY,arrowRightX.length);
			case arrowDown:
				int[] arrowDownX = {7,13,13,18,10,2, 7};
				int[] arrowDownY = {2,2 ,10,10,18,10,10};
				return new Polygon(arrowDownX,arrowDownY,arrowDownX.length);
			case arrowLeft:
				int[] arrowLeftX = {2 ,10,10,18,18,10,10};
				int[] arrowLeftY = {10,2 ,7 ,7 ,13,13,18};
				return new Polygon(arrowLeftX,arrowLeftY,arrowLeftX.length);
		}
		
		// An unknown type gives null, so callers must check before drawing.
		return null;
	}

}
