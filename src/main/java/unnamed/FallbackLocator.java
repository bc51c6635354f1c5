package unnamed;

/**
 * Locator used when the GPS locator cannot be loaded. It has no fix of its own, so the poll
 * searches at the stored location.
 */
public final class FallbackLocator extends GeoPoint
{
    /**
     * @return Always <code>false</code>: there is no fix.
     */
    public final boolean isValid()
    {
        // Constant, so every check falls back to the stored location.
        return false;
    }
}
