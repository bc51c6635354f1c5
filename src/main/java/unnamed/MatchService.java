package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.Vector;

import javax.microedition.io.HttpConnection;

/**
 * Finds the match candidates for a location.
 */
public final class MatchService
{
    /**
     * Instance of this singleton.
     */
    private static MatchService instance = null;

    /**
     * Private constructor just for self-instantiation.
     */
    private MatchService()
    {
    }

    /**
     * Gets the singleton instance of MatchService.
     * @return Instance of MatchService.
     */
    public static MatchService getInstance()
    {
        if (null == instance)
        {
            instance = new MatchService();
        }

        return instance;
    }

    /**
     * Finds a list of match candidates for the given location.
     * @param location Given location to find matches for.
     * @return A list of match candidates for the given location, or null
     *              if the user has no password yet.
     */
    public Vector findMatches(GeoPoint location)
    {
        // null means no password is stored yet. An empty Vector means a search ran and found
        // nothing, or failed.
        Vector candidates = null;

        if (!"".equals(Registration.getInstance().password))
        {
            // sync up profile
            if (Registration.getInstance().syncState == Registration.PROFILE_CHANGED)
            {
                // The upload runs first so the server searches with current criteria. An upload
                // failure does not stop the search.
                this.uploadProfile();
            }

            candidates = this.searchMatches(location);
        }

        return candidates;
    }

    /**
     * Uploads the user's profile and match criteria to the server.
     */
    private void uploadProfile()
    {
        HttpConnection conn = null;
        OutputStream outputStream = null;

        try
        {
            String request = "";
            conn = ConnectionUtil.openConnection(
                "http://www.matchhost.example/webmsgs/upload_profile.php");

            // construct the request
            request = "user_alias=" + ConnectionUtil.encode(Session.getInstance().getAlias()) + "&user_pw=" + ConnectionUtil.encode(Registration.getInstance().password) + "&user_data=";

            String tail = "\r\n";

            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            DataOutputStream os = new DataOutputStream(bos);

            // write all profile fields
            Session.getInstance().writeFields(os);

            // write match values
            MatchCriteriaStore.getInstance().writeFields(os);

            byte[] dataToSend = bos.toByteArray(); // get byte array
            String displayStr = "";

            // first convert the data to be sent to hex string
            for (int i = 0; i < dataToSend.length; i++)
            {
                // Example: byte -1 gives "ff" and byte 10 gives "a", then "0a". Each byte becomes
                // exactly two hex characters, so the string is twice the byte count long.
                String ch = Integer.toHexString(dataToSend[i] & 0xFF); // unsigned byte value as hex

                if (ch.length() != 2) // if the hex string is less than 2 chars then
                {
                    ch = "0" + ch; // Add leading zero to have chars in pairs
                }

                displayStr = displayStr + ch;
            }

            // Counts characters. It equals the bytes written only while every character encodes to
            // a single byte.
            int contentLength = request.length() + tail.length() +
                displayStr.length();

            conn.setRequestProperty("Content-Length",
                String.valueOf(contentLength));

            outputStream = conn.openDataOutputStream();
            // user_data= is the last form field, so the hex text must follow it directly, ending
            // with the CRLF tail.
            outputStream.write(request.getBytes());
            outputStream.write(displayStr.getBytes());
            outputStream.write(tail.getBytes());

            // only a profile the server took is up to date; else the next search sends it again
            if (conn.getResponseCode() == HttpConnection.HTTP_OK)
            {
                Registration.getInstance().setSyncState(
                    Registration.PROFILE_UPTODATE);
            }
        }
        catch (Exception e)
        {
        }
        finally
        {
            // Every failure is swallowed. The sync state then stays PROFILE_CHANGED, so the next
            // findMatches uploads again.
            closeOutputStream(outputStream);
            ConnectionUtil.closeConnection(conn);
        }
    }

