/*
 * Stand-in for the JSR-179 location API of the phone's GPS device. Only the members the app calls.
 * The device's fix is the system property gps.fix, "latitude,longitude"; without it there is no
 * fix.
 */
package javax.microedition.location;

/**
 * The GPS device.
 */
public class LocationProvider
{
    public static LocationProvider getInstance(Criteria criteria)
    {
        return new LocationProvider();
    }

    /**
     * Gets the current fix, read from the gps.fix system property.
     * @param timeout Seconds to wait for a fix; the stand-in answers at once.
     */
    public Location getLocation(int timeout)
    {
        String fix = System.getProperty("gps.fix");
        // Without a fix JSR-179 throws LocationException; this stub returns an invalid Location
        // instead.
        if (fix == null || fix.indexOf(',') < 0)
        {
            return new Location(null);
        }
        int comma = fix.indexOf(',');
        return new Location(new Coordinates(Double.parseDouble(fix.substring(0, comma).trim()),
                Double.parseDouble(fix.substring(comma + 1).trim())));
    }
}
