/*
 * Fetches another user's profile from the message server by alias. search posts the current user's
 * alias and password along with the wanted alias, then reads the whole reply as characters. It
 * decodes the reply from hex into bytes and parses those bytes into a MatchCandidate. The returned
 * vector holds at most one candidate and is empty on any failure, since every exception is caught.
 * Streams and the connection are closed in finally on every path.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Vector;

import javax.microedition.io.HttpConnection;

public final class ProfileSearcher {
	// singleton pattern
	private static ProfileSearcher instance = null;

	private ProfileSearcher() {
	}

	/**
	 * Creates the shared instance on the first call and returns the same one afterwards.
	 */
	public static ProfileSearcher getInstance() {
		if (null == instance) {
			instance = new ProfileSearcher();
		}

		return instance;
	}

	public final Vector search(String match_alias) {
		HttpConnection httpConn = null;
		InputStream inputStream = null;
		OutputStream outputStream = null;

		Vector result = new Vector();

		try {
			final String url = "http://www.msgserver.example/webmsgs/gps_load_other_profile.php";
			httpConn = ConnectionUtil.openConnection(url);

			// A form-encoded body with each value passed through ConnectionUtil.encode, ending in
			// CRLF.
			String str = "user_alias="
					+ ConnectionUtil.encode(Session.getInstance().getAlias()) + "&user_pw="
					+ ConnectionUtil.encode(Registration.getInstance().password) + "&match_alias="
					+ ConnectionUtil.encode(match_alias) + "\r\n";


			httpConn.setRequestProperty("Content-Length", String.valueOf(str
					.length()));
			outputStream = httpConn.openOutputStream();
			outputStream.write(str.getBytes());

			//read response data
			inputStream = httpConn.openDataInputStream();

			int bytesRead = 0;

			// Any status other than 200 leaves the result empty.
			final int responseCode = httpConn.getResponseCode();

			if (responseCode == HttpConnection.HTTP_OK) {
				bytesRead = 0;

				StringBuffer buffer = new StringBuffer();

				// Each byte read becomes one char, so the reply is treated as single-byte text.
				while ((bytesRead = inputStream.read()) != -1) {
					buffer.append((char) bytesRead);
				}

				String input = buffer.toString();
				String test = input.trim();

				// A blank or whitespace-only reply means no profile, and the result stays empty.
				if (test.length() > 0) {

					MatchManager manager = MatchManager.getInstance();
					// Decodes only when isAliasAvailable returns true for the requested alias;
					// otherwise the result stays empty.
					if (manager.isAliasAvailable(match_alias)) {
						byte b[] = new byte[test.length() / 2];

						// the profile arrives as a hex string, two digits per byte
						for (int i = 0; i < test.length() / 2; i++) {
							// For example, "0A1F" gives the bytes 0x0A and 0x1F, and "FF" narrows
							// to -1. An odd trailing digit is dropped because length / 2
							// truncates. A non-hex pair throws NumberFormatException, which is
							// caught, leaving the result empty.
							b[i] = (byte) Integer.parseInt(test.substring(i * 2, i * 2 + 2), 16);
						}

						InputStream instream = new ByteArrayInputStream(b);
						DataInputStream datainputstream = new DataInputStream(instream);

						MatchCandidate candidate = new MatchCandidate();
						boolean success = candidate.readFields(datainputstream);

						// After a successful parse, the candidate's profile alias is set to the
						// requested alias.
						if (success) {
							candidate.profile.setAlias(match_alias);
							result.addElement(candidate);
						}
					}
				}
			}
		} catch (Exception e) {
		} finally {
			// Each close helper skips null and ignores close errors, so cleanup also works when
			// the connection failed early.
			closeInput(inputStream);
			closeOutput(outputStream);
			ConnectionUtil.closeConnection(httpConn);
		}
		return result;
	}

	private static void closeInput(InputStream stream) {
		if (null != stream) {
			try {
				stream.close();
			} catch (IOException e) {
				// Ignore
			}
		}
	}

	private static void closeOutput(OutputStream stream) {
		if (null != stream) {
			try {
				stream.close();
			} catch (IOException e) {
				// Ignore
			}
		}
	}
}
