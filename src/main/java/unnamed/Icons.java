/*
 * Keeps the screens' images in shared static fields so that each is read from the program's
 * resources once rather than on every form display. The fields stay null until loadIcons runs, and
 * screens read them directly afterwards.
 */
package unnamed;

import javax.microedition.lcdui.Image;

/**
 * Holds the icons used by the screens, loaded once so that they need not be
 * loaded each time a form is shown.
 */
public final class Icons
{
    /**
     * Each field holds the image decoded from one resource path in loadIcons, or null if loading
     * never reached it.
     */
    public static Image positionIcon = null;
    public static Image rightIcon = null;
    public static Image upIcon = null;
    public static Image leftIcon = null;
    public static Image downIcon = null;
    public static Image rightSelectedIcon = null;
    public static Image upSelectedIcon = null;
    public static Image leftSelectedIcon = null;
    public static Image downSelectedIcon = null;
    public static Image menuBackground = null;
    public static Image menuHighlight = null;
    public static Image boyIcon = null;
    public static Image loadingIcon = null;
    public static Image gpsOnIcon = null;
    public static Image gpsOffIcon = null;

    /**
     * Private so that the class is used only through its static members.
     */
    private Icons()
    {
    }

    /**
     * Loads the images in the order written, and the first failure ends the method quietly. Icons
     * loaded before it are kept and every later field stays null, so callers must allow for null
     * images.
     */
    public static void loadIcons()
    {
        try
        {
            positionIcon = Image.createImage("/icons/position.png");
            Icons.rightIcon = Image.createImage("/icons/Right.png");
            Icons.upIcon = Image.createImage("/icons/Up.png");
            Icons.leftIcon = Image.createImage("/icons/Left.png");
            Icons.downIcon = Image.createImage("/icons/Down.png");
            Icons.rightSelectedIcon = Image.createImage("/icons/Right_Selected.png");
            Icons.upSelectedIcon = Image.createImage("/icons/Up_Selected.png");
            Icons.leftSelectedIcon = Image.createImage("/icons/Left_Selected.png");
            Icons.downSelectedIcon = Image.createImage("/icons/Down_Selected.png");
            Icons.menuBackground = Image.createImage("/icons/menu_background.png");
            Icons.menuHighlight = Image.createImage("/icons/Menu_Highlight.png");
            Icons.boyIcon = Image.createImage("/icons/boy.png");
            Image.createImage("/icons/girl.png");
            Icons.loadingIcon = Image.createImage("/icons/Loading.png");
            Icons.gpsOnIcon = Image.createImage("/icons/gps_on.png");
            Icons.gpsOffIcon = Image.createImage("/icons/gps_off.png");
        }
        catch (Exception rex)
        {
        }
    }
}
