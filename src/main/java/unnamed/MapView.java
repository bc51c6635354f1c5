/*
 * Keeps a map center as latitude, longitude and zoom, and paints the tiles around it into an
 * off-screen Image whose size is fixed at construction. update converts the center to tile
 * coordinates through the MapProjection, and paintTiles draws the center tile plus the neighbours
 * the screen needs. loadTile wraps tile indices, takes data from the cache object or the
 * TileDownloader, and otherwise falls back to a blank tile. pan moves the existing pixels without
 * painting new tiles, while refresh repaints the whole buffer.
 */
package unnamed;

import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Renders the map tiles around a center position into an
 * off-screen buffer.
 */
public final class MapView
{
    /**
     * Width in pixels of the map display.
     */
    private int width = 0;

    /**
     * Height in pixels of the map display.
     */
    private int height = 0;

    /**
     * Public, so it can be set directly; only the zoom methods keep it within 1..15, and changing
     * it does not repaint until refresh is called.
     */
    public int zoom = 12;
    private double longitude = -74.006;
    private double latitude = 40.714;

    /**
     * The center in tile units at the current zoom. The integer part is the tile index and the
     * fraction is the position inside it, so 10.25 is a quarter of the way into tile 10.
     */
    private double tileX = 0;
    private double tileY = 0;

    /**
     * These start at 256 and are replaced by the size of the center tile each time the buffer is
     * repainted.
     */
    private int tileWidth = 256;
    private int tileHeight = 256;

    /**
     * Replaced by a new Image on every shift and repaint rather than drawn over, so callers should
     * read the field again after each call.
     */
    public Image buffer = null;

    private MapProjection projection = null;

    private TileDownloader tileLoader = null;

    private EmptyResult tileCache = null;

    /**
     * Set when a tile could not be given real data, and cleared only by an update that downloads.
     */
    public boolean dirty = false;

    public MapView(int width, int height)
    {
        this.width = width;
        this.height = height;

        this.projection = MapProjection.getInstance();

        this.tileLoader = new TileDownloader(this.projection);

        try
        {
            // The cache class is looked up by name at run time. If it cannot be found, created or
            // cast to EmptyResult, a plain EmptyResult is used instead.
            this.tileCache = (EmptyResult) Class.forName(
                "com.celltrigen.Map.Data.MapCacheFile").newInstance();
        }
        catch (Exception rex)
        {
            this.tileCache = new EmptyResult();
        }

        this.buffer = Image.createImage(width, height);
        this.dirty = true;
    }

    /**
     * Sets the zoom level for this map, limited to 1..15.
     * @param zoom Zoom level.
     */
    public final void setZoom(int zoom)
    {
        // Clamped after assignment, so 20 becomes 15 and 0 or a negative value becomes 1.
        this.zoom = zoom;

        if (this.zoom > 15)
        {
            this.zoom = 15;
        }

        if (this.zoom < 1)
        {
            this.zoom = 1;
        }
    }

    /**
     * Zooms out of the map.
     */
    public final void zoomOut()
    {
        this.zoom += 1;

        if (this.zoom > 15)
        {
            this.zoom = 15;
        }
    }

    /**
     * Zooms into the map.
     */
    public final void zoomIn()
    {
        this.zoom -= 1;

        if (this.zoom < 1)
        {
            this.zoom = 1;
        }
    }

    /**
     * Gets the center point for this map display.
     * @return Center point of this map display.
     */
    public final Location getCenterPoint()
    {
        Location pt = new Location();
        pt.setCell(this.width / 2, this.height / 2);
        pt.setCoordinates(this.latitude, this.longitude);

        return pt;
    }

    /**
     * Pans this map from the current position.
     * @param dx Change in x position in pixels.
     * @param dy Change in y position in pixels.
     */
    public final void pan(int dx, int dy)
    {
        if ((0 != dx))
        {
            // Pixels become tile units, so dx = 64 with 256-pixel tiles moves tileX by 0.25; the
            // longitude is then recomputed from the wrapped value.
            this.tileX += (double) dx / this.tileWidth;
            this.tileX = this.wrapCoordinate(this.tileX, this.zoom);
            this.longitude = this.projection.pixelXToLon(this.tileX, this.zoom);
        }

        if ((0 != dy))
        {
            this.tileY += (double) dy / this.tileHeight;
            this.tileY = this.wrapCoordinate(this.tileY, this.zoom);
            this.latitude = this.projection.pixelYToLat(this.tileY, this.zoom);
        }


        if ((0 != dx) || (0 != dy))
        {
            // Moves the pixels already painted; the strip uncovered by the shift is not painted
            // until the next refresh.
            this.shiftBuffer(dx, dy);
        }

        // With neither download nor repaint, this only recomputes the tile coordinates and asks
        // the cache whether it is valid, which can set dirty.
        this.update(false, false);
    }

