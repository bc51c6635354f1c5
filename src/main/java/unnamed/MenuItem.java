package unnamed;

/**
 * Wrapper for a menu item.
 * 
 *  
 */
public final class MenuItem {

	/**
	 * Text value of the option.
	 */
	public String value;
	
	/**
	 * Creates an instance of the menu item.
	 * 
	 * @param value Text value to display.
	 */
	public MenuItem(String value) {
	      // Stored as given, including null.
	      this.value = value;
	}
}
