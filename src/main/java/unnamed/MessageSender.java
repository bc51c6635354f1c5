/*
 * Posts a message for another user's alias to the server as a job on a JobQueue and reports the
 * outcome to the requesting screen. Each job sends the sender's alias and password, the recipient
 * alias and the text, then reads the reply. A status field of 1 means success. Any failure during
 * the request, including an empty reply, reports false. onComplete removes the pending job from
 * the queue.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import javax.microedition.io.HttpConnection;

public final class MessageSender implements   Callback
{
    private JobQueue queue = new JobQueue();


    /**
     * Holds only the most recently created job; a second onResult before onComplete replaces it,
     * so onComplete removes only the newest one.
     */
    private Job pending = null;

    public final void onResult(final Message msg, final BaseScreen callback) {
        pending = new Job() {

            private Message message;
            private BaseScreen listener;

            {
                message = msg;
                listener = callback;
            }

            public void execute() {

                boolean 
                success = false;

                // Every message given to onResult must be an AliasMessage; any other type throws
                // ClassCastException before a connection is opened.
                AliasMessage aliasMessage = (AliasMessage) message;

                HttpConnection  connection                  = null;
                OutputStream    outputStream                = null;
                InputStream     inputStream                 = null;
                StringBuffer            sb                  = new StringBuffer();

                try {
                    String msgUri  = "http://www.msg-server.example/webmsgs/add_message.php";
                    connection = ConnectionUtil.openConnection(msgUri);


                    // This local string shadows the job's message field inside the try block and
                    // holds the form-encoded request body.
                    String message =    "from_user_alias="  + ConnectionUtil.encode(Session.getInstance().getAlias()) + 
                        "&from_user_pw="    + ConnectionUtil.encode(Registration.getInstance().password) +
                        "&to_user_alias="   + ConnectionUtil.encode(aliasMessage.alias) +
                        "&msg_contents="    + ConnectionUtil.encode(aliasMessage.text) +
                        "\r\n";

                    connection.setRequestProperty("Content-Length", String.valueOf(message.length()));
                    outputStream = connection.openOutputStream();

                    outputStream.write(message.getBytes());

                    int ch;
                    inputStream = connection.openDataInputStream();
                    while ((ch = inputStream.read()) != -1) {
                        sb.append((char) ch);
                    }

                    if (sb.toString().length() > 0) {

                        // Two fields are requested and only field 1, the status flag, is read; a
                        // non-numeric status throws and leaves success false.
                        String [] fields = StringSplitter.splitFields(2, sb.toString());

                        success = (Integer.parseInt(fields[1]) == 1);
                    }
                } catch (Exception e) {
                }
                finally {
                    // Cleanup runs before the result is reported, so the listener is called only
                    // after the connection is closed.
                    closeQuietly(inputStream);
                    closeQuietly(outputStream);
                    ConnectionUtil.closeConnection(connection);
                }
                //  Return the result

                listener.onSendResult(success, aliasMessage);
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

        // Nothing is sent here; the request runs when the queue calls execute on the job.
        queue.addJob(pending);
    }


    public final void onComplete() {
        if (pending != null) {
            queue.removeJob(pending);
        }
    }
}
