/*
 * Loads two semicolon-separated CSV assets on first use and caches the results in static fields
 * shared by all callers. Each getter parses only while its cache is still empty: routes.csv
 * becomes a square matrix of doubles stored row by row, and poi.csv becomes map items for visible
 * entries plus search items for every entry. Both parsers copy the asset into the app's private
 * files and read that copy with CSVReader. If the asset cannot be opened, the cache stays empty
 * and the next getter call tries again.
 */
package com.norrovio.android.event.util;

import android.content.Context;
import android.content.res.AssetManager;
import android.util.Log;

import au.com.bytecode.opencsv.CSVReader;

import com.norrovio.android.event.model.FairMapCanvasItem;
import com.norrovio.android.event.model.FairMapSearchItem;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

public class CSVHandler {
    private static final String TAG = "CSVHandler";
    private static ArrayList<FairMapCanvasItem> mapItems;
    private static ArrayList<FairMapSearchItem> searchMapItems;
    /**
     * -1 marks the route matrix as not yet parsed.
     */
    private static int routeRows = -1;
    /**
     * Flattened routeRows x routeRows matrix; the cell at row r, column c is at index r *
     * routeRows + c.
     */
    private static double[] routePoints = null;

    /**
     * Either route getter triggers one parse that fills both route fields.
     */
    static int getRouteRows(Context context) {
        if (routeRows < 0) {
            parseRouteCSV(context);
        }
        return routeRows;
    }

    static double[] getRoutePoints(Context context) {
        if (routePoints == null) {
            parseRouteCSV(context);
        }
        return routePoints;
    }

    /**
     * One parsePoiCSV call fills both lists, so after this the search getter returns its cached
     * list too.
     */
    public static ArrayList<FairMapCanvasItem> getMapItems(Context context) {
        if (mapItems == null) {
            parsePoiCSV(context);
        }
        return mapItems;
    }

    public static ArrayList<FairMapSearchItem> getSearchMapItems(Context context) {
        if (searchMapItems == null) {
            parsePoiCSV(context);
        }
        return searchMapItems;
    }

    private static void parseRouteCSV(Context context) {
        AssetManager am = context.getAssets();
        File f = context.getFileStreamPath("routes.csv");

        InputStream inputStream = null;
        CSVReader csvParser = null;

        try {
            inputStream = am.open("routes.csv");
        } catch (IOException e) {
            Log.e(TAG, "", e);
        }

        if (inputStream != null) {
            FileOutputStream outFos = null;

            // copy the asset into the app's private files
            try {
                // MODE_PRIVATE replaces any earlier copy, so each parse reads the current asset.
                outFos = context.openFileOutput("routes.csv", Context.MODE_PRIVATE);
                byte[] buffer = new byte[1024];
                int bytesRead = 0;
                while ((bytesRead = inputStream.read(buffer)) != -1) {
                    outFos.write(buffer, 0, bytesRead);
                }
                inputStream.close();
                outFos.flush();
                outFos.close();

                f = context.getFileStreamPath("routes.csv");
            } catch (FileNotFoundException e) {
                Log.e(TAG, "", e);
            } catch (IOException e) {
                Log.e(TAG, "", e);
            }

            if (f != null) {
                try {
                    // ';' is the field separator of both CSV files.
                    csvParser = new CSVReader(new FileReader(f), ';');
                } catch (FileNotFoundException e) {
                    Log.e(TAG, "", e);
                }
            }

            if (csvParser != null) {
                String[] t;
                try {
                    t = csvParser.readNext();
                    if (t != null) {
                        // square matrix, sized by the column count of the first line
                        routeRows = t.length;
                        routePoints = new double[routeRows * routeRows];
                        int line = 0;
                        do {
                            for (int i = 0; i < t.length; i++) {
                                int entryNum = routeRows * line + i;
                                routePoints[entryNum] = Double.parseDouble(t[i]);
                            }
                            line += 1;
                            t = csvParser.readNext();
                        } while (t != null);
                    }
                } catch (IOException e) {
                    // routeRows and routePoints are already set here, so rows read before a
                    // failure stay cached and are not parsed again.
                    Log.e(TAG, "parseRouteCSV: ", e);
                } finally {
                    try {
                        // Closing in finally releases the reader after either a complete read or a
                        // failure.
                        csvParser.close();
                    } catch (IOException e) {
                        Log.e(TAG, "", e);
                    }
                }
            }
        }
    }

    private static void parsePoiCSV(Context context) {
        AssetManager am = context.getAssets();
        File f = context.getFileStreamPath("poi.csv");
        if (f.exists()) {
            f.delete();
        }
        InputStream inputStream = null;
        CSVReader csvParser = null;
        String[] t;

        try {
            inputStream = am.open("poi.csv");
        } catch (IOException e) {
            Log.e(TAG, "", e);
        }

        if (inputStream != null) {
            FileOutputStream outFos = null;

            // copy the asset into the app's private files
            try {
                outFos = context.openFileOutput("poi.csv", Context.MODE_PRIVATE);
            byte[] buffer = new byte[1024];
            int bytesRead = 0;
            while ((bytesRead = inputStream.read(buffer)) != -1) {
                outFos.write(buffer, 0, bytesRead);
            }
            inputStream.close();
            outFos.flush();
            outFos.close();

            f = context.getFileStreamPath("poi.csv");
            } catch (FileNotFoundException e) {
                Log.e(TAG, "", e);
            } catch (IOException e) {
                Log.e(TAG, "", e);
            }

            if (f != null) {
                try {
                    csvParser = new CSVReader(new FileReader(f), ';');
                } catch (FileNotFoundException e) {
                    Log.e(TAG, "", e);
                }
            }

            if (csvParser != null) {
                try {
                    // Both lists are created before reading, so a failure mid-file leaves them
                    // non-null with the rows read so far, and no later call parses again.
                    mapItems = new ArrayList<>();
                    searchMapItems = new ArrayList<>();
                    t = csvParser.readNext();
                    while (t != null) {
                        // Every row needs at least six columns; column 5 is the visibility flag.
                        String visible = t[5];
                        // only visible entries are drawn on the map, all entries are searchable
                        if ("1".equals(visible)) {
                            // Visible rows need at least eight columns; the ninth is optional and
                            // becomes an empty string when absent.
                            if (t.length > 8) {
                                mapItems.add(new FairMapCanvasItem(am, t[0], t[1], t[2], t[3], t[4], t[6], t[7], t[8]));
                            } else {
                                mapItems.add(new FairMapCanvasItem(am, t[0], t[1], t[2], t[3], t[4], t[6], t[7], ""));
                            }
                            // Search items take the first six columns, including the visibility
                            // flag, for visible and hidden rows alike.
                            searchMapItems.add(new FairMapSearchItem(t[0], t[1], t[2], t[3], t[4], t[5]));
                        } else {
                            searchMapItems.add(new FairMapSearchItem(t[0], t[1], t[2], t[3], t[4], t[5]));
                        }
                        t = csvParser.readNext();
                    }
                } catch (IOException e) {
                    Log.e(TAG, "", e);
                }
            }
        }
    }
}
