package ch.wherever.infoTraffic.logic.model.situation.simulation;

import ch.wherever.infoTraffic.logic.gui.SimulationPanel;
import ch.wherever.infoTraffic.logic.util.LogicUtil;
import ch.wherever.infoTraffic.queue.model.Car;
import ch.wherever.infoTraffic.queue.model.Situation;
import ch.wherever.infoTraffic.queue.model.Track;
import ch.wherever.infoTraffic.queue.util.QueueUtils;

import java.util.ConcurrentModificationException;
import java.util.Iterator;

/**
 * Moves every car on every track by one step per call. Each track is walked twice: first the cars
 * up to the stop point, then the cars driving over the shapes until they leave the situation.
 */
public class MoveCarsXP {

	private Situation sit;

	private long carLength;
	private int carDriveDist;
	private int carQueueDist;

	/**
	 * Position of the car handled just before in the current walk, so the next car can measure its
	 * gap to the car in front of it.
	 */
	private int x = 0;
	private int y = 0;

	private int carCount;
	private int[][] shapes;
	private int[] dir;
	private int[] stopPoint;

	/**
	 * Holds at most one car per walk. If several cars qualify in one walk, only the last one
	 * marked is removed; the others are removed on a later call.
	 */
	private Car remove;

	private SimulationPanel simPanel;
	private boolean driving;

	/**
	 * Is the constructor for moveCars.
	 * 
	 * @param sit
	 *            is the currently active situation
	 */
	public MoveCarsXP(Situation sit) {
		this.sit = sit;
		// read carLength, carDriveDist and carQueueDIst from config file
		carLength = new Integer(LogicUtil.config.getProperty("carLength"))
				.intValue();
		carDriveDist = new Integer(LogicUtil.config
				.getProperty("carDriveDist")).intValue();
		carQueueDist = new Integer(LogicUtil.config
				.getProperty("carQueueDist")).intValue();
	}

	/**
	 * Moves the cars on the given situation phase according to the movement
	 * rules for the cars.
	 * 
	 * @param time
	 *            is the actual simulation time
	 */
	public void moveTheCars(long time) {
		// Read only for the second and later cars of a track, so its value always comes from the
		// car just before on the same track.
		boolean last = true;
		// for every track on the situation
		for (int i = 0; i < sit.getNumberOfTracks(); i++) {
			carCount = 0;
			remove = null;
			Track track = sit.getTrack(i);
			dir = track.getDirection();
			stopPoint = track.getStopPoint();
			shapes = track.getShapes();
			// first check every car on the track and move only this car
			Iterator iter = track.getCopiedIterator();
			while (iter.hasNext()) {
				driving = true;

				Car temp = null;
				try {
					temp = (Car) iter.next();
				} catch (ConcurrentModificationException cme) {
					System.out
							.println("[MoveCarsXP.moveTheCars] - had a ConcurrentModificationException");
					// Returning here skips the remaining tracks and the repaint for this call.
					return;
				}
				// if the car was not placed for now then place it
				if (temp.getX() == -1 && temp.getY() == -1) {
					placeCar(temp, time);
				}
				// if it was placed then we check if the car already has reached
				// the stoppoint
				// if not then we check if there is a queue and if the car can
				// drive
				else {
					// returns true when the car passed its stoppoint
					boolean add = stopPointReached(temp);
					// update x and y in dependence of direction
					if (add) {
						x = temp.getX();
						y = temp.getY();
					}
					// if passed its stoppoint then drive
					if (add) {
						// only remove if the track has going green
						// otherwise leave it on the queue
						if (track.isGreen()) {
							remove = temp;
						} else {
							driving = false;
						}
					}
					// check if there is a queue
					else {
						// if no queue then update x,y if car is driving
						if (carCount == 0) {
							// check if the drivingdistance is ok for
							// relocation of car
							try {
								Car first = track.getFirstCarAfterStoppoint();
								if (Math.abs(first.getX() - temp.getX())
										+ Math.abs(first.getY() - temp.getY()) >= carDriveDist
										+ carLength) {
									temp.drive();
								}
							} catch (Exception e) {
								temp.drive();
							}
							x = temp.getX();
							y = temp.getY();
						}
						// when there is a queue
						else {
							// check the drivingdistance to the car(s) in front
							maybeDrive(temp, last, time);
						}
					}
				}
				// Counts every car seen in this walk, placed or not. A value above zero means
				// there is a car in front.
				carCount++;
				last = driving;
			}
			// only remove if we can remove it
			if (remove != null) {
				track.removeSpecificCar(remove);
			}
			// then everytime check the second iterator, to remove the car on
			// the tracks out of the situation
			remove = null;
			// Shape index 0 is the straight entry, 1 the curve, and anything higher the third
			// shape.
			iter = track.getCopiedIterator2();
			while (iter.hasNext()) {
				Car temp = (Car) iter.next();
				int index = temp.getShapeIndex();
				if (index == 0) {
					driveOnFirstShape(temp);
				} else if (index == 1) {
					driveOnCurve(temp, track.getCurvePoints(), track
							.getPerimeter());
				} else {
					// A zero drive vector means the third shape has not been entered yet, so the
					// car is placed at its start once.
					if (temp.getDriveX() == 0.0f && temp.getDriveY() == 0.0f) {
						setDrive(temp);
					}
					driveOnThirdShape(temp);
				}
			}
			// remove the car that has left the situation
			if (remove != null) {
				track.removeSpecificCar2(remove);
			}
		}
		// setSimPanel must have been called before the first call.
		simPanel.repaint();
	}

