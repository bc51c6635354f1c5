/*
 * Full-screen map that pans with the direction and corner number keys, zooms with star and pound,
 * and offers a menu. The menu zooms, searches for a place, or saves the map centre as the marked
 * location. MapView holds position, zoom and the rendered buffer; paint layers that buffer with
 * arrows, the saved mark, icons and the menu. Recentring and menu zooms reload the map on
 * short-lived threads that repaint when done, while key release refreshes on the event thread.
 * setDisplays must be called before open or show.
 */
package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import ui.ScreenNavigator;

public final class MapNavigator extends Canvas implements  CommandListener, AppScreen  {

    /**
     * Set only by setDisplays; until then show and open have no display to use.
     */
    private Display display;
    private Displayable previous;

    private MapView         mapModel    = null;
    private MarkerRenderer  overlay     = null;

    /**
     * While menuOpen is true, key presses go to this panel and paint draws it over the map.
     */
    private ListPanel menu      = null;
    private boolean menuOpen    = false;
    // 1001 is the location browsing state
    private int screenState     = 1001;

    // 2000 means no direction key is held
    private int actionKey  = 2000;


    // Menu items
    private static final Command backCommand         = new Command("Back", Command.BACK, 1);
    /**
     * Both commands are static and compared by identity in commandAction.
     */
    private static final Command menuCommand         = new Command("Menu", Command.ITEM, 1);

    /**
     * Menu items are shared static instances, matched by identity in onMenuItem.
     */
    private static final MenuItem markLocationItem    =   new MenuItem ("Mark Location");
    private static final MenuItem zoomOutItem         =   new MenuItem ("Zoom Out (#)");
    private static final MenuItem zoomInItem          =   new MenuItem ("Zoom In (*)");
    private static final MenuItem goToItem            =   new MenuItem ("Go to ...");
    private static final MenuItem cleanCacheItem      =   new MenuItem ("Clean Map Cache");


    /**
     * Created on the first "Go to" selection and reused after that.
     */
    private LocationEntryScreen locationSearch;

    public MapNavigator() {

        // Make sure all of the screen icons are loaded / shared across 
        //  screens.

        Icons.loadIcons();

        // The model is sized to the canvas dimensions known when the constructor runs.
        mapModel = new MapView(getWidth(), getHeight());

        overlay = new MarkerRenderer(mapModel);


        this.addCommand(backCommand);
        this.addCommand(menuCommand);
        this.setCommandListener(this);

        menu = new ListPanel (this.getWidth(), this.getHeight());

        menu.addItem (markLocationItem);
        menu.addItem (zoomOutItem);
        menu.addItem (zoomInItem);
        menu.addItem (goToItem);
        menu.addItem (cleanCacheItem);

        menu.handler = this;

    }

    public void setDisplays (Display display, Displayable previous) {
        this.display = display;
        this.previous = previous;
    }


    /**
     * Returns to the browsing state and applies the saved zoom before recentring, so the map loads
     * at that zoom around the saved location.
     */
    public void open() {
        screenState = 1001;


        mapModel.setZoom (SearchSettings.getInstance().zoomLevel);

        recenterMap();


        ScreenNavigator.show(display,this);
    }


    private void recenterMap() {
        // setPosition can be slow, so it runs on its own thread and repaints when done.
        Thread loader = new Thread() {
            private Canvas canvas;
            private MapNavigator navigator;

            {
                navigator = MapNavigator.this;
                canvas = navigator;
            }

            public void run() {

                // Settings are read when the thread runs, so coordinates just stored by the
                // location search are the ones used.
                MapNavigator.getModel(navigator).setPosition(SearchSettings.getInstance().latitude,SearchSettings.getInstance().longitude);

                canvas.repaint();

            }
        };

        loader.start();
        // Repaints at once with the current buffer, plus the loading icon when the model is dirty,
        // while the thread works.
        repaint();

    }



    public void show() {
        ScreenNavigator.show(display,this);
    }

    /**
     * Back returns to the screen passed to setDisplays; Menu opens the pop-up with its selection
     * reset, and paint draws it.
     */
    public void commandAction (Command command, Displayable d) {
        if (command == backCommand) {
            ScreenNavigator.show(display, previous);
            return;
        }

        if (command == menuCommand) {
            menuOpen = true;
            menu.resetSelection();
            repaint();
        }
    }


