package unnamed;

/**
 * Receives the results of a request.
 */
public interface Callback
{
    /**
     * Delivers a response together with the screen that made
     * the request.
     * @param response Message generated from the response.
     * @param requestingDialog BaseScreen instance which made the request.
     */
    public void onResult(Message response, BaseScreen requestingDialog);

    /**
     * Indicates that the request has completed.
     */
    public void onComplete();
}