	// if the car hasn't placed yet place it
	private void placeCar(Car car, long time) {
		// just place one car on the track
		if (carCount == 0) {
			switch (dir[0]) {
			case 1:
				// car direction facing DOWN
				car.setX(shapes[0][1]);
				car.setY(shapes[0][3] - carLength / 2);
				car.setDrive(0, QueueUtils.CarStep);
				break;
			case 2:
				// car direction is facing LEFT
				car.setX(shapes[0][1] + carLength / 2);
				car.setY(shapes[0][3]);
				car.setDrive(-QueueUtils.CarStep, 0);
				break;
			case 3:
				// car direction is facing UP
				car.setX(shapes[0][1]);
				car.setY(shapes[0][3] + carLength / 2);
				car.setDrive(0, -QueueUtils.CarStep);
				break;
			case 4:
				// car direction is facing RIGHT
				car.setX(shapes[0][1] - carLength / 2);
				car.setY(shapes[0][3]);
				car.setDrive(QueueUtils.CarStep, 0);
				break;
			}
			x = car.getX();
			y = car.getY();
		}
		// we have to place the car in the queue
		else {
			// check the direction first
			switch (dir[0]) {
			case 1:
				// car direction facing DOWN
				if (y >= shapes[0][3] + carLength / 2 + carQueueDist) {
					car.setX(shapes[0][1]);
					car.setY(shapes[0][3] - carLength / 2);
					car.setDrive(0, QueueUtils.CarStep);
					y = car.getY();
				}
				break;
			case 2:
				// car direction is facing LEFT
				if (x <= shapes[0][1] - 2 * carLength / 2 - carQueueDist) {
					car.setX(shapes[0][1] + carLength / 2);
					car.setY(shapes[0][3]);
					car.setDrive(-QueueUtils.CarStep, 0);
					x = car.getX();
				}
				break;
			case 3:
				// car direction is facing UP
				if (y <= shapes[0][3] - 2 * carLength / 2 - carQueueDist) {
					car.setX(shapes[0][1]);
					car.setY(shapes[0][3] + carLength / 2);
					car.setDrive(0, -QueueUtils.CarStep);
					y = car.getY();
				}
				break;
			case 4:
				// car direction is facing RIGHT
				if (x >= shapes[0][1] + 2 * carLength / 2 + carQueueDist) {
					car.setX(shapes[0][1] - carLength / 2);
					car.setY(shapes[0][3]);
					car.setDrive(QueueUtils.CarStep, 0);
					x = car.getX();
				}
				break;
			}
			// The next car treats a car that was just placed, or is still waiting, as standing,
			// and so uses carQueueDist.
			driving = false;
		}
	}

	// returns true when the car has reached the stoppoint
	private boolean stopPointReached(Car car) {
		boolean reached = false;
		switch (dir[0]) {
		case 1:
			// car direction facing DOWN
			if (car.getY() + carLength / 2 >= stopPoint[1]) {
				reached = true;
			}
			break;
		case 2:
			// car direction is facing LEFT
			if (car.getX() - carLength / 2 <= stopPoint[0]) {
				reached = true;
			}
			break;
		case 3:
			// car direction is facing UP
			if (car.getY() - carLength / 2 <= stopPoint[1]) {
				reached = true;
			}
			break;
		case 4:
			// car direction is facing RIGHT
			if (car.getX() + carLength / 2 >= stopPoint[0]) {
				reached = true;
			}
			break;
		}
		return reached;
	}

