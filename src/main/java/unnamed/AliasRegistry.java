package unnamed;

import java.util.Vector;

/**
 * Aliases of users rejected while the program runs, so that they are not rated again.
 */
public final class AliasRegistry
{
    /**
     * contains compares with equals, so two aliases with the same text count as one.
     */
    private Vector rejected = new Vector();

    /**
     * Tells whether the alias has not been rejected.
     * @param alias Alias to check.
     * @return <code>true</code> if the alias was not rejected.
     */
    public final boolean isAvailable(String alias)
    {
        return !rejected.contains(alias);
    }

    /**
     * Marks the alias as rejected.
     * @param alias Alias of the rejected user.
     */
    public final void reject(String alias)
    {
        // The check keeps each alias in the vector at most once.
        if (isAvailable(alias))
        {
            rejected.addElement(alias);
        }
    }
}
