/*
 * Stand-in for the JSR-179 location API of the phone's GPS device. Only the members the app calls.
 */
package javax.microedition.location;

/**
 * A position in degrees.
 */
public class Coordinates
{
    private double latitude;
    private double longitude;

    /**
     * No range check here; JSR-179's Coordinates throws IllegalArgumentException for latitude
     * outside ±90 or longitude outside ±180.
     */
    public Coordinates(double latitude, double longitude)
    {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public double getLatitude()
    {
        return latitude;
    }

    public double getLongitude()
    {
        return longitude;
    }
}
