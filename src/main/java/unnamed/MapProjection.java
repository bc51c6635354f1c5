/*
 * Converts between longitude/latitude and Mercator map-tile coordinates for 18 zoom indexes, and
 * builds tile request addresses. The constructor precomputes per-index scales: index 17 maps the
 * world onto 256 pixels, and each lower index doubles that. Forward methods return positions in
 * tile units (pixels divided by 256), and pixelXToLon and pixelYToLat take tile units back. Sine,
 * atanh, exponential and arctangent are computed by series, using only Math.sqrt and constants.
 */
package unnamed;

import javax.microedition.lcdui.Image;

public final class MapProjection {
    private static MapProjection instance = null;
    private double [] lonScale;
    private double [] latScale;
    private double [] pixelOrigin;
    
    private Image poweredByLogo;
    
    public MapProjection(){        
        int zoomLevel = 18;
        lonScale = new double[zoomLevel];
        latScale = new double[zoomLevel];
        pixelOrigin = new double[zoomLevel];
       
        // total # pixels
        int c = 256;
        
        double d = 2 * Math.PI;
        // Counting down, index 17 gets c = 256 first, and each step doubles c, so index 16 gets
        // 512 and index 0 gets 33554432.
        while(zoomLevel-- > 0){            
            
            // lonScale is pixels per degree, latScale is pixels per radian of Mercator y, and
            // pixelOrigin is the half-width where longitude 0 and latitude 0 fall.
            lonScale[zoomLevel] = c / 360.0;         
            latScale[zoomLevel] = c / d;
            pixelOrigin[zoomLevel] = c / 2;            
            c *= 2;               
        }     
        
        try {
            this.poweredByLogo = Image.createImage(
                    "/com/celltrigen/Map/icons/powered_by_google.png");
        } catch (Exception e) {
            // the logo is optional
        }         
    }
    
    public static MapProjection getInstance(){
        if(null == MapProjection.instance){
            MapProjection.instance = new MapProjection();
        }
        
        return MapProjection.instance;
    }
    
    /**
     * Example at index 17: lon 0 gives (128 + 0) / 256 = 0.5, and lon 180 gives (128 + 128) / 256
     * = 1.0, counting tiles from the world's left edge.
     */
    public final double lonToPixelX(double lon, int zoomLevel) {
        
        final double tilePixelX = 
            (pixelOrigin[zoomLevel] + ( lon * lonScale[zoomLevel] ) ) / 256.0;
            
        return tilePixelX;
        
    }    
    
    public final double latToPixelY(double lat, int zoomLevel) {
        double rad = lat * (Math.PI / 180.0); 
        double radSq = rad * rad;
       
        // sine by its Taylor series
        double sin = rad * (1.0 - radSq / 6.0 * (1.0 - radSq / 20.0 * (1.0 - radSq / 42.0
                * (1.0 - radSq / 72.0 * (1.0 - radSq / 110.0)))));
        double sinSq = sin * sin;
        
        // series of atanh(sin) / sin
        double series = 1.0;
        // Horner form. The step at denom 3 yields 1 + sin²/3·(1 + 3·sin²/5·(…)), which expands to
        // 1 + sin²/3 + sin⁴/5 + … up to sin^48/49.
        for(int denom = 49; denom > 1; denom -= 2){
            series = 1.0 + (denom - 2) * sinSq / denom * series;
        }
                
        // Y grows downward: northern latitudes give a positive term that is subtracted from the
        // origin. Latitude 0 gives 0.5 at index 17.
        final double tilePixelY = 
            ( pixelOrigin[zoomLevel] - ( series * sin * 
                    latScale[zoomLevel] ) ) / 256.0;
            
        return tilePixelY;   
    }
    
    /* 
     * Gets the image tile url given an X, Y, and zoom index. 
     */    
    public final String tileUrl(int x, int y, int zoomLevel){
        return new StringBuffer().append(
                "http://mt.google.com/mt?x=").append(
                    x).append("&y=").append(
                            y).append("&zoom=").append(zoomLevel).toString();
    }
    
    /**
     * Inverse of lonToPixelX. Example at index 17: x = 1.0 gives (256 − 128) / (256/360) = 180.
     */
    public final double pixelXToLon(double x, int zoomLevel){
        return (x * 256 - pixelOrigin[zoomLevel]) / lonScale[zoomLevel];
    }    
    
    /**
     * Tiles across the world at this index: 1 at index 17 and 131072 at index 0.
     */
    public final int getWorldSize(int zoomLevel){
        return (1 << (17 - zoomLevel));
    }
    
    public final double pixelYToLat(double y, int zoomLevel){
        // The argument π(1 − 2y/worldSize) is Mercator y in radians: π at the top edge, 0 at
        // mid-height, and −π at the bottom.
        double exp = calculateE(Math.PI * (1.0 - 2.0 * (y / (1 << (17 - zoomLevel)))));
        
        double d;
        // exp is folded into (0,1], and arctan(1/x) = pi/2 - arctan(x) recovers the value.
        if(exp >= 1.0){
            d = 1.0 / exp;
        }
        else d = exp;
        
        // Halving the angle, arctan(d) = 2 arctan(d / (1 + sqrt(1 + d^2))), brings the argument
        // to at most tan(pi/8), where the series converges fast even for exp close to one.
        d = d / (1.0 + Math.sqrt(1.0 + d * d));

        // arctangent by its series
        double power = (d * d);  
        double atan = d;
        double sign = -1.0;
        
        for(int i = 1; i < 49; i += 2){
            atan += sign * power * d / (i + 2);
            power = power * d * d;
            sign *= -1.0;
        }
        // Doubling undoes the half-angle step, giving arctan of the folded value.
        atan *= 2.0;
        
        double e;
        if(exp >= 1.0){
            e = (Math.PI / 2.0) - atan;
        }
        else e = atan;

        // Inverse Mercator, 2·arctan(e^y) − π/2, in degrees. At mid-height, exp is 1 and d becomes
        // 1/(1+√2) ≈ 0.414, whose arctan is π/8. Doubled, that is π/4; unfolded, π/2 − π/4 = π/4;
        // and 2·π/4 − π/2 = 0 degrees.
        return ((180.0 / Math.PI) * (2.0 * e - (Math.PI / 2.0)));
    }
    
    // e raised to x, by its Taylor series
    private double calculateE(double x){
        double d = 1;
        // Horner form of 1 + x + x²/2! + … + x^20/20!, built from the innermost term outward. For
        // example, x = 0 gives exactly 1.
        for(int i = 20; i >= 1; i--){
            d = x * d / i + 1;            
        }
        
        return d;
    }    
    
    /**
     * Null when the image could not be loaded in the constructor.
     */
    public final Image getLogo(){
        return poweredByLogo;
    }
}
