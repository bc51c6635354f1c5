/*
 * Stand-in for the JSR-179 location API of the phone's GPS device, which no registry serves and
 * MicroEmulator does not hold. Only the members the app calls.
 */
package javax.microedition.location;

/**
 * What the app asks of a location provider. The stand-in has one provider, so the values are
 * only kept.
 */
public class Criteria
{
    private int horizontalAccuracy;
    private boolean costAllowed;

    public void setHorizontalAccuracy(int accuracy)
    {
        horizontalAccuracy = accuracy;
    }

    public void setCostAllowed(boolean allowed)
    {
        costAllowed = allowed;
    }
}
