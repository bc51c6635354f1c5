/*
 * Stand-in for the JSR-179 location API of the phone's GPS device. Only the members the app calls.
 */
package javax.microedition.location;

/**
 * A fix of the GPS device; without a fix it is not valid and has no coordinates.
 */
public class Location
{
    private Coordinates coordinates;

    Location(Coordinates coordinates)
    {
        this.coordinates = coordinates;
    }

    public boolean isValid()
    {
        return coordinates != null;
    }

    /**
     * JSR-179 returns QualifiedCoordinates, a subclass of Coordinates.
     */
    public Coordinates getQualifiedCoordinates()
    {
        return coordinates;
    }
}
