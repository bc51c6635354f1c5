/*
 * Looks up the coordinates of a place on a web service in a background thread and reports the
 * outcome to a LocationEntryScreen. findLocation copies its arguments into a new thread and
 * returns at once. The thread posts the user's alias and password with the city, state, country
 * and zip. It then reads the whole reply and splits it into four fields. onSuccess or onFailure is
 * called on that worker thread, not the UI thread, and an empty reply calls neither.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import javax.microedition.io.HttpConnection;

/**
 * 
 * Class for sending location find requests to the website
 */
public final class LocationRequester {


    public final void findLocation(final String newCity, final String newState, final String newZip, final String newCountry, final LocationEntryScreen newCallback) {
        Thread cThread = new Thread() {

            private LocationEntryScreen callback;
            private String city;
            private String state;
            private String country;
            private String zip;

            {
                city    = newCity;
                state   = newState;
                country = newCountry;
                zip     = newZip;

                callback =  newCallback;
            } 

            /** 
             * 
             * Find the closest location on the server given the location requested.
             */

            public void run() {


                HttpConnection  connection          = null;
                OutputStream    outputStream        = null;
                InputStream     inputStream         = null;
                StringBuffer    sb                  = new StringBuffer();
                try {
                    String locationUri  = "http://www.msg-server.example/webmsgs/find_location.php";
                    connection  = ConnectionUtil.openConnection(locationUri);

                    // Form-encoded body with every value passed through ConnectionUtil.encode; the
                    // trailing CRLF is included in the length sent as Content-Length.
                    String message =    "user_alias="  + ConnectionUtil.encode(Session.getInstance().getAlias()) + 
                        "&user_pw="     + ConnectionUtil.encode(Registration.getInstance().password) +
                        "&city="        + ConnectionUtil.encode(city) +
                        "&state="       + ConnectionUtil.encode(state) +
                        "&country="     + ConnectionUtil.encode(country) +
                        "&zip="         + ConnectionUtil.encode(zip) +
                        "\r\n";

                    connection.setRequestProperty("Content-Length", String.valueOf(message.length()));
                    outputStream = connection.openOutputStream();

                    outputStream.write(message.getBytes());

                    int ch;
                    inputStream = connection.openDataInputStream();
                    // Reads one byte at a time until end of stream and widens each byte to a char,
                    // so the reply is handled as single-byte text.
                    while ((ch = inputStream.read()) != -1) {
                        sb.append((char) ch);
                    }

                    if (sb.toString().length() > 0) {


                        // Four fields are requested: field 1 is a status flag, where 1 means
                        // success. On success fields 2 and 3 hold latitude and longitude.
                        // Otherwise field 2 is a message shown to the user as is.
                        String [] fields = StringSplitter.splitFields(4, sb.toString());

                        // A non-numeric status throws NumberFormatException here, outside the
                        // inner try, so it reaches the outer catch and gets the connection
                        // message.
                        boolean success = (Integer.parseInt(fields[1]) == 1);

                        if (success) {

                            try {

                                double latitude  = Double.parseDouble(fields[2]);
                                double longitude = Double.parseDouble(fields[3]);

                                callback.onSuccess (latitude, longitude);
                            }
                            catch (NumberFormatException e) {
                                // Coordinates that fail to parse are reported as an internal error
                                // rather than as a connection problem.
                                callback.onFailure ("Internal error occurred. Contact server support admin@msg-server.example");
                            }
                        } else {
                            // Display the failure message.
                            callback.onFailure (fields[2]);
                        }
                    }
                }
                catch (Exception e) {
                    // Any other exception, from opening the connection through reading the status,
                    // ends here with the generic coverage message.
                    callback.onFailure ("Failed to make connection to server. Ensure you have sufficient wireless coverage and try again.");
                }
                finally {
                    // Streams are closed before the connection; closeQuietly skips null streams
                    // and ignores close errors, so cleanup cannot replace the callback already
                    // made.
                    closeQuietly(inputStream);
                    closeQuietly(outputStream);
                    ConnectionUtil.closeConnection(connection);
                }
            }

            private void closeQuietly(InputStream stream) {
                if (stream != null)
                    try {
                        stream.close();
                    }
                    catch (IOException e) {
                        // do nothing
                    }
            }

            private void closeQuietly(OutputStream stream) {
                if (stream != null)
                    try {
                        stream.close();
                    }
                    catch (IOException e) {
                        // do nothing
                    }
            }
        };

        // No reference to the thread is kept, so nothing here can wait for or stop the request,
        // and repeated calls run side by side.
        cThread.start();
    }    
}