	// tells the car to drive when it has enought distance to the car in front
	private void maybeDrive(Car car, boolean last, long time) {
		int dist = 0;
		// if thelast was driving use carDriveDist
		// otherwise use carQueueDist
		if (last) {
			dist = carDriveDist;
		} else {
			dist = carQueueDist;
		}

		// depending on direction check the distance to the car
		if (car.getX() < x - dist - carLength && dir[0] == 4) {
			// car direction is facing RIGHT
			car.drive();
			x = car.getX();
		} else if (car.getX() > x + dist + carLength && dir[0] == 2) {
			// car direction is facing LEFT
			car.drive();
			x = car.getX();
		} else if (dir[0] % 2 == 0) {
			x = car.getX();
			driving = false;
		} else if (car.getY() < y - dist - carLength && dir[0] == 1) {
			// car direction facing DOWN
			car.drive();
			y = car.getY();
		} else if (car.getY() > y + dist + carLength && dir[0] == 3) {
			// car direction is facing UP
			car.drive();
			y = car.getY();
		} else if (dir[0] % 2 == 1) {
			y = car.getY();
			driving = false;
		}

	}

	// depending on direction we move the car or go to the second track or
	// remove the car
	private void driveOnFirstShape(Car car) {
		switch (dir[0]) {
		case 1:
			// car direction facing DOWN
			if (car.getY() < shapes[0][4]) {
				car.drive();
			} else {
				if (shapes.length > 1) {
					car.nextShape();
				} else {
					remove = car;
				}
			}
			break;
		case 2:
			// car direction is facing LEFT
			if (car.getX() > shapes[0][2]) {
				car.drive();
			} else {
				if (shapes.length > 1) {
					car.nextShape();
				} else {
					remove = car;
				}
			}
			break;
		case 3:
			// car direction is facing UP
			if (car.getY() > shapes[0][4]) {
				car.drive();
			} else {
				if (shapes.length > 1) {
					car.nextShape();
				} else {
					remove = car;
				}
			}
			break;
		case 4:
			// car direction is facing RIGHT
			if (car.getX() < shapes[0][2] - carLength / 4) {
				car.drive();
			} else {
				if (shapes.length > 1) {
					car.nextShape();
				} else {
					remove = car;
				}
			}
			break;
		}
	}

