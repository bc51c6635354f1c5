/*
 * Mutable holder for a latitude/longitude pair and an integer grid cell; each pair is set
 * together, and the cell starts at 0,0.
 */
package unnamed;

public final class Location {
    public double longitude;
    public double latitude;
    public int cellX = 0;
    public int cellY = 0;

    public final void setCoordinates(double lat, double lon) {
        latitude = lat;
        longitude = lon;
    }

    public final void setCell(int x, int y) {
        cellX = x;
        cellY = y;
    }
}
