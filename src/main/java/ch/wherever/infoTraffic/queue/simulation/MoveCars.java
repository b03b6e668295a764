package ch.wherever.infoTraffic.queue.simulation;

import ch.wherever.infoTraffic.queue.model.Car;
import ch.wherever.infoTraffic.queue.model.Situation;
import ch.wherever.infoTraffic.queue.model.Track;
import ch.wherever.infoTraffic.queue.util.QueueUtils;

import java.util.Iterator;

/**
 * This class is used to move the cars of a track. It is called by a 
 * MoveCarsEvent, which is executed regulary.
 */

public class MoveCars {

    private Situation           sit;            // Current situation
    /**
     * Position along the driving axis of the car handled last, shared between the helpers so the
     * next car can keep its distance from it. Only the coordinate of the current track's axis is
     * kept up to date.
     */
    private int                 x = 0;          // x-coordinate (logic)
    private int                 y = 0;          // y-coordinate (logic)
    /**
     * Index of the car within the current pass. 0 marks the front car, which is placed at the
     * track start or measured against the first car past the stop point.
     */
    private int                 carCount;       // Number of cars moved
    private int[][]             shapes;         // The shapes of the current track
    private int[]               dir;            // Direction of the current track
    private int[]               stopPoint;      // Stop point of the current track
    /**
     * This is a single reference, so at most one car leaves each list per track per call. If
     * several cars qualify, the last one iterated wins.
     */
    private Car                 remove;         // Car to be removed
    /**
     * Tells the next car whether to keep the driving gap or the shorter queue gap.
     */
    private boolean             driving;        // Is a car currently driving?

    public MoveCars(Situation sit) {
	// Store current situation
	this.sit = sit;
    }

    /**
     * Runs one tick per track in two passes: first the cars before the stop point, then the cars
     * past it. Each pass ends with at most one removal.
     */
    public void moveTheCars(long time) {
	// Indicates if the previous car was driving
	boolean last = true;

	for (int i = 0; i < sit.getNumberOfTracks(); i++) {

	    // Reset for every track so the front car of each track is recognised.
	    carCount = 0;

	    // No car to remove
	    remove = null;

	    // Get Track
	    Track track = sit.getTrack(i);
	    // Kept in fields because the helper methods read them, so they must be reloaded for every
	    // track.
	    dir = track.getDirection();
	    stopPoint = track.getStopPoint();
	    shapes = track.getShapes();

	    // First, we drive the cars before the stop point
	    Iterator iter = track.getIterator();

	    while (iter.hasNext()) {

		// Car is driving by default
		driving = true;

		// Next car
		Car temp = (Car)iter.next();
		
		// Car just appeared?
		if (temp.getX() == -1 && temp.getY() == -1) {
		    // (-1, -1) marks a car that has not been given a position yet.
		    placeCar(temp, time);
		} else {

		    // Stop point reached?
		    boolean add = stopPointReached(temp);

		    // Memorize position
		    if (add) {
			// The car waiting at the stop point becomes the reference the next car queues behind.
			x = temp.getX();
			y = temp.getY();
		    }

		    // On green the car is only marked here, and removal waits until the loop has finished.
		    if (add) {
			// Check if track is green
			if (track.isGreen()) {
			    // Continue driving!
			    remove = temp;
			} else {
			    // Stopped at a red light, so the car behind uses the queue gap.
			    driving = false;
			    // Set queue time for statistics
			    if (!temp.isQueued()) {
				// Guarded by isQueued so an already queued car keeps its earlier queue time.
				temp.setQueueTime(time);
			    }
			}
		    } else {

			// First car in queue drives forward
			// by default 
			if (carCount == 0) {

			    // Any exception from this lookup is treated as having no car past the stop point,
			    // and the front car then drives freely.
			    try {
				Car first = track.getFirstCarAfterStoppoint();
			    
				// Is there enough space to drive?
				if (shapes.length == 1) {
				    // The gap is the Manhattan distance between centres. On a single-shape track
				    // it must reach CarDriveDist + CarLength + 1, e.g. 5 + 10 + 1 = 16.
				    if (Math.abs(first.getX() - temp.getX()) 
					+ Math.abs(first.getY() - temp.getY()) 
					>= QueueUtils.CarDriveDist 
					+ QueueUtils.CarLength + 1) {
					temp.drive();
				    }
				} else {
				    // With more shapes the required gap is CarDriveDist + CarLength/2 + 2, e.g. 5
				    // + 5 + 2 = 12. The integer division truncates an odd length.
				    if (Math.abs(first.getX() - temp.getX()) 
					+ Math.abs(first.getY() - temp.getY()) 
					>= QueueUtils.CarDriveDist 
					+ QueueUtils.CarLength/2 + 2) {
					temp.drive();
				    }
				}
				
			    } catch (Exception e) {
				// First car on track
				temp.drive();
			    }

			    // Memorize position
			    x = temp.getX();
			    // Stored whether or not the car moved, so the following car is measured from it.
			    y = temp.getY();
			} else {

			    // Try to drive
			    maybeDrive(temp, last, time);
			}
		    }
		}

		// Increase car counter
		carCount++;

		// Driving memory
		last = driving;
	    }

	    // Does one car have to be removed?
	    if (remove != null) {
		// 1st shape
		track.removeSpecificCar(remove);

		// Store waiting time for current track
		if (remove.isQueued()) {
		    // Waiting time is the tick time minus the car's queue time, recorded under track index
		    // i.
		    Statistics stats = sit.getSimulation().getStatistics();
		    stats.storeWaitingTimeOfCarsOverStopPoint(time-remove.getQueueTime(), i);
		}
	    }

	    // Next, we drive the cars after the stop point
	    remove = null;

	    // Reload the iterator
	    iter = track.getIterator2();

	    // Cars past the stop point follow the track's shapes: index 0 is the first straight, 1 is
	    // the curve, and anything higher is the last straight.
	    while (iter.hasNext()) {
		Car temp = (Car)iter.next();

		int index = temp.getShapeIndex();

		if (index == 0) {
		    // 1st shape
		    driveOnFirstShape(temp);
		} else if(index == 1) {
		    // Curve
		    driveOnCurve(temp, track.getCurvePoints(), track.getPerimeter());
		} else {
		    // Need to drive on 3rd shape for the first time?
		    if (temp.getDriveX() == 0 && temp.getDriveY() == 0) {
			// A zero drive vector is taken to mean the car has not yet been set up for the third
			// shape, so this snaps it to that shape's start.
			setDrive(temp);
		    }

		    // Drive the 3rd shape
		    driveOnThirdShape(temp);
		}
	    }

	    // Does one car have to be removed?
	    if (remove != null) {
		// 3rd shape
		track.removeSpecificCar2(remove);
	    }

	}

	// Call repaint
	sit.getPhases().repaint();
    }  

