package unnamed;

import java.io.IOException;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;

/**
 * Opens and closes the HTTP connections used to post forms to the server.
 */
public final class ConnectionUtil
{
    private ConnectionUtil()
    {
    }

    /**
     * Opens a connection that posts a form to the given address.
     * @param url Address of the server page.
     * @return Connection ready for the request properties and the body.
     * @throws IOException When the connection cannot be opened.
     */
    public static HttpConnection openConnection(String url) throws IOException
    {
        // The cast assumes an http or https address. Any other scheme fails with
        // ClassCastException.
        HttpConnection connection = (HttpConnection) Connector.open(url);
        // The method can be set only before the connection is connected, so it is set right after
        // opening.
        connection.setRequestMethod(HttpConnection.POST);
        return connection;
    }

    /**
     * Encodes a value for a form body: letters, digits and "-_.*" stay, every other byte of the
     * value's UTF-8 form becomes %XX. So an '&', '=' or '+' in a value can't split or change the
     * fields, and the body is plain ASCII, one byte a character, as its Content-Length counts.
     * @param value Value to encode; <code>null</code> is sent as "null", as before.
     * @return The encoded value.
     * @throws IOException When the value can't be turned into UTF-8.
     */
    public static String encode(String value) throws IOException
    {
        byte[] bytes = String.valueOf(value).getBytes("UTF-8");
        StringBuffer encoded = new StringBuffer();
        for (int i = 0; i < bytes.length; i++)
        {
            // The mask makes a signed byte unsigned. For example, -61 becomes 195 and is written
            // as "%C3".
            int b = bytes[i] & 0xFF;
            // Bytes of 0x80 and above never match here, because the searched string is ASCII.
            if ((b >= 'a' && b <= 'z') || (b >= 'A' && b <= 'Z') || (b >= '0' && b <= '9')
                    || "-_.*".indexOf(b) != -1)
            {
                encoded.append((char) b);
            }
            else
            {
                // 0x100 | b always gives three hex digits, and dropping the first keeps a
                // two-digit code. For example, 10 gives "10a" and becomes "%0A".
                encoded.append('%').append(Integer.toHexString(0x100 | b).substring(1).toUpperCase());
            }
        }
        return encoded.toString();
    }

    /**
     * Completes the exchange, so that a request whose answer was never read is still sent, and
     * closes the connection. Errors are ignored.
     * @param connection Connection to close, may be <code>null</code>.
     */
    public static void closeConnection(HttpConnection connection)
    {
        if (connection != null)
        {
            try
            {
                connection.getResponseCode();
            }
            catch (IOException e)
            {
                // the caller has already handled the answer, or its failure
            }

            try
            {
                // The connection is closed even when reading the response code failed.
                connection.close();
            }
            catch (IOException e)
            {
                // nothing more to do
            }
        }
    }
}
