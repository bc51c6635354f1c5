package unnamed;

public final class EmptyTileCache {
    public final byte[] getData() {
        return null;
    }

    public final boolean isValid() {
        return false;
    }
}