    /*
     * This method is used to place a car to its initial place
     * on a track
     */
    private void placeCar(Car car, long time) {

	// First car spawns at the start of the track
	if (carCount == 0) {
	    // dir[0] codes: 1 drives towards +y, 2 towards -x, 3 towards -y and 4 towards +x. The
	    // centre starts half a car length in from the track start, with x at shapes[0][1] and y at
	    // shapes[0][3].
	    switch(dir[0]) {
	    case 1:
		car.setX(shapes[0][1]);
		car.setY(shapes[0][3] + QueueUtils.CarLength/2);

		car.setDrive(0, QueueUtils.CarStep);
		break;
	    case 2:
		car.setX(shapes[0][1] - QueueUtils.CarLength/2);
		car.setY(shapes[0][3]);    

		car.setDrive(-QueueUtils.CarStep, 0);
		break;
	    case 3:
		car.setX(shapes[0][1]);
		car.setY(shapes[0][3] - QueueUtils.CarLength/2);

		car.setDrive(0, -QueueUtils.CarStep);
		break;
	    case 4:
		car.setX(shapes[0][1] + QueueUtils.CarLength/2);
		car.setY(shapes[0][3]);    

		car.setDrive(QueueUtils.CarStep, 0);
		break;
	    }

	    // Store values
	    x = car.getX();
	    y = car.getY();
	} else {
	    // Is there already a car at the position we
	    // want to place the new car?
	    
	    // If not, the car stays unplaced and is
	    // checked again on the next move

	    switch(dir[0]) {
	    case 1:
		// The car ahead must be at least CarLength + CarQueueDist past the start, e.g. start 0, 10
		// + 3 needs y >= 13. Without space the queue time is overwritten on each such tick, and
		// either way driving is cleared afterwards.
		if (y >= shapes[0][3] + QueueUtils.CarLength 
		    + QueueUtils.CarQueueDist) {
		    car.setX(shapes[0][1]);
		    car.setY(shapes[0][3] + QueueUtils.CarLength/2);
		    
		    car.setDrive(0, QueueUtils.CarStep);
		    
		    // Store values
		    y = car.getY();
		} else {
		    // No space
		    car.setQueueTime(time);
		}
		break;
	    case 2:
		if (x <= shapes[0][1] - QueueUtils.CarLength 
		    - QueueUtils.CarQueueDist) {
		    car.setX(shapes[0][1] - QueueUtils.CarLength/2);
		    car.setY(shapes[0][3]);
		    
		    car.setDrive(-QueueUtils.CarStep, 0);
		    
		    // Store values
		    x = car.getX();
		} else {
		    // No space
		    car.setQueueTime(time);
		}
		break;
	    case 3:
		if (y <= shapes[0][3] - QueueUtils.CarLength 
		    - QueueUtils.CarQueueDist) {
		    car.setX(shapes[0][1]);
		    car.setY(shapes[0][3] - QueueUtils.CarLength/2);
		    
		    car.setDrive(0, -QueueUtils.CarStep);
		    
		    // Store values 
		    y = car.getY();
		} else {
		    // No space
		    car.setQueueTime(time);
		}
		break;
	    case 4:
		if (x >= shapes[0][1] + QueueUtils.CarLength 
		    + QueueUtils.CarQueueDist) {
		    car.setX(shapes[0][1] + QueueUtils.CarLength/2);
		    car.setY(shapes[0][3]);    
		    
		    car.setDrive(QueueUtils.CarStep, 0);
		    
		    // Store values 
		    x = car.getX();
		} else {
		    // No space
		    car.setQueueTime(time);		    
		}
		break;
	    }
	    
	    // Car was added behind another car or is waiting
	    driving = false;
	}
    }

