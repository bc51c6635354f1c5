package unnamed;

/**
 * Receives the changes of the user's registration status.
 */
public interface SyncListener
{
    /**
     * Called when the registration status changes.
     * @param status New status, as in Registration.
     */
    public void onEvent(byte status);
}
