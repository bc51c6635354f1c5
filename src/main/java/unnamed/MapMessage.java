/*
 * A Message with an alias plus a status code, status text and error string that are filled in
 * after a request. getType returns the fixed string "map", which UserRegistrar sends as the app
 * version.
 */
package unnamed;

public final class MapMessage extends Message {
	public String alias;
	public int statusCode;
	public String statusText;
	public String error;

	public MapMessage(String alias) {
		this.alias = alias;
	}
	
	public static String getType() {
		return "map";
	}

	public final void setStatus(int code, String text) {
        this.statusCode = code;
        this.statusText = text;
	}
}
