/*
 * Drives the running program through the Location screens with the Phone helper: address entry,
 * moving and zooming the map, and a GPS fix. The three tests share one registered session and each
 * starts on the screen the previous one left, so JUnit's name-ascending order a, b, c is needed.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Image;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/** Job 10: the location by address, on the map, and from the GPS device, run in this order. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class LocationTest {
    @BeforeClass
    public static void register() throws Exception {
        // Registers alice and opens Location once, so the first test starts on the Vicinity Match
        // Location menu.
        Phone.start();
        Phone.register("alice", "30", 0, 1, "25", "40");
        Phone.select("Location", "Select");
        Phone.waitFor("Vicinity Match Location");
    }

    private static void submit(String country, String zip, String city) throws Exception {
        Phone.type("Country (mandatory)", country);
        Phone.type("Zip/Postal Code", zip);
        Phone.type("City (mandatory)", city);
        Phone.command("Submit");
    }

    private static MapNavigator map() throws Exception {
        // Waits for the map canvas, then until its model is no longer dirty, so the centre and
        // zoom read afterwards are settled.
        Phone.waitUntil(() -> Phone.current() instanceof MapNavigator);
        MapNavigator map = (MapNavigator) Phone.current();
        Phone.waitUntil(() -> !MapNavigator.getModel(map).dirty);
        return map;
    }

    private static void press(MapNavigator map, int keyCode) {
        // Sends the press and then the release, so handlers on either one run.
        map.keyPressed(keyCode);
        map.keyReleased(keyCode);
    }

    /** The colour of the GPS icon the map paints in its top right corner. */
    private static int gpsIcon(MapNavigator map) {
        // Paints the map into an off-screen image and reads the pixel 11 in from the right edge
        // and 11 down, dropping the alpha byte so the result compares with a 0xRRGGBB value.
        Image screen = Image.createImage(map.getWidth(), map.getHeight());
        map.paint(screen.getGraphics());
        int[] pixel = new int[1];
        screen.getRGB(pixel, 0, 1, map.getWidth() - 11, 11, 1, 1);
        return pixel[0] & 0xffffff;
    }

    @Test
    public void a_addressEntry() throws Exception {
        Phone.item("Enter your location by address", "Enter");
        Phone.waitFor("Location");
        submit("Canada", "", "");
        Phone.waitFor("Error");
        assertTrue(Phone.text(), Phone.text().startsWith("Please ensure you have entered the country"));
        Phone.command("Back");
        Phone.waitFor("Location");
        // The '&' in the country name has to reach the lookup as part of the value for these exact
        // coordinates, checked with a delta of 0, to come back.
        submit("Trinidad & Tobago", "", "Port of Spain");
        Phone.waitFor("Success");
        assertEquals("Successfully set location", Phone.text());
        assertEquals(10.6596, SearchSettings.getInstance().latitude, 0);
        assertEquals(-61.5019, SearchSettings.getInstance().longitude, 0);
        Phone.command("Back");
        Phone.waitFor("Vicinity Match Location");
        Phone.item("Enter your location by address", "Enter");
        Phone.waitFor("Location");
        // A city the lookup cannot find fails with a message naming both the city and the country.
        submit("Canada", "", "Atlantis");
        Phone.waitFor("Error");
        assertEquals("Failed to set location. Reason: No place found for Atlantis in Canada", Phone.text());
        Phone.command("Back");
        Phone.waitFor("Location");
        Phone.command("Back");
        Phone.waitFor("Vicinity Match Location");
    }

    @Test
    public void b_markOnTheMap() throws Exception {
        Phone.item("Mark your location on the map", "Map");
        MapNavigator map = map();
        MapView view = MapNavigator.getModel(map);
        // The map opens at zoom 10; # zooms in by one and * zooms out by one, so #, *, * ends at
        // 9.
        assertEquals(10, view.zoom);
        double longitude = view.getCenterPoint().longitude;
        press(map, map.getKeyCode(Canvas.RIGHT));
        assertTrue(view.getCenterPoint().longitude > longitude);
        double latitude = view.getCenterPoint().latitude;
        press(map, Canvas.KEY_NUM1);
        assertTrue(view.getCenterPoint().latitude > latitude);
        press(map, Canvas.KEY_POUND);
        assertEquals(11, view.zoom);
        press(map, Canvas.KEY_STAR);
        press(map, Canvas.KEY_STAR);
        assertEquals(9, view.zoom);

        // FIRE on the first menu entry stores the map centre and zoom as the search location.
        Phone.command("Menu");
        press(map, map.getKeyCode(Canvas.FIRE));
        assertEquals(view.getCenterPoint().latitude, SearchSettings.getInstance().latitude, 0);
        assertEquals(view.getCenterPoint().longitude, SearchSettings.getInstance().longitude, 0);
        assertEquals(9, SearchSettings.getInstance().zoomLevel);

        Phone.command("Menu");
        // Three DOWN presses reach the fourth menu entry, which opens the address form; the
        // postcode lookup then moves the map centre to latitude 51.5014.
        for (int i = 0; i < 3; i++) {
            press(map, map.getKeyCode(Canvas.DOWN));
        }
        press(map, map.getKeyCode(Canvas.FIRE));
        Phone.waitFor("Location");
        submit("UK", "SW1A 1AA", "");
        Phone.waitFor("Success");
        Phone.command("Back");
        map();
        Phone.waitUntil(() -> Math.abs(view.getCenterPoint().latitude - 51.5014) < 1e-9);
        // No fix has been given in this class yet, and the icon is grey.
        assertEquals(0x646464, gpsIcon(map));
    }

    @Test
    public void c_gpsFix() throws Exception {
        // Set before the search restarts; the restarted search then reports this fix and turns
        // gpsOn on, and the map icon turns green.
        System.setProperty("gps.fix", "-33.8688,151.2093");
        Phone.command("Back");
        Phone.waitFor("Vicinity Match Location");
        Phone.command("Back");
        Phone.waitFor("Main Menu");
        Phone.select("Settings", "Select");
        Phone.waitFor("Vicinity Match Settings");
        Phone.restartSearch();
        Phone.waitUntil(() -> SearchSettings.getInstance().gpsOn);
        assertEquals(-33.8688, SearchSettings.getInstance().latitude, 0);
        Phone.command("Back");
        Phone.waitFor("Main Menu");
        Phone.select("Location", "Select");
        Phone.waitFor("Vicinity Match Location");
        Phone.item("Mark your location on the map", "Map");
        assertEquals(0x00c800, gpsIcon(map()));
    }
}
