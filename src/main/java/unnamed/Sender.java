package unnamed;

/**
 * Sends the requests of a screen.
 */
public interface Sender
{
    /**
     * Sends a request; the screen that made it receives the result
     * through onSendResult.
     * @param request Message to send.
     * @param requestingDialog BaseScreen instance which made the request.
     */
    public void send(Message request, BaseScreen requestingDialog);

    /**
     * Cancels the request.
     */
    public void cancel();
}
