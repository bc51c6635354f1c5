package unnamed;

/**
 * A user's profile, with the alias the server knows the user by.
 */
public class Profile extends ProfileAttributes
{
    /**
     * Sets the server alias, kept as attribute 7 so that it is stored with the profile.
     * @param alias Alias of the user on the server.
     */
    public final void setAlias(String alias)
    {
        // The alias and the location share one attribute, so setLocation and setAlias overwrite
        // each other.
        setLocation(alias);
    }

    /**
     * Gets the server alias.
     * @return Alias of the user on the server.
     */
    public final String getAlias()
    {
        return getLocation();
    }

    /**
     * Gets the name shown in lists.
     * @return The nickname.
     */
    public final String getDescription()
    {
        return getNickname();
    }
}
