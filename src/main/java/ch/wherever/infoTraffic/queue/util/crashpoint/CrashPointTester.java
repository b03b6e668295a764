/*
 * Finds every point where the shapes of a situation's tracks cross and stores those points back in
 * the situation. The constructor copies the tracks into an array. test() pairs each track with
 * every later one and hands each pair to test(Track, Track), which compares every shape of one
 * track with every shape of the other through IntersectionTest and builds Crash objects. For each
 * pair with at least one crash, the pair's names are reported to the situation; once all pairs are
 * done, the whole collected list is handed over.
 */
package ch.wherever.infoTraffic.queue.util.crashpoint;

import ch.wherever.infoTraffic.queue.model.Situation;
import ch.wherever.infoTraffic.queue.model.Track;
import ch.wherever.infoTraffic.queue.util.QueueUtils;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.Vector;

/**
 * takes a Situation and tries to find all crash points 
 */
public class CrashPointTester{

    /**
     * Geometry helper; every shape comparison in test(Track, Track) goes through it.
     */
    private IntersectionTest tester = new IntersectionTest();
    private Situation sit = null;
    private Track[] tracks;
    /**
     * Collects the Crash objects found for every track pair in test() and is passed to the
     * situation once all pairs are done.
     */
    private ArrayList crashes = new ArrayList();

    /**
     * Copies the situation's tracks by index into the array, so test() works on the set of tracks
     * present at construction.
     */
    public CrashPointTester(Situation sit) {
        this.sit = sit;
        tracks = new Track[sit.getNumberOfTracks()];
        for(int i=0;i<sit.getNumberOfTracks();i++) {
            tracks[i] = sit.getTrack(i);
        }
    }
    
    /**
     * tests situation by testing every track against all others 
     */
    public void test() {
        Vector ret = new Vector();
        // j starts at i + 1 so each unordered pair is tested once and no track is tested against
        // itself; with three tracks this gives the pairs (0,1), (0,2) and (1,2).
        for(int i = 0; i < tracks.length; i++) {
            for(int j = i + 1; j < tracks.length; j++) {
                if(QueueUtils.debug) {
                    System.out.println("now testing " + tracks[i].getName() + " and " + tracks[j].getName());
                }
                ret = test(tracks[i], tracks[j]);
                if(!ret.isEmpty()) {
                    Enumeration e = ret.elements();
                    while(e.hasMoreElements()) {
                        Crash p = (Crash)e.nextElement();
                        if(QueueUtils.debug) {
                            System.out.println("\t" + p.getX() + ", " + p.getY());
                        }
                    }
                    String track1 = tracks[i].getName();
                    String track2 = tracks[j].getName();
                    // Only pairs with at least one crash are reported, with the lower-index track
                    // named first.
                    sit.setCrashes(track1, track2);
                    crashes.addAll(ret);
                }
            }
        }
        if(QueueUtils.debug) {
            System.out.println("crashes :");
        }
        Iterator i = crashes.iterator();
        while(i.hasNext()) {
            Crash p = (Crash)i.next();
            if(QueueUtils.debug) {
                System.out.println("\t" + p.getX() + ", " + p.getY() + " between " + p.getTrack1() + " and " + p.getTrack2());
            }
        }
        // The complete list from all pairs is handed over only after every pair has been tested.
        sit.setCrashes(crashes);
    }
    /**
     * gives back all crash points between two tracks, called from test()
     */
    public Vector test(Track track1, Track track2) {  
        Vector ret = new Vector();
        // Each shape is an int array whose first entry selects its kind: 0 is a straight line laid
        // out as {0, startX, endX, startY, endY}, and 1 is a curve laid out as {1, centerX,
        // centerY, radius, startAngle, endAngle}; any other kind is skipped.
        int[][] secs1 = track1.getShapes();
        int[][] secs2 = track2.getShapes();
        for(int i = 0 ; i < secs1.length; i++) {
            int[] s1 = secs1[i];
            for(int j = 0 ; j < secs2.length; j++) {
                int[] s2 = secs2[j];

                if(s1[0] == 0) {
                    if(s2[0] == 0) {
                        // line / line
                        boolean sec = (tester.linesIntersect(s1[1], s1[3], s1[2], s1[4], s2[1], s2[3], s2[2], s2[4]));
                        // linesIntersect counts segments ending at the same point as not crossing,
                        // so {0,0,10,0,10}, from (0,0) to (10,10), and {0,10,10,0,10}, from (10,0)
                        // to (10,10), produce no crash.
                        if(sec) {
                            Crash c = new Crash();
                            c.setTrack1(track1.getName());
                            c.setTrack2(track2.getName());
                            // The crossing point is truncated to ints by linesIntersection before
                            // it is stored.
                            int[] coor = tester.linesIntersection(s1[1], s1[3], s1[2], s1[4], s2[1], s2[3], s2[2], s2[4]);
                            c.setX(coor[0]);
                            c.setY(coor[1]);
                            ret.addElement(c);
                        }
                    }
                    else if(s2[0] == 1) {
                        // line / curve
                        Vector points = tester.curveLineIntersection(s2[1],s2[2] , s2[3],s2[4],s2[5],
                                s1[1],s1[3],s1[2],s1[4]);
                        if(!points.isEmpty()) {
                            Enumeration e = points.elements();
                            while(e.hasMoreElements()) {
                                int[] coor = (int[])e.nextElement();
                                Crash c = new Crash();
                                // The curve comes from track2 and is passed first to the helper,
                                // but the Crash still names track1 first, keeping the caller's
                                // order.
                                c.setTrack1(track1.getName());
                                c.setTrack2(track2.getName());
                                c.setX(coor[0]);
                                c.setY(coor[1]);
                                ret.addElement(c);                
                            }
                        }
                    }
                }
                else if(s1[0] == 1) {
                    // Mirrors the line/curve branch with the curve taken from track1, so the shape
                    // arguments keep their original order.
                    if(s2[0] == 0) {
                        // curve / line
                        Vector points = tester.curveLineIntersection(s1[1], s1[2], s1[3], s1[4],s1[5],
                                s2[1], s2[3], s2[2], s2[4]);
                        if(!points.isEmpty()) {
                            Enumeration e = points.elements();
                            while(e.hasMoreElements()) {
                                int[] coor = (int[])e.nextElement();
                                Crash c = new Crash();
                                c.setTrack1(track1.getName());
                                c.setTrack2(track2.getName());
                                c.setX(coor[0]);
                                c.setY(coor[1]);
                                ret.addElement(c);                
                            }
                        }
                    }
                    else if(s2[0] == 1) {
                        // curve / curve
                        Vector points = tester.curvesIntersection(s1[1], s1[2], s1[3], s1[4],s1[5],
                                s2[1], s2[2], s2[3], s2[4],s2[5]);
                        // curvesIntersection returns only the points found on both curves, each as
                        // an int pair.
                        if(!points.isEmpty()) {
                            Enumeration e = points.elements();
                            while(e.hasMoreElements()) {
                                int[] coor = (int[])e.nextElement();
                                Crash c = new Crash();
                                c.setTrack1(track1.getName());
                                c.setTrack2(track2.getName());
                                c.setX(coor[0]);
                                c.setY(coor[1]);
                                ret.addElement(c);                
                            }
                        }
                    }
                }   
            }
        }
        // The Vector is empty when no shapes cross; otherwise it holds one Crash per point found,
        // and a point where several shape pairs meet appears once for each pair.
        return ret;
    }
}