    public void onMenuItem (MenuItem item) {

        // Only the two zoom items set this, so only they start a background refresh below.
        boolean reloadMap = false;

        menuOpen = false;

        if (item == zoomOutItem) {
            mapModel.zoomOut();

            // Mirrors the key path, where star and pound also end in pan(0, 0) after zooming.
            mapModel.pan (0, 0);

            reloadMap = true;

        } else if (item == zoomInItem) {
            mapModel.zoomIn();
            mapModel.pan (0, 0);

            reloadMap = true;

        } else if (item == goToItem) {

            if (locationSearch == null) {
                // The subclass keeps the parent's onSuccess handling and then recentres this map,
                // which reads the coordinates back from SearchSettings.
                locationSearch = new LocationEntryScreen(this) {
                    private MapNavigator navigator;

                    {
                        navigator = MapNavigator.this;
                    }

                    public void onSuccess(double lat, double lon) {
                        super.onSuccess(lat,lon);
                        MapNavigator.recenter(navigator);
                    }
                };
            }

            locationSearch.show();

        } else if (item == cleanCacheItem) {
            // Nothing is done for this item.

        } else if (item == markLocationItem) {

            // Saves the current map centre and zoom; saveLocation and setZoomLevel each write the
            // settings record through notifyChanged.
            Location coord = mapModel.getCenterPoint ();


            SearchSettings.getInstance().saveLocation(coord.latitude, coord.longitude);
            SearchSettings.getInstance().setZoomLevel(mapModel.zoom);



        }

        // Repaints right away so the closed menu disappears before any reload thread finishes.
        repaint();

        if (reloadMap == true) {
            Thread loader = new Thread() {
                private Canvas canvas;
                private MapNavigator navigator;

                {
                    navigator = MapNavigator.this;
                    canvas = navigator;
                }

                public void run() {
                    // refresh(true) runs off the event thread; the canvas is repainted once it
                    // returns.
                    MapNavigator.getModel(navigator).refresh(true);

                    canvas.repaint();

                }
            };

            loader.start();

        }
    }

    /**
     * Drawing order sets the layering: buffer, arrows, mark, centre icon, logo bar, GPS icon,
     * menu, then the loading icon on top of all.
     */
    public void paint(Graphics g ) {

        //   Paint the background
        if(null != mapModel.buffer) {
            g.drawImage(mapModel.buffer, 0, 0, Graphics.LEFT|Graphics.TOP );
        }

        if (1001 == screenState) {
            drawControls (g);
        }

        // Draw the marked location.

        Location markPosition       = new Location();

        // Before any location is saved, SearchSettings holds -9999.0 for both values.
        markPosition.setCoordinates (SearchSettings.getInstance().latitude, SearchSettings.getInstance().longitude);

        // The saved location's marker is drawn with the boy icon.
        overlay.drawMarker(g, markPosition, Icons.boyIcon);

        //  Paint the position/reference point icon [ The extra calculation normalizes it for device screen width ]

        g.drawImage(Icons.positionIcon, (this.getWidth() - Icons.positionIcon.getWidth()) / 2 , (this.getHeight() - Icons.positionIcon.getHeight()) / 2, Graphics.LEFT|Graphics.TOP );

        //  Paint the info bar at the bottom of the page
        g.drawImage(mapModel.getLogo(),0,this.getHeight()-mapModel.getLogo().getHeight(),Graphics.LEFT|Graphics.TOP);

        //  Paint the GPS icon 

        Image gpsIcon = SearchSettings.getInstance().gpsOn ? Icons.gpsOnIcon : Icons.gpsOffIcon;

        // Top-right with a 5-pixel margin: a 240-pixel-wide screen and a 20-pixel icon place it at
        // x = 215, y = 5.
        g.drawImage(gpsIcon,(this.getWidth() - gpsIcon.getWidth()) -5,5,Graphics.LEFT|Graphics.TOP);

        if (menuOpen) {
            menu.paint (g);
        }

        if (mapModel.dirty) {
            // Centred: a 240 by 320 screen and a 32 by 32 icon draw it at (104, 144).
            g.drawImage(Icons.loadingIcon, (this.getWidth() - Icons.loadingIcon.getWidth()) / 2 , (this.getHeight() - Icons.loadingIcon.getHeight()) / 2, Graphics.LEFT|Graphics.TOP );

        }
    }




    /**
     * actionKey picks which arrows are highlighted; a diagonal such as 2005 lights two, and 2000
     * or any unmatched value leaves all four plain.
     */
    private void drawControls(Graphics g) {

        //  Paint the active quadrants 
        Image eIcon = Icons.rightIcon;
        Image nIcon = Icons.upIcon;
        Image wIcon = Icons.leftIcon;
        Image sIcon = Icons.downIcon;


        switch (actionKey) {
            case 2001: // east
                eIcon=Icons.rightSelectedIcon;
                break;
            case 2002: // north
                nIcon=Icons.upSelectedIcon;
                break;
            case 2003: // west
                wIcon=Icons.leftSelectedIcon;
                break;
            case 2004: // south
                sIcon=Icons.downSelectedIcon;
                break;
            case 2005: // north-east
                eIcon=Icons.rightSelectedIcon;
                nIcon=Icons.upSelectedIcon;
                break;
            case 2006: // north-west
                nIcon=Icons.upSelectedIcon;
                wIcon=Icons.leftSelectedIcon;
                break;
            case 2007: // south-east
                sIcon=Icons.downSelectedIcon;
                eIcon=Icons.rightSelectedIcon;
                break;
            case 2008: // south-west
                wIcon=Icons.leftSelectedIcon;
                sIcon=Icons.downSelectedIcon;
                break;

            default:

                break;
        }

        // Each arrow sits at the middle of its edge: east flush right, north flush top, west flush
        // left, south flush bottom.
        g.drawImage(eIcon,   this.getWidth()-eIcon.getWidth()  , (this.getHeight()-eIcon.getHeight())/2 , Graphics.LEFT|Graphics.TOP );
        g.drawImage(nIcon,   (this.getWidth()-nIcon.getWidth())/2,0 , Graphics.LEFT|Graphics.TOP );
        g.drawImage(wIcon,   0, (this.getHeight()-wIcon.getHeight())/2 , Graphics.LEFT|Graphics.TOP );
        g.drawImage(sIcon,   (this.getWidth()-sIcon.getWidth())/2, this.getHeight() - sIcon.getHeight()  , Graphics.LEFT|Graphics.TOP );



    }      

