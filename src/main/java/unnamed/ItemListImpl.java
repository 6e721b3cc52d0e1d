/*
 * reset refills the list with four header entries: the source's type, its id, and two empty slots
 * filled elsewhere.
 */
package unnamed;

public class ItemListImpl extends ItemList {
    private ItemSource source;

    public ItemListImpl(ItemSource source) {
        this.source = source;
    }

    public void reset() {
        removeAllElements();
        addElement(new Integer(source.type));
        addElement(source.id);
        addElement(null);
        addElement(null);
    }
}
