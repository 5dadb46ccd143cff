/*
 * Keeps a table of eight small latitude and longitude offsets and a private method that walks a
 * list of MapPoint objects. It copies each point into a new list and sums the coordinates of
 * points lying within 0.001 degrees of the first point in both latitude and longitude, then
 * returns the list it received.
 */
package app.util;

import java.util.ArrayList;

import app.model.MapPoint;

public class PointClusterer {

    double[][] offsets = {{0.0005, 0.0005}, {-0.0005, 0.0005},
            {0.0005, -0.0005}, {-0.0005, -0.0005},
            {0.001, 0.001}, {0.001, -0.001}, {-0.001, 0.001}, {-0.001, -0.001},};

    private ArrayList cluster(ArrayList points) {
        ArrayList results = new ArrayList();

        double sumLat = 0;
        double sumLng = 0;

        for (int i = 0; i < points.size(); i++) {
            results.add(points.get(i));
            double startLat = ((MapPoint) points.get(0)).getLatLng().latitude;
            double nextLat = ((MapPoint) points.get(i)).getLatLng().latitude;
            double startLng = ((MapPoint) points.get(0)).getLatLng().longitude;
            double nextLng = ((MapPoint) points.get(i)).getLatLng().longitude;
            if ((Math.abs(startLat - nextLat) < 0.001)
                    && (Math.abs(startLng - nextLng) < 0.001)) {
                sumLat += nextLat;
                sumLng += nextLng;
            }
        }
        return points;
    }
}