    /*
     * This method is used to determine if the current car
     * has crossed the stop point
     */
    private boolean stopPointReached(Car car) {

	// Stop point reached ?
	boolean reached = false;
		
	// Compares the car's front, its centre plus or minus half a car length, with stopPoint (x at
	// index 0, y at index 1). For example, heading +y with CarLength 10, a centre at 95 reaches a
	// stop point at 100.
	switch (dir[0]) {
	case 1:
	    if (car.getY() + QueueUtils.CarLength/2 >= stopPoint[1]) {
		reached = true;
	    }
	    break;
	case 2:
	    if (car.getX() - QueueUtils.CarLength/2 <= stopPoint[0]) {
		reached = true;
	    }
	    break;
	case 3:
	    if (car.getY() - QueueUtils.CarLength/2 <= stopPoint[1]) {
		reached = true;
	    }
	    break;
	case 4:
	    if (car.getX() + QueueUtils.CarLength/2 >= stopPoint[0]) {
		reached = true;
	    }
	    break;
	}

	return reached;
    }

    /*
     * This method is used to determine if a car can
     * drive one step.
     * 
     * Note: when a car can't drive forward because it is
     * queued, the current position is stored, to indicate that
     * the next car can also not drive forward.
     */
    private void maybeDrive(Car car, boolean last, long time) {

	// Following a moving car needs the larger drive gap, while behind a stopped car the queue gap
	// is enough.
	int dist = 0;

	if (last) {
	    // Regular distance
	    dist = QueueUtils.CarDriveDist;
	} else {
	    // Minimum (queue) distance
	    dist = QueueUtils.CarQueueDist;
	}

	// Driving in +x direction, last x position is bigger than next x position
	if (car.getX() < x - dist - QueueUtils.CarLength
	    && dir[0] == 4) {
	    // Moves only while the centres are more than dist + CarLength apart on the axis. For
	    // example, with the car ahead at x 100, dist 5 and CarLength 10, a +x car moves only while
	    // x < 85.
	    car.drive();
	    // The position after the step becomes the reference for the next car.
	    x = car.getX();
	} else if (car.getX() > x + dist + QueueUtils.CarLength
		   && dir[0] == 2) {
	    car.drive();
	    x = car.getX();
	} else if (dir[0] % 2 == 0) {
	    // We can't drive forward, so we store our actual x position
	    x = car.getX();
	    // Even codes are horizontal and always end in one of the branches above, so the vertical
	    // branches below only see odd codes. Clearing driving gives the following car the queue
	    // gap.
	    driving = false;
	    // Set queue time for statistics
	    if (!car.isQueued()) {
		car.setQueueTime(time);
	    }
	} else if (car.getY() < y - dist - QueueUtils.CarLength
		   && dir[0] == 1) {
	    car.drive();
	    y = car.getY();
	} else if (car.getY() > y + dist + QueueUtils.CarLength
		   && dir[0] == 3) {
	    car.drive();
	    y = car.getY();
	} else if (dir[0] % 2 == 1) {
	    // We can't drive forward, so we store our actual y position
	    y = car.getY();
	    driving = false;
	    // Set queue time for statistics
	    if (!car.isQueued()) {
		car.setQueueTime(time);
	    }
	}
    }

