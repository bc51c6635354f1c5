package unnamed;

/**
 * Receives change events; change is an event code, and context is a Message or the Match
 * itself.
 */
public interface MatchListener {
    void onChange(Object context, int change);
}
