/*
 * One chat partner or room, keyed by its address. Items are kept in arrival order, and add and
 * remove keep a running count of the unread ones.
 */
package unnamed;

import java.util.Vector;

public class ItemSource {
    public String id;
    public int type;
    public String pendingText;
    public Vector items = new Vector();
    public Object indicator;
    public int lastReadIndex;
    public int unreadCount;

    public ItemSource(String id) {
        this.id = id;
    }

    public String getTitle() {
        return id.substring(0, id.indexOf('@'));
    }

    public void add(ListItem item) {
        items.addElement(item);
        if (item.unread) unreadCount++;
    }

    public void remove(int index) {
        if (((ListItem) items.elementAt(index)).unread) unreadCount--;
        items.removeElementAt(index);
    }

    public void markItemRead() {
        unreadCount--;
    }

    /**
     * Removes n items from the front through remove, so the unread count drops as well; with five
     * items, n = 2 leaves the third item first.
     */
    public void discardUpTo(int n) {
        while (n-- > 0) remove(0);
    }

    public void clearItems() {
        items.removeAllElements();
        unreadCount = 0;
    }
}