    /*
     * Drive on 1st shape
     */
    private void driveOnFirstShape(Car car) {
	// Shape 0 ends at shapes[0][4] for vertical and shapes[0][2] for horizontal directions. A
	// track with one shape has no curve, so the car leaves the track at that end.
	switch (dir[0]) {
	case 1:	    
	    // Still driving vertical on first shape?
	    if (car.getY() < shapes[0][4]) {
		car.drive();

	    // End of 1st shape, if there are more shapes
	    } else if(shapes.length > 1) {
		car.nextShape();	
	    } else {
		// No more shapes, car leaves the track
		remove = car;
	    }
	    break;
	case 2:
	    // Still driving horizontal on first shape?
	    if (car.getX() > shapes[0][2]) {
		car.drive();

	    // End of 1st shape, if there are more shapes
	    } else if(shapes.length > 1) {
		car.nextShape();	
	    } else {
		// No more shapes, car leaves the track
		remove = car;
	    }
	    break;
	case 3:
	    // Still driving vertical on first shape?
	    if (car.getY() > shapes[0][4]) {
		car.drive();

	    // End of 1st shape, if there are more shapes
	    } else if(shapes.length > 1) {
		car.nextShape();	
	    } else {
		// No more shapes, car leaves the track
		remove = car;
	    }
	    break;
	case 4:
	    // Still driving horizontal on first shape?
	    if (car.getX() < shapes[0][2]) {
		car.drive();

	    // End of 1st shape, if there are more shapes
	    } else if(shapes.length > 1) {
		car.nextShape();	
	    } else {
		// No more shapes, car leaves the track
		remove = car;
	    }
	    break;
	}
    }

    /*
     * This method is used to drive on a curve
     */
    private void driveOnCurve(Car car, 
			      double points, 
			      double perimeter) 
    {
	// Get actual position in curve
	int current = car.getCurrentCurve();

	// Is the end of the curve reached?
	if (current >= points) {
	    // Leaving the curve is the only action this tick, so the car does not move on that tick.
	    car.nextShape();
	} else if (dir[0] == 1 && dir[1] == 4) {
	    // Drive on circle counter-clockwise
	    double x = shapes[1][1] + shapes[1][3] 
		* Math.cos(((double)current * 2 * Math.PI / perimeter));
	    // The circle has centre (shapes[1][1], shapes[1][2]) and radius shapes[1][3], and step k
	    // sits at angle k * 2π / perimeter. With points 100 and perimeter 400, each step is 0.9°
	    // and the turn spans 90°.
	    double y = shapes[1][2] + shapes[1][3] 
		* Math.sin(((double)current * 2 * Math.PI / perimeter));
	    // The position is narrowed to float for driveTo.
	    car.driveTo((float)x, (float)y);
	    // Increase current degree
	    car.increaseCurrentCurve();
	} else if (dir[0] == 1 && dir[1] == 2) {
	    // Drive on circle clock-wise
	    double x = shapes[1][1] + shapes[1][3] 
		* Math.cos((2*points-(double)current) * 2 * Math.PI / perimeter);
	    // Subtracting current runs the angle backwards from a start offset that is a multiple of
	    // points, so the car goes round the other way.
	    double y = shapes[1][2] + shapes[1][3] 
		* Math.sin((2*points-(double)current) * 2 * Math.PI / perimeter);
	    car.driveTo((float)x, (float)y);
	    // Increase current degree
	    car.increaseCurrentCurve();
	} else if (dir[0] == 2 && dir[1] == 3) {
	    // Drive on circle counter-clockwise
	    double x = shapes[1][1] + shapes[1][3] 
		* Math.cos((3*points-(double)current) * 2 * Math.PI / perimeter);
	    double y = shapes[1][2] + shapes[1][3] 
		* Math.sin((3*points-(double)current) * 2 * Math.PI / perimeter);
	    car.driveTo((float)x, (float)y);
	    // Increase current degree
	    car.increaseCurrentCurve();
	} else if (dir[0] == 2 && dir[1] == 1) {
	    // Drive on circle clock-wise
	    double x = shapes[1][1] + shapes[1][3] 
		* Math.cos(((double)current+points) * 2 * Math.PI / perimeter);
	    double y = shapes[1][2] + shapes[1][3] 
		* Math.sin(((double)current+points) * 2 * Math.PI / perimeter);
	    car.driveTo((float)x, (float)y);
	    // Increase current degree
	    car.increaseCurrentCurve();
	} else if (dir[0] == 3 && dir[1] == 2) {
	    // Drive on circle counter-clockwise
	    double x = shapes[1][1] + shapes[1][3] 
		* Math.cos((2*points+(double)current) * 2 * Math.PI / perimeter);
	    double y = shapes[1][2] + shapes[1][3] 
		* Math.sin((2*points+(double)current) * 2 * Math.PI / perimeter);
	    car.driveTo((float)x, (float)y);
	    // Increase current degree
	    car.increaseCurrentCurve();
	} else if (dir[0] == 3 && dir[1] == 4) {
	    // Drive on circle clock-wise
	    double x = shapes[1][1] + shapes[1][3] 
		* Math.cos((4*points-(double)current) * 2 * Math.PI / perimeter);
	    double y = shapes[1][2] + shapes[1][3] 
		* Math.sin((4*points-(double)current) * 2 * Math.PI / perimeter);
	    car.driveTo((float)x, (float)y);
	    // Increase current degree
	    car.increaseCurrentCurve();
	} else if (dir[0] == 4 && dir[1] == 1) {
	    // Drive on circle counter-clockwise
	    double x = shapes[1][1] + shapes[1][3] 
		* Math.cos((points-(double)current) * 2 * Math.PI / perimeter);
	    double y = shapes[1][2] + shapes[1][3] 
		* Math.sin((points-(double)current) * 2 * Math.PI / perimeter);
	    car.driveTo((float)x, (float)y);
	    // Increase current degree
	    car.increaseCurrentCurve();
	} else if (dir[0] == 4 && dir[1] == 3) {
	    // Drive on circle clock-wise
	    double x = shapes[1][1] + shapes[1][3] 
		* Math.cos((3*points+(double)current) * 2 * Math.PI / perimeter);
	    double y = shapes[1][2] + shapes[1][3] 
		* Math.sin((3*points+(double)current) * 2 * Math.PI / perimeter);
	    car.driveTo((float)x, (float)y);
	    // Increase current degree
	    car.increaseCurrentCurve();
	}

    }


