package ch.wherever.infoTraffic.queue.model;

/**
 * Holds count line segments, each stored as x1, x2, y1, y2 in that order.
 */
public class Roadside {
    private int[][] roadsides = null;

    public Roadside(int count) {
        roadsides = new int[count][4];
    }


    /**
     *
     * @param x1 int
     * @param x2 int
     * @param y1 int
     * @param y2 int
     * @param pos int
     */
    public void addShape(int x1, int x2, int y1, int y2, int pos) {
        // pos must be below the count given to the constructor.
        roadsides[pos][0] = x1;
        roadsides[pos][1] = x2;
        roadsides[pos][2] = y1;
        roadsides[pos][3] = y2;
    }

    /**
     *
     * @return int[][]
     */
    public int[][] getShapes() {
        return roadsides;
    }
}
