/*
 * A Callback that registers a user alias with the server on a background thread. onResult takes a
 * MapMessage and posts the fixed registration user and password, the encoded alias and the "map"
 * type string. The reply is split on semicolons, and the screen is told of success only when the
 * second field parses as 1. The status and status text are stored in the message, and onSendResult
 * is called on every path from the worker thread. onComplete interrupts the most recently started
 * thread.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import javax.microedition.io.HttpConnection;

public final class UserRegistrar implements Callback {
    private static String user = "reg";
    private static String password = "PASSWORD_PLACEHOLDER";

    /**
     * Holds only the latest thread; each onResult call replaces the reference.
     */
    private Thread activeTask = null;

    public final void onResult(final Message msg, final BaseScreen listener) {
        activeTask = new Thread() {
            private Message result = msg;
            private BaseScreen screen = listener;

            public final void run() {
                int status = 0;
                String statusText = "";

                String response = "";

                // The message must be a MapMessage; the cast runs before the try block.
                final MapMessage info = (MapMessage) result;

                HttpConnection httpConn = null;
                InputStream inputStream = null;
                OutputStream outputStream = null;
                StringBuffer buffer = new StringBuffer();

                try {
                    final String url = "http://www.msgserver.example/webmsgs/register_user.php";
                    httpConn = ConnectionUtil.openConnection(url);

                    // The registration user and password are sent without encoding; only the alias
                    // goes through ConnectionUtil.encode.
                    final String str = "user=" + getUser()
                        + "&password=" + getPassword()
                        + "&user_alias=" + ConnectionUtil.encode(info.alias)
                        + "&app_version=" + MapMessage.getType()
                        + "\r\n";

                    httpConn.setRequestProperty("Content-Length", String.valueOf( str.length()));
                    outputStream = httpConn.openOutputStream();
                    outputStream.write(str.getBytes());

                    //read response data
                    inputStream = httpConn.openDataInputStream();

                    int bytesRead = 0;
                    while ((bytesRead = inputStream.read()) != -1) {
                        buffer.append((char) bytesRead);
                    }

                    response = buffer.toString();

                    // For example, the reply "OK;1;done;" splits into ["OK", "1", "done", ""],
                    // giving status 1 and status text "done". A reply with fewer than three
                    // semicolons yields null and status stays 0. A non-numeric second field
                    // throws, which is caught.
                    final String[] tokens = StringSplitter.splitFields(3, response);
                    
                    if ((tokens == null) || (tokens.length < 3)) {
                        status = 0;
                    } else {
                    	status = Integer.parseInt(tokens[1]);
                    	statusText = tokens[2];
                    }
                } catch (Exception e) {
                    // Records the exception text. Status stays 0 unless it was parsed before the
                    // failure.
                    info.error = e.toString();
                } finally {
                	closeInput(inputStream);
                	closeOutput(outputStream);
                	ConnectionUtil.closeConnection(httpConn);
                	
                	// Runs after cleanup on every path, so the screen always gets a result. Status
                	// 1 is the only value reported as success.
                	info.setStatus(status, statusText);
                    screen.onSendResult(status == 1, info);
                }
            }
            
            private void closeInput(InputStream stream) {
            	if (null != stream) {
            		try {
            			stream.close();
            		} catch (IOException e) {
            			// Ignore
            		}
            	}
			}
            
            private void closeOutput(OutputStream stream) {
            	if (null != stream) {
            		try {
            			stream.close();
            		} catch (IOException e) {
            			// Ignore
            		}
            	}
			}
        };

        activeTask.start();
    }

    /**
     * Interrupts only the thread started by the last onResult call, if there was one.
     */
    public final void onComplete() {
        if (activeTask != null) {
            activeTask.interrupt();
        }
    }

    public static String getUser() {
        return user;
    }

    public static String getPassword() {
        return password;
    }
}
