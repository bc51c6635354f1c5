/*
 * The base for a position holding latitude, longitude and a fix flag; subclasses decide validity.
 * Both coordinates are -9999 until set. toString prints longitude first, e.g. "(13.4, 52.5)".
 */
package unnamed;

public abstract class GeoPoint {
    public double latitude = -9999;
    public double longitude = -9999;
    public boolean hasFix = false;

    /**
     * Sets only the two coordinates; hasFix keeps its current value.
     */
    public final void setLocation(double lat, double lon) {
        this.latitude = lat;
        this.longitude = lon;
    }

    public String toString() {
        StringBuffer buffer = new StringBuffer();
        buffer.append("(");
        buffer.append(longitude);
        buffer.append(", ");
        buffer.append(latitude);
        buffer.append(")");

        return buffer.toString();
    }

    public abstract boolean isValid();
}
