/*
 * A Message carrying one key/value string pair, set at construction.
 */
package unnamed;

public final class PairMessage extends Message {
    public String key;
    public String value;

    public PairMessage(String k, String v) {
        key = k;
        value = v;
    }
}