    /**
     * Sets a new position for the center of this MapView instance.
     * @param latitude Latitude value for center of new view.
     * @param longitude Longitude value for center of new view.
     */
    public final void setPosition(double latitude, double longitude)
    {
        // -9999 in either value means no position: the center is kept, but the view is still
        // marked dirty and repainted with download.
        if (longitude != -9999 && latitude != -9999)
        {
            if ((this.longitude != longitude) ||
                    (this.latitude != latitude))
            {
                this.longitude = longitude;
                this.latitude = latitude;
            }
        }

        this.dirty = true;
        this.refresh(true);
    }

    /**
     * Determines whether or not this location is contained within the
     * bounding box being displayed by this map.
     * @param point Location to check for containment.
     * @return Whether or not this location is contained within the bounding
     *           box being viewed.
     */
    public final boolean contains(Location point)
    {
        boolean contains = false;

        // The bounds are inclusive, so a cell at x equal to the width still counts as contained.
        if ((point.cellX >= 0) && (point.cellX <= this.width))
        {
            if ((point.cellY >= 0) && (point.cellY <= this.height))
            {
                contains = true;
            }
        }

        return contains;
    }

    /**
     * Sets the screen cell of an existing location for this MapView
     * and its current position.
     * @param location Location to be adapted to represent on map.
     */
    public final void toScreen(Location location)
    {
        double mx = this.projection.lonToPixelX(location.longitude, this.zoom);
        double my = this.projection.latToPixelY(location.latitude, this.zoom);

        int dx = this.width;

        // The offset from the center in tile units is scaled by the tile size and then shifted by
        // half the screen. A point half a tile right of center on a 240-pixel-wide view gets cx =
        // 128 + 120 = 248.
        int cx = (int)(this.tileWidth * (mx - tileX));
        int cy =(int)(this.tileHeight * (my - tileY));
        cx += dx / 2;
        cy += this.height / 2;
        location.setCell(cx, cy);
    }

    private void shiftBuffer(int dx, int dy)
    {
        Image old = this.buffer;

        this.buffer = null;

        this.buffer = Image.createImage(this.width, this.height);

        Graphics g = this.buffer.getGraphics();

        // Drawing the old image at (-dx, -dy) moves the content opposite to the pan; with dx = 10,
        // the rightmost ten columns stay unpainted.
        g.drawImage(old, -dx, -dy, Graphics.TOP | Graphics.LEFT);
    }

    public final Image getLogo()
    {
        return this.projection.getLogo();
    }

    /**
     * Refreshes the display, potentially attempting to download new display data.
     * @param download Indicates if download should occur for appropriate datasets.
     */
    public final synchronized void refresh(boolean download)
    {
        this.update(download, true);
    }

    private void update(boolean download, boolean refreshImage)
    {
        // The tile coordinates are always rebuilt from latitude and longitude, so those two fields
        // hold the center.
        this.tileX = this.projection.lonToPixelX(this.longitude, this.zoom);
        this.tileY = this.projection.latToPixelY(this.latitude, this.zoom);
        ("lat=" + this.latitude + ";lon=" + this.longitude +
        "x=" + this.tileX + ";y=" + this.tileY).toString();

        int gridX = (int) Math.floor(this.tileX);
        int gridY = (int) Math.floor(this.tileY);

        this.paintTiles(gridX, gridY, this.zoom, this.tileX, this.tileY,
            download, refreshImage);

        if (download)
        {
            this.dirty = false;
        }
    }

