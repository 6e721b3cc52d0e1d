/*
 * Scrolling list canvas whose subclasses supply the item count, the rendered lines, the header
 * icons and the reaction to a new selection. Every selection change goes through select, which
 * clamps the index and repaints. paint moves the window so the selected line stays visible. The
 * static mode and statusText are shared by all instances.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;

/** Draws the header, the caption, the items with the selection and the bottom line; up/down move. */
public abstract class ListCanvas extends Canvas {
    public static int mode;
    public static String statusText;
    public static int reloadKey = -8;
    public ItemList headerIcons;
    public int selectedIndex;
    public Display display;
    public int previousMode;
    private String caption = "";
    private int top;

    public abstract int getItemCount();

    public abstract void onIndexChanged(int index);

    public abstract void updateHeaders();

    protected abstract Vector lines(int end);

    public void setCaption(String caption) {
        this.caption = caption;
    }

    public Vector getHeaderIcons() {
        return headerIcons;
    }

    /**
     * Clamps the index into 0..count-1; with no items it ends at -1. onIndexChanged fires only on
     * a real change, but the repaint always happens.
     */
    private void select(int index) {
        int n = getItemCount();
        if (index >= n) index = n - 1;
        if (index < 0 && n > 0) index = 0;
        if (index != selectedIndex) {
            selectedIndex = index;
            onIndexChanged(index);
        }
        repaint();
    }

    public void scrollToTop() {
        select(0);
    }

    public void scrollToBottom() {
        select(getItemCount() - 1);
    }

    public void rebuild() {
        select(selectedIndex);
    }

    public void refresh() {
        repaint();
    }

    public void handleKey(int keyCode) {
    }

    protected void showNotify() {
        rebuild();
    }

    protected void keyPressed(int keyCode) {
        // Keys 2 and 8 act as up and down before the device's game mapping is consulted. handleKey
        // still receives the raw code afterwards.
        int action = keyCode == KEY_NUM2 ? UP : keyCode == KEY_NUM8 ? DOWN : getGameAction(keyCode);
        if (action == UP) select(selectedIndex - 1);
        if (action == DOWN) select(selectedIndex + 1);
        handleKey(keyCode);
        repaint();
    }

    protected void paint(Graphics g) {
        updateHeaders();
        // Three rows are reserved for the header, caption and bottom line. With h = 320 and a
        // 16-pixel font, 17 item rows fit.
        int w = getWidth(), h = getHeight(), fh = g.getFont().getHeight(), rows = h / fh - 3;
        int anchor = Graphics.TOP | Graphics.LEFT;
        g.setColor(0xFFFFFF);
        g.fillRect(0, 0, w, h);
        g.setColor(0);
        StringBuffer header = new StringBuffer();
        for (int i = 0; i < headerIcons.size(); i++) {
            if (headerIcons.elementAt(i) != null) header.append(headerIcons.elementAt(i)).append(' ');
        }
        g.drawString(header.toString(), 0, 0, anchor);
        g.drawString(caption, 0, fh, anchor);
        // Keeps the selection inside the window. With 17 rows, top 0 and selection 30, top becomes
        // 14 and rows 14 to 30 are drawn.
        if (selectedIndex < top) top = Math.max(selectedIndex, 0);
        if (selectedIndex >= top + rows) top = selectedIndex - rows + 1;
        Vector lines = lines(Math.min(getItemCount(), top + rows));
        for (int i = top; i < lines.size(); i++) {
            g.drawString((i == selectedIndex ? "> " : "  ") + lines.elementAt(i), 0, (i - top + 2) * fh, anchor);
        }
        // In mode 5 the bottom line shows statusText instead of position/count.
        g.drawString(mode == 5 ? statusText : (selectedIndex + 1) + "/" + getItemCount(), 0, h - fh, anchor);
    }
}
