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
        HttpConnection connection = (HttpConnection) Connector.open(url);
        connection.setRequestMethod(HttpConnection.POST);
        return connection;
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
                connection.close();
            }
            catch (IOException e)
            {
                // nothing more to do
            }
        }
    }
}
