package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Date;
import java.util.Vector;

import javax.microedition.io.HttpConnection;

/**
 * Service that polls the server for new messages.
 * 
 */
public final class SyncService extends Thread {

    /**
     * Message listener.
     */
    public MessageReceiver listener;

    /**
     * Specifies whether the background service is currently running. True if the
     * service has been stopped.
     */
    private boolean stopped = false;

    /**
     * HTTP connection used to fetch messages.
     */
    private HttpConnection connection;

    /**
     * Private instance of a singleton.
     */
    private static SyncService instance;

    /**
     * Constructor that initializes the background job queue but does not start
     * the thread.
     * 
     */
    private SyncService() {
       // Make sure the job queue is initialized.
       new JobQueue();
    }

    /**
     * Returns a singleton instance of the message service.
     * 
     * @return Singleton instance of the message service.
     */
    public static SyncService getInstance() {
       // Created but not started. The caller starts the polling thread.
       if (instance == null) {
          instance = new SyncService();
       }
       return instance;
    }

    /**
     * Checks for new messages, waiting the configured number of minutes
     * between checks.
     * 
     * @see java.lang.Runnable#run()
     */
    public final void run() {
       // An exception from a fetch or an interrupted sleep is swallowed. An interrupt skips the
       // wait, so the next fetch follows at once.
       while (!stopped) {
          try {
        	    // checkInterval is in minutes. For example, 5 sleeps 5 * 60 * 1000 = 300000 ms.
        	    fetchNewMessages();
             // Wait for a given time before looking for new messages
             Thread.sleep(SearchSettings.getInstance().checkInterval * 60 * 1000);
          } catch (Exception ex) {
             
          }
       }
    }
    
    /**
     * Closes the given input stream.
     *
     * @param stream
     *        Stream to close.
     */
    private static void closeStream(InputStream stream) {
        try {
            if (stream != null) {
                stream.close();
            }
        } catch (IOException ex) {
            
        }
    }
    
    /**
     * Closes the given output stream.
     * 
     * @param stream
     *        Stream to close.
     */
    private static void closeStream(OutputStream stream) {
        try {
            if (stream != null) {
                stream.close();
            }
        } catch (IOException ex) {
            
        }
    }

    /**
     * Fetches new messages in the background to avoid blocking the UI thread.
     */
    public final void startInBackground() {
        // A separate thread keeps the UI responsive. fetchNewMessages is synchronized, so this
        // waits while the polling loop is mid-fetch.
        Thread thread = new Thread() {

           private final SyncService service = SyncService.this;

           public final void run() {
              runFetch(service);
           }
        };
        thread.start();
    }
    
    /**
     * Posts the user credentials and the last message time to the server and
     * hands any new messages to the listener.
     */
    private synchronized void fetchNewMessages(){
        InputStream input = null;
        OutputStream output = null;
        Vector messages = null;
        try{
        	// Reset so that, if opening fails, finally does not close a connection left from an
        	// earlier call.
        	connection = null;
            StringBuffer contents = new StringBuffer();
            String host = "http://messages.example/webmsgs/get_new_msgs.php";
            int value;
            connection = ConnectionUtil.openConnection(host);
            // Body: user_alias=...&user_pw=...&last_msg_time=... ending in CRLF. Alias and
            // password are encoded; the time is appended as stored.
            StringBuffer form = new StringBuffer("user_alias");
            form.append("=");
            form.append(ConnectionUtil.encode(Session.getInstance().getAlias()));
            form.append("&");
            form.append("user_pw");
            form.append("=");
            form.append(ConnectionUtil.encode(Registration.getInstance().password));
            form.append("&");
            form.append("last_msg_time");
            form.append("=");
            form.append(SearchSettings.getInstance().lastMessageTime);
            form.append("\r\n");

            String body=form.toString();
            // Content-Length counts characters. This matches the bytes written below only while
            // every character is one byte.
            connection.setRequestProperty("Content-Length",
                    String.valueOf(body.length()));
            output = connection.openOutputStream();

            output.write(body.getBytes());
            input = connection.openDataInputStream();

            // Each byte is cast to a char, so the response is read as one byte per character.
            while ((value = input.read()) != -1) {
                contents.append((char) value);
            }
            String fieldsAsString = contents.toString();
            // Field 2 holds the count. A non-numeric value throws; the exception is swallowed
            // below and nothing is delivered.
            int newMsgCount = Integer.parseInt(StringSplitter.getField(2, (contents.toString())));
        	
            if(newMsgCount > 0){
            	// Every message in a batch gets the same local receive time.
            	long currentTime = System.currentTimeMillis();
                int numOfAttr = newMsgCount;
                // Three header fields, then three fields for every message
                String[]  msgData = StringSplitter.splitFields(3 + numOfAttr*3, fieldsAsString);
                // Index 2 holds the server's last message time. Messages start at index 3 in
                // triples, using the first and third field of each. With 2 messages, 3 + 2*3 = 9
                // fields are split, and the triples are 3..5 and 6..8.
                int currentTokenLevel=2;
                 String lastTime = msgData[currentTokenLevel];
                 messages = new Vector();
                 currentTokenLevel++;
                 for(int index=0;index<newMsgCount;index++){
                	 Message message = new AliasMessage(msgData[currentTokenLevel],
                                                         msgData[currentTokenLevel + 2],
                                                         (byte) 0,
                                                         new Date(currentTime));
                	messages.addElement(message);	
                	currentTokenLevel += 3;
                 }
                                
                 // Stored only after every message is built. If parsing fails, the next poll
                 // repeats the same request.
                 SearchSettings.getInstance().setLastMessageTime(lastTime);
            }
        }catch (Exception ex) {
        } finally {
            // Runs on success and failure alike. The null streams of a failed open are skipped.
            closeStream(input);
            closeStream(output);
            ConnectionUtil.closeConnection(connection);
        }
        // listener must be set before any message arrives. Messages are delivered after the
        // connection is closed.
        if (null != messages){
        	listener.handleMessages(messages);
        }
    }

    /**
     * Fetches new messages using the given service.
     * 
     * @param service
     *            Service used to fetch messages.
     */
    public static void runFetch(SyncService service) {
       service.fetchNewMessages();
    }
}