	// the absolute drive method to set the car on the absolute position
	// on the curve, the danger for this method are the rounding errors
	private void driveOnCurve(Car car, double points, double perimeter) {

		double x2;
		double y2;
		int current = car.getCurrentCurve();

		// When the curve is done, the car only switches shape and does not move on this call.
		if (current >= points) {
			car.nextShape();
		} else if (dir[0] == 1 && dir[1] == 4) {
			// car direction facing DOWN then RIGHT
			x2 = shapes[1][1] + shapes[1][3]
					* Math.cos(current * 2 * Math.PI / perimeter);
			y2 = shapes[1][2] + shapes[1][3]
					* Math.sin(current * 2 * Math.PI / perimeter);
			car.driveTo((float) x2, (float) y2);
			car.increaseCurrentCurve();
		} else if (dir[0] == 1 && dir[1] == 2) {
			// car direction facing DOWN then LEFT
			x2 = shapes[1][1] + shapes[1][3]
					* Math.cos((2 * points - current) * 2 * Math.PI / perimeter);
			y2 = shapes[1][2] + shapes[1][3]
					* Math.sin((2 * points - current) * 2 * Math.PI / perimeter);
			car.driveTo((float) x2, (float) y2);
			car.increaseCurrentCurve();
		} else if (dir[0] == 2 && dir[1] == 3) {
			// car direction is facing LEFT then UP
			x2 = shapes[1][1] + shapes[1][3]
					* Math.cos((3 * points - current) * 2 * Math.PI / perimeter);
			y2 = shapes[1][2] + shapes[1][3]
					* Math.sin((3 * points - current) * 2 * Math.PI / perimeter);
			car.driveTo((float) x2, (float) y2);
			car.increaseCurrentCurve();
		} else if (dir[0] == 2 && dir[1] == 1) {
			// car direction is facing LEFT then DOWN
			x2 = shapes[1][1]
					+ shapes[1][3]
					* Math.cos((points + current) * 2 * Math.PI / perimeter);
			y2 = shapes[1][2]
					+ shapes[1][3]
					* Math.sin((points + current) * 2 * Math.PI / perimeter);
			car.driveTo((float) x2, (float) y2);
			car.increaseCurrentCurve();
		} else if (dir[0] == 3 && dir[1] == 2) {
			// car direction is facing UP then LEFT
			x2 = shapes[1][1]
					+ shapes[1][3]
					* Math.cos((2 * points + current) * 2 * Math.PI / perimeter);
			y2 = shapes[1][2]
					+ shapes[1][3]
					* Math.sin((2 * points + current) * 2 * Math.PI / perimeter);
			car.driveTo((float) x2, (float) y2);
			car.increaseCurrentCurve();
		} else if (dir[0] == 3 && dir[1] == 4) {
			// car direction is facing UP then RIGHT
			x2 = shapes[1][1]
					+ shapes[1][3]
					* Math.cos((4 * points - current) * 2 * Math.PI / perimeter);
			y2 = shapes[1][2]
					+ shapes[1][3]
					* Math.sin((4 * points - current) * 2 * Math.PI / perimeter);
			car.driveTo((float) x2, (float) y2);
			car.increaseCurrentCurve();
		} else if (dir[0] == 4 && dir[1] == 1) {
			// car direction is facing RIGHT then DOWN
			x2 = shapes[1][1]
					+ shapes[1][3]
					* Math.cos((points - current) * 2 * Math.PI / perimeter);
			y2 = shapes[1][2]
					+ shapes[1][3]
					* Math.sin((points - current) * 2 * Math.PI / perimeter);
			car.driveTo((float) x2, (float) y2);
			car.increaseCurrentCurve();
		} else if (dir[0] == 4 && dir[1] == 3) {
			// car direction is facing RIGHT then UP
			x2 = shapes[1][1]
					+ shapes[1][3]
					* Math.cos((3 * points + current) * 2 * Math.PI / perimeter);
			y2 = shapes[1][2]
					+ shapes[1][3]
					* Math.sin((3 * points + current) * 2 * Math.PI / perimeter);
			car.driveTo((float) x2, (float) y2);
			car.increaseCurrentCurve();
		}
	}

	// set the drive to the car
	private void setDrive(Car car) {
		try {
			car.setX(shapes[2][1]);
			car.setY(shapes[2][3]);
			// check the direction
			switch (dir[1]) {
			case 1:
				// car direction facing UP
				car.setDrive(0, -QueueUtils.CarStep);
				break;
			case 2:
				// car direction is facing RIGHT
				car.setDrive(QueueUtils.CarStep, 0);
				break;
			case 3:
				// car direction facing DOWN
				car.setDrive(0, QueueUtils.CarStep);
				break;
			case 4:
				// car direction is facing LEFT
				car.setDrive(-QueueUtils.CarStep, 0);
				break;
			}
		} catch (ArrayIndexOutOfBoundsException aioobe) {
			// the track has no third shape
			remove = car;
		}
	}

	/**
	 * A car drives until it is half a car length past the end of shape 2, then it is marked for
	 * removal.
	 */
	private void driveOnThirdShape(Car car) {
		try {
			// check the direction
			switch (dir[1]) {
			case 1:
				// car direction facing UP
				if (car.getY() > shapes[2][4] - carLength / 2) {
					car.drive();
				} else {
					remove = car;
				}
				break;
			case 2:
				// car direction is facing RIGHT
				if (car.getX() < shapes[2][2] + carLength / 2) {
					car.drive();
				} else {
					remove = car;
				}
				break;
			case 3:
				// car direction facing DOWN
				if (car.getY() < shapes[2][4] + carLength / 2) {
					car.drive();
				} else {
					remove = car;
				}
				break;
			case 4:
				// car direction is facing LEFT
				if (car.getX() > shapes[2][2] - carLength / 2) {
					car.drive();
				} else {
					remove = car;
				}
				break;
			}
		} // end of try
		catch (ArrayIndexOutOfBoundsException aioobe) {
			// the track has no third shape
		}
	}

	public void setSimPanel(SimulationPanel simPanel) {
		this.simPanel = simPanel;
	}
}
