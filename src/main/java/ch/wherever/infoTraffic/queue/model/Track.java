/*
 * Models one lane of the junction. Cars join the back of a queue before the stop point, move to a
 * second list once they cross it, and are finally dropped from that list. Adding to the queue or
 * moving a car out of it reports arrivals and departures to the shared Statistics object under the
 * track's name. The variants without statistics, and those working on the second list, leave the
 * statistics untouched. The track also keeps its light state, the indices of conflicting tracks
 * and the geometry used to draw it.
 */
package ch.wherever.infoTraffic.queue.model;

import ch.wherever.infoTraffic.logic.util.LogicUtil;
import ch.wherever.infoTraffic.queue.simulation.Statistics;

import java.awt.Rectangle;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.TreeSet;

public class Track 
{
	private String name;
	private Statistics stats;
	
	private int[][] shapes = null;
	private int volume;
	private LinkedList queue; 
	private LinkedList end;    // Cars that have already crossed the stop point
	/**
	 * Conflicting tracks as Integer indices, kept sorted and without duplicates because a TreeSet
	 * is used.
	 */
	private TreeSet conflicts;
	private boolean lightGreen = false;
	private int[] stopPoint;
	private int[] direction;
	private int[] trafficLight;
	private int[] label;
	private Rectangle trafficLightRectangle;
	private Rectangle trackLabelRectangle;
    private double curvePoints = -1.0;    // Length of the curve in points. Default value is -1.0
    private double angle = 0.0;           // Angle of the curve, if there is one. Default value is 0.0
	private double perimeter = 0.0;
	
	public Track(String name, int volume, Statistics stats) 
	{
		queue = new LinkedList();
		end = new LinkedList();
		this.name = name;
		this.volume = volume;
		this.stats = stats;
		this.conflicts = new TreeSet();
		this.stopPoint = new int[2];
		this.direction = new int[2];
		this.trafficLight = new int[2];
		this.label = new int[2];
		trackLabelRectangle = new Rectangle();
	}
	
	public String getName() 
	{
		return name;
	}

	public void setName(String name) 
	{
		this.name = name;
	}
	
	public void addCar(Car car)
	{
		// The car is stamped with this track's name before queuing, and the addition is counted as
		// an arrival.
		car.setTrackName(this.getName());
		queue.add(car);
		stats.carArrived(name);
	}
	
	public void addCarWithoutStats(Car car)
	{
		// Same as addCar but without notifying statistics, for cars that should not count as
		// arrivals.
		car.setTrackName(this.getName());
		queue.add(car);
	}
	
	public Car removeCar() // This will give out this car and move it into "end".
	{
		// The head of the queue is the earliest added car; LinkedList.getFirst throws
		// NoSuchElementException when the queue is empty.
		Car car = (Car) queue.getFirst();
		queue.remove(car);
		end.add(car);
		stats.carHasLeft(name);
		return car;
	}
	
	public void removeSpecificCar(Car car)
	{
		// The car is removed wherever it sits in the queue. It is still appended to end and
		// counted as having left even if it was not in the queue.
		queue.remove(car);
	  	end.add(car);
		stats.carHasLeft(name);	
	}
	
	public void removeSpecificCar2(Car car)  // Removes the car from the "end"-queue.
	{
		end.remove(car);	
	}
	
	public boolean isGreen()
	{
		return lightGreen;
	}
	
	public void setLight(boolean green)
	{
		lightGreen = green;
	}
	
	public void changeLight()
	{
		lightGreen = !lightGreen;
	}
	
	public Iterator getIterator()
	{
		return queue.iterator();
	}
    
    public Iterator getCopiedIterator()
    {
        // Looping over a shallow clone lets callers add or remove cars on this track during
        // iteration without a ConcurrentModificationException; the Car objects themselves stay
        // shared.
        LinkedList copy = new LinkedList();
        copy =  (LinkedList)queue.clone();
        return copy.iterator();
    }
    
    public Iterator getCopiedIterator2()
    {
        LinkedList copy = new LinkedList();
        copy =  (LinkedList)end.clone();
        return copy.iterator();
    }
    
    public Iterator getIterator2()
    {
        return end.iterator();
    }
	
	public int getVolume() 
	{
		return volume;
	}
	
	public void setVolume(int volume) 
	{
		this.volume = volume;
	}

	public void increaseVolume() 
	{
		volume ++;
	}

	public void decreaseVolume() 
	{
		volume --;
	}
	