    /*
     * This method is used to set the drive vector of a car
     * to a given direction
     */
    private void setDrive(Car car) {

	// Place car at absolute right position first
	car.setX(shapes[2][1]);
	car.setY(shapes[2][3]);
	    
	// Direction
	switch (dir[1]) {
	// dir[1] uses its own codes: 1 is -y, 2 is +x, 3 is +y and 4 is -x. Its vertical sense is the
	// opposite of dir[0]'s codes 1 and 3.
	case 1:
	    car.setDrive(0, -QueueUtils.CarStep);
	    break;
	case 2:
	    car.setDrive(QueueUtils.CarStep, 0);
	    break;
	case 3:
	    car.setDrive(0, QueueUtils.CarStep);
	    break;
	case 4:
	    car.setDrive(-QueueUtils.CarStep, 0);
	    break;
	}
    }

    /*
     * This method is used to drive on 3rd shape
     */
    private void driveOnThirdShape(Car car) {
	// The car is removed only once its centre is half a car length past the shape's end
	// (shapes[2][4] or shapes[2][2]), so its rear has reached the end.
	switch (dir[1]) {
	case 1:
	    // Still driving vertical on 3rd shape?
	    if (car.getY() > shapes[2][4] 
		- QueueUtils.CarLength/2) {
		car.drive();
	    } else {
		// Car can be removed finally :-)
		remove = car;	
	    }
	    break;
	case 2:
	    // Still driving horizontal on 3rd shape?
	    if (car.getX() < shapes[2][2] 
		+ QueueUtils.CarLength/2) {
		car.drive();
	    } else {
		// Car can be removed finally :-)
		remove = car;	
	    }
	    break;
	case 3:
	    // Still driving vertical on 3rd shape?
	    if (car.getY() < shapes[2][4] 
		+ QueueUtils.CarLength/2) {
		car.drive();
	    } else {
		// Car can be removed finally :-)
		remove = car;	
	    }
	    break;
	case 4:
	    // Still driving horizontal on 3rd shape?
	    if (car.getX() > shapes[2][2] 
		- QueueUtils.CarLength/2) {
		car.drive();
	    } else {
		// Car can be removed finally :-)
		remove = car;	
	    }
	    break;
	}
    }
}
