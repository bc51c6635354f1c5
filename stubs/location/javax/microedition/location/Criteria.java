/*
 * Stand-in for the JSR-179 location API of the phone's GPS device, which no registry serves and
 * MicroEmulator does not hold. Only the members the app calls.
 */
package javax.microedition.location;

/**
 * What the app asks of a location provider. The stand-in has a single provider, which answers
 * whatever is asked, so the values are not used.
 */
public class Criteria
{
    public void setHorizontalAccuracy(int accuracy)
    {
        // one provider: nothing to choose between
    }

    public void setCostAllowed(boolean allowed)
    {
        // one provider: nothing to choose between
    }
}
