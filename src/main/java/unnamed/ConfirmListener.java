package unnamed;

/**
 * Receives the user's answer to a ConfirmDialog.
 */
public interface ConfirmListener
{
    /**
     * Called with the answer; the listener shows the next screen.
     * @param confirmed <code>true</code> if the user answered yes.
     */
    public void onConfirm(boolean confirmed);
}