	public void setConflicts(int[] conflicts)
	{
		for (int i=0; i<conflicts.length; i++)
		{
			this.conflicts.add(new Integer(conflicts[i]));
		}
	}
	
	public void addConflict(int conflict)
	{
		this.conflicts.add(new Integer(conflict));	
	}
	
	public void addConflict(String conflict)
	{
		// Only the first character is used, offset by the code of 'A' (65): "A" becomes 0 and "C"
		// becomes 2. An empty string throws ArrayIndexOutOfBoundsException.
		char ch1=conflict.toCharArray()[0];
		this.conflicts.add(new Integer(ch1-65));
	}
	
	public TreeSet getConflicts()
	{
		return conflicts;
	}
	
	public int getCars()
	{
		// Counts cars both before and after the stop point.
		return queue.size() + end.size();
	}
	
	public int getCarsBeforeStopPoint()
	{
		return queue.size();
	}
	
	public int getWaitingCars()
	{
		// Only cars still before the stop point are examined, and only those reporting isQueued
		// are counted.
		int waiting = 0;
		Iterator iter = queue.iterator();
		for (; iter.hasNext();)
		{
			if (((Car)iter.next()).isQueued())
			{
				waiting++;
			}
		}
		return waiting;
	}

	public int[] getStopPoint()
	{
		return stopPoint;
	}

	public void setStopPoint(int[] startPoint)
	{
		this.stopPoint = startPoint;
	}

	public int[] getDirection()
	{
		return direction;
	}

	public void setDirection(int[] direction)
	{
		this.direction = direction;
	}

	public int[] getTrafficLight()
	{
		return trafficLight;
	}

	public void setTrafficLight(int[] trafficLight)
	{
		this.trafficLight = trafficLight;
		
		// Both sizes come from the shared configuration; a missing or non-numeric property makes
		// parseInt throw NumberFormatException.
		int length = Integer.parseInt(LogicUtil.config.getProperty("trafficLightLength"));
		int width = Integer.parseInt(LogicUtil.config.getProperty("trafficLightWidth"));
		
		Rectangle rect;
		// The direction must be set before this call. An even first direction value gives a
		// rectangle length wide and width tall, and an odd one swaps the two. With length 20 and
		// width 8, direction[0] = 2 gives 20 by 8, and direction[0] = 1 gives 8 by 20.
		if (direction[0]%2==0)
		{
			rect = new Rectangle(trafficLight[0],trafficLight[1],length,width);
		}
		else
		{
			rect = new Rectangle(trafficLight[0],trafficLight[1],width,length);
		}
		setTrafficLightRectangle(rect);
	}

	public Rectangle getTrafficLightRectangle()
	{
		return trafficLightRectangle;
	}

	public void setTrafficLightRectangle(Rectangle trafficLightRectangle)
	{
		this.trafficLightRectangle = trafficLightRectangle;
	}

	public Rectangle getTrackLabelRectangle()
	{
		return trackLabelRectangle;
	}

	public void setTrackLabelRectangle(Rectangle trackLabelRectangle)
	{
		this.trackLabelRectangle = trackLabelRectangle;
	}
	
	
	public void setTrackLabelPosition(int[] label)
	{
		this.label = label;
	}

	public int getTrackLabelPositionX()
	{
		return label[0];
	}
	
	public int getTrackLabelPositionY()
	{
		return label[1];
	}
	
	public int[][] getShapes()
	{
		return shapes;
	}

	public void setShapes(int[][] shapes)
	{
		this.shapes = shapes;
	}
	
	public void removeCars()
	{
		queue.clear();
		end.clear();
	}

	public double getAngle()
	{
		return angle;
	}

	public void setAngle(double angle)
	{
		this.angle = angle;
	}

	public double getCurvePoints()
	{
		return curvePoints;
	}

	public void setCurvePoints(double curvePoints)
	{
		this.curvePoints = curvePoints;
	}
    
    public double getPerimeter()
    {
        return perimeter;
    }
    
    public void setPerimeter(double perimeter)
    {
        this.perimeter = perimeter;
    }
    
    
    /**
     * Returns the car added most recently to the list beyond the stop point, or throws a plain
     * Exception when that list is empty.
     */
    public Car getFirstCarAfterStoppoint () throws Exception
    {
        if (!end.isEmpty())
        {
            Car car = (Car) end.getLast();
            return car; 
        }
        else
            throw new Exception();
    }
}
