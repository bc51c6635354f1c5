/*
 * Fills the inherited latitude and longitude from the device location API. The constructor looks
 * up a provider once, asking for about 100 metres of horizontal accuracy and allowing positioning
 * that may cost money. Each later isValid call requests a fresh fix and copies its coordinates in
 * only when the fix is valid. Without a provider, isValid returns false and the coordinates keep
 * their earlier values.
 */
package unnamed;

import javax.microedition.location.Coordinates;
import javax.microedition.location.Criteria;
import javax.microedition.location.Location;
import javax.microedition.location.LocationProvider;

public class GpsLocation extends  GeoPoint {

        private LocationProvider provider   = null;
        private Criteria criteria           = null;

        public GpsLocation() {
            initProvider();
        }

        public String toString() {
            // Longitude comes first, then latitude: longitude -0.12 and latitude 51.5 print as
            // "(-0.12, 51.5)".
            return new StringBuffer().append("(").append(longitude).append(", ").append(latitude).append(")").toString();
        }

        private void initProvider() {


            // Initialize the criteria that we'll use to find the Location Provider
            criteria = new Criteria();
            criteria.setHorizontalAccuracy(100);
            criteria.setCostAllowed(true);

            // Get an instance of the location provider
            try
            {
                // When getInstance returns null or throws, the exception is swallowed and provider
                // stays null, which isValid reports as false.
                provider                = LocationProvider.getInstance(criteria);
            }
            catch (Exception e){
        }
        }


        public final boolean isValid() {
            // Try to determine a general location right away.


            boolean retval = false;
            try
            {
                Location location       = null; 


                if (null != provider) {
                    // Give the location provider 60 seconds to return a result
                    location = provider.getLocation(60);
                    if(location.isValid() ) {
                        Coordinates coordinates = location.getQualifiedCoordinates();

                        if(coordinates != null ){
                            latitude    = coordinates.getLatitude();
                            longitude   = coordinates.getLongitude();

                            
                            retval = true;
                        }
                    }
                }
            }
            catch (Exception e)
            {

                retval = false;
        }

            return retval;
        }   


}
