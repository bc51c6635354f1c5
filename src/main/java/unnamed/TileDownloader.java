/*
 * Downloads one map tile over HTTP into a byte array, using the MapProjection to build the URL
 * from tile x, y and zoom. A status other than 200 returns null. IOExceptions from opening or
 * reading pass to the caller.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;

public final class TileDownloader {
    private MapProjection urlBuilder = null;
    /**
     * A single copy buffer reused by every download on this object, so one downloader must not run
     * two downloads at once.
     */
    public byte[] buffer = new byte[4096];

    public TileDownloader(final MapProjection builder) {
        urlBuilder = builder;
    }

    public final byte[] download(int x, int y, int zoom) throws IOException {
        final String url = urlBuilder.tileUrl( x, y, zoom );
        
        HttpConnection c =(HttpConnection) Connector.open(url);
        // A NullPointerException from getResponseCode is handled like a failed status: the
        // connection is closed and null is returned.
        try {
            int rc = c.getResponseCode();
            if (rc != HttpConnection.HTTP_OK) {
                c.close();
                return null;
            }
        } catch (NullPointerException e) {
            c.close();
            return null;
        }
        InputStream is = c.openInputStream();
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        int len;
        
        // Copies in chunks of up to 4096 bytes until the end of the stream.
        while ((len = is.read(buffer)) != -1) {
            bos.write(buffer, 0, len);
        }
        is.close();
        bos.close();
        c.close();

        return bos.toByteArray();
    }
}
