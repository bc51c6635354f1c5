/*
 * Stateless helpers that cut semicolon-separated text into fields.
 */
package unnamed;

public final class StringSplitter {

    private StringSplitter() {/* cannot be instantiated */}

    /**
     * Returns maxFieldCount fields cut at semicolons, plus the rest of the text as one extra
     * element. It returns null when there are fewer than maxFieldCount semicolons. For example,
     * splitFields(3, "a;1;ok;x;y") gives ["a", "1", "ok", "x;y"], and "a;1" gives null.
     */
    public static String[] splitFields(int maxFieldCount, String input ) {
        final String[] result = new String[ maxFieldCount + 1 ]; 
        int begin = 0;
        int end = 0;
        int i = 0;
                
        while ( i < maxFieldCount ) {
            end = input.indexOf( ';', begin );
            
            if ( end == -1 ) {
                return null;
            }
                
            result[ i ] = input.substring( begin, end );
            begin = end+1;
            i++;
        }
        result[ i ] = input.substring( begin );
        return result;
    }
    
    /**
     * Returns the text between the semicolon before field pos and the next semicolon. Counting
     * starts from the first character, which is skipped. For example, getField(2, "a;b;c") gives
     * "b" and getField(1, ";x;y") gives "x". The wanted field must be followed by a semicolon.
     */
    public static String getField(int pos, String input) {
        int begin = 0;
        int end = 0;
        
        for ( int i=0; i < pos; i++ ) {
            begin = end+1;
            end = input.indexOf( ';', begin );
        }
        
        return input.substring( begin, end );
    }
}
