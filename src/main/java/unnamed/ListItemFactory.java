package unnamed;

import java.io.IOException;
import java.util.Hashtable;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.List;

/**
 * Helper that appends list items and caches their icons on demand.
 *   
 */
public final class ListItemFactory {

   /**
    * Cache of icons loaded on demand, keyed by path.
    */
   private Hashtable icons = new Hashtable();
   
   /**
    * Singleton instance of the factory.
    */
   private static ListItemFactory instance = null;
   
   /**
    * Private constructor for the singleton.
    */
   private ListItemFactory(){
       
   }
   
   /**
    * Returns the singleton instance of the factory. 
    * @return Instance of the factory.
    */
   public static ListItemFactory getInstance(){
       // Created on the first call. Every later call returns the same instance, so all lists share
       // one icon cache.
       if (instance == null){
           instance = new ListItemFactory();       
       }
       return instance;
   }
   
   /**
    * Appends an item with the given label and caches the image on demand.
    * 
    * @param target
    *            List to which the item will be appended.
    * @param label
    *            Label of the new item.
    * @param read
    *            Whether the given icon is used; otherwise the new item icon
    *            is used.
    * @param icon
    *            Path to the icon, may be <code>null</code>.
    * @return New item index.
    */
   public final int appendItem(List target, String label, boolean read, 
                               String icon) {
      return target.append(label, loadIcon(read, icon));
   }
   
   /**
    * Loads an image from file and immediately caches it for further use.
    * 
    * @param path
    *            Path to the image file.
    * @return Image created from the file, or <code>null</code> if it could
    *         not be loaded.
    */
   public final Image loadImage(String path) {
      Image image;
      
      // The lookup and the assignment happen in one step. On a cache miss, image stays null until
      // the load below.
      if ((image = (Image) icons.get(path)) != null) {
         return image;
      }
      
      // Only a successful load is cached. On IOException nothing is stored, null is returned, and
      // the next call tries the file again.
      try {
         image = Image.createImage(path);
         icons.put(path, image);
      } catch (IOException ex) {
      }
      
      return image;
   }
   
   /**
    * Determines the icon to use: the given icon if <code>read</code> is
    * set, otherwise the new item icon.
    * 
    * @param read
    *            Whether the given icon is used.
    * @param icon
    *            Path to the icon, may be <code>null</code>.
    * @return Icon to use, or <code>null</code> if there is none.
    */
   private Image loadIcon(boolean read, String icon) {
       final String NEW_MESSAGE_ICON = "/icons/new.PNG";
       Image result = null;
      // A read item with a null icon gets no image. An unread item always gets the new-item icon,
      // whatever icon is passed.
      if (read) {
          if (icon != null) {
              result = loadImage(icon);
          }
         
      } else {
         result = loadImage(NEW_MESSAGE_ICON);
      }
      
      return result;
   }

   /**
    * Replaces the item at the given index with an item that has the same
    * label and a new icon.
    * 
    * @param index
    *            Item index to be replaced.
    * @param target
    *            List to which the changes will be applied.
    * @param read
    *            Whether the given icon is used; otherwise the new item icon
    *            is used.
    * @param icon
    *            Path to the new icon, may be <code>null</code>.
    */
   public final void replaceItem(int index, List target, 
                                 boolean read, String icon) {
      String label = target.getString(index);
      // The label is read before delete because delete discards it. Inserting at the same index
      // keeps the item's position.
      target.delete(index);
      target.insert(index, label, loadIcon(read, icon));
   }
   
   /**
    * Vibrates the provided display.
    * @param display
    *        A display that will vibrate.
    */
   public static void vibrate(final Display display) {
       
       // callSerially runs the vibration on the UI event thread. This lets background threads such
       // as the message poller call this. The vibration lasts 500 ms.
       display.callSerially(new Runnable() {

            private final Display target = display;

            public final void run() {
                target.vibrate(500);
            }
        });
   }

}
