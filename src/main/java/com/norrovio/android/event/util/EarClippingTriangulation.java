package com.norrovio.android.event.util;

import com.norrovio.android.event.model.Coordinate;
import com.norrovio.android.event.model.Triangle;

import java.util.ArrayList;

/**
 * Ear Clipping is a straight-forward, easy-to-implement polygon triangulation algorithm.
 */
public class EarClippingTriangulation {
    // contains the polygon
    private ArrayList<Coordinate> polyList = new ArrayList<Coordinate>();
    // contains the triangle's points
    private ArrayList<Triangle> trianglePoints;

    /**
     * Triangulates at once. A simple polygon with n distinct points yields n-2 triangles. One
     * point gives none, and an empty list throws from the negative capacity.
     */
    public EarClippingTriangulation(ArrayList<Coordinate> polyCoords) {
        boolean CW = isClockWise(polyCoords);
        int trianglesMax = (polyCoords.size() - 2) * 3; // (n-2) Dreiecke * 3 Punkte pro Dreieck
        trianglePoints = new ArrayList<Triangle>(trianglesMax);

        // Polygon im Uhrzeigersinn einlesen
        if (!CW) {
            // Coordinates are stored in the order isClockWise returns true for, which the
            // convexity test depends on.
            for (int i = polyCoords.size() - 1; i >= 0; i--) {
                polyList.add(polyCoords.get(i));
            }
        } else {
            for (int i = 0; i < polyCoords.size(); i++) {
                polyList.add(polyCoords.get(i));
            }
        }

        // Erster Punkt und letzter Punkt des Polygons dürfen nicht gleich sein
        Coordinate a = polyList.get(0);
        // Only one repeated closing point is dropped.
        Coordinate b = polyList.get(polyList.size() - 1);

        if (a.equals(b)) {
            polyList.remove(polyList.size() - 1);
        }

        doTriangulation();
    }

    /**
     * Prüft ob das Polygon im Uhrzeigersinn definiert wurde
     *
     * @param polyCoords die Punkte des Polygons
     * @return true, wenn die Flächensumme positiv ist
     */
    private boolean isClockWise(ArrayList<Coordinate> polyCoords) {
        // The sum is twice the signed area. For example, the square (0,0),(1,0),(1,1),(0,1) gives
        // 0+2+0+0 = 2, so it counts as clockwise.
        double sum = 0;

        for (int i = 0; i < polyCoords.size(); i++) {
            Coordinate a = polyCoords.get(i);
            Coordinate b;

            if (i + 1 >= polyCoords.size()) {
                b = polyCoords.get(0);
            } else {
                b = polyCoords.get(i + 1);
            }
            sum += (a.getX() + b.getX()) * (b.getY() - a.getY());
        }

        return sum > 0;
    }

    /**
     * Liefert die berechneten Dreiecke
     *
     * @return die Liste der Dreiecke
     */
    public ArrayList<Triangle> getTriangles() {
        return trianglePoints;
    }

    /**
     * Schneidet das Ohr am angegebenen Punkt ab und speichert das Dreieck.
     *
     * @param p Position des zu entfernenden Punkts
     */
    private void clipEarAtPosition(int p) {
        // Wraps around at both ends, so vertex 0 pairs with the last vertex and the last pairs
        // with vertex 0.
        int num = polyList.size();

        if (p > 0 && p < num - 1) {
            Triangle tri = new Triangle();
            tri.setA(polyList.get(p - 1));
            tri.setB(polyList.get(p));
            tri.setC(polyList.get(p + 1));
            trianglePoints.add(tri);
        } else if (p == 0) {
            // letzter plus 1. und 2. Punkt
            Triangle tri = new Triangle();
            tri.setA(polyList.get(num - 1));
            tri.setB(polyList.get(0));
            tri.setC(polyList.get(1));
            trianglePoints.add(tri);
        } else if (num - 1 == p) {
            // 1. Punkt, letzter und vorletzter Punkt
            Triangle tri = new Triangle();
            tri.setA(polyList.get(num - 2));
            tri.setB(polyList.get(num - 1));
            tri.setC(polyList.get(0));
            trianglePoints.add(tri);
        }

        polyList.remove(p);
    }

