/*
 * Plain result holder pairing a double distance with an int array of points.
 */
package com.norrovio.android.maplibrary.model;

public class DijkstraRouteObject {

    public double distance;
    public int[] points;
}
