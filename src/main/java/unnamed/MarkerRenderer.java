/*
 * Draws an icon centred on a location's screen position. The view converts coordinates and is used
 * to skip markers outside it.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class MarkerRenderer {
    private MapView camera = null;

    public MarkerRenderer(final MapView c) {
        camera = c;
    }

    /**
     * The view's toScreen runs before contains and before cellX and cellY are read. For example, a
     * 16 by 16 icon at cell (50, 40) is drawn from (42, 32).
     */
    public final void drawMarker(final Graphics g, final Location marker, final Image icon) {
        camera.toScreen(marker);

        if(camera.contains(marker)) {
            g.drawImage(icon, marker.cellX - (icon.getWidth() / 2), marker.cellY - (icon.getHeight() / 2), Graphics.LEFT | Graphics.TOP);
        }
    }
}
