/*
 * Sends a tell-a-friend invitation on a background thread, so sendInvite returns at once and the
 * caller gets no result. The thread opens an HTTP connection, writes a form-encoded body naming
 * both addresses, then reads the whole reply and checks that its second field parses as an
 * integer. Any exception ends the thread silently, and the finally block closes the input, the
 * output and the connection in every case.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import javax.microedition.io.HttpConnection;

public final class TellFriendSender {
    public final void sendInvite(final String to, final String from) {
        (new Thread() {
            // The anonymous thread copies the final parameters into its own fields for use in run.
            private String fromAddress = from;
            private String toAddress = to;

            public final void run() {
                InputStream in = null;
                OutputStream out = null;
                HttpConnection con = null;
                StringBuffer sb = new StringBuffer();
                try {
                    con = ConnectionUtil.openConnection("http://www.messaging.example/webmsgs/tellafriend.php");
                    // Addresses are encoded, so the body is ASCII and its length counts its bytes.
                    String pd = "to=" + ConnectionUtil.encode(this.toAddress) + "&from=" + ConnectionUtil.encode(this.fromAddress) + "\r\n";
                    con.setRequestProperty("Content-Length",
                                           String.valueOf(pd.length()));
                    out = con.openOutputStream();
                    out.write(pd.getBytes());
                    in = con.openDataInputStream();
                    int ch;
                    // Reads one byte at a time until end of stream; each byte becomes one char in
                    // the buffer.
                    while ((ch = in.read()) != -1)
                        sb.append((char)ch);


                    // An empty reply skips parsing and ends without error.
                    if (sb.length() > 0) {
                        String block = sb.toString();
                        String[] responseFields = StringSplitter.splitFields(2, block);
                        // the second field must be numeric; a malformed reply ends in the catch below
                        Integer.parseInt(responseFields[1]);
                    }
                } catch (Exception be) {
                    // Returning here still runs the finally block, so the resources are closed on
                    // failure too.
                    return;
                } finally {
                    closeStream(in);
                    closeOutput(out);
                    ConnectionUtil.closeConnection(con);
                }
            }

            // Swallows close errors, so one failing close does not stop the remaining ones.
            private void closeStream(InputStream is) {
                if (is != null)
                    try {
                        is.close();
                    } catch (IOException ie) {
                    }
            }

            private void closeOutput(OutputStream os) {
                if (os != null)
                    try {
                        os.close();
                    } catch (IOException ie) {
                    }
            }
        }).start();
    }
}
