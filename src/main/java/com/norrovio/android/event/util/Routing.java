/*
 * Loads the route graph from CSVHandler and runs the map library's Dijkstra search from a single
 * start point.
 */
package com.norrovio.android.event.util;

import android.content.Context;

import com.norrovio.android.maplibrary.DijkstraAlgorithm;
import com.norrovio.android.maplibrary.model.DijkstraRouteObject;

/**
 * Routes on the fair map: the graph is the n x n matrix of way lengths that CSVHandler reads from
 * routes.csv (row-major, one row per point of poi.csv, a value > 0 is a way between two points).
 */
public class Routing {

    /**
     * Returns one route per point, indexed like the points: its distance from startIndex and the
     * point indices from that point back to startIndex. Null when routes.csv could not be read.
     */
    public static DijkstraRouteObject[] dijkstra(Context context, int startIndex) {
        // The graph is read again from CSVHandler on every call. Nothing is kept between calls.
        double[] graph = CSVHandler.getRoutePoints(context);
        // Returns null before any search is run if the graph is missing or the row count is zero
        // or less.
        if (graph == null || CSVHandler.getRouteRows(context) <= 0) {
            return null;
        }
        // Uses a new algorithm object for each call and passes startIndex through unchecked.
        return new DijkstraAlgorithm().dijkstraWithGraph(graph, startIndex, -1);
    }
}
