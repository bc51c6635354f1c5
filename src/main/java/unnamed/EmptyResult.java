/*
 * A result with no payload: getData always returns null and isValid always returns false.
 */
package unnamed;

public final class EmptyResult {
    public final byte[] getData() {
        return null;
    }

    public final boolean isValid() {
        return false;
    }
}