    /**
     * Repeats act like new presses, so a held key keeps panning by 10 pixels per repeat.
     */
    public void keyRepeated(int keyCode) {
        keyPressed(keyCode);
    }

    /**
     * The open menu takes every key first; map keys only act in the browsing state.
     */
    public void keyPressed (int keyCode) {
        //  Translate the key code into a key action.

        int action = getGameAction(keyCode);



        if (menuOpen) {
            menu.handleKey (action);
            repaint();
            return;
        }


        switch (screenState) {

            case 1001:
                handleKey(action, keyCode);
                break;
            default:
                break;

        }
    }

    /**
     * On release the highlight is cleared. After any pan or zoom key, the map is refreshed once,
     * here on the event thread. Refresh errors are ignored so the screen still repaints. Nothing
     * happens while the menu is open.
     */
    public void keyReleased (int keyCode) {
        int action = getGameAction(keyCode);

        switch (screenState) {

            case 1001:

                if (!menuOpen) {

                    actionKey = 2000;

                    if (action == Canvas.UP || action == Canvas.DOWN || action == Canvas.LEFT || action == Canvas.RIGHT  ||
                            keyCode == Canvas.KEY_POUND ||  keyCode == Canvas.KEY_STAR ||  keyCode == Canvas.KEY_NUM1 ||    
                            keyCode == Canvas.KEY_NUM3 ||   keyCode == Canvas.KEY_NUM7 || keyCode == Canvas.KEY_NUM9) {



                        try
                        {
                            mapModel.refresh(true);
                        }
                        catch (Exception e) {
                        }
                    }
                    repaint();
                }
                break;
        }

    }

    /**
     * The first argument is the game action and the second the raw key code. Game actions are
     * tested first, so a key that maps to a direction never reaches the number-key cases. Each
     * step is 10 pixels: KEY_NUM9 gives dx = 10, dy = 10 and actionKey 2007.
     */
    private void handleKey(int keyCode, int origKey) {

        //  Pan or zoom the map depending on the key
        boolean moved = false;
        int dx = 0;
        int dy = 0;

        // Reset first so a key that matches no case clears any highlight.
        actionKey = 2000;

        switch (keyCode) {
            case Canvas.DOWN:
                dy = 10;
                actionKey = 2004;
                moved = true;
                break;
            case Canvas.LEFT:
                dx = -10;
                actionKey = 2003;
                moved = true;
                break;
            case Canvas.RIGHT:
                dx = 10;
                actionKey = 2001;
                moved = true;
                break;
            case Canvas.UP:
                dy = -10;
                actionKey = 2002;
                moved = true;
                break;
            default:
                switch (origKey) {
                    case Canvas.KEY_STAR:
                        // Zoom keys set moved with zero offsets, so pan(0, 0) still runs after the
                        // zoom.
                        mapModel.zoomIn();
                        moved = true;
                        break;
                    case Canvas.KEY_POUND:
                        mapModel.zoomOut();
                        moved = true;
                        break;
                    case Canvas.KEY_NUM1:
                        dy=-10;dx=-10;
                        actionKey = 2006;
                        moved = true;                     
                        break;
                    case Canvas.KEY_NUM3:
                        dy=-10;dx=10;
                        actionKey = 2005;
                        moved = true;                     
                        break;
                    case Canvas.KEY_NUM7:
                        dy=10;dx=-10;
                        actionKey = 2008;
                        moved = true;                     
                        break;
                    case Canvas.KEY_NUM9:
                        dy = 10;
                        dx = 10;
                        actionKey = 2007;
                        moved = true;                      
                        break;
                }
                break;
        }

        if (moved) {
            mapModel.pan(dx, dy);
        }

        repaint();
    }    


    public Display getDisplay() {
        return display;
    }


    public Displayable getDisplayable() {
        return this;
    }

    /**
     * Static accessors let the anonymous threads and the search subclass reach the private model
     * and recentring.
     */
    public static MapView getModel(MapNavigator navigator) {
        return navigator.mapModel;
    }

    public static void recenter(MapNavigator navigator) {
        navigator.recenterMap();
    }

}