    /**
     * Prüft anhand des Vorzeichens der Fläche, ob die drei Punkte eine konvexe Ecke bilden.
     *
     * @return true, wenn die Fläche negativ ist
     */
    private boolean isConvex(float x1, float y1, float x2, float y2, float x3, float y3) {
        // For example, (0,0),(1,0),(1,1) gives -1 and is convex. Collinear points give 0 and are
        // never convex, so they are never clipped as ears.
        float Area = (y3 - y2) * x1 + (y1 - y3) * x2 + (y2 - y1) * x3;
        if (Area < 0) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Prüft ob Punkt convex ist
     *
     * @param p Position des Punkts in der Polygonliste
     * @return true, wenn der Punkt mit seinen Nachbarn eine konvexe Ecke bildet
     */
    private boolean isConvexPoint(int p) {
        int num = polyList.size();
        if (p == 0) {
            // letzter plus 1. und 2. Punkt
            return isConvex(polyList.get(num - 1).getX(), polyList.get(num - 1).getY(),
                    polyList.get(0).getX(), polyList.get(0).getY(),
                    polyList.get(1).getX(), polyList.get(1).getY());
        } else if (p == num - 1) {
            // 1. Punkt, letzter und vorletzter Punkt
            return isConvex(polyList.get(num - 2).getX(), polyList.get(num - 2).getY(),
                    polyList.get(num - 1).getX(), polyList.get(num - 1).getY(),
                    polyList.get(0).getX(), polyList.get(0).getY());
        } else {
            // vorheriger, aktueller und nächster Punkt
            return isConvex(polyList.get(p - 1).getX(), polyList.get(p - 1).getY(),
                    polyList.get(p).getX(), polyList.get(p).getY(),
                    polyList.get(p + 1).getX(), polyList.get(p + 1).getY());
        }
    }

    /**
     * Prüft ob Dreieck eine gültige ear bildet. True wenn das Dreieck konvex ist und kein Punkt
     * innerhalb des Dreiecks liegt.
     *
     * @return negativ (false) falls ein Punkt innerhalb des Dreiecks liegt
     */
    private boolean isEar(float x1, float y1, float x2, float y2, float x3, float y3) {
        // A reflex vertex is never an ear, whatever lies inside its triangle.
        if (isConvex(x1, y1, x2, y2, x3, y3)) {
            return !pointInsideTriangle(x1, y1, x2, y2, x3, y3);
        } else {
            return false;
        }
    }

    /**
     * Prüft ob am angegebenen Punkt ein Ohr liegt
     *
     * @param p Position des Punkts in der Polygonliste
     * @return positiv (true) wenn der Punkt mit seinen Nachbarn ein Ohr bildet
     */
    private boolean earAtPoint(int p) {
        int num = polyList.size();

        if (p == 0) {
            // letzter plus 1. und 2. Punkt
            return isEar(polyList.get(num - 1).getX(), polyList.get(num - 1).getY(),
                    polyList.get(0).getX(), polyList.get(0).getY(), polyList.get(1).getX(),
                    polyList.get(1).getY());
        } else if (p == num - 1) {
            // 1. Punkt, letzter und vorletzter Punkt
            return isEar(polyList.get(num - 2).getX(), polyList.get(num - 2).getY(),
                    polyList.get(num - 1).getX(), polyList.get(num - 1).getY(),
                    polyList.get(0).getX(), polyList.get(0).getY());
        } else {
            // vorheriger, aktueller und nächster Punkt
            return isEar(polyList.get(p - 1).getX(), polyList.get(p - 1).getY(),
                    polyList.get(p).getX(), polyList.get(p).getY(), polyList.get(p + 1).getX(),
                    polyList.get(p + 1).getY());
        }
    }

    /**
     * Prüft ob ein nicht-konvexer Punkt des Polygons innerhalb des Dreiecks liegt.
     *
     * @return positiv (true) wenn ein Punkt innerhalb des Dreiecks liegt
     */
    private boolean pointInsideTriangle(float x1, float y1, float x2, float y2, float x3, float y3) {
        // Only reflex vertices are tested. The point is inside when all three edge tests give the
        // same sign.
        int num = polyList.size();
        for (int i = 0; i < num; i++) {
            if ((!isConvexPoint(i))
                    && (!(polyList.get(i).getX() == x1 || polyList.get(i).getY() == y1)
                    || !(polyList.get(i).getX() == x2 || polyList.get(i).getY() == y2)
                    || !(polyList.get(i).getX() == x3 || polyList.get(i).getY() == y3))) {

                boolean b1 = isConvex(x1, y1, x2, y2, polyList.get(i).getX(),
                        polyList.get(i).getY());
                boolean b2 = isConvex(x2, y2, x3, y3, polyList.get(i).getX(),
                        polyList.get(i).getY());
                boolean b3 = isConvex(x3, y3, x1, y1, polyList.get(i).getX(),
                        polyList.get(i).getY());

                if ((!b1 && !b2 && !b3) || (b1 && b2 && b3)) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * Führt die Triangulation aus
     */
    private void doTriangulation() {
        // solange bis ein Dreieck übrig ist
        while (polyList.size() > 3) {
            // If no ear is found, vertex 0 is clipped anyway. The list therefore shrinks every
            // pass and the loop always ends.
            int pos = 0;
            for (int i = 0; i < polyList.size(); i++) {
                if (earAtPoint(i)) {
                    pos = i;
                    break;
                }
            }
            clipEarAtPosition(pos);
        }

        // The last three points form the final triangle.
        if (polyList.size() == 3) {
            clipEarAtPosition(0);
        }
    }
}