    /**
     * Searches for match candidates at the given location via the matchmaking web
     * service.
     * @param location The given user's location.
     * @return A Vector of match candidates for the given location.  May be empty if none
     *              are found.
     */
    private Vector searchMatches(GeoPoint location)
    {
        HttpConnection conn = null;
        InputStream is = null;
        OutputStream outputStream = null;
        Vector candidates = new Vector();

        try
        {
            conn = ConnectionUtil.openConnection(
                "http://www.matchhost.example/webmsgs/gps_find_match_new.php");

            // construct the search request
            String request = "user_alias=" + ConnectionUtil.encode(Session.getInstance().getAlias()) +
                "&user_pw=" + ConnectionUtil.encode(Registration.getInstance().password) +
                "&latitude=" + location.latitude + "&longitude=" +
                location.longitude + "&search_area=" +
                SearchSettings.getInstance().rangeIndex + "\r\n";

            // The length covers the trailing CRLF, which is part of the written request.
            conn.setRequestProperty("Content-Length",
                String.valueOf(request.length()));

            outputStream = conn.openOutputStream();
            outputStream.write(request.getBytes());

            // get the response
            is = conn.openDataInputStream();

            // read the received data into the vector
            Vector tokens = new Vector();
            
            // Any status other than OK leaves the result empty.
            if (conn.getResponseCode() == HttpConnection.HTTP_OK)
            {
                // split the response at each '|'; every separator starts a new token
                StringBuffer str = new StringBuffer();
                int ch;

                // Text before the first '|' goes into a buffer that is never added, so it is
                // dropped. Example: "ok|A|B" yields the tokens "A" and "B".
                while ((ch = is.read()) != -1)
                {
                    if (ch == '|')
                    {
                        str = new StringBuffer();
                        tokens.addElement(str);
                    }
                    else
                    {
                        str.append((char) ch);
                    }
                }


                Enumeration tokenEnumeration = tokens.elements();

                while (tokenEnumeration.hasMoreElements())
                {
                    String entry = ((StringBuffer)tokenEnumeration.nextElement())
                        .toString().trim();

                    // don't try to process this entry if there is no real data
                    // in it
                    if (entry.length() > 0)
                    {
                        String[] fields = null;

                        // entries that cannot be split into fields are skipped
                        try
                        {
                            fields = StringSplitter.splitFields(2, entry);
                        }
                        catch (Exception ex)
                        {
                            continue;
                        }

                        String alias = fields[0];

                        // Only entries for which MatchManager reports the alias available are
                        // decoded.
                        if (MatchManager.getInstance().isAliasAvailable(alias))
                        {
                            // Two hex characters make one byte, and an odd trailing character is
                            // ignored. Example: "0aff" gives {10, -1}. A non-hex pair throws,
                            // which ends the whole read through the outer catch.
                            byte[] output = new byte[fields[1].length() / 2];

                            int c = 0;

                            for (int j = 0; j < (fields[1].length() / 2);
                                    j += 1, c += 2)
                            {
                                int z = Integer.parseInt(fields[1].substring(c,
                                            c + 2), 16);
                                output[j] = (byte) z;
                            }

                            ByteArrayInputStream bis = new ByteArrayInputStream(output);
                            DataInputStream dataIn = new DataInputStream(bis);
                            MatchCandidate candidate = new MatchCandidate();

                            // a profile that does not read whole is skipped, not rated
                            if (candidate.readFields(dataIn))
                            {
                                candidate.profile.setAlias(alias);
                                candidates.addElement(candidate);
                            }
                        }
                    }
                }
            }
        }
        catch (Exception e)
        {
        }
        finally
        {
            closeInputStream(is);
            closeOutputStream(outputStream);

            ConnectionUtil.closeConnection(conn);
        }

        // After an exception, the candidates collected before it are still returned.
        return candidates;
    }

    /**
     * Closes the given input stream, if non-null.
     * @param is Input stream to be closed.
     */
    private static void closeInputStream(InputStream is)
    {
        // A failure while closing is ignored, because the result has already been read.
        if (is != null)
        {
            try
            {
                is.close();
            }
            catch (IOException rex)
            {
            }
        }
    }

    /**
     * Closes the given output stream, if non-null.
     * @param os Output stream to be closed.
     */
    private static void closeOutputStream(OutputStream os)
    {
        if (os != null)
        {
            try
            {
                os.close();
            }
            catch (IOException rex)
            {
            }
        }
    }
}
