/*
 * Loads the native dijkstra library when the class loads and hands route requests to its native
 * method.
 */
package com.norrovio.android.maplibrary;

import com.norrovio.android.maplibrary.model.DijkstraRouteObject;

public class DijkstraAlgorithm {
    static {
        System.loadLibrary("dijkstra");
    }

    public native DijkstraRouteObject[] dijkstraWithGraph(double[] graph, int startPoint, int endPoint);
}
