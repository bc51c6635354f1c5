/*
 * A pop-up menu drawn from tiled images at the bottom of a w by h area, one tile row per item. The
 * longest label sets the block's width. handleKey moves a wrapping selection and passes chosen
 * items to the MapNavigator handler.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public final class ListPanel {
    private Vector items = null;
    private int width;
    private int height;
    /**
     * The length in characters of the longest label added so far. It only grows, since items are
     * never removed.
     */
    private int maxLength = 0;
    private int selectedIndex = 0;
    public MapNavigator handler = null;

    public ListPanel(int w, int h) {
        items = new Vector();
        width = w;
        height = h;
    }

    /**
     * Labels are measured in characters here; paint turns that count into pixels using an
     * estimated average character width.
     */
    public final void addItem(final MenuItem item) {
        items.addElement(item);
        final int len = item.value.length();

        if(len > maxLength) {
            maxLength = len;
        }
    }

    public final void resetSelection() {
        selectedIndex = 0;
    }

    /**
     * The block is kwidth tiles wide, and its bottom edge sits 3 px above the area's bottom. For
     * example, with labels up to 10 characters, an average character width of 6 and a tile width
     * of 16: 60 / 16 = 3, plus 3 gives 6 tiles (96 px). On a 176-wide area, x = (176 - 96) / 2 =
     * 40.
     */
    public final void paint(Graphics g) {
        final Font kfont = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_MEDIUM);
        g.setFont(kfont);
        final int fontHeight = kfont.getHeight() + 2;
        // Averages a wide glyph and a narrow glyph to estimate one character's width in the
        // proportional font.
        final int fontWidth = (kfont.charWidth('A') + kfont.charWidth('l')) / 2;
        final int kwidth = (maxLength * fontWidth) / Icons.menuBackground.getWidth() + 3;
        final int x = (width - (kwidth * Icons.menuBackground.getWidth())) / 2;
        final int y = height - items.size() * Icons.menuBackground.getHeight()-3;

        // draw background
        for (int ix = 0; ix <= kwidth-1; ix++ ) {
            for (int iy = 0; iy < items.size(); iy++ ) {
                g.drawImage(Icons.menuBackground, x + ix*Icons.menuBackground.getWidth(), y + iy*Icons.menuBackground.getHeight(), Graphics.LEFT | Graphics.TOP);
            }
        }

        // draw text
        int dy = y + (Icons.menuBackground.getHeight() - fontHeight) / 2;

        for(int i = 0; i < items.size(); i++) {
            final MenuItem item = (MenuItem) items.elementAt(i);

            if(selectedIndex == i) {
                // The highlight tiles for the selected row are drawn over the background before
                // its text, so the text stays on top.
                for (int ix = 0; ix <= kwidth-1; ix++ ) {
                    g.drawImage(Icons.menuHighlight, x+ix *  Icons.menuBackground.getWidth(),
                            y + i * Icons.menuBackground.getHeight(),
                            Graphics.LEFT | Graphics.TOP);
                }
            }

            g.setColor(0x0);
            
            // Every label starts at the same x, the point that centres the longest label's
            // estimated width in the block. Shorter labels are therefore left-aligned with it.
            g.drawString(item.value,
                         x + ((kwidth*Icons.menuBackground.getWidth()) - (maxLength * fontWidth)) / 2,
                         dy,
                         Graphics.LEFT | Graphics.TOP);
            dy += Icons.menuBackground.getHeight();
        }

        // Draws a white outline around the whole block after the rows.
        g.setColor( 0xffffff );
        g.drawRect(x, y, kwidth*Icons.menuBackground.getWidth(), items.size()*Icons.menuBackground.getHeight());
    }

    /**
     * keyCode is compared with Canvas game-action constants, so callers pass a game action. UP and
     * DOWN wrap at the ends, e.g. with 4 items UP from 0 goes to 3. An index of -1 counts as no
     * selection: FIRE ignores it and UP or DOWN moves to the last or first item. Any other key
     * sends null to the handler, and the method always returns null.
     */
    public final Object handleKey(int keyCode) {
        switch(keyCode) {
        case Canvas.UP:
            if(-1 == selectedIndex ||  0 == selectedIndex) {
                selectedIndex = items.size() - 1;
            } else {
                selectedIndex--;
            }
            break;
            
        case Canvas.DOWN:
            if(-1 == selectedIndex ||  items.size() - 1 == selectedIndex) {
                selectedIndex = 0;
            } else {
                selectedIndex++;
            }
            break;
            
        case Canvas.FIRE:
            if(-1 != selectedIndex) {
                handler.onMenuItem((MenuItem) items.elementAt(selectedIndex));
            }
            break;

        default:
            
            handler.onMenuItem((MenuItem) null);
            break;
        }

        return null;
    }
}
