/*
 * Holds one simulated car's position, its per-step movement vector, arrival and queue times, its
 * progress through shapes and curves, and the name of its track. Coordinates are floats so
 * fractional drive steps add up, while the getters return them truncated to int. drive adds the
 * current vector on each call, and nextShape clears it.
 */
package ch.wherever.infoTraffic.queue.model;

public class Car {
    /**
     * Both coordinates start at -1 until a setter or driveTo places the car.
     */
    private float x = -1;
    private float y = -1;
    private float driveX = 0;
    private float driveY = 0;
    private long arrivalTime = 0;
    private long queueTime = 0;
    private boolean queued = false;
    private int currentShape = 0;
    private int currentCurve = 0;
    /**
     * Keeps this default until setTrackName is called.
     */
    private String trackName = "notAssigned";

    public Car(long time) {
        this.arrivalTime = time;
    }

    public Car() {
    }

    /**
     * The cast truncates toward zero, so 2.9 gives 2 and -0.5 gives 0.
     */
    public int getX() {
        return (int) x;
    }

    /**
     *
     * @param x int
     */
    public void setX(int x) {
        this.x = (float) x;
    }

    /**
     *
     * @param x float
     */
    public void setX(float x) {
        this.x = x;
    }

    public int getY() {
        return (int) y;
    }

    /**
     *
     * @param y int
     */
    public void setY(int y) {
        this.y = y;
    }

    /**
     *
     * @param y float
     */
    public void setY(float y) {
        this.y = y;
    }

    public long getArrivalTime() {
        return arrivalTime;
    }

    /**
     *
     * @return float
     */
    public float getDriveX() {
        return driveX;
    }

    /**
     *
     * @return float
     */
    public float getDriveY() {
        return driveY;
    }

    /**
     *
     * @param driveX float
     * @param driveY float
     */
    public void setDrive(float driveX, float driveY) {
        this.driveX = driveX;
        this.driveY = driveY;
    }


    /**
     * Example: with x at 10.0 and driveX at 0.4, three calls leave x at 11.2, while getX returns
     * 11.
     */
    public void drive() {
        this.x += this.driveX;
        this.y += this.driveY;
    }

    /**
     *
     * @param x float
     * @param y float
     */
    public void driveTo(float x, float y) {
        this.x = x;
        this.y = y;
    }


    /**
     *
     * @return int
     */
    public int getShapeIndex() {
        return currentShape;
    }

    /**
     *
     * @return int
     */
    public int nextShape() {
        // The vector is cleared, so drive leaves the car in place until setDrive gives a direction
        // for the new shape.
        this.driveX = 0;
        this.driveY = 0;
        // Pre-increment returns the new index, so a car at shape 0 gets 1.
        return ++currentShape;
    }

    /**
     *
     * @return int
     */
    public int getCurrentCurve() {
        return currentCurve;
    }

    public void increaseCurrentCurve() {
        ++currentCurve;
    }

    public long getQueueTime() {
        return queueTime;
    }

    /**
     * Setting a queue time also marks the car queued. setQueued(false) clears only the flag and
     * keeps the time.
     */
    public void setQueueTime(long time) {
        this.queueTime = time;
        queued = true;
    }

    /**
     *
     * @return boolean
     */
    public boolean isQueued() {
        return queued;
    }

    /**
     *
     * @param q boolean
     */
    public void setQueued(boolean q) {
        this.queued = q;
    }

    public String getTrackName() {
        return trackName;
    }

    /**
     *
     * @param name String
     */
    public void setTrackName(String name) {
        this.trackName = name;
    }
}
