package unnamed;

import java.io.DataInput;
import java.io.IOException;

/**
 * A user returned by the server: the profile and the match criteria that the user uploaded.
 */
public final class MatchCandidate
{
    /**
     * Profile of the user.
     */
    public Profile profile = new Profile();

    /**
     * Match criteria of the user.
     */
    public PersistentRecord criteria = new PersistentRecord();

    /**
     * Reads the profile, then the criteria, in the order the upload writes them.
     * @param in Stream to read from.
     * @return Whether both were read.
     * @throws IOException For I/O failure during read.
     */
    public final boolean readFields(DataInput in) throws IOException
    {
        // && stops early: if the profile fails, the criteria are not read, and the stream stays
        // just after the profile.
        return profile.readFields(in) && criteria.readFields(in);
    }
}
