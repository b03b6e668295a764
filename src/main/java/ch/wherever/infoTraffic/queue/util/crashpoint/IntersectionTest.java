package ch.wherever.infoTraffic.queue.util.crashpoint;

import ch.wherever.infoTraffic.queue.util.QueueUtils;

import java.awt.geom.Line2D;
import java.awt.geom.Point2D;
import java.util.Enumeration;
import java.util.Vector;

/**
 * this class provides several algorithms to test line / line, curve / curve and curve / line 
 *  intersections and to find the intersection points 
 */
public class IntersectionTest {

    /**
     * tests if two lines intersect by using the java intern tester;
     * lines sharing the same end point are not counted as intersecting
     * @param x1 start x of line 1
     * @param y1 start y of line 1
     * @param x2 end x of line 1
     * @param y2 end y of line 1
     * @param x3 start x of line 2
     * @param y3 start y of line 2
     * @param x4 end x of line 2
     * @param y4 end y of line 2
     * @return true if the lines intersect
     */
    public boolean linesIntersect(double x1, double y1, double x2,
            double y2, double x3, double y3, double x4, double y4) {
        
        // Only coinciding end points are excluded. Lines sharing a start point, or where one's
        // start meets the other's end, still go to Line2D.linesIntersect, which counts touching
        // and overlapping segments as intersecting.
        if(x2 == x4 && y2 == y4) {
            return false;
        }
        return Line2D.linesIntersect(x1,y1,x2,y2,x3,y3,x4,y4);
    }
    /**
     * finds intersection point of two lines
     * @param x1 start x of line 1
     * @param y1 start y of line 1
     * @param x2 end x of line 1
     * @param y2 end y of line 1
     * @param x3 start x of line 2
     * @param y3 start y of line 2
     * @param x4 end x of line 2
     * @param y4 end y of line 2
     * @return coordinates of the intersection point
     */
    public int[] linesIntersection(double x1, double y1, double x2,
            double y2, double x3, double y3, double x4, double y4) {
        boolean vert1 = false;
        boolean vert2 = false;
        double  k1;
        double  c1;
        // check if it is a vertical 
        if(x2 - x1 == 0) {
            k1 = 0;
            vert1 = true;
            // For a vertical line, c holds its x position instead of an intercept.
            c1 = x1;
        } else {
            // compute the line equation of the line, so we have g(x) = k1*x + c1
            k1 =  (y2 - y1) / ( x2 - x1);
            c1 = y1 - k1 * x1;
        }
        double k2;
        double c2;
        if(x4 - x3 == 0) {
            k2 = 0;
            vert2 = true;
            c2 = x3;
        } else {
            k2 = (y4 - y3) / ( x4 - x3);
            c2 = y3 - k2 * x3;
        }

        double x;
        double y;
        // find the intersection point of the two lines
        if(vert1) {
            x = c1;
            y = vert2 ? Math.max(Math.min(y1, y2), Math.min(y3, y4)) : k2 * c1 + c2;
        }
        else if(vert2) {
            x = c2;
            y = k1 * c2 + c1;
        } else {
            // For (0,0)-(10,10) and (0,10)-(10,0): k1 = 1, c1 = 0, k2 = -1, c2 = 10, so x = 10 / 2
            // = 5 and y = 5.
            x = (k1 == k2) ? Math.max(Math.min(x1, x2), Math.min(x3, x4)) : (c2 - c1) / (k1 - k2);
            y = k1 * x + c1;
        }
        // The cast truncates toward zero, so 4.9 becomes 4 and -4.9 becomes -4.
        int[] ret = {(int)x, (int)y};
        return ret;
    }
    /**
     * finds all intersection points of two curves
     * @param x1 x-coordinate of the center point of curve 1
     * @param y1 y-coordinate of the center point of curve 1
     * @param radius1 radius of curve 1
     * @param startAngle1 start Angle of curve 1
     * @param endAngle1 end Angle of curve 1
     * @param x2 x-coordinate of the center point of curve 2
     * @param y2 y-coordinate of the center point of curve 2
     * @param radius2 radius of curve 2
     * @param startAngle2 start Angle of curve 2
     * @param endAngle2 end Angle of curve 2
     * @return vector with all points, that are intersection points of the given curves
     */
    public Vector curvesIntersection(double x1, double y1, double radius1, 
            double startAngle1, double endAngle1,
            double x2, double y2, double radius2, 
            double startAngle2, double endAngle2 ){
        Vector points = new Vector();

        // check if they can intersect at all
        if(Point2D.distance(x1,y1,x2,y2) > radius1 + radius2) {
            return points;
        }

        if(x1 == x2 && y1 == y2 && radius1 != radius2) {
            // concentric curves with different radii never intersect
            return points;
        }


        double k2 = 0;
        double b2 = 0;
        double k1 = 0;
        double b1 = 0;
        double x = 0;
        double y = 0;
        double xa = 0;
        double xb = 0;
        double ya = 0;
        double yb = 0;

        double dist = Point2D.distance(x1,y1,x2,y2);
        // calculate intersection between one curve and the connection line between the two points
        // first calculate d1: the distance from the center point C1 of the first curve to the cheord between the
        // two intersection points with the second curve
        // then calculate d2: the distance from the point P (intersection between connection line
        // and cheord of the intersection points of the second curve)
        // to the center of the second curve C2 
        double cosA = (((Math.pow(radius1,2) + Math.pow(dist,2)) - Math.pow(radius2,2)) / (2 * radius1 * dist));
        double d1 = (radius1 * cosA);
        double d2 = dist - d1;

        // slope of the connection line between the two center points
        k1 =  (y2 - y1) / (x2 - x1);
        boolean k2Infinite = false;
        if(k1 != 0) {
            b1 = y1 - k1 * x1;

            //if k1 is infinite, we treat this little differently
            if(Double.isInfinite(k1)) {
                // the cheord is horizontal; the roots below are NaN here, so P is set directly
                k2 = 0;
                x = x1;
                y = y1 + Math.signum(y2 - y1) * d1;
            } else {
                // normal case: the cheord is perpendicular to the connection line
                k2 = -1 / k1;
            } 
            // These are the roots of (1 + k1²)x² - (2k1y1 + 2x1 - 2k1b1)x + x1² + (b1 - y1)² - d1²
            // = 0, the points on the connection line at distance |d1| from C1. One of them is P.
            xa = ( (2 * k1 * y1 + 2 * x1 - 2 * k1 * b1) + Math.sqrt(Math.pow((2 * k1 * b1 - 2 * k1 * y1 - 2 * x1),2) - 
                    4 * (1 + Math.pow(k1,2)) * (Math.pow(x1,2) + Math.pow((b1 - y1),2)  - Math.pow(d1,2)) )) 
            / (2 * (1 + Math.pow(k1,2)));
            
            xb = ( (2 * k1 * y1 + 2 * x1 - 2 * k1 * b1) - Math.sqrt(Math.pow((2 * k1 * b1 - 2 * k1 * y1 - 2 * x1),2) - 
                    4 * (1 + Math.pow(k1,2)) * (Math.pow(x1,2) + Math.pow((b1 - y1),2)  - Math.pow(d1,2)) )) 
            / (2 * (1 + Math.pow(k1,2)));
            ya = k1 * xa + b1;
            yb = k1 * xb + b1;
            // now we can find a line as cheord between the two intersection points with the second curve.
            // but we must care, which of the given points belongs to the chord, and which one
            // does not. We know the distance of the point P to C2 (see above), so we can exclude points, that
            // do not match it
            if(Math.abs(Point2D.distance(xa, ya, x2, y2) - d2) < .01) {
                x = xa;
                y = ya;
            } else if(Math.abs(Point2D.distance(xb, yb, x2, y2) - d2) < .01) {
                x = xb;
                y = yb;
            }

            
            // The chord passes through P with slope k2, and b2 is its y intercept.
            b2 = y - k2 * x;
        } else {
            // special case: if k1 == 0 the two center points lie on a horizontal line, and so
            // the cheord between the two intersection points is vertical
            // at x = x1 - d1 or x1 + d1 (plus or minus)
            k2Infinite = true;
            k2 =0;
            // d1 is measured along x here, so a negative d1 makes xb the point that matches d2.
            // The tolerance here is .001, tighter than the .01 used above.
            xa = x1 + d1;
            xb = x1 - d1;
            ya = yb = y1;
            if(Math.abs(Point2D.distance(xa, ya, x2, y2) - d2) < .001) {
                x = xa;
                y = ya;
            } else if(Math.abs(Point2D.distance(xb, yb, x2, y2) - d2) < .001) {
                x = xb;
                y = yb;
            }
            // In this branch b2 holds the x position of the vertical chord, not an intercept.
            b2 = x;
        }
        double x3 = 0;
        double y3 = 0;
        double x4 = 0;
        double y4= 0;
        // normal case: force the set a second point on the cheord (x = 400)
        if(!k2Infinite) {
            // The chord is a fixed segment from x = 0 to x = 400, and containsLine limits hits to
            // that segment, so intersections with x outside 0..400 are not found.
            x3 = 0;
            y3 = b2;
            x4 = 400;
            y4 = k2 * x4 + b2;
        } else { 
            // special case: the chord is vertical at x = b2, so choose its points at y = 0 and y = 300
            x3 = b2;
            y3 = 0;
            x4 = b2;
            y4 = 300;
        }
        // compute the intersection of the cheord with curve1 and curve2 and compare them;
        // only points found on both curves are intersection points
        Vector points1 = curveLineIntersection( x1,  y1,  radius1, startAngle1, endAngle1, x3, y3, x4, y4);
        Vector points2 = curveLineIntersection( x2,  y2,  radius2, startAngle2, endAngle2, x3, y3, x4, y4);
        if(!points1.isEmpty() && !points2.isEmpty()) {
            Enumeration e1 = points1.elements();
            while(e1.hasMoreElements()) {
                int[] p1 = (int[])e1.nextElement(); 
                Enumeration e2 = points2.elements();
                while(e2.hasMoreElements()) {
                    int[] p2 = (int[])e2.nextElement(); 
                    // Points are matched on truncated int coordinates, so a point counts only if
                    // both curves truncate it to the same pixel. Each matching pair adds p1 once.
                    if(p1[0] == p2[0] && p1[1] == p2[1]) {
                        points.addElement(p1);
                    }
                }
            } 
        }
        return points;
    }
    /**
     * finds all intersection points of a curve and a line
     * @param x0 x-coordinate of the center point of the curve
     * @param y0 y-coordinate of the center point of the curve
     * @param radius radius of the curve
     * @param startAngle start Angle of the curve
     * @param endAngle end Angle of the curve
     * @param x1 start x of the line
     * @param y1 start y of the line
     * @param x2 end x of the line
     * @param y2 end y of the line
     * @return vector with all intersection points
     */
    public Vector curveLineIntersection(double x0, double y0,
            double radius, double startAngle,
            double endAngle, double x1, double y1,
            double x2, double y2) {
        Vector points = new Vector();
        double k = 0;
        double b = 0;
        double xa = 0;
        double xb = 0;
        double ya = 0;
        double yb = 0;

        // special case: line is vertical or horizontal, so we do not have a line equation as y = k * x + b
        if(x1 == x2) {
            // If the line misses the circle the root is NaN, and every comparison in containsLine
            // fails, so no point is added.
            double ya1 = y0 + Math.sqrt(Math.pow(radius,2) - Math.pow((x1 - x0),2));
            double yb1 = y0 - Math.sqrt(Math.pow(radius,2) - Math.pow((x1 - x0),2));
            if(containsLine(x1,y1,x2,y2, x1, ya1) && containsCurve(x0, y0, radius, startAngle, endAngle, x1, ya1)) {
                int[] ret = {(int)x1, (int)ya1};
                points.addElement(ret);
            }
            // A tangent line gives ya1 == yb1, and this check skips the second copy, so the
            // touching point is reported once.
            if(!((ya1 == yb1) 
                    || !containsLine(x1,y1,x2,y2, x1, yb1) 
                    || !containsCurve(x0, y0, radius, startAngle, endAngle, x1, yb1))) {
                int[] ret = {(int)x1, (int)yb1};
                points.addElement(ret);            
            }
        } else if(y1 == y2) {
            double xa1 = x0 + Math.sqrt(Math.pow(radius,2) - Math.pow((y1 - y0),2));
            double xb1 = x0 - Math.sqrt(Math.pow(radius,2) - Math.pow((y1 - y0),2));
            if(containsLine(x1,y1,x2,y2, xa1, y1) && containsCurve(x0, y0, radius, startAngle, endAngle, xa1, y1)) {
                int[] ret = {(int)xa1, (int)y1};
                if(QueueUtils.debug) {
                    System.out.println("point was found: " + ret[0] + ", " + ret[1]);
                }
                points.addElement(ret);
            }
            // Same as the vertical case: a tangent point is added only once.
            if(!((xa1 == xb1) 
                    || !containsLine(x1,y1,x2,y2, xb1, y1) 
                    || !containsCurve(x0, y0, radius, startAngle, endAngle, xb1, y1))) {
                int[] ret = {(int)xb1, (int)y1};
                if(QueueUtils.debug) {
                    System.out.println("point was found: " + ret[0] + ", " + ret[1]);
                }
                points.addElement(ret);            
            }
                 
        } else {
            // find line equation
            k =  (y2 - y1) / (x2 - x1);
            // Here neither x1 == x2 nor y1 == y2, so k is finite and not zero.
            b = y1 - k * x1;
    
            // compute intersection with line extended
            xa = ( (2 * k * y0 + 2 * x0 - 2 * k * b) + Math.sqrt(Math.pow((2 * k * b - 2 * k * y0 - 2 * x0),2) - 
                    4 * (1 + Math.pow(k,2)) * (Math.pow(x0,2) + Math.pow((b - y0),2)  - Math.pow(radius,2)) )) 
                     / (2 * (1 + Math.pow(k,2)));
            xb = ( (2 * k * y0 + 2 * x0 - 2 * k * b) - Math.sqrt(Math.pow((2 * k * b - 2 * k * y0 - 2 * x0),2) - 
                    4 * (1 + Math.pow(k,2)) * (Math.pow(x0,2) + Math.pow((b - y0),2)  - Math.pow(radius,2)) )) 
                     / (2 * (1 + Math.pow(k,2)));
            ya = k * xa + b;
            yb = k * xb + b;
    
             // check if they are part of the line
            if( (containsLine(x1,y1,x2,y2, xa, ya)) && (containsCurve(x0, y0, radius, startAngle, endAngle, xa, ya))) {
                int[] ret = {(int)xa, (int)ya};
                points.addElement(ret);
            }
            if( (containsLine(x1,y1,x2,y2, xb, yb)) && (containsCurve(x0, y0, radius, startAngle, endAngle, xb, yb))) {
                int[] ret = {(int)xb, (int)yb};
                points.addElement(ret);
            }
        }
        return points;
    }
    /**
     * A point lies on the segment when its distances to both end points sum to the segment length
     * within .01. End points count, but points on the extension fail. For (0,0)-(10,0) and point
     * (12,0): 12 + 2 - 10 = 4, so the result is false.
     */
    private boolean containsLine(double x1, double y1, double x2, double y2, double x, double y) {
        if(Math.abs((Point2D.distance(x, y, x1, y1) + Point2D.distance(x, y, x2, y2)) - Point2D.distance(x1, y1, x2, y2)) < .01) {
            return true;
        } else {
            return false;
        }
    }
    /**
     * The circle test compares squared distance with radius² within .1, so the allowed distance
     * error shrinks with the radius, about .001 at radius 50. startAngle is truncated to int but
     * endAngle is compared exactly. Only the eight pairs below accept a point; any other pair
     * returns false.
     */
    private boolean containsCurve(double x0, double y0, double radius, double startAngle, double endAngle, double x, double y) {
        boolean ret = false;
        if(Math.abs(Math.pow((x - x0),2) + Math.pow((y - y0),2) - Math.pow(radius,2)) <= .1) {
            switch((int)startAngle) {
            case 0:
                    if(endAngle == 90) {
                        // The bounds are inclusive, so points on the axes through the center
                        // belong to both adjacent quarters.
                        if( x >= x0 && y >= y0) {
                            ret = true;
                        }
                    } else if(endAngle == 270) {
                        if( x >= x0 && y <= y0) {
                            ret = true;
                        }
                    }
                    break;
                case 90:
                    if(endAngle == 0) {
                        if( x <= x0 && y <= y0) {
                            ret = true;
                        }
                    } else if(endAngle == 180) {
                        if( x >= x0 && y <= y0) {
                            ret = true;
                        }
                    }
                    break;
                case 180:
                    if(endAngle == 90) {
                        if( x <= x0 && y >= y0) {
                            ret = true;
                        }
                    } else if(endAngle == 270) {
                        if( x <= x0 && y <= y0) {
                            ret = true;
                        }
                    }
                    break;
                case 270:
                    if(endAngle == 0) {
                        if( x <= x0 && y >= y0) {
                            ret = true;
                        }
                    } else if(endAngle == 180) {
                        if( x >= x0 && y >= y0) {
                            ret = true;
                        }
                    }
                    break;
                default:
                    break;
            }
        }
        return ret;
    }
}