    private void paintTiles(int gridX, int gridY, int zoom, double cx, double cy,
        boolean download, boolean refreshImage)
    {
        int dx, dy; // display x, y start of 1st tile
        Image img;

        // The center tile is loaded first; if it is null, nothing is drawn and no neighbours are
        // loaded.
        img = this.loadTile(gridX, gridY, zoom, download, refreshImage);

        if (img != null)
        {
            int screenWidth = this.width;
            int screenHeight = this.height;

            if (refreshImage)
            {
                this.tileWidth = img.getWidth();
                this.tileHeight = img.getHeight();
                this.buffer = null;
                this.buffer = Image.createImage(screenWidth, screenHeight);
            }

            Graphics g = this.buffer.getGraphics();
            
            // (dx, dy) is where the center tile's top-left corner lands on screen. With a
            // 240-pixel width, 256-pixel tiles and tileX 10.25, dx = 120 - 64 = 56.
            dx = (int) (this.tileWidth * (cx - gridX));
            dy = (int) (this.tileHeight * (cy - gridY));
            dx = screenWidth / 2 - dx;
            dy = screenHeight / 2 - dy;

            if (refreshImage)
            {
                g.drawImage(img, dx, dy, Graphics.TOP | Graphics.LEFT);
            }

            // -9999 marks that no neighbour is needed in that direction; hx and hy hold the
            // neighbour's screen position.
            int lastX = -9999;
            int lastY = -9999;
            int hx = 0;
            int hy = 0;

            // A positive dx leaves a gap on the left, so tile gridX - 1 is drawn at dx minus its
            // width; in the example, hx = 56 - 256 = -200.
            if (dx > 0)
            {
                lastX = gridX - 1;
                hx = dx - img.getWidth();
            }

            if (dy > 0)
            {
                lastY = gridY - 1;
                hy = dy - img.getHeight();
            }

            // winWidth is the gap to the right of the center tile; in the example it is 240 - 256
            // - 56 = -72, so there is no right neighbour. If both the left and right tests pass,
            // the right tile replaces the left one, and likewise below replaces above.
            int winWidth = screenWidth - this.tileWidth;
            winWidth -= dx;

            if (winWidth > 0)
            {
                lastX = gridX + 1;
                hx = this.tileWidth + dx;
            }

            int winHeight = screenHeight - this.tileHeight;
            winHeight -= dy;

            if (winHeight > 0)
            {
                lastY = gridY + 1;
                hy = this.tileHeight + dy;
            }

            Image tile;

            if (lastX != -9999)
            {
                tile = this.loadTile(lastX, gridY, zoom, download,
                        refreshImage);

                if ((tile != null) && refreshImage)
                {
                    g.drawImage(tile, hx, dy, Graphics.TOP | Graphics.LEFT);
                }
            }

            if (lastY != -9999)
            {
                tile = this.loadTile(gridX, lastY, zoom, download, refreshImage);

                if ((tile != null) && refreshImage)
                {
                    g.drawImage(tile, dx, hy, Graphics.TOP | Graphics.LEFT);
                }
            }

            if ((lastX != -9999) && (lastY != -9999))
            {
                tile = this.loadTile(lastX, lastY, zoom, download, refreshImage);

                if ((tile != null) && refreshImage)
                {
                    g.drawImage(tile, hx, hy, Graphics.TOP | Graphics.LEFT);
                }
            }
        }

        // Garbage collection and the free-memory printout run after every paint, even when the
        // center tile was null.
        Runtime.getRuntime().gc();

        long freeMemory = Runtime.getRuntime().freeMemory();
        System.out.println("Free memory is: " + freeMemory);
    }

    private double wrapCoordinate(double coord, int zoom)
    {
        double wrappedCoord = coord;

        // Shifts by at most one world size: a coordinate of -1 or less gets the world size added,
        // one at or past the world size has it subtracted, and values between -1 and 0 are left as
        // they are.
        if (coord <= -1)
        {
            wrappedCoord = coord + this.projection.getWorldSize(zoom);
        }
        else if (wrappedCoord >= this.projection.getWorldSize(zoom))
        {
            wrappedCoord = coord - this.projection.getWorldSize(zoom);
        }

        return wrappedCoord;
    }

    private int wrapTileIndex(int index, int zoom)
    {
        int wrappedCoord = index;

        if (index <= -1)
        {
            wrappedCoord = index + this.projection.getWorldSize(zoom);
        }
        else if (wrappedCoord >= this.projection.getWorldSize(zoom))
        {
            wrappedCoord = index - this.projection.getWorldSize(zoom);
        }

        return wrappedCoord;
    }

    private Image loadTile(int x, int y, int zoom, boolean download,
        boolean refreshImage)
    {
        Image img = null;
        boolean verify = false;
        byte mapData[] = null;

        x = this.wrapTileIndex(x, zoom);
        y = this.wrapTileIndex(y, zoom);

        // A repaint asks the cache for data; otherwise only the cache's validity is checked and no
        // image data is read.
        if (refreshImage)
        {
            mapData = this.tileCache.getData();
        }
        else
        {
            verify = this.tileCache.isValid();
        }

        // A download happens only when the cache gave nothing and both download and repaint are
        // requested; an IOException leaves the data null.
        if (((mapData == null) || (mapData.length == 0)) && download &&
                refreshImage)
        {
            try
            {
                mapData = this.tileLoader.download(x, y, zoom);
            }
            catch (IOException ioe)
            {
            }
        }

        Runtime.getRuntime().gc();

        if ((mapData != null) && refreshImage)
        {
            try
            {
                // Data that fails to decode makes this method return null, which skips drawing
                // that tile.
                img = Image.createImage(mapData, 0, mapData.length);
            }
            catch (Exception ex)
            {
            }
        }
        else
        {
            // A blank tile of the current tile size is returned when there is no data or no
            // repaint.
            img = Image.createImage(this.tileWidth, this.tileHeight);

            // dirty is set when a check without repaint finds the cache invalid, or when a repaint
            // was made without download.
            if ((!verify && !refreshImage) || (refreshImage && !download))
            {
                this.dirty = true;
            }
        }

        return img;
    }
}
