/*
 * Checks MapProjection's conversions between coordinates and tile units.
 */
package unnamed;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class MapProjectionTest {
    /** Coordinates go to tile units and back, at the top and the bottom zoom levels. */
    @Test
    public void coordinatesRoundTripThroughTiles() {
        MapProjection projection = new MapProjection();
        // With 0,0 landing on 0.5 at zoom 17, the world is one unit across there, and it is 2
        // units across at zoom 16.
        assertEquals(0.5, projection.lonToPixelX(0, 17), 1e-12);
        assertEquals(0.5, projection.latToPixelY(0, 17), 1e-12);
        assertEquals(2, projection.getWorldSize(16));
        // Round trips at zoom 1, 10 and 17, for latitudes north, south and just off the equator.
        for (int zoom : new int[] {1, 10, 17}) {
            assertEquals(-79.3871, projection.pixelXToLon(projection.lonToPixelX(-79.3871, zoom), zoom), 1e-9);
            assertEquals(43.6426, projection.pixelYToLat(projection.latToPixelY(43.6426, zoom), zoom), 1e-6);
            assertEquals(-33.8688, projection.pixelYToLat(projection.latToPixelY(-33.8688, zoom), zoom), 1e-6);
            assertEquals(0.5, projection.pixelYToLat(projection.latToPixelY(0.5, zoom), zoom), 1e-6);
        }
    }
}
