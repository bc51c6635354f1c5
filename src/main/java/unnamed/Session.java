package unnamed;

/**
 * The user's own profile: a lazy singleton that loads its stored record once, on first
 * getInstance().
 */
public final class Session extends Profile
{
    private static Session instance;

    private Session()
    {
        // Runs only from getInstance, so the stored record is read once per process.
        RecordStoreManager.getInstance().loadRecord("USER_PROFILE", this);
    }

    /**
     * Gets the user's profile.
     * @return The singleton instance.
     */
    public static Session getInstance()
    {
        if (instance == null)
            instance = new Session();

        return instance;
    }

    /**
     * Saves the profile to the store.
     */
    public final void save()
    {
        // Same key the constructor loads from.
        RecordStoreManager.getInstance().saveRecord("USER_PROFILE", this);
    }
}
